/*
 * Sets a temporary password on a lock held by a local lock server and checks the unlock log screen
 * lists its use. The HTTP layer is pointed at the server before each test and the server stopped
 * after it. The password is added through HttpManage's callback API, the server lock is opened
 * with it, and UnlockListActivity must then show one row naming the password.
 */
package com.lorrevel.zigbeelock.ui.pass.new_version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.http.HttpManage;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import lock.example.server.LockServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UnlockListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The host must be set before any request is made, or the requests would not reach the
        // local server.
        HttpManage.host = LockServer.start();
        TestCloud.host(app);
    }

    @After
    public void tearDown() {
        LockServer.stop();
    }

    @Test
    public void unlockWithATemporaryPasswordIsListed() throws Exception {
        // The same iot id is used to add the password, to unlock, and, stored here, for the list
        // screen.
        SharepUtils.getInstance().saveIotId("wifi-lock-7");
        AtomicReference<String> added = new AtomicReference<>();
        HttpManage.getInstance().addPassword("wifi-lock-7", "2020-1-1 8:00:00", "2099-1-1 8:00:00", "246810", 3,
                new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        // An error still sets a value, so the wait ends and the unlock check below
                        // fails instead of hanging.
                        added.set("error");
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        added.set(response);
                    }
                });
        // Waits until either callback has run.
        TestCloud.await(added::get);
        // The server must accept the password that was just added.
        assertTrue(LockServer.unlock("wifi-lock-7", "246810"));

        UnlockListActivity screen = Robolectric.buildActivity(UnlockListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Both the adapter and the laid-out rows are checked, so the row exists as a view before
        // its text is read.
        TestCloud.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("有人通过临时密码246810开门了", ((TextView) list.getChildAt(0).findViewById(R.id.tv_log)).getText().toString());
    }
}
