/*
 * Turns one notice switch, then all switches, off for a freshly bound Wi-Fi lock through
 * DevPushOrHistoyBiz and reads each setting back. Answers are kept in a map under the type code
 * the listener receives; the alarm list comes under 16389 and the overall switch under 16390.
 */
package com.lorrevel.zigbeelock.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.bean.DevNoticeListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DevPushOrHistoyBizTest {

    @Test
    public void noticeSwitchesTurnedOffReadBackOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestCloud.signInNewAccount();
        String lock = TestCloud.bindNewDevice(context, IoTCloud.WIFI_LOCKS[0]);
        Map<Integer, Object> answers = new HashMap<>();
        DevPushOrHistoyBiz biz = new DevPushOrHistoyBiz(context, (data, type) -> answers.put(type, data));

        biz.requestSetDevAlarm(lock, "DoorBell", false);
        biz.requestGetDevAlarmList(lock, (data, type) -> answers.put(type, data));
        List<?> notices = (List<?>) TestCloud.await(() -> answers.get(16389));
        // A non-empty list keeps the loop below from passing with nothing checked.
        assertFalse(notices.isEmpty());
        for (Object o : notices) {
            DevNoticeListBean notice = (DevNoticeListBean) o;
            // The event id is the failure message; DoorBell must read off and every other notice
            // on.
            assertEquals(notice.getEventId(), !"DoorBell".equals(notice.getEventId()), notice.isNoticeEnabled());
        }

        biz.requestAllSetDevAlarm(lock, false);
        biz.requestAllGetDevAlarm(lock);
        // Waits on containsKey rather than the value, because await treats a false answer as not
        // yet arrived and the expected answer here is false.
        TestCloud.await(() -> answers.containsKey(16390));
        assertEquals(false, answers.get(16390));
    }
}
