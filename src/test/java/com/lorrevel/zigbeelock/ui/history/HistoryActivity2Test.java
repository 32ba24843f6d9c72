/*
 * Checks the lock history screen, reached from the device list's detail button for a Zigbee lock.
 * doorOpened reports a door-open event for key 1 to the test cloud, the list shows it as a row,
 * and a later report raises the new-record banner with a count of only the records newer than
 * those already shown. The second test bypasses the screen and feeds the adapter one page of
 * records to check their order.
 */
package com.lorrevel.zigbeelock.ui.history;

import static com.lorrevel.zigbeelock.LockScreens.click;
import static com.lorrevel.zigbeelock.LockScreens.rows;
import static com.lorrevel.zigbeelock.LockScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.LockScreens;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.HistoryAdapter;
import com.lorrevel.zigbeelock.bean.HistoryBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivity2Test {
    /**
     * Opens the lock and its screens; close in tearDown releases what it opened.
     */
    private final LockScreens screens = new LockScreens();

    @After
    public void close() {
        screens.close();
    }

    /** Fingerprint 1 opens the door. */
    private void doorOpened() {
        JSONObject value = new JSONObject();
        // KeyID 1 with lock type 1 is what the list renders as the "fingerprint1 to open the door"
        // row.
        value.put("KeyID", "1");
        value.put("LockType", 1);
        value.put("UserLimit", 1);
        IoTCloud.get().report(screens.lock, "DoorOpenNotification", value);
    }

    @Test
    public void lockThatNeverReportedAResetCountsOnlyTheNewRecord() throws Exception {
        screens.lock(IoTCloud.ZIGBEE_LOCK);
        doorOpened();
        // Taken just after the first report, as the base for the wait before the second one.
        long first = System.currentTimeMillis();
        click(screens.deviceList().findViewById(R.id.tv_detail));
        HistoryActivity2 history = screens.next(HistoryActivity2.class);
        RecyclerView list = history.findViewById(R.id.rv_history);
        await(() -> rows(list).contains("fingerprint1 to open the door"));
        TextView banner = history.findViewById(R.id.tv_update_notify);
        // With only the record already listed there is nothing new, so the banner shows no text.
        assertEquals("", banner.getText().toString());

        // a record one second on from the stored one counts as new (the list keeps whole seconds)
        Thread.sleep(Math.max(0, first + 2100 - System.currentTimeMillis()));
        doorOpened();
        // Advancing the main looper three seconds lets the screen's delayed work run and pick up
        // the new record.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> banner.getText().length() > 0);
        assertEquals("1 new records", banner.getText().toString());
        // Splitting on the row text gives one more piece than there are rows: "a X b X c" gives
        // three pieces, so two rows.
        assertEquals(2, rows(list).split("fingerprint1 to open the door").length - 1);
    }

    @Test
    public void recordsOfTheSameSecondKeepTheListNewestFirst() {
        // a pull-up appends 64 records, four a second (a door opening, a key added, a key deleted, an alarm)
        String[] events = {"DoorOpenNotification", "KeyAddedNotification", "KeyDeletedNotification", "TamperAlarm"};
        List<HistoryBean> page = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            HistoryBean record = new HistoryBean();
            record.setEvent_code(events[i % 4]);
            // i / 4 gives four records per second in ascending order: i 0 to 3 share the first
            // timestamp and i 60 to 63 the sixteenth, fifteen seconds later.
            record.setTimestamp(String.valueOf(1765000005 + i / 4));
            page.add(record);
        }
        HistoryAdapter adapter = new HistoryAdapter(screens.app);
        adapter.addData(page);
        // addData must keep all 64 records, dropping none of the four that share a second.
        assertEquals(64, adapter.getData().size());
        for (int i = 1; i < 64; i++) {
            // Each timestamp must be no later than the one before it; equal seconds are allowed,
            // so only the newest-first order is checked.
            assertTrue(Long.parseLong(adapter.getData().get(i - 1).getTimestamp()) >= Long.parseLong(adapter.getData().get(i).getTimestamp()));
        }
    }
}
