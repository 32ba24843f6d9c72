/*
 * Shows the keys bound to one user passed in the "user" extra and lets that user's keys be added,
 * rebound or edited. getBoundKeyList is the single source of the list: it runs on start, on a new
 * intent, on a REQUEST_KEY result and on a "KeyDeletedNotification" broadcast, and each run
 * replaces keyList and refreshes the adapter. keyList is shared with the back handling, which asks
 * for confirmation before leaving when it is empty. The add panel clAdd is toggled by refreshAdd
 * and collapsed again by outside touches in dispatchTouchEvent or by addKey. Adding, opening
 * settings and showing the bind row all require account type 1.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.KeyAdapter;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.bean.UserInfoKeyBean;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class KeyManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "KeyManagerActivity";
    private List<FilterKey> keyList;
    KeyAdapter mAdapter;
    InventedUser inventedUser;
    String userHead;

    TextView tvAdd, tv_user_type, tv_user_name, tv_title, tv_belong;
    ImageView ivIcon, iv_set, iv_head, iv_back,iv_ps,iv_zhiwen,iv_card;
    ConstraintLayout clAdd, cl_icon, cl_null, cl_belong;

    RecyclerView rv_key;
    /**
     * Request codes that onActivityResult uses to tell a settings result (REQUEST_SET) from a
     * key-binding result (REQUEST_KEY).
     */
    private static final int REQUEST_KEY = 0x1ef;
    private static final int REQUEST_SET = 0x2f7;
    /**
     * Registered in initSubView and unregistered in onDestroy, so it only refreshes while this
     * screen exists; the "data" extra must hold JSON with an "identifier" field.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            String data = intent.getStringExtra("data");
            JSONObject datas = JSON.parseObject(data);
            String identifier = datas.getString("identifier");
            // The first switch maps the identifier to a case code and the second acts on it; any
            // identifier other than "KeyDeletedNotification" leaves -1 and does nothing.
            int aCase=-1;
            switch (identifier) {
                case "KeyDeletedNotification":
                    aCase=0;
                    break;
            }
            switch (aCase){
                case 0:
                    getBoundKeyList();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_manager);

        setTitleVisibility(false);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("KeyDeletedNotification");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this
        // app's own package reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        iv_card = (ImageView)findViewById(R.id.iv_card);
        cl_null = (ConstraintLayout)findViewById(R.id.cl_null);
        iv_ps = (ImageView)findViewById(R.id.iv_ps);
        iv_zhiwen = (ImageView)findViewById(R.id.iv_zhiwen);
        tvAdd = (TextView) findViewById(R.id.tv_add_key);
        clAdd = (ConstraintLayout) findViewById(R.id.cl_add_time_frame);
        tv_user_type = (TextView) findViewById(R.id.tv_user_type);
        ivIcon = (ImageView) findViewById(R.id.iv_icon_add);
        iv_set = (ImageView) findViewById(R.id.iv_set);
        tv_user_name = (TextView) findViewById(R.id.cl_key_id);
        cl_icon = (ConstraintLayout) findViewById(R.id.cl_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_belong = (TextView) findViewById(R.id.tv_belong);
        cl_belong = (ConstraintLayout) findViewById(R.id.cl_general);

        tv_user_type.setVisibility(View.GONE);
        Intent intent = getIntent();
        // The "user" extra is required: every later step reads its attributes or user id.
        inventedUser = intent.getParcelableExtra("user");
        rv_key = (RecyclerView) findViewById(R.id.rv_key);
        rv_key.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new KeyAdapter(this);
        rv_key.setAdapter(mAdapter);
        // Name and avatar come from the attribute list by key; if a key appears twice, the later
        // value wins.
        for (InventedUserAttr attr:inventedUser.getAttrList()) {
            if (attr.getAttrKey().equals("name")){
                tv_user_name.setText(attr.getAttrValue());
                tv_title.setText(attr.getAttrValue()+"的钥匙管理");
            }
            if (attr.getAttrKey().equals("avatar")){
               userHead  = attr.getAttrValue();
               iv_head.setImageResource(getDrawableRes(this,userHead));
            }
        }
        // Accounts other than type 1 never see the bind row, which is their only route to
        // BindKeyActivity.
        if (LorrevelApplication.getInstance().getAccountType() != 1){
            cl_belong.setVisibility(View.GONE);
        }
        ivIcon.setImageResource(R.drawable.add_icon);
        tvAdd.setTextColor(ContextCompat.getColor(this, R.color.black));
        keyList = new ArrayList<>();
        getBoundKeyList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        clAdd.setVisibility(View.GONE);
        tvAdd.setText(getResources().getString(R.string.user_add_key));
        ivIcon.setImageResource(R.drawable.add_icon);
        getBoundKeyList();
        Log.d(TAG, "onNewIntent: ");

    }

    /**
     * 通过string值获取drawableId
     * @param context
     * @param imageName 图片名
     * @return
     */
    private int getDrawableRes(Context context, String imageName) {
        int resId = -1;
        String packageName = context.getPackageName();
        resId = context.getResources().getIdentifier(imageName, "drawable", packageName);
        return resId;
    }

    /**
     * Toggles the add panel: opening turns the plus icon 45 degrees and swaps the label to the
     * cancel text, closing animates it back to 0 and restores the add text.
     */
    private void refreshAdd(){
        if (clAdd.getVisibility() == View.GONE) {
            clAdd.setVisibility(View.VISIBLE);
            tvAdd.setText(getResources().getString(R.string.user_add_cancel));
            ivIcon.setImageResource(R.drawable.add_icon);
            ObjectAnimator.ofFloat(ivIcon, "rotation", 45).start();
        } else {
            clAdd.setVisibility(View.GONE);
            tvAdd.setText(getResources().getString(R.string.user_add_key));
            ObjectAnimator.ofFloat(ivIcon, "rotation", 0).start();
            ivIcon.setImageResource(R.drawable.add_icon);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        cl_icon.setOnClickListener(this);
        iv_zhiwen.setOnClickListener(this);
        iv_ps.setOnClickListener(this);
        iv_card.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_set.setOnClickListener(this);
        tv_belong.setOnClickListener(this);
    }

    /**
     * Closes the panel and resets the icon before leaving, so the screen is in its closed state
     * when the user comes back; keyType is passed on as the "type" extra.
     */
    private void addKey(int keyType){
        ObjectAnimator.ofFloat(ivIcon, "rotation", 0).start();
        ivIcon.setImageResource(R.drawable.add_icon);
        tvAdd.setText(getResources().getString(R.string.user_add_key));
        clAdd.setVisibility(View.GONE);
        Intent intent = new Intent(this, AddKeyActivity.class);
        intent.putExtra("type", keyType);
        intent.putExtra("user",inventedUser);
        startActivity(intent);
    }



    /**
     * Fetches the keys bound to this user and rebuilds keyList from scratch, so repeated calls
     * replace the list rather than extend it.
     */
    private void getBoundKeyList(){
        Log.d(TAG, "getBoundKeyList: ");
        UserManagerBiz.getBoundKeyList(inventedUser.getUserId(),KeyManagerActivity.this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                // The response data is read as an org.json array whose elements are JSON strings
                // parsed one by one with fastjson.
                JSONArray data = (JSONArray) response.getData();
                keyList.clear();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        UserInfoKeyBean keyBean = JSON.parseObject(data.getString(i),UserInfoKeyBean.class);
                        //过滤重复的钥匙
                        FilterKey key = new FilterKey(keyBean.getIotId(),keyBean.getLockUserId(),keyBean.getLockUserType(),keyBean.getLockUserPermType());
                        // List.contains relies on FilterKey.equals, so three elements of which two
                        // build equal FilterKeys leave two entries.
                        if (!keyList.contains(key)){
                            keyList.add(key);
                        }
                    } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                        Log.d(TAG, "ALiHttpSuccess: "+e.getMessage());
                    }
                }
                // View updates are posted to the main thread; an empty list shows the cl_null
                // placeholder instead.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(keyList);
                        if (keyList.size() == 0){
                            cl_null.setVisibility(View.VISIBLE);
                        }else{
                            cl_null.setVisibility(View.GONE);
                        }
                    }
                });

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_SET:
                    // On a REQUEST_SET result the returned user replaces the current one, so later
                    // settings and binding screens receive the edited user.
                    inventedUser = data.getParcelableExtra("user");
                    for (int i = 0; i < inventedUser.getAttrList().size(); i++) {
                        if (inventedUser.getAttrList().get(i).getAttrKey().equals("name")) {
                            tv_title.setText(inventedUser.getAttrList().get(i).getAttrValue());
                            tv_user_name.setText(inventedUser.getAttrList().get(i).getAttrValue());
                        }else if (inventedUser.getAttrList().get(i).getAttrKey().equals("avatar")){
                            userHead = inventedUser.getAttrList().get(i).getAttrValue();
                            iv_head.setImageResource(getDrawableRes(this,userHead));
                        }
                    }

                    break;
                case REQUEST_KEY:
                    getBoundKeyList();
                    break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the add panel is open, a press left of, right of or above clAdd's bounds collapses
        // it; with clAdd spanning x 40 to 680 and top 900, a press at x 20 closes it but one at x
        // 300, y 1000 does not.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && clAdd.getVisibility() == View.VISIBLE){
            Log.d(TAG, "dispatchTouchEvent: "+ev.getX()+"--"+ev.getY());
            Log.d(TAG, "dispatchTouchEvent: "+ev.getRawX()+"--"+ev.getRawY());
            Log.d(TAG, "dispatchTouchEvent: "+cl_icon.getLeft()+"--"+cl_icon.getRight());
            Log.d(TAG, "dispatchTouchEvent: "+cl_icon.getTop()+"--"+cl_icon.getBottom());
            int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if ( resourceId > 0 ) {
                statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            }
            Log.d(TAG, "dispatchTouchEvent: "+statusBarHeight);
            if (ev.getX() < (clAdd.getLeft()) || ev.getX()>(clAdd.getRight()) || ev.getY()<(clAdd.getTop()) ){
                refreshAdd();
            }
        }
        // The event is always passed on, so the touched view still gets its click after the panel
        // closes.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 确认放弃后返回用户管理页面
     */
    private void showDialog(){
        IosDefaultDialog dialog = new IosDefaultDialog(this, 4);
        dialog.setTitle("此归属用户没有添加钥匙，确定要放弃吗？");
        dialog.show();
        dialog.btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KeyManagerActivity.this,UserManagerActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initSubView; without it the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cl_icon:
                if (LorrevelApplication.getInstance().getAccountType() == 1){
                    refreshAdd();
                }else{
                    Toast.makeText(this,getResources().getString(R.string.permission_tips),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                // Empty key list asks for confirmation before leaving; otherwise returns to the
                // user list directly.
                if (keyList.size() <= 0){
                    showDialog();
                }else{
                    Intent intent = new Intent(KeyManagerActivity.this,UserManagerActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            // Each icon opens AddKeyActivity with its own type: iv_card 3, iv_ps 2, iv_zhiwen 1.
            case R.id.iv_card:
                addKey(3);
                break;
            case R.id.iv_ps:
                addKey(2);
                break;
            case R.id.iv_set:
                if (LorrevelApplication.getInstance().getAccountType() == 1){
                    // The avatar name goes along as "head"; the edited user comes back through
                    // onActivityResult under REQUEST_SET.
                    Intent intent = new Intent(this,UserSetActivity.class);
                    intent.putExtra("user",inventedUser);
                    intent.putExtra("head",userHead);
                    startActivityForResult(intent,REQUEST_SET);
                }else{
                    Toast.makeText(this,getResources().getString(R.string.permission_tips),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_zhiwen:
                addKey(1);
                break;
            // Not checked against the account type here, because the row itself is hidden for
            // other types in initSubView.
            case R.id.tv_belong:
                Intent intent = new Intent(this,BindKeyActivity.class);
                intent.putExtra("user",inventedUser);
                startActivityForResult(intent,REQUEST_KEY);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back follows the same rule as iv_back and returns true so the default finish
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (keyList.size() <= 0){
                showDialog();
            }else{
                Intent intent = new Intent(KeyManagerActivity.this,UserManagerActivity.class);
                startActivity(intent);
                finish();
            }
        return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
