/*
 * First of four setup steps, shown for either a gateway or a Wi-Fi lock. The type extra picks the
 * gateway texts, icon and voice prompt for type 1, or the lock ones for any other value. The user
 * must tick a confirmation box before moving on. The next button opens wifiActivity with the same
 * type when the box is checked, and otherwise shows a toast with the type's hint. onResume clears
 * the box and plays the prompt, and onPause ends the playback.
 */
package com.lorrevel.zigbeelock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.utils.VoiceUtils;

public class AddGwActivity1 extends BaseActivity implements View.OnClickListener {
    private Button next;

    private int type;
    private TextView titleTip, tv;
    private CheckBox mOkIv;
    private String nextTip;
    private ImageView host_icon_equipment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gw1);
        initDataAndView();
        VoiceUtils.setVolume(this);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        next = findViewById(R.id.next);
        titleTip = findViewById(R.id.add_gw_dev_sec);
        mOkIv = findViewById(R.id.iv);
        tv = findViewById(R.id.tv);
        host_icon_equipment = findViewById(R.id.host_icon_equipment);
        next.setOnClickListener(this);
        mOkIv.setOnClickListener(this);
    }

    private void initDataAndView() {
        setTitle("1/4");
        setGoneLine();
        nextTip = getResources().getString(R.string.seach_gw);
        titleTip.setText(getResources().getString(R.string.add_gw_dev_sec));
        // A missing extra gives 0, which the type != 1 check below treats as a Wi-Fi lock.
        type = getIntent().getIntExtra("type", 0);
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        setTitleVisibility(true);
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (type != 1) {//wifi锁
            tv.setText(getResources().getString(R.string.add_lock_dev_green));
            host_icon_equipment.setBackground(ContextCompat.getDrawable(this,R.mipmap.host_icon_doorlock_wifi));
            nextTip = getResources().getString(R.string.seach_lock);
            titleTip.setText(getResources().getString(R.string.add_lock_dev_sec));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                // The button background only mirrors the box; the next click checks the box again
                // itself.
                if (mOkIv.isChecked()) {
                    next.setBackgroundResource(R.mipmap.renewal_button);
                } else {
                    next.setBackgroundResource(R.mipmap.renewal_button2);
                }
                break;
            case R.id.next:
                if (mOkIv.isChecked()) {
                    startActivity(new Intent(this, wifiActivity.class).putExtra("type", type));
                } else {
                    // nextTip holds the gateway or lock hint chosen in initDataAndView.
                    ToastUtils.make().setTextSize((int) this.getResources().getDimension(R.dimen.diments_6_dp)).show(nextTip);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen clears the confirmation and resets the button background, so
        // the user must tick the box again before continuing.
        mOkIv.setChecked(false);
        if (type!=1) {
            VoiceUtils.setMediaPlayerVoice(this,R.raw.wifi_lock);
        }else {
            VoiceUtils.setMediaPlayerVoice(this,R.raw.add_gw1);
        }
        next.setBackgroundResource(R.mipmap.renewal_button2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VoiceUtils.reMediaPlayerVoice();
    }
}
