/*
 * Drives the personal centre end to end under Robolectric, starting each test signed in to a new
 * cloud account with privacy consent already stored. Screens are chained by consuming the intent
 * each one starts and building the next activity from it with open, which records every controller
 * so close can tear them down after the test. confirmInPersonalCentre goes from the device list
 * into the personal centre, taps an item and confirms its dialog; splashToSignIn then follows the
 * splash to the sign-in screen. pushChannel reads the push service state so sign-out and sign-in
 * can be checked against it.
 */
package com.lorrevel.zigbeelock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.CheckBox;

import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.views.OALoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Sign out and delete the account from the personal centre, which the device list opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by open, in opening order; close runs the remaining lifecycle on each
     * so no screen outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Captured once in setup so the sign-in test can type the same account back in and the
     * deletion test can try it against the cloud.
     */
    private String loginId;

    @Before
    public void signedInWithConsent() {
        // Consent (value 2) is stored before the SDKs are initialised; the first-launch splash
        // test, which skips this, gets the privacy dialog on its sign-in screen instead.
        SPUtils.put(app, "lorrevel", "privacy", 2);
        ((LorrevelApplication) app).sdkInit();
        TestCloud.host(app);
        TestCloud.signInNewAccount();
        // Read from the session just created, before any test signs out and clears it.
        loginId = LoginBusiness.session().getString("loginId", null);
    }

    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            // Activities only released here; the device list, for one, keeps listening to the push
            // channel until it is destroyed.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume, so its views are ready for
        // clicks once this returns.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next screen started, resolved the way Android resolves it (component or intent filter). */
    private Intent next(Class<? extends Activity> screen) {
        // Runs posted work first, so a startActivity queued by the last click has been recorded
        // before the intent is taken.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so each call moves on to the
        // screen started after the previous one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An explicit intent names its class directly; an implicit one is resolved through the
        // package manager to the activity that would receive it.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(screen.getName(), name);
        return intent;
    }

    /** Device list -> personal centre, where the item is tapped and its dialog confirmed. */
    private void confirmInPersonalCentre(int item) throws Exception {
        // The "my" button on the device list starts the personal centre, which next then checks
        // and hands to open.
        open(NewDevListActivity.class, new Intent()).findViewById(R.id.dev_list_my).performClick();
        PersonalCenterActivity centre = open(PersonalCenterActivity.class, next(PersonalCenterActivity.class));
        centre.findViewById(item).performClick();
        // Runs the pending fragment transaction, otherwise the confirmation dialog is not yet
        // attached and the tag lookup returns null.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) centre.getFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.dialog_ok).performClick();
        // The confirmed action finishes the centre only after its cloud call has answered, so the
        // test waits for that instead of checking at once.
        TestCloud.await(centre::isFinishing);
    }

    /** The splash the personal centre restarts: after its second it opens the sign-in screen. */
    private OALoginActivity splashToSignIn() {
        open(SplashActivity.class, next(SplashActivity.class));
        // The splash waits one second before starting the sign-in screen; advancing the main
        // looper's clock by that second lets it fire.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return open(OALoginActivity.class, next(OALoginActivity.class));
    }

    private static String pushChannel() {
        // Holds whatever onSuccess delivers; if checkPushChannelStatus has not answered when it
        // returns, or answers with onFailed, the result is null and the caller's assertion fails.
        AtomicReference<String> state = new AtomicReference<>();
        PushServiceFactory.getCloudPushService().checkPushChannelStatus(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                state.set(response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
        return state.get();
    }

    @Test
    public void signingOutAndInAgainOpensTheDeviceListWithPushOn() throws Exception {
        confirmInPersonalCentre(R.id.about_logout_ll);
        // Sign-out must clear the session and switch the push channel off.
        assertFalse(LoginBusiness.isLogin());
        assertEquals("off", pushChannel());

        // Signs in with the account's own id; the agreement box is ticked before tapping next.
        OALoginActivity login = splashToSignIn();
        ((InputBox) login.findViewById(R.id.login_id)).getEditText().setText(loginId);
        ((InputBox) login.findViewById(R.id.password)).getEditText().setText("secret123");
        ((CheckBox) login.findViewById(R.id.cb_is_agree)).setChecked(true);
        login.findViewById(R.id.next).performClick();
        // Runs the posted work of the sign-in click before the session is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(LoginBusiness.isLogin());
        // Push is checked only once the device list the sign-in leads to has been opened.
        open(NewDevListActivity.class, next(NewDevListActivity.class));
        assertEquals("on", pushChannel());
    }

    @Test
    public void deletingTheAccountEndsOnTheSignInScreen() throws Exception {
        // After deletion a direct cloud sign-in with the old credentials must return null, and the
        // app still routes through the splash to the sign-in screen.
        confirmInPersonalCentre(R.id.unregister_us);
        assertNull(IoTCloud.get().signIn(loginId, "secret123"));
        splashToSignIn();
        assertFalse(LoginBusiness.isLogin());
    }
}
