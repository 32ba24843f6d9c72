package com.lorrevel.zigbeelock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.UserDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.HttpUtils;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.ui.pass.SetPassWordActivity;
import com.lorrevel.zigbeelock.ui.user.AddKeyWaitingActivity;
import com.lorrevel.zigbeelock.ui.user.AddUserSuccessActivity;
import com.lorrevel.zigbeelock.ui.user.BelongToActivity;
import com.lorrevel.zigbeelock.ui.user.BindKeyActivity;
import com.lorrevel.zigbeelock.ui.user.UserInfoActivity;
import com.lorrevel.zigbeelock.views.BottomMenuView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The older single-lock home (MainActivity and its four tabs) started by the host with a lock's extras. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private String lock;

    @Before
    public void setUp() throws Exception {
        TestCloud.hostRunningTask(app);
        TestCloud.signInNewAccount();
        lock = TestCloud.bindNewZigbeeLock(app);
    }

    /** Screens leave the push channel, which outlives a test. */
    @After
    public void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /** The lock's entries as the device list holds them (gateway, lock). */
    static ArrayList<CommDevInfo> lockInfos(Application app, String iotId) throws Exception {
        AtomicReference<List<UserDevInfo>> list = new AtomicReference<>();
        new AdminBiz(app, (data, type) -> {
            if (type == 16385) list.set(new ArrayList<>((List<UserDevInfo>) data));
        }).requestBindDevByUser(app);
        for (UserDevInfo entry : TestCloud.await(list::get)) {
            for (CommDevInfo info : entry.getLockDevInfos()) {
                if (iotId.equals(info.getIotId())) return new ArrayList<>(entry.getLockDevInfos());
            }
        }
        throw new AssertionError("lock not listed");
    }

    /** The lock's event history in the cloud, newest first. */
    static List<?> history(Application app, String iotId) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("iotid", iotId);
        p.put("events", new ArrayList<>());
        p.put("start", 0L);
        p.put("end", System.currentTimeMillis());
        p.put("pageNo", 1);
        p.put("pageSize", 100);
        TestCloud.Reply reply = new TestCloud.Reply();
        HttpUtils.request("/lock/event/history/query", "1.0.0", p, app, reply);
        return ((com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.parse(reply.get().getData().toString())).getJSONArray("data");
    }

    static JSONObject properties(Application app, String iotId) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("iotId", iotId);
        TestCloud.Reply reply = new TestCloud.Reply();
        HttpUtils.request("/thing/properties/get", "1.0.2", p, app, reply);
        return com.alibaba.fastjson.JSON.parseObject(reply.get().getData().toString());
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        TestCloud.await(() -> true);
        return controller.get();
    }

    /** The screen that from started last, created with its intent. */
    <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = TestCloud.await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null ? i : shadowOf(from).getNextStartedActivity();
        });
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** The device list runs beneath, as when the app is open: it hands the lock's answers on to the screens. */
    MainActivity openMain() throws Exception {
        ((LorrevelApplication) app).sdkInit();
        start(NewDevListActivity.class, new Intent());
        return start(MainActivity.class, new Intent().putExtra("iotId", lock).putExtra("lockinfos", (Serializable) lockInfos(app, lock)));
    }

    static void click(View view) throws Exception {
        view.performClick();
        TestCloud.await(() -> true);
    }

    static View shown(Activity screen, int id) throws Exception {
        return TestCloud.await(() -> {
            View v = screen.findViewById(id);
            return v != null && v.isShown() ? v : null;
        });
    }

    static void confirm() throws Exception {
        click(((IosDefaultDialog) ShadowDialog.getLatestDialog()).btConfirm);
    }

    /** The row of a RecyclerView whose text shows, laid out. */
    static View row(RecyclerView list, String text) throws Exception {
        return TestCloud.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 720, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(R.id.tv_name);
                if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return list.getChildAt(i);
            }
            return null;
        });
    }

    @Test
    public void eachOfTheFourTabsShowsItsPage() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("iotId", lock).putExtra("lockinfos", (Serializable) lockInfos(app, lock)));
        BottomMenuView menu = main.findViewById(R.id.bt_menu);
        assertEquals(4, menu.getChildCount());
        shown(main, R.id.rv_lock);
        click(menu.getChildAt(1));
        shown(main, R.id.rv_user);
        click(menu.getChildAt(2));
        shown(main, R.id.histoy_search);
        click(menu.getChildAt(3));
        shown(main, R.id.indicatorSeekBar);
        assertTrue(!main.findViewById(R.id.rv_lock).isShown() && !main.findViewById(R.id.rv_user).isShown());
    }

    @Test
    public void tempPasswordTabOpensTheLockShowsBatteryAndEventsAndSetsAPassword() throws Exception {
        IoTCloud.get().report(lock, "TamperAlarm", new JSONObject());
        IoTCloud.get().report(lock, "LowElectricityAlarm", new JSONObject());
        MainActivity main = openMain();
        TextView battery = main.findViewById(R.id.tv_battery);
        TestCloud.await(() -> "100%".equals(battery.getText().toString()));
        View chart = main.findViewById(R.id.bezierView);
        TestCloud.await(() -> "低电量报警\n防撬报警".contentEquals(String.valueOf(chart.getContentDescription())));

        RecyclerView cards = main.findViewById(R.id.rv_lock);
        click(TestCloud.await(() -> cards.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.iv_open_lock));
        confirm();
        TestCloud.await(() -> history(app, lock).toString().contains("RemoteUnlockNotification"));

        click(main.findViewById(R.id.tv_action_right));
        SetPassWordActivity set = next(main, SetPassWordActivity.class);
        click(set.findViewById(R.id.btn_ok));
        TestCloud.await(set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(history(app, lock).toString().contains("\"LockType\":5"));
    }
}
