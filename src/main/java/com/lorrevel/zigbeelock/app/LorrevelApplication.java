/*
 * Sets up the process-wide application object. onCreate records the singleton, application context
 * and screen width, configures the IoT SDK environment and locale, and only calls sdkInit when the
 * stored "privacy" preference is nonzero, so the privacy-related SDKs stay idle until that flag is
 * set. sdkInit returns early outside the main process; otherwise it starts push, sharing, the
 * database session, crash reporting, router registration of native pages and the scan plugin.
 * Static accessors hand out the instance, context and DaoSession, which stay null until onCreate
 * or initGreenDao has run, and screens use the object to share the chosen city, account data and
 * an activity list.
 */
package com.lorrevel.zigbeelock.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import com.alibaba.sdk.android.openaccount.OpenAccountConfigs;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.alink.sdk.bone.plugins.config.BoneConfig;
import com.aliyun.iot.aep.component.router.IUrlHandler;
import com.aliyun.iot.aep.component.scan.ScanManager;
import com.aliyun.iot.aep.routerexternal.RouterExternal;
import com.aliyun.iot.aep.sdk.EnvConfigure;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.bundle.BundleManager;
import com.aliyun.iot.aep.sdk.framework.bundle.IBundleRegister;
import com.aliyun.iot.aep.sdk.framework.bundle.PageConfigure;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.ilop.page.scan.ScanPageInitHelper;
import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.bean.AccountAndDev;
import com.lorrevel.zigbeelock.bean.CityBean;
import com.lorrevel.zigbeelock.greendao.DaoMaster;
import com.lorrevel.zigbeelock.greendao.DaoSession;
import com.lorrevel.zigbeelock.greendao.MyOpenHelper;
import com.lorrevel.zigbeelock.ui.device.bind.scan.BoneMobileScanPlugin;
import com.lorrevel.zigbeelock.ui.lib_zxing.activity.ZXingLibrary;
import com.lorrevel.zigbeelock.utils.LogFileOperationUtils;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class LorrevelApplication extends AApplication implements IoTTokenInvalidListener {
    /**
     * Assigned at the start of onCreate, so it is null only before the application has been
     * created.
     */
    public static LorrevelApplication instance;
    /**
     * Set only by initGreenDao, which runs inside sdkInit; it stays null while the privacy
     * preference is 0.
     */
    private static DaoSession daoSession;
    private static  Context ctx;

    /**
     * Width of the default display, captured once in onCreate and not refreshed afterwards.
     */
    public static int width;
    private CityBean cityBean;
    private CityBean currentBean;
    private AccountAndDev accountAndDev;

    /**
     * Holds each activity at most once because addActivity_ checks contains first; removeActivity_
     * is the only method that takes entries out.
     */
    private List<Activity> oList;

    /**
     * Starts at -1 and is overwritten by setAccountAndDev with the bean's owned value.
     */
    private int accountType = -1;

    public static Context getAppContext() {
        return ctx;
    }
    public static LorrevelApplication getInstance() {
        return instance;
    }

    /**
     * Token invalidation from the IoT credential SDK is only logged here; no re-login or cleanup
     * follows.
     */
    @Override
    public void onIoTTokenInvalid() {
        Log.d("5400", "onIoTTokenInvalid ");
    }

    public void setCityBean(CityBean cityBean) {
        this.cityBean = cityBean;
    }

    public CityBean getCityBean() {
        return this.cityBean;
    }

    public void setCurrentBean(CityBean currentBean) {
        this.currentBean = currentBean;
    }
    public CityBean getCurrentBean() {
        return this.currentBean;
    }
    public int getAccountType() {
        return accountType;
    }
    public void setAccountType(int accountType){
        this.accountType=accountType;
    }
    public AccountAndDev getAccountAndDev() {
        return accountAndDev;
    }
    /**
     * Also copies getOwned() into accountType, so the two stay in step, and a null argument throws
     * here.
     */
    public void setAccountAndDev(AccountAndDev accountAndDev) {
        this.accountAndDev = accountAndDev;
        this.accountType= accountAndDev.getOwned();
    }

    /**
     * oList is created in onCreate, so this must not be called before the application has been
     * created.
     */
    public void addActivity_(Activity activity){
        if (!oList.contains(activity)){
            oList.add(activity);
        }
    }
    /**
     * An activity that was never registered is neither removed nor finished.
     */
    public void removeActivity_(Activity activity){
        if (oList.contains(activity)){
            oList.remove(activity);
            activity.finish();
        }
    }
    /**
     * Finishes every registered activity but leaves them all in oList.
     */
    public void removeALLActivity_(){
        for (Activity activity:oList){
            activity.finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for the rest of startup, including code reached
        // through sdkInit.
        instance = this;
        oList = new ArrayList<Activity>();
        width = getScreenWidth();//获取屏幕宽度
        ctx = getApplicationContext();

        MultiDex.install(this);
        LogUtils.d("sdk","开始初始化第三方sdk");
        ZXingLibrary.initDisplayOpinion(this);

        createNotificationChannel();

        ALog.setLevel((byte) 2);
        //SDK log 可以根据需要,选择打开或者关闭
        com.aliyun.alink.linksdk.tools.ALog.setLevel((byte) 1);

        EnvConfigure.putEnvArg("KEY_API_CLIENT_API_ENV", "RELEASE");
        EnvConfigure.putEnvArg("KEY_API_CLIENT_DEFAULT_HOST", "api.link.aliyun.com");

        EnvConfigure.putEnvArg("ENV_KEY_OPEN_ACCOUNT_HOST", null);
        EnvConfigure.putEnvArg("ENV_KEY_MQTT_HOST", null);
        EnvConfigure.putEnvArg("ENV_KEY_MQTT_AUTO_HOST", "false");

        EnvConfigure.putEnvArg("ENV_KEY_MQTT_CHECK_ROOT_CRT", "true");

        EnvConfigure.putEnvArg("KEY_RN_CONTAINER_PLUGIN_ENV", "test");

        // Only "en" and "zh" are mapped; for any other language, e.g. "fr", clientLocal keeps
        // whatever value it already had, and that value is stored below and later passed to
        // switchLanguage.
        String language = Locale.getDefault().getLanguage();
        switch (language) {
            case "en":
                OpenAccountConfigs.clientLocal = "en_US";
                break;
            case "zh":
                OpenAccountConfigs.clientLocal = "zh_CN";
                break;
        }
        //保存语言设置
        EnvConfigure.putEnvArg("language", OpenAccountConfigs.clientLocal);

        EnvConfigure.init(this, new HashSet<>());
        // SPUtils returns the stored "privacy" int with 0 as default; any nonzero value starts the
        // privacy-dependent SDKs now, otherwise onCreate starts none of them.
        if ((int)SPUtils.get(this,"lorrevel","privacy",0)!=0) {
            sdkInit();
        }
    }
    public void sdkInit() {
        // Application.onCreate runs in every process of the app; matching the package name against
        // the current process name means a secondary process, named like "package:suffix", returns
        // here without starting anything.
        if (!getPackageName().equals(ThreadTools.getProcessName(this, android.os.Process.myPid()))) {
            return;
        }
        LogUtils.d("sdk","开始初始化设计隐私第三方sdk");
        new ApplicationHelper().onCreate(this);
        //推送,获取通知
        com.aliyun.iot.push.PushManager.getInstance().init(this);

        // Uses the clientLocal chosen in onCreate, so the API client and RN config get the same
        // language as the stored "language" entry.
        switchLanguage(OpenAccountConfigs.clientLocal);
        //分享初始化
        initUmengShare();

        // Must come before any screen calls getDaoSession, which returns null until this has run.
        initGreenDao();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //初始化插件预留页跳转
        BundleManager.init(this, new IBundleRegister() {
            @Override
            public void registerPage(final Application application, final PageConfigure pageConfigure) {
                if (pageConfigure == null || pageConfigure.navigationConfigures == null) {
                    return;
                }

                // create navCfgList
                final ArrayList<PageConfigure.NavigationConfigure> navCfgList = new ArrayList<>();
                for (PageConfigure.NavigationConfigure item : pageConfigure.navigationConfigures) {
                    if (item.navigationCode == null || item.navigationCode.isEmpty()) {
                        continue;
                    }
                    if (item.navigationIntentUrl == null || item.navigationIntentUrl.isEmpty()) {
                        continue;
                    }

                    // 往navCfgList中添加元素
                    final PageConfigure.NavigationConfigure temp = new PageConfigure.NavigationConfigure();
                    temp.navigationCode = item.navigationCode;
                    temp.navigationIntentUrl = item.navigationIntentUrl;
                    temp.navigationIntentAction = item.navigationIntentAction;
                    temp.navigationIntentCategory = item.navigationIntentCategory;
                    // urlList is made anew for each entry. Each registerNativePages call below
                    // passes only the current entry's URL, together with a handler for that
                    // entry. For example, with entries A then B, the second call registers
                    // [B] with B's handler.
                    navCfgList.add(temp);

                    // 添加 navigationIntentUrl
                    final ArrayList<String> urlList = new ArrayList<>();
                    // 往urlList中添加元素
                    urlList.add(temp.navigationIntentUrl);

                    Log.d("BundleManager", "register-native-page: " + item.navigationCode + ", " + item.navigationIntentUrl);

                    // register url to 原生页
                    RouterExternal.getInstance().registerNativeCodeUrl(temp.navigationCode, temp.navigationIntentUrl);

                    // The handler keeps the copy made above, so each registered URL carries the
                    // action and category of its own entry.
                    final NativeUrlHandler nativeUrlHandler = new NativeUrlHandler(temp);
                    RouterExternal.getInstance().registerNativePages(urlList, nativeUrlHandler);
                }
            }
        });

        //支持使用默认二维码插件
        ScanManager.getInstance().registerPlugin("boneMobile", new BoneMobileScanPlugin());
        // Runs after the scan plugin is registered under the name "boneMobile".
        ScanPageInitHelper.initPageScanRouterConfig();

        LogFileOperationUtils.init(this);
        LogUtils.d("sdk","初始化涉及隐私第三方sdk完成");
    }
    /**
     * Turns on SDK logging, registers the share and analytics SDK with its app key and channel,
     * then sets the app credentials for three social platforms.
     */
    private void initUmengShare() {
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","umeng",1,"");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setDing("YOUR_DING_APP_ID");

    }

    /**
     * MyOpenHelper opens the named database file, and a single session built from its writable
     * database serves the whole process; getWritableDatabase runs on the calling thread, here the
     * main thread during sdkInit.
     */
    private void initGreenDao(){
        MyOpenHelper helper=new MyOpenHelper(this,"hutlonzigbee.db");
        SQLiteDatabase database =helper.getWritableDatabase();
        DaoMaster daoMaster=new DaoMaster(database);
        daoSession=daoMaster.newSession();
    }
    public static DaoSession  getDaoSession(){
        return daoSession;
    }
    public interface MsgDisplayListener {
        void handle(String msg);

    }
    /**
     * Creates the notification channel again before registering the cloud push service, whose
     * result is only logged, and then registers two vendor auxiliary push channels.
     */
    public void initCloudChannel(LorrevelApplication applicationContext) {
        createNotificationChannel();
        PushServiceFactory.init(applicationContext);
        PushServiceFactory.getCloudPushService().register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("LorrevelApplication", "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("LorrevelApplication", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        MiPushRegister.register(applicationContext, "XIAOMI_ID", "XIAOMI_KEY"); // 初始化小米辅助推送
        HuaWeiRegister.register(applicationContext); // 接入华为辅助推送

    }

    /**
     * From API 26 notifications need a channel; calling createNotificationChannel again with the
     * same id "1" does not add a second channel, so both onCreate and initCloudChannel can call
     * this.
     */
    private void createNotificationChannel() {
        // 创建NotificationChannel
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel("1",
                    "notification channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("notification description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(0xffff0000);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            Log.e("MyMessageReceiver", "onNotificationOpened, title: ");
            notificationManager.createNotificationChannel(notificationChannel);

        }

    }

    /**
     * Sets the language both on the IoT API client and in the RN container configuration.
     */
    private void switchLanguage(final String language) {
        IoTAPIClientImpl.getInstance().setLanguage(language);
        // 更改RN的语言选项
        BoneConfig.set("language", language);
    }

    /**
     * Turns a routed URL into an intent that carries the action and category configured for its
     * entry.
     */
    static final class NativeUrlHandler implements IUrlHandler {

        private final String TAG = "ApplicationHelper" + "$" + NativeUrlHandler.class.getSimpleName();

        private final PageConfigure.NavigationConfigure navigationConfigure;

        NativeUrlHandler(final PageConfigure.NavigationConfigure configure) {
            this.navigationConfigure = configure;
        }

        @Override
        public void onUrlHandle(final Context context, final String tag, final Bundle bundle, final boolean startActForResult, final int reqCode) {
            Log.d(TAG, "onUrlHandle: " + "url: " + tag);
            // Without a context or a non-empty URL nothing is started.
            if (context == null || tag == null || tag.isEmpty()) {
                return;
            }

            final Intent intent = new Intent();
            // The URL that was routed becomes the intent data; the configured navigationIntentUrl
            // appears only in the log below.
            final Uri nav = Uri.parse(tag);
            intent.setData(nav);

            if (this.navigationConfigure.navigationIntentAction != null) {
                intent.setAction(this.navigationConfigure.navigationIntentAction);
            }

            if (this.navigationConfigure.navigationIntentCategory != null) {
                intent.addCategory(this.navigationConfigure.navigationIntentCategory);
            }

            //显示intent设定
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 (O) the intent is limited to this app's own package when it is
                // resolved.
                intent.setPackage(context.getPackageName());
            }

            Log.d(TAG, "startActivity(): " + "url: " + this.navigationConfigure.navigationIntentUrl
                    + ", " + "startActForResult: " + startActForResult + ", " + "reqCode: " + reqCode);
            startActivity(context, intent, bundle, startActForResult, reqCode);
        }

        /**
         * Bundle extras are copied into the intent first. A start for result needs an Activity, so
         * any other context drops the request. An Application context has no task of its own, so
         * FLAG_ACTIVITY_NEW_TASK is added; Activity and Service contexts start directly, and any
         * other context type starts nothing.
         */
        private void startActivity(
                final Context context,
                final Intent intent,
                final Bundle bundle,
                final boolean startForResult,
                final int reqCode) {

            if (context == null || intent == null) {
                return;
            }

            if (bundle != null) {
                intent.putExtras(bundle);
            }

            if (startForResult) {
                if (!(context instanceof Activity)) {
                    return;
                }

                ((Activity) context).startActivityForResult(intent, reqCode);
            } else {
                if (context instanceof Application) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (context instanceof Activity) {
                    context.startActivity(intent);
                } else if (context instanceof Service) {
                    context.startActivity(intent);
                }
            }

        }
    }
    /**
     * Reads the width of the default display from the window service.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager)
                getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }




}
