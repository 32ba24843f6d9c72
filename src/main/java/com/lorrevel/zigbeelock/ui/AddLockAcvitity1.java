/*
 * First step of adding a lock: the user must tick a confirmation checkbox before Next opens
 * AddlockAcvitity2. The gateway list ("gwinfos"), the "owned" value and the "iotId" extra are
 * carried through unchanged. On every resume the box is cleared and the intro voice plays, and on
 * pause the voice stops and Next gets its inactive background, so a returning user must confirm
 * again.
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

public class AddLockAcvitity1 extends BaseActivity implements View.OnClickListener {

    private CheckBox mOkIv;
    private Activity activity = this;
    List<CommDevInfo> lockDevInfos;
    private String devIotId;
    private Button next;
    private int owned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lock1);
        // Read before initDataAndView and forwarded to the next step as "iotId".
        devIotId = getIntent().getStringExtra("iotId");
        initDataAndView();
    }

    /*初始化控件
    */
    protected void initSubView() {
        super.initSubView();
        next = (Button) findViewById(R.id.next);
        mOkIv = (CheckBox) findViewById(R.id.iv);
        next.setOnClickListener(this);
        mOkIv.setOnClickListener(this);
    }

    /*
    * 初始化控件数据
    * */
    private void initDataAndView() {
        setTitle("1/3");
        setGoneLine();
        setTitleBackgroundColor(AddLockAcvitity1.this.getResources().getColor(R.color.color_F8F8F8));
        setTitleVisibility(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Unchecked cast; the list is put back into a Bundle as Serializable on Next, so its
        // runtime type must implement Serializable.
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("gwinfos");
        // Defaults to 6 when the extra is absent.
        owned=getIntent().getIntExtra("owned",6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                // Next's background mirrors the checkbox: renewal_button when ticked,
                // renewal_button2 otherwise.
                if (mOkIv.isChecked()) {
                    next.setBackgroundResource(R.mipmap.renewal_button);
                } else {
                    next.setBackgroundResource(R.mipmap.renewal_button2);
                }
                break;
            case R.id.next:
                if (mOkIv.isChecked()) {
                    Intent intent = new Intent();
                    intent.setClass(activity, AddlockAcvitity2.class);
                    Log.e("5200", "iotId====" + devIotId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("gwinfos", (Serializable) lockDevInfos);
                    bundle.putInt("owned",owned);
                    intent.putExtras(bundle);
                    intent.putExtra("iotId", devIotId);
                    // This step is not finished, so it stays on the back stack under step 2.
                    activity.startActivity(intent);
                } else {
                    // Without the tick, Next only shows a hint toast and stays here.
                    Toast.makeText(this, getString(R.string.seach_lock), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the box here pairs with onPause resetting Next's background, so the button and
        // the box agree after a return.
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
