/*
 * Runs the older time-frame flow for key 1 of a newly bound Zigbee lock, on which a fingerprint is
 * enrolled through the cloud's AddKey service. The screens are chained by hand: each click's
 * started intent is taken and the next activity built from it, while the screen underneath is
 * paused and stopped as Android would. One test adds a daily window, reads it back, and deletes
 * it; the other saves dates on a key that already has a window, after the date screen was left and
 * resumed, and then checks a save the cloud refuses is reported.
 */
package com.lorrevel.zigbeelock.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.SetKeyTimeLimitationParam;
import com.lorrevel.zigbeelock.biz.HttpUtils;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.ui.NewDevListActivity;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The older time-frame flow: DaypartingActivity, SetDateActivity, SetDaypartingActivity, on a key of a Zigbee lock. */
@RunWith(RobolectricTestRunner.class)
public class DaypartingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created but never resumed; kept only so tearDown can destroy it.
     */
    private ActivityController<NewDevListActivity> deviceList;
    /**
     * The bound lock's iot id, used in the key passed to each screen and in direct cloud calls.
     */
    private String lock;

    @Before
    public void setUp() throws Exception {
        TestCloud.host(app);
        TestCloud.signInNewAccount();
        lock = TestCloud.bindNewZigbeeLock(app);
        // Screens read the lock from the stored iot id, so it is saved before any screen is built.
        SharepUtils.getInstance().saveIotId(lock);
        // the running app's device list hands the lock's answers on to the screens from its creation
        deviceList = Robolectric.buildActivity(NewDevListActivity.class).create();
        // a fingerprint is enrolled at the lock: key 1, general
        Map<String, Object> args = new HashMap<>();
        // Lock type 1 with user limit 1 enrols key 1 as a general fingerprint, the key both tests
        // work on.
        args.put("LockType", 1);
        args.put("UserLimit", 1);
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", lock);
        params.put("identifier", "AddKey");
        params.put("args", new JSONObject(args));
        TestCloud.Reply added = new TestCloud.Reply();
        // Calls the lock's AddKey service directly and waits on the reply, which must be 200
        // before the screens open.
        HttpUtils.request("/thing/service/invoke", "1.0.2", params, app, added);
        assertEquals(200, added.get().getCode());
    }

    @After
    public void tearDown() {
        deviceList.destroy();
    }

    @Test
    public void dailyWindowIsSetReadBackAndDeleted() throws Exception {
        Intent start = new Intent(app, DaypartingActivity.class).putExtra("key", new FilterKey(lock, "1", 1, 1))
                .putExtra("keyName", "指纹1");
        ActivityController<DaypartingActivity> controller = Robolectric.buildActivity(DaypartingActivity.class, start).setup();
        DaypartingActivity dayparting = controller.get();
        // A key with no window opens on the empty view.
        assertEquals(View.VISIBLE, dayparting.findViewById(R.id.cl_null).getVisibility());

        dayparting.findViewById(R.id.cl_dayparting_add).performClick();
        // The screen is paused and stopped as it would be once the date screen covers it.
        controller.pause().stop();
        ActivityController<SetDateActivity> dateController = Robolectric.buildActivity(SetDateActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Dates are saved as they open, which starts the time screen.
        dateController.get().findViewById(R.id.tv_save).performClick();
        dateController.pause().stop();
        ActivityController<SetDaypartingActivity> timeController = Robolectric.buildActivity(SetDaypartingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        SetDaypartingActivity time = timeController.get();
        time.findViewById(R.id.cl_start).performClick();
        // Start at 08:00 and end at 10:00, which the list must show back.
        pickTime(8);
        time.findViewById(R.id.cl_end).performClick();
        pickTime(10);
        time.findViewById(R.id.tv_save_time).performClick();

        // Saving finishes the time screen only after the lock has answered, and starts
        // DaypartingActivity again.
        TestCloud.await(time::isFinishing);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(DaypartingActivity.class.getName(), back.getComponent().getClassName());
        // DaypartingActivity is singleTask: the two screens above it close and it gets the intent
        timeController.pause().stop().destroy();
        dateController.destroy();
        // The intent is delivered to the same activity, which is then brought back to the front.
        controller.newIntent(back).restart().start().resume();
        RecyclerView windows = dayparting.findViewById(R.id.rv_dayparting);
        // Waits for the data area and the laid-out rows; the first row must hold the new window.
        TestCloud.await(() -> dayparting.findViewById(R.id.cl_data).getVisibility() == View.VISIBLE && windows.getChildCount() == 2);
        assertEquals("08:00", ((TextView) windows.getChildAt(0).findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("10:00", ((TextView) windows.getChildAt(0).findViewById(R.id.tv_endTime)).getText().toString());
        // The date line shows a range joined by "～".
        assertTrue(((TextView) dayparting.findViewById(R.id.tv_date_dayparting)).getText().toString().contains("～"));

        // the user looks at the dates and comes back with no change; the screen hears the lock again
        dayparting.findViewById(R.id.cl_date).performClick();
        // The date screen opens and is left with back; the list screen restarts and is heard by
        // the lock again, and the window is deleted from it.
        controller.pause().stop();
        ActivityController<SetDateActivity> look = Robolectric.buildActivity(SetDateActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        look.get().onBackPressed();
        look.pause().stop().destroy();
        controller.restart().start().resume();
        windows.getChildAt(0).findViewById(R.id.tv_time_delete).performClick();
        ((IosDefaultDialog) ShadowDialog.getLatestDialog()).btConfirm.performClick();
        // Deletion succeeds once the empty view shows again.
        TestCloud.await(() -> dayparting.findViewById(R.id.cl_null).getVisibility() == View.VISIBLE);
        // read back from the lock: no window left
        controller.newIntent(new Intent(app, DaypartingActivity.class).putExtra("key", new FilterKey(lock, "1", 1, 1)));
        // The read is over once the dialog shown last has closed.
        TestCloud.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Read back from the lock, no data area is shown.
        assertEquals(View.GONE, dayparting.findViewById(R.id.cl_data).getVisibility());
    }

    @Test
    public void datesSavedAfterTheUserLeftAndCameBackAreHeardAndARefusalIsTold() throws Exception {
        SetKeyTimeLimitationParam frame = new SetKeyTimeLimitationParam();
        frame.setKeyID("1");
        frame.setLockType(1);
        frame.setStartDate("2030-01-01");
        frame.setEndDate("2030-12-31");
        frame.setFirstStartTime("08:00");
        frame.setFirstEndTime("12:00");
        TestCloud.Reply set = new TestCloud.Reply();
        UserManagerBiz.setKeyTimeLimitation(frame, app, set);
        // A window is set directly through the cloud first, so the screen opens with data to show.
        assertEquals(200, set.get().getCode());
        // a time-limited key (permission 4) is shown with its window
        Intent start = new Intent(app, DaypartingActivity.class).putExtra("key", new FilterKey(lock, "1", 1, 4));
        ActivityController<DaypartingActivity> controller = Robolectric.buildActivity(DaypartingActivity.class, start).setup();
        DaypartingActivity dayparting = controller.get();
        TestCloud.await(() -> dayparting.findViewById(R.id.cl_data).getVisibility() == View.VISIBLE);
        dayparting.findViewById(R.id.cl_date).performClick();
        // The list screen is covered by the date screen before the date screen is built.
        controller.pause().stop();
        ActivityController<SetDateActivity> dates = Robolectric.buildActivity(SetDateActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // the user switches to another app and back, then saves
        dates.pause().stop().restart().start().resume();
        SetDateActivity date = dates.get();
        date.findViewById(R.id.tv_save).performClick();
        // Waits until a started intent appears and takes it as the next screen.
        Intent next = TestCloud.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(TimeFrameActivity.class.getName(), next.getComponent().getClassName());
        // After a successful save the loading dialog has closed.
        assertFalse(date.progressLoadingDialog.isShowing());

        // the lock is taken off the account on another phone: the cloud refuses the next save
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", lock);
        TestCloud.Reply removed = new TestCloud.Reply();
        // Unbinds the lock from the account through the cloud, so the next save is refused.
        HttpUtils.request("/uc/unbindAccountAndDev", "1.0.2", params, app, removed);
        assertEquals(200, removed.get().getCode());
        date.findViewById(R.id.tv_save).performClick();
        // A refused save must still close the loading dialog and show the request-failed toast.
        TestCloud.await(() -> !date.progressLoadingDialog.isShowing());
        assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the latest time picker to the hour given, minute 0, and confirms it with its OK button.
     */
    private static void pickTime(int hour) {
        TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.tp_time);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_ok).performClick();
    }
}
