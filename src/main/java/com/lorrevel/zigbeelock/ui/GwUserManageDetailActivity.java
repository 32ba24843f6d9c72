/*
 * Shows one bound user from the list passed in and lets an admin unbind an ordinary user. It reads
 * the user list, device list, ownership and position from the intent, then collects every device's
 * iot id. It fills in the name, role and bind time of the user at that position. Unbind sends the
 * user's identity id with all collected iot ids, and the page closes when refreshData receives
 * type 262160.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.GwDevBindUserInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class GwUserManageDetailActivity extends BaseActivity implements View.OnClickListener, IDataRefreshListener {

    private Activity activity = this;
    private TextView userName;
    private TextView userJur;
    private AdminBiz adminBiz;
    private List<GwDevBindUserInfo> userList;
    private LinearLayout userUnbind;
    /**
     * Set only when a valid position arrives; the unbind click sends it as the user to remove.
     */
    private String identityId;
    private TextView userBindTime;
    public List<String> allGwIotid = new ArrayList<>();
    private List<CommDevInfo> lockDevInfos;
    private int owned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_maneger_detail);
        setTitle(R.string.gw_manager_user);
        initData();
        setTitleTxtColor(Color.BLACK);
    }

    private void initData() {
        adminBiz = new AdminBiz(this, this);
        userList = (List<GwDevBindUserInfo>) getIntent().getSerializableExtra("userList");
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("gwinfos");
        owned = getIntent().getIntExtra("owned", 6);
        // Without a device list, allGwIotid stays empty and an unbind would carry no iot ids.
        if (lockDevInfos != null) {
            for (int i = 0; i < lockDevInfos.size(); i++) {
                allGwIotid.add(lockDevInfos.get(i).getIotId());
            }
        }
        // -1 means no user was chosen; the views then keep their layout defaults.
        int position = getIntent().getIntExtra("position", -1);
        if (position != -1) {
            identityId = userList.get(position).getIdentityId();
            userName.setText(userList.get(position).getIdentityAlias());
            // An admin user gets a fixed role label and no unbind button. For an ordinary user,
            // the button shows only if the viewer's owned is 1 and hides if it is 0. Any other
            // value, such as the default 6, leaves the layout's visibility. User owned values
            // other than 0 and 1 change nothing.
            switch (userList.get(position).getOwned()) {
                case 1:
                    userJur.setText("管理员");
                    userUnbind.setVisibility(View.GONE);
                    break;
                case 0:
                    userJur.setText("普通用户");
                    switch (owned){
                        case 0:
                            userUnbind.setVisibility(View.GONE);
                            break;
                        case 1:
                            userUnbind.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
            }
        }
        if (userList != null && position != -1) {
            // The record's gmtModified is what is shown as the bind time, formatted to the second.
            String str = TimeUtils.getFormatTimeStr("yyyy-MM-dd HH:mm:ss", userList.get(position).getGmtModified());
            userBindTime.setText(str);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        userUnbind = (LinearLayout) findViewById(R.id.user_maneger_detail_unbind);
        userName = (TextView) findViewById(R.id.user_maneger_detail_name);
        userJur = (TextView) findViewById(R.id.user_maneger_detail_jurisdiction);
        userBindTime = (TextView) findViewById(R.id.user_maneger_detail_bindtime);
        // initData reads these views, so they must be found before it runs.
        userUnbind.setOnClickListener(this);
    }

    @Override
    public void refreshData(Object data, int dataType) {
        switch (dataType) {
            case 262160:
                // Closes on this result so the list page reloads the users in its onResume.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_maneger_detail_unbind:
                adminBiz.requestUnBindUser(identityId, allGwIotid);
                break;
            default:
                break;
        }
    }
}
