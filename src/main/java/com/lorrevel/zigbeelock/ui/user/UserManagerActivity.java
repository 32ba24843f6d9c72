/*
 * Shows the users of a lock in a horizontal list and, below them, the keys for the selected user,
 * and lets an account with enough rights add users, add keys, and bind, unbind or delete keys.
 * Startup shows a loading dialog and asks the presenter for users; refreshUserList sorts them by
 * time, picks a user again by id through selectUser, and asks for that user's bound keys. Lock
 * messages arrive as broadcasts whose JSON "identifier" is KeyList, KeyDeletedNotification or
 * KeyAddedNotification: key pages build up in keyList until the reported total is reached, while
 * delete and add notices reload users and keys. Results from the add-user, user-settings and
 * lock-settings screens update the lists in place, and editIndex remembers which key row a bind or
 * unbind result applies to.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.KeyAdapter;
import com.lorrevel.zigbeelock.adapter.UserAdapter;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.base.BaseMvpActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamDeleteKeyBean;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamKeyListBean;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.KeyInfo;
import com.lorrevel.zigbeelock.contract.IContract;
import com.lorrevel.zigbeelock.contract.UserManagerContract;
import com.lorrevel.zigbeelock.dialogs.AddkeyPopWindwo;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.lorrevel.zigbeelock.ui.lockSet.SettingActivity;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.views.CenterLayoutManager;
import com.lorrevel.zigbeelock.views.UserDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * MVP screen whose presenter comes from initPresenter; the public view callbacks below are the
 * ones declared by UserManagerContract.UserManagerView.
 */
public class UserManagerActivity extends BaseMvpActivity<UserManagerContract.Presenter>
        implements UserManagerContract.UserManagerView {
    RecyclerView rvKey;
    RecyclerView rvUser;
    TextView tvUserName;
    ImageView ivHead;
    ImageView ivNewUser;
    TextView tv_user_null;
    ImageView ivBack;
    TextView tv_action_title;
    ImageView iv_action_right;
    ConstraintLayout clAddKey;
    ImageView iv_icon_add;
    ImageView iv_ps;
    ImageView iv_zhiwen;
    ImageView iv_card;
    SmartRefreshLayout refreshLayout;
    ImageView iv_user_cover;

    private static final String TAG = "UserManagerActivity";

    /**
     * Request codes tell onActivityResult which child screen returned; each has its own case
     * there.
     */
    private static final int REUQESST_CODE_ADD_USER = 0x240;
    private static final int REQUEST_CODE_USER_SET = 0x30;
    private static final int REQUEST_CODE_LOCK_SET = 0x11f;
    /* 门锁设备列表*/
    List<CommDevInfo> lockDevInfos;
    KeyAdapter keyAdapter;
    CenterLayoutManager centerLayoutManager;
    AddkeyPopWindwo addKeyPopWindow;
    /**
     * False only when the "lockinfos" extra holds exactly two devices; any other non-null count
     * makes it true. It is pushed into keyAdapter and returned by isWifiLock().
     */
    private boolean isWifiLock;
    /**
     * Read once in initVariable; used for key-list requests on refresh and new intents, and stored
     * in every FilterKey built from a KeyList page.
     */
    private String mIotId;
    /**
     * Keys from KeyList broadcasts are added here page by page; only clearKeyList empties it, so
     * its size is a running total across pages.
     */
    List<FilterKey> keyList = new ArrayList<>();
    private List<KeyInfo> keyInfos;

    List<InventedUser> userList;
    /**
     * Remembered before each reload so refreshUserList can select the same user again by userId;
     * set to null when the user list comes back empty.
     */
    private InventedUser selectUser;
    UserAdapter userAdapter; //用户列表控件适配器
    /**
     * Stays -1 when no lock info was passed; 0 makes the add-key and new-user clicks show the
     * permission toast instead of acting.
     */
    private int accountType = -1;
    @Override
    protected IContract.IPresenter initPresenter() {
        return new UserManagerContract.Presenter();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("时间", "onPause: "+System.currentTimeMillis());
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        rvKey = (RecyclerView) findViewById(R.id.rv_key);
        rvUser = (RecyclerView) findViewById(R.id.rv_user);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        ivNewUser = (ImageView) findViewById(R.id.iv_new_user);
        tv_user_null = (TextView) findViewById(R.id.tv_user_null);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        iv_action_right = (ImageView) findViewById(R.id.iv_action_right);
        clAddKey = (ConstraintLayout) findViewById(R.id.cl_user_add_key);
        iv_icon_add = (ImageView) findViewById(R.id.iv_icon_add);
        iv_ps = (ImageView) findViewById(R.id.iv_ps);
        iv_zhiwen = (ImageView) findViewById(R.id.iv_zhiwen);
        iv_card = (ImageView) findViewById(R.id.iv_card);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        iv_user_cover = (ImageView) findViewById(R.id.iv_user_cover);
        // The cancel callback is empty, so cancelling the dialog changes no state here.
        progressLoadingDialog = ProgressLoadingDialog.show(this, getString(R.string.loading), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        setBack();
    }

    @Override
    protected void initVariable() {
        addKeyPopWindow = new AddkeyPopWindwo(this);
        addKeyPopWindow.setOutsideTouchable(true);
        addKeyPopWindow.setBackgroundDrawable(null);
        addKeyPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        userAdapter = new UserAdapter(this);
        rvUser.addItemDecoration(new UserDecoration());
        centerLayoutManager = new CenterLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        rvUser.setLayoutManager(centerLayoutManager);
        rvUser.setAdapter(userAdapter);

        keyAdapter = new KeyAdapter(this);
        rvKey.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        rvKey.setAdapter(keyAdapter);

        mIotId = SharepUtils.getInstance().loadIotId();

        tv_action_title.setText(getResources().getString(R.string.user_manager));
        iv_action_right.setImageDrawable(getResources().getDrawable(R.drawable.home_host_icon_set));
        iv_action_right.setVisibility(View.VISIBLE);

        // When the extra is missing, accountType stays -1 and isWifiLock stays false. Example: two
        // devices keep the add-key row visible (zigbee); one device hides it and sets the wifi
        // flag.
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("lockinfos");
        if (lockDevInfos != null) {
            // The owner flag is taken from the first device entry only.
            accountType = lockDevInfos.get(0).getOwned();
            /* 判断是wifi锁还是zigbee锁*/
            if (lockDevInfos.size() == 2) {
                isWifiLock = false;
            } else {
                clAddKey.setVisibility(View.GONE);
                isWifiLock = true;
            }
        }
        // Runs even when no lock info was passed, so the adapter always gets the current flag and
        // account type.
        keyAdapter.setWifiLock(isWifiLock);
        keyAdapter.setAccountType(accountType);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is parsed once as a generic object to read "identifier", then again into
            // the matching bean; an identifier that matches no case does nothing.
            JSONObject output = JSON.parseObject(intent.getStringExtra("data"));
            String identifier = output.getString("identifier");
            switch (identifier) {
                case "KeyList":
                    DownStreamKeyListBean downStreamKeyListBean = JSON.parseObject(intent.getStringExtra("data"),DownStreamKeyListBean.class);
                    keyInfos = JSON.parseArray(downStreamKeyListBean.getValue().getKeyInfo(), KeyInfo.class);
                    // Each page is appended to keyList, not swapped in for it.
                    for (int i = 0; i < keyInfos.size(); i++) {
                        keyList.add(new FilterKey(mIotId, keyInfos.get(i).getKeyID(),
                                keyInfos.get(i).getLockType(), keyInfos.get(i).getUserLimit()));
                    }
                    // Filtering waits until the running total matches the lock's reported total.
                    // Example: total 5, first page 3 keys gives 3 != 5 and waits; second page 2
                    // keys gives 5, and the whole list goes to the presenter.
                    if (keyList.size() == downStreamKeyListBean.getValue().getTotal()) {
                        mPresenter.filterKeyList(keyList);
                    }
                    break;
                case "KeyDeletedNotification":
                    DownStreamDeleteKeyBean downStreamDeleteKeyBean = JSON.parseObject(intent.getStringExtra("data"),DownStreamDeleteKeyBean.class);
                    // Status 1 and 5 show a toast, and 0, 6 and 7 reload users and keys. Cases 0
                    // and 7 return, so they skip the dismissal below and the dialog stays up; 6
                    // and any unlisted status reach it.
                    switch (downStreamDeleteKeyBean.getValue().getStatus()) {
                        case 1:
                            Toast.makeText(getBaseContext(), getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
                            break;
                        case 0:
                            // Selection is captured before the reload so refreshUserList can
                            // restore it.
                            selectUser = userAdapter.getUser();
                            if (!progressLoadingDialog.isShowing()) {
                                progressLoadingDialog.show();
                            }
                            mPresenter.getInventedUser();
                            mPresenter.getAllKeyList(SharepUtils.getInstance().loadIotId());
                            return;
                        case 5:
                            Toast.makeText(getBaseContext(), getString(R.string.delete_time_out), Toast.LENGTH_LONG).show();
                            break;
                        case 6:
                            selectUser = userAdapter.getUser();
                            if (!progressLoadingDialog.isShowing()) {
                                progressLoadingDialog.show();
                            }
                            mPresenter.getInventedUser();
                            mPresenter.getAllKeyList(SharepUtils.getInstance().loadIotId());
                            break;
                        case 7:
                            if (!progressLoadingDialog.isShowing()) {
                                progressLoadingDialog.show();
                            }
                            selectUser = userAdapter.getUser();
                            mPresenter.getInventedUser();
                            mPresenter.getAllKeyList(SharepUtils.getInstance().loadIotId());
                            Toast.makeText(getBaseContext(), getString(R.string.delete_admin_tip), Toast.LENGTH_LONG).show();
                            return;
                    }
                    if(progressLoadingDialog != null){
                        progressLoadingDialog.dismiss();
                    }
                    break;
                case "KeyAddedNotification":
                    // Index 0 is the fallback; refreshUserList still picks selectUser again by id
                    // if that user is in the new list.
                    userAdapter.setSelectIndex(0);
                    mPresenter.getInventedUser();
                    mPresenter.getAllKeyList(SharepUtils.getInstance().loadIotId());
                    break;
            }
        }
    };

    @Override
    protected void setListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("KeyList");
        intentFilter.addAction("KeyDeletedNotification");
        intentFilter.addAction("KeyAddedNotification");
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,intentFilter);
        }

        // The pop-up opens only for account types other than 0.
        clAddKey.setOnClickListener((View v) -> {
            if(accountType == 0){
                ToastUtils.showLong(getString(R.string.permission_tips));
                return;
            }
            showPopWindow(v);

        });
        ivNewUser.setOnClickListener((View v) -> {
            if(accountType == 0){
                ToastUtils.showLong(getString(R.string.permission_tips));
                return ;
            }
            // Adding a user is refused at 100 users or more, or when the key list is empty,
            // because the new-user screen is given the current keys to choose from.
            if (userAdapter.getItemCount() >= 100) {
                ToastUtils.showLong(getString(R.string.user_manager_new_user_full));
                return;
            }
            if (keyAdapter.getmData().size() <= 0) {
                ToastUtils.showLong(getString(R.string.user_manager_new_user_noting_key));
                return;
            }
            Intent intent = new Intent(this, NewUserActivity.class);
            intent.putParcelableArrayListExtra("keyList", (ArrayList<? extends Parcelable>)
                    keyAdapter.getmData());
            intent.putParcelableArrayListExtra("userList", (ArrayList<? extends Parcelable>) userList);
            startActivityForResult(intent, REUQESST_CODE_ADD_USER);
        });
        // Clicks are ignored during pull-to-refresh. Otherwise any expanded key row collapses, the
        // tapped user becomes selected and centred, and that user's bound keys are requested.
        userAdapter.setItemOnClickListener((view, info, position) -> {
            if(refreshLayout.getState() == RefreshState.Refreshing){
                return;
            }
            keyAdapter.collTargView();
            userAdapter.setSelectIndex(position);
            selectUser = userAdapter.getUser();
            tvUserName.setText(userAdapter.getName());
            centerLayoutManager.smoothScrollToPosition(rvUser, new RecyclerView.State(),
                    position);
            mPresenter.getBoundKeyList(userAdapter.getUser().getUserId());
        });

        // editIndex is stored before the refresh check, so even an ignored click updates it;
        // unBindSuccess and bindSuccess later use it as the row to move.
        keyAdapter.setItemOnClickListener((view, data, index, isBind) -> {
            editIndex = index;
            if(refreshLayout.getState() == RefreshState.Refreshing){
                return;
            }
            switch (view.getId()) {
                case R.id.cl_user_manager_time_frame:
                    Intent intent = new Intent(UserManagerActivity.this, TimeFrameActivity.class);
                    intent.putExtra("key", (FilterKey) data);
                    // The user goes along only when the row index is below the number of bound
                    // keys, so those first rows are treated as the selected user's keys.
                    if (index < keyAdapter.getUserKeyList().size())
                        intent.putExtra("user", userAdapter.getUser());
                    startActivity(intent);
                    break;
                case R.id.cl_user_manager_bind:
                    // Unbinding the user's last key needs confirmation; with more than one bound
                    // key it goes straight to the presenter.
                    if (isBind) {
                        if (keyAdapter.getUserKeyList().size() == 1) {
                            showBindDialog(true, (FilterKey) data);
                        } else {
                            mPresenter.unBindKey(userAdapter.getUser().getUserId(),
                                    (FilterKey) data);
                        }
                    } else {
                        // With no users, binding opens the new-user screen instead of the bind
                        // dialog.
                        if (userList.size() == 0) {
                            Intent newUserIntent = new Intent(UserManagerActivity.this, NewUserActivity.class);
                            newUserIntent.putParcelableArrayListExtra("keyList", (ArrayList<? extends Parcelable>)
                                    keyAdapter.getmData());
                            startActivityForResult(newUserIntent, REUQESST_CODE_ADD_USER);
                        } else
                            showBindDialog(false, (FilterKey) data);
                    }
                    break;
                case R.id.cl_user_manager_delete:
                    showTipsDialog(DELETE_TIPS, (FilterKey) data);
                    break;
            }
        });

        ivBack.setOnClickListener((View view) -> {
            finish();
        });


        ivHead.setOnClickListener((View view) -> gotoUserSetActivity());
        tvUserName.setOnClickListener((View view) -> gotoUserSetActivity());

        // Settings gets the current lock infos; its result may replace lockDevInfos in
        // onActivityResult.
        iv_action_right.setOnClickListener((View view) -> {
            Log.e("时间", System.currentTimeMillis()+"");
            Intent intent = new Intent(UserManagerActivity.this, SettingActivity.class);
            intent.putExtra("lockinfos", (Serializable) lockDevInfos);
            startActivityForResult(intent, REQUEST_CODE_LOCK_SET);
        });

        // Only pull-to-refresh is used; load-more stays off, so onLoadMore does nothing.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Remember the selected user so the reloaded list keeps it.
                selectUser = userAdapter.getUser();
                mPresenter.getInventedUser();
                mPresenter.getAllKeyList(mIotId);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

            }
        });

        // The pop-up passes the chosen key type id to addKey and then closes.
        addKeyPopWindow.setListener(id -> {
            addKey(id);
            addKeyPopWindow.dismiss();
        });

        // On every dismissal the add icon turns back from 45 to 0 degrees, undoing the turn
        // started in showPopWindow.
        addKeyPopWindow.setOnDismissListener(() -> {
            RotateAnimation rotateAnimationUp = new RotateAnimation(45, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            addKeyPopWindow.dismiss();
            rotateAnimationUp.setDuration(300);
            rotateAnimationUp.setFillAfter(true);
            iv_icon_add.startAnimation(rotateAnimationUp);

        });
    }

    /**
     * Checks the account type held by the application, not the local accountType field, and does
     * nothing when there are no users to edit.
     */
    private void gotoUserSetActivity() {
        if (LorrevelApplication.getInstance().getAccountType() == 0)
            return;
        if (userList == null || userList.size() == 0)
            return;
        Intent intent = new Intent(this, UserSetActivity.class);
        intent.putExtra("user", userAdapter.getUser());
        intent.putParcelableArrayListExtra("userList", (ArrayList<? extends Parcelable>) userList);

        startActivityForResult(intent, REQUEST_CODE_USER_SET);
    }

    /**
     * A new intent reloads users and keys with the first user as fallback and scrolls to the
     * current index; refreshUserList may still select selectUser if it is set.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        progressLoadingDialog.show();
        userAdapter.setSelectIndex(0);
        mPresenter.getInventedUser();
        mPresenter.getAllKeyList(mIotId);
        centerLayoutManager.smoothScrollToPosition(rvUser, new RecyclerView.State(),
                userAdapter.getSelectIndex());
    }

    /**
     * The first load asks only for users; key requests follow from the later refresh, notification
     * and new-intent paths.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        progressLoadingDialog.show();
        mPresenter.getInventedUser();
    }

    /* 刷新钥匙列表*/
    @Override
    public void setKeyList(List<FilterKey> keyList) {
        // Any key result ends both the loading dialog and a running pull-to-refresh; for account
        // type 0 the adapter is then left unchanged.
        if(progressLoadingDialog != null&&progressLoadingDialog.isShowing()) {
            progressLoadingDialog.dismiss();
        }
        if(refreshLayout.getState() == RefreshState.Refreshing){
            refreshLayout.finishRefresh();
        }
        if (LorrevelApplication.getInstance().getAccountType() == 0) {
            return;
        }
        keyAdapter.setData(keyList);
    }

    /* 刷新用户列表*/
    @Override
    public void refreshUserList(List<InventedUser> userList) {
        // The list is sorted in place, and the same object is kept in userList and handed to the
        // adapter.
        this.userList = userList;
        new SortUtil().sortByTime(userList);
        userAdapter.setData(userList);
        if (userList.size() != 0) {
            iv_user_cover.setVisibility(View.VISIBLE);
            tv_user_null.setVisibility(View.GONE);
            //保持之前选中的用户
            if (selectUser != null) {
                // Matches by userId, not position, since sorting and additions move users.
                // Example: the remembered user now sorts to index 3, so index 3 is selected,
                // scrolled to when there are more than two users, and its bound keys are
                // requested.
                for (int i = 0; i < userList.size(); i++) {
                    if (userList.get(i).getUserId().equals(selectUser.getUserId())) {
                        userAdapter.setSelectIndex(i);
                        if (userList.size() > 2)
                            centerLayoutManager.smoothScrollToPosition(rvUser, new RecyclerView.State(),
                                    i);
                        mPresenter.getBoundKeyList(userList.get(userAdapter.getSelectIndex()).getUserId());
                        tvUserName.setText(userAdapter.getName());
                        return;
                    }
                }
            }
            // No remembered user, or no match: the first user becomes selected and is remembered.
            userAdapter.setSelectIndex(0);
            tvUserName.setText(userAdapter.getName());
            selectUser = userAdapter.getUser();
            mPresenter.getBoundKeyList(userList.get(userAdapter.getSelectIndex()).getUserId());
        } else {
            // An empty list clears the bound keys, shows the empty placeholder and the default
            // head image, and blanks the name.
            selectUser = null;
            keyAdapter.clearUserKey();
            tv_user_null.setVisibility(View.VISIBLE);
            iv_user_cover.setVisibility(View.GONE);
            ivHead.setImageResource(R.drawable.user_head);
            tvUserName.setText("");
        }
    }

    @Override
    public void clearKeyList() {
        // Called between key-list loads so the page total in the KeyList handler counts from zero
        // again.
        keyList.clear();
    }

    @Override
    public void setUserKeyList(List<FilterKey> list) {
        keyAdapter.setUserKeyList(list);
        // The first attribute with key "avatar" names a drawable resource used as the head image;
        // with no such attribute the previous image stays.
        for (int i = 0; i < userAdapter.getUser().getAttrList().size(); i++) {
            if (userAdapter.getUser().getAttrList().get(i).getAttrKey().equals("avatar")) {
                ivHead.setImageResource(getDrawableRes(this,
                        userAdapter.getUser().getAttrList().get(i).getAttrValue()));
                break;
            }
        }
    }

    @Override
    public void unBindSuccess(FilterKey filterKey) {
        // Moves the key at editIndex from the user's rows to the free keys; when the user has none
        // left, the user list reloads with index 0 as fallback.
        keyAdapter.removeUserKey(editIndex);
        keyAdapter.addKey(filterKey);
        if (keyAdapter.getUserKeyList().size() <= 0) {
            userAdapter.setSelectIndex(0);
            mPresenter.getInventedUser();
        }
    }

    @Override
    public void bindSuccess(FilterKey filterKey) {
        // The reverse of unBindSuccess: the key at editIndex leaves the free list and joins the
        // user's keys.
        keyAdapter.removeKey(editIndex);
        keyAdapter.addUserKey(filterKey);
    }

    @Override
    public boolean isWifiLock() {
        return isWifiLock;
    }

    private int getDrawableRes(Context context, String resName) {
        String pkgName = context.getPackageName();
        // Resolves a drawable by name at run time; Resources.getIdentifier returns 0 when no
        // resource has that name.
        return context.getResources().getIdentifier(resName, "drawable", pkgName);
    }

    /**
     * 弹出添加钥匙界面
     */
    private void addKey(int type) {
        // Opens the waiting screen with the chosen key type, a fixed userLimit of 1, the selected
        // user and the full user list; "position" is sent only when users exist.
        Intent intent = new Intent(this, AddKeyWaitingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userLimit", 1);
        intent.putExtra("user", userAdapter.getUser());
        if (userList.size() != 0)
            intent.putExtra("position", userAdapter.getSelectIndex());
        intent.putParcelableArrayListExtra("userList", (ArrayList<? extends Parcelable>) userList);
        startActivity(intent);
    }

    /**
     * Dialog kinds for showTipsDialog; CANCEL_LOCK_TIPS only informs, with no action on confirm.
     */
    private static final int DELETE_TIPS = 0;
    private static final int CANCEL_LOCK_TIPS = 2;
    int editIndex;
    /**
     * 删除钥匙   提示
     */
    private void showTipsDialog(int type, FilterKey data) {
        IosDefaultDialog dialog = new IosDefaultDialog(this, 3);
        switch (type) {
            case DELETE_TIPS:
                // The stronger last-key warning is used only when the adapter is in user-key mode
                // and the user has exactly one bound key.
                if (keyAdapter.isUserKey())
                    if (keyAdapter.getUserKeyList().size() == 1)
                        dialog.setPrompt(getResources().getString(R.string.key_delete_user_last_tips));
                    else
                        dialog.setPrompt(getResources().getString(R.string.key_delete_tips));
                else
                    dialog.setPrompt(getResources().getString(R.string.key_delete_tips));
                break;
            case CANCEL_LOCK_TIPS:
                dialog.setPrompt(getResources().getString(R.string.prohibit_tips));
                break;
        }
        // setCancerListener is the dialog's cancel-button hook; cancel only closes.
        dialog.setCancerListener((View view) -> {
            dialog.dismiss();
        });
        //确定按钮监听
        dialog.setConfirmListener((View view) -> {
            switch (type) {
                case DELETE_TIPS:
                    // Deleting shows the loading dialog first; a KeyDeletedNotification later
                    // reloads or dismisses it depending on its status.
                    progressLoadingDialog.show();
                    mPresenter.deleteKey(data);
                    break;
                case CANCEL_LOCK_TIPS:
                    break;
            }
            dialog.dismiss();
        });
        dialog.show();
        // Runs after show(), so the info dialog appears with only a confirm button, its cancel
        // button and divider hidden.
        if (type == CANCEL_LOCK_TIPS) {
            dialog.btCancel.setVisibility(View.GONE);
            dialog.viewLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setListener.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_USER_SET:
                if (data != null) {
                    // After user settings, the adapter entry and name are refreshed, and the head
                    // image follows the first "avatar" attribute.
                    InventedUser user = data.getParcelableExtra("user");
                    userAdapter.upDateUser(user);
                    tvUserName.setText(userAdapter.getName());
                    for (int i = 0; i < user.getAttrList().size(); i++) {
                        if (user.getAttrList().get(i).getAttrKey().equals("avatar")) {
                            ivHead.setImageResource(getDrawableRes(this,user.getAttrList().get(i).getAttrValue()));
                            return;
                        }
                    }
                }
                break;
            case REQUEST_CODE_LOCK_SET:
                if (data != null) {
                    // The lock-settings screen returns the list under "lockInfo", while this
                    // screen received it under "lockinfos".
                    lockDevInfos = (List<CommDevInfo>) data.getSerializableExtra("lockInfo");
                }
                break;
            case REUQESST_CODE_ADD_USER:
                // Only a confirmed add-user result counts. The new user is appended and
                // remembered, so refreshUserList re-sorts and selects it by id, and the key given
                // to that user leaves the free-key list.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        InventedUser user = data.getParcelableExtra("user");
                        userList.add(user);
                        selectUser = user;
                        refreshUserList(userList);

                        FilterKey key = data.getParcelableExtra("key");
                        keyAdapter.removeKey(key);
                        if (userList.size() > 2)
                            centerLayoutManager.smoothScrollToPosition(rvUser, new RecyclerView.State(),
                                    userAdapter.getSelectIndex());
                    }
                }
                break;
        }
    }

    /**
     * true asks to unbind and false to bind, both for the selected user; the presenter is called
     * only on confirm.
     */
    private void showBindDialog(boolean type, FilterKey data) {
        IosDefaultDialog dialog = new IosDefaultDialog(this, 3);
        dialog.setConfirmListener((View view) -> {
            if (type) {
                mPresenter.unBindKey(userAdapter.getUser().getUserId(), data);
            } else {
                mPresenter.bindKey(userAdapter.getUser().getUserId(), data);
            }
            dialog.dismiss();
        });
        dialog.setCancerListener((View view) -> dialog.dismiss());
        dialog.show();
        if (type) {
            String tips;
            // The prompt warns specially when the key being removed is the user's last one.
            if (keyAdapter.getUserKeyList().size() > 1)
                tips = getResources().getString(R.string.user_manager_unbind_tips);
            else
                tips = getResources().getString(R.string.user_manager_unbind_last_tips);
            dialog.tvPrompt.setText(tips);
        } else {
            // The user's name goes at the end of the bind prompt and is coloured by a span over
            // its last name-length characters. Example: "Bind to " plus "Tom" colours the range
            // length-3 to length.
            String tips = getResources().getString(R.string.user_manager_bind_tips) + userAdapter.getName();
            SpannableString spannableString = new SpannableString(tips);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ee5252")),
                    tips.length() - userAdapter.getName().length(), tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.tvPrompt.setText(spannableString);
        }

    }

    private boolean popwindowIsShowing;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch outside the add-key row clears popwindowIsShowing, so the next tap on the row
        // opens the pop-up again. The status bar height is subtracted from the touch y before
        // comparing it with the row's top and bottom.
        if (ev.getX() > clAddKey.getLeft() && ev.getX() < clAddKey.getRight()) {
            if (ev.getY() - getStatusBarHeight(this) > clAddKey.getTop() &&
                    ev.getY() - getStatusBarHeight(this) < clAddKey.getBottom()) {

            } else {
                popwindowIsShowing = false;
            }
        } else {
            popwindowIsShowing = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads the status_bar_height dimension id from an internal resource class by reflection, then
     * turns it into pixels; any exception leaves the result at 0.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;

        Object obj = null;

        java.lang.reflect.Field field = null;

        int x = 0, sbar = 0;

        try {

            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            x = Integer.parseInt(field.get(obj).toString());

            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {

            e1.printStackTrace();

        }

        return sbar;

    }

    /**
     * 展示    添加钥匙的popwindow
     */
    private void showPopWindow(View v) {
        // The flag toggles, so a second tap on the row with no touch elsewhere in between only
        // clears it and shows nothing.
        popwindowIsShowing = !popwindowIsShowing;
        if (popwindowIsShowing) {
            int location[] = new int[2];
            v.getLocationOnScreen(location);

            RotateAnimation rotateAnimUp = new RotateAnimation(0, 45,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // Places the pop-up so its bottom meets the row's top on screen. Example: row top at
            // 1500 px and content height 400 px put the pop-up at y 1100.
            int itemHeight = addKeyPopWindow.getContentView().getMeasuredHeight();
            addKeyPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0,
                    location[1] - itemHeight);
            rotateAnimUp.setDuration(300);
            rotateAnimUp.setFillAfter(true);
            iv_icon_add.startAnimation(rotateAnimUp);
        }
    }


    /**
     * Sorts users in place by their time string read as a long, oldest first; Long.valueOf throws
     * NumberFormatException for a time that is not a number.
     */
    public static class SortUtil {

        Comparator<InventedUser> comparatorByIndex = new Comparator<InventedUser>() {
            @Override
            public int compare(InventedUser o1, InventedUser o2) {
                return Long.compare(Long.valueOf(o1.getTime()), Long.valueOf(o2.getTime()));
            }
        };

        public void sortByTime(List<InventedUser> list){
            Collections.sort(list,comparatorByIndex);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_user_manager2;
    }
}
