/*
 * Collects a new user's name, avatar and one key, checks them, then has the presenter create the
 * user and bind the key in sequence. Saving runs createUser; createSuccess passes the new user id
 * on to bindKey; bindSuccess returns the user and the chosen key to the caller with RESULT_OK.
 * filterKey is the shared state: set by a popup item click, checked on save and used when binding.
 * The key popup is shown under the bind row and waits for the soft keyboard to close first.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.NewUserHeadAdapter;
import com.lorrevel.zigbeelock.base.BaseMvpActivity;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.contract.IContract;
import com.lorrevel.zigbeelock.contract.NewUserContract;
import com.lorrevel.zigbeelock.dialogs.BindKeyPopWindow;
import com.lorrevel.zigbeelock.utils.MyTextWatcher;

import java.util.List;

public class NewUserActivity extends BaseMvpActivity<NewUserContract.Presenter> implements NewUserContract.NewUserView {
    private static final String TAG = "NewUserActivity";
    TextView tvSave,tv_key_name;
    EditText etName;
    RecyclerView rvHead;
    NewUserHeadAdapter mAdapter;
    String userName;
    ConstraintLayout cl_bind_key;
    BindKeyPopWindow popupWindow;
    FilterKey filterKey;
    private List<String> avatarList;

    private List<InventedUser> userList;
    private List<FilterKey> filterKeys;

    @Override
    protected IContract.IPresenter initPresenter() {
        return new NewUserContract.Presenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvSave = (TextView)findViewById(R.id.tv_save);
        etName = (EditText)findViewById(R.id.et_name);
        cl_bind_key = (ConstraintLayout) findViewById(R.id.cl_bind_key);
        rvHead = (RecyclerView)findViewById(R.id.rv_head_portrait);
        tv_key_name = (TextView) findViewById(R.id.tv_key_name);
        mAdapter = new NewUserHeadAdapter(this);

        rvHead.setLayoutManager(new GridLayoutManager(this,5));
        rvHead.setAdapter(mAdapter);
        etName.addTextChangedListener(new MyTextWatcher(etName,10));


    }

    @Override
    protected void initVariable() {
        setTitle(getString(R.string.create_user));
        setBack();
        // Both lists come from the starting intent; a missing "userList" skips the duplicate-name
        // check.
        userList = getIntent().getParcelableArrayListExtra("userList");
        filterKeys = getIntent().getParcelableArrayListExtra("keyList");
        popupWindow = new BindKeyPopWindow(this);
        popupWindow.setFilterKeys(filterKeys);
        // A null background plus outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    public void setListener() {
        tvSave.setOnClickListener(view -> {
                userName = etName.getText().toString();
                // Names are compared exactly as typed, without trimming or case folding, so "Tom "
                // does not match an existing "Tom".
                if (!userName.equals("")){
                    if (userList != null){
                        for (int i = 0; i < userList.size(); i++) {
                            for (int j = 0; j < userList.get(i).getAttrList().size(); j++) {
                                if (userList.get(i).getAttrList().get(j).getAttrKey().equals("name") &&userList.get(i).getAttrList().get(j).getAttrValue().equals(userName)){
                                    Toast.makeText(this,getString(R.string.username_already_exists),Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                    }
                    // A user is only created once a key has been picked, because creation is
                    // always followed by binding that key.
                    if (filterKey == null){
                        Toast.makeText(this,getResources().getString(R.string.new_user_no_select_key),Toast.LENGTH_SHORT).show();
                    }else{
                        //创建用户并绑定key
                        mPresenter.createUser(userName,mAdapter.getAvatar());
                    }
                }else {
                    Toast.makeText(this,getResources().getString(R.string.add_user),Toast.LENGTH_SHORT).show();
                }

        });
        cl_bind_key.setOnClickListener(view -> {
            popupWindow.setFocusable(true);
            if (popupWindow.isShowing()){
                popupWindow.dismiss();
            }else{
                Log.d(TAG, "setListener: "+this.isInputMethodShowing());
                if (this.isInputMethodShowing()){
                    hideInputMethod();
                    // When the keyboard is open it is hidden first and the popup shown 500 ms
                    // later, so the window has resized before the anchor width is read and the
                    // popup placed.
                    new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      // More than three keys caps the popup height to the
                                                      // avatar grid's height; the popup always matches the
                                                      // bind row's width and drops 4 px below it.
                                                      if (popupWindow.getFilterKeys().size()>3){
                                                          popupWindow.setHeight(rvHead.getHeight());
                                                      }
                                                      popupWindow.setWidth(cl_bind_key.getWidth());
                                                      popupWindow.showAsDropDown(cl_bind_key,0,4);

                                                  }
                                              },
                            500);

                }else{
                    if (popupWindow.getFilterKeys().size()>3){
                        popupWindow.setHeight(rvHead.getHeight());
                    }
                    popupWindow.setWidth(cl_bind_key.getWidth());
                    Log.d(TAG, "setListener: "+popupWindow.getContentView().getHeight());
                    popupWindow.showAsDropDown(cl_bind_key,0,4);
                    Log.d(TAG, "setListener: "+popupWindow.getContentView().getHeight());
                }
            }
        });
        // The picked item is cast to FilterKey and stored for save and bind, and its label is
        // shown in the row.
        popupWindow.setItemOnClickListener((view, keyString,position) -> {
            popupWindow.dismiss();
            filterKey = (FilterKey)keyString;
            tv_key_name.setText(popupWindow.getItemContent(position));
        });


    }

    public void hideInputMethod() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Keyboard height is the decor height minus the visible frame's bottom minus the soft button
     * bar; with decor 2340, frame bottom 1500 and bar 0 it is 840, above 300, so the keyboard
     * counts as shown.
     */
    private boolean isInputMethodShowing() {
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        /*
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
         */
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //计算软键盘的高度
        int keyboardHeight = screenHeight  - r.bottom- getSoftButtonsBarHeight();
        if (keyboardHeight > 300){
            return true;
        }else{
            return false;
        }
    }

    @TargetApi(17)
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void createSuccess(InventedUser user) {
        mPresenter.bindKey(user.getUserId(),filterKey);
    }

    @Override
    public void bindSuccess() {
        // The caller receives the presenter's user and the bound key as the "user" and "key"
        // extras.
        Intent intent = new Intent();
        intent.putExtra("user",mPresenter.getInventedUser());
        intent.putExtra("key",filterKey);

        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_new_user;
    }
}
