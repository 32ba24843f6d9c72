package com.lorrevel.zigbeelock;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.lorrevel.zigbeelock.LockScreens.await;
import static com.lorrevel.zigbeelock.LockScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests that walk through screens: the app's task, as Android keeps it. A screen the app starts
 * opens on top and the one below stops; a screen the manifest declares singleTask that is in the task already comes to
 * the front with the new intent, and the screens above it close; screens that finished leave the task.
 */
public final class AppTask {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final Set<ActivityController<?>> stopped = new HashSet<>();

    /** Privacy accepted and the SDKs started, as after the first launch; the host's part (TestCloud.host). */
    public AppTask() {
        SPUtils.put(app, "lorrevel", "privacy", 2);
        ((LorrevelApplication) app).sdkInit();
        TestCloud.host(app);
    }

    /** Opens the screen the app started last, which must be of class screen. */
    public <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Opens a screen with intent, which reaches it as a copy, as on Android (the extras go through a Parcel). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Class<T> screen, Intent sent) throws Exception {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                close(screens.remove(i));
            }
        }
        if (app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = 0; i < screens.size(); i++) {
                if (screens.get(i).get().getClass() == screen) {
                    while (screens.size() > i + 1) {
                        close(screens.remove(screens.size() - 1));
                    }
                    ActivityController<T> found = (ActivityController<T>) screens.get(i);
                    if (stopped.remove(found)) {
                        found.restart();
                    } else {
                        found.pause();
                    }
                    found.newIntent(intent).resume();
                    ShadowLooper.idleMainLooper();
                    return found.get();
                }
            }
        }
        if (!screens.isEmpty() && stopped.add(screens.get(screens.size() - 1))) {
            screens.get(screens.size() - 1).pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The user leaves the app and comes back to the screen on top (as after changing the phone's Wi-Fi). */
    public void away() {
        ActivityController<?> top = screens.get(screens.size() - 1);
        top.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /** The user presses back: the screen on top closes and the one below comes back. */
    public void back() {
        screens.get(screens.size() - 1).get().onBackPressed();
        ShadowLooper.idleMainLooper();
        ActivityController<?> top = screens.remove(screens.size() - 1);
        close(top);
        top = screens.get(screens.size() - 1);
        if (stopped.remove(top)) {
            top.restart().resume();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The screens in the task, bottom first. */
    public List<Activity> screens() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<?> c : screens) {
            list.add(c.get());
        }
        return list;
    }

    private void close(ActivityController<?> controller) {
        if (!stopped.remove(controller)) {
            controller.pause().stop();
        }
        controller.destroy();
    }

    /** The task ends (the device list stops listening to the push channel, which outlives a test). */
    public void close() {
        while (!screens.isEmpty()) {
            close(screens.remove(screens.size() - 1));
        }
    }

    /** Taps the control that holds a shown text containing text. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" among:\n" + texts(root));
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
