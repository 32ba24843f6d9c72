/*
 * Launches the splash as the home screen would, with a main launcher intent, and checks where it
 * leads after its one-second delay. On a first launch it leads to the sign-in screen, which shows
 * the privacy dialog. With consent stored and a signed-in session it replaces the session's token
 * with a new one, then opens the device list, which for a fresh account shows its empty state and
 * binds the push device.
 */
package com.lorrevel.zigbeelock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.push.PushManager;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.views.OALoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the splash, checks it has started nothing before its delay, then advances one second
     * and returns what it started, or null if nothing was started yet.
     */
    private Intent launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // Before the delay has run, no next screen may have been started.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensTheSignInScreenWithThePrivacyDialog() {
        Intent next = launch();
        assertEquals(OALoginActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(OALoginActivity.class, next).setup();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
    }

    @Test
    public void relaunchWhileSignedInRefreshesTheCredentialAndOpensTheDeviceList() throws Exception {
        // Consent stored and SDKs initialised before the session exists, as the app does once the
        // user has agreed.
        SPUtils.put(app, "lorrevel", "privacy", 2);
        ((LorrevelApplication) app).sdkInit();
        TestCloud.signInNewAccount();
        // Token kept to prove the relaunch replaced it rather than reusing it.
        String token = LoginBusiness.session().getString("iotToken", null);

        Intent next = launch();
        // With a session the device list may be started only after the refresh answers, later than
        // the one-second mark, so the looper is idled again and the intent taken then if launch
        // returned null.
        ShadowLooper.idleMainLooper();
        next = next == null ? shadowOf(app).getNextStartedActivity() : next;
        assertEquals(NewDevListActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals(token, LoginBusiness.session().getString("iotToken", null));

        ActivityController<NewDevListActivity> controller = Robolectric.buildActivity(NewDevListActivity.class, next).setup();
        NewDevListActivity list = controller.get();
        // A freshly created account has no device, so the empty-list text is what shows once the
        // list has loaded.
        TestCloud.await(() -> list.findViewById(R.id.no_dev_tv).getVisibility() == View.VISIBLE);
        // Opening the device list binds this device to the push channel.
        assertNotNull(PushManager.getInstance().getBoundDeviceId());
        // the device list stops listening to the push channel, which outlives the test
        controller.pause().stop().destroy();
    }
}
