/*
 * Tests MainActivity, with its lock, users, history and settings tabs. setUp signs in, binds a
 * Zigbee lock and saves its id as the selected one. Tests start the screen with startMain, or with
 * openMain, which also creates NewDevListActivity beneath it and sets relay so that close() waits
 * out the list's timer. The static helpers read the simulated cloud through HttpUtils.request and
 * are shared with HomeActivityTest. Started screens are found by nextIntent and next, which take
 * intents from the application's queue and then from the caller's.
 */
package com.lorrevel.zigbeelock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.lorrevel.zigbeelock.utils.SPUtils;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The older single-lock home (MainActivity and its four tabs) started by the host with a lock's extras. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * This is the Zigbee lock setUp binds, the one every test works on.
     */
    private String lock;
    /**
     * openMain sets this flag, and close() then waits for the device list's refresh.
     */
    private boolean relay;
    /**
     * This is only created by openMain, never started or resumed, so close() destroys it directly.
     */
    private ActivityController<NewDevListActivity> list;

    @Before
    public void setUp() throws Exception {
        // the user accepted the privacy policy before, so the app runs with its SDKs and store
        SPUtils.put(app, "lorrevel", "privacy", 2);
        ((LorrevelApplication) app).sdkInit();
        TestCloud.host(app);
        TestCloud.signInNewAccount();
        lock = TestCloud.bindNewZigbeeLock(app);
        // the device list beneath has this lock selected
        com.lorrevel.zigbeelock.utils.SharepUtils.getInstance().saveIotId(lock);
    }

    /** Screens leave the push channel, which outlives a test. */
    @After
    public void close() throws Exception {
        if (relay) {
            // the device list refreshes 3 s after each lock event it hands on (a timer of its own)
            Thread.sleep(3500);
            // After the real sleep, an await with a condition that is already true comes before
            // teardown, so work the list's timer posted is handled while the screens still exist.
            TestCloud.await(() -> true);
        }
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // The list controller is torn down after the screens started on top of it.
        if (list != null) {
            list.destroy();
        }
    }

    /** The lock's entries as the device list holds them (gateway, lock). */
    public static ArrayList<CommDevInfo> lockInfos(Application app, String iotId) throws Exception {
        AtomicReference<List<UserDevInfo>> list = new AtomicReference<>();
        // The callback fills the reference only for reply type 16385 and ignores any other reply.
        new AdminBiz(app, (data, type) -> {
            if (type == 16385) list.set(new ArrayList<>((List<UserDevInfo>) data));
        }).requestBindDevByUser(app);
        // await is given list::get and its result is iterated, so it yields the list once the
        // callback has set it.
        for (UserDevInfo entry : TestCloud.await(list::get)) {
            for (CommDevInfo info : entry.getLockDevInfos()) {
                // The whole entry holding the lock is returned as a new ArrayList: gateway and
                // lock, per the doc comment.
                if (iotId.equals(info.getIotId())) return new ArrayList<>(entry.getLockDevInfos());
            }
        }
        // HomeActivityTest catches this AssertionError to prove that a deleted lock is gone.
        throw new AssertionError("lock not listed");
    }

    /** The lock's event history in the cloud, newest first. */
    static List<?> history(Application app, String iotId) throws Exception {
        // The query covers all event types from time 0 to now, on page 1 of size 100. That covers
        // the 55 records the history test reports.
        Map<String, Object> p = new HashMap<>();
        p.put("iotid", iotId);
        p.put("events", new ArrayList<>());
        p.put("start", 0L);
        p.put("end", System.currentTimeMillis());
        p.put("pageNo", 1);
        p.put("pageSize", 100);
        TestCloud.Reply reply = new TestCloud.Reply();
        HttpUtils.request("/lock/event/history/query", "1.0.0", p, app, reply);
        // The reply's data is parsed and its "data" array returned. Callers match on its JSON
        // text.
        return ((com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.parse(reply.get().getData().toString())).getJSONArray("data");
    }

    static JSONObject properties(Application app, String iotId) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("iotId", iotId);
        TestCloud.Reply reply = new TestCloud.Reply();
        HttpUtils.request("/thing/properties/get", "1.0.2", p, app, reply);
        return com.alibaba.fastjson.JSON.parseObject(reply.get().getData().toString());
    }

    /** Whether the cloud sends the lock's notices of that event. */
    static boolean notice(Application app, String iotId, String event) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("iotId", iotId);
        TestCloud.Reply reply = new TestCloud.Reply();
        HttpUtils.request("/message/center/device/notice/list", "1.0.5", p, app, reply);
        for (Object n : com.alibaba.fastjson.JSON.parseArray(reply.get().getData().toString())) {
            // The first notice whose eventId matches decides the answer. An event with no notice
            // entry fails with an AssertionError.
            if (event.equals(((JSONObject) n).getString("eventId"))) return ((JSONObject) n).getBooleanValue("noticeEnabled");
        }
        throw new AssertionError("no notice event " + event);
    }

    /** Whether the cloud sends the lock's notices at all (its global switch). */
    static boolean globalNotices(Application app, String iotId) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("iotId", iotId);
        TestCloud.Reply reply = new TestCloud.Reply();
        HttpUtils.request("/message/center/device/global/notice/get", "1.0.5", p, app, reply);
        // String.valueOf makes a Boolean true and the string "true" compare the same.
        return "true".equals(String.valueOf(reply.get().getData()));
    }

    /** Each notice box, once the screen has tagged it with its event, shows the cloud's state of that event; the first box. */
    static CheckBox notices(Application app, String iotId, Activity screen, int... boxes) throws Exception {
        for (int id : boxes) {
            // Each box is waited for until the screen has set its tag, because the tag is the
            // event id sent to the cloud.
            CheckBox box = TestCloud.await(() -> {
                View v = screen.findViewById(id);
                return v != null && v.getTag() != null ? (CheckBox) v : null;
            });
            // The tag is the assertion's message, so a mismatch names its event.
            assertEquals(box.getTag().toString(), notice(app, iotId, box.getTag().toString()), box.isChecked());
        }
        // At least one box id must be given, or boxes[0] fails.
        return screen.findViewById(boxes[0]);
    }

    /** A press on the box turns its event's notices off in the cloud. */
    static void turnOff(Application app, String iotId, CheckBox box) throws Exception {
        // The box must start checked, or the click would turn notices on instead of off.
        assertTrue(box.isChecked());
        box.setPressed(true);
        click(box);
        TestCloud.await(() -> !notice(app, iotId, box.getTag().toString()));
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

    /** MainActivity as the host starts it, with the lock's extras. */
    MainActivity startMain() throws Exception {
        return start(MainActivity.class, new Intent().putExtra("iotId", lock).putExtra("lockinfos", (Serializable) lockInfos(app, lock)));
    }

    /** The lock's fingerprint of that key id opens the door; the lock reports it. */
    void fingerprintOpens(int keyId) {
        JSONObject finger = new JSONObject();
        finger.put("KeyID", String.valueOf(keyId));
        finger.put("LockType", 1);
        finger.put("status", 0);
        IoTCloud.get().report(lock, "DoorOpenNotification", finger);
    }

    /** The device list runs beneath, as when the app is open: it hands the lock's answers on to the screens. */
    MainActivity openMain() throws Exception {
        relay = true;
        // created and covered at once: it listens to the push channel from its creation
        list = Robolectric.buildActivity(NewDevListActivity.class, new Intent()).create();
        return startMain();
    }

    static void click(View view) throws Exception {
        view.performClick();
        // The click is followed by an await with a condition that is already true, so
        // TestCloud.await's handling runs after the click.
        TestCloud.await(() -> true);
    }

    static View shown(Activity screen, int id) throws Exception {
        // The view is returned only once it is shown. Until then the lambda yields null, which the
        // poll keeps waiting through.
        return TestCloud.await(() -> {
            View v = screen.findViewById(id);
            return v != null && v.isShown() ? v : null;
        });
    }

    static void confirm() throws Exception {
        // The latest dialog must be an IosDefaultDialog, or the cast fails.
        click(((IosDefaultDialog) ShadowDialog.getLatestDialog()).btConfirm);
    }

    /** The row of a RecyclerView whose text shows, laid out. */
    static View row(RecyclerView list, String text) throws Exception {
        return TestCloud.await(() -> {
            // Each poll measures the list again (720 px wide exactly, at most 2000 px high) and
            // lays it out. Rows whose data arrived since the last poll are then built as children.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 720, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(R.id.tv_name);
                // Only rows whose tv_name text equals the given text exactly are returned.
                if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return list.getChildAt(i);
            }
            return null;
        });
    }


    /** The intent of the screen started last, without creating the screen. */
    Intent nextIntent(Activity from) throws Exception {
        return TestCloud.await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null ? i : shadowOf(from).getNextStartedActivity();
        });
    }

    /** The keys bound to the lock's user of that name. */
    static List<?> keysOf(Application app, String lock, String name) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("iotId", lock);
        TestCloud.Reply users = new TestCloud.Reply();
        HttpUtils.request("/lock/dev/virtual/user/get", "1.0.0", p, app, users);
        for (Object u : com.alibaba.fastjson.JSON.parseArray(users.get().getData().toString())) {
            // The name is matched in quotes within the JSON text, so "Tom" matches a user named
            // Tom but not one named Tommy.
            if (u.toString().contains("\"" + name + "\"")) {
                p.clear();
                // The same parameter map is cleared and reused for the key list of the matched
                // user id.
                p.put("virtualUserId", ((JSONObject) u).getString("userId"));
                TestCloud.Reply keys = new TestCloud.Reply();
                HttpUtils.request("/lock/key/user/bindlist/get", "1.0.0", p, app, keys);
                return com.alibaba.fastjson.JSON.parseArray(keys.get().getData().toString());
            }
        }
        // An empty list means no user of that name.
        return new ArrayList<>();
    }

    /** The users tab's add-key button: a general key of that kind is enrolled on the add-key waiting screen. */
    void enrol(MainActivity main, int button) throws Exception {
        click(shown(main, button));
        ListView kinds = TestCloud.await(() -> {
            // The kinds dialog is a support DialogFragment tagged "aa". Its view is null until
            // created, so the poll waits for it.
            DialogFragment d = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("aa");
            return d == null || d.getView() == null ? null : (ListView) d.getView().findViewById(R.id.lv_check);
        });
        // The first kind in the list is always picked. Each add-key button therefore gives a key
        // of that button's kind.
        kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
        AddKeyWaitingActivity waiting = next(main, AddKeyWaitingActivity.class);
        // The waiting screen must go on to start AddUserSuccessActivity. Only its intent is
        // checked, and that screen is never built.
        assertEquals(AddUserSuccessActivity.class.getName(), nextIntent(waiting).getComponent().getClassName());
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
    }

    /** A screen started for a result finishes with it; the result goes back to its caller. */
    void back(Activity caller, Activity screen, Intent started) throws Exception {
        TestCloud.await(screen::isFinishing);
        // The screens are built separately, so the finished screen's result code and intent are
        // handed to the caller by hand through receiveResult.
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestCloud.await(() -> true);
    }


    /** The records the shown record tab lists. */
    static int records(View screen) {
        // -1 means no shown ExpandableListView. Otherwise children of every group are summed, and
        // if several lists were shown the last one found wins.
        int n = -1;
        for (View v : views(screen)) {
            if (v instanceof ExpandableListView && v.isShown()) {
                android.widget.ExpandableListAdapter a = ((ExpandableListView) v).getExpandableListAdapter();
                n = 0;
                for (int g = 0; g < a.getGroupCount(); g++) n += a.getChildrenCount(g);
            }
        }
        return n;
    }

    static List<View> views(View v) {
        List<View> list = new ArrayList<>();
        list.add(v);
        if (v instanceof android.view.ViewGroup) {
            // Children are visited depth first after their parent, so the root comes first in the
            // list.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) list.addAll(views(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return list;
    }

    /** A tap on the seek bar at this fraction of its width. */
    static void tap(View bar, float at) throws Exception {
        long t = SystemClock.uptimeMillis();
        // x is the given fraction of the width and y is mid-height. For example, 0.95 on a 400 px
        // bar gives x = 380.
        float x = bar.getWidth() * at, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, making one tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestCloud.await(() -> true);
    }

    @Test
    public void eachOfTheFourTabsShowsItsPage() throws Exception {
        MainActivity main = startMain();
        BottomMenuView menu = main.findViewById(R.id.bt_menu);
        // The menu must have exactly four children, one per tab, which getChildAt(1) to (3) rely
        // on.
        assertEquals(4, menu.getChildCount());
        shown(main, R.id.rv_lock);
        click(menu.getChildAt(1));
        shown(main, R.id.rv_user);
        click(menu.getChildAt(2));
        shown(main, R.id.histoy_search);
        click(menu.getChildAt(3));
        shown(main, R.id.indicatorSeekBar);
        // The settings tab being shown must hide the lock and users lists.
        assertTrue(!main.findViewById(R.id.rv_lock).isShown() && !main.findViewById(R.id.rv_user).isShown());
    }

    @Test
    public void tempPasswordTabOpensTheLockShowsBatteryAndEventsAndSetsAPassword() throws Exception {
        // Both alarms are reported before the screen opens. The chart's description must then list
        // the later-reported alarm first.
        IoTCloud.get().report(lock, "TamperAlarm", new JSONObject());
        IoTCloud.get().report(lock, "LowElectricityAlarm", new JSONObject());
        MainActivity main = openMain();
        TextView battery = main.findViewById(R.id.tv_battery);
        TestCloud.await(() -> "100%".equals(battery.getText().toString()));
        View chart = main.findViewById(R.id.bezierView);
        TestCloud.await(() -> "低电量报警\n防撬报警".contentEquals(String.valueOf(chart.getContentDescription())));

        RecyclerView cards = main.findViewById(R.id.rv_lock);
        // The first lock card's open button asks for confirmation, and confirm() taps its confirm
        // button.
        click(TestCloud.await(() -> cards.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.iv_open_lock));
        confirm();
        TestCloud.await(() -> history(app, lock).toString().contains("RemoteUnlockNotification"));

        click(main.findViewById(R.id.tv_action_right));
        SetPassWordActivity set = next(main, SetPassWordActivity.class);
        click(set.findViewById(R.id.btn_ok));
        TestCloud.await(set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Setting the password must leave a record with LockType 5 in the lock's history.
        assertTrue(history(app, lock).toString().contains("\"LockType\":5"));
    }

    @Test
    public void usersTabEnrolsKeysAddsAUserAndGivesItKeys() throws Exception {
        MainActivity main = openMain();
        click(((BottomMenuView) main.findViewById(R.id.bt_menu)).getChildAt(1));
        // One key of each kind is enrolled, which gives the rows "fingerprint 1" and "card 1" the
        // test taps below.
        enrol(main, R.id.iv_add_fingerprint);
        enrol(main, R.id.iv_ps);
        enrol(main, R.id.iv_type_icon);
        RecyclerView list = main.findViewById(R.id.rv_user);

        // an unassigned key gets a new user: its name is given on the key's info screen
        click(row(list, "fingerprint 1").findViewById(R.id.cl_item));
        Intent started = nextIntent(main);
        UserInfoActivity keyInfo = start(UserInfoActivity.class, started);
        click(keyInfo.findViewById(R.id.iv_userinfo_edit));
        IosDefaultDialog name = (IosDefaultDialog) ShadowDialog.getLatestDialog();
        name.editText.setText("Tom");
        click(name.btConfirm);
        // Naming the key creates the user Tom, who then has exactly one key in the cloud.
        TestCloud.await(() -> keysOf(app, lock, "Tom").size() == 1);
        click(keyInfo.findViewById(R.id.iv_user_back));
        back(main, keyInfo, started);

        // the user's info lists its keys, and a key with no owner is given to it
        click(row(list, "Tom").findViewById(R.id.cl_item));
        started = nextIntent(main);
        UserInfoActivity userInfo = start(UserInfoActivity.class, started);
        RecyclerView keys = userInfo.findViewById(R.id.rv_key);
        TestCloud.await(() -> keys.getAdapter().getItemCount() == 2);
        click(TestCloud.await(() -> keys.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.iv_add_key));
        BindKeyActivity bind = next(userInfo, BindKeyActivity.class);
        TestCloud.await(() -> ((RecyclerView) bind.findViewById(R.id.rv_add_key)).getAdapter().getItemCount() == 2);
        click(bind.tvBaseRight);
        // Confirming the bind screen gives Tom a second key.
        TestCloud.await(() -> keysOf(app, lock, "Tom").size() == 2);

        // in edit mode the last unassigned key is ticked and given to the user
        click(userInfo.findViewById(R.id.iv_user_back));
        back(main, userInfo, started);
        // Edit mode is turned on from the card row, and the card row's box is then ticked.
        click(row(list, "card 1").findViewById(R.id.tv_user_edit));
        click(row(list, "card 1").findViewById(R.id.iv_key_kuang));
        click(main.findViewById(R.id.iv_user_belong_to));
        BelongToActivity belong = next(main, BelongToActivity.class);
        click(row(belong.findViewById(R.id.rv_user), "Tom"));
        click(belong.findViewById(R.id.tv_action_right));
        // After the card is given to Tom, he holds all three enrolled keys.
        TestCloud.await(() -> keysOf(app, lock, "Tom").size() == 3);
    }

    @Test
    public void historyTabAndHistoryActivityListTheSyncedEventsByTypeInPages() throws Exception {
        // a tamper and a duress alarm (alarms carry no status)
        IoTCloud.get().report(lock, "TamperAlarm", new JSONObject());
        JSONObject duress = new JSONObject();
        duress.put("KeyID", "2");
        duress.put("LockType", 1);
        IoTCloud.get().report(lock, "HijackingAlarm", duress);
        JSONObject card = new JSONObject();
        card.put("KeyID", "7");
        card.put("LockType", 3);
        card.put("status", 0);
        IoTCloud.get().report(lock, "DoorOpenNotification", card);
        // With the card and the two alarms, 55 records are reported, five more than the 50 the tab
        // shows first.
        for (int i = 1; i <= 52; i++) {
            fingerprintOpens(i);
        }
        MainActivity main = startMain();
        click(((BottomMenuView) main.findViewById(R.id.bt_menu)).getChildAt(2));
        View page = main.getWindow().getDecorView();
        // the first page of the sync is shown; the card opened the door before the 52 fingerprints, on the second page
        TestCloud.await(() -> records(page) == 50);
        click(main.findViewById(R.id.histoy_card));
        // The card filter must show only the one card record.
        TestCloud.await(() -> records(page) == 1);
        click(main.findViewById(R.id.histoy_fingerprint));
        TestCloud.await(() -> records(page) == 50);
        click(main.findViewById(R.id.histoy_alarmrecord));
        // The alarm filter must show the two alarms.
        TestCloud.await(() -> records(page) == 2);

        HistoryActivity history = start(HistoryActivity.class, new Intent());
        View screen = history.getWindow().getDecorView();
        TestCloud.await(() -> records(screen) == 50);
        click(history.findViewById(R.id.tv_screen));
        // HistoryActivity's filters sit in a popup window opened by tv_screen, so each filter
        // takes two clicks.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.histoy_card));
        TestCloud.await(() -> records(screen) == 1);
        click(history.findViewById(R.id.tv_screen));
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.histoy_alarmrecord));
        TestCloud.await(() -> records(screen) == 2);
    }

    @Test
    public void historyTabFetchesStoresAndListsAnEventTheLockReports() throws Exception {
        for (int i = 1; i <= 8; i++) {
            fingerprintOpens(i);
        }
        MainActivity main = startMain();
        click(((BottomMenuView) main.findViewById(R.id.bt_menu)).getChildAt(2));
        View page = main.getWindow().getDecorView();
        // All eight fingerprint records are awaited before the ninth is reported.
        TestCloud.await(() -> records(page) == 8);

        // a second later the lock reports one more (the tab takes in records newer than its newest, to the second);
        // the tab is at its top: it refreshes itself 3 s after the report
        Thread.sleep(1000);
        fingerprintOpens(9);
        TextView banner = main.findViewById(R.id.tv_load);
        TestCloud.await(() -> {
            // Each poll idles the main looper one more second, so the tab's 3 s refresh fires
            // after about three polls.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return records(page) == 9 && "更新1条新的数据".equals(banner.getText().toString());
        });
    }

    @Test
    public void settingsTabSetsVolumeLanguageAndNoticesAndOpensTheDeviceDetails() throws Exception {
        MainActivity main = startMain();
        click(((BottomMenuView) main.findViewById(R.id.bt_menu)).getChildAt(3));
        TextView role = main.findViewById(R.id.owned_name);
        // A non-empty role text shows that the settings tab has loaded before any control is
        // touched.
        TestCloud.await(() -> role.getText().length() > 0);

        // A tap near the bar's right end (0.95 of its width) must set the cloud's Volume to 3.
        tap(shown(main, R.id.indicatorSeekBar), 0.95f);
        TestCloud.await(() -> properties(app, lock).getJSONObject("Volume").getIntValue("value") == 3);
        click(main.findViewById(R.id.set_english));
        TestCloud.await(() -> properties(app, lock).getJSONObject("Language").getIntValue("value") == 1);
        // Volume is read again after the language change, so a language request that reset it
        // would fail here.
        assertEquals(3, properties(app, lock).getJSONObject("Volume").getIntValue("value"));

        int[] boxes = {R.id.set_lock_not_door, R.id.set_push_open_lock, R.id.set_add_key, R.id.set_delete_key, R.id.set_range_open_door,
                R.id.set_lowvoltage_alarm, R.id.set_stress_alarm, R.id.set_mistake_alarm, R.id.set_prying_alarm};
        turnOff(app, lock, notices(app, lock, main, boxes));
        MainActivity again = startMain();
        click(((BottomMenuView) again.findViewById(R.id.bt_menu)).getChildAt(3));
        // A second MainActivity must show the first box unchecked, so the off state comes from the
        // cloud and not from the first screen's widget.
        assertFalse(notices(app, lock, again, boxes).isChecked());

        CheckBox all = main.findViewById(R.id.push_set_selector);
        // The global box must be checked first, so the click turns notices off.
        TestCloud.await(all::isChecked);
        all.setPressed(true);
        click(all);
        TestCloud.await(() -> !globalNotices(app, lock));
        // Turning notices off must hide ll_fewer.
        assertEquals(View.GONE, main.findViewById(R.id.ll_fewer).getVisibility());

        click(main.findViewById(R.id.bu_photd));
        Intent details = nextIntent(main);
        assertEquals(DevDetailActivity.class.getName(), details.getComponent().getClassName());
        // The details intent must carry both list entries for the lock, the gateway and the lock,
        // that lockInfos returns.
        assertEquals(2, ((List<?>) details.getSerializableExtra("lockinfos")).size());
    }
}
