/*
 * Second step of adding a lock, showing a progress bar that a timer advances once a second for up
 * to about a minute while the gateway is asked to accept the sub-device. A broadcast on the
 * topo-add status action carries the new device's JSON, and its sub-device name is sent as a bind
 * request two seconds later. The bind result comes back through refreshData: code 200 moves on to
 * step three, while any other code, or the bar reaching 99 first, shows a single failure dialog.
 * The isAdd and isOk flags keep each of these paths from running twice.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.NetLockBean;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.VoiceUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加锁第二步
 */
public class AddlockAcvitity2 extends BaseActivity implements View.OnClickListener, IDataRefreshListener {
    /**
     * Kept so the anonymous listeners and the dialog code can reach the activity directly.
     */
    private Activity activity = this;
    private Timer timer;
    private TextView progesssValue;
    private ProgressBar progesss;
    /**
     * Count of timer ticks, starting at 0. Each tick copies it into the bar.
     */
    private int pro;
    /**
     * isAdd is set once the first status broadcast is handled. isOk is set once the failure dialog
     * has been shown.
     */
    private boolean isAdd,isOk;
    AddLockStatusReceiver addLockReceiver;
    private String devIotId,LockName;
    /**
     * Defaults to 6 when the extra is missing. It is passed on unchanged to step one or step
     * three.
     */
    private int owned;
    private AdminBiz adminBiz;
    private NetLockBean netLockBean;
    List<CommDevInfo> lockDevInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lock2);

        initDataAndView();
        adminBiz = new AdminBiz(this,this);
        devIotId = getIntent().getStringExtra("iotId");
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        progesss = (ProgressBar) findViewById(R.id.progesss1);
        progesssValue = (TextView) findViewById(R.id.progesss_value1);
        progesss.setProgress(1);

        // The first tick runs after 1000 ms and the rest every 600 ms, all on the UI thread. Tick
        // n sets progress n, so progress 5 comes at 3400 ms and 99 at 59800 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pro++;
                        progesss.setProgress(pro);
                        progesssValue.setText(new StringBuffer().append(progesss.getProgress()).append("%"));
                        setPosWay1();
                    }
                });
            }
        }, 1000, 600);

    }
    private void initDataAndView() {
        setTitle("2/3");
        setTitleVisibility(true);
        setGoneLine();
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // These extras are only carried along so that a retry or the next step receives the same
        // gateway list.
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra( "gwinfos");
        owned = getIntent().getIntExtra("owned",6);
        VoiceUtils.setMediaPlayerVoice(this,R.raw.wifiing);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks once the screen is gone, including after finish() on success.
        timer.cancel();
    }

    @Override
    public void onClick(View view) {}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The bar and label have no width until layout is done, so the label is first placed
            // once the window has focus.
            setPos();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The receiver exists only while the activity is resumed, because onPause unregisters it.
        // From API 33 it is registered as not exported.
        addLockReceiver=new AddLockStatusReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("/thing/topo/add/status");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(addLockReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(addLockReceiver,filter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(addLockReceiver);
        VoiceUtils.reMediaPlayerVoice();
    }

    public class AddLockStatusReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("/thing/topo/add/status")) {

                // 获取 JSON 字符串
                String data = intent.getStringExtra("data");
                if (!isAdd){
                    // The flag is set at once, so the bind request is sent only once after the
                    // 2 s delay.
                    isAdd = true;
                    netLockBean = JSON.parseObject(data, NetLockBean.class);
                    // The Handler is created on the thread running onReceive, which is the main
                    // thread for a receiver registered this way, so the bind call runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LockName = netLockBean.getSubDeviceName();
                            adminBiz.RequestSlaveNetAccsBind(netLockBean.getSubDeviceName());
                        }
                    },2*1000);

                }

            }
        }
    }
    private void setPosWay1() { //推进进度并控制百分比显示位置
        Log.e("5200", "pro====" + progesss.getProgress());
        // At the fifth tick the access request is sent once, with 60 as its last argument.
        if (progesss.getProgress() == 5){
            adminBiz.RequestSlaveNetAccs(devIotId,"a1cjtElFNfY",60);
        }

        // At 99 without success the timeout path runs. Otherwise the label is moved after the
        // current frame is posted.
        if (progesss.getProgress() == 99 && !isOk){
            failHint();
        }else{
            progesssValue.post(new Runnable() {
                @Override
                public void run() {
                    setPos();
                }
            });
        }



    }
    /**
     * Moves the percent label along the bar by changing its left margin. Integer division gives
     * the bar's filled width. For example, width 1000, progress 50 and label width 100 give 500 -
     * 65 + 140 = 575.
     */
    public void setPos(){
        int width = progesss.getWidth();
        Log.e("w=====", "" + width);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) progesssValue.getLayoutParams();
        int progress = progesss.getProgress();
        int pos = progesssValue.getWidth();
        // Near the end the label is held at the right edge. At progress 98, 980 + 30 > 1000, so
        // leftMargin = 1000 - 100 + 140 = 1040.
        if ((width * progress / 100) + pos * 0.3 > width) {
            marginLayoutParams.leftMargin = (int) (width - pos * 1.0) + 140 ;
        } else if ((width * progress / 100) < pos * 0.1) {
            marginLayoutParams.leftMargin = 125;
        } else {
            marginLayoutParams.leftMargin = (int) (width * progress / 100 - pos * 0.65) + 140;
        }
        progesssValue.setLayoutParams(marginLayoutParams);
    }

    private void failHint(){
        // The guard makes the sound and dialog appear only once, whether the timeout or a failed
        // bind reaches here first.
        if (!isOk) {
            // Progress 99 means the timer ran out, so the timeout sound plays. A failed bind
            // before then plays the general failure sound.
            if (progesss.getProgress() == 99){
                VoiceUtils.setMediaPlayerVoice(this, R.raw.add_lock_chaoshifail);
            }else{
                VoiceUtils.setMediaPlayerVoice(this, R.raw.add_lock_fail);
            }
            // Cancelling here stops any further ticks, so the label stops at its failure value.
            timer.cancel();
            isOk = true;

            View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_add_lock_fail, null);
            TextView addagain = (TextView) inflate.findViewById(R.id.dialog_again_add);
            TextView okhit = (TextView) inflate.findViewById(R.id.dialog_ok);

            final Dialog dialog = new Dialog(activity, R.style.MyDialog);
            dialog.setContentView(inflate);
            Window win = dialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.x = 0;
            lp.y = 100;
            win.setAttributes(lp);
            win.setGravity(Gravity.BOTTOM);
            // The user has to choose a button, because tapping outside does not close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            addagain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retrying opens step one with the same extras this screen received, then
                    // closes this screen.
                    Intent intent = new Intent(AddlockAcvitity2.this, AddLockAcvitity1.class);
                    intent.putExtra("iotId", devIotId);
                    intent.putExtra("gwinfos", (Serializable) lockDevInfos);
                    intent.putExtra("owned", owned);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                }
            });
            okhit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    @Override
    public void refreshData(Object o, int ret) {
        switch (ret) {
            case 262179:
                // For this result code the payload is a status string. Only "200" counts as
                // success.
                int code = Integer.valueOf((String)o);
                if (code == 200) {
                    // On success the same access request is sent again with 1 in place of 60, and
                    // then step three opens with the device id and the bound lock's name.
                    adminBiz.RequestSlaveNetAccs(devIotId,"a1cjtElFNfY",1);
                    Intent intent = new Intent();
                    intent.putExtra("iotSer", devIotId);
                    intent.putExtra("devName", LockName);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("gwinfos", (Serializable) lockDevInfos);
                    bundle.putInt("owned",owned);
                    intent.putExtras(bundle);
                    intent.setClass(activity, AddLockAcvitity3.class);
                    activity.startActivity(intent);
                    finish();
                }else {
                    failHint();
                }
                break;
            default:
                break;
        }
    }
}
