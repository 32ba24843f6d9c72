/*
 * Shows a lock's settings panel and keeps it in step with the cloud. On start it asks, through
 * DevPushOrHistoyBiz, for the account, the notice switches, the volume and the language, and those
 * replies come back through refreshData, which fills the views on the main thread. User actions go
 * the other way: the checkboxes send notice switches, while the volume bar and the language
 * buttons send a VolumeLanguage and show a loading dialog. That dialog stays up until the device
 * reports its properties over the mobile channel, where the downstream listener hides it and shows
 * a toast. The listener is registered in businessLogic and removed in onDestroy, and all these
 * paths share the one dialog field.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.base.BaseFragment;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DevAndAccountBean;
import com.lorrevel.zigbeelock.bean.DevNoticeListBean;
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean;
import com.lorrevel.zigbeelock.bean.PropertiesInfo;
import com.lorrevel.zigbeelock.bean.VolumeLanguage;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.ExpandLayout;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.utils.TimeUtils;
import com.lorrevel.zigbeelock.views.LoadingView;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as its own click, data-reply and indicator-bar listener, so every callback below works on
 * the same fields.
 */
public class SystemSetFragment extends BaseFragment implements View.OnClickListener, IDataRefreshListener, IndicatorSeekBar.OnSeekBarChangeListener {
    private static final String TAG = "SystemSetFragmentdd";
    private ImageButton SetBuPhotd;
    private Button SetChina, SetEnglish;
    private RelativeLayout setuserid;
    private TextView SetIdentityAlias, SetOwned;
    /**
     * Device id read from the arguments in init; every cloud request and every volume or language
     * command is sent for this id.
     */
    private String mIotId;
    /**
     * Last account reply; the Runnable in refreshData reads this field when it runs, not the value
     * it had when the Runnable was posted.
     */
    private DevAndAccountBean devAndAccountBean;

    /**
     * The bar the user drags to pick a volume; refreshData moves it to the level the device
     * reports.
     */
    IndicatorSeekBar indicatorSeekBar;
    private CheckBox AllPushSet, SetOpenPush;
    private CheckBox SetLowVoltageAlarm, SetPryingAlarm, SetMistakeAlarm, SetStressAlarm,
            SetRangeOpenDoor, SetlockNotDoor, SetDeleteKey, SetAddKey;
    private LoadingView mloadingView;
    private ExpandLayout mExpandLayout;
    private SeekBar SeekBarVolume;
    private DevNoticeListBean devNoticeList;
    private int recyclerviewIndex;
    /**
     * Built in init with this fragment as its listener, and every request to the cloud goes
     * through it.
     */
    private DevPushOrHistoyBiz devPushOrHistoyBiz;
    /**
     * Notice switch list from the last reply; each entry's event id picks the checkbox it fills.
     */
    private List<DevNoticeListBean> alarmlist;


    /**
     * The list is cast to Serializable, so it must be a serializable implementation such as
     * ArrayList, or the cast throws ClassCastException; init reads both values back under the same
     * keys.
     */
    public static SystemSetFragment newInstance(String mIotId, List<CommDevInfo> devInfoList) {

        SystemSetFragment fragment = new SystemSetFragment();
        Bundle args = new Bundle();
        args.putString("iotId", mIotId);
        args.putSerializable("devInfoList", (Serializable) devInfoList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initXml(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied against a container.
        return inflater.inflate(R.layout.activity_setting_panel, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {

        // getArguments is only non-null when the fragment was built through newInstance; otherwise
        // this line throws.
        mIotId = getArguments().getString("iotId");
        // This fragment is the listener, so replies to the requests below land in refreshData.
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(getContext(), this);
        Log.d("aaa", "init: " + mIotId);
        setuserid = view.findViewById(R.id.ll_display_panel);

        AllPushSet = view.findViewById(R.id.push_set_selector);
        SetOpenPush = view.findViewById(R.id.set_push_open_lock);
        SetLowVoltageAlarm = view.findViewById(R.id.set_lowvoltage_alarm);
        SetPryingAlarm = view.findViewById(R.id.set_prying_alarm);
        SetMistakeAlarm = view.findViewById(R.id.set_mistake_alarm);
        SetStressAlarm = view.findViewById(R.id.set_stress_alarm);
        SetRangeOpenDoor = view.findViewById(R.id.set_range_open_door);

        SetBuPhotd = view.findViewById(R.id.bu_photd);

        indicatorSeekBar = (IndicatorSeekBar) view.findViewById(R.id.indicatorSeekBar);
        indicatorSeekBar.setOnSeekChangeListener(this);
        SeekBarVolume = view.findViewById(R.id.seekbar_volume);

        SetChina = view.findViewById(R.id.set_china);
        SetEnglish = view.findViewById(R.id.set_english);

        SetlockNotDoor = view.findViewById(R.id.set_lock_not_door);
        SetDeleteKey = view.findViewById(R.id.set_delete_key);
        SetAddKey = view.findViewById(R.id.set_add_key);

        SetIdentityAlias = view.findViewById(R.id.identityalias_loginname);
        SetOwned = view.findViewById(R.id.owned_name);
        mExpandLayout = view.findViewById(R.id.ll_fewer);
        // These requests are sent only after every view has been looked up, because their replies,
        // handled in refreshData, write into those views.
        devPushOrHistoyBiz.requestAllGetDevAlarm(mIotId);
        devPushOrHistoyBiz.requestGetDevAlarmList(mIotId, this);
        devPushOrHistoyBiz.requestGetAccountAndDev(mIotId, this);
        devPushOrHistoyBiz.requestgetDevVolumeEvents(mIotId,SystemSetFragment.this);
        // Kept only so that the bu_photd click can pass the same list on to DevDetailActivity.
        devInfoList = (List<CommDevInfo>) getArguments().getSerializable("devInfoList");
        Log.i(TAG, "init: " + devInfoList);
    }

    /**
     * 下行监听器
     */
    IMobileDownstreamListener downstreamListener=new IMobileDownstreamListener() {
        // s is the topic and s1 is the JSON payload; the channel only delivers topics for which
        // shouldHandle returns true.
        @Override
        public void onCommand(String s, String s1) {
            Log.i(TAG, "onCommand: " + s.toString() + "," + s1.toString());
            // The channel may call on its own thread, so the dialog, views and toasts are touched
            // on the main thread.
            mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try {
                // A payload that does not parse, or one without an iotId, throws here and ends up
                // in the catch below, which leaves any dialog showing.
                PropertiesInfo propertiesInfo = JSON.parseObject(s1, PropertiesInfo.class);
                Log.i(TAG, "onCommand: " + propertiesInfo);

                // Reports are applied only for the device id stored in SharepUtils; reports from
                // any other device are dropped.
                if (propertiesInfo.getIotId().equals(SharepUtils.getInstance().loadIotId())) {
                    PropertiesInfo.ItemsBean items = propertiesInfo.getItems();
                    PropertiesInfo.ItemsBean.LanguageBean language = items.getLanguage();//语言
                    PropertiesInfo.ItemsBean.VolumeBean volume = items.getVolume();//音量
                    // Language is checked first, so a report that carries both language and volume
                    // only updates the language and ignores the volume.
                    if(language!=null){
                        int languageIndex = language.getValue();
                        switch (s) {
                            case "/thing/properties":

                        // 0 highlights the Chinese button and 1 the English one, the same values
                        // onClick sends; any other value leaves the dialog and the buttons as they
                        // are.
                        switch (languageIndex) {
                            case 0:
                                // hide keeps the Dialog object alive; the next action dismisses it
                                // before building a new one, and onDestroy dismisses it for good.
                                if(dialog!=null){
                                    dialog.hide();
                                }
                                Log.i("kttttzzt", "kkk language" + languageIndex + " ");
                                SetChina.setBackgroundResource(R.mipmap.set_ico_language);
                                SetEnglish.setBackgroundResource(R.mipmap.set_language);
                                SetChina.setTextColor(Color.WHITE);
                                SetEnglish.setTextColor(Color.BLACK);
                                Toast.makeText(mActivity,"设置中文成功",Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                if(dialog!=null){
                                    dialog.hide();
                                }
                                Log.i("kttttzzt", "value " + languageIndex + " ");
                                SetChina.setBackgroundResource(R.mipmap.set_language);
                                SetEnglish.setBackgroundResource(R.mipmap.set_ico_language);
                                SetEnglish.setTextColor(Color.WHITE);
                                SetChina.setTextColor(Color.BLACK);
                                Toast.makeText(mActivity,"设置英文成功",Toast.LENGTH_LONG).show();
                                break;

                        }
                                break;
                    }}else if(volume!=null){
                        int volumeIndex = volume.getValue();
                        Log.i(TAG, "onCommand: "+volume);
                        switch (s) {
                            case "/thing/properties":
                                // Levels 0 to 3 match what onStopTrackingTouch sends, and only a
                                // toast confirms them, because the bar already shows where the
                                // user left it; other values change nothing.
                                switch (volumeIndex){
                                    case 0:
                                        if(dialog!=null){
                                            dialog.hide();
                                        }
                                        Toast.makeText(mActivity,"静音设置成功",Toast.LENGTH_LONG).show();
                                        break;
                                    case 1:
                                        if(dialog!=null){
                                            dialog.hide();
                                        }
                                        Toast.makeText(mActivity,"低音设置成功",Toast.LENGTH_LONG).show();
                                        break;
                                    case 2:
                                        if(dialog!=null){
                                            dialog.hide();
                                        }
                                        Toast.makeText(mActivity,"中音设置成功",Toast.LENGTH_LONG).show();
                                        break;
                                    case 3:
                                        if(dialog!=null){
                                            dialog.hide();
                                        }
                                        Toast.makeText(mActivity,"高音设置成功",Toast.LENGTH_LONG).show();
                                        break;
                                }
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while handling a report is only logged, so the loading dialog stays
                // up until the user cancels it.
                Log.i(TAG, "onCommand: " + e.toString());
                e.toString();
            }
            }
            });
        }

        // Returns true only for the "/thing/properties" topic, which is the one onCommand switches
        // on.
        @Override
        public boolean shouldHandle(String s) {
            if (s.equals("/thing/properties")) {
                Log.d("dddze", "shouldHandle: " + s.toString());
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Registers the downstream listener so that the device's property reports can confirm volume
     * and language changes; onDestroy removes it again.
     */
    @Override
    protected void businessLogic(Bundle savedInstanceState) {
        /**
         * 注册下行监听器
         */
        MobileChannel.getInstance().registerDownstreamListener(true, downstreamListener);
        devPushOrHistoyBiz.requestDetailInfo(mIotId, true);
    }

    @Override
    protected void updateBase() {

    }

    /**
     * Unregistering stops the channel from calling into views that are being destroyed, and
     * dismissing the dialog keeps its window from outliving the activity.
     */
    @Override
    public void onDestroy() {
        MobileChannel.getInstance().unRegisterDownstreamListener(downstreamListener);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Relies on init having found every view, or these calls throw. setChecked calls from
     * refreshData also fire these listeners, which is why the listener checks isPressed.
     */
    @Override
    protected void initListener() {

        AllPushSet.setOnCheckedChangeListener(new CheckBoxListenter());
        SetOpenPush.setOnCheckedChangeListener(new CheckBoxListenter());
        SetLowVoltageAlarm.setOnCheckedChangeListener(new CheckBoxListenter());
        SetPryingAlarm.setOnCheckedChangeListener(new CheckBoxListenter());
        SetMistakeAlarm.setOnCheckedChangeListener(new CheckBoxListenter());
        SetStressAlarm.setOnCheckedChangeListener(new CheckBoxListenter());
        SetlockNotDoor.setOnCheckedChangeListener(new CheckBoxListenter());

        SetAddKey.setOnCheckedChangeListener(new CheckBoxListenter());
        SetDeleteKey.setOnCheckedChangeListener(new CheckBoxListenter());
        SetRangeOpenDoor.setOnCheckedChangeListener(new CheckBoxListenter());
        // The language buttons and bu_photd all go to onClick.
        SetChina.setOnClickListener(this);
        SetEnglish.setOnClickListener(this);

        SetBuPhotd.setOnClickListener(this);
    }

    /**
     * Only onStopTrackingTouch acts, so dragging the bar sends a single volume request when the
     * finger lifts; these three callbacks are empty.
     */
    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {

    }

    @Override
    public void onSectionChanged(IndicatorSeekBar thumbSeekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

    }


    /**
     * The single loading dialog shared by the volume bar, the language buttons, onCommand and
     * onDestroy; each new action replaces it.
     */
    Dialog dialog;
    /**
     * With a max of 100, a bar set by refreshData to 33, 67 or 100 reads back here as levels 1, 2
     * and 3, because 33 ≤ 50, 50 < 67 ≤ 75 and 100 > 75.
     */
    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
      // The volume level is chosen by quarters of the bar. With a max of 100, i is 25: 0 is mute
      // (0), above 0 up to 50 is level 1, above 50 up to 75 is level 2, and above 75 is level 3. The
      // branches are tested in order, so a progress of exactly 50 or 75 takes the lower level.
      float i= seekBar.getMax()/4f;
       seekBar.getThumbPosOnTick();
       int i3= seekBar.getProgress();
        Log.i(TAG, "onStopTrackingTouch: "+i+","+i3);
        // The previous dialog is dismissed first, so at most one loading dialog is ever showing.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = getDialog(mActivity, R.layout.loading_view);
        dialog.show();
        // Only the volume is set on this VolumeLanguage; onClick sends the language through the
        // same request method by setting only the language.
        VolumeLanguage volumelanguage = new VolumeLanguage();
        if(i3==0){
            Log.i(TAG, "onStopTrackingTouch: 静音");
            volumelanguage.setVolume(0);
            devPushOrHistoyBiz.requestSetVolume(mIotId,volumelanguage);
        }else if(i3<=i*2){
            Log.i(TAG, "onStopTrackingTouch: 低音");
            volumelanguage.setVolume(1);
            devPushOrHistoyBiz.requestSetVolume(mIotId,volumelanguage);
        }else if(i3>=i*2&&i3<=i*3){
            Log.i(TAG, "onStopTrackingTouch: 中音");
            volumelanguage.setVolume(2);
            devPushOrHistoyBiz.requestSetVolume(mIotId,volumelanguage);
        }else if(i3>=i*3){
            Log.i(TAG, "onStopTrackingTouch: 高音");
            volumelanguage.setVolume(3);
            devPushOrHistoyBiz.requestSetVolume(mIotId,volumelanguage);
        }
    }

    /**
     * Builds a new, centered, untitled dialog on each call that the user can cancel with back;
     * callers keep it in the dialog field so that it can be hidden or dismissed later.
     */
    public Dialog getDialog(Context context, int customviewId) {
        Dialog dialog = new Dialog(context, R.style.DialogStyle); //dialog样式  R.style.DialogStyle
        // The no-title feature has to be requested before setContentView, since Android rejects
        // window features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //不显示标题栏
        dialog.setContentView(customviewId);
        dialog.setCancelable(true);//设置dialog是否可取消
        dialog.getWindow().setGravity(Gravity.CENTER); //设置dialog的位置,Gravity为CENTER
        return dialog;
    }

    String eventId;
    String eventName;
    /**
     * Filled in init from the arguments and handed unchanged to DevDetailActivity under
     * "lockinfos".
     */
    List<CommDevInfo> devInfoList;

    /**
     * Every click replaces the dialog, but only the language buttons show it; the detail button
     * just starts the next screen.
     */
    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = getDialog(mActivity, R.layout.loading_view);
        VolumeLanguage volumelanguage = new VolumeLanguage();
        switch (v.getId()) {
            case R.id.bu_photd:
                // The device list from the arguments travels with the intent so that the detail
                // screen can show it.
                Intent intent = new Intent(mActivity, DevDetailActivity.class);
                intent.putExtra("lockinfos", (Serializable) devInfoList);
                startActivity(intent);
                break;
            case R.id.set_china:
                // Sends language 0 and highlights the Chinese button at once, before any
                // confirmation; onCommand reapplies the same highlight, hides the dialog and
                // toasts when the device reports back.
                volumelanguage.setLanguage(0);
                devPushOrHistoyBiz.requestSetVolume(mIotId, volumelanguage);
                dialog.show();

                SetChina.setBackgroundResource(R.mipmap.set_ico_language);
                SetEnglish.setBackgroundResource(R.mipmap.set_language);
                SetChina.setTextColor(Color.WHITE);
                SetEnglish.setTextColor(Color.BLACK);
                break;
                case R.id.set_english:
                // Same as the Chinese case but with language 1, which highlights the English
                // button.
                volumelanguage.setLanguage(1);
                devPushOrHistoyBiz.requestSetVolume(mIotId, volumelanguage);
                    dialog.show();

                    SetEnglish.setBackgroundResource(R.mipmap.set_ico_language);
                SetChina.setBackgroundResource(R.mipmap.set_language);
                SetEnglish.setTextColor(Color.WHITE);
                SetChina.setTextColor(Color.BLACK);
                break;

        }
    }

    /**
     * May be called off the main thread, so each case posts its view changes with runOnUiThread.
     * The type number picks the payload class, and the cast in each case must match it or it
     * throws.
     */
    @Override
    public void refreshData(Object data, int type) {
        switch (type) {
            case 262166:
                // A DevAndAccountBean that fills the masked alias and the account role.
                devAndAccountBean = (DevAndAccountBean) data;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String identityAlias = devAndAccountBean.getIdentityAlias();
                        int owned = devAndAccountBean.getOwned();
                        // Aliases of six or more characters have positions 3 to 6 replaced, so
                        // "abcdefghij" shows as "abc****hij" and "abcdef" as "abc***"; shorter or
                        // empty aliases leave the text unchanged.
                        if (TimeUtils.isNotEmpty(identityAlias) && identityAlias.length() > 5) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < identityAlias.length(); i++) {
                                char rep = identityAlias.charAt(i);
                                if (i >= 3 && i <= 6) {
                                    builder.append('*');
                                } else {
                                    builder.append(rep);
                                }
                            }
                            SetIdentityAlias.setText(builder.toString());
                        }
                        // An owned value of 0 labels an ordinary account and 1 an admin one; any
                        // other value leaves the label as it was.
                        switch (owned) {
                            case 0:
                                Log.i("kttttt", "owned: " + devAndAccountBean.getOwned() + " ");
                                SetOwned.setText("（普通账号）");
                                break;
                            case 1:
                                SetOwned.setText("(管理员账号)");
                                break;
                        }

                    }
                });
                break;
            // This reply is only logged.
            case 262178:
                Log.i(TAG, "refreshData:111 " + data.toString());
                break;
            case 16390:
                Log.i("kktttd", "data: " + data);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a value equal to Boolean true checks the master box; anything else
                        // unchecks it. The box is not pressed here, so no request goes out and the
                        // ExpandLayout is neither expanded nor collapsed.
                        if (data.equals(true)) {
                            AllPushSet.setChecked(true);
                        } else {
                            AllPushSet.setChecked(false);
                        }
                    }
                });
                break;
            case 16389:
                // The Runnable reads the alarmlist field when it runs, so a newer reply stored
                // before then is the one that gets drawn.
                alarmlist = (List<DevNoticeListBean>) data;
                Log.i(TAG, "refreshData: " + alarmlist);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < alarmlist.size(); i++) {
                            boolean noticeEnabled = alarmlist.get(i).isNoticeEnabled();

                            // Each event id sets its box's state and then stores the id as the
                            // box's tag, which the checkbox listener needs before it will send
                            // anything for that box; ids not listed here are skipped.
                            switch (alarmlist.get(i).getEventId()) {
                                case "3805":
                                    SetAddKey.setChecked(noticeEnabled);
                                    SetAddKey.setTag("3805");
                                    break;
                                case "3806":
                                    SetDeleteKey.setChecked(noticeEnabled);
                                    SetDeleteKey.setTag("3806");
                                    break;
                                case "3810":
                                    SetlockNotDoor.setChecked(noticeEnabled);
                                    SetlockNotDoor.setTag("3810");
                                    break;
                                case "3807":
                                    SetOpenPush.setChecked(noticeEnabled);
                                    SetOpenPush.setTag("3807");
                                    break;
                                case "5392":
                                    SetRangeOpenDoor.setChecked(noticeEnabled);
                                    SetRangeOpenDoor.setTag("5392");
                                    break;
                                case "3811":
                                    SetLowVoltageAlarm.setChecked(noticeEnabled);
                                    SetLowVoltageAlarm.setTag("3811");
                                    break;
                                case "3808":
                                    SetStressAlarm.setChecked(noticeEnabled);
                                    SetStressAlarm.setTag("3808");
                                    break;
                                case "5370":
                                    SetMistakeAlarm.setChecked(noticeEnabled);
                                    SetMistakeAlarm.setTag("5370");
                                    break;
                                case "3809":
                                    SetPryingAlarm.setChecked(noticeEnabled);
                                    SetPryingAlarm.setTag("3809");
                                    break;
                            }
                        }

                    }
                });
                break;
            case 262165:
                // A DevVolumeLanguageBean; the Runnable reads the devStateBean field when it runs.
                devStateBean = (DevVolumeLanguageBean) data;
                Log.i(TAG, "refreshData: " + devAndAccountBean);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int value = devStateBean.getLanguage().getValue();
                        Log.i("kttttzzt", "language " + value + " ");
                        // Uses the same 0 and 1 mapping as onCommand, but updates the views
                        // without any toast or dialog change.
                        switch (value) {
                            case 0:
                                Log.i("kttttzzt", "language " + value + " ");
                                SetChina.setBackgroundResource(R.mipmap.set_ico_language);
                                SetEnglish.setBackgroundResource(R.mipmap.set_language);
                                SetChina.setTextColor(Color.WHITE);
                                SetEnglish.setTextColor(Color.BLACK);
                                break;
                            case 1:
                                Log.i("kttttzzt", "language " + value + " ");
                                SetChina.setBackgroundResource(R.mipmap.set_language);
                                SetEnglish.setBackgroundResource(R.mipmap.set_ico_language);
                                SetEnglish.setTextColor(Color.WHITE);
                                SetChina.setTextColor(Color.BLACK);
                                break;

                        }
                        int value1 = devStateBean.getVolume().getValue();
                        // Levels map to thirds of the bar: with a max of 100, levels 1, 2 and 3 go
                        // to about 33.3, 66.7 and 100, and level 0 goes to 0; any other value
                        // leaves the bar where it is.
                        float i = indicatorSeekBar.getMax() / 3f;
                        switch (value1) {
                            case 0:
                                Log.i("kttttzzt", "volume " + value1 + " ");
                                indicatorSeekBar.setProgress(0);
                                break;
                            case 1:
                                Log.i("kttttzzt", "volume " + value1 + " ");
                                indicatorSeekBar.setProgress(1.0f* i);
                                break;
                            case 2:
                                Log.i("kttttzzt", "volume " + value1 + " ");
                                indicatorSeekBar.setProgress(2.0f* i);
                                break;
                            case 3:
                                Log.i("kttttzzt", "volume " + value1 + " ");
                                indicatorSeekBar.setProgress(3.0f* i);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Last volume and language reply, read by the Runnable in refreshData.
     */
    private DevVolumeLanguageBean devStateBean;

    /**
     * Each checkbox gets its own instance, but none of them holds state; they all work through the
     * fragment's fields. Only the CompoundButton callback is wired up.
     */
    class CheckBoxListenter implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i("kkkkz", "onCheckedChanged: " + isChecked);
            // A change is only acted on while the box is pressed, so setChecked calls from
            // refreshData never echo a request back to the cloud.
            if (buttonView.isPressed()) {
                // Notice boxes get their tag only when the alarm list fills them, so a toggle
                // before then sends nothing; the master box needs no tag.
                if (buttonView.getId() != R.id.push_set_selector && buttonView.getTag() == null) {
                    return;
                }
                switch (buttonView.getId()) {
                    // The master box shows or hides the list of individual switches and sends one
                    // request for all notices of the device.
                    case R.id.push_set_selector:
                        if (isChecked) {
                            mExpandLayout.expand();
                            AllPushSet.setChecked(true);
                            devPushOrHistoyBiz.requestAllSetDevAlarm(mIotId, true);

                        } else {
                            mExpandLayout.collapse();
                            devPushOrHistoyBiz.requestAllSetDevAlarm(mIotId, false);
                        }

                        break;
                    // Every individual box sends the event id stored in its tag together with its
                    // new state, so the tag set in refreshData decides which notice changes.
                    case R.id.set_push_open_lock:
                        if (isChecked) {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), true);
                        } else {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), false);
                        }
                        break;
                    case R.id.set_add_key:
                        if (isChecked) {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), true);
                        } else {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), false);
                        }
                        break;
                    case R.id.set_delete_key:
                        if (isChecked) {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), true);
                        } else {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), false);
                        }
                        break;
                    case R.id.set_lock_not_door:
                        if (isChecked) {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), true);
                        } else {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), false);
                        }
                        break;
                    case R.id.set_range_open_door:
                        if (isChecked) {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), true);
                        } else {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), false);
                        }
                        break;
                    case R.id.set_lowvoltage_alarm:
                        if (isChecked) {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), true);
                        } else {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), false);
                        }
                        break;
                    case R.id.set_stress_alarm:
                        if (isChecked) {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), true);
                        } else {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), false);
                        }
                        break;
                    case R.id.set_mistake_alarm:
                        if (isChecked) {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), true);
                        } else {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), false);
                        }
                        break;
                    case R.id.set_prying_alarm:
                        if (isChecked) {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), true);
                        } else {
                            devPushOrHistoyBiz.requestSetDevAlarm(mIotId, buttonView.getTag().toString(), false);
                        }
                        break;
                }

            }
        }

        /**
         * Empty; no RadioGroup is given this listener.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

        }
    }
}
