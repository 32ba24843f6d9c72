/*
 * Account and personal settings screen: picks one of four themes, toggles voice, opens the about
 * and help screens, and logs out or deletes the account. Theme and voice choices go to the
 * "PersonalSettings" store through SPUtils, as an index and a 0/1 flag. Logout and unregister each
 * ask for confirmation in a CustomAlertDialog before calling the SDK or HTTP API. On success both
 * end in reLogin, which restarts the app at the splash screen in a cleared task, clears the badge
 * and notifications, and turns off the push channel.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ThemeAdapter;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.HttpUtils;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.ui.home_page.SelectPdfActivity;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.views.CustomAlertDialog;
import com.lorrevel.zigbeelock.views.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PersonalCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener, IDataRefreshListener {
    private static final String TAG = "PersonalCenterActivity";
    private RelativeLayout logout;
    private HorizontalListView perCenterLv;
    private TextView userName;
    private CheckBox VoiceCb;
    private LinearLayout msetting;
    private LinearLayout mhelpShock;
    private LinearLayout mhelpVoice;
    private LinearLayout mhelptext;
    private LinearLayout mabout;
    private ThemeAdapter adapter;
    private ImageView finishIv;
    private TextView accountTv;
    private int voice;
    private int theme;
    public static final String DATABASE = "Database";
    //阿里推送
    private CloudPushService mPushService;
    /**
     * Given this activity as listener; refreshData is empty, so any data it reports back is
     * dropped.
     */
    DevPushOrHistoyBiz devPhsh;
    private String uuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_cloud);
        setTitle("");
        setGoneLine();
        setTitleBackgroundColor(getResources().getColor(R.color.white));
        devPhsh = new DevPushOrHistoyBiz(getApplicationContext(), this);
        // Kept so reLogin can turn the push channel off after logout or unregister.
        mPushService = PushServiceFactory.getCloudPushService();
    }

    @Override
    protected void initSubView() {
        mhelpShock = (LinearLayout) subFindViewById(R.id.help_shock);
        mabout = (LinearLayout) subFindViewById(R.id.about_us);
        mhelptext = (LinearLayout) subFindViewById(R.id.helptext);
        userName = findViewById(R.id.user_name);
        VoiceCb = findViewById(R.id.voice_cb);
        logout = (RelativeLayout) subFindViewById(R.id.about_logout_ll);
        perCenterLv = findViewById(R.id.per_center_lv);
        //main
        setOnClickListner(logout, finishIv);
        //sub
        setSubViewOnClickListener(mabout);
        setSubViewOnClickListener(msetting);
        setSubViewOnClickListener(mhelptext);
        setSubViewOnClickListener(logout);
        setSubViewOnClickListener(subFindViewById(R.id.unregister_us));
        adapter = new ThemeAdapter(this);
        perCenterLv.setAdapter(adapter);
        List<Integer> data = new ArrayList<>();
        // Theme items are just the positions 0 to 3; the adapter turns each index into a theme,
        // and the stored "theme" value is one of these indexes.
        for (int i = 0; i < 4; i++) {
            data.add(i);
        }
        adapter.setmDatas(data);
        // The empty-string prefix turns a missing "name" extra into the text "null" instead of
        // passing null to setText.
        userName.setText("" + getIntent().getStringExtra("name"));
        // With nothing stored the default 0 marks the first theme as selected.
        theme = (Integer) SPUtils.get(this, "PersonalSettings", "theme", 0);
        adapter.setDuiResult(theme);
        adapter.notifyDataSetChanged();
        //添加Item点击监听
        perCenterLv.setOnItemClickListener(this);

        // The flag is inverted against the box: 0, also the default, means voice on and a checked
        // box.
        voice = (Integer) SPUtils.get(this, "PersonalSettings", "voice", 0);
        if (voice == 0) {
            VoiceCb.setChecked(true);
        } else {
            VoiceCb.setChecked(false);
        }
        // A click listener rather than a change listener, so the setChecked above never writes a
        // value. CompoundButton toggles itself before calling this listener, so isChecked here
        // already reads the new state.
        VoiceCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VoiceCb.isChecked()) {
                    SPUtils.put(PersonalCenterActivity.this, "PersonalSettings", "voice", 0);
                } else {
                    SPUtils.put(PersonalCenterActivity.this, "PersonalSettings", "voice", 1);
                }
            }
        });
    }

    private void gotoCreationSystemAboutHome() {
        Intent intent = new Intent(this, LorrevelAboutUsActivity.class);
        startActivity(intent);
    }

    private void gotoCreationHelpCenter() {
        //加载显示pdf
        startActivity(new Intent(this, SelectPdfActivity.class));

    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // Only these four ids are handled; clicks from any other registered view do nothing.
        switch (v.getId()) {
            case R.id.about_logout_ll:
                promptDialog();
                break;
            case R.id.about_us:
                gotoCreationSystemAboutHome();
                break;
            case R.id.helptext:
                gotoCreationHelpCenter();
                break;
            case R.id.unregister_us:
                unregisterDialog();
                break;
        }
    }

    /**
     * Nothing happens until the positive button is pressed; only then does logout() start.
     */
    private void promptDialog() {
        CustomAlertDialog alertDialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("startTag", 3);
        bundle.putString("titleTag", getString(R.string.prompt_box));
        bundle.putString("contentTag", getString(R.string.prompt_box_text));
        alertDialog.setArguments(bundle);
        alertDialog.setNegativeButton(getString(R.string.dialog_cancle), null);
        alertDialog.setPositiveButton(getString(R.string.dialog_ok), new CustomAlertDialog.onClickListener() {
            @Override
            public void onclick(View v, String returnTag) {
                logout();
            }
        });
        alertDialog.show(this, "dialog");
    }

    /**
     * 用于注销
     */
    private void unregisterDialog() {
        CustomAlertDialog alertDialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("startTag", 3);
        bundle.putString("titleTag", getString(R.string.prompt_box));
        bundle.putString("contentTag", getString(R.string.prompt_box_text_unregister));
        alertDialog.setArguments(bundle);
        alertDialog.setNegativeButton(getString(R.string.dialog_cancle), null);
        alertDialog.setPositiveButton(getString(R.string.dialog_ok), new CustomAlertDialog.onClickListener() {
            @Override
            public void onclick(View v, String returnTag) {
                unregister();
            }
        });
        alertDialog.show(this, "dialog");
    }

    /**
     * On success the app restarts through reLogin before the toast is shown. On failure only this
     * screen closes with the SDK message, and no app state is reset.
     */
    private void logout() {
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                reLogin();
                ToastUtils.showLong(getString(R.string.logout_success));
            }

            @Override
            public void onLogoutFailed(int i, String s) {
                Toast.makeText(PersonalCenterActivity.this, getString(R.string.logout_failed) + s, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Both callbacks are empty, so the outcome of turning off push is neither reported nor
     * retried.
     */
    private void turnOffPush() {
        mPushService.turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    @Override
    public void refreshData(Object data, int requestCode) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position (0 to 3) is saved at once, and the adapter is told to redraw with it
        // selected.
        SPUtils.put(this, "PersonalSettings", "theme", position);
        adapter.setDuiResult(position);
        adapter.notifyDataSetChanged();
    }

    private void unregister() {
        HashMap params = new HashMap();
        // Sends an empty parameter map. Only response code 200 leads to reLogin; any other code
        // leaves the user on this screen with a failure message.
        HttpUtils.request("account/unregister", "1.0.6", params, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                // The response is logged before the null check; a null response shows the
                // request-exception message and stops.
                LogUtils.d(TAG, JSON.toJSONString(response));
                if (response == null) {
                    ToastUtils.showLong(getString(R.string.request_exception));
                    return;
                }
                if (200 == response.getCode()) {
                    reLogin();
                } else {
                    ToastUtils.showLong(getString(R.string.failed_cancel_account) + response.getCode());
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                // Transport failures show the exception message after the account-failure text,
                // and the user stays on this screen.
                ToastUtils.showLong(getString(R.string.failed_cancel_account) + e.getMessage());
            }
        });
    }

    private void reLogin() {
        // The application context needs FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK removes every
        // activity in the task, so Back cannot return to signed-in screens.
        startActivity(new Intent(getApplicationContext(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        ShortcutBadger.removeCount(getApplicationContext());
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, so no alerts remain from the old
        // session.
        notificationManager.cancelAll();
        turnOffPush();
        // Runs after the splash screen is started and cleanup is requested, closing this screen as
        // well.
        finish();
    }
}
