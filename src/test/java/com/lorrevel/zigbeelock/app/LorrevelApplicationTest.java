package com.lorrevel.zigbeelock.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aliyun.iot.aep.component.router.Router;
import com.lorrevel.zigbeelock.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LorrevelApplicationTest {

    @Test
    public void consentRunsTheSdksAndRegistersTheNativePages() {
        LorrevelApplication app = (LorrevelApplication) RuntimeEnvironment.getApplication();
        assertSame(app, LorrevelApplication.getInstance());

        // what the privacy dialog's "agree" does
        SPUtils.put(app, "lorrevel", "privacy", 2);
        app.sdkInit();

        assertNotNull(LorrevelApplication.getDaoSession());
        Router.getInstance().toUrl(app, "page/ilopmain");
        // Robolectric records started activities instead of launching them, so this reads the
        // intent the router just sent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lorrevel.zigbeelock.action.ILOPMAIN", started.getAction());
        assertEquals("link://router/page/ilopmain", started.getDataString());
    }
}
