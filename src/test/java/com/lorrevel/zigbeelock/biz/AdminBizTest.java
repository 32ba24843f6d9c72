/*
 * Drives AdminBiz's bind, join and listing requests for a freshly signed-in account and checks
 * what its listener receives. Every answer is filed in answers under the type code the listener is
 * given, so each test waits with TestCloud.await until the code it needs appears. setUp signs in a
 * new account before each test, so the listing starts empty.
 */
package com.lorrevel.zigbeelock.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.bean.UserDevInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdminBizTest {
    /**
     * Keyed by the listener's type code; a later answer of the same type overwrites an earlier
     * one.
     */
    private final Map<Integer, Object> answers = new HashMap<>();
    private Context context;
    private AdminBiz biz;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // AdminBiz empties its list right after handing it on, so the listener keeps a copy, as the screens do
        biz = new AdminBiz(context, (data, type) -> answers.put(type, data instanceof List ? new ArrayList<>((List<?>) data) : data));
        TestCloud.signInNewAccount();
    }

    @Test
    public void boundGatewayIsListedWithTheLockThatJoinedIt() throws Exception {
        String gateway = TestCloud.bindNewDevice(context, IoTCloud.GATEWAY);
        IoTCloud.get().powerOn(IoTCloud.ZIGBEE_LOCK, "zb-lock-1");
        biz.RequestSlaveNetAccs(gateway, IoTCloud.GATEWAY, 60);
        biz.RequestSlaveNetAccsBind("zb-lock-1");
        // The lock joins through the 60-second window opened just above; the join's answer arrives
        // under type 262179.
        assertEquals("200", TestCloud.await(() -> answers.get(262179)));
        // A window of zero closes it, so no lock powered on later joins this gateway.
        biz.RequestSlaveNetAccs(gateway, IoTCloud.GATEWAY, 0);

        biz.requestBindDevByUser(context);
        List<?> list = (List<?>) TestCloud.await(() -> answers.get(16385));
        assertEquals(1, list.size());
        UserDevInfo entry = (UserDevInfo) list.get(0);
        assertEquals(gateway, entry.getDevIotId());
        // The gateway's entry holds two lock entries with the joined lock at index 1; index 0 is
        // not checked.
        assertEquals(2, entry.getLockDevInfos().size());
        assertEquals("zb-lock-1", entry.getLockDevInfos().get(1).getDeviceName());
    }

    @Test
    public void accountWithEightGatewaysIsListedWhole() throws Exception {
        for (int i = 0; i < 8; i++) {
            TestCloud.bindNewDevice(context, IoTCloud.GATEWAY);
        }
        biz.requestBindDevByUser(context);
        // All eight bound gateways must come back in one list.
        assertEquals(8, ((List<?>) TestCloud.await(() -> answers.get(16385))).size());
    }

    @Test
    public void bindWithAWrongTokenIsRefused() throws Exception {
        IoTCloud.get().powerOn(IoTCloud.WIFI_LOCKS[0], "wifi-refused");
        IoTCloud.get().provision(IoTCloud.WIFI_LOCKS[0]);
        biz.requestDEVBind(IoTCloud.WIFI_LOCKS[0], "wifi-refused", "not-the-token", 1);
        List<?> result = (List<?>) TestCloud.await(() -> answers.get(262168));
        // Any first element other than "200" counts as refused; the empty listing below shows
        // nothing was bound.
        assertNotEquals("200", result.get(0));

        biz.requestBindDevByUser(context);
        assertTrue(((List<?>) TestCloud.await(() -> answers.get(16385))).isEmpty());
    }
}
