/*
 * Drives step 3 of 4 of adding a gateway: it provisions a device through the cloud SDK's broadcast
 * link, binds it to the account and then opens step 4. A one-second Timer advances the progress
 * bar, and the tick count also acts as a schedule: provisioning toggles at 4 and 40, provisioning
 * stops at 90 and the failure dialog opens at 99. onResume picks one of two paths by the type
 * extra: type 1 uses DEVIntent with a fixed product key, and any other type uses startAddDevice,
 * which tries one product key and falls back to a second. A successful provision yields a token,
 * either in the result or fetched from the cloud, and AdminBiz binds it. refreshData receives the
 * bind reply and either schedules MyTask or shows failHint.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.discovery.IOnDeviceTokenGetListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.HistoryBean;
import com.lorrevel.zigbeelock.bean.HistoryInfoBean;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.LogUtil;
import com.lorrevel.zigbeelock.utils.NumberProgressBar;
import com.lorrevel.zigbeelock.utils.TimeUtils;
import com.lorrevel.zigbeelock.utils.VoiceUtils;
import com.lorrevel.zigbeelock.utils.WifiConnect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddGwActivity3 extends BaseActivity implements View.OnClickListener, IDataRefreshListener {
    private static final String TAG = "AddGwActivity3";
    private ImageView iv;
    //倒计时进度条
    private ProgressBar progesss;
    //指示文字
    private TextView progesssValue;
    /**
     * Tick counter: each timer tick adds one and copies it into the bar, so the bar's progress
     * equals the number of seconds since the first tick.
     */
    private int pro;
    private NumberProgressBar numberbar;
    private CheckBox mOkIv;
    private WifiConnect wifiConnect;
    private String ssid, pwd;
    /**
     * Set once tick 99 shows the failure dialog, so that check cannot open it again.
     */
    private boolean isOk;
    private TimerTask task;
    private Timer timer;
    private Activity activity = this;
    private String devName;
    private AdminBiz adminBiz;
    /**
     * Start and end, in milliseconds, of the history window that getReportReset queries.
     */
    long startTime;
    long endTime;
    /**
     * Mode from the launching intent, 0 if absent; 1 selects DEVIntent in onResume and leaves
     * isWifi out of the step 4 intent.
     */
    private int type;
    /**
     * devToken and devName hold the provisioned device's token and name, and MyTask hands them to
     * step 4; the token stays null until the provisioning result or the cloud lookup supplies one.
     */
    private String devToken;
    /**
     * True while the first product key is being tried in the Wi-Fi path. The 35-second message and
     * a failed result each switch to the second key only while it is set, and both clear it, so
     * the switch happens at most once.
     */
    private boolean isFirstConfigFail = false;//l老设备类型配置一次
    /**
     * Fallback for the Wi-Fi path: startAddDevice posts a message 35 seconds out, and if the first
     * key is still pending then, provisioning is stopped and restarted with the second key. A
     * successful result or onPause removes the pending message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFirstConfigFail) {
                LogUtil.d("旧设备类型配网失败，准备配置新设备类型就设备");
                isFirstConfigFail = false;
                instance.stopAddDevice();
                DEVWifiIntent("a1bongXu73h");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gw3);
        initDataAndView();
        // The SDK singleton is taken after initDataAndView; onResume and onPause both call it.
        instance = AddDeviceBiz.getInstance();
    }

    IAddDeviceBiz instance;

    @Override
    protected void initSubView() {
        super.initSubView();
        progesss = findViewById(R.id.progesss1);
        iv = findViewById(R.id.iv);
        progesssValue = findViewById(R.id.progesss_value1);
        progesss.setProgress(1);
        // Ticks start one second after setup and repeat every second. Each tick runs on the UI
        // thread because it changes views, and setPosWay1 acts on the new value. Only failHint, a
        // successful bind or onDestroy cancels this timer; it keeps running across onPause.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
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
        }, 1000, 1000);
    }

    private void initDataAndView() {
        setTitle("3/4");
        setGoneLine();
        type = getIntent().getIntExtra("type", 0);
        setTitleVisibility(true);
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置保持屏幕常量
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        adminBiz = new AdminBiz(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Provisioning restarts on every resume because onPause stops it; in the Wi-Fi path this
        // also re-arms the first-key fallback.
        if (type == 1) {
            DEVIntent();
        } else {
            iv.setBackground(ContextCompat.getDrawable(this, R.drawable.host_lock_wifi_equipment));
            startAddDevice();
        }
        VoiceUtils.setMediaPlayerVoice(this, R.raw.wifiing);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops provisioning and drops the pending fallback message, so it cannot fire while the
        // screen is hidden.
        instance.stopAddDevice();
        mHandler.removeCallbacksAndMessages(null);
        VoiceUtils.reMediaPlayerVoice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * 失败提示
     */
    void failHint() {
        // Cancelling the tick timer first keeps the count from reaching 99 and opening a second
        // dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A failure at exactly progress 20 plays one prompt; any other progress value plays the
        // other.
        if (progesss.getProgress() == 20) {
            VoiceUtils.setMediaPlayerVoice(this, R.raw.add_gw_fail);
        } else {
            VoiceUtils.setMediaPlayerVoice(this, R.raw.add_gw_fail1);
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_add_fail, null);
        TextView again = (TextView) view.findViewById(R.id.dialog_again_add);
        TextView ok = (TextView) view.findViewById(R.id.dialog_ok);
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog sits at the bottom, raised 100 pixels, and only its buttons close it.
        lp.x = 0;
        lp.y = 100;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(false);
        // OK only closes the dialog; the screen stays on the stopped progress bar.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry restarts the flow from step 1, in the same mode, and closes this screen.
                dialog.dismiss();
                startActivity(new Intent(AddGwActivity3.this, AddGwActivity1.class).putExtra("type", type));
                finish();

            }
        });
    }

    //平台绑定接口
    public void DEVIntent() {
        // Type 1 path: provisions the fixed product key a1cjtElFNfY over broadcast and binds the
        // result with request flag 1. There is no second-key fallback here, so a failed result
        // leads straight to failHint.
        DeviceInfo info = new DeviceInfo();
        info.productKey = "a1cjtElFNfY";


        info.linkType = LinkType.ALI_BROADCAST.getName();

        instance.setDevice(info);
        instance.setAliProvisionMode(info.linkType);
        instance.startAddDevice(getApplicationContext(), new IAddDeviceListener() {
            @Override
            public void onPreCheck(boolean isSuccess, DCErrorCode errorCode) {
                LogUtils.d(TAG, "参数检测回调" + errorCode.code);
            }

            @Override
            public void onProvisionPrepare(int prepareType) {
                LogUtils.d(TAG, "提示用户输入账号密码 " +
                        "广播配网方式的时候会有这个回调");
            }

            @Override
            public void onProvisioning() {
                LogUtils.d(TAG, "配网中");
            }

            @Override
            public void onProvisionStatus(ProvisionStatus provisionStatus) {
                LogUtils.d(TAG, provisionStatus.toString());
            }

            @Override
            public void onProvisionedResult(boolean isSuccess, final DeviceInfo deviceInfo, DCErrorCode errorCode) {
                LogUtils.d(TAG, "配网结果" + isSuccess);
                LogUtils.d(TAG, "配网结果" + deviceInfo.deviceName);
                // On failure, waits 5 seconds before showing the failure dialog.
                if (!isSuccess) {
                    //配网失败
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            failHint();
                        }
                    }, 5000);
                    return;
                }
                // A result without a token leads to the cloud lookup and the bind. A result that
                // already carries a token is bound at once.
                if (deviceInfo.token == null) {//用户可以通过localDeviceMgr根据设备信息，向云端获取token。
                    devName = deviceInfo.deviceName;
                    devToken = deviceInfo.token;
                    // Asks the cloud for the token with a 60000 timeout, and the bind is posted
                    // 100 ms after the token arrives. A failed lookup is only logged, so the run
                    // then ends when the progress timer reaches 99.
                    LocalDeviceMgr.getInstance().getDeviceToken("a1cjtElFNfY", deviceInfo.deviceName, 60000, new IOnDeviceTokenGetListener() {
                        @Override
                        public void onSuccess(final String token) {
                            Log.e(TAG, "获取结果token成功");
                            devToken = token;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adminBiz.requestDEVBind("a1cjtElFNfY", deviceInfo.deviceName, token, 1);
                                }
                            }, 100);
                        }

                        @Override
                        public void onFail(String s) {
                            Log.e(TAG, "获取结果token失败：" + s);
                        }
                    });
                } else {
                    devName = deviceInfo.deviceName;
                    devToken = deviceInfo.token;
                    adminBiz.requestDEVBind("a1cjtElFNfY", deviceInfo.deviceName, deviceInfo.token, 1);
                }
                LogUtils.d(TAG, "配网结果失败：" + errorCode.code);
                LogUtils.d(TAG, "配网结果" + deviceInfo.toString());
            }
        });
    }

    /**
     * Wi-Fi path: tries product key a1mnp0HNHE7 first, with the flag set so that either a failed
     * result or the 35-second message moves on to a1bongXu73h.
     */
    public void startAddDevice() {
        isFirstConfigFail = true;
        DEVWifiIntent("a1mnp0HNHE7");
        mHandler.sendEmptyMessageDelayed(0, 35 * 1000);
    }

    /**
     * Provisions the given product key over broadcast and, on success, binds with the key reported
     * in the result and request flag 2. startAddDevice calls it for the first key; the fallback in
     * mHandler or this method's own failure branch calls it for the second.
     */
    public void DEVWifiIntent(String productKey) {

        DeviceInfo info = new DeviceInfo();
        info.productKey = productKey;


        info.linkType = LinkType.ALI_BROADCAST.getName();

        instance.setDevice(info);
        instance.setAliProvisionMode(info.linkType);
        instance.startAddDevice(getApplicationContext(), new IAddDeviceListener() {
            @Override
            public void onPreCheck(boolean isSuccess, DCErrorCode errorCode) {
                LogUtil.d("参数检测回调" + errorCode.code);
            }

            @Override
            public void onProvisionPrepare(int prepareType) {
                LogUtil.d("提示用户输入账号密码 " +
                        "广播配网方式的时候会有这个回调");
            }

            @Override
            public void onProvisioning() {
                LogUtil.d("配网中");
            }

            @Override
            public void onProvisionStatus(ProvisionStatus provisionStatus) {
                LogUtil.d("配网状态," + provisionStatus.toString());
            }

            @Override
            public void onProvisionedResult(boolean isSuccess, final DeviceInfo deviceInfo, DCErrorCode errorCode) {
                if (!isSuccess) {
                    //配网失败
                    if (isFirstConfigFail) {
                        LogUtil.d("旧设备类型配网失败，准备配置新设备类型就设备");
                        isFirstConfigFail = false;
                        DEVWifiIntent("a1bongXu73h");
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                failHint();
                            }
                        }, 5000);
                    }
                    return;
                }
                // Success cancels the 35-second fallback, so it cannot restart provisioning with
                // the second key.
                mHandler.removeCallbacksAndMessages(null);
                if (deviceInfo.token == null) {//用户可以通过localDeviceMgr根据设备信息，向云端获取token。
                    devName = deviceInfo.deviceName;
                    devToken = deviceInfo.token;
                    LogUtil.d("getDeviceToken->," + deviceInfo.productKey);
                    // Same lookup as the type 1 path, but with this activity as context and the
                    // result's own product key.
                    LocalDeviceMgr.getInstance().getDeviceToken(AddGwActivity3.this, deviceInfo.productKey, deviceInfo.deviceName, 60000, new IOnDeviceTokenGetListener() {

                        @Override
                        public void onSuccess(final String token) {
                            LogUtil.d("onProvisionedResult", "获取结果token成功");
                            devToken = token;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adminBiz.requestDEVBind(deviceInfo.productKey, deviceInfo.deviceName, token, 2);
                                }
                            }, 100);
                        }

                        @Override
                        public void onFail(String s) {
                            LogUtil.d("onProvisionedResult", "获取结果onFail->" + s);

                        }
                    });

                } else {
                    devName = deviceInfo.deviceName;
                    devToken = deviceInfo.token;
                    adminBiz.requestDEVBind(deviceInfo.productKey, deviceInfo.deviceName, deviceInfo.token, 2);
                }
            }
        });
    }


    @Override
    public void refreshData(Object data, int requestType) {
        // Only the bind reply, request type 262168, is handled. Its list holds the result code as
        // a string at index 0 and, when its size is 2, a lock id at index 1, which is used to
        // fetch the last reset time. The work moves to the UI thread because it changes views.
        if (requestType == 262168) {
            //添加设备，跳转到添加设备成功
            final ArrayList arrayList = (ArrayList) data;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("refreshData->REQUEST_ADD_GW_DEV_DATA, bindcode=" + (String) arrayList.get(0));
                    if (arrayList.size() == 2) {
                        getReportReset((String) arrayList.get(1));
                    }
                    String code = (String) arrayList.get(0);
                    // The code must parse as an integer. On 200 the tick timer stops, the bar is
                    // pinned at 100%, and MyTask is scheduled one second later; 2064 and any other
                    // code show different toasts, but both end in failHint.
                    if (Integer.valueOf(code) == 200) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        progesss.setProgress(100);
                        progesssValue.setText(new StringBuffer(progesss.getProgress() + "%"));
                        setPos();

                        Toast.makeText(AddGwActivity3.this, getString(R.string.add_gw_ok_1), Toast.LENGTH_SHORT).show();
                        // A new Timer is needed because the tick timer was just cancelled, and a
                        // cancelled Timer accepts no more tasks.
                        timer = new Timer();
                        MyTask task = new MyTask();
                        timer.schedule(task, 1000);

                        Log.e("5200", "current====" + String.valueOf(arrayList));
                    } else if (Integer.valueOf(code) == 2064) {
                        Toast.makeText(AddGwActivity3.this, getString(R.string.add_gw_fail1), Toast.LENGTH_SHORT).show();
                        failHint();
                    } else {

                        Toast.makeText(AddGwActivity3.this, getString(R.string.add_gw_fail_1), Toast.LENGTH_SHORT).show();
                        failHint();
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views report width 0 until they are laid out, so the label is positioned again once the
        // window gains focus.
        if (hasFocus) {
            setPos();
        }
    }

    private void setPosWay1() {
        Log.e("5200", "pro====" + progesss.getProgress());
        // Ticks 4 and 40 call toggleProvision with the Wi-Fi credentials and 60. Tick 90 stops
        // provisioning and the fallback, and tick 99 shows the failure dialog once. For every
        // other tick the label is repositioned in a runnable posted to run after the current UI
        // work.
        if (progesss.getProgress() == 4 || progesss.getProgress() == 40) {
            instance.toggleProvision(ssid, pwd, 60);
        }
        if (progesss.getProgress() == 99 && !isOk) {
            isOk = true;
            failHint();
            return;
        } else if (progesss.getProgress() == 90) {
            instance.stopAddDevice();
            mHandler.removeCallbacksAndMessages(null);
        }
        progesssValue.post(new Runnable() {
            @Override
            public void run() {
                setPos();
            }
        });
    }

    /**
     * Places the percent label over the bar: leftTemp is the filled width in pixels, and the
     * margin is clamped near both ends. With a bar width of 1000 and a label width of 100, 50%
     * gives leftTemp 500 and a margin of 500 - 65 + 140 = 575. At 98%, 980 + 30 exceeds 1000, so
     * the margin is 1000 - 100 + 140 = 1040. At 0%, leftTemp 0 is under 10, so the margin is 125.
     */
    public void setPos() {

        int width = progesss.getWidth();
        Log.e("w=====", width + "");
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) progesssValue.getLayoutParams();
        int leftTemp = progesss.getProgress() * width / 100;
        int widthValue = progesssValue.getWidth();
        if (leftTemp + (widthValue * 0.3) > width) {
            margin.leftMargin = (int) (width - (widthValue * 1.00)) + 140;
        } else if (leftTemp < widthValue * 0.1) {
            margin.leftMargin = 125;
        } else {
            margin.leftMargin = (int) (leftTemp - (widthValue * 0.65)) + 140;
        }
        progesssValue.setLayoutParams(margin);
    }

    /**
     * 绑定成功后跳转到下一步
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread one second after a successful bind. It opens step 4 with
            // the device name and token, adds isWifi true unless type is 1, and then closes this
            // screen.
            if (type == 1) {
                startActivity(new Intent(AddGwActivity3.this, AddGwActivity4.class).
                        putExtra("deviceName", devName).
                        putExtra("token", devToken));
            } else {
                startActivity(new Intent(AddGwActivity3.this, AddGwActivity4.class).
                        putExtra("isWifi", true).
                        putExtra("deviceName", devName).
                        putExtra("token", devToken));
            }
            finish();
        }
    }

    /**
     * Requests the lock's ReportReset history over the last three months and stores the time of
     * the first returned entry as LockLastResetTime. That entry's timestamp is taken as seconds
     * and multiplied by 1000 before formatting. The adminBiz field is replaced by a new instance
     * here, and a failed request is ignored.
     */
    private void getReportReset(String lockIotId) {
        Date date = new Date(System.currentTimeMillis());
        endTime = date.getTime();
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        ca.add(Calendar.MONTH, -3);
        Date resultDate = ca.getTime();
        startTime = resultDate.getTime();
        List<String> attributeList = new ArrayList<>();
        attributeList.add("ReportReset");
        adminBiz = new AdminBiz(this, this);
        adminBiz.getLockHistory(lockIotId, attributeList, startTime, endTime, 1, 1, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                Log.i("5555", "data11111===" + ioTResponse.getData());
                String json = ioTResponse.getData().toString();
                HistoryInfoBean bean = JSON.parseObject(json, HistoryInfoBean.class);
                if (bean.getData().size() != 0) {
                    Long timeStamp = Long.valueOf(((HistoryBean) bean.getData().get(0)).getTimestamp());//获取当前时间戳
                    String date = TimeUtils.getDateBymSec(timeStamp * 1000);
                    Log.i("5555", "data11111===" + date);
                    adminBiz.setLockLastResetTime(lockIotId, "LockLastResetTime", date, AddGwActivity3.this, null);
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

            }
        });
    }
}
