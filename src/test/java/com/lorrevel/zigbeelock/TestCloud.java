package com.lorrevel.zigbeelock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.http.HttpManage;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;

import lock.example.server.LockServer;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** What the tests do from outside the app: sign an account in, and wait for answers. */
public final class TestCloud {

    /** Keeps the answer to one request. */
    public static class Reply implements ALiHttpHelper.ALiHttpCallback {
        private final AtomicReference<IoTResponse> response = new AtomicReference<>();

        @Override
        public void ALiHttpSuccess(IoTRequest request, IoTResponse answer) {
            response.set(answer);
        }

        @Override
        public void ALiHttpFailed(IoTRequest request, Exception e) {
            throw new AssertionError("no answer", e);
        }

        public IoTResponse get() throws Exception {
            return await(response::get);
        }
    }

    private static String lockServer;

    /**
     * The host's part, as on a phone: the user has granted the permissions the app asks for (location, phone state,
     * storage), and the activity manager reports the app's task with the screen being created on top (app/BaseActivity
     * reads it in onCreate). Call before a screen starts. The vendor's password server runs on this machine (one for
     * all tests, left running): a request to a host that does not answer is retried by the HTTP client, whose pauses
     * move the main looper's clock under whatever test runs then.
     */
    public static void host(Application app) {
        if (lockServer == null) {
            try {
                lockServer = LockServer.start();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        HttpManage.host = lockServer;
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Registers a new account and signs it in, as the sign-in screen does; returns its identity. */
    public static String signInNewAccount() {
        String loginId = "1" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 10000000000L);
        String identity = IoTCloud.get().register(loginId, "secret123");
        LoginBusiness.signedIn(identity, loginId);
        return identity;
    }

    /**
     * A device of productKey is switched on and provisioned, and the signed-in account binds it
     * through AdminBiz as the add-device screens do; returns its iotId.
     */
    public static String bindNewDevice(Context context, String productKey) throws Exception {
        IoTCloud cloud = IoTCloud.get();
        String name = "dev" + UUID.randomUUID().toString().substring(0, 8);
        cloud.powerOn(productKey, name);
        cloud.provision(productKey);
        final AtomicReference<Object> answer = new AtomicReference<>();
        new AdminBiz(context, (data, type) -> answer.set(data))
                .requestDEVBind(productKey, name, cloud.tokenOf(productKey, name), 1);
        if (!"200".equals(((List<?>) await(answer::get)).get(0))) {
            throw new AssertionError("bind refused: " + answer.get());
        }
        return cloud.iotIdOf(productKey, name);
    }

    /** A gateway is bound, a Zigbee lock joins it through its join window and is bound; returns the lock's iotId. */
    public static String bindNewZigbeeLock(Context context) throws Exception {
        String gateway = bindNewDevice(context, IoTCloud.GATEWAY);
        String name = "zb" + UUID.randomUUID().toString().substring(0, 8);
        IoTCloud.get().powerOn(IoTCloud.ZIGBEE_LOCK, name);
        final AtomicReference<Object> answer = new AtomicReference<>();
        AdminBiz biz = new AdminBiz(context, (data, type) -> answer.set(data));
        biz.RequestSlaveNetAccs(gateway, IoTCloud.GATEWAY, 60);
        biz.RequestSlaveNetAccsBind(name);
        await(answer::get);
        // the window closes, so that no lock switched on later joins this gateway
        biz.RequestSlaveNetAccs(gateway, IoTCloud.GATEWAY, 0);
        ShadowLooper.idleMainLooper();
        return IoTCloud.get().iotIdOf(IoTCloud.ZIGBEE_LOCK, name);
    }

    /** Runs the main looper until value gives a non-null, non-false answer. */
    public static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer within 10 s");
    }
}
