/*
 * First of three steps for adding a lock to a gateway: the user must tick a confirmation checkbox
 * before Next opens AddLockActivity2. The gateway list, the "owned" value and the gateway iotId
 * arrive as extras and are passed on under the same keys. onResume clears the checkbox and starts
 * a voice prompt. onPause restores the grey Next background and stops the voice, so each return to
 * this screen needs a fresh confirmation.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.utils.VoiceUtils;

import java.io.Serializable;
import java.util.List;

public class AddLockActivity1 extends BaseActivity implements View.OnClickListener {
    private Activity activity = AddLockActivity1.this;
    private Button next;

    List<CommDevInfo> lockDevInfos;
    private CheckBox mOkIv;

    private int owned;
    private String devIotId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lock1);
        devIotId = getIntent().getStringExtra("iotId");
        initDataAndView();
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        next = (Button) findViewById(R.id.next);
        mOkIv = (CheckBox) findViewById(R.id.iv);
        next.setOnClickListener(this);
        mOkIv.setOnClickListener(this);

    }

    private void initDataAndView() {
        setTitle("1/3");
        setGoneLine();
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        setTitleVisibility(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("gwinfos");
        // Falls back to 6 when the extra is missing. The value is only forwarded here and never
        // read.
        owned = getIntent().getIntExtra("owned", 6);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                // CheckBox toggles itself before calling the click listener, so isChecked already
                // holds the new state: checked shows renewal_button and unchecked shows
                // renewal_button2.
                if (mOkIv.isChecked()) {
                    next.setBackgroundResource(R.mipmap.renewal_button);
                } else {
                    next.setBackgroundResource(R.mipmap.renewal_button2);

                }
                break;
            case R.id.next:
                // Without the tick, Next only shows the seach_lock toast and stays on this screen.
                if (mOkIv.isChecked()) {
                    Intent intent = new Intent();
                    intent.setClass(activity, AddLockActivity2.class);
                    Log.e("5200","iotId===="+devIotId);
                    Bundle b = new Bundle();
                    // Step two reads these same keys with getSerializableExtra and getIntExtra. A
                    // null list is forwarded as null.
                    b.putSerializable("gwinfos", (Serializable) lockDevInfos);
                    b.putInt("owned", owned);
                    intent.putExtras(b);
                    intent.putExtra("iotId", devIotId);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.seach_lock), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mOkIv.setChecked(false);
        VoiceUtils.setMediaPlayerVoice(this, R.raw.add_lock1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        next.setBackgroundResource(R.mipmap.renewal_button2);
        VoiceUtils.reMediaPlayerVoice();
    }
}
