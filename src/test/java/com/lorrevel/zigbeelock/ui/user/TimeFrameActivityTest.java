/*
 * Checks that clearing a key's time frame on TimeFrameActivity still holds when the screen is
 * reopened. The lock, its fingerprint and its time frame are first set up through the cloud, and
 * the screen is then reached from the device list through the user manager. Screens are followed
 * with the shared LockScreens helper, which close tears down after each test.
 */
package com.lorrevel.zigbeelock.ui.user;

import static com.lorrevel.zigbeelock.LockScreens.click;
import static com.lorrevel.zigbeelock.LockScreens.rows;
import static com.lorrevel.zigbeelock.LockScreens.texts;
import static com.lorrevel.zigbeelock.LockScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.LockScreens;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.bean.SetKeyTimeLimitationParam;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimeFrameActivityTest {
    private final LockScreens screens = new LockScreens();

    @After
    public void close() {
        screens.close();
    }

    /** From the user list, the time frame of the lock's first fingerprint opens. */
    private TimeFrameActivity timeFrame(UserManagerActivity users) throws Exception {
        RecyclerView keys = users.findViewById(R.id.rv_key);
        // The fingerprint shows as time limited only after the test's permission call; its time
        // frame control sits in row 1 of the key list.
        await(() -> rows(keys).contains("fingerprint1 (time limited)"));
        click(LockScreens.row(keys, 1).itemView.findViewById(R.id.cl_user_manager_time_frame));
        return screens.next(TimeFrameActivity.class);
    }

    @Test
    public void deletingAllWindowsLeavesTheKeyWithNoneWhenReopened() throws Exception {
        // screens.lock(...) binds a Zigbee lock and records it in screens.lock, which the calls
        // below reuse.
        IoTCloud.get().enrol(screens.lock(IoTCloud.ZIGBEE_LOCK), 1, 1);
        SharepUtils.getInstance().saveIotId(screens.lock);
        TestCloud.Reply limited = new TestCloud.Reply();
        UserManagerBiz.setKeyPermission("1", 1, 4, screens.app, limited);
        assertEquals(200, limited.get().getCode());
        // Only the first window is filled in; the second and third get 255:255, and the screen is
        // expected to show no text containing 255.
        SetKeyTimeLimitationParam frame = new SetKeyTimeLimitationParam();
        frame.setKeyID("1");
        frame.setLockType(1);
        frame.setStartDate("2030-01-01");
        frame.setEndDate("2030-12-31");
        frame.setFirstStartTime("08:00");
        frame.setFirstEndTime("12:00");
        frame.setSecondStartTime("255:255");
        frame.setSecondEndTime("255:255");
        frame.setThirdStartTime("255:255");
        frame.setThirdEndTime("255:255");
        TestCloud.Reply set = new TestCloud.Reply();
        UserManagerBiz.setKeyTimeLimitation(frame, screens.app, set);
        assertEquals(200, set.get().getCode());

        click(screens.deviceList().findViewById(R.id.iv_usermanager));
        TimeFrameActivity timeFrame = timeFrame(screens.next(UserManagerActivity.class));
        TextView start = timeFrame.findViewById(R.id.tv_start_time);
        // The start date appears in slash form once the frame has been read back from the cloud.
        await(() -> "2030/01/01".equals(start.getText().toString()));
        String windows = rows(timeFrame.findViewById(R.id.rv_time));
        assertTrue(windows, windows.contains("08:00\n – \n12:00") && !windows.contains("255"));

        // Saving and confirming the dialog clears the frame, so the start date falls back to its
        // hint text.
        click(timeFrame.findViewById(R.id.tv_save));
        click(((IosDefaultDialog) ShadowDialog.getLatestDialog()).btConfirm);
        await(() -> timeFrame.getString(R.string.time_frame_tips_start_date).equals(start.getText().toString()));
        click(timeFrame.findViewById(R.id.iv_action_left));

        // The back arrow leads to a new user manager; the frame opened from it shows the end date
        // hint and still no 255 text.
        TimeFrameActivity reopened = timeFrame(screens.next(UserManagerActivity.class));
        TextView end = reopened.findViewById(R.id.tv_endTime);
        await(() -> reopened.getString(R.string.time_frame_tips_end_date).equals(end.getText().toString()));
        assertFalse(texts(reopened.getWindow().getDecorView()).contains("255"));
    }
}
