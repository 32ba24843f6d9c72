/*
 * Shows and changes the lock's language setting, where 0 ticks the Chinese row and 1 the English
 * row. onCreate requests the current value through DevPushOrHistoyBiz, and refreshData then ticks
 * the matching row on the UI thread. Tapping a row sends the new value, shows a loading dialog and
 * ticks that row at once. A later "/thing/properties" message for the saved iotId hides the
 * dialog, re-ticks the reported language and shows a toast. The downstream listener is registered
 * in onCreate and removed in onDestroy.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class SetLockLanguageActivity extends BaseActivity implements View.OnClickListener, IDataRefreshListener {
    private RelativeLayout mSetChinese;
    private RelativeLayout mSetEnglish;
    private ImageView mSelectinCh;
    private ImageView mSelectinEn;
    public DevPushOrHistoyBiz devPushOrHistoyBiz;
    private DevVolumeLanguageBean devStateBean;
    public String iotId;
    private String LamgiageCh;
    private String languageEn;
    /**
     * Name of the private SharedPreferences file opened in onCreate.
     */
    public static final String DATABASE = "Database";
    private SharedPreferences sp;
    /**
     * Loading dialog, null until the first row click and replaced on each click.
     */
    Dialog dialog;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_language);
        setTitle(getString(R.string.htl_seting_language));
        text_title.setTextColor(Color.BLACK);
        iotId = SharepUtils.getInstance().loadIotId();
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(this, this);
        devPushOrHistoyBiz.requestgetDevVolumeEvents(iotId, this);
        sp = getSharedPreferences(DATABASE, Context.MODE_PRIVATE);
        // Registered in onCreate rather than onStart, so property messages are handled until
        // onDestroy, even while the activity is stopped.
        MobileChannel.getInstance().registerDownstreamListener(true, downstreamListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        mSetChinese = (RelativeLayout) subFindViewById(R.id.set_language_chinese);
        mSetEnglish = (RelativeLayout) subFindViewById(R.id.set_language_english);
        mSelectinCh = (ImageView) subFindViewById(R.id.selectinchina);
        mSelectinEn = (ImageView) subFindViewById(R.id.selectinenglish);
        mSetChinese.setOnClickListener(this);
        mSetEnglish.setOnClickListener(this);
    }

    /**
     * Builds a cancelable dialog without a title bar from the given layout resource.
     */
    public Dialog getDialog(Context context, int view) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(17);
        return dialog;
    }


    /**
     * 下行响应
     */
    IMobileDownstreamListener downstreamListener = new IMobileDownstreamListener() {
        @Override
        public void onCommand(String service, String payload) {
            // Runs for every service, since shouldHandle accepts all of them; only
            // "/thing/properties" gets further handling.
            Log.i("onCommanddd: ", service.toString() + "," + payload.toString());
            Intent intent = new Intent();
            intent.putExtra("data", payload);
            // The broadcast stays inside this app's package, uses the service path as its action
            // and carries the raw payload as "data".
            intent.setPackage(getPackageName());
            if ("/thing/properties".equals(service)) {
                intent.setAction(service);
                sendBroadcast(intent);
                PropertiesInfo propertiesInfo = JSON.parseObject(payload, PropertiesInfo.class);
                String iotIds = propertiesInfo.getIotId();
                // Messages about other devices stop here, after they have been broadcast.
                if (iotIds.equals(SharepUtils.getInstance().loadIotId())) {
                    PropertiesInfo.ItemsBean.LanguageBean languageBean = propertiesInfo.getItems().getLanguage();
                    // A properties message with no language item leaves the UI and the dialog
                    // unchanged.
                    if (languageBean != null) {
                        int state = languageBean.getValue();
                        // Only 0 and 1 are handled; any other value leaves the dialog showing and
                        // the ticks unchanged.
                        switch (state) {
                            case 0:
                                if (dialog != null) {
                                    dialog.hide();
                                }
                                Log.i("kttttzzt", "kkk language" + state + " ");
                                mSelectinEn.setVisibility(View.GONE);
                                mSelectinCh.setVisibility(View.VISIBLE);
                                Toast.makeText(SetLockLanguageActivity.this, "设置中文成功", Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                if (dialog != null) {
                                    dialog.hide();
                                }
                                Log.i("kttttzzt", "value " + state + " ");
                                mSelectinEn.setVisibility(View.VISIBLE);
                                mSelectinCh.setVisibility(View.GONE);
                                Toast.makeText(SetLockLanguageActivity.this, "设置英文成功", Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                }
            }

        }

        @Override
        public boolean shouldHandle(String s) {
            // Accepts every service, and onCommand does the filtering.
            return true;
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Parses the broadcast payload only to log it.
            PropertiesInfo propertiesInfo = JSON.parseObject(intent.getStringExtra("data"), PropertiesInfo.class);
            Log.i("onCommand: ", propertiesInfo.toString());

        }
    };


    @Override
    public void onClick(View v) {
        // A new dialog is made on each click; the field keeps only the latest one, which the
        // downstream listener hides.
        dialog = getDialog(SetLockLanguageActivity.this, R.layout.loading_view);
        VolumeLanguage volumeLanguage = new VolumeLanguage();
        switch (v.getId()) {
            case R.id.set_language_chinese:
                // The row decides the value sent: 0 for Chinese here and 1 for English below, both
                // through requestSetVolume.
                volumeLanguage.setLanguage(0);
                devPushOrHistoyBiz.requestSetVolume(iotId, volumeLanguage);
                dialog.show();
                // The tick is set before the lock confirms it, and the downstream message
                // re-applies whatever value the lock reports.
                mSelectinCh.setVisibility(View.VISIBLE);
                mSelectinEn.setVisibility(View.GONE);
                break;
            case R.id.set_language_english:
                volumeLanguage.setLanguage(1);
                devPushOrHistoyBiz.requestSetVolume(iotId, volumeLanguage);
                dialog.show();
                mSelectinEn.setVisibility(View.VISIBLE);
                mSelectinCh.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void refreshData(Object data, int refreshType) {
        switch (refreshType) {
            // Only refresh type 262165 is handled, with data cast to DevVolumeLanguageBean.
            case 262165:
                devStateBean = (DevVolumeLanguageBean) data;
                // The views change only inside runOnUiThread, and the bean is read there from the
                // field when the Runnable runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int language = devStateBean.getLanguage().getValue();
                        Log.i("kttttzzt", "language " + language + " ");
                        switch (language) {
                            case 0:
                                Log.i("kttttzzt", "language " + language + " ");
                                mSelectinCh.setVisibility(View.VISIBLE);
                                mSelectinEn.setVisibility(View.GONE);
                                break;
                            case 1:
                                Log.i("kttttzzt", "language " + language + " ");
                                mSelectinEn.setVisibility(View.VISIBLE);
                                mSelectinCh.setVisibility(View.GONE);

                                break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate so the channel stops calling into this finished
        // activity.
        MobileChannel.getInstance().unRegisterDownstreamListener(downstreamListener);
    }
}
