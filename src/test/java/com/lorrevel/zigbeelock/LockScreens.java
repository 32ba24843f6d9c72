package com.lorrevel.zigbeelock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.ui.NewDevListActivity;
import com.lorrevel.zigbeelock.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The lock screens' tests walk from the device list: a signed-in account with one lock, and the screens it opens. */
public class LockScreens {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Set<ActivityController<?>> paused = new HashSet<>(), destroyed = new HashSet<>();
    public String lock;

    /** Signs a new account in (privacy accepted, SDKs started) and binds a lock of productKey; returns its iotId. */
    public String lock(String productKey) throws Exception {
        SPUtils.put(app, "lorrevel", "privacy", 2);
        ((LorrevelApplication) app).sdkInit();
        TestCloud.host(app);
        TestCloud.signInNewAccount();
        lock = IoTCloud.ZIGBEE_LOCK.equals(productKey) ? TestCloud.bindNewZigbeeLock(app) : TestCloud.bindNewDevice(app, productKey);
        return lock;
    }

    /** A new account with a lock of productKey opens the device list on it. */
    public NewDevListActivity deviceList(String productKey) throws Exception {
        lock(productKey);
        return deviceList();
    }

    /** The device list opens on the account's lock. */
    public NewDevListActivity deviceList() throws Exception {
        NewDevListActivity list = open(NewDevListActivity.class, new Intent(app, NewDevListActivity.class));
        TextView users = list.findViewById(R.id.tv_user_number);
        await(() -> users.isShown() && users.getText().length() > 0);
        return list;
    }

    /** The screen on top, or null. */
    private ActivityController<?> top() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!destroyed.contains(opened.get(i))) {
                return opened.get(i);
            }
        }
        return null;
    }

    /** The screen opens over the one on top, which pauses, as on Android. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<?> top = top();
        if (top != null && paused.add(top)) {
            top.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen closes (as when a person leaves it); the one under it, on top again, resumes. */
    public void destroy(Activity screen) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen && destroyed.add(controller)) {
                (paused.contains(controller) ? controller : controller.pause()).stop().destroy();
                ActivityController<?> top = top();
                if (top != null && paused.remove(top)) {
                    top.resume();
                }
            }
        }
    }

    /** The app's screen the last tap started (the host's, such as a permission request, aside), or null. */
    public Intent started() {
        ShadowLooper.idleMainLooper();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())));
        return intent;
    }

    /** The screen the last tap started, opened. */
    public <T extends Activity> T next(Class<T> screen) {
        Intent intent = started();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /**
     * Runs the app as time passes on the phone (10 ms a step, so frames are drawn and delayed work runs) until value
     * gives a non-null, non-false answer (at most 30 s).
     */
    public static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer within 30 s");
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts a person sees on the view, in order, one a line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The texts of every row of the list, scrolled through from the top, in order. */
    public static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = row(list, i);
            out.append(row == null ? "" : texts(row.itemView));
        }
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        return out.toString();
    }

    /** The row at position, scrolled into view. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Screens close (the device list stops listening to the push channel, which outlives a test). */
    public void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (destroyed.add(opened.get(i))) {
                (paused.contains(opened.get(i)) ? opened.get(i) : opened.get(i).pause()).stop().destroy();
            }
        }
    }
}
