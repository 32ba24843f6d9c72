/*
 * Step "1/4" of adding a gateway. The user must tick the checkbox before Next opens WifiAcvitity;
 * otherwise a toast asks them to check the gateway. The Next button's background follows the
 * checkbox state. Each resume clears the checkbox and plays a voice prompt, and pause stops it.
 * The screen is kept awake while this window is shown.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.dialogs.SeachingGwDialog;
import com.lorrevel.zigbeelock.utils.VoiceUtils;
import com.lorrevel.zigbeelock.utils.WifiConnect;

import java.util.Timer;
import java.util.TimerTask;

public class AddGwAcvitity1 extends BaseActivity implements View.OnClickListener {
    private Button next;
    private RelativeLayout mRl;
    private ImageView searchAni;
    private WifiConnect wifiConnect;
    private AdminBiz adminBiz;
    SeachingGwDialog seachingGwDialog;
    SeachingGwDialog seachOkGwDialog;
    SeachingGwDialog seachFaildGwDialog;
    private CheckBox mOkIv;
    private Boolean isOk;
    private TimerTask task;
    private final Timer timer = new Timer();
    private Activity activity = this;
    private int voice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gw1);
        initDataAndView();
    }


    /**
     * Binds the Next button and checkbox. onResume uses both, so they must be bound before the
     * first resume.
     */
    @Override
    protected void initSubView() {
        super.initSubView();
        next = (Button) findViewById(R.id.next);
        mOkIv = (CheckBox) findViewById(R.id.iv);

        next.setOnClickListener(this);
        mOkIv.setOnClickListener(this);
    }

    private void initDataAndView() {
        setTitle("1/4");
        setGoneLine();
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        setTitleVisibility(true);
        // FLAG_KEEP_SCREEN_ON keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                // A CheckBox has already toggled itself when the click arrives, so isChecked gives
                // the new state and the background matches it.
                if (mOkIv.isChecked() == true) {
                    next.setBackgroundResource(R.mipmap.renewal_button);
                } else
                    next.setBackgroundResource(R.mipmap.renewal_button2);
                break;
            case R.id.next:
                // Next proceeds only while the box is checked; otherwise a long toast explains why
                // nothing happens.
                if (mOkIv.isChecked() == true) {
                    Intent intent = new Intent(AddGwAcvitity1.this, WifiAcvitity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(AddGwAcvitity1.this, AddGwAcvitity1.this.getString(R.string.seach_gw), Toast.LENGTH_LONG).show();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here means that returning from a later step asks for the confirmation again.
        mOkIv.setChecked(false);
        next.setBackgroundResource(R.mipmap.renewal_button2);
        // Plays the step's prompt from R.raw.add_gw1. onPause calls reMediaPlayerVoice on
        // VoiceUtils to pair with it.
        VoiceUtils.setMediaPlayerVoice(this, R.raw.add_gw1);

    }

    @Override
    protected void onPause() {
        super.onPause();
        VoiceUtils.reMediaPlayerVoice();
    }

    @Override
    protected void onDestroy() {
        // Timer starts its own thread when it is created; cancel ends that thread and drops any
        // scheduled tasks.
        timer.cancel();
        super.onDestroy();
    }

}
