package com.lorrevel.zigbeelock;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;
import java.util.concurrent.Callable;

/** What the tests do from outside the app: sign an account in, and wait for answers. */
public final class TestCloud {

    /** Registers a new account and signs it in, as the sign-in screen does; returns its identity. */
    public static String signInNewAccount() {
        String loginId = "1" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 10000000000L);
        String identity = IoTCloud.get().register(loginId, "secret123");
        LoginBusiness.signedIn(identity, loginId);
        return identity;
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
