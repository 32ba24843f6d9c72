/*
 * Shows the settings screen for one door lock and sends each row to its own screen or action. The
 * device list arrives in the launching intent. Its last entry is the lock, and that entry's status
 * decides which rows respond. Its first entry's iotId is used to fetch the nickname. On each
 * resume the screen asks the business layer for volume, language and nickname, and it subscribes
 * to the cloud's downstream channel so pushed property changes refresh the same labels. Replies
 * arrive through listener callbacks keyed by integer type. Deleting first fetches ownership to
 * pick the dialog text, then unbinds by product key and device name.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DevAndAccountBean;
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean;
import com.lorrevel.zigbeelock.bean.PropertiesInfo;
import com.lorrevel.zigbeelock.bean.SetDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.views.CustomAlertDialog;

import java.io.Serializable;
import java.util.List;

/**
 * 设备设置
 */
public class DevSettingActivity extends BaseActivity implements View.OnClickListener, IDataRefreshListener {
    private static final String TAG = "DevSettingActivitydd";
    private int recyclerviewIndex = 0;
    private RelativeLayout mSetNotifyAll;
    private RelativeLayout mSetOpenDoor;
    private AdminBiz adminBiz;
    private TextView mSetTvNotifyAll, mSetTv_Voice, mSetTvLanguage;
    private TextView mSetVoice;
    private TextView mSetLanguage;
    private RelativeLayout mSetlockVolume;
    private RelativeLayout mSetlock_language;
    private RelativeLayout mUpdateLockName;
    private RelativeLayout mDeleteDevlock;
    private RelativeLayout mGetDevInfo;
    /**
     * Device list from the "lockinfos" extra, read here and forwarded whole to the rename and
     * detail screens. Entry 0 supplies the iotId for the nickname request, and entry devIndex
     * supplies the status, product key and device name.
     */
    List<CommDevInfo> lockDevInfos;
    /**
     * The lock's entry in "lockinfos": the last one (1 after a Zigbee lock's gateway, 0 for a
     * Wi-Fi lock).
     */
    private int devIndex = 1;
    public DevPushOrHistoyBiz devPushOrHistoyBiz;
    /**
     * Last volume/language reply, stored so the runnable posted in initView can read it on the UI
     * thread.
     */
    private DevVolumeLanguageBean devStateBean;
    /**
     * Device name of the lock entry, set when the delete dialog's OK is pressed, just before the
     * unbind request.
     */
    String deviceName;
    public static final String DATABASE = "Database";
    private TextView mSetNickName;
    private TextView mSetTvNickName;
    /**
     * Outer activity reference for use inside anonymous listeners, where this would mean the
     * listener; it is used to show the delete dialog.
     */
    private Activity activity = this;
    /**
     * Ownership flag from the account query: 0 picks the general delete wording, 1 the admin
     * wording.
     */
    private int owned;
    /**
     * iotId stored in SharepUtils, loaded once in onCreate; it keys the volume, account and
     * nickname lookups and is passed to the rename screen.
     */
    private String iotId;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_control);
        setTitle(getString(R.string.set_doorlock));
        text_title.setTextColor(Color.BLACK);
        adminBiz = new AdminBiz(this, this);
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(this, this);
        iotId = SharepUtils.getInstance().loadIotId();
        // Unchecked cast: the extra is expected to be a Serializable List of CommDevInfo, and a
        // missing extra gives null.
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("lockinfos");
        if (lockDevInfos != null) {
            // Points devIndex at the last entry: a two-entry list (gateway then lock) gives 1, and
            // a one-entry Wi-Fi lock list gives 0. The list must not be empty, or devIndex becomes
            // -1.
            devIndex = lockDevInfos.size() - 1;
        }
        // getDevStatus uses the row fields filled by initSubView, so those must already be set at
        // this point.
        getDevStatus();
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        mSetNotifyAll = (RelativeLayout) subFindViewById(R.id.setting_notify_all);
        mSetlockVolume = (RelativeLayout) subFindViewById(R.id.set_lock_volume);
        mSetlock_language = (RelativeLayout) subFindViewById(R.id.set_lockdoor_language);
        mUpdateLockName = (RelativeLayout) subFindViewById(R.id.update_lockname);
        mDeleteDevlock = (RelativeLayout) subFindViewById(R.id.delete_dev_lock);
        mGetDevInfo = (RelativeLayout) subFindViewById(R.id.get_dev_info);
        mSetTvNotifyAll = (TextView) subFindViewById(R.id.tv_setting_notify_all);
        mSetTv_Voice = (TextView) subFindViewById(R.id.set_tv_voice);
        mSetTvLanguage = (TextView) subFindViewById(R.id.set_tv_language);
        mSetTvNickName = (TextView) subFindViewById(R.id.set_tv_nickname);
        mSetLanguage = (TextView) subFindViewById(R.id.tv_language);
        mSetVoice = (TextView) subFindViewById(R.id.tv_voice);
        mSetNickName = (TextView) subFindViewById(R.id.tv_set_nickname);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the labels are refreshed after returning from the
        // volume, language or rename screens.
        initView();
        getDevNickName();
        IntentFilter intentFilter = new IntentFilter();
        registerReceiver(receiver, intentFilter);
        // The matching removal is in onDestroy, not onPause, so pushes keep updating the labels
        // while another screen is on top.
        MobileChannel.getInstance().registerDownstreamListener(true,downstreamListener);
    }

    /**
     * Enables rows by the lock entry's status. Status 1 wires all six rows to onClick. Status 3
     * greys the notify, volume and language labels, makes those rows unclickable and wires only
     * rename, delete and info. Any other status, or a null list, leaves every row without a
     * listener.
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
                // These three rows get no listener in this branch, so nothing makes them clickable
                // again (setOnClickListener would).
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
     * Fetches the sub-devices listed under entry 0's iotId and looks for the one whose iotId
     * matches the stored one. On a match, its nickname goes back to the caller as the "nickname"
     * extra with RESULT_OK, and it is posted to the handler, which sets the label.
     */
    private void getDevNickName() {
        devPushOrHistoyBiz.requestReasonGw(lockDevInfos.get(0).getIotId(), new IDataRefreshListener() {
            @Override
            public void refreshData(Object bean, int type) {
                switch (type) {
                    // Only this reply type is handled; other type codes fall through the switch
                    // and are ignored.
                    case 262181:
                        SetDevInfo dataBean = (SetDevInfo) bean;
                        for (int i = 0; i < dataBean.getData().size(); i++) {
                            if (dataBean.getData().get(i).getIotId().equals(iotId)) {
                                Log.i("dddd", "" + dataBean.getData().get(i).getNickName());
                                String nickname = dataBean.getData().get(i).getNickName();
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("nickname", nickname);
                                // setResult takes effect when this activity finishes, so the
                                // caller gets the nickname from the latest fetch.
                                setResult(RESULT_OK, intent.putExtras(bundle));
                                Message msg = new Message();
                                msg.obj=nickname;
                                handler.sendMessage(msg);
                                // Leaves the for loop after the first match; the break below ends
                                // the switch case. With no match, the result and the label stay
                                // unchanged.
                                break;
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Requests the lock's current volume and language. On reply 262165 the bean is stored in
     * devStateBean and mapped to labels on the UI thread: language 0 shows Chinese and 1 English,
     * and volume 0 to 3 runs from mute to high. Values outside these cases leave the previous
     * text, so a volume of 4 changes nothing.
     */
    private void initView() {
        devPushOrHistoyBiz.requestgetDevVolumeEvents(iotId, new IDataRefreshListener() {
            @Override
            public void refreshData(Object bean, int type) {
                switch (type) {
                    case 262165:
                        devStateBean = (DevVolumeLanguageBean) bean;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reads through the field rather than the callback argument, so if
                                // a newer reply is stored before this runs, the newer values are
                                // shown.
                                int languageGet = devStateBean.getLanguage().getValue();
                                Log.i("kttttzzt", "language " + languageGet + " ");
                                switch (languageGet) {
                                    case 0:
                                        Log.i("kttttzzt", "language " + languageGet + " ");
                                        mSetLanguage.setText("中文");
                                        break;
                                    case 1:
                                        Log.i("kttttzzt", "language " + languageGet + " ");
                                        mSetLanguage.setText("英文");
                                        break;
                                }
                                int volumeGet = devStateBean.getVolume().getValue();
                                switch (volumeGet) {
                                    case 0:
                                        Log.i("kttttzzt", "volume " + volumeGet + " ");
                                        mSetVoice.setText("静音");
                                        break;
                                    case 1:
                                        Log.i("kttttzzt", "volume " + volumeGet + " ");
                                        mSetVoice.setText("低音");
                                        break;
                                    case 2:
                                        Log.i("kttttzzt", "volume " + volumeGet + " ");
                                        mSetVoice.setText("中音");
                                        break;
                                    case 3:
                                        Log.i("kttttzzt", "volume " + volumeGet + " ");
                                        mSetVoice.setText("高音");
                                        break;
                                }
                            }
                        });

                        break;
                }
            }
        });
    }

    /**
     * Receiver registered in onResume; onReceive only reads the "data" extra.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("data");
        }
    };

    /**
     * 数据监听，获取阿里返回数据
     */
    IMobileDownstreamListener downstreamListener = new IMobileDownstreamListener() {
        // s is the push topic and s1 is its JSON payload. Every push is logged, but only the
        // /thing/properties topic is handled. The payload is rebroadcast as the "data" extra, with
        // the topic as action and limited to this app's package, and then parsed into
        // PropertiesInfo. Labels change only when the pushed iotId equals the one stored in
        // SharepUtils, so pushes for other devices are ignored.
        @Override
        public void onCommand(String s, String s1) {
            Log.i("onCommanddd: ", s.toString() + "," + s1.toString());
            Intent intent = new Intent();
            intent.putExtra("data", s1);
            intent.setPackage(getPackageName());
            if ("/thing/properties".equals(s)) {
                intent.setAction(s);
                sendBroadcast(intent);
                PropertiesInfo propertiesInfo = JSON.parseObject(s1, PropertiesInfo.class);
                if (propertiesInfo.getIotId().equals(SharepUtils.getInstance().loadIotId())) {
                    // A null language or volume item leaves its label untouched; for example, a
                    // push whose items hold only volume 3 sets 高音 and keeps the language text.
                    PropertiesInfo.ItemsBean itemsBean = propertiesInfo.getItems();
                    PropertiesInfo.ItemsBean.LanguageBean language = itemsBean.getLanguage();
                    PropertiesInfo.ItemsBean.VolumeBean volume = itemsBean.getVolume();
                    // Labels are changed only inside runOnUiThread, because views must be touched
                    // on the main thread.
                    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    if (language != null) {
                        int value1 = language.getValue();
                        switch (value1) {
                            case 0:
                                Log.i("kttttzztdd", "kkk language" + value1 + " ");
                                mSetLanguage.setText("中文");
                                break;
                            case 1:
                                Log.i("kttttzztdd", "value " + value1 + " ");
                                mSetLanguage.setText("英文");
                                break;
                        }
                    }
                    if (volume != null) {
                        int value2 = volume.getValue();
                        Log.i(TAG, "onCommand: " + volume);
                        switch (value2) {
                            case 0:
                                Log.i("kddz52z", "volume " + value2 + " ");
                                mSetVoice.setText("静音");
                                break;
                            case 1:
                                mSetVoice.setText("低音");
                                Log.i("kddz52z", "volume " + value2 + " ");
                                break;
                            case 2:
                                mSetVoice.setText("中音");
                                Log.i("kddz52z", "volume " + value2 + " ");
                                break;
                            case 3:
                                mSetVoice.setText("高音");
                                Log.i("kddz52z", "volume " + value2 + " ");
                                break;
                        }
                    }
                    }
                    });
                }
            }
        }

        @Override
        public boolean shouldHandle(String s) {
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onResume so the channel stops calling into this finished
        // activity.
        MobileChannel.getInstance().unRegisterDownstreamListener(downstreamListener);
    }

    /**
     * Opens the rename screen with the stored iotId and the full device list; the new nickname is
     * fetched again when this screen resumes.
     */
    private void gotoupdateDevName() {
        Intent intent = new Intent(this, SetDevNickName.class);
        intent.putExtra("iotId", iotId);
        intent.putExtra("lockinfos", (Serializable) lockDevInfos);
        startActivity(intent);
    }

    private void gotoCreationSettingInform() {
        // isWifiLock is true only for a one-entry list, where devIndex is 0.
        startActivity(new Intent(this, NotifySetActivity.class).putExtra("isWifiLock", devIndex == 0));
    }

    /**
     * The volume and language screens get no extras; their changes show up here through the
     * onResume refresh or a property push.
     */
    private void gotoCreationSettingVolumeActivity() {
        startActivity(new Intent(this, SetLockVolumeActivity.class));
    }

    private void gotoCreationSettingLanguageActivity() {
        startActivity(new Intent(this, SetLockLanguageActivity.class));
    }

    private void gotoCreationSettingDevInfo() {
        Intent intent = new Intent(this, DevDetailActivity.class);
        intent.putExtra("lockinfos", (Serializable) lockDevInfos);
        startActivity(intent);
    }

    /**
     * 删除的时候，需要告知用户，是自己绑定的设备，还是别人绑定的设备
     */
    private void gotoCreationDeleteDev() {
        Log.i("点击了", "onClick  ");
        // Asks for the account/device relation of the stored iotId. On reply 262166 with a
        // non-null bean, the owned flag picks the dialog's title and text, and any other owned
        // value shows the dialog without them. Cancel's listener is empty, and OK sends the
        // unbind.
        devPushOrHistoyBiz.requestGetAccountAndDev(iotId, new IDataRefreshListener<DevAndAccountBean>() {
            @Override
            public void refreshData(DevAndAccountBean bean, int type) {
                switch (type) {
                    case 262166:
                        if (bean != null) {
                            Log.i("dddddddx", "data " + bean + " ");
                            owned = bean.getOwned();
                            final CustomAlertDialog mCustomDialog = new CustomAlertDialog();
                            Bundle bundle = new Bundle();
                            bundle.putInt("startTag", 3);
                            Log.i("guanlid", "owned " + owned + " ");
                            switch (owned) {
                                case 0:
                                    Log.i("putong", "owned " + owned + " ");
                                    bundle.putString("titleTag", getString(R.string.gw_delete_lock));
                                    bundle.putString("contentTag", getString(R.string.dialog_delete_all_lock));
                                    break;
                                case 1:
                                    Log.i("guanli", "owned " + owned + " ");
                                    bundle.putString("titleTag", getString(R.string.gw_delete_admin_lock));
                                    bundle.putString("contentTag", getString(R.string.dialog_admin_delete_all_lock));
                                    break;
                            }
                            mCustomDialog.setNegativeButton(getString(R.string.dialog_cancle), new CustomAlertDialog.onClickListener() {
                                @Override
                                public void onclick(View view, String textInput) {
                                }
                            });
                            mCustomDialog.setArguments(bundle);
                            mCustomDialog.setPositiveButton(getString(R.string.dialog_ok), new CustomAlertDialog.onClickListener() {
                                @Override
                                public void onclick(View view, String textInput) {
                                    // The null test and the unbind read the lock's own entry.
                                    if (lockDevInfos != null && lockDevInfos.get(devIndex).getDeviceName() != null) {
                                        deviceName = lockDevInfos.get(devIndex).getDeviceName();
                                        Log.i("deviceNamedde", deviceName + " ");
                                        adminBiz.requestLockUnBind(lockDevInfos.get(devIndex).getProductKey(), deviceName);
                                    }
                                }
                            });

                            // Uses activity, not this, because this here is the reply listener.
                            mCustomDialog.show(activity, "dd");
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by row id; only rows given this listener in getDevStatus arrive here, so with
        // status 3 the notify, volume and language cases are never reached.
        switch (v.getId()) {
            case R.id.setting_notify_all:
                gotoCreationSettingInform();
                break;
            case R.id.set_lockdoor_language:
                gotoCreationSettingLanguageActivity();
                break;
            case R.id.set_lock_volume:
                gotoCreationSettingVolumeActivity();
                break;
            case R.id.update_lockname:
                gotoupdateDevName();
                break;
            case R.id.delete_dev_lock:
                gotoCreationDeleteDev();
                break;
            case R.id.get_dev_info:
                gotoCreationSettingDevInfo();
                break;
        }
    }


    @Override
    public void refreshData(Object lockDevInfos, int type) {
        switch (type) {
            case 16388:
                startActivity(new Intent(this, NewDevListActivity.class));
                break;
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may set the
     * nickname label.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the nickname string posted from getDevNickName (null while the lock has none).
            mSetNickName.setText((String) msg.obj);
        }
    };
}
