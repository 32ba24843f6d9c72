/*
 * Step two of four in gateway setup. It reads the phone's current Wi-Fi SSID, shows it, plays a
 * voice prompt and waits for the user to type the password. On tap it checks the SSID and starts
 * AddGwAcvitity3 with ssid and pwd as extras. A handler turns message 1 into a failure dialog
 * followed by a delayed finish. A guide dialog is shown the first time a stored flag is seen
 * unset.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.dialogs.SeachingGwDialog;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.utils.TimeUtils;
import com.lorrevel.zigbeelock.utils.VoiceUtils;
import com.lorrevel.zigbeelock.utils.WifiConnect;

import java.util.Timer;
import java.util.TimerTask;

public class WifiAcvitity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a Context for toasts, intents, resources and dialogs.
     */
    private Activity activity=this;
    private EditText etPwd;
    private TextView etSsid, search;
    private ImageView searchAni;
    private AdminBiz adminBiz;
    private TimerTask task;
    private String ssid, pwd;
    private WifiConnect wifiConnect;
    private RelativeLayout mRl;
    SeachingGwDialog seachingGwDialog, seachOkGwDialog, seachFaildGwDialog;
    /**
     * Cancelled both in the message 1 branch and in onDestroy; Timer.cancel may be called more
     * than once, and later calls have no effect.
     */
    private final Timer timer = new Timer();
     /**
      * Created on the main thread as a field initializer, so messages are handled on the main
      * looper.
      */
     Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    timer.cancel();
                    // The failure dialog appears only if the searching dialog is still showing;
                    // otherwise message 1 just cancels the timer.
                    if (seachingGwDialog != null && seachingGwDialog.isShowing()) {
                        seachingGwDialog.dismiss();
                        // 搜索失败
                        seachFaildGwDialog = SeachingGwDialog.showDialog(WifiAcvitity.this, 2);
                        seachFaildGwDialog.show();

                        // This local Handler shadows the field; it closes the screen 5000 ms, that
                        // is 5 s, after the failure dialog appears.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 5000);
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        etSsid = (TextView) findViewById(R.id.smart_socket_configer_wifiname);
        etPwd = (EditText) findViewById(R.id.smart_socket_configer_wifipwd);
        search = (TextView) findViewById(R.id.smart_socket_configer_search);
        search.setOnClickListener(this);
        initDataAndView();
    }

    private void initDataAndView() {
        setTitle("2/4");
        setGoneLine();
        setTitleVisibility(true);
        setTitleBackgroundColor(activity.getResources().getColor(R.color.color_F8F8F8));

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        wifiConnect = new WifiConnect(getApplicationContext());
        // 获得wifi
        ssid = wifiConnect.getSSID();
        // The SSID is shown only when it is non-null and not the literal "NULL"; otherwise the
        // field keeps its layout text.
        if (ssid != null && !ssid.equals("NULL")) {
            etSsid.setText(ssid);
        }
        // The prompt is stopped in onPause through reMediaPlayerVoice.
        VoiceUtils.setMediaPlayerVoice(this,R.raw.wifi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smart_socket_configer_search:
                // Checks run in order: an empty SSID and the platform's "<unknown ssid>"
                // placeholder both show the same toast, a 5 GHz network shows a different toast,
                // and only a network that passes all checks moves on to the next step.
                if (!TimeUtils.isNotEmpty(ssid)) {
                    Toast.makeText(activity, getString(R.string.seach_uknown), Toast.LENGTH_SHORT).show();
                } else {
                    if ("<unknown ssid>".equals(ssid)) {
                        Toast.makeText(activity, getString(R.string.seach_uknown), Toast.LENGTH_SHORT).show();
                    } else if (TimeUtils.isNotEmpty(ssid)) {
                        if (wifiConnect.isIn5GFreq(ssid)) {
                            // onClick already runs on the main thread, so this toast is shown
                            // straight away.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, getString(R.string.seach_5g), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // The password is read at tap time and passed on as typed; an empty
                            // password is not rejected here.
                            pwd = etPwd.getText().toString();
                            startActivity(new Intent(activity, AddGwAcvitity3.class).putExtra("ssid", ssid)
                                    .putExtra("pwd", pwd));
                        }
                    }
                }
                break;
        }
    }

    private void addGwGuide(){
        // The flag lives under preference file "guide", key "addgwwifi", with a default of "0". On
        // the first call "0" is read, "1" is written and the dialog is shown; later calls read "1"
        // and show nothing.
        String isFirst = (String) SPUtils.get(this, "guide","addgwwifi","0");
        if(isFirst.equals("0")){
            SPUtils.put(this,"guide","addgwwifi","1" );
            guideDialog3();
        }
    }

    // 弹出引导对话框3
    private void guideDialog3() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.guide_add_gw_wifi_dialog3, null);
        ImageView iv_op1 = (ImageView) v.findViewById(R.id.operation1);
        ImageView iv_op2 = (ImageView) v.findViewById(R.id.add_gw_ok);
        // Back and outside touches cannot close this dialog; only the add_gw_ok image dismisses
        // it.
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        iv_op2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Full width and content height, centred on screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 0.6f; // 透明度
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    @Override
    protected void onPause() {
        super.onPause();
        VoiceUtils.reMediaPlayerVoice();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy so that its thread does not outlive the
        // activity.
        timer.cancel();
        super.onDestroy();
    }
}
