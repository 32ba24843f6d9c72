/*
 * Calls HttpManage's password and unlock-log requests against a LockServer started on this machine
 * for each test, and parses the string replies with Gson into the bean types the screens use. Each
 * request fills a Reply on the main looper; parse idles the looper until a body or an error is in.
 * The host in force before the test is saved when the test object is built and put back after the
 * server stops.
 */
package com.lorrevel.zigbeelock.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrevel.zigbeelock.bean.new_version.BaseEntity;
import com.lorrevel.zigbeelock.bean.new_version.PasswordListItemBean;
import com.lorrevel.zigbeelock.bean.new_version.UnlockListBean;
import com.lorrevel.zigbeelock.bean.new_version.UnlockListItemBean;

import java.lang.reflect.Type;
import java.util.List;

import lock.example.server.LockServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * HttpManage against the stand-in server, parsing the replies as the pass/new_version screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManageTest {
    /**
     * Every request uses this one lock id; the tests expect each freshly started server to hold no
     * passwords.
     */
    private static final String IOT_ID = "lock-1";

    /**
     * Read when JUnit builds the test instance, before setUp replaces HttpManage.host, so it keeps
     * the earlier value.
     */
    private final String host = HttpManage.host;

    @Before
    public void setUp() throws Exception {
        HttpManage.host = LockServer.start();
    }

    /** The stopped server's port is not left in HttpManage: the HTTP client's retries would slow later tests' clocks. */
    @After
    public void tearDown() {
        LockServer.stop();
        HttpManage.host = host;
    }

    @Test
    public void addedPasswordIsListedUntilDeleted() throws Exception {
        // Added with two uses, the password lists with status 1.
        long id = addPassword("123456", 2).getId();
        List<PasswordListItemBean.Data> list = passwords();
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).getId());
        assertEquals("123456", list.get(0).getDecryptedPassword());
        assertEquals(1, list.get(0).getStatus());

        Reply reply = new Reply();
        HttpManage.getInstance().deletePassword(id, reply);
        // The raw BaseEntity class is enough here: only the code is read and the data stays
        // untyped.
        BaseEntity<?> deleted = parse(reply, BaseEntity.class);
        assertEquals(200, deleted.getCode());
        assertTrue(passwords().isEmpty());
    }

    @Test
    public void deletingUnknownIdAnswersErrorCode() throws Exception {
        Reply reply = new Reply();
        // No password was added, so id 42 is unknown to the fresh server.
        HttpManage.getInstance().deletePassword(42, reply);
        BaseEntity<?> deleted = parse(reply, BaseEntity.class);
        assertNotEquals(200, deleted.getCode());
    }

    @Test
    public void passwordUsedAtLockIsLogged() throws Exception {
        addPassword("654321", 1);
        // Uses the password at the lock on the server side, outside HttpManage; true means it was
        // accepted.
        assertTrue(LockServer.unlock(IOT_ID, "654321"));

        Reply reply = new Reply();
        HttpManage.getInstance().unlockLog(IOT_ID, reply);
        BaseEntity<UnlockListBean> log = parse(reply, new TypeToken<BaseEntity<UnlockListBean>>() {
        }.getType());
        assertEquals(1, log.getData().getList().size());
        UnlockListItemBean item = log.getData().getList().get(0);
        assertEquals(1, item.getType());
        // The log entry carries the password used, read back through getDecryptedPassword as the
        // password list does.
        assertEquals("654321", item.getTemporaryPassword().getDecryptedPassword());
        // its only use is spent
        assertEquals(0, passwords().get(0).getStatus());
    }

    private PasswordListItemBean.Data addPassword(String password, int count) throws Exception {
        Reply reply = new Reply();
        // The validity window is wide enough that the password is in force whenever the tests run.
        HttpManage.getInstance().addPassword(IOT_ID, "2020-1-1 8:00:00", "2099-1-1 8:00:00", password, count, reply);
        // The anonymous TypeToken subclass keeps the generic argument, so Gson fills data as
        // PasswordListItemBean.Data rather than a map.
        BaseEntity<PasswordListItemBean.Data> entity = parse(reply, new TypeToken<BaseEntity<PasswordListItemBean.Data>>() {
        }.getType());
        assertEquals(200, entity.getCode());
        return entity.getData();
    }

    private List<PasswordListItemBean.Data> passwords() throws Exception {
        Reply reply = new Reply();
        HttpManage.getInstance().getPasswordList(IOT_ID, reply);
        BaseEntity<PasswordListItemBean> entity = parse(reply, new TypeToken<BaseEntity<PasswordListItemBean>>() {
        }.getType());
        assertEquals(200, entity.getCode());
        // The items sit one level down: the entity's data is a PasswordListItemBean whose own data
        // holds the list.
        return entity.getData().getData();
    }

    /**
     * loopj posts the reply to the main looper, which Robolectric keeps paused: idle it until the
     * reply is in (at most 5 s).
     */
    private static <T> T parse(Reply reply, Type type) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give about 5 s; the loop stops as soon as either field is
        // set.
        for (int i = 0; i < 500 && reply.body == null && reply.error == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The error's text is the failure message, so a failed request shows its cause rather than
        // only a null body.
        assertNull(String.valueOf(reply.error), reply.error);
        assertNotNull(reply.body);
        return new Gson().fromJson(reply.body, type);
    }

    /**
     * The callbacks fill these when the main looper is idled; parse takes either being set as the
     * request having finished.
     */
    private static class Reply extends HttpManage.ResultCallback<String> {
        String body;
        HttpManage.Error error;

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            this.error = error;
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            body = response;
        }
    }
}
