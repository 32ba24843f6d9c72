/*
 * Drives the add-device flow end to end: a new account's empty device list, the add chooser, the
 * confirm step, the Wi-Fi step and the provisioning screens. Devices in the simulated cloud are
 * switched on at chosen moments, and that timing decides whether provisioning succeeds. The
 * helpers deviceList, wifi and confirmAndSearch set up the account, the phone's connection info
 * and the first two steps. Each test then takes screens in the order the app starts them, so its
 * task.next calls must follow that order.
 */
package com.lorrevel.zigbeelock.ui;

import static com.lorrevel.zigbeelock.LockScreens.await;
import static com.lorrevel.zigbeelock.LockScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.AppTask;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.biz.AdminBiz;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Adding a gateway or a Wi-Fi lock from the device list's add button (AddDeviceActivity, AddGwActivity1 to 4). */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceFlowTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own AppTask,
     * and close() ends it.
     */
    private final AppTask task = new AppTask();

    @After
    public void close() {
        task.close();
    }

    private NewDevListActivity deviceList() throws Exception {
        TestCloud.signInNewAccount();
        NewDevListActivity list = task.open(NewDevListActivity.class, new Intent(task.app, NewDevListActivity.class));
        // The empty-list label must be shown first, so every test starts from a list with no
        // devices.
        await(() -> list.findViewById(R.id.no_dev_tv).isShown());
        return list;
    }

    /** The phone is on the Wi-Fi network ssid, at frequency MHz (Android reports the name quoted). */
    private void wifi(String ssid, int frequency) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setFrequency(frequency);
        // The connection info is installed on the shadowed WifiManager, so code that reads the
        // current connection sees this SSID and frequency.
        shadowOf((WifiManager) task.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Step 1 confirmed, step 2 on the phone's network with a password; returns the Wi-Fi screen after the tap. */
    private wifiActivity confirmAndSearch(AddGwActivity1 step1) throws Exception {
        step1.findViewById(R.id.iv).performClick();
        step1.findViewById(R.id.next).performClick();
        wifiActivity step2 = task.next(wifiActivity.class);
        ((TextView) step2.findViewById(R.id.smart_socket_configer_wifipwd)).setText("wifi-pass");
        step2.findViewById(R.id.smart_socket_configer_search).performClick();
        // Idling the main looper runs the work the search tap posted, so the caller's next
        // task.next can see what the tap started.
        ShadowLooper.idleMainLooper();
        return step2;
    }

    private static String name(String prefix) {
        // The first eight characters of a random UUID keep each test's device name distinct, for
        // example "gw" followed by eight hex digits.
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    @Test
    public void gatewayIsAddedOnASecondTryAndTheOneDeviceListShowsIt() throws Exception {
        NewDevListActivity list = deviceList();
        wifi("Home", 2437);
        list.findViewById(R.id.add_device).performClick();
        task.next(AddDeviceActivity.class).findViewById(R.id.add_device_gw).performClick();
        confirmAndSearch(task.next(AddGwActivity1.class));
        AddGwActivity3 step3 = task.next(AddGwActivity3.class);

        // no gateway is switched on: provisioning gives up after its minute, and the failure dialog offers a retry
        ProgressBar bar = step3.findViewById(R.id.progesss1);
        // Waiting for progress 5 makes sure the provisioning timer is running before 70 s of
        // looper time are skipped. That is past its minute, without any real waiting.
        await(() -> bar.getProgress() >= 5);
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        // The latest dialog must be the failure dialog, because its retry button is looked up by
        // id.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_again_add).performClick();
        AddGwActivity1 retry = task.next(AddGwActivity1.class);
        assertEquals(retry.getString(R.string.add_gw_dev_sec), ((TextView) retry.findViewById(R.id.add_gw_dev_sec)).getText().toString());

        String gateway = name("gw");
        // The gateway is switched on only after the first attempt failed, so only the retry can
        // find it.
        IoTCloud.get().powerOn(IoTCloud.GATEWAY, gateway);
        confirmAndSearch(retry);
        task.next(AddGwActivity3.class);
        AddGwActivity4 done = task.next(AddGwActivity4.class);
        assertEquals("Device added", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(done.getWindow().getDecorView()).contains(gateway));

        done.findViewById(R.id.next).performClick();
        // assertSame checks that the original list instance comes back, not a new one. The size
        // check then checks that no step screen is left above it.
        assertSame(list, task.next(NewDevListActivity.class));
        assertEquals(1, task.screens().size());
        // The list reloads when it comes back, so the gateway's name is awaited, not asserted at
        // once.
        await(() -> texts(list.getWindow().getDecorView()).contains(gateway));
    }

    @Test
    public void wifiLockOn2_4GHzIsAddedKeepsItsResetTimeAndShowsOnline() throws Exception {
        NewDevListActivity list = deviceList();
        String lockName = name("wifi");
        // powerOn returns the lock's id, which the reset-time query below needs. The display name
        // is kept apart for text checks.
        String lock = IoTCloud.get().powerOn(IoTCloud.WIFI_LOCKS[0], lockName);
        // The reset is reported before the lock is added, so the reset time read after adding must
        // carry today's date.
        IoTCloud.get().report(lock, "ReportReset", new JSONObject());
        // 5180 MHz lies in the 5 GHz band. The Wi-Fi step must refuse it with its 5 GHz toast and
        // start no screen, which the null peek below checks.
        wifi("Home-5G", 5180);
        list.findViewById(R.id.add_device).performClick();
        task.next(AddDeviceActivity.class).findViewById(R.id.add_device_wifi_lock).performClick();
        wifiActivity step2 = confirmAndSearch(task.next(AddGwActivity1.class));
        assertEquals(step2.getString(R.string.seach_5g), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(task.app).peekNextStartedActivity());

        // the user moves the phone to the 2.4 GHz network and comes back
        wifi("Home", 2412);
        task.away();
        // The same step 2 instance is tapped again, so it must now read the 2412 MHz connection
        // set before task.away.
        step2.findViewById(R.id.smart_socket_configer_search).performClick();
        task.next(AddGwActivity3.class);
        AddGwActivity4 done = task.next(AddGwActivity4.class);
        assertEquals("Device added", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(done.getWindow().getDecorView()).contains(lockName));

        TestCloud.Reply reset = new TestCloud.Reply();
        new AdminBiz(task.app, null).getLockLastResetTime(lock, "LockLastResetTime", task.app, reset);
        // Locale.US keeps the date digits in plain ASCII. The reply's data must begin with today's
        // date in yyyy-MM-dd form.
        assertTrue(String.valueOf(reset.get().getData()).startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));

        done.findViewById(R.id.next).performClick();
        assertSame(list, task.next(NewDevListActivity.class));
        await(() -> texts(list.getWindow().getDecorView()).contains(lockName));
        // The device_online text must be in the list as well as the lock's name.
        assertTrue(texts(list.getWindow().getDecorView()).contains(list.getString(R.string.device_online)));
    }
}
