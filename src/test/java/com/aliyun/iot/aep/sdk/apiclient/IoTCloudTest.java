package com.aliyun.iot.aep.sdk.apiclient;

import android.app.Application;
import android.os.Looper;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IoT cloud stand-in driven through the API client and the mobile channel, as the app drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IoTCloudTest {
    private final List<String> pushed = new ArrayList<>();

    private IoTResponse call(String path, Map<String, Object> params) {
        final IoTResponse[] out = new IoTResponse[1];
        IoTRequest request = new IoTRequestBuilder().setPath(path).setApiVersion("1.0.2").setAuthType("iotAuth").setParams(params).build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            public void onFailure(IoTRequest r, Exception e) {
                throw new AssertionError(e);
            }

            public void onResponse(IoTRequest r, IoTResponse response) {
                out[0] = response;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void bindsGatewayAndLockAndTheLockAnswersOnTheChannel() throws Exception {
        IoTCloud cloud = IoTCloud.get();
        String id = cloud.register("13800000001", "secret1");
        assertEquals(id, cloud.signIn("13800000001", "secret1"));
        assertFalse(LoginBusiness.signedIn(id, "13800000001"));
        assertTrue(LoginBusiness.isLogin());
        assertEquals("13800000001", LoginBusiness.getUserInfo().userPhone);
        MobileChannel.getInstance().registerDownstreamListener(true, new IMobileDownstreamListener() {
            public void onCommand(String topic, String data) {
                pushed.add(topic + " " + data);
            }

            public boolean shouldHandle(String topic) {
                return true;
            }
        });

        String gwName = "gw-" + id;
        String gwId = cloud.powerOn(IoTCloud.GATEWAY, gwName);
        String joined;
        do {
            joined = cloud.provision(IoTCloud.GATEWAY);
        } while (joined != null && !gwName.equals(joined));
        assertEquals(gwName, joined);
        String token = cloud.tokenOf(IoTCloud.GATEWAY, gwName);
        IoTResponse bound = call("/awss/enrollee/user/bind", params("productKey", IoTCloud.GATEWAY, "deviceName", gwName, "token", token));
        assertEquals(200, bound.getCode());
        assertEquals(gwId, bound.getData());
        JSONArray mine = ((JSONObject) call("/uc/listBindingByAccount", params("pageNo", 1, "pageSize", 100)).getData()).getJSONArray("data");
        assertEquals(1, mine.length());
        assertEquals(1, mine.getJSONObject(0).getInt("owned"));

        String lockName = "lock-" + id;
        String lockId = cloud.powerOn(IoTCloud.ZIGBEE_LOCK, lockName);
        assertEquals(200, call("/thing/gateway/permit", params("iotId", gwId, "productKey", IoTCloud.GATEWAY, "time", 60)).getCode());
        assertTrue(pushed.get(0).startsWith("/thing/topo/add/status") && pushed.get(0).contains(lockId));
        assertEquals(200, call("/awss/subdevice/bind", params("productKey", IoTCloud.ZIGBEE_LOCK, "deviceName", lockName)).getCode());
        JSONArray subs = ((JSONObject) call("/subdevices/list", params("iotId", gwId, "pageNo", 1, "pageSize", 20)).getData()).getJSONArray("data");
        assertEquals(lockId, subs.getJSONObject(0).getString("iotId"));

        Map<String, Object> args = params("LockType", 1, "UserLimit", 1);
        call("/thing/service/invoke", params("iotId", lockId, "identifier", "AddKey", "args", args));
        call("/thing/service/invoke", params("iotId", lockId, "identifier", "GetKeyList", "args", params("LockType", 0)));
        assertTrue(pushed.get(1).contains("KeyAddedNotification"));
        assertTrue(pushed.get(2).contains("\"Total\":1"));
        call("/thing/properties/set", params("iotId", lockId, "items", params("Volume", 3)));
        assertTrue(pushed.get(3).startsWith("/thing/properties"));
        JSONObject props = (JSONObject) call("/thing/properties/get", params("iotId", lockId)).getData();
        assertEquals(3, props.getJSONObject("Volume").getInt("value"));
        JSONObject history = (JSONObject) call("/lock/event/history/query", params("iotid", lockId,
                "events", new String[]{"KeyAddedNotification"}, "start", 0L, "end", System.currentTimeMillis(), "pageNo", 1, "pageSize", 50)).getData();
        assertEquals(1, history.getInt("total"));

        LoginBusiness.logout(new ILogoutCallback() {
            public void onLogoutSuccess() {
            }

            public void onLogoutFailed(int code, String message) {
            }
        });
        assertEquals(401, call("/uc/listBindingByAccount", params()).getCode());
    }
}
