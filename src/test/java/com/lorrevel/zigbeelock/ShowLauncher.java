package com.lorrevel.zigbeelock;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.baidu.location.LocationClient;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.listener.GetVersionController;
import com.lorrevel.zigbeelock.ui.NewDevListActivity;
import com.lorrevel.zigbeelock.ui.MainActivityTest;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.ui.GwWifiInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import lock.example.server.VersionServer;
import lock.example.server.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from the manifest's launcher (or -Dactivity=fully.qualified.Name) and follows the screens it opens:
 * prints each screen's visible texts and writes a PNG of it to target/screenshots/. With -Dlogin=ID:PASSWORD it
 * accepts the privacy dialog and signs that account in on the sign-in screen (registering it in the cloud stand-in
 * first), so the device list shows. The vendor's server stand-ins run on 127.0.0.1: passwords (HttpManage), weather
 * (with a reading for the stand-in location's city) and versions (with -Dupdate=VERSION, that version is offered).
 * The Wi-Fi check pings 127.0.0.1. As the user has, the host grants the permissions the device list asks for.
 *
 *   mvn -q -B test -Dtest=ShowLauncher [-Dlogin=13800000000:secret123] [-Dupdate=1.1.0]
 *   mvn -q -B test -Dtest=ShowLauncher -Dactivity=com.lorrevel.zigbeelock.ui.AddGwActivity -Dextras='deviceName=gw1;token=t'
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowLauncher {

    @Test
    public void show() throws Exception {
        GwWifiInfoActivity.pingHost = "127.0.0.1";
        NewDevListActivity.weatherHost = WeatherServer.start();
        WeatherServer.report(LocationClient.city.replaceAll("市$", ""), LocationClient.province, 24, 0, 19, 28);
        GetVersionController.url = VersionServer.start();
        String update = System.getProperty("update", "");
        if (!update.isEmpty()) {
            VersionServer.publish("LockFamily", "2", update, update, 1, "A newer version", new byte[1024]);
        }
        Application app = RuntimeEnvironment.getApplication();
        TestCloud.host(app);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            name = ri.activityInfo.name;
        } else {
            intent = extras(System.getProperty("extras", ""));
            // a screen the host starts runs in an app whose user accepted the privacy policy: its SDKs and store are set up
            SPUtils.put(app, "lorrevel", "privacy", 2);
            ((LorrevelApplication) app).sdkInit();
            // -Dlock=zigbee|wifi: a new account with a new lock of that kind, and the extras the host gives a lock's screen
            String lock = System.getProperty("lock", "");
            if (!lock.isEmpty()) {
                TestCloud.signInNewAccount();
                lock = "wifi".equals(lock) ? TestCloud.bindNewDevice(app, IoTCloud.WIFI_LOCKS[0]) : TestCloud.bindNewZigbeeLock(app);
                SharepUtils.getInstance().saveIotId(lock);
                intent.putExtra(Boolean.getBoolean("nft") ? "nft_iotId" : "iotId", lock).putExtra("lockinfos", MainActivityTest.lockInfos(app, lock));
            }
        }
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            IoTCloud.get().register(login.split(":")[0], login.split(":")[1]);
        }
        for (int step = 0; step < 6 && name != null; step++) {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            show(activity);
            if (!login.isEmpty()) {
                act(activity, login);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            intent = next;
            name = next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
        }
        WeatherServer.stop();
        VersionServer.stop();
    }

    /**
     * The extras a screen started with -Dactivity reads: -Dextras=name=value;... where a value "pkg.Class:{json}" becomes that
     * Parcelable bean (fastjson), a whole number an int, and anything else a string.
     */
    private static Intent extras(String spec) throws ClassNotFoundException {
        Intent intent = new Intent();
        for (String pair : spec.split(";")) {
            if (pair.isEmpty()) {
                continue;
            }
            String name = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            int bean = value.indexOf(":{");
            if (bean > 0) {
                intent.putExtra(name, (Parcelable) JSON.parseObject(value.substring(bean + 1), Class.forName(value.substring(0, bean))));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(name, Integer.parseInt(value));
            } else {
                intent.putExtra(name, value);
            }
        }
        return intent;
    }

    /** The privacy dialog is accepted; on the sign-in screen the account is typed in and signed in. */
    private static void act(Activity activity, String login) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ok) != null) {
            dialog.findViewById(R.id.ok).performClick();
        } else if (activity.findViewById(R.id.cb_is_agree) != null) {
            ((InputBox) activity.findViewById(R.id.login_id)).getEditText().setText(login.split(":")[0]);
            ((InputBox) activity.findViewById(R.id.password)).getEditText().setText(login.split(":")[1]);
            ((CheckBox) activity.findViewById(R.id.cb_is_agree)).setChecked(true);
            activity.findViewById(R.id.next).performClick();
        }
        settle();
    }

    /** Lets 1.5 s pass on the main looper, and answers that come from other threads arrive. */
    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName());
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  --- dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("  screenshot: " + out.getPath());
    }

    private static void printTexts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
                System.out.println("  [" + v.getClass().getSimpleName() + id + "] " + t);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
