/*
 * Lets the user view and change the lock's volume among four levels, 0 to 3, each marked by one of
 * four check images (0 mselectinforms, 1 mSelectinformes, 2 mselectinformees, 3 mSelectinform).
 * onCreate loads the device id from shared preferences and asks DevPushOrHistoyBiz for the current
 * level, with this activity as listener; the answer comes back through refreshData. A tap on a row
 * sends a set-volume request and moves the check mark at once. Property pushes from the mobile
 * channel for the same device move the mark again and show a confirmation toast. The receiver and
 * the downstream listener are registered in onCreate and removed in onDestroy.
 */
package com.lorrevel.zigbeelock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean;
import com.lorrevel.zigbeelock.bean.PropertiesInfo;
import com.lorrevel.zigbeelock.bean.VolumeLanguage;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.SharepUtils;

public class SetLockVolumeActivity extends BaseActivity implements View.OnClickListener, IDataRefreshListener {
    private final static String ACTION_DEV_VOLUME = "DoorOpenNotification";
    private static final String TAG = "SetLockVolumeActivityff";

    private ImageView mSelectinform;
    private ImageView mSelectinformes;
    private RelativeLayout mSetVolumeMute;
    private RelativeLayout mSetVolumeHigh;
    private RelativeLayout mSetVolumeIn;
    private RelativeLayout mSetVolumeLow;
    private String iotId;
    private ImageView mselectinformees;
    private ImageView mselectinforms;
    private TextView mtexthigh;
    private TextView mtextlow;
    private TextView mtextmute;
    public static final String RESULT = "1";

    /**
     * Latest bean stored by refreshData; the UI-thread runnable reads this field rather than a
     * captured copy, so it shows whichever bean was stored last when it runs.
     */
    private DevVolumeLanguageBean devStateBean;
    private DevPushOrHistoyBiz devPushOrHistoyBiz;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_volume);
        setTitle(getString(R.string.htl_seting_volume));
        text_title.setTextColor(Color.BLACK);
        // Loaded once and used for every request from this screen; the push listener compares
        // against a fresh load instead of this field.
        iotId = SharepUtils.getInstance().loadIotId();
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(this, this);
        // Passing this as the listener routes the reply to refreshData, where update type 262165
        // selects the volume branch.
        devPushOrHistoyBiz.requestgetDevVolumeEvents(iotId, this);

        IntentFilter filter = new IntentFilter();
        registerReceiver(receiver, filter);

        // Stays registered until onDestroy, so pushes arrive for as long as the activity lives.
        MobileChannel.getInstance().registerDownstreamListener(true, downstreamListener);

    }

    @Override
    protected void initSubView() {
        super.initSubView();

        mSelectinform = (ImageView) subFindViewById(R.id.selectinform);
        mselectinformees = (ImageView) subFindViewById(R.id.selectinformees);
        mSelectinformes = (ImageView) subFindViewById(R.id.selectinformes);
        mselectinforms = (ImageView) subFindViewById(R.id.selectinforms);
        mSetVolumeHigh = (RelativeLayout) subFindViewById(R.id.set_volume_high);
        mSetVolumeIn = (RelativeLayout) subFindViewById(R.id.set_volume_in);
        mSetVolumeLow = (RelativeLayout) subFindViewById(R.id.set_volume_low);
        mSetVolumeMute = (RelativeLayout) subFindViewById(R.id.set_volume_mute);
        mtexthigh = (TextView) subFindViewById(R.id.texthigh);
        mtextlow = (TextView) subFindViewById(R.id.textlow);
        mtextmute = (TextView) subFindViewById(R.id.textmute);

        // Every listener here is this activity, so onClick picks the action by view id.
        mSetVolumeHigh.setOnClickListener(this);
        mSetVolumeIn.setOnClickListener(this);
        mSelectinform.setOnClickListener(this);
        mSetVolumeLow.setOnClickListener(this);
        mSetVolumeMute.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Removing the listener stops the shared channel from calling into this activity after it
        // is gone.
        MobileChannel.getInstance().unRegisterDownstreamListener(downstreamListener);
    }

    /**
     * shouldHandle returns true, so every downstream command reaches onCommand, with the topic in
     * arg0 and the JSON payload in arg1.
     */
    IMobileDownstreamListener downstreamListener = new IMobileDownstreamListener() {
        @Override
        public boolean shouldHandle(String arg0) {
            return true;
        }

        @Override
        public void onCommand(String arg0, String arg1) {

            Intent intent = new Intent();
            intent.putExtra("data", arg1);
            // setPackage limits the rebroadcast to receivers inside this app.
            intent.setPackage(getPackageName());

            // IoT topic: /thing/properties
            if ("/thing/properties".equals(arg0)) {
                // The raw payload is rebroadcast with the topic as its action before it is parsed,
                // so other receivers get it even if this screen ignores it.
                intent.setAction(arg0);
                SetLockVolumeActivity.this.sendBroadcast(intent);
                PropertiesInfo propertiesInfo = JSON.parseObject(arg1, PropertiesInfo.class);
                Log.i(TAG, "onCommand: " + propertiesInfo.toString());
                // Only pushes for the device whose id is saved in preferences update this screen;
                // pushes from other devices are dropped.
                if (propertiesInfo.getIotId().equals(SharepUtils.getInstance().loadIotId())) {
                    PropertiesInfo.ItemsBean.VolumeBean volume = propertiesInfo.getItems().getVolume();
                    // Property pushes that carry no volume item leave the screen unchanged.
                    if (volume != null) {
                        // Declared final so the UI-thread runnable can capture it.
                        final int value = volume.getValue();

                        Log.i(TAG, "onCommand: " + volume);

                        // View changes and toasts are posted with runOnUiThread, so they run on
                        // the main thread whichever thread delivers the command.
                        runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        // Each case shows one image and hides the other three, then confirms with
                        // a toast; for example, value 2 shows mselectinformees. Values outside 0
                        // to 3 change nothing and show no toast.
                        switch (value) {
                            case 0:
                                Log.i("kddz52", "volume " + value + " ");
                                mselectinforms.setVisibility(View.VISIBLE);
                                mSelectinformes.setVisibility(View.GONE);
                                mSelectinform.setVisibility(View.GONE);
                                mselectinformees.setVisibility(View.GONE);

                                Toast.makeText(SetLockVolumeActivity.this, "静音设置成功", Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                Log.i("kddz52", "volume " + value + " ");
                                mSelectinformes.setVisibility(View.VISIBLE);
                                mSelectinform.setVisibility(View.GONE);
                                mselectinforms.setVisibility(View.GONE);
                                mselectinformees.setVisibility(View.GONE);
                                Toast.makeText(SetLockVolumeActivity.this, "低音设置成功", Toast.LENGTH_LONG).show();
                                break;
                            case 2:
                                Log.i("kddz52", "volume " + value + " ");
                                mselectinformees.setVisibility(View.VISIBLE);
                                mSelectinform.setVisibility(View.GONE);
                                mSelectinformes.setVisibility(View.GONE);
                                mselectinforms.setVisibility(View.GONE);
                                Toast.makeText(SetLockVolumeActivity.this, "中音设置成功", Toast.LENGTH_LONG).show();
                                break;
                            case 3:
                                Log.i("kddz52", "volume " + value + " ");
                                mSelectinform.setVisibility(View.VISIBLE);
                                mselectinformees.setVisibility(View.GONE);
                                mSelectinformes.setVisibility(View.GONE);
                                mselectinforms.setVisibility(View.GONE);
                                Toast.makeText(SetLockVolumeActivity.this, "高音设置成功", Toast.LENGTH_LONG).show();
                                break;
                        }
                        }
                        });
                    }
                }
            }
        }
    };


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("data");
        }
    };

    /**
     * Requests the current level with its own listener. It sets only the matching image to VISIBLE
     * and leaves the other three as they were, and it touches the views directly without posting
     * to the UI thread. A null bean is ignored.
     */
    private void initVoume() {
        devPushOrHistoyBiz.requestgetDevVolumeEvents(iotId, new IDataRefreshListener<DevVolumeLanguageBean>() {
            @Override
            public void refreshData(DevVolumeLanguageBean stateBean, int updateType) {
                if (stateBean != null) {
                    switch (stateBean.getVolume().getValue()) {
                        case 0:
                            mselectinforms.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            mSelectinformes.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mselectinformees.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            mSelectinform.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });

    }

    @Override
    public void onClick(final View view) {
        VolumeLanguage volumeLanguage = new VolumeLanguage();
        switch (view.getId()) {
            case R.id.set_volume_high:
                volumeLanguage.setVolume(3);
                devPushOrHistoyBiz.requestSetVolume(iotId, volumeLanguage);
                mSelectinform.setVisibility(View.VISIBLE);
                mselectinformees.setVisibility(View.GONE);
                mSelectinformes.setVisibility(View.GONE);
                mselectinforms.setVisibility(View.GONE);
                break;
            case R.id.set_volume_in:
                mselectinformees.setVisibility(View.VISIBLE);
                mSelectinform.setVisibility(View.GONE);
                mSelectinformes.setVisibility(View.GONE);
                mselectinforms.setVisibility(View.GONE);
                volumeLanguage.setVolume(2);
                devPushOrHistoyBiz.requestSetVolume(iotId, volumeLanguage);
                break;
            case R.id.set_volume_low:
                volumeLanguage.setVolume(1);
                devPushOrHistoyBiz.requestSetVolume(iotId, volumeLanguage);
                mSelectinformes.setVisibility(View.VISIBLE);
                mSelectinform.setVisibility(View.GONE);
                mselectinforms.setVisibility(View.GONE);
                mselectinformees.setVisibility(View.GONE);
                break;
            case R.id.set_volume_mute:
                volumeLanguage.setVolume(0);
                devPushOrHistoyBiz.requestSetVolume(iotId, volumeLanguage);
                mselectinforms.setVisibility(View.VISIBLE);
                mSelectinformes.setVisibility(View.GONE);
                mSelectinform.setVisibility(View.GONE);
                mselectinformees.setVisibility(View.GONE);
                // Goes through the app's own Log utility, not android.util.Log.
                com.lorrevel.zigbeelock.utils.Log.Main.e("volumeMute");
                break;
        }
    }

    @Override
    public void refreshData(Object data, int updateType) {
        switch (updateType) {
            // 声音动态更新
            case 262165:
                // The cast assumes the biz delivers a DevVolumeLanguageBean for this update type.
                devStateBean = (DevVolumeLanguageBean) data;

                // The view updates are posted to the main thread because this callback comes from
                // the biz layer.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int value = devStateBean.getVolume().getValue();
                        // Same level-to-image mapping as the push handler, but with no toast,
                        // since this is a read of the current state and not a change.
                        switch (value) {
                            case 0:
                                Log.i("kttttzzt", "volume " + value + " ");
                                mselectinforms.setVisibility(View.VISIBLE);
                                mSelectinformes.setVisibility(View.GONE);
                                mSelectinform.setVisibility(View.GONE);
                                mselectinformees.setVisibility(View.GONE);
                                break;
                            case 1:
                                Log.i("kttttzzt", "volume " + value + " ");
                                mSelectinformes.setVisibility(View.VISIBLE);
                                mSelectinform.setVisibility(View.GONE);
                                mselectinforms.setVisibility(View.GONE);
                                mselectinformees.setVisibility(View.GONE);
                                break;
                            case 2:
                                Log.i("kttttzzt", "volume " + value + " ");
                                mselectinformees.setVisibility(View.VISIBLE);
                                mSelectinform.setVisibility(View.GONE);
                                mSelectinformes.setVisibility(View.GONE);
                                mselectinforms.setVisibility(View.GONE);
                                break;
                            case 3:
                                Log.i("kttttzzt", "volume " + value + " ");
                                mSelectinform.setVisibility(View.VISIBLE);
                                mselectinformees.setVisibility(View.GONE);
                                mSelectinformes.setVisibility(View.GONE);
                                mselectinforms.setVisibility(View.GONE);
                                break;
                        }
                    }
                });


                break;
            default:
                break;
        }

    }

}
