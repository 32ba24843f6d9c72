/*
 * Last step of adding a gateway: it shows the device name from the "deviceName" extra and plays
 * the success voice. Both the next button and the back icon open DevListActivity and finish this
 * screen, so the flow does not return to the provisioning steps.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.utils.VoiceUtils;

public class AddGwAcvitity4 extends BaseActivity implements View.OnClickListener {
    private Activity activity = this;
    private String pwd;
    private Boolean isOk;
    private Button next;
    private String devName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gw4);

        initDataAndView();
    }

    /**
     * 初始化控件
     */

    protected void initSubView() {
        super.initSubView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The voice started in initDataAndView is stopped when the screen pauses.
        VoiceUtils.reMediaPlayerVoice();
    }

    /**
     * 初始化控件数据
     */
    private void initDataAndView() {
        setTitle("4/4");
        setGoneLine();
        setBackButtonVisibility(false);
        setTitleVisibility(true);
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        devName = getIntent().getStringExtra("deviceName");

        TextView textView = (TextView) findViewById(R.id.add_gw_ser);
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);
        // The empty-string concatenation means a missing extra shows the text "null" instead of
        // throwing.
        textView.setText("" + devName);
        VoiceUtils.setMediaPlayerVoice(this, R.raw.add_gw_scess);

        ivBaseBack.setVisibility(View.VISIBLE);
        // Back goes forward to the device list instead of to the previous step.
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddGwAcvitity4.this.startActivity(new Intent(AddGwAcvitity4.this, DevListActivity.class));
                AddGwAcvitity4.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
            // Same destination as the back icon.
            AddGwAcvitity4.this.startActivity(new Intent(AddGwAcvitity4.this, DevListActivity.class));
            this.finish();
                break;
        }
    }
}
