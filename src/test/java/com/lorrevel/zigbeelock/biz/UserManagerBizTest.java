/*
 * Creates virtual users through UserManagerBiz, binds a lock key to one and lists its keys, and
 * checks that another account cannot delete a user. Each call answers through a TestCloud.Reply
 * whose get idles the main looper until the reply is in; data comes back as JSON text parsed with
 * fastjson.
 */
package com.lorrevel.zigbeelock.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.bean.UserInfoKeyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserManagerBizTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void createdUserGetsTheKeyBoundToIt() throws Exception {
        TestCloud.signInNewAccount();
        String lock = TestCloud.bindNewZigbeeLock(context);
        InventedUserAttr name = new InventedUserAttr();
        name.setAttrKey("name");
        name.setAttrValue("Grandma");
        List<InventedUserAttr> attrs = new ArrayList<>();
        attrs.add(name);
        TestCloud.Reply created = new TestCloud.Reply();
        UserManagerBiz.createUser(attrs, context, created);
        // The reply data is parsed from its string form into InventedUser; the single name
        // attribute returns at index 0.
        InventedUser user = JSON.parseObject(created.get().getData().toString(), InventedUser.class);
        assertEquals("Grandma", user.getAttrList().get(0).getAttrValue());

        TestCloud.Reply bound = new TestCloud.Reply();
        // The key list read next must hold exactly this key, with lock user id "3" and type 1.
        UserManagerBiz.bindKey(user.getUserId(), "3", 1, 1, lock, context, bound);
        assertEquals(200, bound.get().getCode());
        TestCloud.Reply keys = new TestCloud.Reply();
        UserManagerBiz.getBoundKeyList(user.getUserId(), context, keys);
        List<UserInfoKeyBean> list = JSON.parseArray(keys.get().getData().toString(), UserInfoKeyBean.class);
        assertEquals(1, list.size());
        assertEquals("3", list.get(0).getLockUserId());
        assertEquals(1, list.get(0).getLockUserType());
    }

    @Test
    public void anotherAccountsUserCannotBeDeleted() throws Exception {
        TestCloud.signInNewAccount();
        TestCloud.Reply created = new TestCloud.Reply();
        UserManagerBiz.createUser(new ArrayList<InventedUserAttr>(), context, created);
        String userId = JSON.parseObject(created.get().getData().toString(), InventedUser.class).getUserId();

        // A second new account is signed in, so the user created above belongs to another account.
        TestCloud.signInNewAccount();
        TestCloud.Reply deleted = new TestCloud.Reply();
        UserManagerBiz.deleteVirtualUser(userId, context, deleted);
        // Any code but 200 passes; the test does not pin which error comes back.
        assertNotEquals(200, deleted.get().getCode());
    }
}
