/*
 * Lets the user pick the lock's volume among four levels (0 mute, 1 low, 2 middle, 3 high) and
 * shows the current level as one of four check-mark images. onCreate reads the stored device id,
 * asks DevPushOrHistoyBiz for the current volume, and registers a downstream listener on
 * MobileChannel. The biz answer arrives in refreshData. A tap sends a set request and moves the
 * mark at once, without waiting for the device. A matching properties push then shows the level
 * again with a success toast. onCreate registers the channel listener and local receiver, and
 * onDestroy removes them.
 */
package com.lorrevel.zigbeelock.ui.lockSet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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

    private static final String ACTION_DEV_VOLUME = "DoorOpenNotification";
    public static final String RESULT = "1";
    private static final String TAG = "SetLockVolumeActivityff";
    /**
     * The four check-mark images, one per level as the switches below set them: mSelectinform for
     * 3, mselectinformees for 2, mSelectinformes for 1, mselectinforms for 0.
     */
    private ImageView mSelectinform;
    private ImageView mselectinformees;
    private ImageView mSelectinformes;
    private ImageView mselectinforms;

    /**
     * Tappable rows whose view ids choose the level sent in onClick.
     */
    private RelativeLayout mSetVolumeHigh;
    private RelativeLayout mSetVolumeIn;
    private RelativeLayout mSetVolumeLow;
    private RelativeLayout mSetVolumeMute;
    private TextView mtexthigh;
    private TextView mtextlow;
    private TextView mtextmute;
    /**
     * Read once in onCreate and sent with every get and set request; incoming pushes compare
     * against a fresh read from SharepUtils rather than this field.
     */
    private String iotId;
    private DevPushOrHistoyBiz devPushOrHistoyBiz;
    /**
     * Holds the bean most recently passed to refreshData, read by the UI runnable posted right
     * after the assignment.
     */
    private DevVolumeLanguageBean devStateBean;
    private LocalBroadcastManager manager;

    /**
     * Built with no Looper argument, so it binds to the thread constructing the activity, the main
     * thread; the success toasts below are posted through it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Receives every downstream push, because shouldHandle accepts all topics, and filters inside
     * onCommand by topic, device id and presence of a volume item.
     */
    IMobileDownstreamListener downstreamListener = new IMobileDownstreamListener() {
        @Override
        public void onCommand(String s, String s1) {

            Intent intent = new Intent();
            intent.putExtra("data", s1);
            // Limits the broadcast to receivers in this app's own package.
            intent.setPackage(getPackageName());
            // Only the properties topic is acted on; any other topic builds the intent and then
            // drops it.
            if ("/thing/properties".equals(s)) {
                    intent.setAction(s);
                    // The broadcast goes out before parsing, so receivers get the raw JSON even
                    // when the push is for another device or carries no volume.
                    sendBroadcast(intent);
                    PropertiesInfo propertiesInfo = JSON.parseObject(s1, PropertiesInfo.class);
                    Log.i(TAG, "onCommand: " + propertiesInfo.toString());
                    // Pushes for a device other than the one saved in SharepUtils are ignored.
                    if(propertiesInfo.getIotId().equals(SharepUtils.getInstance().loadIotId())){
                        PropertiesInfo.ItemsBean.VolumeBean volume = propertiesInfo.getItems().getVolume();
                        // A properties push without a volume item leaves the marks unchanged.
                        if(volume != null){
                            // Copied into a final local so the Runnable below can capture it.
                            final int value2 = volume.getValue();
                            Log.i(TAG, "onCommand: " + volume);
                            // Views change only inside runOnUiThread, so this works whichever
                            // thread the channel calls onCommand on.
                            runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            // Each case shows one mark, hides the other three and toasts success
                            // for that level; values outside 0 to 3 change nothing. For example, a
                            // value of 1 shows mSelectinformes, hides the rest and toasts the
                            // low-volume message.
                            switch (value2) {
                                case 0:
                                    Log.i("kddz52", "volume " + value2 + " ");
                                    mselectinforms.setVisibility(View.VISIBLE);
                                    mSelectinformes.setVisibility(View.GONE);
                                    mSelectinform.setVisibility(View.GONE);
                                    mselectinformees.setVisibility(View.GONE);
                                    // Posted through the main-thread handler, so the toast appears
                                    // after this runnable returns.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SetLockVolumeActivity.this,"静音设置成功",Toast.LENGTH_LONG).show();

                                        }
                                    });
                                    break;
                                case 1:
                                    Log.i("kddz52", "volume " + value2 + " ");
                                    mSelectinformes.setVisibility(View.VISIBLE);
                                    mSelectinform.setVisibility(View.GONE);
                                    mselectinforms.setVisibility(View.GONE);
                                    mselectinformees.setVisibility(View.GONE);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SetLockVolumeActivity.this,"低音设置成功",Toast.LENGTH_LONG).show();

                                        }
                                    });
                                    break;
                                case 2:
                                    Log.i("kddz52", "volume " + value2 + " ");
                                    mselectinformees.setVisibility(View.VISIBLE);
                                    mSelectinform.setVisibility(View.GONE);
                                    mSelectinformes.setVisibility(View.GONE);
                                    mselectinforms.setVisibility(View.GONE);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SetLockVolumeActivity.this,"中音设置成功",Toast.LENGTH_LONG).show();

                                        }
                                    });
                                    break;
                                case 3:
                                    Log.i("kddz52", "volume " + value2 + " ");
                                    mSelectinform.setVisibility(View.VISIBLE);
                                    mselectinformees.setVisibility(View.GONE);
                                    mSelectinformes.setVisibility(View.GONE);
                                    mselectinforms.setVisibility(View.GONE);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SetLockVolumeActivity.this,"高音设置成功",Toast.LENGTH_LONG).show();

                                        }
                                    });
                                    break;
                            }
                            }
                            });
                        }
                    }
            }
        }

        @Override
        public boolean shouldHandle(String s) {
            // Accepting every topic sends all pushes to onCommand, which does the filtering
            // itself.
            return true;
        }
    };

    /**
     * Reads the data extra from a local broadcast and does nothing further with it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("data");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_volume);
        setTitle(getString(R.string.htl_seting_volume));
        text_title.setTextColor(Color.BLACK);
        // Loaded before the request below, which needs the device id.
        iotId = SharepUtils.getInstance().loadIotId();
        // This activity is both the context and the listener, so biz results come back through
        // refreshData.
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(this,this);
        // The current volume arrives later in refreshData under the volume-state flag.
        devPushOrHistoyBiz.requestgetDevVolumeEvents(iotId,this);

        manager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        manager.registerReceiver(receiver,filter);
        // Paired with the unregister call in onDestroy.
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

        mSetVolumeHigh.setOnClickListener(this);
        mSetVolumeIn.setOnClickListener(this);
        mSelectinform.setOnClickListener(this);
        mSetVolumeLow.setOnClickListener(this);
        mSetVolumeMute.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removes both registrations made in onCreate so later pushes and broadcasts no longer
        // reach this activity.
        super.onDestroy();

        MobileChannel.getInstance().unRegisterDownstreamListener(downstreamListener);
        manager.unregisterReceiver(receiver);
    }

    /**
     * 获取当前音量设置
     */
    private void initVoume() {
        // Fetches the volume with its own listener; it only makes the matching mark visible
        // without hiding the others, and a null bean changes nothing.
        devPushOrHistoyBiz.requestgetDevVolumeEvents(iotId,new IDataRefreshListener<DevVolumeLanguageBean>(){

            @Override
            public void refreshData(DevVolumeLanguageBean devVolumeLanguageBean, int b) {
                if (devVolumeLanguageBean != null) {
                    switch (devVolumeLanguageBean.getVolume().getValue()){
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

    /**
     * 设置音量
     * @param view
     */
    @Override
    public void onClick(final View view) {
        // A fresh request object per tap; only its volume is set before sending.
        VolumeLanguage volumeLanguage = new VolumeLanguage();
        // Each row sends its level and updates the marks right away; the later properties push for
        // this device re-applies the same level and shows the toast. For example, tapping
        // set_volume_low sends 1 and shows mSelectinformes.
        switch (view.getId()) {
            case R.id.set_volume_high:
                volumeLanguage.setVolume(3);
                devPushOrHistoyBiz.requestSetVolume(iotId,volumeLanguage);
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
                devPushOrHistoyBiz.requestSetVolume(iotId,volumeLanguage);

                break;
            case R.id.set_volume_low:
                volumeLanguage.setVolume(1);
                devPushOrHistoyBiz.requestSetVolume(iotId,volumeLanguage);
                mSelectinformes.setVisibility(View.VISIBLE);
                mSelectinform.setVisibility(View.GONE);
                mselectinforms.setVisibility(View.GONE);
                mselectinformees.setVisibility(View.GONE);
                break;
            case R.id.set_volume_mute:
                volumeLanguage.setVolume(0);
                devPushOrHistoyBiz.requestSetVolume(iotId,volumeLanguage);
                mselectinforms.setVisibility(View.VISIBLE);
                mSelectinformes.setVisibility(View.GONE);
                mSelectinform.setVisibility(View.GONE);
                mselectinformees.setVisibility(View.GONE);
                break;


        }
    }

    /**
     * 接口数据回调
     * @param obj
     * @param flag
     */
    @Override
    public void refreshData(Object obj, int flag) {
        // 262165: volume state request
        if(flag == 262165){
            // Stored in the field before posting so the runnable can read it; the cast relies on
            // the biz delivering a DevVolumeLanguageBean for this flag, and any other flag is
            // ignored.
            devStateBean = (DevVolumeLanguageBean) obj;
            // The callback thread isn't fixed here, so the marks are updated on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int value = devStateBean.getVolume().getValue();
                    // Same value-to-mark mapping as the push handler but without a toast; values
                    // outside 0 to 3 leave the marks as they were.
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
        }
    }

}
