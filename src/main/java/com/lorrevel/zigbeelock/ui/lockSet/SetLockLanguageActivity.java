/*
 * Screen for choosing the lock's voice language, where value 0 shows the Chinese check mark and 1
 * the English one. On start it asks DevPushOrHistoyBiz for the current setting, and refreshData
 * marks the matching option. A tap sends the new value with requestSetVolume and moves the check
 * mark at once. The device's later property report arrives through the MobileChannel downstream
 * listener, which moves the mark again and shows a toast. That listener is registered in onCreate
 * and removed in onDestroy, and it also rebroadcasts each property payload inside the app package,
 * where a receiver logs it.
 */
package com.lorrevel.zigbeelock.ui.lockSet;

import android.app.Dialog;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
    private DevVolumeLanguageBean devStateBean;
    /**
     * The iotId is loaded from SharepUtils in onCreate and is used both to read and to set the
     * language.
     */
    public DevPushOrHistoyBiz devPushOrHistoyBiz;
    public String iotId;
    /**
     * Holds the last dialog built by onClick; nothing in this class shows it.
     */
    Dialog dialog;
    private SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Name of the SharedPreferences file opened in onCreate.
     */
    public static final String DATABASE = "Database";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_language);
        setTitle(getString(R.string.htl_seting_language));
        text_title.setTextColor(Color.BLACK);
        iotId=SharepUtils.getInstance().loadIotId();
        devPushOrHistoyBiz=new DevPushOrHistoyBiz(this,this);
        // The reply comes back through refreshData with code 262165.
        devPushOrHistoyBiz.requestgetDevVolumeEvents(iotId,this);
        sp = getSharedPreferences(DATABASE, Context.MODE_PRIVATE);
        MobileChannel.getInstance().registerDownstreamListener(true, downstreamListener);
    }
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        // Registers the logging receiver on every resume, using a filter built with no actions
        // added.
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
     * Builds a cancelable, untitled, centered dialog in DialogStyle with the given layout and
     * returns it without showing it, so the caller must call show.
     */
    public Dialog getDialog(Context mContext, int layout) {
        final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;

    }
    @Override
    public void onClick(View v) {
        // A new loading dialog is built on every tap and replaces the field's previous one.
        dialog = getDialog(this, R.layout.loading_view);
        // Only the language field is set on this object before it is sent, with 0 for Chinese and
        // 1 for English.
        VolumeLanguage volumeLanguage= new VolumeLanguage();
        switch (v.getId()) {
            case R.id.set_language_chinese:
                volumeLanguage.setLanguage(0);
                devPushOrHistoyBiz.requestSetVolume(iotId,volumeLanguage);
                // The check marks change before any reply; the device's confirmation arrives later
                // through downstreamListener.
                mSelectinCh.setVisibility(View.VISIBLE);
                mSelectinEn.setVisibility(View.GONE);
                break;

            case R.id.set_language_english:
                volumeLanguage.setLanguage(1);
                devPushOrHistoyBiz.requestSetVolume(iotId,volumeLanguage);
                mSelectinEn.setVisibility(View.VISIBLE);
                mSelectinCh.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void refreshData(Object data, int index) {
        switch (index){
            // Only code 262165 is handled; other codes are ignored.
            case 262165:
                devStateBean = (DevVolumeLanguageBean) data;
                // runOnUiThread makes the view updates run on the main thread, whatever thread
                // calls refreshData.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int language= devStateBean.getLanguage().getValue();
                        Log.i("kttttzzt", "language " + language + " ");
                        // Values other than 0 and 1 leave both marks as they are.
                        switch (language){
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
    /**
     * Used only to post the toasts; it binds to the main thread when the activity is built.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    /**
     * Because shouldHandle returns true, every downstream command reaches onCommand, but only the
     * "/thing/properties" topic is acted on.
     */
    IMobileDownstreamListener downstreamListener = new IMobileDownstreamListener() {
        @Override
        public void onCommand(String s, String s1) {
            Log.i("onCommanddd: ", s.toString() + "," + s1.toString());
            Intent intent = new Intent();
            intent.putExtra("data", s1);
            // setPackage limits the broadcast to this app's own package.
            intent.setPackage(getPackageName());
            if ("/thing/properties".equals(s)) {
                // The action is the topic string itself, and the raw payload goes in the "data"
                // extra.
                intent.setAction(s);
                sendBroadcast(intent);



                PropertiesInfo propertiesInfo = JSON.parseObject(s1, PropertiesInfo.class);
                // Reports for other devices are ignored; the comparison uses the iotId freshly
                // loaded from SharepUtils.
                if (propertiesInfo.getIotId().equals(SharepUtils.getInstance().loadIotId())) {
                    PropertiesInfo.ItemsBean.LanguageBean language = propertiesInfo.getItems().getLanguage();
                    // A report with no language item is skipped, and the marks stay as they were.
                    if (language != null) {

                        int language_s = language.getValue();
                        switch (language_s){
                            case 0:
                                Log.i("kttttzzt", "kkk language" + language_s + " ");
                                mSelectinEn.setVisibility(View.GONE);
                                mSelectinCh.setVisibility(View.VISIBLE);
                                // The toast is posted through handler so that it is shown on the
                                // main thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SetLockLanguageActivity.this, "设置中文成功", Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;

                            case 1:
                                Log.i("kttttzzt", "value " + language_s + " ");
                                mSelectinEn.setVisibility(View.VISIBLE);
                                mSelectinCh.setVisibility(View.GONE);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),"设置英文成功",Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                        }

                    }
                }



            }
        }

        @Override
        public boolean shouldHandle(String s) {
            return true;
        }

    };

    private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {

            // Parses the "data" extra again only to log it; the payload is not otherwise used
            // here.
            Log.i("onCommand: ", JSON.parseObject(intent.getStringExtra("data"), PropertiesInfo.class).toString());
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops onCommand from running after this screen is destroyed.
        MobileChannel.getInstance().unRegisterDownstreamListener(downstreamListener);
    }
}
