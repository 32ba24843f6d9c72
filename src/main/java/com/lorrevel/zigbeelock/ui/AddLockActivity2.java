/*
 * Second step of adding a lock: a Timer moves a progress bar one percent per tick while AdminBiz
 * and a broadcast receiver drive the real pairing. At 5% a RequestSlaveNetAccs call goes to the
 * gateway. The first "/thing/topo/add/status" broadcast is parsed into a NetLockBean, and 2000 ms
 * later it triggers a bind request. AdminBiz reports the bind result back through refreshData. A
 * result of 200 jumps the bar to 100% and, after one more second, MyTask opens step three. Any
 * other result, or reaching 99% first, calls failHint, which shows a retry dialog once.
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

public class AddLockActivity2 extends BaseActivity implements View.OnClickListener, IDataRefreshListener {

    private ProgressBar progesss;
    private TextView progesssValue;
    private Timer timer;
    /**
     * Tick counter copied into the bar. It starts at 0, so the first tick shows 1%.
     */
    private int pro;
    private Activity activity = AddLockActivity2.this;

    List<CommDevInfo> lockDevInfos;
    private int owned;
    private AdminBiz adminBiz;
    private NetLockBean netLockBean;
    private boolean isAdd;
    private String devIotId;
    private String LockName;
    private String lockIotId;
    private AddLockStatusReceiver addLockReceiver;
    /**
     * Set when the flow has failed. It blocks further fail dialogs and the 99% timeout check.
     * Success does not set it.
     */
    private boolean isOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lock2);
        initDataAndView();
        adminBiz = new AdminBiz(this, this);
        devIotId = getIntent().getStringExtra("iotId");

    }

    @Override
    protected void initSubView() {
        super.initSubView();

        progesss = (ProgressBar) findViewById(R.id.progesss1);
        progesssValue = (TextView) findViewById(R.id.progesss_value1);
        progesss.setProgress(1);

        // Advance the progress bar by one percent every 600 ms
        timer = new Timer();
        // The first tick comes after 1000 ms and then one every 600 ms. So 5% is reached at 1000 +
        // 4 × 600 = 3400 ms, and 99% at 1000 + 98 × 600 = 59800 ms, about one minute.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view updates are posted to the
                // UI thread.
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
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("gwinfos");
        owned = getIntent().getIntExtra("owned", 6);
        VoiceUtils.setMediaPlayerVoice(this, R.raw.wifiing);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching the views of a finished activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views report a width of 0 until layout has run, so the label is first placed once the
        // window gains focus.
        if (hasFocus) {
            setPos();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on each resume and unregistered in onPause, so broadcasts are
        // heard only while this screen is in front. On API 33 and later, RECEIVER_NOT_EXPORTED
        // keeps out broadcasts from other apps.
        addLockReceiver = new AddLockStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("/thing/topo/add/status");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(addLockReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(addLockReceiver, intentFilter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(addLockReceiver);
        VoiceUtils.reMediaPlayerVoice();
    }

    private void setPosWay1() {
        Log.e("5200","pro===="+progesss.getProgress());
        // At 5%, about 3.4 s in, RequestSlaveNetAccs is sent for the gateway devIotId with 2*30 =
        // 60 as the last argument.
        if (progesss.getProgress()==5){
            adminBiz.RequestSlaveNetAccs(devIotId, "a1cjtElFNfY", 2*30);
        }
        // Reaching 99% without success ends the flow through failHint, which cancels the timer.
        // The return skips repositioning the label on that tick.
        if (progesss.getProgress() == 99&&!isOk) {
            failHint();
            return;
        }
        progesssValue.post(new Runnable() {
            @Override
            public void run() {
                setPos();
            }
        });
    }


    // Moves the percentage label so that it follows the progress bar
    public void setPos() {
        // Worked example with bar width w = 1000 and label width 100. At 50%, 500 + 30 is not
        // above 1000 and 500 is not below 10, so leftMargin = 500 - 65 + 140 = 575. At 99%, 990 +
        // 30 > 1000 pins it at 1000 - 100 + 140 = 1040. At 0%, 0 < 10 gives 125.
        int w = progesss.getWidth();
        Log.e("w=====", w + "");
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) progesssValue.getLayoutParams();
        int width = progesssValue.getWidth();
        // progress * w / 100 is evaluated in int arithmetic, so it truncates before being compared
        // with the double terms.
        if ((progesss.getProgress()) * w / 100 + width * .3 > w) {
            layoutParams.leftMargin = (int) ((w - width * 1.0)) + 140;
        } else if ((progesss.getProgress()) * w / 100 < width * 0.1) {
            layoutParams.leftMargin = 125;
        } else {
            layoutParams.leftMargin = (int) (progesss.getProgress() * w / 100 - width * 0.65) + 140;


        }

        progesssValue.setLayoutParams(layoutParams);
    }

    private void failHint() {
        // isOk makes failHint run at most once. A late non-200 result after a timeout does
        // nothing.
        if (isOk) {
            return;
        }
        // A call at 99% is the timeout case and gets the timeout voice. A call from refreshData at
        // any other progress gets the general failure voice.
        if (progesss.getProgress() == 99) {
            VoiceUtils.setMediaPlayerVoice(this, R.raw.add_lock_chaoshifail);
        } else {
            VoiceUtils.setMediaPlayerVoice(this, R.raw.add_lock_fail);
        }
        // Cancelling and nulling the timer stops the ticks, so progress stays where it failed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isOk = true;
        View fail_dialog = activity.getLayoutInflater().inflate(R.layout.dialog_add_lock_fail, null);
        TextView dialog_again_add = (TextView) fail_dialog.findViewById(R.id.dialog_again_add);
        TextView dialog_ok = (TextView) fail_dialog.findViewById(R.id.dialog_ok);
        final Dialog mDialog = new Dialog(activity, R.style.MyDialog);
        mDialog.setContentView(fail_dialog);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With bottom gravity, y = 100 lifts the dialog 100 px above the bottom edge.
        lp.x = 0;
        lp.y = 100;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // Only the buttons close the dialog. "Again" passes the gateway iotId, the gateway list and
        // "owned" back to step one, which hands them on to steps two and three.
        mDialog.setCanceledOnTouchOutside(false);
        dialog_again_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddLockActivity2.this, AddLockActivity1.class).putExtra("iotId", devIotId)
                        .putExtra("gwinfos", (Serializable) lockDevInfos).putExtra("owned", owned));
                mDialog.dismiss();
                finish();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the dialog. This screen stays at its last progress with the timer
                // stopped.
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void refreshData(Object data, int type) {
        // Only result type 262179 is handled. Any other type is ignored.
        switch (type) {
            case 262179:
                // data is expected as a numeric string. 200 counts as success, and any other
                // number fails the flow.
                if (Integer.valueOf((String) data) == 200) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // The old ticking timer is replaced so no tick can move the bar back below
                    // 100. The new one-shot timer waits 1000 ms before MyTask leaves for step
                    // three.
                    progesss.setProgress(100);
                    progesssValue.setText(new StringBuffer().append(progesss.getProgress()).append("%"));
                    setPos();
                    timer = new Timer();
                    MyTask task = new MyTask();
                    timer.schedule(task, 1000);
                } else {
                    failHint();

                }
                break;

        }
    }


    /**
     * Runs once on the timer thread. It repeats RequestSlaveNetAccs with 1 as the last argument,
     * then opens AddLockActivity3 with the sub-device iotId and name saved from the broadcast,
     * plus the gateway list and owned, and finishes this screen.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            adminBiz.RequestSlaveNetAccs(devIotId, "a1cjtElFNfY", 1);
            Intent intent = new Intent();
            intent.putExtra("devIotId", lockIotId);
            intent.putExtra("devName", LockName);
            Bundle b = new Bundle();
            b.putSerializable("gwinfos", (Serializable) lockDevInfos);
            b.putInt("owned", owned);
            intent.putExtras(b);
            intent.setClass(activity, AddLockActivity3.class);
            activity.startActivity(intent);
            finish();
        }
    }

    public class AddLockStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("/thing/topo/add/status")) {
                String data = intent.getStringExtra("data");
                // isAdd is set by the first broadcast, so later ones are filtered and the bind
                // is sent once.
                if (isAdd) {
                    return;
                }
                isAdd = true;
                netLockBean = JSON.parseObject(data, NetLockBean.class);
                // The bind runs 2000 ms later with the bean parsed here.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // LockName and lockIotId are kept in fields because MyTask forwards them
                        // to step three.
                        LockName = netLockBean.getSubDeviceName();
                        adminBiz.RequestSlaveNetAccsBind(netLockBean.getSubDeviceName());
                        Log.i("5555", "devIotId===" + netLockBean.getSubIotId());
                        lockIotId = netLockBean.getSubIotId();
                    }
                }, 2000);
            }

        }


    }


}
