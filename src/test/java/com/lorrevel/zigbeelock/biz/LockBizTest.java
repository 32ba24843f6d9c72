/*
 * Binds a Zigbee lock, adds a temporary password through LockBiz and asks for it back with
 * getTempPassword, catching the lock's answer on the mobile channel. The lock's iotId goes into
 * SharepUtils first, since the LockBiz calls below are given no iotId. The OTP comes back as an
 * OTPNotification event on /thing/events, not in the getTempPassword reply.
 */
package com.lorrevel.zigbeelock.biz;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.bean.DownStreamPsBean;
import com.lorrevel.zigbeelock.bean.PassWordBean;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LockBizTest {

    @Test
    public void temporaryPasswordSetOnTheLockComesBackThroughGetOtp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestCloud.signInNewAccount();
        SharepUtils.getInstance().saveIotId(TestCloud.bindNewZigbeeLock(context));
        final AtomicReference<String> otp = new AtomicReference<>();
        IMobileDownstreamListener listener = new IMobileDownstreamListener() {
            @Override
            public void onCommand(String topic, String data) {
                // Only events carrying an OTPNotification are kept; others on the same topic are
                // ignored.
                if (data.contains("OTPNotification")) {
                    otp.set(data);
                }
            }

            @Override
            public boolean shouldHandle(String topic) {
                return "/thing/events".equals(topic);
            }
        };
        MobileChannel.getInstance().registerDownstreamListener(true, listener);

        PassWordBean password = new PassWordBean();
        password.setOTP("a1b2c3d4e5f6");
        password.setStartDate("1700000000");
        password.setEndDate("1900000000");
        password.setValidCount(3);
        password.setKeyID("25");
        TestCloud.Reply added = new TestCloud.Reply();
        LockBiz.addPassword(password, context, added);
        assertEquals(200, added.get().getCode());
        // Clears any notification the add may have caused, so the await below returns only one
        // sent after getTempPassword.
        otp.set(null);

        // This reply is never read; the answer checked is the downstream event.
        LockBiz.getTempPassword(context, new TestCloud.Reply());
        DownStreamPsBean bean = JSON.parseObject(TestCloud.await(otp::get), DownStreamPsBean.class);
        // Unregistered before the asserts, so a failing check does not leave the listener on the
        // shared channel for later tests.
        MobileChannel.getInstance().unRegisterDownstreamListener(listener);
        assertEquals("a1b2c3d4e5f6", bean.getValue().getOTP());
        assertEquals(3, bean.getValue().getValidCount());
    }
}
