/*
 * Reaches a lock's settings screen from the device list, through its user list and that list's
 * right-hand button, for the product key given. One test sets a Wi-Fi lock's volume and name and
 * then checks the device details screen shows the new name and both firmware versions. The other
 * turns two notice switches off, reopens the notice screen and checks both read back off from the
 * lock.
 */
package com.lorrevel.zigbeelock.ui.lockSet;

import static com.lorrevel.zigbeelock.LockScreens.click;
import static com.lorrevel.zigbeelock.LockScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.lorrevel.zigbeelock.LockScreens;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.ui.DevDetailActivity;
import com.lorrevel.zigbeelock.ui.user.UserManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {
    private final LockScreens screens = new LockScreens();

    @After
    public void close() {
        screens.close();
    }

    /** From the device list: the user list, then its settings button. */
    private SettingActivity settings(String productKey) throws Exception {
        // Each step waits on the screen the previous click started, so the taps must follow this
        // order.
        click(screens.deviceList(productKey).findViewById(R.id.iv_usermanager));
        click(screens.next(UserManagerActivity.class).findViewById(R.id.iv_action_right));
        return screens.next(SettingActivity.class);
    }

    @Test
    public void wifiLockTakesTheVolumeAndTheNameTheDetailsShowWithItsVersions() throws Exception {
        SettingActivity settings = settings(IoTCloud.WIFI_LOCKS[1]);
        click(settings.findViewById(R.id.set_lock_volume));
        // The volume picker is the fragment added last, so it is taken from the end of the support
        // fragment list.
        List<Fragment> shown = settings.getSupportFragmentManager().getFragments();
        ListView volumes = shown.get(shown.size() - 1).getView().findViewById(R.id.lv_check);
        // Item 3 of the picker is the one the screen then shows as "Treble", once the lock has
        // accepted it.
        shadowOf(volumes).performItemClick(3);
        TextView volume = settings.findViewById(R.id.tv_voice);
        await(() -> "Treble".equals(volume.getText().toString()));

        click(settings.findViewById(R.id.update_lockname));
        // The rename prompt is the dialog shown last; its text field and confirm button are
        // reached directly.
        IosDefaultDialog rename = (IosDefaultDialog) ShadowDialog.getLatestDialog();
        rename.editText.setText("Front door");
        click(rename.btConfirm);
        TextView name = settings.findViewById(R.id.tv_set_nickname);
        // Waits for the lock to accept the name before opening the details, which must show the
        // same name.
        await(() -> "Front door".equals(name.getText().toString()));
        click(settings.findViewById(R.id.get_dev_info));
        DevDetailActivity details = screens.next(DevDetailActivity.class);
        assertEquals("Front door", ((TextView) details.findViewById(R.id.item_nick_name)).getText().toString());
        // the lock's firmware and its Wi-Fi module's, as the lock reports them
        assertEquals("1.0.0", ((TextView) details.findViewById(R.id.item_gw_fre_version)).getText().toString());
        assertEquals("2.0.0", ((TextView) details.findViewById(R.id.tv_wifi_version)).getText().toString());
    }

    @Test
    public void noticeSwitchesTurnedOffReadBackOffAGroupedOneToo() throws Exception {
        SettingActivity settings = settings(IoTCloud.WIFI_LOCKS[0]);
        click(settings.findViewById(R.id.setting_notify_all));
        NotifySetActivity2 notices = screens.next(NotifySetActivity2.class);
        CheckBox added = notices.findViewById(R.id.cb_notify_set_add_key);
        // The add-key box carries its event code as a tag; waiting for it means the switches have
        // been filled from the lock before they are read.
        await(() -> "15917".equals(added.getTag()));
        // "Key deleted" stands for the events 21672-21674 and sends the first
        CheckBox deleted = notices.findViewById(R.id.cb_notify_set_delete);
        // A grouped switch carries only the first code of its group.
        assertEquals("21672", deleted.getTag());
        // Toast count taken before the clicks, so only the toasts they cause are counted.
        int toasts = ShadowToast.shownToastCount();
        for (CheckBox box : new CheckBox[]{added, deleted}) {
            // Both switches start on, so each click turns one off.
            assertTrue(box.isChecked());
            // Marked pressed, as a finger would leave it, before the click changes its state.
            box.setPressed(true);
            click(box);
        }
        // One success toast per switch, so two new toasts in all.
        await(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(settings.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
        // The notice screen is destroyed and opened again so the second reading comes from the
        // lock, not from the first screen's state.
        screens.destroy(notices);

        click(settings.findViewById(R.id.setting_notify_all));
        NotifySetActivity2 reread = screens.next(NotifySetActivity2.class);
        await(() -> "15917".equals(reread.findViewById(R.id.cb_notify_set_add_key).getTag()));
        assertFalse(((CheckBox) reread.findViewById(R.id.cb_notify_set_add_key)).isChecked());
        assertFalse(((CheckBox) reread.findViewById(R.id.cb_notify_set_delete)).isChecked());
    }
}
