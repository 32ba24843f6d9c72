/*
 * Exercises the user manager screen against IoTCloud: keys enrolled at a lock appear in its key
 * list, users are created, keys are added, bound or deleted, and the picked user is kept across
 * reloads. Each test reaches the screen from the device list and follows each started screen with
 * screens.next. row finds a key row by its first line of text. user creates a user and binds a key
 * through UserManagerBiz before any screen opens. The LockScreens helper is closed after each
 * test.
 */
package com.lorrevel.zigbeelock.ui.user;

import static com.lorrevel.zigbeelock.LockScreens.click;
import static com.lorrevel.zigbeelock.LockScreens.rows;
import static com.lorrevel.zigbeelock.LockScreens.texts;
import static com.lorrevel.zigbeelock.LockScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.LockScreens;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.ui.NewDevListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UsersAndKeysTest {
    private final LockScreens screens = new LockScreens();

    @After
    public void close() {
        screens.close();
    }

    /**
     * Opens the device list for a lock of the given product and taps its user manager icon.
     */
    private UserManagerActivity users(String productKey) throws Exception {
        NewDevListActivity list = screens.deviceList(productKey);
        click(list.findViewById(R.id.iv_usermanager));
        return screens.next(UserManagerActivity.class);
    }

    @Test
    public void wifiLockListsTheKeysEnrolledAtItsKeypadAndANewUserTakesOne() throws Exception {
        UserManagerActivity users = users(IoTCloud.WIFI_LOCKS[1]);
        RecyclerView keys = users.findViewById(R.id.rv_key);
        // Enrolled after the screen is already open, so the key list must update while it is on
        // screen.
        IoTCloud.get().enrol(screens.lock, 1, 1);
        IoTCloud.get().enrol(screens.lock, 2, 2);
        await(() -> rows(keys).contains("password1 (admin)"));
        assertTrue(rows(keys).contains("fingerprint1"));

        click(users.findViewById(R.id.iv_new_user));
        NewUserActivity newUser = screens.next(NewUserActivity.class);
        click(newUser.findViewById(R.id.tv_save));
        // Saving with an empty name shows this toast.
        assertEquals("Please enter the user's name", ShadowToast.getTextOfLatestToast());
        ((EditText) newUser.findViewById(R.id.et_name)).setText("Grandma");
        click(newUser.findViewById(R.id.cl_bind_key));
        // The key picker is a popup whose content view is a ListView; item 1 is picked from it.
        ListView picker = (ListView) shadowOf(screens.app).getLatestPopupWindow().getContentView();
        shadowOf(picker).performItemClick(1);
        click(newUser.findViewById(R.id.tv_save));
        await(newUser::isFinishing);
        // The new user screen's result is handed back by hand, matched to the intent users started
        // for a result, and the looper is idled so the reload it posts runs.
        shadowOf(users).receiveResult(shadowOf(users).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(newUser).getResultIntent());
        ShadowLooper.idleMainLooper();
        await(() -> texts(users.getWindow().getDecorView()).contains("Grandma"));
        // password1 now leads the list followed by Unbind, so it is bound to the new user.
        assertTrue(rows(keys).startsWith("password1 (admin)\nUnbind"));
    }

    /** The row of the key list that shows label. */
    private static View row(RecyclerView keys, String label) throws Exception {
        // Polls every adapter position. The label must be the row's whole first line, so
        // fingerprint1 matches neither fingerprint10 nor fingerprint1 (time limited). null is
        // returned while no row matches.
        return await(() -> {
            for (int i = 0; i < keys.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = LockScreens.row(keys, i);
                if (row != null && texts(row.itemView).startsWith(label + "\n")) {
                    return row.itemView;
                }
            }
            return null;
        });
    }

    @Test
    public void keyAddedFromTheAppIsSavedAsAGeneralKeyWithNoUserPicked() throws Exception {
        UserManagerActivity users = users(IoTCloud.ZIGBEE_LOCK);
        click(users.findViewById(R.id.cl_user_add_key));
        click(shadowOf(screens.app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_zhiwen));
        screens.next(AddKeyWaitingActivity.class);
        AddUserSuccessActivity added = screens.next(AddUserSuccessActivity.class);
        // With no user picked for the key, the success screen hides this image.
        assertEquals(View.GONE, added.findViewById(R.id.iv_xiechi).getVisibility());
        click(added.findViewById(R.id.tv_success_save));
        UserManagerActivity again = screens.next(UserManagerActivity.class);
        row(again.findViewById(R.id.rv_key), "fingerprint1");

        // a later permission answer of the lock no longer reaches the closed screen
        screens.destroy(added);
        IoTCloud.get().report(screens.lock, "SetKeyPermissionNotification", JSON.parseObject("{\"status\":0}"));
        assertNull(screens.started());
    }

    @Test
    public void lockThatRefusesAnEnrolmentTellsWhy() throws Exception {
        UserManagerActivity users = users(IoTCloud.ZIGBEE_LOCK);
        // The lock is set to refuse the next enrolment with reason 2; after the card option is
        // chosen, the waiting step shows a dialog with the card-full tip.
        IoTCloud.get().refuseNextEnrolment(screens.lock, 2);
        click(users.findViewById(R.id.cl_user_add_key));
        click(shadowOf(screens.app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_card));
        screens.next(AddKeyWaitingActivity.class);
        IosDefaultDialog refused = await(() -> (IosDefaultDialog) ShadowDialog.getLatestDialog());
        assertEquals(users.getString(R.string.key_add_waiting_failed_tips_card_full), refused.tvPrompt.getText().toString());
    }

    @Test
    public void deletedKeyLeavesTheLockAndTheList() throws Exception {
        UserManagerActivity users = users(IoTCloud.ZIGBEE_LOCK);
        IoTCloud.get().enrol(screens.lock, 1, 1);
        IoTCloud.get().enrol(screens.lock, 2, 1);
        RecyclerView keys = users.findViewById(R.id.rv_key);
        click(row(keys, "fingerprint1").findViewById(R.id.cl_user_manager_delete));
        click(((IosDefaultDialog) ShadowDialog.getLatestDialog()).btConfirm);
        // Waits for the loading dialog to close as well as for the row to go, so the check runs
        // only after the delete has finished; the other key, password1, stays.
        await(() -> !users.progressLoadingDialog.isShowing() && !rows(keys).contains("fingerprint1"));
        assertTrue(rows(keys).contains("password1"));
    }

    /** A user of the account, named name, holding the lock's key. */
    private void user(String name, String keyId, int keyType) throws Exception {
        InventedUserAttr attr = new InventedUserAttr();
        attr.setAttrKey("name");
        attr.setAttrValue(name);
        TestCloud.Reply created = new TestCloud.Reply();
        UserManagerBiz.createUser(new ArrayList<>(Collections.singletonList(attr)), screens.app, created);
        String userId = JSON.parseObject(created.get().getData().toString(), InventedUser.class).getUserId();
        TestCloud.Reply bound = new TestCloud.Reply();
        UserManagerBiz.bindKey(userId, keyId, keyType, 1, screens.lock, screens.app, bound);
        // Waits for the bind reply without checking its code.
        bound.get();
    }

    @Test
    public void lastFreeKeyBoundToTheUserTakesTheTipsRowAlong() throws Exception {
        IoTCloud.get().enrol(screens.lock(IoTCloud.ZIGBEE_LOCK), 1, 1);
        IoTCloud.get().enrol(screens.lock, 2, 1);
        user("Ann", "1", 1);
        click(screens.deviceList().findViewById(R.id.iv_usermanager));
        UserManagerActivity users = screens.next(UserManagerActivity.class);
        RecyclerView keys = users.findViewById(R.id.rv_key);
        // Ann holds fingerprint 1 and password 1 is the only free key; binding it leaves two rows,
        // both with Unbind, and the tips row leaves with the last free key.
        click(row(keys, "password1").findViewById(R.id.cl_user_manager_bind));
        click(((IosDefaultDialog) ShadowDialog.getLatestDialog()).btConfirm);
        await(() -> keys.getAdapter().getItemCount() == 2 && keys.getChildCount() == 2);
        assertEquals(2, rows(keys).split("Unbind").length - 1);
    }

    @Test
    public void pickedUserStaysPickedWhenTheListReloads() throws Exception {
        IoTCloud.get().enrol(screens.lock(IoTCloud.ZIGBEE_LOCK), 1, 1);
        IoTCloud.get().enrol(screens.lock, 2, 1);
        user("Ann", "1", 1);
        // Ann gets key 1 of type 1 and Bob key 1 of type 2, so each user holds a different key.
        user("Bob", "1", 2);
        click(screens.deviceList().findViewById(R.id.iv_usermanager));
        UserManagerActivity users = screens.next(UserManagerActivity.class);
        RecyclerView rows = users.findViewById(R.id.rv_user);
        await(() -> rows.getChildCount() == 2);
        // the user not shown at first is picked
        TextView name = users.findViewById(R.id.tv_user_name);
        // Whichever user the screen shows first, the other one is picked, so the assertion proves
        // the pick changed the shown name.
        String picked = "Ann".equals(name.getText().toString()) ? "Bob" : "Ann";
        click((texts(rows.getChildAt(0)).contains(picked) ? rows.getChildAt(0) : rows.getChildAt(1)).findViewById(R.id.cl_item));
        assertEquals(picked, name.getText().toString());

        // Enrolling card 1 reloads the lists, and the pick must survive that reload.
        IoTCloud.get().enrol(screens.lock, 3, 1);
        RecyclerView keys = users.findViewById(R.id.rv_key);
        await(() -> rows(keys).contains("card1"));
        // the picked user's own key comes first (Ann holds fingerprint 1, Bob password 1)
        await(() -> rows(keys).startsWith("Bob".equals(picked) ? "password1\n" : "fingerprint1\n"));
        assertEquals(picked, name.getText().toString());
    }
}
