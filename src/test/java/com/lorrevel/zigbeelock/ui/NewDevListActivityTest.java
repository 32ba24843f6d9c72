/*
 * Drives the device list screen under Robolectric with a freshly signed-in account, with its
 * weather and version addresses pointed at servers started for each test. Each test seeds those
 * servers or the cloud, then opens the screen through launch(). launch() records every controller
 * so close() can tear each one down before the servers stop. The update test walks the prompt's
 * three buttons through prompt() and choose(), then runs the download service by hand.
 */
package com.lorrevel.zigbeelock.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.LockScreens;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.biz.UpdateService;
import com.lorrevel.zigbeelock.listener.GetVersionController;
import com.lorrevel.zigbeelock.utils.SPUtils;

import lock.example.server.VersionServer;
import lock.example.server.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The device list's header weather and its app-update prompt, with the vendor's servers on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NewDevListActivityTest {
    /**
     * Cast to LorrevelApplication in signedIn, so the runner must supply that application class.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller launched during a test, kept so close() can finish them; the banner test's
     * local JSON object of the same name shadows it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signedIn() throws Exception {
        SPUtils.put(app, "lorrevel", "privacy", 2);
        ((LorrevelApplication) app).sdkInit();
        // The app is pointed at the test cloud before signing in, and every test gets a new
        // account.
        TestCloud.host(app);
        TestCloud.signInNewAccount();
        // These static addresses must be set before any launch; each setup overwrites the previous
        // test's values.
        NewDevListActivity.weatherHost = WeatherServer.start();
        GetVersionController.url = VersionServer.start();
    }

    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            // The lifecycle is unwound in order for each opened screen, before the servers it
            // talks to are stopped.
            controller.pause().stop().destroy();
        }
        WeatherServer.stop();
        VersionServer.stop();
    }

    private NewDevListActivity launch() {
        // setup() carries the screen through creation to resumed and visible, so the first weather
        // and version requests are already under way on return.
        ActivityController<NewDevListActivity> controller = Robolectric.buildActivity(NewDevListActivity.class, new Intent()).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String text(NewDevListActivity list, int id) {
        // Throws if the id is missing from the layout or is not a TextView.
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void theHeaderShowsTheWeatherOfTheLocatedCity() throws Exception {
        WeatherServer.report("深圳", "广东省", 23.4, 1, 18, 27);
        // Only the first city's figures appear in the asserts: 23.4 shows as "23°", code 1 as
        // "Cloudy", 18 and 27 as "18/27°C". None of the second city's values are shown.
        WeatherServer.report("北京", "北京市", -3, 0, -8, 2);
        NewDevListActivity list = launch();
        // The weather arrives asynchronously, so the test waits until the temperature view has
        // text before comparing fields.
        TestCloud.await(() -> !text(list, R.id.dev_list_activity_wd).isEmpty());
        assertEquals("23°", text(list, R.id.dev_list_activity_wd));
        assertEquals("Cloudy", text(list, R.id.dev_list_activity_wea));
        assertEquals("18/27°C", text(list, R.id.dev_list_activity_outdoor));
        assertEquals("广东省.深圳市", text(list, R.id.dev_list_activity_city));
    }

    @Test
    public void theNewRecordsBannerCountsOnlyWhatIsNewThenHides() throws Exception {
        String lock = TestCloud.bindNewZigbeeLock(app);
        JSONObject opened = new JSONObject();
        opened.put("KeyID", "1");
        opened.put("LockType", 1);
        // Reported before launch, so the list's first query finds exactly one record to count.
        IoTCloud.get().report(lock, "DoorOpenNotification", opened);
        TextView banner = launch().findViewById(R.id.tv_notify);
        LockScreens.await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("1 new records", banner.getText().toString());
        // Running the main looper's delayed posts for three seconds lets the banner's hide timer
        // fire.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("read: the banner hides", View.GONE, banner.getVisibility());

        // a second after the newest record (the records keep whole seconds; the list's own OTP query is one), the lock
        // reports again; the list refreshes 3 s later
        Thread.sleep(1100);
        IoTCloud.get().report(lock, "DoorOpenNotification", opened);
        Thread.sleep(3000);
        LockScreens.await(() -> banner.getVisibility() == View.VISIBLE);
        // Still "1", not "2": the already-read record is not counted again.
        assertEquals("1 new records", banner.getText().toString());
    }

    /** Waits for the update prompt of a launch; null when none came. */
    private static Dialog prompt() throws Exception {
        // Polls for up to three seconds, idling the main looper on each pass so posted UI work
        // runs.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The no-show button tells the update dialog apart from any other dialog the screen
            // shows.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_upgrade_alert_noshow) != null) {
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void choose(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        // Clears the latest-dialog record so the next prompt() cannot return this closed dialog.
        ShadowDialog.reset();
    }

    @Test
    public void theUpdatePromptRemindsLaterIgnoresTheVersionOrDownloadsIt() throws Exception {
        byte[] apk = "new app build".getBytes("UTF-8");
        // The notes string uses ';' between items, which the prompt turns into separate lines (see
        // the next assertion).
        VersionServer.publish("LockFamily", "2", "1.1.0", "1.1.0", 1, "Faster unlock;Fixes", apk);

        launch();
        Dialog dialog = prompt();
        assertEquals("Faster unlock\nFixes", ((TextView) dialog.findViewById(R.id.tx_upgrade_alert_tips)).getText().toString());
        // As the next assertion shows, the button with this id acts as "remind later".
        choose(dialog, R.id.btn_upgrade_alert_start);
        launch();
        assertEquals("reminded later: not again within three days", null, prompt());

        // Clearing the versionInfo preferences drops the reminder, so the same version is offered
        // again.
        app.getSharedPreferences("versionInfo", 0).edit().clear().commit();
        launch();
        choose(prompt(), R.id.btn_upgrade_alert_wait);
        launch();
        assertEquals("an ignored version is not offered again", null, prompt());
        // A higher version is offered even after 1.1.0 was ignored.
        VersionServer.publish("LockFamily", "2", "1.2.0", "1.2.0", 1, "More", apk);
        launch();
        choose(prompt(), R.id.btn_upgrade_alert_noshow);

        // the system starts the download service the screen asked for
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from the
        // captured intent and runs its start command itself.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // The download lands under the external files dir as version/name-version.apk.
        File file = new File(app.getExternalFilesDir(null), "1.2.0/LockFamily-1.2.0.apk");
        TestCloud.await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(app.getString(R.string.update_service_done), shadowOf(app.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
