/*
 * Sets a temporary password on a newly bound Zigbee lock through TempPassWordActivity and shares
 * it. The password, start and end dates and use count are entered through the screen's picker
 * dialogs, each closed by its OK button; after the lock accepts, the same button turns into share,
 * and sharing by SMS must carry the typed password.
 */
package com.lorrevel.zigbeelock.ui.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.TestCloud;
import com.lorrevel.zigbeelock.ui.NewDevListActivity;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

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

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TempPassWordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created but never resumed; kept only so tearDown can destroy it.
     */
    private ActivityController<NewDevListActivity> deviceList;

    @Before
    public void setUp() throws Exception {
        TestCloud.host(app);
        TestCloud.signInNewAccount();
        // The screens read the lock from the stored iot id, so it is saved before any screen is
        // built.
        SharepUtils.getInstance().saveIotId(TestCloud.bindNewZigbeeLock(app));
        // the running app's device list hands the lock's answers on to the screens from its creation
        deviceList = Robolectric.buildActivity(NewDevListActivity.class).create();
    }

    @After
    public void tearDown() {
        deviceList.destroy();
    }

    @Test
    public void typedPasswordIsSetOnTheLockThenShared() throws Exception {
        // Built without extras; it works on the lock saved in setup.
        TempPassWordActivity screen = Robolectric.buildActivity(TempPassWordActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.pw_view)).setText("135790");
        screen.findViewById(R.id.cl_start).performClick();
        // The start picker is accepted as it opens.
        pick(R.id.tv_five_ok);
        screen.findViewById(R.id.cl_end).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dp_five_date))
                .updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        // The end is set to 1 January of next year, so the window is after the start.
        pick(R.id.tv_five_ok);
        screen.findViewById(R.id.cl_count).performClick();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.np_number)).setValue(2);
        pick(R.id.tv_number_ok);
        // The count shows one more than the picker value: value 2 gives "3".
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());

        screen.findViewById(R.id.btn_ok).performClick();
        // Waits for the success toast, which appears only once the lock has answered.
        TestCloud.await(() -> "临时密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView share = screen.findViewById(R.id.btn_ok);
        // After success the set button is reused for sharing.
        assertEquals(screen.getString(R.string.ps_share), share.getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.performClick();
        // The share dialog may not be shown on the first checks, so it waits until it is showing
        // and holds the platform list.
        TestCloud.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rv_share) != null);
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.rv_share);
        // Waits for the single platform row to be laid out before clicking it.
        TestCloud.await(() -> platforms.getChildCount() == 1);
        platforms.getChildAt(0).findViewById(R.id.cl_share_item).performClick();
        assertEquals(SHARE_MEDIA.SMS, ShareAction.last.getPlatform());
        // The shared text is passed as the failure message, so a mismatch shows it.
        assertTrue(ShareAction.last.getText(), ShareAction.last.getText().contains("135790"));
    }

    /**
     * Confirms the picker dialog shown last, whatever its kind.
     */
    private static void pick(int okButton) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(okButton).performClick();
    }
}
