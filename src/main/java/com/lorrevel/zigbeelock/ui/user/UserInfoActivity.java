/*
 * Shows the keys on a lock for one virtual user, or one key that is not bound to any user, split
 * into fingerprint, password and card tabs. The intent extra chooses the mode. A user loads its
 * bound keys from the server through getBoundKeyList, while a lone key is filed locally by filter.
 * Both paths end in refreshData, which picks the tab, pushes the user's key flags through
 * updateUser and hands the matching list to the adapter in switchData. Adding, unbinding,
 * deleting, time periods and renaming all act on the adapter's selected key and then reload or
 * trim the shared per-type lists.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.adapter.UserInfoKeyAdapter;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.bean.UserInfoKeyBean;
import com.lorrevel.zigbeelock.biz.LockBiz;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.utils.TextValidateUtils;
import com.lorrevel.zigbeelock.utils.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserInfoActivity";
    /**
     * Non-null only in user mode, whether it came from the intent or was created after renaming a
     * lone key; isKey, refreshData and deletAndunbindData branch on it.
     */
    InventedUser mInventedUser;
    private UserInfoKeyAdapter mAdapter;
    /**
     * Per-type lists that the adapter shows directly via setmData, so removing from them changes
     * what is on screen once the adapter is notified.
     */
    private List<FilterKey> dataFingerprint;
    private List<FilterKey> dataCard;
    private List<FilterKey> dataPs;
    /**
     * Holds every key of this screen regardless of type, filled by filter alongside the per-type
     * list.
     */
    private List<FilterKey> filterKeyList;
    /**
     * Set only when the screen was opened for a single unbound key; createUser and the time-period
     * result path depend on it.
     */
    FilterKey filterKey;
    String virtualUserId;
    private int listType = 1;  //1--指纹 2-密码 3-卡
    RecyclerView rvKey;
    ImageView ivBack,iv_fingerprint,iv_ps,iv_card,iv_userinfo_edit;
    ConstraintLayout clBg,cl_day;
    TextView tv_delete_key,tv_delete_user,tv_title;
    TextView tv_userinfo_name;
    String userName;
    private final static int TIPS_UNBIND = 0x127;
    private final static int TIPS_DELETE = 0x2a1;
    private final static int TIPS_MANAGER = 0x375;
    private static final int REQUEST_CODE_ADD = 0x3e6;
    /**
     * Set by the global layout listener when the root view is more than 300 pixels taller than
     * clBg.
     */
    private boolean isShow;
    /**
     * Counts initSubView runs plus each successful add or time-period result; refreshData chooses
     * the starting tab only while it equals 1, so later reloads keep the current tab.
     */
    private int firstEnter = 0;
    private TextView tvDayparting;
    private static final int REQUEST_CODE_SET_TIME = 0xba;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitleVisibility(false);

    }

    @Override
    protected void initSubView() {
        super.initSubView();
        // Incremented before any loading so the first refreshData sees 1.
        firstEnter++;
        tvDayparting = (TextView)findViewById(R.id.tv_user_info_dayparting);
        cl_day = (ConstraintLayout)findViewById(R.id.cl_day);
        tv_title = (TextView)findViewById(R.id.tv_title);
        rvKey = (RecyclerView)findViewById(R.id.rv_key);
        tv_userinfo_name = (TextView)findViewById(R.id.tv_userinfo_name);
        clBg = (ConstraintLayout)findViewById(R.id.clBg);
        ivBack = (ImageView)findViewById(R.id.iv_user_back);
        iv_fingerprint = (ImageView)findViewById(R.id.iv_fingerprint);
        tv_delete_key = (TextView)findViewById(R.id.tv_delete_key);
        iv_ps = (ImageView)findViewById(R.id.iv_ps);
        iv_card = (ImageView)findViewById(R.id.iv_type_icon);
        iv_userinfo_edit = (ImageView)findViewById(R.id.iv_userinfo_edit);
        tv_delete_user = (TextView)findViewById(R.id.tv_unbind_key);
        rvKey.setLayoutManager(new GridLayoutManager(this,4));

        Intent intent = getIntent();
        // The same extra key carries either an InventedUser or a FilterKey, and the instanceof
        // checks decide the mode.
        Parcelable parcelableExtra = intent.getParcelableExtra("mInventedUser");
        if (parcelableExtra instanceof InventedUser){
            mInventedUser = (InventedUser) parcelableExtra;
            virtualUserId = mInventedUser.getUserId();
            // Scans all attributes, so if several have the key name, the last one's value is
            // shown.
            for (int i = 0; i < mInventedUser.getAttrList().size(); i++) {
                if (mInventedUser.getAttrList().get(i).getAttrKey().equals("name")) {
                    userName = mInventedUser.getAttrList().get(i).getAttrValue();
                }
            }
            tv_title.setText("用户详情");
        }else if (parcelableExtra instanceof FilterKey){
            tv_title.setText("钥匙详情");
            filterKey = (FilterKey) parcelableExtra;
            // The display name is a type label followed by the lock user id; for example, type 2
            // with id 5 gives the password label followed by 5. Any type other than 1 or 2 is
            // labelled as a card.
            if (filterKey.getLockUserType()==1){
                userName="指纹"+filterKey.getLockUserId();
            }else if(filterKey.getLockUserType()==2) {
                userName="密码"+filterKey.getLockUserId();
            }else {
                userName="感应卡"+filterKey.getLockUserId();
            }
        }
        tv_userinfo_name.setText(userName);
        mAdapter = new UserInfoKeyAdapter(this);
        rvKey.setAdapter(mAdapter);
        // The lists are created before loading because filter and getBoundKeyList write into them.
        filterKeyList = new ArrayList<>();
        dataFingerprint = new ArrayList<>();
        dataCard = new ArrayList<>();
        dataPs = new ArrayList<>();
        initUi();
        // A user's keys come from the server asynchronously; a lone key is filed at once and shown
        // without a request.
        if (mInventedUser!=null){
            getBoundKeyList();
        }else {
            filter(filterKey);
            refreshData();
        }
    }


    private void initUi() {
        // Account type 0 hides the time-period row and the rename icon; any other type shows both.
        if (LorrevelApplication.getInstance().getAccountType()==0){
            cl_day.setVisibility(View.GONE);
            iv_userinfo_edit.setVisibility(View.GONE);
        }else {
            cl_day.setVisibility(View.VISIBLE);
            iv_userinfo_edit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        tv_delete_user.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        iv_fingerprint.setOnClickListener(this);
        iv_ps.setOnClickListener(this);
        iv_card.setOnClickListener(this);
        tv_delete_key.setOnClickListener(this);
        // The adapter reports only the add tile here; it opens BindKeyActivity for the current
        // tab's type and reloads in onActivityResult when RESULT_OK comes back.
        mAdapter.setListener(new ItemOnClickListener() {
            @Override
            public void onClick(View view, Object item, int position) {
                switch (view.getId()){
                    case R.id.iv_add_key:
                        // In lone-key mode isKey shows a not-bound prompt and stops the add.
                        if (isKey()) return;
                        Intent intent = new Intent(UserInfoActivity.this, BindKeyActivity.class);
                        if (virtualUserId!=null){
                            intent.putExtra("virtualUserId",virtualUserId);
                        }
                        if (mInventedUser!=null){
                            intent.putExtra("user",mInventedUser);
                        }
                        Log.d(TAG, "onClick: "+listType);
                        intent.putExtra("keyType",listType);
                        startActivityForResult(intent,REQUEST_CODE_ADD);
                        break;
                }
            }
        });

        iv_userinfo_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyNameDialog();
            }
        });
        tvDayparting.setOnClickListener(this);
        clBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 根视图与内容高度差较大时视为软键盘弹出
                int height = clBg.getRootView().getHeight() - clBg.getHeight();
                if (height > 300) {
                    isShow = true;
                } else {
                   isShow = false;
                }
            }
        });
    }

    /**
     * Files a key into the list for its type, 1 fingerprint and 2 password, with every other type
     * going to the card list, and also into filterKeyList.
     */
    private void filter(FilterKey filterKey) {
        if (filterKey.getLockUserType() == 1) {
            dataFingerprint.add(filterKey);
        } else if (filterKey.getLockUserType() == 2) {
            dataPs.add(filterKey);
        } else {
            dataCard.add(filterKey);
        }
        filterKeyList.add(filterKey);
    }
    /**
     * The selection is cleared first because the index refers to the list being replaced. The
     * chosen tab gets its highlighted icon and background, and the adapter is given that tab's
     * list object.
     */
    private void switchData() {
        mAdapter.setSelectIndex(-1);
        Log.d(TAG, "switchData: "+listType);
        switch (listType) {
            case 1:
                iv_fingerprint.setImageResource(R.drawable.user_management_fingerprint2);
                iv_card.setImageResource(R.drawable.user_management_card);
                iv_ps.setImageResource(R.drawable.user_management_password);
                mAdapter.setmData(dataFingerprint);
                rvKey.setBackground(getResources().getDrawable(R.drawable.user_management_user_bg1));
                break;
            case 2:
                iv_fingerprint.setImageResource(R.drawable.user_management_fingerprint);
                iv_card.setImageResource(R.drawable.user_management_card);
                iv_ps.setImageResource(R.drawable.user_management_password2);
                mAdapter.setmData(dataPs);
                rvKey.setBackground(getResources().getDrawable(R.drawable.user_management_user_bg2));
                break;
            case 3:
                iv_fingerprint.setImageResource(R.drawable.user_management_fingerprint);
                iv_card.setImageResource(R.drawable.user_management_card2);
                iv_ps.setImageResource(R.drawable.user_management_password);
                mAdapter.setmData(dataCard);
                rvKey.setBackground(getResources().getDrawable(R.drawable.user_management_user_bg3));
                break;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_back:
                // Reports RESULT_OK on leaving, the same as the hardware back key in onKeyDown.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_fingerprint:
                listType = 1;
                switchData();
                break;
            case R.id.iv_ps:
                listType = 2;
                switchData();
                break;
            case R.id.iv_type_icon:
                listType = 3;
                switchData();
                break;
            case R.id.tv_unbind_key:
                // Unbinding needs a selected key and a bound user; deleting below needs only a
                // selected key.
                if (mAdapter.getSelectIndex() != -1) {
                    if (isKey()) return;
                    showTipsDialog(TIPS_UNBIND,0);
                } else {
                    Toast.showAlert(UserInfoActivity.this, "未选中钥匙");
                }
                break;
            case R.id.tv_delete_key:
                if (mAdapter.getSelectIndex() != -1) {
                    showTipsDialog(TIPS_DELETE,0);
                } else {
                    Toast.showAlert(UserInfoActivity.this, "未选中钥匙");
                }
                break;
            case R.id.tv_user_info_dayparting:
                daypartingSet();
                break;
        }
    }

    /**
     * Returns false in user mode. Otherwise it shows a prompt that the key is not bound and
     * returns true, so the caller returns without acting.
     */
    private boolean isKey() {
        if (mInventedUser!=null){
            return false;
        }
        IosDefaultDialog loginAlert = new IosDefaultDialog(this,1);
        loginAlert.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAlert.dismiss();
            }
        });
        loginAlert.setTitle("提示");
        loginAlert.setPrompt("该钥匙未绑定");
        loginAlert.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAlert.dismiss();
            }
        });


        loginAlert.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAlert.dismiss();
            }
        });
        loginAlert.show();
        return true;
    }

    //钥匙分时段设置
    private void daypartingSet() {
        if (mAdapter.getSelectIndex() != -1) {
            // Permission type 2 marks a manager key, and time periods cannot be set on it. The
            // selected key and its user are passed on.
            if (mAdapter.getmData().get(mAdapter.getSelectIndex()).getLockUserPermType() != 2) {
                Intent intent = new Intent(this, TimeFrameActivity.class);
                // The key object is read from the adapter's current list at the selected index.
                intent.putExtra("key", mAdapter.getmData().get(mAdapter.getSelectIndex()));
                intent.putExtra("user", mInventedUser);
                startActivityForResult(intent, REQUEST_CODE_SET_TIME);
            } else {
                Toast.showAlert(UserInfoActivity.this, "不能给管理钥匙设置分时段");
            }
        } else {
            Toast.showAlert(UserInfoActivity.this, "未选中钥匙");
        }

    }

    /**
     * Each successful response clears all four lists before refilling, so repeated loads after
     * add, bind or time changes do not duplicate keys.
     */
    private void getBoundKeyList() {
        UserManagerBiz.getBoundKeyList(virtualUserId, UserInfoActivity.this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                JSONArray data = (JSONArray) response.getData();
                filterKeyList.clear();
                dataFingerprint.clear();
                dataPs.clear();
                dataCard.clear();
                // An element that fails to parse is logged and skipped, and the rest still load.
                for (int i = 0; i < data.length(); i++) {
                    try {
                        UserInfoKeyBean keyBean = JSON.parseObject(data.getString(i), UserInfoKeyBean.class);
                        FilterKey filterKey = new FilterKey(keyBean.getIotId(), keyBean.getLockUserId(), keyBean.getLockUserType(), keyBean.getLockUserPermType());
                        filter(filterKey);
                    } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Nothing is refreshed when the request fails, so the lists keep their last
                // contents.
                refreshData();
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });

    }

    /**
     * Posted to the UI thread because it is called from network callbacks as well as from
     * initSubView.
     */
    private void refreshData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "第几次进入"+firstEnter);
                // On first entry it opens the first non-empty tab in order: fingerprint, then
                // password, then card. For example, 0 fingerprints and 2 passwords select tab 2,
                // and 0 of both selects card even if there are no cards.
                if (firstEnter == 1){
                    if (dataFingerprint.size() == 0 && dataPs.size() == 0) {
                        listType = 3;
                    } else if (dataFingerprint.size() == 0 && dataPs.size() != 0) {
                        listType = 2;
                    } else {
                        listType = 1;
                    }
                }

                if(mInventedUser!=null){
                    // In user mode every reload resends the name and key-type flags so the stored
                    // user matches the keys just loaded.
                    updateUser(2);
                }
                switchData();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the lists as they were.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_ADD:
                    firstEnter++;
                    getBoundKeyList();

                    break;
                case REQUEST_CODE_SET_TIME:
                    firstEnter++;
                    // In user mode the bound list is fetched again. A lone key is updated in place
                    // to permission type 4 and redrawn without a request.
                    if (filterKey == null) {
                        getBoundKeyList();
                    } else {
                        filterKey.setLockUserPermType(4);
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }

    }

    //更新用户
    private void updateUser(int type) {
        // Builds the attributes sent for the user: the current userName, and the QQ attribute as
        // three flags in the order fingerprint, password, card.
        List<InventedUserAttr> attrList = new ArrayList<>();
        InventedUserAttr inventedUserAttr = new InventedUserAttr();
        inventedUserAttr.setAttrKey("name");
        inventedUserAttr.setAttrValue(userName);

        attrList.add(inventedUserAttr);

        // Each flag is 1 when its list has at least one key. For example, 2 fingerprints, 0 cards
        // and 1 password give 110.
        String flag1 = dataFingerprint.size() > 0 ? "1" : "0";
        String flag2 = dataCard.size() > 0 ? "1" : "0";
        String flag3 = dataPs.size() > 0 ? "1" : "0";
        inventedUserAttr = new InventedUserAttr();
        inventedUserAttr.setAttrKey("QQ");
        inventedUserAttr.setAttrValue(flag1+flag3+flag2);
        Log.d(TAG, "updateUser: "+flag1+flag3+flag2);
        attrList.add(inventedUserAttr);
        UserManagerBiz.updateUserInfo(virtualUserId, type, attrList, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                // On code 200 the label shows the new name. On any other code userName is reset
                // from the label, dropping the rename that was just tried.
                if(response.getCode() == 200){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_userinfo_name.setText(userName);
                        }
                    });
                }else {
                    userName = tv_userinfo_name.getText().toString();
                }

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }

    //创建用户
    private void createUser() {
        List<InventedUserAttr> attrList = new ArrayList<>();
        InventedUserAttr inventedUserAttr = new InventedUserAttr();
        inventedUserAttr.setAttrValue(userName);
        inventedUserAttr.setAttrKey("name");
        attrList.add(inventedUserAttr);
        inventedUserAttr = new InventedUserAttr();
        inventedUserAttr.setAttrValue("");
        inventedUserAttr.setAttrKey("displayName");
        attrList.add(inventedUserAttr);
        inventedUserAttr = new InventedUserAttr();
        // Uses the same flag order as updateUser, so type 2 gives 010. A type outside 1 to 3 sends
        // the QQ attribute with no value set.
        switch (filterKey.getLockUserType()){
            case 1:
                inventedUserAttr.setAttrValue("100");
                break;
            case 2:
                inventedUserAttr.setAttrValue("010");
                break;
            case 3:
                inventedUserAttr.setAttrValue("001");
                break;
        }
        inventedUserAttr.setAttrKey("QQ");
        attrList.add(inventedUserAttr);

        inventedUserAttr = new InventedUserAttr();
        inventedUserAttr.setAttrValue(String.valueOf(System.currentTimeMillis()));
        inventedUserAttr.setAttrKey("birthday");
        attrList.add(inventedUserAttr);

        UserManagerBiz.createUser(attrList, UserInfoActivity.this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.v("cjh","createUser->ALiHttpSuccess" + response.getData().toString());

                InventedUser inventedUser = JSON.parseObject(response.getData().toString(), InventedUser.class);
                // From here the screen is in user mode, so later adds, unbinds and renames go
                // through the user path.
                mInventedUser = inventedUser;
                virtualUserId = mInventedUser.getUserId();
                for (int i = 0; i < inventedUser.getAttrList().size(); i++) {
                    if (inventedUser.getAttrList().get(i).getAttrKey().equals("name")) {
                        userName = inventedUser.getAttrList().get(i).getAttrValue();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_userinfo_name.setText(userName);
                            }
                        });

                    }
                }

                // The key is bound to the user the server just returned, using its id.
                bind(inventedUser,filterKey);
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
            }
        });

    }

    private void bind(InventedUser inventedUser, FilterKey filterKey) {
        // The device is identified by the iot id loaded from SharepUtils. A 200 response triggers
        // getBoundKeyList, which refills the lists and, since mInventedUser is now set, also calls
        // updateUser.
        UserManagerBiz.bindKey(inventedUser.getUserId(), filterKey.getLockUserId(), filterKey.getLockUserType(), filterKey.getLockUserPermType(), SharepUtils.getInstance().loadIotId(), UserInfoActivity.this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                if(response.getCode() == 200){
                    getBoundKeyList();
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Log.d(TAG, "ALiHttpFailed: " + e.getMessage());
            }
        });
    }

    private void deleteKey(FilterKey filterKey) {
        // A key with permission type 2 is a manager key; instead of a request, an information
        // dialog with style 1 is shown.
        if (filterKey.getLockUserPermType() == 2) {
            showTipsDialog(TIPS_MANAGER,1);

        } else {
            LockBiz.deleteKey(filterKey.getLockUserId(), filterKey.getLockUserType(), UserInfoActivity.this, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                    clickAble = false;
                    // Removes the key locally only after the server call succeeds; on failure the
                    // list is left unchanged.
                    deletAndunbindData(filterKey);

                }

                @Override
                public void ALiHttpFailed(IoTRequest request, Exception e) {
                    clickAble = false;
                }
            });
        }
    }

    private boolean clickAble = false;

    //解绑钥匙
    private void unBind(FilterKey filterKey, int pos) {
        // Unbinds the key from virtualUserId on the device from SharepUtils; pos is only logged.
        // The local removal happens only on code 200.
        UserManagerBiz.unBindKey(virtualUserId, filterKey.getLockUserId(), filterKey.getLockUserType(), SharepUtils.getInstance().loadIotId(), UserInfoActivity.this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "onResponse: "+pos);
                clickAble = false;
                if (response.getCode() == 200) {
                    deletAndunbindData(filterKey);
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                clickAble = false;
            }
        });

    }

    //调用删除或者解绑接口之后更新数据
    private void deletAndunbindData(FilterKey filterKey) {
        // The key came from the adapter, which shows the current tab's list, so it is removed from
        // the list that matches listType, and the same instance is removed from filterKeyList.
        switch (listType) {
            case 1:
                dataFingerprint.remove(filterKey);
                break;
            case 2:
                dataPs.remove(filterKey);
                break;
            case 3:
                dataCard.remove(filterKey);
                break;
        }
        filterKeyList.remove(filterKey);
        // The selection is cleared because the index no longer points to the removed key.
        mAdapter.setSelectIndex(-1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: "+mAdapter.getItemCount());
                mAdapter.notifyDataSetChanged();
            }
        });
        // After a change in user mode the QQ flags are resent; for example, removing the last
        // fingerprint turns 110 into 010.
        if (mInventedUser != null) {
            updateUser(2);
        }
    }

    private void showModifyNameDialog(){
        IosDefaultDialog modifyNameDialog = new IosDefaultDialog(this,2);
        modifyNameDialog.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyNameDialog.dismiss();
            }
        });
        modifyNameDialog.setTitle("修改昵称");

        modifyNameDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only names accepted by isNickname3 are stored and sent. Otherwise the dialog
                // stays open and the allowed-characters message is shown.
                if(TextValidateUtils.isNickname3(modifyNameDialog.editText.getText().toString())){
                    userName = modifyNameDialog.editText.getText().toString();
                    // In user mode the name is updated. For a lone key a new user is created and
                    // the key is bound to it.
                    if (mInventedUser!=null){
                        updateUser(2);
                    }else {
                        createUser();
                    }

                    modifyNameDialog.dismiss();
                }else{
                    android.widget.Toast.makeText(UserInfoActivity.this, "昵称只能包含汉字、数字、英文及下划线", android.widget.Toast.LENGTH_LONG).show();
                }
            }
        });
        modifyNameDialog.show();
        // The field is filled with the current name and the cursor is placed at its end.
        modifyNameDialog.editText.setText(userName);
        modifyNameDialog.editText.setSelection(userName.length());
        modifyNameDialog.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the field is emptied, a hint asking for a user name is shown.
                if(s.toString().isEmpty()){
                    modifyNameDialog.editText.setHint("请输入用户名");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * type selects the prompt text and what confirm does. Confirm deletes or unbinds the adapter's
     * selected key, and TIPS_MANAGER only closes the dialog. dialogStyle is passed to
     * IosDefaultDialog.
     */
    private void showTipsDialog(int type,int dialogStyle) {
        IosDefaultDialog tipsDialog = new IosDefaultDialog(this, dialogStyle);
        tipsDialog.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });
        tipsDialog.setTitle("提示");

        switch (type) {
            case TIPS_UNBIND:
                tipsDialog.setPrompt("是否确认解绑此钥匙？");
                break;
            case TIPS_DELETE:
                tipsDialog.setPrompt("是否确认删除此钥匙？");
                break;
            case TIPS_MANAGER:
                tipsDialog.setPrompt("不能删除管理员钥匙");
                break;
        }


        tipsDialog.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });


        tipsDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (type) {
                    case TIPS_DELETE:
                        // The key is read again at confirm time from the list the adapter is
                        // showing then.
                        FilterKey filterKey = mAdapter.getmData().get(mAdapter.getSelectIndex());
                        deleteKey(filterKey);
                        break;
                    case TIPS_UNBIND:
                        filterKey = mAdapter.getmData().get(mAdapter.getSelectIndex());
                        unBind(filterKey, mAdapter.getSelectIndex());
                        break;
                }
                tipsDialog.dismiss();
            }
        });
        tipsDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK and finishes, like the back arrow. The method returns true for every
        // key code, so each key event is marked as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return true;
    }
}
