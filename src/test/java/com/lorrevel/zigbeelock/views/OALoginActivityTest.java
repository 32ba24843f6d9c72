/*
 * Walks the sign-in flow from the launcher's splash: the privacy dialog, registration by phone and
 * by email, password reset and sign-in itself. Results are checked through IoTCloud and
 * LoginBusiness. signInScreen starts the splash and builds the sign-in screen it queues, and next
 * builds each later screen from the queued intent after idling the main looper. fillForm fills in
 * and sends a form, using the code read back from a toast. Screens built by next are closed after
 * each test.
 */
package com.lorrevel.zigbeelock.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.sdk.android.openaccount.ui.widget.InputBox;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.ui.NewDevListActivity;
import com.lorrevel.zigbeelock.ui.SplashActivity;
import com.lorrevel.zigbeelock.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OALoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can check that the splash finishes along with the sign-in screen.
     */
    private SplashActivity splash;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The launcher's splash opens the sign-in screen after a second. */
    private OALoginActivity signInScreen() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper one second so the splash's delayed start runs and queues the
        // sign-in intent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return Robolectric.buildActivity(OALoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private <T extends Activity> T next(Class<T> screen) {
        // Idles first so any start posted by the last action is queued before the queue is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The device list stops listening to the push channel, which outlives a test. */
    @After
    public void close() {
        // Only screens built through next are listed here; the splash, sign-in and reset screens
        // built directly are not closed.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private static void type(Activity screen, int box, String text) {
        ((InputBox) screen.findViewById(box)).getEditText().setText(text);
    }

    private static void click(View view) {
        view.performClick();
        // Idles after each click so posted work, such as a started screen or a toast, happens
        // before the next check.
        ShadowLooper.idleMainLooper();
    }

    /** Fills in a registration or reset form, with the code the stand-in "sent" in its toast. */
    private static void fillForm(Activity form, String loginId, String password) {
        type(form, R.id.login_id, loginId);
        click(form.findViewById(R.id.send_code));
        // The code is the toast text after the login ID and two more characters; for an 11-digit
        // phone number it starts at index 13.
        type(form, R.id.code, ShadowToast.getTextOfLatestToast().substring(loginId.length() + 2));
        type(form, R.id.password, password);
        CheckBox agree = form.findViewById(R.id.cb_is_agree);
        // Only a form with an agreement box gets it ticked; on a form without one this lookup is
        // null.
        if (agree != null) {
            agree.setChecked(true);
        }
        click(form.findViewById(R.id.next));
    }

    @Test
    public void acceptingThePrivacyPolicyStoresItAndStartsTheSdks() {
        OALoginActivity login = signInScreen();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        // Accepting stores 2 under the privacy key; refusing leaves the default 0, as the next
        // test checks.
        assertEquals(2, SPUtils.get(app, "lorrevel", "privacy", 0));
        assertNotNull(LorrevelApplication.getDaoSession());
        assertTrue(splash.isFinishing());
        assertTrue(login.isFinishing());
        // The sign-in screen is started again after acceptance.
        next(OALoginActivity.class);
    }

    @Test
    public void refusingThePrivacyPolicyClosesTheApp() {
        OALoginActivity login = signInScreen();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancal));
        assertTrue(login.isFinishing());
        assertTrue(splash.isFinishing());
        assertEquals(0, SPUtils.get(app, "lorrevel", "privacy", 0));
    }

    @Test
    public void registeringByPhoneOrEmailCreatesTheAccountAndSignsIn() {
        // The prefix plus up to eight digits from the clock gives a fresh number on each run, so
        // registration does not meet an existing account.
        String phone = "139" + (System.nanoTime() % 100000000L);
        click(signInScreen().findViewById(R.id.register));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_register_phone));
        fillForm(next(OARegisterActivity.class), phone, "first123");
        assertNotNull(IoTCloud.get().signIn(phone, "first123"));
        assertTrue(LoginBusiness.isLogin());
        next(NewDevListActivity.class);

        // A random eight-character name gives a fresh email address on each run.
        String mail = UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        click(signInScreen().findViewById(R.id.register));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_register_email));
        fillForm(next(OAEmailRegister.class), mail, "mail1234");
        assertNotNull(IoTCloud.get().signIn(mail, "mail1234"));
    }

    @Test
    public void aForgottenPasswordIsReset() {
        String phone = "137" + (System.nanoTime() % 100000000L);
        IoTCloud.get().register(phone, "old12345");
        click(signInScreen().findViewById(R.id.reset_password));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_register_phone));
        ShadowLooper.idleMainLooper();
        Intent form = shadowOf(app).getNextStartedActivity();
        // The reset form is built straight from the queued intent rather than through next, so
        // close leaves it alone; afterwards only the new password signs in.
        fillForm(Robolectric.buildActivity(OARegisterActivity.class, form).setup().get(), phone, "new12345");
        assertNull(IoTCloud.get().signIn(phone, "old12345"));
        assertNotNull(IoTCloud.get().signIn(phone, "new12345"));
    }

    @Test
    public void signInNeedsTheAgreementAndBothFieldsAndTheRightPassword() throws Exception {
        String phone = "136" + (System.nanoTime() % 100000000L);
        IoTCloud.get().register(phone, "right123");
        OALoginActivity login = signInScreen();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        login = next(OALoginActivity.class);
        View button = login.findViewById(R.id.next);
        type(login, R.id.login_id, phone);
        type(login, R.id.password, "wrong123");
        // The button stays disabled until the agreement box is ticked, and turns off again when a
        // field is emptied.
        assertFalse(button.isEnabled());
        ((CheckBox) login.findViewById(R.id.cb_is_agree)).setChecked(true);
        assertTrue(button.isEnabled());
        type(login, R.id.password, "");
        assertFalse(button.isEnabled());

        type(login, R.id.password, "wrong123");
        int toasts = ShadowToast.shownToastCount();
        // Two taps in a row give one toast, because the second tap comes too soon and is dropped.
        click(button);
        click(button);
        assertEquals("a fast second tap is dropped", toasts + 1, ShadowToast.shownToastCount());
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginBusiness.isLogin());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Waits a little over a second so this tap is not dropped as a repeat.
        Thread.sleep(1100);
        type(login, R.id.password, "right123");
        click(button);
        assertTrue(LoginBusiness.isLogin());
        NewDevListActivity list = next(NewDevListActivity.class);
        // The newly registered account has no devices, so the list shows its empty text.
        com.lorrevel.zigbeelock.TestCloud.await(() -> list.findViewById(R.id.no_dev_tv).getVisibility() == View.VISIBLE);
    }
}
