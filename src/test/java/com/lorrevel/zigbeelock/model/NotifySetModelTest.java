/*
 * Switches off one alarm notice of a newly bound Wi-Fi lock through NotifySetModel and checks that
 * the listed notices show only that one off. The event id is passed as a number string, and both
 * calls answer through TestCloud.Reply, whose data is parsed with fastjson.
 */
package com.lorrevel.zigbeelock.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.bean.DevNoticeListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifySetModelTest {

    @Test
    public void alarmSwitchTurnedOffIsListedOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestCloud.signInNewAccount();
        String lock = TestCloud.bindNewDevice(context, IoTCloud.WIFI_LOCKS[0]);
        NotifySetModel model = new NotifySetModel(context);

        TestCloud.Reply set = new TestCloud.Reply();
        // 15919: the lock's door-opened notice
        model.setDeviceAlam(lock, "15919", false, set);
        assertEquals(200, set.get().getCode());
        TestCloud.Reply list = new TestCloud.Reply();
        model.getDevAlarmList(lock, list);
        List<DevNoticeListBean> notices = JSON.parseArray(list.get().getData().toString(), DevNoticeListBean.class);
        // A non-empty list keeps the loop below from passing with nothing checked.
        assertFalse(notices.isEmpty());
        for (DevNoticeListBean notice : notices) {
            // Every notice but 15919 must stay enabled, so the call changed exactly one switch.
            assertEquals(notice.getEventId(), !"15919".equals(notice.getEventId()), notice.isNoticeEnabled());
        }
    }
}
