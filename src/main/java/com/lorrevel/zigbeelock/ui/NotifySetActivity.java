/*
 * Shows one lock's alarm push settings as checkboxes and sends each change to the server through
 * DevPushOrHistoyBiz. During setup the activity requests the lock's notice list. When that list
 * arrives in refreshData, the boxes are checked and tagged with event ids, using the WiFi or
 * ZigBee id table picked by the "isWifiLock" intent extra. A user tap on a tagged box sends that
 * event id with the new state. The all-push box instead calls the global switch and saves its
 * state in the "Database" preferences, and init() reads that back on every resume.
 */
package com.lorrevel.zigbeelock.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.DevNoticeListBean;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.util.List;

public class NotifySetActivity extends BaseActivity implements IDataRefreshListener {
    private static final String TAG = "SystemSetFragmentdd";
    /**
     * One box per alarm kind; the box's tag holds the server event id it controls and stays null
     * until the notice list names that event.
     */
    private CheckBox SetAddKey;
    private CheckBox SetOpenPush;
    private CheckBox SetDeleteKey;
    private CheckBox SetLowVoltageAlarm;
    private CheckBox SetPryingAlarm;
    private CheckBox SetStressAlarm;
    private CheckBox AllPushSet;
    private CheckBox SetMistakeAlarm;

    /**
     * Created in onCreate before setContentView, because initSubView calls it to fetch the notice
     * list.
     */
    private DevPushOrHistoyBiz devPushOrHistoyBiz;
    /**
     * Id of the lock being configured, read from SharepUtils rather than the intent; every request
     * in this screen is sent for it.
     */
    private String iotId;
    public static final String DATABASE = "Database";
    private SharedPreferences sp;
    /**
     * Shared by all listener instances; it is reset to a fresh editor on every check change,
     * including ones from setChecked calls.
     */
    SharedPreferences.Editor editor;
    /**
     * False by default, so a caller that omits the extra gets the ZigBee event id table.
     */
    private boolean isWifiLock;
    //全局系统推送记录。保存到本地
    private String mNotifyAll;
    //报警推送列表
    private List<DevNoticeListBean> alarmlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 用于请求报警设备推送列表
         */
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(this, this);
        iotId = SharepUtils.getInstance().loadIotId();
        sp = getSharedPreferences(DATABASE, MODE_PRIVATE);
        // Read before setContentView so the flag is already set when the list request started
        // during setup later comes back.
        isWifiLock = getIntent().getBooleanExtra("isWifiLock", false);
        // initSubView runs inside setContentView and requests the list with the fields above.
        setContentView(R.layout.list_notification_setting);
        setTitle(getString(R.string.set_dev_notify));
        text_title.setTextColor(Color.BLACK);

    }

    @Override
    protected void initSubView() {
        super.initSubView();
        SetAddKey = (CheckBox) subFindViewById(R.id.set_add_key);
        SetOpenPush = (CheckBox) subFindViewById(R.id.set_push_open_lock);
        SetDeleteKey = (CheckBox) subFindViewById(R.id.set_delete_key);
        SetLowVoltageAlarm = (CheckBox) subFindViewById(R.id.set_lowvoltage_alarm);
        SetPryingAlarm = (CheckBox) subFindViewById(R.id.set_prying_alarm);
        SetMistakeAlarm = (CheckBox) subFindViewById(R.id.set_mistake_alarm);
        SetStressAlarm = (CheckBox) subFindViewById(R.id.set_stress_alarm);
        AllPushSet = (CheckBox) subFindViewById(R.id.push_set_selector);
        AllPushSet.setOnCheckedChangeListener(new CheckBoxListenter());
        SetOpenPush.setOnCheckedChangeListener(new CheckBoxListenter());
        SetLowVoltageAlarm.setOnCheckedChangeListener(new CheckBoxListenter());
        SetPryingAlarm.setOnCheckedChangeListener(new CheckBoxListenter());
        SetMistakeAlarm.setOnCheckedChangeListener(new CheckBoxListenter());
        SetStressAlarm.setOnCheckedChangeListener(new CheckBoxListenter());
        SetAddKey.setOnCheckedChangeListener(new CheckBoxListenter());
        // Every listener is attached before the list request, so the later setChecked calls in
        // init() and the list methods fire onCheckedChanged; the isPressed check there stops those
        // from sending requests.
        SetDeleteKey.setOnCheckedChangeListener(new CheckBoxListenter());
        //查询报警事件设备推送列表
        devPushOrHistoyBiz.requestGetDevAlarmList(iotId, this);
    }

    /**
     * A missing "isChecked" key reads as "0", so the all-push box shows checked on first use; any
     * other stored value, such as "1", shows it unchecked.
     */
    private void init() {
        mNotifyAll = sp.getString("isChecked", "0");
        if (mNotifyAll.equals("0")) {
            AllPushSet.setChecked(true);
            Log.e("zq0000", mNotifyAll + "-->");
        } else {
            AllPushSet.setChecked(false);
            Log.e("zq0333", mNotifyAll + "-->");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume so the all-push box follows the stored value even when the screen
        // comes back without being recreated.
        init();

    }

    @Override
    public void refreshData(Object data, int requestCode) {
        switch (requestCode) {
            // Only results with request code 16389 are handled; the data is cast to a list of
            // DevNoticeListBean and kept in alarmlist for the list methods.
            case 16389:
                alarmlist = (List<DevNoticeListBean>) data;
                Log.i(TAG, "refreshData: " + alarmlist);
                // Box changes are posted with runOnUiThread because views may only be changed on
                // the main thread, and the thread this callback runs on is decided by the biz
                // class.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each kind of lock fills the boxes from its own event ids.
                        if (!isWifiLock) {
                            zigBeeLockNotifyList();
                        } else {
                            wifiLockNotifyList();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * wifi锁报警推送列表
     */
    private void wifiLockNotifyList() {
        // Walks the list in order, so when several entries map to one box, the last one decides
        // both its checked state and its tag. Example: entries 21887 (enabled) then 15922
        // (disabled) leave SetMistakeAlarm unchecked with tag "15922". Ids not in the table are
        // skipped.
        for (int i = 0; i < alarmlist.size(); i++) {
            boolean noticeEnabled = alarmlist.get(i).isNoticeEnabled();
            String eventID = alarmlist.get(i).getEventId();

            switch (eventID) {
                case "21887":
                    SetMistakeAlarm.setChecked(noticeEnabled);
                    SetMistakeAlarm.setTag("21887");
                    break;
                // These three ids all drive SetDeleteKey, and the tag is always "21672", so a
                // later tap sends 21672 whichever of the three entries matched.
                case "21674":
                case "21673":
                case "21672":
                    SetDeleteKey.setChecked(noticeEnabled);
                    SetDeleteKey.setTag("21672");
                    break;
                // The grouped ids all tag the box as "21648", so a tap sends 21648 whichever of
                // the three was listed.
                case "21650":
                case "21649":
                case "21648":
                    SetMistakeAlarm.setChecked(noticeEnabled);
                    SetMistakeAlarm.setTag("21648");
                    break;
                case "21617":
                    SetMistakeAlarm.setChecked(noticeEnabled);
                    SetMistakeAlarm.setTag("21617");
                    break;
                case "15917":
                    SetAddKey.setChecked(noticeEnabled);
                    SetAddKey.setTag("15917");
                    break;
                case "15919":
                    SetOpenPush.setChecked(noticeEnabled);
                    SetOpenPush.setTag("15919");
                    break;
                case "15920":
                    SetStressAlarm.setChecked(noticeEnabled);
                    SetStressAlarm.setTag("15920");
                    break;
                case "15921":
                    SetPryingAlarm.setChecked(noticeEnabled);
                    SetPryingAlarm.setTag("15921");
                    break;
                case "15923":
                    SetLowVoltageAlarm.setChecked(noticeEnabled);
                    SetLowVoltageAlarm.setTag("15923");
                    break;
                case "15922":
                    SetMistakeAlarm.setChecked(noticeEnabled);
                    SetMistakeAlarm.setTag("15922");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Each ZigBee event id maps to exactly one box, so list order only matters if the same id
     * appears twice.
     */
    private void zigBeeLockNotifyList() {
        for (int i = 0; i < alarmlist.size(); i++) {
            boolean noticeEnabled = alarmlist.get(i).isNoticeEnabled();
            String eventID = alarmlist.get(i).getEventId();
            switch (eventID) {
                case "3805":
                    SetAddKey.setChecked(noticeEnabled);
                    SetAddKey.setTag("3805");
                    break;
                case "3806":
                    SetDeleteKey.setChecked(noticeEnabled);
                    SetDeleteKey.setTag("3806");
                    break;
                case "3807":
                    SetOpenPush.setChecked(noticeEnabled);
                    SetOpenPush.setTag("3807");
                    break;
                case "3808":
                    SetStressAlarm.setChecked(noticeEnabled);
                    SetStressAlarm.setTag("3808");
                    break;
                case "3809":
                    SetPryingAlarm.setChecked(noticeEnabled);
                    SetPryingAlarm.setTag("3809");
                    break;
                case "3811":
                    SetLowVoltageAlarm.setChecked(noticeEnabled);
                    SetLowVoltageAlarm.setTag("3811");
                    break;
                case "5370":
                    SetMistakeAlarm.setChecked(noticeEnabled);
                    SetMistakeAlarm.setTag("5370");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 该类是报警事件推送的CheckBox监听类
     */
    class CheckBoxListenter implements CompoundButton.OnCheckedChangeListener {

        /**
         * A separate instance is attached to each box, and they keep no state of their own apart
         * from the shared editor.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i("kkkkz", "onCheckedChanged: " + isChecked);
            editor = sp.edit();
            // setChecked calls from code also reach here but without a press, so only a real tap
            // sends a request or writes preferences.
            if (!buttonView.isPressed()) {
                return;
            }
            // A box without an event tag has nothing to send.
            if (buttonView.getId() != R.id.push_set_selector && buttonView.getTag() == null) {
                return;
            }
            // Every case sends the box's tagged event id with its new state. The all-push box sets the
            // lock's global switch and keeps its state in "isChecked" ("0" on), which init() reads.
            switch (buttonView.getId()) {
                case R.id.push_set_selector:
                    devPushOrHistoyBiz.requestAllSetDevAlarm(iotId, isChecked);
                    // commit() writes the value synchronously before the next init() can read it.
                    // It is stored right after the request is issued, without waiting for the
                    // request's result.
                    editor.putString("isChecked", isChecked ? "0" : "1").commit();
                    break;
                // Each if/else pair passes true exactly when isChecked is true, so every branch
                // sends the same value as isChecked.
                case R.id.set_push_open_lock:
                    if (isChecked) {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), true);
                    } else {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), false);
                    }
                    break;
                case R.id.set_lowvoltage_alarm:
                    if (isChecked) {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), true);
                    } else {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), false);
                    }
                    break;
                case R.id.set_prying_alarm:
                    if (isChecked) {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), true);
                    } else {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), false);
                    }
                    break;
                case R.id.set_mistake_alarm:
                    if (isChecked) {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), true);
                    } else {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), false);
                    }
                    break;
                case R.id.set_stress_alarm:
                    if (isChecked) {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), true);
                    } else {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), false);
                    }
                    break;
                case R.id.set_add_key:
                    if (isChecked) {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), true);
                    } else {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), false);
                    }
                    break;

                case R.id.set_delete_key:
                    if (isChecked) {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), true);
                    } else {
                        devPushOrHistoyBiz.requestSetDevAlarm(iotId, buttonView.getTag().toString(), false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
