/*
 * Sets a Wi-Fi lock's volume through LockModel and reads it back with getLockInfo, then checks
 * that a lock bound by one account cannot be renamed by another. Each test signs in and binds
 * through TestCloud, so the lock belongs only to the account signed in at that point.
 */
package com.lorrevel.zigbeelock.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean;
import com.lorrevel.zigbeelock.bean.VolumeParamBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LockModel model = new LockModel();

    @Test
    public void volumeSetOnTheLockIsReadBack() throws Exception {
        TestCloud.signInNewAccount();
        String lock = TestCloud.bindNewDevice(context, IoTCloud.WIFI_LOCKS[1]);
        TestCloud.Reply set = new TestCloud.Reply();
        model.setProperties(lock, new VolumeParamBean(3), context, set);
        assertEquals(200, set.get().getCode());

        TestCloud.Reply info = new TestCloud.Reply();
        model.getLockInfo(lock, context, info);
        DevVolumeLanguageBean bean = JSON.parseObject(info.get().getData().toString(), DevVolumeLanguageBean.class);
        // The volume read back must equal the 3 passed to VolumeParamBean.
        assertEquals(3, bean.getVolume().getValue());
    }

    @Test
    public void aLockOfAnotherAccountIsNotRenamed() throws Exception {
        TestCloud.signInNewAccount();
        String lock = TestCloud.bindNewDevice(context, IoTCloud.WIFI_LOCKS[1]);
        // This sign-in replaces the first, so the rename below runs as an account that did not
        // bind the lock.
        TestCloud.signInNewAccount();
        TestCloud.Reply renamed = new TestCloud.Reply();
        model.setLockNickName(lock, "Front door", context, renamed);
        // Any code but 200 passes; which error comes back is not checked.
        assertNotEquals(200, renamed.get().getCode());
    }
}
