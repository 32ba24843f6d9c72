/*
 * Exercises HomeActivity and the lock settings screens it opens, building each screen with
 * Robolectric's ActivityController instead of AppTask. start records each controller in opened,
 * and close() tears them down newest first. opens taps a button and checks which screen was
 * started, and open also builds that screen. homeAndSettings runs the whole path for one lock and
 * ends by deleting it, so the single test calls it for a Zigbee lock and then for a Wi-Fi lock.
 * Cloud state is checked with MainActivityTest's static helpers.
 */
package com.lorrevel.zigbeelock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.ui.history.HistoryActivity2;
import com.lorrevel.zigbeelock.ui.pass.PassWordActivity2;
import com.lorrevel.zigbeelock.ui.user.UserManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The older single-lock home (HomeActivity) started by the host, and the older lock settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This holds every controller start built, in the order they were built.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // the user accepted the privacy policy before, so the app runs with its SDKs and store
        SPUtils.put(app, "lorrevel", "privacy", 2);
        ((LorrevelApplication) app).sdkInit();
        TestCloud.host(app);
        TestCloud.signInNewAccount();
    }

    @After
    public void close() {
        // Walking backward tears down the newest screen first, before the screens that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        // The condition is already true, so this call matters only for what TestCloud.await does
        // before it checks.
        TestCloud.await(() -> true);
        return controller.get();
    }

    private Intent opens(Activity from, int button, Class<?> screen) throws Exception {
        MainActivityTest.click(from.findViewById(button));
        Intent intent = TestCloud.await(() -> {
            // The application's queue is checked first, then the screen's own.
            // getNextStartedActivity removes the intent it returns, so the same start is not seen
            // twice.
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null ? i : shadowOf(from).getNextStartedActivity();
        });
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen a tap on button opens, started. */
    private <T extends Activity> T open(Activity from, int button, Class<T> screen) throws Exception {
        return start(screen, opens(from, button, screen));
    }

    private int property(String lock, String name) throws Exception {
        // The property is read from the cloud's JSON, for example Volume → value 3 after the
        // high-volume tap.
        return MainActivityTest.properties(app, lock).getJSONObject(name).getIntValue("value");
    }

    /**
     * HomeActivity's title bar shows the title its code sets (a Wi-Fi lock's); its entries open their screens; its
     * settings entry sets the lock's volume, language, name and notices (each box shows its event's state, the first is
     * turned off, and "All notifications" is switched), and deletes it.
     */
    private void homeAndSettings(String lock, String title, int... noticeBoxes) throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("iotId", lock)
                .putExtra("lockinfos", (Serializable) MainActivityTest.lockInfos(app, lock)));
        // The title is "" for the Zigbee lock and "WiFi锁" for the Wi-Fi lock, as the test passes.
        assertEquals(title, ((TextView) home.findViewById(R.id.tv_title_bar)).getText().toString());
        opens(home, R.id.iv_password, PassWordActivity2.class);
        opens(home, R.id.iv_usermanager, UserManagerActivity.class);
        opens(home, R.id.tv_detail, HistoryActivity2.class);
        DevSettingActivity settings = open(home, R.id.iv_action_right, DevSettingActivity.class);

        MainActivityTest.click(open(settings, R.id.set_lock_volume, SetLockVolumeActivity.class)
                .findViewById(R.id.set_volume_high));
        TestCloud.await(() -> property(lock, "Volume") == 3);
        MainActivityTest.click(open(settings, R.id.set_lockdoor_language, SetLockLanguageActivity.class)
                .findViewById(R.id.set_language_english));
        TestCloud.await(() -> property(lock, "Language") == 1);
        // Volume is read again after the language change, so a language request that reset the
        // volume would fail here.
        assertEquals(3, property(lock, "Volume"));

        SetDevNickName name = open(settings, R.id.update_lockname, SetDevNickName.class);
        ((EditText) name.findViewById(R.id.ed_dev_nickname)).setText("Front door");
        MainActivityTest.click(name.tvBaseRight);
        // The poll ends only when an entry with this lock's iotId carries the new nickname.
        TestCloud.await(() -> {
            for (com.lorrevel.zigbeelock.bean.CommDevInfo info : MainActivityTest.lockInfos(app, lock)) {
                if (lock.equals(info.getIotId()) && "Front door".equals(info.getNickName())) return true;
            }
            return false;
        });
        // notices checks every box against the cloud and returns the first one, which turnOff
        // presses off. The next screen must then show that box unchecked.
        MainActivityTest.turnOff(app, lock, MainActivityTest.notices(app, lock,
                open(settings, R.id.setting_notify_all, NotifySetActivity.class), noticeBoxes));
        NotifySetActivity again = open(settings, R.id.setting_notify_all, NotifySetActivity.class);
        assertFalse(MainActivityTest.notices(app, lock, again, noticeBoxes).isChecked());
        // "All notifications" switches the lock's notices in the cloud (the box shows what was last set on this phone)
        CheckBox all = again.findViewById(R.id.push_set_selector);
        // on is the opposite of the box's current state, so the check holds whichever way the box
        // started.
        boolean on = !all.isChecked();
        // The box is marked pressed before the click, as turnOff does for the single notice boxes.
        all.setPressed(true);
        MainActivityTest.click(all);
        TestCloud.await(() -> MainActivityTest.globalNotices(app, lock) == on);
        assertEquals(on, ((CheckBox) open(settings, R.id.setting_notify_all, NotifySetActivity.class)
                .findViewById(R.id.push_set_selector)).isChecked());

        MainActivityTest.click(settings.findViewById(R.id.delete_dev_lock));
        // The delete confirmation is found as a platform DialogFragment under the tag "dd".
        DialogFragment confirm = TestCloud.await(() -> (DialogFragment) settings.getFragmentManager().findFragmentByTag("dd"));
        MainActivityTest.click(confirm.getDialog().findViewById(R.id.dialog_ok));
        Intent list = TestCloud.await(() -> shadowOf(settings).getNextStartedActivity());
        assertEquals(NewDevListActivity.class.getName(), list.getComponent().getClassName());
        // lockInfos throws AssertionError once no listed entry holds the lock, so catching it is
        // how the deletion is proved.
        boolean listed = true;
        try {
            MainActivityTest.lockInfos(app, lock);
        } catch (AssertionError gone) {
            listed = false;
        }
        assertFalse(listed);
    }

    @Test
    public void homeOpensItsScreensAndTheLockSettingsWorkForAZigbeeAndAWifiLock() throws Exception {
        // The box ids are given in a different order for each lock type. The first id is the box
        // that gets turned off: the open-lock box for Zigbee, the tamper box for Wi-Fi.
        homeAndSettings(TestCloud.bindNewZigbeeLock(app), "", R.id.set_push_open_lock, R.id.set_add_key, R.id.set_delete_key,
                R.id.set_lowvoltage_alarm, R.id.set_prying_alarm, R.id.set_mistake_alarm, R.id.set_stress_alarm);
        // the Wi-Fi table tags these boxes with the lock's own events; a tap on the tamper box turns its notices off
        homeAndSettings(TestCloud.bindNewDevice(app, IoTCloud.WIFI_LOCKS[0]), "WiFi锁", R.id.set_prying_alarm, R.id.set_add_key, R.id.set_push_open_lock,
                R.id.set_delete_key, R.id.set_mistake_alarm, R.id.set_lowvoltage_alarm, R.id.set_stress_alarm);
    }
}
