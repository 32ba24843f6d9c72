/*
 * Tests the pages reached from a gateway's card in the device list: adding a Zigbee lock through
 * the join window, the settings page (users, sharing, deletion) and the Wi-Fi check. gatewayPage
 * reads the gateway's id from the intent the card tap started and stores it in the field gateway.
 * close() uses that field to close the join window before the task ends, and a test that deletes
 * the gateway clears it first. wifiCheck points GwWifiInfoActivity.pingHost at the loopback
 * address and shadows the Wi-Fi connection, the scan results and the connectivity state before it
 * signs in and opens the check.
 */
package com.lorrevel.zigbeelock.ui;

import static com.lorrevel.zigbeelock.LockScreens.await;
import static com.lorrevel.zigbeelock.AppTask.tap;
import static com.lorrevel.zigbeelock.LockScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.lorrevel.zigbeelock.AppTask;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** A gateway's pages from its card in the device list: its locks, adding a Zigbee lock, its settings, the Wi-Fi check. */
@RunWith(RobolectricTestRunner.class)
public class GatewayPagesTest {
    private final AppTask task = new AppTask();
    /**
     * gatewayPage sets this field. It stays null when no gateway page was opened or when the test
     * deleted the gateway, and close() then sends nothing.
     */
    private String gateway;

    @After
    public void close() {
        if (gateway != null) {
            // the join window closes, so that no lock switched on in a later test joins this gateway
            new AdminBiz(task.app, null).RequestSlaveNetAccs(gateway, IoTCloud.GATEWAY, 0);
            // Idling runs the queued join-window request before task.close ends the task.
            ShadowLooper.idleMainLooper();
        }
        task.close();
    }

    /** The device list of the signed-in account shows its gateway's card; a tap on it opens the gateway's page. */
    private GwManageActivity gatewayPage() throws Exception {
        // String.contains("") is always true, so this form waits only for the card.
        return gatewayPage("");
    }

    /** The same, once the list (loaded anew when it comes back to the front) shows the text. */
    @SuppressWarnings("unchecked")
    private GwManageActivity gatewayPage(String text) throws Exception {
        NewDevListActivity list = task.open(NewDevListActivity.class, new Intent(task.app, NewDevListActivity.class));
        String card = list.getString(R.string.devices_online);
        // Both conditions are checked in one poll. The text lets a caller wait for a nickname or
        // status that was set in the cloud after the list last loaded.
        await(() -> shown(list).contains(card) && shown(list).contains(text));
        tap(list.getWindow().getDecorView(), card);
        // peekNextStartedActivity reads the card's intent without taking it off the queue, so
        // task.next can still open that screen. The unchecked cast of the "gwinfos" extra is why
        // this method suppresses warnings. The first entry's iotId is the gateway's.
        gateway = ((List<CommDevInfo>) shadowOf(task.app).peekNextStartedActivity().getSerializableExtra("gwinfos")).get(0).getIotId();
        return task.next(GwManageActivity.class);
    }

    private static String shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** Step 1 confirmed; step 2 has opened the gateway's join window. */
    private AddLockActivity2 openJoinWindow(AddLockActivity1 step1) throws Exception {
        step1.findViewById(R.id.iv).performClick();
        step1.findViewById(R.id.next).performClick();
        AddLockActivity2 step2 = task.next(AddLockActivity2.class);
        ProgressBar bar = step2.findViewById(R.id.progesss1);
        // Progress above 5 shows that step 2's timer is running, which the doc comment takes as
        // the join window being open.
        await(() -> bar.getProgress() > 5);
        return step2;
    }

    @Test
    public void deletedLockStaysAwayAndALockSwitchedOnWhileTheWindowIsOpenJoinsOnTheRetry() throws Exception {
        TestCloud.signInNewAccount();
        // the gateway's first lock was deleted (its owner unbound it)
        String deleted = TestCloud.bindNewZigbeeLock(task.app);
        // The lock is unbound before any page is opened. Idling lets the unbind finish, so the
        // gateway page below loads without it.
        new AdminBiz(task.app, null).requestDevUnBind(deleted);
        ShadowLooper.idleMainLooper();
        GwManageActivity page = gatewayPage();
        // The no-device layout confirms that the deleted lock no longer shows under the gateway.
        await(() -> page.findViewById(R.id.no_dev_ll).isShown());
        page.findViewById(R.id.add_lock).performClick();
        AddLockActivity2 first = openJoinWindow(task.next(AddLockActivity1.class));

        // the deleted lock, still switched on, does not rejoin: after a minute the failure dialog offers a retry
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The activity's field pro is set to 97 by reflection, so its counter is near its end and
        // the failure dialog comes without a minute of waiting.
        ReflectionHelpers.setField(first, "pro", 97);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_again_add).performClick();
        AddLockActivity2 second = openJoinWindow(task.next(AddLockActivity1.class));

        // The toast count is taken before the lock is switched on. The later toasts + 1 check then
        // fails if any toast besides "Device added" appears.
        int toasts = ShadowToast.shownToastCount();
        IoTCloud.get().powerOn(IoTCloud.ZIGBEE_LOCK, "front-door");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AddLockActivity3 done = task.next(AddLockActivity3.class);
        assertTrue(shown(done).contains("front-door"));
        assertEquals("Device added", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Once the lock joins, step 2 must be finishing and not left under the result screen.
        assertTrue(second.isFinishing());

        done.findViewById(R.id.btn_ok).performClick();
        GwManageActivity again = task.next(GwManageActivity.class);
        await(() -> shown(again).contains("front-door"));
        again.findViewById(R.id.add_lock).performClick();
        // With the new lock listed, a second add must be refused with the one-lock-per-gateway
        // toast.
        assertEquals("This gateway already has its lock: one lock per gateway", ShadowToast.getTextOfLatestToast());
    }

    /** The gateway's settings page, from the title bar's settings button of its page. */
    private GwManageInfoActivity settings(GwManageActivity page) throws Exception {
        page.findViewById(R.id.img_custom_title_btn2).performClick();
        return task.next(GwManageInfoActivity.class);
    }

    @Test
    public void settingsShowTheBindTimeShareTheNicknameAndDeleteTheGatewayWithItsLock() throws Exception {
        TestCloud.signInNewAccount();
        TestCloud.bindNewZigbeeLock(task.app);
        gatewayPage();
        // The nickname is set in the cloud after the first page opened. The list has to reload to
        // show it, which is why the page is reopened with gatewayPage("Hall").
        new AdminBiz(task.app, null).requestSetDeviceNikeName(gateway, "Hall");
        // The first screen of the task is the device list that gatewayPage opened. It is kept so
        // that after the deletion it can be compared by identity.
        NewDevListActivity list = (NewDevListActivity) task.screens().get(0);
        GwManageInfoActivity info = settings(gatewayPage("Hall"));

        info.findViewById(R.id.item_gw_dev_bind_user).performClick();
        GwUserManageActivity users = task.next(GwUserManageActivity.class);
        // The signed-in user's phone number is the text of that user's row, and the tap below uses
        // it.
        String me = LoginBusiness.getUserInfo().userPhone;
        await(() -> shown(users).contains(me));
        tap(users.getWindow().getDecorView(), me);
        GwUserManageDetailActivity user = task.next(GwUserManageDetailActivity.class);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(((TextView) user.findViewById(R.id.user_maneger_detail_bindtime)).getText().toString().startsWith(today));
        // Two backs leave the user detail and the user list and return to the settings page.
        task.back();
        task.back();

        info.findViewById(R.id.share_gw).performClick();
        ShareDevActivity share = task.next(ShareDevActivity.class);
        assertEquals("Hall", ((TextView) share.findViewById(R.id.gw_nick_name_tv)).getText().toString());
        task.back();

        info.findViewById(R.id.gw_delete_all_child).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) info.getFragmentManager().findFragmentByTag("permission")).getDialog().findViewById(R.id.dialog_ok).performClick();
        assertSame(list, task.next(NewDevListActivity.class));
        await(() -> list.findViewById(R.id.no_dev_tv).isShown());
        // The check looks for any delete_fail toast, not only the latest, so a failure before the
        // success toast is also caught.
        assertFalse(ShadowToast.showedToast(info.getString(R.string.delete_fail)));
        assertTrue(ShadowToast.showedToast(info.getString(R.string.delete_ok)));
        assertEquals(1, task.screens().size());
        // The gateway is gone, so the field is cleared and close() does not send a join-window
        // request for it.
        gateway = null;
    }

    @Test
    public void wifiCheckGradesTheNetworkFromRealPingsToTheSetHost() throws Exception {
        GwWifiInfoActivity check = wifiCheck(-20);

        // the gateway is seen on the LAN; 50 pings of 127.0.0.1 come back fast, the signal is very good
        TextView lan = check.findViewById(R.id.gw_wifi_result_info);
        await(() -> check.getString(R.string.key_add_waiting_ok).equals(lan.getText().toString()));
        // the scan is read 3 s after the screen shows; the user leaves and comes back, and the scan is read again
        Thread.sleep(1500);
        task.away();
        check.findViewById(R.id.wifi_check).performClick();
        await(() -> check.findViewById(R.id.gw_wifi_check_result_ll).isShown());
        assertEquals("Good", ((TextView) check.findViewById(R.id.gw_connect_wifi_ping_result)).getText().toString());
        // The overall result text carries a leading space before the grade, and the check matches
        // it exactly.
        assertEquals(" Good", ((TextView) check.findViewById(R.id.gw_wifi_check_result)).getText().toString());
        // one network on the channel and none beside it, however often the scan was read
        assertEquals("Good", ((TextView) check.findViewById(R.id.gw_connect_wifi_passageway_result)).getText().toString());
    }

    /** A new account's gateway, its Wi-Fi check opened from its settings with the phone on 2.4 GHz network "Home" at the given signal. */
    private GwWifiInfoActivity wifiCheck(int rssi) throws Exception {
        // pingHost is a static field, so this loopback value stays set for later tests in the same
        // JVM. close() does not reset it.
        GwWifiInfoActivity.pingHost = "127.0.0.1";
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"Home\"");
        shadowOf(wifi).setRssi(rssi);
        shadowOf(wifi).setFrequency(2437);
        WifiManager manager = (WifiManager) task.app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(manager).setConnectionInfo(wifi);
        // There is one scan result, with the same SSID, signal and 2437 MHz frequency as the
        // connection, so the channel check finds a single network. It is wrapped in an ArrayList
        // because Collections.singletonList cannot be changed.
        shadowOf(manager).setScanResults(new ArrayList<>(Collections.singletonList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "", rssi, 2437))));
        // Connectivity reports Wi-Fi as connected, which the check reads in addition to the
        // WifiManager data.
        shadowOf((ConnectivityManager) task.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TestCloud.signInNewAccount();
        // bindNewDevice binds only a gateway, with no lock, unlike the bindNewZigbeeLock calls in
        // the other tests.
        TestCloud.bindNewDevice(task.app, IoTCloud.GATEWAY);
        settings(gatewayPage()).findViewById(R.id.item_gw_dev_wifi).performClick();
        return task.next(GwWifiInfoActivity.class);
    }

    @Test
    public void signalOnABandsEdgeIsGradedWithTheWeakerBand() throws Exception {
        // -70 dBm is the signal this test places on a band's edge. The strength text must show the
        // poor grade.
        GwWifiInfoActivity check = wifiCheck(-70);
        TextView lan = check.findViewById(R.id.gw_wifi_result_info);
        await(() -> check.getString(R.string.key_add_waiting_ok).equals(lan.getText().toString()));
        check.findViewById(R.id.wifi_check).performClick();
        await(() -> check.findViewById(R.id.gw_wifi_check_result_ll).isShown());
        assertEquals(check.getString(R.string.poor), ((TextView) check.findViewById(R.id.gw_connect_wifi_strength_result)).getText().toString());
    }

    @Test
    public void gatewaySwitchedOffIsNotFoundOnTheLanAndTakesItsLockOfflineWithIt() throws Exception {
        TestCloud.signInNewAccount();
        TestCloud.bindNewZigbeeLock(task.app);
        String online = task.app.getString(R.string.device_online);
        GwManageInfoActivity info = settings(gatewayPage(online));
        // The gateway is switched off only after the list showed it online, so the LAN check below
        // starts from a known online gateway.
        IoTCloud.get().switchPower(gateway, false);
        info.findViewById(R.id.item_gw_dev_wifi).performClick();
        GwWifiInfoActivity check = task.next(GwWifiInfoActivity.class);
        TextView lan = check.findViewById(R.id.gw_wifi_result_info);
        // The LAN result must be the string no, since the switched-off gateway cannot be found.
        await(() -> check.getString(R.string.no).equals(lan.getText().toString()));

        NewDevListActivity list = task.open(NewDevListActivity.class, new Intent(task.app, NewDevListActivity.class));
        String offline = task.app.getString(R.string.device_offline);
        // The list must show offline and no longer show online anywhere, so the gateway's lock
        // must have gone offline too.
        await(() -> shown(list).contains(offline) && !shown(list).contains(online));
        IoTCloud.get().switchPower(gateway, true);
        // task.away takes the list away from the front and back again. On its return the list
        // reloads and must show online again.
        task.away();
        await(() -> shown(list).contains(online) && !shown(list).contains(offline));
    }
}
