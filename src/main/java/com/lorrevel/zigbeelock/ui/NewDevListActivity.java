/*
 * Home screen of the app: it shows the user's gateways in one horizontal list and the selected
 * gateway's sub-devices in another, and for the chosen lock it shows password state, member count,
 * the latest history records and local weather. Device pushes reach it through a MobileChannel
 * downstream listener, which re-broadcasts them inside the app. Lock events come back through a
 * broadcast receiver that schedules a delayed pull-to-refresh. Timers started in setListener and
 * onResume fetch the bound-device list, check permissions, start the version check and start
 * location; location then drives the weather request. The pieces share state through fisMDatas,
 * lockDevInfos, selectItemGwIotId and the lock iotId stored in SharepUtils, which the later
 * requests read back.
 */
package com.lorrevel.zigbeelock.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.push.PushManager;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.DevHomeHistoryAdapter;
import com.lorrevel.zigbeelock.adapter.DevStickySectionDecoration;
import com.lorrevel.zigbeelock.adapter.GroupInfo;
import com.lorrevel.zigbeelock.adapter.RecyclerviewDevListAdapter;
import com.lorrevel.zigbeelock.adapter.RecyclerviewGwListAdapter;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.base.BaseMvpActivity;
import com.lorrevel.zigbeelock.bean.CityBean;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean;
import com.lorrevel.zigbeelock.bean.DownStreamPsBean;
import com.lorrevel.zigbeelock.bean.EventsHistory;
import com.lorrevel.zigbeelock.bean.HistoryBean;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.PassWordBean;
import com.lorrevel.zigbeelock.bean.UserDevInfo;
import com.lorrevel.zigbeelock.bean.VersionBean;
import com.lorrevel.zigbeelock.bean.WeatherInfoBean;
import com.lorrevel.zigbeelock.bean.WifiLockOtpBean;
import com.lorrevel.zigbeelock.bean.WifiStateBeans;
import com.lorrevel.zigbeelock.bean.new_version.BaseEntity;
import com.lorrevel.zigbeelock.bean.new_version.PasswordListItemBean;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.biz.LockBiz;
import com.lorrevel.zigbeelock.biz.UpdateService;
import com.lorrevel.zigbeelock.contract.HomeContract;
import com.lorrevel.zigbeelock.contract.IContract;
import com.lorrevel.zigbeelock.http.HttpManage;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.listener.GetVersionController;
import com.lorrevel.zigbeelock.listener.IModelChangeListener;
import com.lorrevel.zigbeelock.ui.history.HistoryActivity2;
import com.lorrevel.zigbeelock.ui.home_page.SelectCityActivity;
import com.lorrevel.zigbeelock.ui.pass.OldDevPassWordActivity;
import com.lorrevel.zigbeelock.ui.pass.new_version.PasswordListActivity;
import com.lorrevel.zigbeelock.ui.user.UserManagerActivity;
import com.lorrevel.zigbeelock.utils.ConvertUtil;
import com.lorrevel.zigbeelock.utils.GwDevOrder;
import com.lorrevel.zigbeelock.utils.HiddenAnimUtils;
import com.lorrevel.zigbeelock.utils.LogUtil;
import com.lorrevel.zigbeelock.utils.QRCodeHelper;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.utils.ScreenUtil;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.utils.SystemCateUtil;
import com.lorrevel.zigbeelock.utils.TimeUtils;
import com.lorrevel.zigbeelock.views.CustomAlertDialog;
import com.lorrevel.zigbeelock.views.CustomSlidDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;
import org.jetbrains.annotations.NotNull;

public class NewDevListActivity extends BaseMvpActivity<HomeContract.HomePresenter> implements View.OnClickListener, RecyclerviewGwListAdapter.OnItemClickListener, IDataRefreshListener, HomeContract.HomeView, IModelChangeListener {
    private String TAG = "DevListActivity";
    /**
     * Alias for this, so that anonymous classes and inner tasks can use the activity as a Context
     * without qualifying it.
     */
    private Activity activity = this;
    ConstraintLayout clNull;
    private ImageView iv_usermanager;
    private ImageView iv_password;
    /**
     * 最新检测结果：星期
     */
    private TextView tv_week;
    private TextView latest_record;
    /**
     * Marker value compared in weatherResult against the day-image index and the maximum
     * temperature; when either equals it, a value cached in the "Weather" preferences is shown
     * instead.
     */
    private int X9 = 9999;
    private TextView mOutDoorTv;
    private TextView mWeaTv;
    /**
     * Weather names loaded from R.array.weather in onResume; weatherResult indexes it with the
     * server's day-image number, so that number must be below its length.
     */
    private String[] mWeather;
    private TextView mTemTv;
    private ConstraintLayout constraintLayout;
    /**
     * 管理员数量
     */
    private TextView tv_user_number;

    private GetVersionController mController;
    /**
     * Holds either the raw "WifiState" JSON read in getWifiLockState or the numeric state as text
     * written in stateListener, whichever ran last.
     */
    String wifiState;
    private TextView mCityTv;
    /**
     * Together with AppType, passed as arguments to the version request sent in initController.
     */
    private String AppName = "LockFamily";
    private String AppType = "2";
    /**
     * Set whenever an upgrade prompt is built; initLocationOptionTask checks its isShowing state
     * so location does not start while the prompt is up.
     */
    private CustomSlidDialog upgradeDialog = null;
    /**
     * Keeps a forced-update download from being started more than once per activity instance when
     * the download button is tapped again.
     */
    private boolean isUpdate;
    private UpdateApkBroadcastReceiver broadcastReceiver;
    /**
     * Holds the dialog built by guideDialog2, so that refreshData can dismiss it and clear the
     * field once any gateway is listed.
     */
    Dialog dialog;
    private LinearLayout devMyHome;
    private ConstraintLayout llBg;
    private ImageView addDevice;
    /**
     * Request code for the password screens opened with startActivityForResult from the password
     * button.
     */
    private final static int REQUEST_PS = 221;
    private static final int REQUEST_PERMISSION_MAIN = 101;
    private TextView no_dev_tv;
    private ConstraintLayout constraintLayout_dev;
    private ImageView home_noequipment;
    RecyclerviewDevListAdapter adapter;
    RecyclerviewGwListAdapter gwAdapter;
    private RecyclerView gwRecyclerviewgw;
    private RecyclerView recyclerview;
    private TextView mHomeName;
    private TextView tv_detail;
    private ImageView scanDevLL;
    private boolean isScanQr;
    private String versionCode;
    private String iotId;
    private int theme;
    /**
     * Gateways with their sub-device lists, rebuilt and sorted on each device-list refresh.
     * Adapter positions from the gateway list index into it, and it stays null until the first
     * refresh arrives.
     */
    private List<UserDevInfo> fisMDatas;
    private AdminBiz adminBiz;
    private final static int BAIDU_READ_PHONE_STATE = 100;
    /**
     * True between onResume and onPause; the downstream listener stays registered while paused,
     * and this flag limits stateListener calls to the visible period.
     */
    private boolean ActivityVisible;

    SmartRefreshLayout refreshLayout;
    /**
     * Cleared in onResume and after each list refresh, and set during a refresh when any gateway
     * has more than one sub-device. While it is false, the launcher badge and all notifications
     * are cleared.
     */
    private boolean notificationCorner;
    private LocalBroadcastManager manager;
    private String selectLockNikeName;//门锁名
    private String selectLockType;//门锁类型
    private TextView tv_ps_type;//密码设置状态
    /**
     * Sub-devices of the selected gateway. Index 0 is the lock when the gateway holds a single
     * device with one of the two accepted product keys; otherwise the click handlers read index 1.
     */
    private List<CommDevInfo> lockDevInfos = new ArrayList<>();//门锁设备
    RecyclerView rv_history;
    private RecyclerView.OnScrollListener historyScrollListener;
    /**
     * iotId of the gateway last tapped. A refresh looks it up again to keep the same gateway
     * selected, and falls back to position 0 when it is not found.
     */
    private String selectItemGwIotId = "";
    DevHomeHistoryAdapter mAdapter;
    private DevPushOrHistoyBiz devPushOrHistoyBiz;
    private String AreaName;
    TextView tvNotify;
    Timer LocationOptionTimer;
    /**
     * Backing list handed to the sub-device adapter; it is cleared and refilled on each selection
     * or refresh.
     */
    List<CommDevInfo> gwDatas = new ArrayList<>();
    /**
     * Last password value parsed from an OTPNotification message in updatePs.
     */
    PassWordBean passWordBean;

    /**
     * wifi密码门锁
     */
    PassWordBean wifiPassWordBean;
    /**
     * wifi是否连接
     */
    private static final String WIFI_LINK_STATE = "WifiState";

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    VersionBean lastVersion = (VersionBean) msg.obj;
                    if (lastVersion != null) {
                        Log.e("5203", "本地版本===" + versionCode);
                        Log.e("5203", "获取到的===" + lastVersion.getVerCode());

                        //检查版本 是否需要更新
                        boolean isNeedUpdate = isNeedUpdate(versionCode, lastVersion.getVerCode());

                        // This local versionCode shadows the field. It holds the version the user
                        // chose to ignore, saved by the ignore button of the optional upgrade
                        // dialog.
                        SharedPreferences sharedPreferences = getSharedPreferences("versionInfo", Context.MODE_PRIVATE);
                        String versionCode = sharedPreferences.getString("versionCode", "");

                        Log.e("5203", "获取到的===" + lastVersion.getVerCode());
                        // With nothing ignored, the prompt needs a newer server version. With an
                        // ignored version saved, a matching server version is silent, and any
                        // other version goes to updateResult, which itself shows nothing unless
                        // isNeedUpdate is true. Example: ignored 1.2.0 and server 1.3.0 leads to
                        // the prompt; server 1.2.0 stays silent.
                        if (versionCode == null || versionCode == "" || lastVersion.getVerCode() == null) {
                            Log.e("5203", "没有保存本地忽略版本");
                            if (isNeedUpdate) {
                                updateResult(lastVersion, isNeedUpdate, sharedPreferences);
                            } else {
                                Log.e("5203", "版本消息低于本地版本");
                            }
                        } else if (lastVersion.getVerCode().equals(versionCode)) {
                            //已忽略的版本不再提示
                        } else {
                            updateResult(lastVersion, isNeedUpdate, sharedPreferences);
                        }
                    } else {
                        Toast.makeText(NewDevListActivity.this, getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    isExit = false;
                    break;
            }
        }
    };

    /**
     * Static flag that opens a two-second window in which a second back press closes the app.
     */
    private static boolean isExit = false;

    /**
     * The first back press shows a hint and sends the empty message 0 after 2000 ms, whose default
     * branch resets the flag. A second press inside that window finishes the activity and ends the
     * process with System.exit(0).
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void setListener() {
        // The business object is created before anything can call it. The downstream listener is
        // registered here and removed only in onDestroy. The installed version is read before
        // cityTimer starts, because that timer leads to the version check, which compares against
        // it.
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(this, this);
        // 注册门锁状态的监听器到SDK
        MobileChannel.getInstance().registerDownstreamListener(true, downstreamListener);
        versionCode = getVersionName(NewDevListActivity.this);
        cityTimer();
    }

    @Override
    public int getContentViewId() {
        // Layout inflated for this screen by the base activity.
        return R.layout.activity_new_dev_list;
    }

    @Override
    protected IContract.IPresenter initPresenter() {
        // Presenter behind mPresenter, which this class uses for history queries, temporary
        // passwords and the refresh flags.
        return new HomeContract.HomePresenter();
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void processLogic(Bundle bundle) {

    }

    private void initController() {
        // The controller reports back through onModelChanged because this activity is set as its
        // listener. The handler acts on model id 2, which must carry a VersionBean.
        mController = new GetVersionController(this);
        mController.setModelChangeListener(this);
        mController.sendAsyncMessage(1, AppName, AppType);
    }

    //返回版本号
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Returns null when the package lookup throws, because the exception is only printed.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 监听门锁设备状态变化的监听器
     */
    IMobileDownstreamListener downstreamListener = new IMobileDownstreamListener() {
        @Override
        public boolean shouldHandle(String uri) {
            Log.d(TAG, "shouldHandle: " + uri);
            return true;
        }

        @Override
        public void onCommand(String uri, String message) {
            /**
             * 设备下行信息
             */
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(message);
            String items = jsonObject.getString("items");
            if (ActivityVisible == true) {
                stateListener(message, items);
            }

            // identifier and iotId come from the top level of the message; either may be null when
            // the message lacks the field.
            String identifier = JSON.parseObject(message).getString("identifier");
            String iotId = JSON.parseObject(message).getString("iotId");

            // 通过广播转发设备下行消息
            Intent intent = new Intent();
            intent.putExtra("data", message);
            intent.putExtra("identifier", identifier);
            intent.putExtra("method", uri);
            intent.setPackage(getPackageName());
            // Topology-add status is broadcast under its uri for any device, ahead of the iotId
            // filter below.
            if ("/thing/topo/add/status".equals(uri)) {
                intent.setAction(uri);
                sendBroadcast(intent);
            } else {
                // OTPNotification messages reach updatePs for any device; updatePs then drops
                // those whose iotId differs from the selected lock.
                if ("OTPNotification".equals(identifier)) {
                    LogUtils.d(TAG, message);
                    updatePs(message);
                }
                // Only messages from the lock whose iotId is stored in SharepUtils are
                // re-broadcast. The action is the identifier, or the uri when the message has no
                // identifier.
                if (iotId != null && iotId.equals(SharepUtils.getInstance().loadIotId())) {
                    if (identifier == null) {
                        intent.setAction(uri);
                    } else {
                        intent.setAction(identifier);
                        //广播转发设备状态获取wifi门锁临时密码
                        if (identifier.equals("/thing/properties")) {
                            String data = intent.getStringExtra("data");
                            JSONObject jsonObject1 = JSON.parseObject(data);
                            String items1 = jsonObject1.getString("items");
                            JSONObject parse = JSON.parseObject(items1);
                            if (parse == null) {
                                return;
                            }
                            WifiLockOtpBean wifiLockOtpBean = JSON.parseObject(parse.getString("OTP"), WifiLockOtpBean.class);
                            if (wifiLockOtpBean != null) {
                                if (wifiLockOtpBean.getValue().get(0).getVC() == 0) {
                                    getWifiPassword("a1mnp0HNHE7");
                                }
                            }
                        }
                    }
                    sendBroadcast(intent);
                }
            }
        }
    };

    /**
     * 门锁告警、开门等消息的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EventsHistory history = JSON.parseObject(intent.getStringExtra("data"), EventsHistory.class);
            LogUtils.e(TAG, "receiver: " + history);
            String currentIotId = SharepUtils.getInstance().loadIotId();
            if (history.getIotId().equals(currentIotId)) {
                // one refresh for events close together: the timer replaced here would be left running past onPause
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Asks setHistory to show the new-record banner for the history this
                        // refresh loads.
                        mPresenter.setTopNewInfoNeed(true);
                        Message message = new Message();
                        message.what = 100;
                        // The timer task runs on the Timer's thread, so the refresh is handed to
                        // mHandler1, which runs on the main thread.
                        mHandler1.sendMessage(message);
                    }
                }, 3000);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(@NotNull Message msg) {
            if (msg.what == 100) {
                refreshLayout.autoRefresh();
            }
        }
    };

    /**
     * The saved theme defaults to -1, which matches no case and leaves the layout background
     * unchanged. Only case 0 writes the theme back. The header shows the phone number, or else the
     * email. With no logged-in user it opens SplashActivity and returns without finishing this
     * activity.
     */
    private void initData() {

        theme = (int) SPUtils.get(this, "PersonalSettings", "theme", -1);
        switch (theme) {
            case 0:
                //默认主题
                SPUtils.put(this, "PersonalSettings", "theme", 0);
                llBg.setBackgroundResource(R.drawable.home_bg);
                break;
            case 1:
                llBg.setBackgroundResource(R.drawable.home_bg2);
                break;
            case 2:
                llBg.setBackgroundResource(R.drawable.home_bg3);
                break;
            case 3:
                llBg.setBackgroundResource(R.drawable.home_bg4);
                break;
        }
        String userPhone = "";
        UserInfo userInfo = LoginBusiness.getUserInfo();
        //请求切换账号
        if (userInfo == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            return;
        }
        if (TimeUtils.isNotEmpty(userInfo.userPhone)) {
            userPhone = userInfo.userPhone;
            mHomeName.setText(userPhone + " " + getString(R.string.home));
        } else {
            if (TimeUtils.isNotEmpty(userInfo.userEmail)) {
                userPhone = userInfo.userEmail;
                mHomeName.setText(userPhone + " " + getString(R.string.home));
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.add_device:
                intent = new Intent();
                intent.setClass(activity, AddDeviceActivity.class);
                bundle = new Bundle();
                // The current gateway list is handed to the add-device screen through the bundle;
                // it is null before the first refresh.
                bundle.putSerializable("devDatas", (Serializable) fisMDatas);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;
            case R.id.dev_list_my:
                String userPhone = "";
                UserInfo userInfo = LoginBusiness.getUserInfo();
                // The title passed to the personal centre is chosen with the same rule as the home
                // name in initData: phone first, then email, else empty.
                if (TimeUtils.isNotEmpty(userInfo.userPhone)) {
                    userPhone = userInfo.userPhone;
                } else {
                    if (TimeUtils.isNotEmpty(userInfo.userEmail)) {
                        userPhone = userInfo.userEmail;
                    }
                }
                startActivity(new Intent(this, PersonalCenterActivity.class).putExtra("name", userPhone));
                break;
            case R.id.dev_list_scandev_ll:
                doScanQr();
                break;
            case R.id.dev_list_activity_city:
                intent = new Intent();
                intent.setClass(activity, SelectCityActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.iv_password:
                String productKey;
                int adapterStatus;
                // A single-device gateway with one of the two accepted keys uses entry 0, and any
                // gateway with two or more devices uses entry 1. Other cases return without
                // action, for example a single device with another key.
                if (lockDevInfos.size() == 1 && (lockDevInfos.get(0).getProductKey().equals("a1mnp0HNHE7") || lockDevInfos.get(0).getProductKey().equals("a1bongXu73h"))) {
                    //有一个设备
                    productKey = lockDevInfos.get(0).getProductKey();
                    adapterStatus = lockDevInfos.get(0).getStatus();
                } else if (lockDevInfos.size() > 1) {
                    productKey = lockDevInfos.get(1).getProductKey();
                    adapterStatus = lockDevInfos.get(1).getStatus();
                } else {
                    return;
                }
                // The offline hint applies only to product key "a1hYNMfvzid" with status 3;
                // getWifiLockState sets status 3 when the lock reports WifiState 1.
                if (adapterStatus == 3 && productKey.equals("a1hYNMfvzid")) {
                    Toast.makeText(this, getString(R.string.lock_dev_offline_hint), Toast.LENGTH_LONG).show();
                } else {

                    // "a1bongXu73h" opens the password list screen and every other key opens the
                    // older password screen. isWifiLock is true for one device and false for two;
                    // with three or more the extra is not set.
                    if (productKey.equals("a1bongXu73h")) {
                        Intent intent1 = new Intent(this, PasswordListActivity.class);
                        switch (lockDevInfos.size()) {
                            case 1:
                                intent1.putExtra("isWifiLock", true);
                                break;
                            case 2:
                                intent1.putExtra("isWifiLock", false);
                                break;
                        }
                        startActivityForResult(intent1, REQUEST_PS);
                    } else {
                        //老门锁密码
                        Intent intent1 = new Intent(this, OldDevPassWordActivity.class);
                        switch (lockDevInfos.size()) {
                            case 1:
                                intent1.putExtra("isWifiLock", true);
                                break;
                            case 2:
                                intent1.putExtra("isWifiLock", false);
                                break;
                        }
                        startActivityForResult(intent1, REQUEST_PS);
                    }
                }
                break;
            case R.id.iv_usermanager:
                if (lockDevInfos.size() == 0) {
                    return;
                }
                // Device selection follows the same index rule as the password button. The account
                // type is set from entry 0's owned value before either screen opens.
                if (lockDevInfos.size() == 1 && (lockDevInfos.get(0).getProductKey().equals("a1mnp0HNHE7") || lockDevInfos.get(0).getProductKey().equals("a1bongXu73h"))) {

                    productKey = lockDevInfos.get(0).getProductKey();
                    adapterStatus = lockDevInfos.get(0).getStatus();
                } else {
                    adapterStatus = lockDevInfos.get(1).getStatus();
                    productKey = lockDevInfos.get(1).getProductKey();
                }
                Bundle b = new Bundle();
                // A separate list holding the current lock devices is what goes into the bundle.
                List<CommDevInfo> lockinfos = new ArrayList<>();
                lockinfos.addAll(lockDevInfos);
                LorrevelApplication.getInstance().setAccountType(lockDevInfos.get(0).getOwned());
                b.putSerializable("lockinfos", (Serializable) lockinfos);
                // An offline "a1hYNMfvzid" lock opens the offline screen instead of user
                // management, and both screens receive the same bundle.
                if (adapterStatus == 3 && productKey.equals("a1hYNMfvzid")) {
                    intent = new Intent();
                    intent.setClass(activity, LockOffLineActivity.class);
                    intent.putExtras(b);
                    activity.startActivity(intent);
                } else {
                    intent = new Intent(this, UserManagerActivity.class);
                    intent.putExtras(b);
                    activity.startActivity(intent);
                }

                break;
            case R.id.tv_detail:
                startActivity(new Intent(this, HistoryActivity2.class));
                break;
        }
    }

    private void permissionAlert() {
        // Builds the permission dialog. Cancel only closes it; OK sends the user to the system
        // permission page through SystemCateUtil with the "sys_flyme" argument.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("startTag", 3);
        bundle.putString("titleTag", getString(R.string.dialog_permission_title));
        bundle.putString("contentTag", getString(R.string.dialog_permission_camera));
        customAlertDialog.setArguments(bundle);
        customAlertDialog.setNegativeButton(getString(R.string.dialog_cancle), null);
        customAlertDialog.setPositiveButton(getString(R.string.dialog_ok), new CustomAlertDialog.onClickListener() {
            @Override
            public void onclick(View v, String tag) {
                SystemCateUtil.gotoPermission(NewDevListActivity.this, "sys_flyme");
            }
        });
        customAlertDialog.show(this, "permission");
    }


    /**
     * Reacts only to the download-complete action. It unregisters itself and clears the field, so
     * it handles at most one completion, then asks DownloadManager for the finished file's uri
     * using the download id (-1 when the extra is missing).
     */
    class UpdateApkBroadcastReceiver extends BroadcastReceiver {
        private UpdateApkBroadcastReceiver() {
        }

        @Override
        @TargetApi(11)
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                NewDevListActivity.this.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
                long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                dManager.getUriForDownloadedFile(myDwonloadID);
            }
        }
    }

    /**
     * Requests the devices bound to the current user; AdminBiz was built with this activity as its
     * listener, so the result arrives through refreshData.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            adminBiz.requestBindDevByUser(NewDevListActivity.this);
        }
    }

    /**
     * Created in onResume for the first device-list fetch and cancelled in onPause; the lock-event
     * receiver replaces it with its own delayed-refresh timer.
     */
    Timer timer;

    @Override
    public void onModelChanged(int modelId, Object... objects) {
        // Forwards the first extra object with modelId as the message's what, so callers must pass
        // at least one object.
        mHandler.obtainMessage(modelId, objects[0]).sendToTarget();
    }

    @Override
    public void setElectric(int fullLevel) {

    }

    @Override
    public void setUserNumber(int number) {

    }

    /**
     * position indexes fisMDatas and must match the gateway adapter's order. The stored iotId is
     * saved before getWifiLockState and getInventedUser run, because both read it back from
     * SharepUtils.
     */
    @Override
    public void onItemClick(View view, int position, String messsage) {
        //清空之前数据
        gwDatas.clear();
        gwDatas.addAll(fisMDatas.get(position).getLockDevInfos());
        LogUtils.d("refreshData3", "2");
        adapter.setDatas(gwDatas);

        gwAdapter.setSelect(position);
        selectItemGwIotId = fisMDatas.get(position).getDevIotId();
        gwAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        Log.e(TAG, "onCommand:position= " + position);
        // A single sub-device with one of the two accepted keys is treated as a lock; any other
        // single device hides the lock panel, history title and detail link.
        if (fisMDatas.get(position).getLockDevInfos().size() == 1) {
            if (fisMDatas.get(position).getLockDevInfos().get(0).getProductKey().equals("a1mnp0HNHE7") || fisMDatas.get(position).getLockDevInfos().get(0).getProductKey().equals("a1bongXu73h")) {
                //一个门锁下的单个设备
                tv_ps_type.setText(getString(R.string.not_set));//一进入再获取设置状态
                iotId = fisMDatas.get(position).getLockDevInfos().get(0).getIotId();
                SharepUtils.getInstance().saveIotId(iotId);
                // lockDevInfos is emptied before the asynchronous state request and refilled right
                // after it; the request's callback updates fisMDatas and gwDatas, not this list.
                lockDevInfos.clear();

                getWifiLockState(SharepUtils.getInstance().loadIotId(), position);
                lockDevInfos.addAll(fisMDatas.get(position).getLockDevInfos());
                constraintLayout_dev.setVisibility(View.VISIBLE);

                selectLockNikeName = fisMDatas.get(position).getLockDevInfos().get(0).getNickName();
                selectLockType = fisMDatas.get(position).getLockDevInfos().get(0).getProductKey();
                //门锁昵称换位置
                selectLockNickNameTv();
                latest_record.setVisibility(View.VISIBLE);
                tv_detail.setVisibility(View.VISIBLE);
                mPresenter.queryLastTime();
                //wifi门锁
                getWifiPassword(fisMDatas.get(position).getLockDevInfos().get(0).getProductKey());
                //成员数量
                getInventedUser(SharepUtils.getInstance().loadIotId());
            } else {
                //其他非门锁设备
                constraintLayout_dev.setVisibility(View.GONE);
                latest_record.setVisibility(View.GONE);
                tv_detail.setVisibility(View.GONE);
            }
        } else {
            // With several sub-devices, entry 1 is taken as the lock, and the password state comes
            // from the presenter's temporary-password request instead of getWifiPassword.
            tv_ps_type.setText(getString(R.string.not_set));//一进入再获取设置状态
            iotId = fisMDatas.get(position).getLockDevInfos().get(1).getIotId();
            SharepUtils.getInstance().saveIotId(iotId);
            lockDevInfos.clear();
            lockDevInfos.addAll(fisMDatas.get(position).getLockDevInfos());
            constraintLayout_dev.setVisibility(View.VISIBLE);

            selectLockNikeName = fisMDatas.get(position).getLockDevInfos().get(1).getNickName();
            selectLockType = fisMDatas.get(position).getLockDevInfos().get(1).getProductKey();
            //门锁昵称换位置
            selectLockNickNameTv();
            latest_record.setVisibility(View.VISIBLE);
            tv_detail.setVisibility(View.VISIBLE);
            mPresenter.queryLastTime();

            mPresenter.getTempPassword();
            //成员数量
            getInventedUser(SharepUtils.getInstance().loadIotId());
        }
    }

    /**
     * Reads the lock's "WifiState" property. Value 0 marks entry 0 online (status 1) and value 1
     * marks it offline (status 3); any other value leaves the status as it was. finalI indexes
     * fisMDatas as it stands when the reply arrives.
     */
    private void getWifiLockState(String iotId, int finalI) {
        AdminBiz.getWifiLockState(NewDevListActivity.this, iotId, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                DevVolumeLanguageBean devVolumeLanguageBean = JSON.parseObject(response.getData().toString(), DevVolumeLanguageBean.class);
                JSONObject parse = JSON.parseObject(response.getData().toString());
                wifiState = parse.getString(WIFI_LINK_STATE);
                LogUtils.d(TAG, "onCommand:wifiState= " + wifiState);
                WifiStateBeans.WifiStateBean wifiStateBean = JSON.parseObject(wifiState, WifiStateBeans.WifiStateBean.class);
                switch (wifiStateBean.getValue()) {
                    case 0:
                        //0x00 连接 设备在线
                        fisMDatas.get(finalI).getLockDevInfos().get(0).setStatus(1);
                        break;
                    case 1:
                        fisMDatas.get(finalI).getLockDevInfos().get(0).setStatus(3);
                        break;
                }
                // The sub-device list is refilled from the updated gateway entry so the new status
                // shows; only the adapter notification is posted to the main thread.
                gwDatas.clear();
                gwDatas.addAll(fisMDatas.get(finalI).getLockDevInfos());
                adapter.setDatas(gwDatas);
                runOnUiThread(() -> {
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }

    @Override
    public void setHistory(List<HistoryBean> result) {
        mAdapter.setLastSqlLiteTime(mPresenter.getLastSqlLiteTime());
        mAdapter.setData(result);
        mAdapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();

        if (result.size() == 0) {
            tv_week.setVisibility(View.GONE);
            clNull.setVisibility(View.VISIBLE);
        } else {
            tv_week.setVisibility(View.VISIBLE);
            clNull.setVisibility(View.GONE);
        }
        if (result.size() != 0) {
            setWeekTv(0, result);
        }
        setWeekTvListener(result);
        // The banner appears only when the presenter's first network page has records and the
        // refresh asked for it. All notifications are cancelled, and the banner text is the record
        // count. The banner slides in, r hides it 1800 ms later, and the flag is reset only when
        // the banner was hidden when this ran.
        if (mPresenter.getmFirstNetHistory().size() != 0 && mPresenter.getTopNewInfoNeed()) {
            NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notifManager.cancelAll();
            tvNotify.setText("" + mPresenter.getmFirstNetHistory().size() + getString(R.string.records));
            if (tvNotify.getVisibility() != View.VISIBLE) {
                HiddenAnimUtils.newInstance(this, tvNotify, null, 30).toggle();
                mHandler.postDelayed(r, 1800);
                mPresenter.setTopNewInfoNeed(false);
            }
        }
        LogUtils.d("refreshData4", "数据刷新完成！");
    }

    @Override
    public void loadFailed(boolean needReLogin) {
        refreshLayout.finishRefresh();
        if (needReLogin) {
            new MyTask().run();
        }
    }

    /**
     * Toggles the banner a second time, hiding what setHistory showed.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            HiddenAnimUtils.newInstance(NewDevListActivity.this, tvNotify, null, 30).toggle();
        }
    };

    /**
     * The previous listener is removed first, so only one listener, bound to the newest list,
     * updates the header. The header changes when the scroll state changes, because onScrolled
     * does nothing.
     */
    private void setWeekTvListener(List<HistoryBean> infoBean) {
        if (infoBean.size() == 0) {
            return;
        }

        if (historyScrollListener != null) {
            rv_history.removeOnScrollListener(historyScrollListener);
        }
        historyScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager linearManager = recyclerView.getLayoutManager();
                if (linearManager instanceof LinearLayoutManager) {
                    int firstVisibilityPosition = ((LinearLayoutManager) linearManager).findFirstVisibleItemPosition();
                    setWeekTv(firstVisibilityPosition, infoBean);
                }

            }

        };
        rv_history.addOnScrollListener(historyScrollListener);
    }

    /**
     * Returns without change for NO_POSITION, an empty list or a position past the end. The date
     * is the part of client_date before the first space, so it must use the yyyy-MM-dd form that
     * initCurrentTime produces.
     */
    private void setWeekTv(int firstVisibilityPosition, List<HistoryBean> infoBean) {
        if (firstVisibilityPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (infoBean.size() == 0) {
            return;
        }
        if (infoBean.size() <= firstVisibilityPosition) {
            return;
        }
        String historyDateAndtime = infoBean.get(firstVisibilityPosition).getClient_date();
        String historyDate = historyDateAndtime.split(" ")[0];
        //表头的设置
        String nextTV = "";
        // Today's rows read "today" plus the weekday, yesterday's rows read "yesterday" plus the
        // weekday, and older rows show the date plus its weekday.
        if (historyDate.equals(initCurrentTime())) {
            nextTV = getString(R.string.today) + " " + getWeek(historyDate);
        } else {
            if (historyDate.equals(yesterdayCurrentTime())) {
                nextTV = getString(R.string.yesterday) + " " + getWeek(yesterdayCurrentTime());
            } else {
                nextTV = historyDate + " " + getWeek(historyDate);
            }
        }
        //表头不变时不重复设置
        if (!nextTV.equals(tv_week.getText().toString())) {
            tv_week.setText("" + nextTV);
        }
    }

    @Override
    protected void onResume() {
        // mWeather is loaded before the location timer can start the weather request that indexes
        // it. The device list is fetched after 500 ms and location starts after 1000 ms. The two
        // receivers registered here must stay paired with the unregister calls in onPause.
        super.onResume();
        // Logs the push service device id each time the screen resumes.
        com.aliyun.iot.ble.util.Log.d("LorrevelApplication", "init cloudchannel success1" + PushServiceFactory.getCloudPushService().getDeviceId());
        notificationCorner = false;
        ActivityVisible = true;
        mWeather = getResources().getStringArray(R.array.weather);
        initData();
        timer = new Timer();
        MyTask myTask = new MyTask();
        timer.schedule(myTask, 500);
        LocationOptionTimer = new Timer();
        initLocationOptionTask myTask1 = new initLocationOptionTask();
        LocationOptionTimer.schedule(myTask1, 1000);

        // The delete receiver goes through LocalBroadcastManager, so only in-process local
        // broadcasts reach it; the lock-event receiver is a normal receiver.
        manager = LocalBroadcastManager.getInstance(this);
        //注册删除设备时的广播接收器
        deleteReceiver = new DeleteDevReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorrevel.eques.ALIYUN_DELETE_DEVICE_ACTION");
        manager.registerReceiver(deleteReceiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("HijackingAlarm");
        intentFilter1.addAction("KeyDeletedNotification");
        intentFilter1.addAction("KeyAddedNotification");
        intentFilter1.addAction("DoorOpenNotification");
        intentFilter1.addAction("TamperAlarm");
        intentFilter1.addAction("TryOpenDoorAlarm");
        intentFilter1.addAction("LowElectricityAlarm");

        // From API 33 the event receiver is registered as not exported, so other apps cannot
        // deliver these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter1);
        }
    }

    private void doScanQr() {
        // Opens the QR scanner and records that a scan was started.
        QRCodeHelper.open(this);
        isScanQr = true;
    }

    /**
     * string is the "items" JSON of a downstream message. A WifiState change for the stored lock
     * records the new value and reloads the device list. A message with a "status" field reloads
     * it too. The scene name "恢复出厂设置" reloads at once, and "初始化告警" schedules a reload after 20
     * seconds.
     */
    private void stateListener(String message, String string) {
        //绑定门锁
        if (TimeUtils.isNotEmpty(string)) {
            WifiStateBeans wsb = JSON.parseObject(string, WifiStateBeans.class);
            if (wsb != null) {
                if (wsb.getWifiState() != null) {
                    //0x00 连接 设备在线
                    //0x01 断开 设备离线
                    int WifiState = wsb.getWifiState().getValue();
                    String iotID = JSON.parseObject(message).getString("iotId");
                    if (TimeUtils.isNotEmpty(SharepUtils.getInstance().loadIotId()) && SharepUtils.getInstance().loadIotId().equals(iotID)) {
                        wifiState = String.valueOf(WifiState);
                        adminBiz.requestBindDevByUser(this);
                        LogUtils.e(TAG, "获取用户所有设备1");
                    }

                }
            }
        }

        //上报设备状态 绑定门锁过程
        String sta = JSON.parseObject(message).getString("status");
        String sceneMode = JSON.parseObject(message).getString("name");


        if (TimeUtils.isNotEmpty(sta)) {
            LogUtils.e("abc", "2" + message);
            adminBiz.requestBindDevByUser(this);
        }
        //恢复出厂设置
        if (TimeUtils.isNotEmpty(sceneMode) && sceneMode.equals("恢复出厂设置")) {
            LogUtils.e("abc", "3");
            adminBiz.requestBindDevByUser(this);
        }
        if (TimeUtils.isNotEmpty(sceneMode) && sceneMode.equals("初始化告警")) {
            LogUtils.e("abc", "4");
            // Each alarm replaces GwTimer, so onPause cancels only the latest one.
            GwTimer = new Timer();
            GwTask myTask = new GwTask();
            GwTimer.schedule(myTask, 20 * 1000);
        }
    }

    /**
     * Reloads the bound-device list when GwTimer fires.
     */
    class GwTask extends TimerTask {
        @Override
        public void run() {
            adminBiz.requestBindDevByUser(NewDevListActivity.this);
        }
    }

    /**
     * 设备列表等数据的刷新回调
     */
    @Override
    public void refreshData(Object result, int tag) {
        switch (tag) {
            case 16385:
                List<UserDevInfo> das = (List<UserDevInfo>) result;
                LogUtil.d("das.size->" + (das == null ? 0 : das.size()));
                // The list is rebuilt from scratch on every delivery, each gateway copied field by
                // field into a new UserDevInfo.
                fisMDatas = new ArrayList<>();
                // With no devices, the lists and lock panel are hidden and the placeholder shown,
                // and the badge and all notifications are cleared. fisMDatas stays an empty list.
                if (das == null || das.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            no_dev_tv.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                            gwRecyclerviewgw.setVisibility(View.GONE);
                            home_noequipment.setVisibility(View.VISIBLE);
                            constraintLayout_dev.setVisibility(View.GONE);
                        }
                    });
                    //移除角标
                    ShortcutBadger.removeCount(NewDevListActivity.this);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Log.i("5200", "removeCount");
                    notificationManager.cancelAll();
                } else {
                    runOnUiThread(() -> {
                        no_dev_tv.setVisibility(View.GONE);
                        home_noequipment.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                        gwRecyclerviewgw.setVisibility(View.VISIBLE);
                    });
                    for (UserDevInfo usb : das) {
                        UserDevInfo usb1 = new UserDevInfo();
                        usb1.setGwStatus(usb.getGwStatus());
                        usb1.setProductName(usb.getProductName());
                        usb1.setProductKey(usb.getProductKey());
                        usb1.setLockDevInfos(usb.getLockDevInfos());
                        usb1.setDeviceName(usb.getDeviceName());
                        usb1.setDevIotId(usb.getDevIotId());
                        usb1.setNikeName(usb.getNikeName());
                        usb1.setOwned(usb.getOwned());
                        usb1.setGmtModified(usb.getGmtModified());
                        fisMDatas.add(usb1);
                    }

                    // GwDevOrder fixes the display order that adapter positions and the selection
                    // index refer to.
                    Collections.sort(fisMDatas, new GwDevOrder());
                    if (fisMDatas.size() > 0) {
                        // Any gateway with more than one sub-device keeps the badge and
                        // notifications; otherwise the code below clears both.
                        for (int i = 0; i < fisMDatas.size(); i++) {
                            if (fisMDatas.get(i).getLockDevInfos().size() > 1) {
                                notificationCorner = true;
                            }
                        }

                    }


                    if (!notificationCorner) {
                        //移除角标
                        ShortcutBadger.removeCount(NewDevListActivity.this);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //找到之前选中的网关，没有则取第一个
                            int iii = 0;
                            // The last gateway whose iotId equals selectItemGwIotId is selected,
                            // or index 0 when none does. Example: a kept gateway at index 2 gives
                            // 2; after that gateway is removed, selection falls back to 0.
                            for (int i = 0; i < fisMDatas.size(); i++) {
                                if (fisMDatas.get(i).getDevIotId().equals(selectItemGwIotId)) {
                                    iii = i;
                                }
                            }
                            // The lock is chosen with the same rule as onItemClick: entry 0 for a
                            // single device with an accepted key, entry 1 when there are several.
                            // A single device with any other key only hides the lock panel.
                            if (fisMDatas.get(iii).getLockDevInfos().size() == 1) {
                                //一个门锁下的单个设备
                                if (fisMDatas.get(iii).getLockDevInfos().get(0).getProductKey().equals("a1mnp0HNHE7") || fisMDatas.get(iii).getLockDevInfos().get(0).getProductKey().equals("a1bongXu73h")) {
                                    constraintLayout_dev.setVisibility(View.VISIBLE);
                                    constraintLayout.setVisibility(View.VISIBLE);
                                    latest_record.setVisibility(View.VISIBLE);
                                    tv_detail.setVisibility(View.VISIBLE);
                                    selectLockNikeName = fisMDatas.get(iii).getLockDevInfos().get(0).getNickName();
                                    selectLockType = fisMDatas.get(iii).getLockDevInfos().get(0).getProductKey();
                                    //门锁昵称换位置
                                    selectLockNickNameTv();
                                    // The lock iotId is saved before the member-count and state
                                    // requests that read it, and before iotId is set from it.
                                    SharepUtils.getInstance().saveIotId(fisMDatas.get(iii).getLockDevInfos().get(0).getIotId());
                                    //成员数量
                                    getInventedUser(SharepUtils.getInstance().loadIotId());
                                    iotId = SharepUtils.getInstance().loadIotId();
                                    lockDevInfos.clear();
                                    lockDevInfos.addAll(fisMDatas.get(iii).getLockDevInfos());
                                    tv_ps_type.setText(getString(R.string.not_set));//一进入再获取设置状态
                                    //wifi门锁
                                    getWifiPassword(fisMDatas.get(iii).getLockDevInfos().get(0).getProductKey());
                                    getWifiLockState(SharepUtils.getInstance().loadIotId(), iii);
                                    mPresenter.queryLastTime();
                                } else {
                                    constraintLayout_dev.setVisibility(View.GONE);
                                }
                            } else {
                                ShortcutBadger.removeCount(NewDevListActivity.this);
                                constraintLayout_dev.setVisibility(View.VISIBLE);
                                constraintLayout.setVisibility(View.VISIBLE);
                                latest_record.setVisibility(View.VISIBLE);
                                tv_detail.setVisibility(View.VISIBLE);
                                selectLockNikeName = fisMDatas.get(iii).getLockDevInfos().get(1).getNickName();
                                selectLockType = fisMDatas.get(iii).getLockDevInfos().get(1).getProductKey();
                                //门锁昵称换位置
                                selectLockNickNameTv();
                                SharepUtils.getInstance().saveIotId(fisMDatas.get(iii).getLockDevInfos().get(1).getIotId());
                                //成员数量
                                getInventedUser(SharepUtils.getInstance().loadIotId());
                                iotId = SharepUtils.getInstance().loadIotId();
                                lockDevInfos.clear();
                                lockDevInfos.addAll(fisMDatas.get(iii).getLockDevInfos());
                                //获取设备的临时密码
                                mPresenter.getTempPassword();
                                mPresenter.queryLastTime();
                            }
                            //网关的刷新数据
                            gwAdapter.setDatas(fisMDatas);
                            //子设备的刷新数据
                            gwDatas.clear();
                            gwDatas.addAll(fisMDatas.get(iii).getLockDevInfos());
                            adapter.setDatas(gwDatas);
                            //刷新布局
                            gwAdapter.setSelect(iii);
                            adapter.notifyDataSetChanged();
                            gwAdapter.notifyDataSetChanged();
                            if (fisMDatas.size() > 0) {
                                // The guide dialog from guideDialog2 is closed once gateways
                                // exist.
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                if (upgradeDialog != null) {
                                    upgradeDialog.isShowing();
                                }
                            }
                        }
                    });
                    // Reset right after the UI work is posted, so the next refresh decides the
                    // badge from its own list.
                    notificationCorner = false;
                }
                break;
            case 16387:
                String shareInfo = (String) result;
                Intent intent = new Intent(this, ShareDevActivity.class).putExtra("shareInfo", shareInfo);
                startActivity(intent);
                break;
            case 16388:
                adminBiz.requestBindDevByUser(this);
                break;
            default:
                break;
        }
    }

    /**
     * With no nickname, a default name is chosen from the product key: one text for the two
     * accepted keys, another for the rest. selectLockType must be set before this runs. The
     * result, followed by the latest-record label, becomes the history title.
     */
    private void selectLockNickNameTv() {
        if (!TimeUtils.isNotEmpty(selectLockNikeName)) {
            if (selectLockType.equals("a1mnp0HNHE7") || selectLockType.equals("a1bongXu73h")) {
                selectLockNikeName = getString(R.string.hutlonwifilock);
            } else {
                selectLockNikeName = getString(R.string.hutlonzigbeelock);
            }
        }
        String s = selectLockNikeName + " " + getString(R.string.lock_home_new_record);
        latest_record.setText(s);
    }

    /**
     * 扫描绑定门锁
     */
    private void LockBindGuide() {
        // Shows the binding guide once: the "guide"/"lock" preference goes from "0" to "1" before
        // the dialog opens.
        if (((String) SPUtils.get(this, "guide", "lock", "0")).equals("0")) {
            SPUtils.put(this, "guide", "lock", "1");
            guideDialog1();
        }
    }

    private void guideDialog1() {
        // The dialog here is a local variable, separate from the dialog field, and all three
        // buttons only dismiss it. The window is shifted by x -230 and y -40 pixels and cannot be
        // closed by back or by touching outside.
        View mView = activity.getLayoutInflater().inflate(R.layout.guide_bind_dialog1, null);
        //确定按钮
        ImageView btn_comfirm = (ImageView) mView.findViewById(R.id.next);
        //取消按钮
        ImageView btn_cancel = (ImageView) mView.findViewById(R.id.cancel);
        //关闭
        ImageView cancel_x = (ImageView) mView.findViewById(R.id.cancel_x);
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        //监听事件
        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancel_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(mView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = -230;
        layoutParams.y = -40;
        dialogWindow.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void guideDialog2() {
        // Stored in the dialog field so that refreshData can dismiss it; it sits at the bottom of
        // the screen and both buttons only close it.
        View mView = activity.getLayoutInflater().inflate(R.layout.guide_bind_dialog2, null);
        //确定按钮
        ImageView btn_comfirm = (ImageView) mView.findViewById(R.id.i_known);
        //取消按钮
        ImageView btn_cancel = (ImageView) mView.findViewById(R.id.cancel);
        dialog = new Dialog(activity, R.style.MyDialog);
        //监听事件
        btn_comfirm.setOnClickListener(v -> dialog.dismiss());
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.setCancelable(false);
        dialog.setContentView(mView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to exit, and returning false leaves the key unconsumed, so the
        // superclass handler never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    DeleteDevReceiver deleteReceiver;

    @Override
    protected void onDestroy() {
        // Removes the downstream listener registered in setListener and stops the location client
        // if one was started.
        super.onDestroy();
        MobileChannel.getInstance().unRegisterDownstreamListener(downstreamListener);
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @TargetApi(21)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView(Bundle bundle) {
        clNull = (ConstraintLayout) findViewById(R.id.cl_null);
        adminBiz = new AdminBiz(this, this);
        addDevice = (ImageView) findViewById(R.id.add_device);
        devMyHome = (LinearLayout) findViewById(R.id.dev_list_my);
        tv_ps_type = (TextView) findViewById(R.id.tv_ps_type);
        tv_user_number = (TextView) findViewById(R.id.tv_user_number);
        tvNotify = (TextView) findViewById(R.id.tv_notify);
        tv_detail = (TextView) findViewById(R.id.tv_detail);

        iv_usermanager = (ImageView) findViewById(R.id.iv_usermanager);
        iv_password = (ImageView) findViewById(R.id.iv_password);
        latest_record = (TextView) findViewById(R.id.latest_record);
        mHomeName = (TextView) findViewById(R.id.my_home_name);
        llBg = (ConstraintLayout) findViewById(R.id.ll_bg);
        tv_week = (TextView) findViewById(R.id.tv_week);
        no_dev_tv = (TextView) findViewById(R.id.no_dev_tv);
        //天气添加
        mCityTv = (TextView) findViewById(R.id.dev_list_activity_city);
        mTemTv = (TextView) findViewById(R.id.dev_list_activity_wd);
        mOutDoorTv = (TextView) findViewById(R.id.dev_list_activity_outdoor);
        mWeaTv = (TextView) findViewById(R.id.dev_list_activity_wea);
        //无网关
        home_noequipment = (ImageView) findViewById(R.id.home_noequipment);
        // 有网关
        constraintLayout_dev = (ConstraintLayout) findViewById(R.id.constraintLayout_dev);
        constraintLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);


        recyclerview = (RecyclerView) findViewById(R.id.device_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scanDevLL = (ImageView) findViewById(R.id.dev_list_scandev_ll);
        adapter = new RecyclerviewDevListAdapter(this, activity, this);
        adapter.setHasStableIds(true);
        recyclerview.setAdapter(adapter);


        //其它的操作
        addDevice.setOnClickListener(this);
        scanDevLL.setOnClickListener(this);
        devMyHome.setOnClickListener(this);
        mCityTv.setOnClickListener(this);
        tv_detail.setOnClickListener(this);

        gwRecyclerviewgw = (RecyclerView) findViewById(R.id.gw_device_list);
        LinearLayoutManager gwlinearLayoutManager = new LinearLayoutManager(this);
        gwlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        gwRecyclerviewgw.setLayoutManager(gwlinearLayoutManager);
        gwAdapter = new RecyclerviewGwListAdapter(this, activity, this);

        gwAdapter.setHasStableIds(true);
        gwRecyclerviewgw.setAdapter(gwAdapter);

        //下拉刷新
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Gateway taps reach onItemClick with the adapter position, which indexes fisMDatas.
        gwAdapter
                .setOnItemClickListener(this);
        refreshLayout.setEnableLoadMore(false);
        //历史列表
        mAdapter = new DevHomeHistoryAdapter(this);
        rv_history = (RecyclerView) findViewById(R.id.rv_history);
        rv_history.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_history.setAdapter(mAdapter);

        iv_usermanager.setOnClickListener(this);
        iv_password.setOnClickListener(this);

        historyAdapterResult();

        PushManager.getInstance().bindUser();
    }


    /**
     * Today as yyyy-MM-dd, using the shared format field, so it compares directly with the date
     * part of a history row.
     */
    private String initCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }


    /**
     * Shared date-only format used by initCurrentTime, yesterdayCurrentTime and getWeek.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    private String yesterdayCurrentTime() {
        //昨天
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls over month and year boundaries when subtracting the day.
        calendar.add(Calendar.DATE, -1);    //得到前一天
        java.util.Date date = calendar.getTime();
        return format.format(date);
    }

    /**
     * "EEEE" yields the full weekday name in the device's default locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("EEEE");

    /**
     * Parses a yyyy-MM-dd date with the shared format and returns its weekday name; a parse
     * failure is only printed.
     */
    public String getWeek(String pTime) {


        Date tmpDate = null;
        try {
            tmpDate = format.parse(pTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(tmpDate);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void historyAdapterResult() {
        LogUtils.d("refreshData3", "4");
        //监听下拉刷新回调
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                LogUtils.d("refreshData4", "listview刷新数据");
                mPresenter.queryLastTime();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            }
        });

        DevStickySectionDecoration.GroupInfoCallback groupCallback = new DevStickySectionDecoration.GroupInfoCallback() {

            /** 获取每个position对应的组名称 */
            @Override
            public GroupInfo getGroupInfo(int realPosition) {
                try {
                    GroupInfo groupInfo = new GroupInfo(mAdapter.getData().get(realPosition).getClient_date().split(" ")[0] + "");
                    if (realPosition == 0) {
                        groupInfo.setPosition(0);
                        if (mAdapter.getData().size() > realPosition + 1) {
                            if (!mAdapter.getData().get(realPosition).getClient_date().split(" ")[0].equals(mAdapter.getData().get(realPosition + 1).getClient_date().split(" ")[0])) {
                                groupInfo.setLastViewInGroup(true);
                            } else {
                                groupInfo.setLastViewInGroup(false);
                            }
                        }
                    } else {
                        if (!mAdapter.getData().get(realPosition).getClient_date().split(" ")[0].equals(mAdapter.getData().get(realPosition - 1).getClient_date().split(" ")[0])) {
                            groupInfo.setPosition(0);
                        } else {
                            groupInfo.setPosition(1);
                        }
                        if (mAdapter.getData().size() > realPosition + 1) {
                            if (!mAdapter.getData().get(realPosition).getClient_date().split(" ")[0].equals(mAdapter.getData().get(realPosition + 1).getClient_date().split(" ")[0])) {
                                groupInfo.setLastViewInGroup(true);
                            } else {
                                groupInfo.setLastViewInGroup(false);
                            }
                        }

                    }

                    return groupInfo;
                } catch (Exception e) {

                    return null;
                }

            }
        };

        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.home_divider);
        rv_history.addItemDecoration(new DevStickySectionDecoration(this, groupCallback, dividerDrawable));

    }

    @Override
    protected void onPause() {
        // Undoes the registrations made in onResume and cancels the refresh timer. cityTimer and
        // GwTimer are cancelled and cleared, which drops pending city and reload tasks.
        super.onPause();
        manager.unregisterReceiver(deleteReceiver);
        unregisterReceiver(receiver);
        timer.cancel();
        ActivityVisible = false;
        if (cityTimer != null) {
            cityTimer.cancel();
            cityTimer = null;
        }
        if (GwTimer != null) {
            GwTimer.cancel();
            GwTimer = null;
        }
    }

    /**
     * If any of the five permissions is missing, all five are requested and the result comes to
     * onRequestPermissionsResult; otherwise the version check and location start at once. CityTask
     * calls this from its Timer thread.
     */
    public void showContacts() {
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
            // 没有获得授权，申请授权
            runOnUiThread(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                }
            });
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            }, BAIDU_READ_PHONE_STATE);
        } else {
            initController();
            initLocationOption();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Only the first result, coarse location, decides whether the version check and
                // location start; the other four are not checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initController();
                    initLocationOption();
                } else {
                    Toast.makeText(NewDevListActivity.this, getString(R.string.camera_permmision_denied_dingwei), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 按 主.次.修订 比较本地版本与服务器版本
     */
    public static boolean isNeedUpdate(String localVersion, String serverVersion) {
        int firstLocalDigit = 0;
        int secondLocalDigit = 0;
        int thirdLocalDigit = 0;
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        String[] versionArray = localVersion.split("\\.");//注意此处为正则匹配，不能用.;
        for (int i = 0; i < versionArray.length; i++) {
            if (i == 0) {//只取第一位
                firstLocalDigit = Integer.parseInt(versionArray[0]);
            } else if (i == 1) {//只取第二位
                secondLocalDigit = Integer.parseInt(versionArray[1]);
            } else if (i == 2) {//只取第三位
                thirdLocalDigit = Integer.parseInt(versionArray[2]);
            }
        }

        int firstServerDigit = 0;
        int secondServerDigit = 0;
        int thirdServerDigit = 0;
        String[] versionArray2 = serverVersion.split("\\.");//注意此处为正则匹配，不能用.;
        for (int i = 0; i < versionArray2.length; i++) {
            if (i == 0) {//只取第一位
                firstServerDigit = Integer.parseInt(versionArray2[0]);
                Log.v("520", "firstServerDigit" + firstServerDigit);
            } else if (i == 1) {//只取第二位
                secondServerDigit = Integer.parseInt(versionArray2[1]);
            } else if (i == 2) {//只取第三位
                thirdServerDigit = Integer.parseInt(versionArray2[2]);
            }
        }

        if (firstLocalDigit < firstServerDigit) {
            return true;
        } else if (firstLocalDigit == firstServerDigit) {
            if (secondLocalDigit < secondServerDigit) {
                return true;
            } else if (secondLocalDigit == secondServerDigit) {
                if (thirdLocalDigit < thirdServerDigit) {
                    return true;
                }
            }
        }


        return false;
    }

    private void updateResult(VersionBean versionBean, boolean isNeedUpdate, SharedPreferences sharedPreferences) {
        if (isNeedUpdate) {
            // Type 0 shows nothing, type 1 is an optional update that can be postponed, and type 2
            // is forced; other values are ignored. The type text must parse as an integer.
            int type = Integer.valueOf(versionBean.getType());
            switch (type) {
                case 0:
                    break;
                case 1:
                    //1:可更新，需要提示用户
                    String versionTime = sharedPreferences.getString("versionTime", "");
                    Log.e("5203", "稍后提醒的记录时间===" + versionTime);
                    //判断指定版本多少天内不提醒
                    if (!versionTime.equals("")) {
                        //时间差
                        long timeInterval = System.currentTimeMillis() - Long.valueOf(versionTime);
                        Log.e("5203", "保存的时间差===" + timeInterval);
                        //3天=3*24*3600*1000=259200000
                        if (timeInterval < 259200000l) {
                            //空闲 不做提示
                            break;
                        }
                    }

                    //弹窗:稍后提醒,立即更新,不在提醒
                    showUpgradeAlertDialog(versionBean);
                    break;
                case 2:
                    //2:强制更新
                    showForUpgradeAlertDialog(versionBean);
                    break;

            }
        }

    }

    /**
     * Cancelled and cleared in onPause, so a city task still pending then never runs.
     */
    Timer cityTimer;

    private void cityTimer() {
        // After 500 ms, CityTask decides between asking for permissions and starting the version
        // check and location directly.
        cityTimer = new Timer();
        CityTask myTask1 = new CityTask();
        cityTimer.schedule(myTask1, 500);
    }

    /**
     * 非强制更新提示
     */
    private void showUpgradeAlertDialog(final VersionBean versionBean) {
        // Semicolons in the update notes become line breaks. The button ids do not match what they
        // do: the "start" button postpones for three days by saving the current time, "wait" saves
        // this version as ignored, and "noshow" starts the download through UpdateService.
        String content = versionBean.getUpdateContent();
        content = content.replaceAll(";", "\n");
        View view = LayoutInflater.from(this).inflate(R.layout.pop_version_upgrade_alert, null, false);

        // 设置base
        upgradeDialog = CustomSlidDialog.upgradePromptDialog(this);
        upgradeDialog.setButtonTextColor(Color.BLACK);
        upgradeDialog.setItemTextColor(Color.BLACK);
        // Dialog height is five rows of 65 dp, converted to pixels.
        upgradeDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 65f) * 5);
        upgradeDialog.setTitle(getString(R.string.smart_config_mode_change));
        upgradeDialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tx_upgrade_alert_tips)).setText(content);
        view.findViewById(R.id.btn_upgrade_alert_start).setOnClickListener(view1 -> {
            // 稍后提醒 3天内不再提醒
            SharedPreferences.Editor editor = getSharedPreferences("versionInfo", Context.MODE_PRIVATE).edit();
            Log.e("5202", "系统当前时间" + String.valueOf(System.currentTimeMillis()));
            editor.putString("versionTime", String.valueOf(System.currentTimeMillis()));
            editor.commit();
            upgradeDialog.dismiss();
        });
        view.findViewById(R.id.btn_upgrade_alert_wait).setOnClickListener(view12 -> {
            upgradeDialog.dismiss();
            //忽略此版本
            SharedPreferences.Editor editor = getSharedPreferences("versionInfo", Context.MODE_PRIVATE).edit();
            editor.putString("versionCode", versionBean.getVerCode());
            editor.commit();
        });
        view.findViewById(R.id.btn_upgrade_alert_noshow).setOnClickListener(view13 -> {
            UpdateService.Builder.create(versionBean.getUpdateUrl())
                    .setStoreDir(versionBean.getVerName())
                    .setDownloadSuccessNotificationFlag(Notification.DEFAULT_ALL)
                    .setDownloadErrorNotificationFlag(Notification.DEFAULT_ALL)
                    .build(getApplicationContext());
            upgradeDialog.dismiss();
        });
        upgradeDialog.show();
    }

    private void showForUpgradeAlertDialog(final VersionBean versionBean) {
        // Same layout as the optional prompt, but the postpone and ignore buttons are hidden. The
        // download button never dismisses the dialog; it starts the download once, guarded by
        // isUpdate, and shows the download hint on every tap.
        String content = versionBean.getUpdateContent();
        content = content.replaceAll(";", "\n");
        View view = LayoutInflater.from(this).inflate(R.layout.pop_version_upgrade_alert, null, false);

        // 设置base
        upgradeDialog = CustomSlidDialog.upgradePromptDialog(this);
        upgradeDialog.setButtonTextColor(Color.BLACK);
        upgradeDialog.setItemTextColor(Color.BLACK);
        upgradeDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 65f) * 5);
        upgradeDialog.setTitle(getString(R.string.smart_config_mode_change));
        upgradeDialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tx_upgrade_alert_tips)).setText(content);
        view.findViewById(R.id.btn_upgrade_alert_start).setVisibility(View.GONE);
        view.findViewById(R.id.btn_upgrade_alert_wait).setVisibility(View.GONE);
        view.findViewById(R.id.btn_upgrade_alert_noshow).setOnClickListener(view13 -> {
            if (!isUpdate) {
                UpdateService.Builder.create(versionBean.getUpdateUrl())
                        .setStoreDir(versionBean.getVerName())
                        .setDownloadSuccessNotificationFlag(Notification.DEFAULT_ALL)
                        .setDownloadErrorNotificationFlag(Notification.DEFAULT_ALL)
                        .build(getApplicationContext());
                isUpdate = true;
            }
            Toast.makeText(this, getString(R.string.download_tip), Toast.LENGTH_SHORT).show();

        });
        upgradeDialog.show();
    }

    public void getTempPassword(String iotId) {
        // Sends the temporary-password request for the given iotId; both callbacks are empty.
        AdminBiz.getTempPassword(this, iotId, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }

            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {

            }
        });
    }

    private void getInventedUser(String iotId) {
        // On code 200 the returned members are parsed, and their count is shown on the main thread
        // with the member label; failures leave the text as it was.
        AdminBiz.getInventedUserList(this, iotId, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                if (response.getCode() == 200) {
                    List<InventedUser> userlist = JSON.parseArray(response.getData().toString(), InventedUser.class);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_user_number.setVisibility(View.VISIBLE);
                            tv_user_number.setText(userlist.size() + " " + getResources().getString(R.string.home_text_user_number));
                        }
                    });
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }


    private void updatePs(String message) {
        // passWordBean is updated before the iotId check, so messages from other devices replace
        // it too. Start, end and now are compared to the minute by cutting the dates to 16
        // characters.
        DownStreamPsBean downStreamPsBean = JSON.parseObject(message, DownStreamPsBean.class);
        passWordBean = downStreamPsBean.getValue();
        if (!downStreamPsBean.getIotId().equals(iotId)) {
            return;
        }
        String startTime = passWordBean.getStartDate().substring(0, 16);
        String endTime = passWordBean.getEndDate().substring(0, 16);
        String initCurrentTime = getCurrentTime();
        // In force when start <= now <= end. A start still ahead shows "has been set", and an
        // expired password shows "not set". Example: start 10:00, end 12:00 and now 11:00 gives in
        // force; now 12:01 gives not set.
        if (getTimeCompareSize(startTime, initCurrentTime) && getTimeCompareSize(initCurrentTime, endTime)) {
            tv_ps_type.setText(getString(R.string.in_force));
        } else {
            if (!getTimeCompareSize(startTime, initCurrentTime)) {
                tv_ps_type.setText(getString(R.string.has_been_set));
            } else {
                tv_ps_type.setText(getString(R.string.home_ps_no_set));
            }
        }
    }

    /**
     * Product key "a1bongXu73h" reads the password list over HTTP for the stored lock and returns;
     * every other key reads the OTP device property and derives the state from the first OTP
     * entry.
     */
    private void getWifiPassword(String productKey) {
        //新版
        if (productKey.equals("a1bongXu73h")) {
            HttpManage.getInstance().getPasswordList(SharepUtils.getInstance().loadIotId(), new HttpManage.ResultCallback<String>() {
                @Override
                public void onError(Header[] e, HttpManage.Error error) {
                    Toast.makeText(NewDevListActivity.this, getString(R.string.phone_network_tip), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    // Also ends any running pull-to-refresh spinner once the list has arrived.
                    refreshLayout.finishRefresh();
                    Log.d("cjh", "getPasswordList->" + response);
                    BaseEntity<PasswordListItemBean> entity = new Gson().fromJson(response, new TypeToken<BaseEntity<PasswordListItemBean>>() {
                    }.getType());
                    if (entity.getCode() == 200) {
                        List<PasswordListItemBean.Data> data = entity.getData().getData();
                        boolean isActionSuccess = false;
                        // One entry with status 1 is enough to show "in force"; otherwise "not
                        // set". Nothing changes when the response code is not 200.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getStatus() == 1/*有效的密码*/) {
                                isActionSuccess = true;
                                break;
                            }
                        }

                        if (isActionSuccess) {

                            tv_ps_type.setText(getString(R.string.in_force));
                        } else {
                            tv_ps_type.setText(getString(R.string.home_ps_no_set));
                        }
                    }
                }
            });
            return;
        }


        LockBiz.getDeviceAttribut(this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                // The "OTP" property is parsed here on the callback thread; the views are updated
                // on the main thread.
                String s = JSON.parseObject(String.valueOf(response.getData())).getString("OTP");
                //门锁的密码相关信息
                WifiLockOtpBean wifiLockOtpBean = JSON.parseObject(s, WifiLockOtpBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "ALiHttpSuccess: " + response.getData().toString());
                            // The first OTP entry supplies the code, start and end (converted to
                            // date text from integer values), valid count and key id. A missing
                            // entry or a bad number is caught and shows "not set".
                            wifiPassWordBean = new PassWordBean();
                            wifiPassWordBean.setOTP(wifiLockOtpBean.getValue().get(0).getRD());
                            wifiPassWordBean.setStartDate(ConvertUtil.longToDateString(Integer.parseInt(wifiLockOtpBean.getValue().get(0).getSD())));
                            wifiPassWordBean.setEndDate(ConvertUtil.longToDateString(Integer.parseInt(wifiLockOtpBean.getValue().get(0).getED())));
                            wifiPassWordBean.setValidCount(wifiLockOtpBean.getValue().get(0).getVC());
                            wifiPassWordBean.setKeyID(wifiLockOtpBean.getValue().get(0).getKD());
                            // "Not set" is shown when TimeUtils.compareTime returns true for the
                            // end date against now, or when no uses remain.
                            if (TimeUtils.compareTime(wifiPassWordBean.getEndDate(), TimeUtils.initCurrentTime()) || wifiPassWordBean.getValidCount() == 0) {
                                tv_ps_type.setText(getString(R.string.home_ps_no_set));
                                return;
                            }

                            // Results 1 and 2 mean the password has started, 3 means it has not
                            // started yet, and 0 (unparseable dates) leaves the text unchanged.
                            switch (lessTime(wifiPassWordBean)) {
                                case 1:
                                case 2:
                                    tv_ps_type.setText(getString(R.string.in_force));
                                    break;
                                case 3:
                                    tv_ps_type.setText(getString(R.string.has_been_set));
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            tv_ps_type.setText(getString(R.string.home_ps_no_set));
                            Log.e(TAG, "successWifiOTP: 临时密码数据格式不对了" + e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }

    /**
     * 1:已生效且一小时内到期 2:已生效 3:未到开始时间 0:解析失败
     */
    public int lessTime(PassWordBean passWordBean) {
        // Example: start 09:00, end 10:30 and now 10:00 means it has started and ends within 60
        // minutes, so 1; with end 12:00 the result is 2. Parsing uses minute precision, so the
        // dates must be in yyyy-MM-dd HH:mm form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar ee = Calendar.getInstance();
        try {
            Date late = format.parse(passWordBean.getEndDate());
            Date early2 = format.parse(passWordBean.getStartDate());
            long early3 = early2.getTime();
            //已到开始时间
            if (early3 <= ee.getTimeInMillis()) {
                //一小时内到期
                if (late.getTime() - ee.getTimeInMillis() < 60 * 60 * 1000) {
                    return 1;
                }
                return 2;
            } else {
                return 3;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * early 不早于 late 时返回 true
     */
    public boolean getTimeCompareSize(String late, String early) {
        // Both arguments must use the yyyy-MM-dd HH:mm form and are compared to the minute.
        // Example: equal times give true, and early one minute before late gives false. Any parse
        // failure is logged and gives false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date1 = format.parse(late);
            Date date2 = format.parse(early);
            if (date2.getTime() < date1.getTime()) {
                return false;
            } else if (date2.getTime() == date1.getTime()) {
                return true;
            } else if (date2.getTime() > date1.getTime()) {
                return true;
            }
        } catch (Exception e) {
            Log.d("Exception", "getTimeCompareSize: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return false;
    }

    private String getCurrentTime() {
        // Formats now to the minute, matching the 16-character times that updatePs compares
        // against it.
        long timeMillis = System.currentTimeMillis();
        Date date = new Date(timeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Skips starting location while an upgrade prompt is on screen; it runs on the Timer's thread.
     */
    class initLocationOptionTask extends TimerTask {
        @Override
        public void run() {
            if (upgradeDialog != null) {
                if (upgradeDialog.isShowing()) {
                    return;
                }
            }
            initLocationOption();

        }
    }

    class CityTask extends TimerTask {
        @Override
        public void run() {

            // From API 23 permissions are checked at run time through showContacts; older versions
            // start the version check and location straight away.
            if (Build.VERSION.SDK_INT >= 23) {
                showContacts();
            } else {
                initController();
                initLocationOption();
            }
        }
    }

    private void initLocationOption() {
        //定位服务的客户端
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());
        locationClient.requestLocation();
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//可选，默认false,设置是否需要地址信息，默认不需要
        locationClient.setLocOption(option);
        LocationClientOption locationOption = new LocationClientOption();

        //注册监听函数
        MyLocationListener myLocationListener = new MyLocationListener();
        // Each call registers a fresh listener on the new client, and location results reach
        // MyLocationListener.
        locationClient.registerLocationListener(myLocationListener);

        //设置定位模式：高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型
        locationOption.setCoorType("gcj02");

        //设置发起定位请求的间隔，单位ms
        locationOption.setScanSpan(1000);
        locationOption.setIsNeedAddress(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setNeedDeviceDirect(false);
        locationOption.setLocationNotify(true);
        locationOption.setIgnoreKillProcess(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.SetIgnoreCacheException(false);
        locationOption.setOpenGps(true);
        locationOption.setIsNeedAltitude(false);

        //设置打开自动回调位置模式
        locationOption.setOpenAutoNotifyMode();
        locationOption.setOpenAutoNotifyMode(3000, 1, 1);

        //开启定位
        locationClient.start();
    }

    LocationClient locationClient;

    /**
     * 实现定位回调
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            //获取地址相关的信息
            location.getAddrStr();
            //国家信息
            location.getCountry();
            //获取省份信息
            String province = location.getProvince();
            AreaName = province;
            //获取城市信息
            final String cityName = location.getCity();
            //获取区县信息
            location.getDistrict();
            //获取街道信息
            location.getStreet();
            new Thread() {
                @Override
                public void run() {
                    String mCity = "";
                    if (LorrevelApplication.getInstance().getCityBean() != null) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCityTv.setText(LorrevelApplication.getInstance().getCityBean().getName());

                            }
                        });
                        getWeatherSk(LorrevelApplication.getInstance().getCityBean().getName());
                        return;
                    } else if (!TimeUtils.isNotEmpty(cityName)) {
                        String city = (String) SPUtils.get(NewDevListActivity.this, "Weather", "city", "深圳");
                        getWeatherSk(city);
                        return;
                    }


                    // The last character is cut only when "市" occurs in the name, so a name ending
                    // in "市" loses that suffix. A name without it leaves mCity empty, and then no
                    // city is saved and no weather is requested.
                    if (cityName.indexOf("市") != -1) {
                        mCity = cityName.substring(0, cityName.length() - 1);
                    }

                    Log.i(TAG, "cityCode-===" + mCity);
                    if (TimeUtils.isNotEmpty(mCity)) {
                        // The trimmed name becomes the saved fallback city and the application's
                        // current city, so later callbacks take the first branch above.
                        SPUtils.put(NewDevListActivity.this, "Weather", "city", mCity);
                        CityBean cityBean = new CityBean();
                        cityBean.setName(mCity);
                        LorrevelApplication.getInstance().setCurrentBean(cityBean);
                        getWeatherSk(mCity);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The label shows province and raw city name joined by a dot,
                            // including any "市" suffix.
                            mCityTv.setText(AreaName + "." + cityName);

                        }
                    });
                }

            }.start();

        }
    }

    /** The weather server asked for the header's weather. */
    public static String weatherHost = "http://cloud.lockhome.example:3001";

    /**
     * The city name is appended to weatherHost as a query parameter, and the request runs
     * asynchronously. Any exception while reading or parsing the reply is swallowed.
     */
    private void getWeatherSk(String city) {
        OkHttpClient client;
        final String url = weatherHost + "/watter?city=" + city;

        client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String s = response.body().string();
                    final WeatherInfoBean weatherInfoBean = JSON.parseObject(s, WeatherInfoBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only status 200 with at least one entry updates the views. With
                            // several entries, every entry whose province equals AreaName is
                            // applied in turn, so the last match is what remains shown.
                            if (weatherInfoBean.getStatus() == 200) {
                                if (weatherInfoBean.getData() == null) {
                                    return;
                                }
                                if (weatherInfoBean.getData().size() == 0) {
                                    return;
                                }
                                if (weatherInfoBean.getData().size() == 1) {
                                    weatherResult(weatherInfoBean, 0);
                                } else {
                                    for (int i = 0; i < weatherInfoBean.getData().size(); i++) {
                                        if (weatherInfoBean.getData().get(i).getCityInfo().getProvince().equals(AreaName)) {
                                            weatherResult(weatherInfoBean, i);
                                        }
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        });
    }

    private void weatherResult(WeatherInfoBean weatherInfoBean, int index) {

        // The pattern has no decimals, so the temperature is rounded to a whole number; for
        // example 23.6 becomes "24". A temperature that formats as "9999" is not shown.
        DecimalFormat df = new DecimalFormat("######0");
        String temperature = df.format(weatherInfoBean.getData().get(index).getWeather().getTemperature());
        if (!temperature.equals("9999")) {
            mTemTv.setText(df.format(weatherInfoBean.getData().get(index).getWeather().getTemperature()) + "°");

        }
        // An index inside the weather array is shown and cached under "DayImg". When it equals X9,
        // the cached text is shown unless the cache still holds its default "0".
        if (weatherInfoBean.getData().get(index).getWeather().getToday().getDayImg() < mWeather.length) {
            mWeaTv.setText("" + mWeather[weatherInfoBean.getData().get(index).getWeather().getToday().getDayImg()]);
            SPUtils.put(this, "Weather", "DayImg", mWeather[weatherInfoBean.getData().get(index).getWeather().getToday().getDayImg()]);
        } else {
            //9999无数据
            if (weatherInfoBean.getData().get(index).getWeather().getToday().getDayImg() == X9) {
                String dayMg = (String) SPUtils.get(this, "Weather", "DayImg", "0");
                if (!dayMg.equals("0")) {
                    mWeaTv.setText("" + dayMg);
                }
            }
        }
        // When the maximum equals X9, the cached maximum is shown, or "*" when nothing is cached;
        // only the minimum is cached, and the method returns early. Otherwise both values are
        // shown and cached.
        if (weatherInfoBean.getData().get(index).getWeather().getToday().getMaxTemp() == X9) {
            int maxtemp = (int) SPUtils.get(this, "Weather", "MaxTemp", 0);
            if (maxtemp == 0) {
                mOutDoorTv.setText(weatherInfoBean.getData().get(index).getWeather().getToday().getMinTemp() + "/" + String.valueOf("*") + "°C");
            } else if (maxtemp != 0) {
                mOutDoorTv.setText(weatherInfoBean.getData().get(index).getWeather().getToday().getMinTemp() + "/" + String.valueOf(maxtemp) + "°C");
            }
            SPUtils.put(this, "Weather", "MinTemp", weatherInfoBean.getData().get(index).getWeather().getToday().getMinTemp());
            return;
        }
        mOutDoorTv.setText(weatherInfoBean.getData().get(index).getWeather().getToday().getMinTemp() + "/" + weatherInfoBean.getData().get(index).getWeather().getToday().getMaxTemp() + "°C");
        SPUtils.put(this, "Weather", "MinTemp", weatherInfoBean.getData().get(index).getWeather().getToday().getMinTemp());
        SPUtils.put(this, "Weather", "MaxTemp", weatherInfoBean.getData().get(index).getWeather().getToday().getMaxTemp());
    }

    /**
     * Pending delayed reload after an initialisation alarm; replaced on each alarm and cancelled
     * in onPause.
     */
    Timer GwTimer;

    /**
     * Registered through LocalBroadcastManager in onResume and unregistered in onPause; a
     * device-deleted broadcast reloads the bound-device list.
     */
    public class DeleteDevReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: onReceive111");
            String action = intent.getAction();
            if (action.equals("com.lorrevel.eques.ALIYUN_DELETE_DEVICE_ACTION")) {
                adminBiz.requestBindDevByUser(NewDevListActivity.this);
            }
        }
    }


}
