/*
 * Third step of adding a gateway: it provisions the device onto Wi-Fi with the SSID and password
 * passed in, binds it, and then moves on to AddGwAcvitity4. A Timer ticks every 600 ms after a
 * 1000 ms delay and raises the progress bar by one on each tick. setPosWay1 ties provisioning
 * steps to exact progress values: it sends the credentials at 4, stops provisioning at 90 and
 * fails at 99. DEVIntent starts provisioning on every resume, and onPause stops it. A successful
 * provision fetches the device token and asks AdminBiz to bind the device; AdminBiz answers
 * through refreshData, which either moves on or shows the failure dialog from failHint.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.discovery.IOnDeviceTokenGetListener;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.NumberProgressBar;
import com.lorrevel.zigbeelock.utils.VoiceUtils;
import com.lorrevel.zigbeelock.utils.WifiConnect;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AddGwAcvitity3 extends BaseActivity implements View.OnClickListener, IDataRefreshListener {
    private CheckBox mOkIv;
    private Activity activity = this;
    private String ssid;
    private String pwd;
    /**
     * Tick counter copied into the progress bar; only the timer task increments it.
     */
    private int pro;
    private NumberProgressBar numberbar;
    private WifiConnect wifiConnect;
    /**
     * Set at progress 99 so that the timeout path calls failHint only once.
     */
    private boolean isOk;
    private TimerTask task;
    private Timer timer;
    private ProgressBar progesss;
    private TextView progesssValue;
    private AdminBiz adminBiz;
    /**
     * Provisioning service singleton, fetched in onCreate and driven by DEVIntent, onPause and
     * setPosWay1.
     */
    IAddDeviceBiz instance;
    private String devName;

    /**
     * Token passed on to AddGwAcvitity4; it is first taken from the provision result and then
     * replaced by the token fetched on the local network.
     */
    private String devToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gw3);
        initDataAndView();
        instance = com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz.getInstance();
    }

    protected void initSubView() {
        super.initSubView();
        progesss = (ProgressBar) findViewById(R.id.progesss1);
        progesssValue = (TextView) findViewById(R.id.progesss_value1);
        // The bar starts at 1 while pro starts at 0, so the first tick sets 1 again and tick n
        // sets n: progress 4 is reached at 1000 + 3 × 600 = 2800 ms, and 99 at 1000 + 98 × 600 =
        // 59800 ms.
        progesss.setProgress(1);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the view updates and setPosWay1
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pro++;
                        progesss.setProgress(pro);
                        progesssValue.setText(new StringBuffer(progesss.getProgress() + "%"));
                        setPosWay1();
                    }
                });
            }
        }, 1000, 600);
    }

    private void initDataAndView() {
        setTitle("3/4");
        setGoneLine();
        setTitleVisibility(true);
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        // The screen stays on because the progress run lasts about a minute.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        // AdminBiz reports its results back to this activity through refreshData.
        adminBiz = new AdminBiz(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Provisioning is restarted on each resume because onPause stops it; nothing here pauses
        // the timer, so the progress count keeps running.
        DEVIntent();
        VoiceUtils.setMediaPlayerVoice(this, R.raw.wifiing);
    }

    @Override
    protected void onPause() {
        super.onPause();
        instance.stopAddDevice();
        VoiceUtils.reMediaPlayerVoice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // failHint may already have cancelled the timer and set it to null, hence the null check.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    final void failHint() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The voice depends on where the bar stopped: exactly 20 plays add_gw_fail, and any other
        // value plays add_gw_fail1.
        if (progesss.getProgress() == 20) {
            VoiceUtils.setMediaPlayerVoice(this, R.raw.add_gw_fail);
        } else {
            VoiceUtils.setMediaPlayerVoice(this, R.raw.add_gw_fail1);
        }
        LayoutInflater factory = activity.getLayoutInflater();//获取LayoutInflater对象
        final View layout = factory.inflate(R.layout.dialog_add_fail, null);//获得自定义布局
        TextView againAddView = (TextView) layout.findViewById(R.id.dialog_again_add);//获得自定义布局中的控件（按钮）
        TextView okView = layout.findViewById(R.id.dialog_ok);
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);//创建一个新的Dialog
        dialog.setContentView(layout);//为Dialog设置布局
        Window win = dialog.getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        // With bottom gravity, a y of 100 lifts the dialog 100 px above the bottom edge.
        wl.x = 0;
        wl.y = 100;
        win.setAttributes(wl);
        win.setGravity(Gravity.BOTTOM);  //相对底部
        // Touching outside does not dismiss the dialog, so the user has to pick one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        againAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry restarts the wizard at AddGwAcvitity1 and closes this step.
                AddGwAcvitity3.this.startActivity(new Intent(AddGwAcvitity3.this, AddGwAcvitity1.class));
                AddGwAcvitity3.this.finish();
            }
        });
    }

    /**
     * Sets up broadcast provisioning and registers the result listener. The SSID and password are
     * sent later, when the bar reaches 4, or on prepare once the bar is past 4, through
     * toggleProvision.
     */
    public void DEVIntent() {
        String pk = "YOUR_PRODUCT_KEY";
        DeviceInfo info = new DeviceInfo();
        info.productKey = pk;
        // The broadcast link type is used both in the device description and as the provisioning
        // mode.
        info.linkType = LinkType.ALI_BROADCAST.getName();
        instance.setDevice(info);
        instance.setAliProvisionMode(info.linkType);
        instance.startAddDevice(getApplicationContext(), new IAddDeviceListener() {
            public void onPreCheck(boolean status, DCErrorCode result) {
                /**
                 * 参数检测回调
                 * */
                Log.e("5200", "参数检测回调" + result.code);
            }

            public void onProvisionPrepare() {
                Log.e("5200", "提示用户输入账号密码 广播配网方式的时候会有这个回调");
                // If prepare arrives while the bar is at 4 or below, setPosWay1 sends the
                // credentials when the bar equals 4; at 5 or higher they are sent from here.
                if (progesss.getProgress() > 4) {
                    instance.toggleProvision(ssid, pwd, 60);
                }
            }

            public void onProvisioning() {
                Log.e("5200", "配网中");
            }

            public void onProvisionStatus(ProvisionStatus ProvisionStatus) {
                Log.e("5200", "配网状态");
                Log.e("5200", ProvisionStatus.toString());
            }

            public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode error) {
                Log.e("5200", "配网结果" + isSuccess);
                // Only whether a token exists is logged, not its value.
                Log.e("5200", "配网结果" + (deviceInfo.token != null));
                Log.e("5200", "配网结果" + deviceInfo.deviceName);
                // A successful result leads to a token fetch on the local network. A failed
                // result goes to the failure dialog.
                if (isSuccess) {
                    devName = deviceInfo.deviceName;
                    devToken = deviceInfo.token;
                    // Waits up to 60000 ms for the device token. The fetched token goes to the
                    // bind request and to devToken.
                    com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr.getInstance().getDeviceToken(pk, deviceInfo.deviceName, 60000, new IOnDeviceTokenGetListener() {
                        public void onSuccess(String s) {
                            Log.e("5200", "获取结果token" + (s != null));
                            devToken = s;
                            // The Handler binds to the current thread's Looper, and the bind
                            // request runs 100 ms later with the fetched token.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adminBiz.requestDEVBind(pk, deviceInfo.deviceName, s);
                                }
                            }, 100);
                            //获取到 deviceToken 后调用 AdminBiz.requestDEVBind 绑定设备
                        }

                        public void onFail(String s) {

                        }
                    });
                } else {
                    failHint();
                }
                // The error code and device info are logged after either branch.
                Log.e("5200", "配网结果" + error.code);
                Log.e("5200", "配网结果" + deviceInfo.toString());
            }
        });


    }

    @Override
    public void refreshData(Object currentDevInfo, int row) {
        switch (row) {
            case 262168:
                // For this row the payload is the bind result code, boxed as an Integer.
                final int bindResult = (int) currentDevInfo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 200 is the only success code; 2064 gets its own toast and every other
                        // code a generic one, and both failure paths end in failHint.
                        if (bindResult == 200) {
                            Log.e("5200", "current====" + bindResult);
                            Toast.makeText(AddGwAcvitity3.this, getString(R.string.add_gw_ok_1), Toast.LENGTH_SHORT).show();
                            AddGwAcvitity3.this.startActivity(new Intent(AddGwAcvitity3.this, AddGwAcvitity4.class).putExtra("deviceName", devName).putExtra("token", devToken));
                            AddGwAcvitity3.this.finish();
                        } else {
                            if (bindResult == 2064) {
                                Toast.makeText(AddGwAcvitity3.this, getString(R.string.add_gw_fail1), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AddGwAcvitity3.this, getString(R.string.add_gw_fail_1), Toast.LENGTH_SHORT).show();
                            }
                            failHint();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View widths are zero until layout, so the label is first placed when the window gains
        // focus.
        if (hasFocus) {
            setPos();
        }
    }

    private void setPosWay1() {
        Log.e("5200", "pro====" + progesss.getProgress());
        // Exact equality works because the bar rises by one per tick, so each value is seen once.
        if (progesss.getProgress() == 4) {
            instance.toggleProvision(ssid,pwd,60);
        }
        if (progesss.getProgress() == 99&& !isOk) {
            isOk = true;
            failHint();
        } else {
            // At 90 provisioning is stopped and the bar runs on to 99, where the failure dialog
            // appears unless a bind result has already cancelled the timer or finished the
            // activity.
            if (progesss.getProgress() == 90) {
                instance.stopAddDevice();
            }
            progesssValue.post(new Runnable() {
                @Override
                public void run() {
                    setPos();
                }
            });
        }
    }

    /**
     * 设置进度条内显示进度的样式
     */
    public void setPos() {
        // Places the percentage label along the bar using integer math for the filled width w * pr
        // / 100; with w = 1000, label width l = 100 and pr = 50, the filled width is 500, and 500
        // + 30 is not above 1000 and 500 is not below 10, so leftMargin = 500 - 65 + 140 = 575.
        int w=progesss.getWidth();
        Log.e("w=====","" + w);
        ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) progesssValue.getLayoutParams();
        int pr=progesss.getProgress();
        int l=progesssValue.getWidth();
        //边角|0.1l|0.65l|0.3l|
        if (w * pr / 100 +(double)l*0.3 > w) {
            // Near the right end the label is pinned: at pr = 99 with the same sizes, 990 + 30 >
            // 1000, so leftMargin = 1000 - 100 + 140 = 1040.
            llp.leftMargin = (int) ((int) (w - l*1.0)+140);
        }else {
            if ((w * pr / 100) < l * 0.1) {
                // While the filled part is narrower than a tenth of the label, the margin stays
                // fixed at 125.
                llp.leftMargin = (int) 125;
            } else {
                llp.leftMargin = (int) ((int) ((w * pr / 100) - l * 0.65)+140);
            }
        }
        progesssValue.setLayoutParams(llp);
    }

    /**
     * 播放raw资源中的语音
     *
     * @param context
     * @param rawId
     */
    private void playFromRawFile(Context context, int rawId) {
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            AssetFileDescriptor file = context.getResources().openRawResourceFd(rawId);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.prepare();//准备及播放
                    mediaPlayer.start();
                }
            } catch (IOException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
