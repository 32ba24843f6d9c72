/*
 * Shows the result after a key has been enrolled. The screen displays the new key's type and
 * number, lets the user choose which user to bind it to from a popup list, and lets them choose
 * general or hijack permission. Saving with hijack selected first asks the presenter to set the
 * key's limit to 3. Binding then happens in the receiver once SetKeyPermissionNotification reports
 * success. Otherwise saving binds straight away, and if no chosen user has an id it opens
 * UserManagerActivity instead. The receiver is registered in setListener and released in
 * onDestroy, and back always goes to UserManagerActivity.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.base.BaseMvpActivity;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamAddKeyBean;
import com.lorrevel.zigbeelock.bean.EventsAddKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.contract.AddUserSuccessContract;
import com.lorrevel.zigbeelock.contract.IContract;
import com.lorrevel.zigbeelock.dialogs.BindUserPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 钥匙添加成功页面
 */
public class AddUserSuccessActivity extends BaseMvpActivity<AddUserSuccessContract.Presenter> implements AddUserSuccessContract.SuccessView {

    ImageView ivBack;
    TextView tvTitle;
    ImageView ivType;
    ImageView ivGeneral;
    ImageView ivXiechi;
    TextView tvSave;
    String type;
    TextView tv_key_name;
    TextView tv_user_name;
    ConstraintLayout clGeneral;
    ConstraintLayout clXiechi;
    EventsAddKey.ValueBean valueBean;
    InventedUser inventedUser;
    private List<InventedUser> userList;//添加钥匙之后传过来的
    LinearLayout ll_bind;//绑定要修改的页面
    private BindUserPopWindow popWindow;//绑定用户的popwindow选择用户
    /**
     * Index into userList of the user to bind the key to. -1 means nobody is selected yet.
     */
    private int position = -1;
    private static final String TAG = "AddUserSuccessContract";

    @Override
    protected IContract.IPresenter initPresenter() {
        return new AddUserSuccessContract.Presenter();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle = findViewById(R.id.tv_center_title);
        tvTitle.setText("添加成功");
        inventedUser = getIntent().getParcelableExtra("user");
        userList = getIntent().getParcelableArrayListExtra("userList");
        // For example, arriving from key management with only user U gives userList [U] and
        // position 0.
        position = getIntent().getIntExtra("position", -1);
        if (userList == null && inventedUser != null) {//只传了用户时（钥匙管理添加钥匙），该用户即为所选用户
            userList = new ArrayList<>();
            userList.add(inventedUser);
            position = 0;
        }
        Log.d(TAG, "initView: " + userList);
        Log.d(TAG, "initView: " + position);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_user_success;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        // The type extra must be present, because switching on a null String throws
        // NullPointerException. Its values are the strings "1" to "3" that AddKeyWaitingActivity
        // sends.
        type = getIntent().getStringExtra("type");
        valueBean = getIntent().getParcelableExtra("key");
        ivType = findViewById(R.id.iv_success_type);
        ll_bind = findViewById(R.id.ll_bind);
        tvSave = findViewById(R.id.tv_success_save);
        tv_key_name = findViewById(R.id.tv_key_name);
        clGeneral = findViewById(R.id.cl_general);
        tv_user_name = findViewById(R.id.tv_user_name);
        clXiechi = findViewById(R.id.cl_xiechi);
        ivGeneral = findViewById(R.id.iv_general);
        ivXiechi = findViewById(R.id.iv_xiechi);
        ivBack = findViewById(R.id.iv_back);
        // The back icon is hidden, and back is handled only through onKeyDown.
        ivBack.setVisibility(View.GONE);
        switch (type) {
            case "1":
                //指纹
                ivType.setImageResource(R.drawable.use_icon_zhiwen);
                if (null != valueBean) {
                    // The name is the type label plus the key number the lock reported, so key 5
                    // shows 指纹5.
                    tv_key_name.setText("指纹" + valueBean.getKeyID());
                }
                break;
            case "2":
                //密码
                ivType.setImageResource(R.drawable.use_icon_password);
                Log.d(TAG, "initVariable: " + valueBean);
                if (null != valueBean) {
                    tv_key_name.setText("密码" + valueBean.getKeyID());
                }
                break;
            case "3":
                //卡
                ivType.setImageResource(R.drawable.use_icon_card);
                if (null != valueBean) {
                    tv_key_name.setText("感应卡" + valueBean.getKeyID());
                }
                break;
        }
        // With nothing selected, the label shows unbound and the list is created if absent.
        // Otherwise the loop has no break, so the last "name" attribute of the selected user is
        // shown.
        if (position == -1) {
            if (userList == null) {
                userList = new ArrayList<>();
            }
            tv_user_name.setText("未绑定用户");
        } else {
            for (int i = 0; i < userList.get(position).getAttrList().size(); i++) {
                if (userList.get(position).getAttrList().get(i).getAttrKey().equals("name")) {
                    tv_user_name.setText(userList.get(position).getAttrList().get(i).getAttrValue());
                }
            }
        }
        // Adds a blank InventedUser as the popup's last row, used for choosing no user. The click
        // handler shows 未绑定用户 for a row with no attribute list, and save opens user management for
        // a row without a user id.
        userList.add(new InventedUser());
        // Tapping a row sets the label from the first "name" attribute of that row and stores the
        // row index, which both save and the receiver read.
        popWindow = new BindUserPopWindow(this, new ItemOnClickListener() {
            @Override
            public void onClick(View v, Object o, int position) {
                if (null != userList.get(position).getAttrList()) {
                    for (int i = 0; i < userList.get(position).getAttrList().size(); i++) {
                        if (userList.get(position).getAttrList().get(i).getAttrKey().equals("name")) {
                            tv_user_name.setText(userList.get(position).getAttrList().get(i).getAttrValue());
                            break;
                        }
                    }
                } else {
                    tv_user_name.setText("未绑定用户");
                }
                // Qualified because the listener's position parameter shadows this field.
                AddUserSuccessActivity.this.position = position;
                popWindow.dismiss();
            }
        });
        popWindow.setBackgroundDrawable(null);
        popWindow.setOutsideTouchable(true);
        popWindow.setUserList(userList);
    }

    @Override
    public void setListener() {
        // Hijack selected: the limit is changed to 3 first, and binding resumes in the receiver
        // after the lock confirms. valueBean must be non-null here.
        tvSave.setOnClickListener(v -> {
            if (ivXiechi.getVisibility() == View.VISIBLE) {
                mPresenter.modifyKeyLimit(valueBean.getKeyID(), valueBean.getLockType(), 3);
            } else {
                //绑定用户，未选择用户时进入用户管理
                if (position != -1 && null != userList.get(position).getUserId()) {
                    mPresenter.bindKey(userList.get(position), valueBean);
                } else {
                    startActivity(new Intent(this, UserManagerActivity.class));
                }
            }
        });

        clGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivGeneral.setVisibility(View.VISIBLE);
                ivXiechi.setVisibility(View.GONE);
            }
        });

        clXiechi.setOnClickListener(v -> {
            ivGeneral.setVisibility(View.GONE);
            ivXiechi.setVisibility(View.VISIBLE);
        });
        // Registered here and unregistered in onDestroy.
        registerBroadCastReceive();
        ll_bind.setOnClickListener(v -> {
            Log.d(TAG, "setListener: ");
            // Full width, 300 px tall, shown 4 px below the bind row.
            popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setHeight(300);
            popWindow.showAsDropDown(v, 0, 4);
        });
    }

    @Override
    public void bindSuccess() {
        startActivity(new Intent(this, UserManagerActivity.class));

    }

    @Override
    public void unbindSuccess() {
        mPresenter.modifyKeyLimit(valueBean.getKeyID(), valueBean.getLockType(), 3);
    }

    /**
     * Acts only when status is 0. It records the new limit locally, then binds or opens user
     * management, following the same rule as save. A non-zero status leaves the screen as it is.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String dataString = intent.getStringExtra("data");
            //设置钥匙权限返回
            if (action.equals("SetKeyPermissionNotification")) {
                DownStreamAddKeyBean downStream = JSON.parseObject(dataString, DownStreamAddKeyBean.class);
                if (downStream.getValue().getStatus() == 0) {
                    valueBean.setUserLimit(3);
                    //绑定用户
                    if (position != -1 && null != userList.get(position).getUserId()) {
                        mPresenter.bindKey(userList.get(position), valueBean);
                    } else {
                        Intent userManagerIntent = new Intent(AddUserSuccessActivity.this, UserManagerActivity.class);
                        startActivity(userManagerIntent);
                    }
                }
            }

        }
    };

    /**
     * 广播接收
     */
    private void registerBroadCastReceive() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SetKeyPermissionNotification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and opens user management, so this screen is never finished by
        // the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, UserManagerActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerBroadCastReceive, which setListener calls.
        unregisterReceiver(receiver);
    }
}
