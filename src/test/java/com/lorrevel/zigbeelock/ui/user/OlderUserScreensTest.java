/*
 * Drives the user and key screens under Robolectric against TestCloud, using the account signed in
 * before each test. lockWithKeys binds a lock, enrols keys through the cloud's AddKey service and
 * binds one of them to a user, and the tests then open screens one by one. start builds a screen
 * and records its controller, next builds the screen the last action queued, and returnResult
 * hands a finished screen's result back to its caller. Cloud state is then checked through
 * UserManagerBiz lookups such as keysOf. Controllers in opened are torn down newest first after
 * each test, and the device list, which is only created, is destroyed on its own.
 */
package com.lorrevel.zigbeelock.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.adapter.KeyAdapter;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.bean.UserInfoKeyBean;
import com.lorrevel.zigbeelock.biz.HttpUtils;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.ui.NewDevListActivity;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The older user screens, started by the host with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class OlderUserScreensTest {
    /**
     * Holds every controller built by start, next or the key detail test, so tearDown can close
     * each screen those tests open.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set only by lockWithKeys and only created, never started or resumed, which is why tearDown
     * destroys it apart from opened and only when it is non-null.
     */
    private ActivityController<NewDevListActivity> deviceList;
    /**
     * The iotId of the lock bound by lockWithKeys; it stays null in a test that never calls it,
     * such as the rename test.
     */
    private String lock;

    @Before
    public void setUp() {
        // Runs before every test, so each test works under the account signed in here; the rename
        // test relies on this when it reads the user it created at index 0 of the account's user
        // list.
        TestCloud.host(app);
        TestCloud.signInNewAccount();
    }

    @After
    public void tearDown() {
        // Walks backwards so screens close newest first, the reverse of the order they were added;
        // each goes through pause and stop before destroy, as a resumed screen would.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        if (deviceList != null) {
            deviceList.destroy();
        }
    }

    /**
     * A Zigbee lock with fingerprints 1 and 2 and password 1 enrolled, fingerprint 1 bound to the user Grandma; the
     * device list runs beneath with the lock selected, which the signed-in account owns.
     */
    private InventedUser lockWithKeys() throws Exception {
        lock = TestCloud.bindNewZigbeeLock(app);
        // Saved as the current device before the device list is created, so the list starts with
        // this lock selected.
        SharepUtils.getInstance().saveIotId(lock);
        // created only: it hands the lock's answers on from its creation
        deviceList = Robolectric.buildActivity(NewDevListActivity.class).create();
        LorrevelApplication.getInstance().setAccountType(1);
        // Each enrolment of a type takes the next number of that type: two calls with type 1 give
        // fingerprints 1 and 2, and the call with type 2 gives password 1.
        enrol(1);
        enrol(1);
        enrol(2);
        InventedUser grandma = createUser("Grandma");
        TestCloud.Reply bound = new TestCloud.Reply();
        // Binds key "1" of type 1, fingerprint 1, to Grandma on this lock; any code other than 200
        // stops the test here, before any screen opens.
        UserManagerBiz.bindKey(grandma.getUserId(), "1", 1, 1, lock, app, bound);
        assertEquals(200, bound.get().getCode());
        return grandma;
    }

    @Test
    public void usersAndFreeKeysListOnceAndAUsersKeysAreManaged() throws Exception {
        InventedUser grandma = lockWithKeys();
        UserActivity users = start(UserActivity.class, new Intent());
        RecyclerView rows = users.findViewById(R.id.rv_user);
        // Grandma plus the two keys bound to nobody make three rows.
        TestCloud.await(() -> rows.getAdapter().getItemCount() == 3);
        ((SmartRefreshLayout) users.findViewById(R.id.refreshLayout)).autoRefresh();
        TestCloud.await(() -> !((SmartRefreshLayout) users.findViewById(R.id.refreshLayout)).getState().isHeader);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 0 is the user and row 1 the first free key; row lays the list out again on each
        // call, so getChildAt finds the views.
        assertEquals("Grandma", text(row(rows, 0), R.id.tv_name));
        assertEquals("指纹2", text(row(rows, 1), R.id.tv_name));
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.tv_classify).getVisibility());

        row(rows, 0).findViewById(R.id.cl_item).performClick();
        // Opening Grandma's row starts her key manager, titled with her name; its list first holds
        // only fingerprint 1, the key bound in lockWithKeys.
        KeyManagerActivity keys = next(KeyManagerActivity.class);
        assertEquals("Grandma的钥匙管理", text(keys.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView keyRows = keys.findViewById(R.id.rv_key);
        TestCloud.await(() -> ((KeyAdapter) keyRows.getAdapter()).getmData().size() == 1);

        keys.findViewById(R.id.cl_icon).performClick();
        keys.findViewById(R.id.iv_zhiwen).performClick();
        AddKeyActivity add = next(AddKeyActivity.class);
        add.findViewById(R.id.cl_time).performClick();
        add.findViewById(R.id.tv_add_key_next).performClick();
        // Read straight from the queue instead of through next, so the waiting screen is not
        // started yet; removing this intent leaves the bind screen's intent for the next call to
        // next.
        Intent waiting = shadowOf(app).getNextStartedActivity();
        assertEquals(AddKeyWaitingActivity.class.getName(), waiting.getComponent().getClassName());
        // The intent carries the fingerprint type chosen above, a user limit of 3 with the time
        // option picked, and Grandma as the user.
        assertEquals(1, waiting.getIntExtra("type", 0));
        assertEquals(3, waiting.getIntExtra("userLimit", 0));
        assertEquals(grandma.getUserId(), ((InventedUser) waiting.getParcelableExtra("user")).getUserId());

        // The bind screen lists the two free keys from lockWithKeys; confirming gives Grandma one
        // more key, and her list shows two once the result is handed back.
        keys.findViewById(R.id.tv_belong).performClick();
        BindKeyActivity bind = next(BindKeyActivity.class);
        TestCloud.await(() -> ((RecyclerView) bind.findViewById(R.id.rv_add_key)).getAdapter().getItemCount() == 2);
        bind.tvBaseRight.performClick();
        TestCloud.await(bind::isFinishing);
        returnResult(keys, bind);
        TestCloud.await(() -> ((KeyAdapter) keyRows.getAdapter()).getmData().size() == 2);

        // the fingerprint added for Grandma is enrolled at the lock and saved as hers
        start(AddKeyWaitingActivity.class, waiting);
        AddUserSuccessActivity added = next(AddUserSuccessActivity.class);
        assertEquals("Grandma", text(added.getWindow().getDecorView(), R.id.tv_user_name));
        added.findViewById(R.id.tv_success_save).performClick();
        TestCloud.await(() -> keysOf("Grandma").size() == 3);
    }

    @Test
    public void freeKeyGetsAnOwnerKeepsItsTimeFrameAndIsDeleted() throws Exception {
        lockWithKeys();
        // Opens the detail of key "1" of type 2, password 1, which lockWithKeys left unbound.
        Intent intent = new Intent(app, KeyDetailActivity.class).putExtra("key", new FilterKey(lock, "1", 2, 1)).putExtra("flag", 0);
        ActivityController<KeyDetailActivity> controller = Robolectric.buildActivity(KeyDetailActivity.class, intent).setup();
        opened.add(controller);
        KeyDetailActivity detail = controller.get();
        View page = detail.getWindow().getDecorView();
        assertEquals("未归属", text(page, R.id.tv_username));
        assertEquals("密码1", text(page, R.id.cl_key_id));

        detail.findViewById(R.id.cl_general).performClick();
        BelongToUserActivity belong = next(BelongToUserActivity.class);
        // The owner picker lists the account's one user, Grandma; the title button picks her and
        // the screen finishes with a result.
        TestCloud.await(() -> ((RecyclerView) belong.findViewById(R.id.rv_user)).getAdapter().getItemCount() == 1);
        belong.findViewById(R.id.tv_title_right).performClick();
        TestCloud.await(belong::isFinishing);
        returnResult(detail, belong);
        // The detail updates from the returned result, and the cloud now counts two keys for
        // Grandma: fingerprint 1 and this password.
        assertEquals("Grandma", text(page, R.id.tv_username));
        assertEquals(2, keysOf("Grandma").size());

        detail.findViewById(R.id.cl_time).performClick();
        Intent timeIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(TimeFrameActivity.class.getName(), timeIntent.getComponent().getClassName());
        // Built by hand rather than through start, so the calling activity can be set before setup
        // runs onCreate; the screen then sees detail as its caller.
        ActivityController<TimeFrameActivity> time = Robolectric.buildActivity(TimeFrameActivity.class, timeIntent);
        shadowOf(time.get()).setCallingActivity(detail.getComponentName());
        time.setup();
        opened.add(time);
        // The back arrow finishes the screen at once; its result, handed to detail, leaves the key
        // general, as the key type text shows.
        time.get().findViewById(R.id.iv_action_left).performClick();
        assertTrue(time.get().isFinishing());
        returnResult(detail, time.get());
        assertEquals(detail.getString(R.string.key_limit_general), text(page, R.id.tv_key_type));

        detail.findViewById(R.id.cl_delete).performClick();
        ((IosDefaultDialog) ShadowDialog.getLatestDialog()).btConfirm.performClick();
        TestCloud.await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void userIsRenamedInTheCloud() throws Exception {
        InventedUser user = createUser("Grandma");
        Intent intent = new Intent(app, UserModifyNameActivity.class).putExtra("user", user);
        UserModifyNameActivity screen = Robolectric.buildActivity(UserModifyNameActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.et_moidfy_name);
        assertEquals("Grandma", name.getText().toString());

        name.setText("Grandpa");
        screen.tvBaseRight.performClick();
        TestCloud.await(screen::isFinishing);
        // Both the result intent and a fresh cloud lookup must carry the new name; attribute 0 is
        // the name because createUser gives each user only that attribute.
        InventedUser renamed = shadowOf(screen).getResultIntent().getParcelableExtra("user");
        assertEquals("Grandpa", renamed.getAttrList().get(0).getAttrValue());
        TestCloud.Reply users = new TestCloud.Reply();
        UserManagerBiz.getInventedUser(app, users);
        // getInventedUser answers with a page object whose data array holds the users; the array
        // is parsed again with fastjson to read the first one.
        JSONObject page = (JSONObject) users.get().getData();
        assertEquals("Grandpa", JSON.parseArray(page.getJSONArray("data").toString(), InventedUser.class)
                .get(0).getAttrList().get(0).getAttrValue());
    }

    /** A key of that type is enrolled at the lock, as a general key. */
    private void enrol(int lockType) throws Exception {
        // Calls the lock's AddKey service through the generic service invoke path; the args map is
        // wrapped in a fastjson JSONObject, and UserLimit 1 is what makes the key general.
        Map<String, Object> args = new HashMap<>();
        args.put("LockType", lockType);
        args.put("UserLimit", 1);
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", lock);
        params.put("identifier", "AddKey");
        params.put("args", new com.alibaba.fastjson.JSONObject(args));
        TestCloud.Reply added = new TestCloud.Reply();
        HttpUtils.request("/thing/service/invoke", "1.0.2", params, app, added);
        assertEquals(200, added.get().getCode());
    }

    /**
     * Finds the first user whose first attribute equals name and fetches that user's bound keys;
     * with no match it returns an empty list, so a size check just fails to match.
     */
    private List<UserInfoKeyBean> keysOf(String name) throws Exception {
        TestCloud.Reply users = new TestCloud.Reply();
        UserManagerBiz.getInventedUserList(app, users);
        for (InventedUser u : JSON.parseArray(users.get().getData().toString(), InventedUser.class)) {
            if (name.equals(u.getAttrList().get(0).getAttrValue())) {
                TestCloud.Reply keys = new TestCloud.Reply();
                UserManagerBiz.getBoundKeyList(u.getUserId(), app, keys);
                return JSON.parseArray(keys.get().getData().toString(), UserInfoKeyBean.class);
            }
        }
        return new ArrayList<>();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The screen started last, created with its intent. */
    private <T extends Activity> T next(Class<T> screen) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // only once, in the order the screens were started.
        Intent intent = TestCloud.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** A screen started for a result has finished: its result goes back to the caller. */
    private static void returnResult(Activity caller, Activity finished) {
        // The finished screen's own intent serves as the request intent, which Robolectric matches
        // to the caller's start for a result to find the request code.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Row i of a list, laid out. */
    private static View row(RecyclerView list, int i) {
        // Measures the list at exactly 720 pixels wide and at most 2000 tall, then lays it out so
        // it creates its child views; without this getChildAt can return null, and rows below that
        // height get no child.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private InventedUser createUser(String name) throws Exception {
        // A single attribute keyed "name" holds the user's name; the lookups in this class read
        // attribute 0 as that name.
        InventedUserAttr attr = new InventedUserAttr();
        attr.setAttrKey("name");
        attr.setAttrValue(name);
        List<InventedUserAttr> attrs = new ArrayList<>();
        attrs.add(attr);
        TestCloud.Reply created = new TestCloud.Reply();
        UserManagerBiz.createUser(attrs, app, created);
        return JSON.parseObject(created.get().getData().toString(), InventedUser.class);
    }
}
