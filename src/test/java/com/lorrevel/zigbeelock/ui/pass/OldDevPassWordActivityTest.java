/*
 * Follows an older Wi-Fi lock's single password from the device list: shown as not set, set
 * through SetPassWordActivity, then shown with its time and shared by SMS. The result of the set
 * screen is handed back to the password screen by hand, and the shared text and the last locally
 * stored record must both contain the password shown.
 */
package com.lorrevel.zigbeelock.ui.pass;

import static com.lorrevel.zigbeelock.LockScreens.click;
import static com.lorrevel.zigbeelock.LockScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.LockScreens;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.RecordBean;
import com.lorrevel.zigbeelock.ui.NewDevListActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OldDevPassWordActivityTest {
    private final LockScreens screens = new LockScreens();

    @After
    public void close() {
        screens.close();
    }

    @Test
    public void olderWifiLocksPasswordIsSetShownAndShared() throws Exception {
        NewDevListActivity list = screens.deviceList(IoTCloud.WIFI_LOCKS[0]);
        TextView state = list.findViewById(R.id.tv_ps_type);
        // Before anything is set the device list shows the "not set" text for the lock's password.
        await(() -> list.getString(R.string.home_ps_no_set).equals(state.getText().toString()));
        click(list.findViewById(R.id.iv_password));
        OldDevPassWordActivity passwords = screens.next(OldDevPassWordActivity.class);
        TextView setOrDelete = passwords.findViewById(R.id.btn_save_set);
        View share = passwords.findViewById(R.id.btn_share);
        // With no password the main button reads "settings" and sharing is hidden.
        await(() -> passwords.getString(R.string.settings).equals(setOrDelete.getText().toString()));
        assertFalse(share.isShown());

        click(setOrDelete);
        SetPassWordActivity set = screens.next(SetPassWordActivity.class);
        // Start time shown on the set screen, checked later in the password screen's time text.
        String start = ((TextView) set.findViewById(R.id.tv_open_time_content)).getText().toString();
        click(set.findViewById(R.id.btn_ok));
        await(set::isFinishing);
        // Robolectric does not pass a finished activity's result back by itself, so the
        // started-for-result intent is answered with RESULT_OK here.
        shadowOf(passwords).receiveResult(shadowOf(passwords).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        screens.destroy(set);
        await(share::isShown);
        // Once a password exists the same button offers deletion instead of setting.
        assertEquals(passwords.getString(R.string.delete), setOrDelete.getText().toString());
        assertTrue(((TextView) passwords.findViewById(R.id.tv_time)).getText().toString().contains(start));
        // The shown password is compared without its '#' characters.
        String password = ((TextView) passwords.findViewById(R.id.PWView)).getText().toString().replace("#", "");

        // Storage permission granted up front, so sharing proceeds without a permission prompt.
        shadowOf(screens.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(share);
        DialogFragment platforms = (DialogFragment) passwords.getFragmentManager().findFragmentByTag("aaa");
        RecyclerView sms = platforms.getView().findViewById(R.id.rv_share);
        // Row 0 of the platform list is the one that must share by SMS.
        click(LockScreens.row(sms, 0).itemView.findViewById(R.id.cl_share_item));
        assertEquals(SHARE_MEDIA.SMS, ShareAction.last.getPlatform());
        assertTrue(ShareAction.last.getText().contains(password));
        List<RecordBean> records = LorrevelApplication.getDaoSession().getRecordBeanDao().loadAll();
        // The newest record in the local database must hold the password just shared.
        assertEquals(password, records.get(records.size() - 1).getPassword());
    }
}
