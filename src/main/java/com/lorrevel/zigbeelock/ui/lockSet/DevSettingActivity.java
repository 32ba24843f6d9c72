/*
 * Shows the settings for one lock device. On each resume it requests the lock's volume and
 * language and a device list, then fills the language, volume and nickname labels from the
 * replies. It relies on initVariable having already loaded iotId from shared preferences, the
 * device list from the launching intent's "lockinfos" extra, and the biz helpers. Row clicks open
 * a rename screen, show a language dialog, or start an unbind flow. The unbind flow checks
 * ownership, asks for confirmation, clears the local records for the device and sends the unbind
 * request.
 */
package com.lorrevel.zigbeelock.ui.lockSet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.base.BaseMvpActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DevAndAccountBean;
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean;
import com.lorrevel.zigbeelock.bean.SetDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.contract.IContract;
import com.lorrevel.zigbeelock.contract.LockSetContract;
import com.lorrevel.zigbeelock.dialogs.CheckDialog;
import com.lorrevel.zigbeelock.ui.sqlite.DBHelper;
import com.lorrevel.zigbeelock.ui.sqlite.SqliteUtil;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.views.CustomAlertDialog;

import java.io.Serializable;
import java.util.List;

public class DevSettingActivity extends BaseMvpActivity<LockSetContract.Presenter> implements View.OnClickListener {
    private static final String TAG = "DevSettingActivitydd";
    private RelativeLayout mUpdateLockName;             //昵称
    private RelativeLayout mSetNotifyAll;               //通知所有
    private RelativeLayout mSetlock_language;           //语言
    private RelativeLayout mSetlockVolume;              //音量
    private RelativeLayout mDeleteDevlock;              //删除锁
    private RelativeLayout mGetDevInfo;                   //查看设备信息

    private TextView mSetTvNotifyAll;                      //通知所有开锁
    private TextView mSetTvLanguage;                      //语言设置
    private TextView mSetTv_Voice;                          //音量
    private TextView mSetNickName;

    private TextView mSetLanguage;              //语言
    private TextView mSetVoice;                  //音量设置

    public DevPushOrHistoyBiz devPushOrHistoyBiz;
    private String iotId;
    private AdminBiz adminBiz;
    private int recyclerviewIndex = 0;
    /**
     * Position in lockDevInfos treated as this lock. It starts at 1 and initVariable resets it to
     * the last index, so a 3-item list gives 2.
     */
    private int devIndex = 1;
    List<CommDevInfo> lockDevInfos;
    /**
     * Ownership flag from the account-and-device reply; values 0 and 1 select different
     * delete-dialog texts.
     */
    private int owned;
    /**
     * Written by the volume/language reply callback and then read inside the runnable posted to
     * the UI thread.
     */
    private DevVolumeLanguageBean devStateBean;
    /**
     * Holds the activity so the anonymous listeners can pass it to the dialog's show call.
     */
    private Activity activity = this;
    String deviceName;

    @Override
    public int getContentViewId() {
        return R.layout.activity_intelligent_control;
    }

    @Override
    protected IContract.IPresenter initPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
        getDevNickName();
    }

    /**
     * Wires row clicks from the status of the lock at devIndex. Status 1 enables all six rows.
     * Status 3 greys out and disables notify, volume and language, and keeps rename, delete and
     * info active. Any other status attaches no listeners.
     */
    private void getDevStatus() {
        if (lockDevInfos != null) {
            int status = lockDevInfos.get(devIndex).getStatus();
            if (1 == status) {
                Log.i("StatusT", lockDevInfos.get(devIndex).getStatus() + " ");
                mSetNotifyAll.setOnClickListener(this);
                mUpdateLockName.setOnClickListener(this);
                mSetlockVolume.setOnClickListener(this);
                mSetlock_language.setOnClickListener(this);
                mDeleteDevlock.setOnClickListener(this);
                mGetDevInfo.setOnClickListener(this);

            } else if (3 == status) {
                Log.i("StatusT", lockDevInfos.get(devIndex).getStatus() + " ");
                mSetTvNotifyAll.setTextColor(Color.GRAY);
                mSetTv_Voice.setTextColor(Color.GRAY);
                mSetTvLanguage.setTextColor(Color.GRAY);
                mSetNotifyAll.setClickable(false);
                mSetlockVolume.setClickable(false);
                mSetlock_language.setClickable(false);
                mUpdateLockName.setOnClickListener(this);
                mDeleteDevlock.setOnClickListener(this);
                mGetDevInfo.setOnClickListener(this);
            }
        }

    }

    /**
     * Requests a device list keyed by the first entry's iotId. On reply type 262181 it scans for
     * the entry whose iotId equals this lock's iotId. It returns that nickname as the activity
     * result and passes it to the handler to update the label.
     */
    private void getDevNickName() {
        devPushOrHistoyBiz.requestReasonGw(lockDevInfos.get(0).getIotId(), new IDataRefreshListener() {
            @Override
            public void refreshData(Object data, int type) {
                switch (type) {
                    case 262181: {
                        SetDevInfo devInfo = (SetDevInfo) data;
                        for (int i = 0; i < devInfo.getData().size(); i++) {
                            if (devInfo.getData().get(i).getIotId().equals(iotId)) {
                                Log.i("dddd", devInfo.getData().get(i).getNickName());
                                String nickName = devInfo.getData().get(i).getNickName();
                                Intent intent = new Intent();
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("nickname",nickName);
                                // -1 is Activity.RESULT_OK, and the nickname travels under the
                                // "nickname" key.
                                setResult(-1,intent.putExtras(bundle2));

                                Message message = new Message();
                                message.obj = nickName;
                                handler.sendMessage(message);
                                // Stops at the first matching entry; the outer break then leaves
                                // the switch.
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, normally
     * the main thread. So handleMessage may set the label even when the reply arrives elsewhere.
     * msg.obj must be a non-null nickname, or toString throws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mSetNickName.setText(msg.obj.toString());
        }
    };


    /**
     * Requests the lock's volume and language state, handling only reply type 262165. Language 0
     * shows Chinese and 1 shows English. Volume 0 to 3 shows mute, low, medium and high. Any other
     * value leaves that label's previous text.
     */
    private void initView() {
        devPushOrHistoyBiz.requestgetDevVolumeEvents(iotId, new IDataRefreshListener() {
            @Override
            public void refreshData(Object data,int type) {
                switch (type) {
                    case 262165: {
                        devStateBean = (DevVolumeLanguageBean) data;
                        // View updates are posted with runOnUiThread so they run on the UI thread
                        // whichever thread delivers the reply.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int language = devStateBean.getLanguage().getValue();
                                Log.i("kttttzzt", "language " + language + " ");
                                switch (language) {
                                    case 0:
                                        Log.i("kttttzzt", "language " + language + " ");
                                        mSetLanguage.setText("中文");
                                        break;
                                    case 1:
                                        Log.i("kttttzzt", "language " + language + " ");
                                        mSetLanguage.setText("英文");
                                        break;
                                }

                                int devVolume = devStateBean.getVolume().getValue();
                                switch (devVolume) {
                                    case 0:
                                        Log.i("kttttzzt", "volume " + devVolume + " ");
                                        mSetVoice.setText("静音");
                                        break;
                                    case 1:
                                        Log.i("kttttzzt", "volume " + devVolume + " ");
                                        mSetVoice.setText("低音");
                                        break;
                                    case 2:
                                        Log.i("kttttzzt", "volume " + devVolume + " ");
                                        mSetVoice.setText("中音");
                                        break;
                                    case 3:
                                        Log.i("kttttzzt", "volume " + devVolume + " ");
                                        mSetVoice.setText("高音");
                                        break;
                                }
                            }
                        });

                    }
                    break;
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initVariable() {
        // Sets up the state the other methods rely on. If the "lockinfos" extra is absent,
        // lockDevInfos stays null and devIndex keeps its default of 1. Otherwise devIndex points
        // at the last entry; a 2-item list gives 1.
        iotId = SharepUtils.getInstance().loadIotId();
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("lockinfos");
        if (lockDevInfos != null) {
            devIndex = lockDevInfos.size() - 1;
        }
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(this);
        adminBiz = new AdminBiz(this, null);
    }

    @Override
    protected void setListener() {
        // The receiver is registered here, during listener setup.
        registerBroadcastReceiver();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            JSONObject obj = JSON.parseObject(data);
            String identifier = obj.getString("identifier");

            switch (identifier) {
                //键盘状态
                case "KeyList": {

                }
                break;
                //键盘删除
                case "KeyDeletedNotification": {

                }
                break;
                //键盘添加
                case "KeyAddedNotification": {

                }
                break;
            }
        }
    };

    /**
     * Only the KeyList and KeyDeletedNotification actions are added to the filter.
     */
    private void registerBroadcastReceiver() {
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("KeyList");
        myIntentFilter.addAction("KeyDeletedNotification");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, myIntentFilter);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_set_nickname:
                gotoupdateDevName();
                break;
            case R.id.rl_set_notify_all:
                gotoCreationSettingInform();
                break;
            case R.id.rl_get_dev_info:

                gotoCreationSettingDevInfo();
                break;
            case R.id.rl_set_language:
                // The language row shows a CheckDialog tagged "language" before calling the
                // language helper.
                CheckDialog checkDialog = new CheckDialog();
                checkDialog.show(getSupportFragmentManager(), "language");

                gotoCreationSettingLanguageActivity();

                break;

            case R.id.rl_set_volume:
                gotoCreationSettingVolumeActivity();
                break;

            case R.id.rl_delete_lock:
                gotoCreationDeleteDev();
                break;

        }

    }

    private void gotoCreationSettingLanguageActivity() {

    }

    private void gotoCreationSettingVolumeActivity() {

    }

    private void gotoCreationSettingDevInfo() {

    }

    private void gotoCreationSettingInform() {

    }

    private void gotoupdateDevName() {
        // Passes this lock's iotId and the same device list to the rename screen. The changed
        // nickname is shown by onResume when the user returns.
        Intent intent = new Intent(this, SetDevNickName.class);
        intent.putExtra("iotId", iotId);
        intent.putExtra("lockinfos", (Serializable) lockDevInfos);
        startActivity(intent);
    }

    /**
     * Asks for the account-and-device relation before showing anything. Only reply type 262166
     * with non-null data opens the dialog. owned 0 selects the ordinary delete texts and 1 the
     * admin texts. Any other value leaves the title and content arguments unset. startTag 3 is
     * always passed to the dialog.
     */
    private void gotoCreationDeleteDev() {
        // Created before the request so the confirm listener can capture it; it must stay
        // effectively final for that.
        SqliteUtil sqliteutil = new SqliteUtil(null, this);
        Log.i("点击了", "onClick  " );
        devPushOrHistoyBiz.requestGetAccountAndDev(iotId, new IDataRefreshListener<DevAndAccountBean>() {
            @Override
            public void refreshData(DevAndAccountBean data, int type) {
                switch (type) {
                    case 262166: {
                        if (data == null) {
                            return;
                        }
                        Log.i("dddddddx", "data " + data + " ");
                        owned = data.getOwned();
                        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
                        Bundle args = new Bundle();
                        args.putInt("startTag", 3);
                        Log.i("guanlid", "owned " + owned + " ");
                        switch (owned) {
                            case 0:
                                Log.i("putong", "owned " + owned + " ");
                                args.putString("titleTag", getString(R.string.gw_delete_lock));
                                args.putString("contentTag", getString(R.string.dialog_delete_all_lock));
                                break;
                            case 1:
                                Log.i("guanli", "owned " + owned + " ");
                                args.putString("titleTag", getString(R.string.gw_delete_admin_lock));
                                args.putString("contentTag", getString(R.string.dialog_admin_delete_all_lock));
                                break;
                        }

                        // Cancel only dismisses; nothing is deleted or sent.
                        customAlertDialog.setNegativeButton(getString(R.string.dialog_cancle), new CustomAlertDialog.onClickListener() {
                            @Override
                            public void onclick(View v, String tag) {
                            }
                        });
                        customAlertDialog.setArguments(args);
                        customAlertDialog.setPositiveButton(getString(R.string.dialog_ok), new CustomAlertDialog.onClickListener() {
                            @Override
                            public void onclick(View v, String tag) {
                                // Acts only when the device list was supplied and the entry at
                                // devIndex has a device name; otherwise confirming does nothing.
                                if (lockDevInfos != null) {
                                    if (lockDevInfos.get(devIndex).getDeviceName() != null) {
                                        deviceName = lockDevInfos.get(devIndex).getDeviceName();
                                        Log.i("deviceNamedde", deviceName + " ");
                                        // The newest stored time for this iotId is read and saved,
                                        // together with the iotId, under "delectIotid" and
                                        // "delectMaxtime" before the local rows are removed.
                                        String maxtime = sqliteutil.selectMaxTime(SharepUtils.getInstance().loadIotId());
                                        putValue("delectIotid", SharepUtils.getInstance().loadIotId());
                                        putValue("delectMaxtime", maxtime);

                                        DBHelper mDBHelper = new DBHelper(getApplicationContext());
                                        SqliteUtil.deleteAll(mDBHelper, SharepUtils.getInstance().loadIotId());
                                        SqliteUtil.deleteAll(mDBHelper, SharepUtils.getInstance().loadIotId());
                                        // The unbind request is sent only after the local records
                                        // are cleared, using the product key and device name of
                                        // the lock at devIndex.
                                        adminBiz.requestLockUnBind(lockDevInfos.get(devIndex).getProductKey(), deviceName);
                                    }
                                }
                            }
                        });
                        // show receives the activity itself, kept in the activity field, because
                        // inside the listener "this" is the anonymous class.
                        customAlertDialog.show(activity, "dd");

                        break;
                    }
                }
            }
        });
    }

    /**
     * Stores one string in the private "delectAttribute" preferences file. commit writes
     * synchronously on the calling thread, and its boolean result is not checked.
     */
    public void putValue(String key, String value) {
        SharedPreferences preference = getSharedPreferences("delectAttribute", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        editor.commit();
    }


}
