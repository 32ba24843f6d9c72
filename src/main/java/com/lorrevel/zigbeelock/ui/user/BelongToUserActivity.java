/*
 * Lets the user pick which virtual user a lock key belongs to and saves that choice on the server.
 * On start it reads the key, and the key's current owner if any, from the launching intent. It
 * then loads the virtual user list, preselects the current owner, and keeps the chosen entry in
 * belongUser, which row taps also update. Saving with an existing owner first calls unBind for the
 * old owner and, only after a 200 reply, calls bind for the new one; with no owner it calls bind
 * directly. A successful bind closes the screen with RESULT_OK and, when no other bind is pending,
 * returns the chosen user as the "user" extra.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.BelongUserAdapter;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.InventedUserAttr;
import com.lorrevel.zigbeelock.biz.HttpUtils;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户绑定到谁
 * **/
public class BelongToUserActivity extends BaseActivity {
    private static final String TAG = "BelongToUserActivity";

    private RecyclerView rvUser;
    Button btnSave;

    ImageView ivBack;
    TextView tvRight;
    TextView tvTitle;
    EditText et_name;
    ConstraintLayout cl_nouser;

    private BelongUserAdapter mAdapter;
    private List<InventedUser> userlist;

    ArrayList<FilterKey> filterKeys = new ArrayList<>();
    FilterKey filterKey;
    /**
     * Current owner of the key, passed in as the "user" extra; null means the key has no owner
     * yet, and saving then skips the unbind step.
     */
    InventedUser inventedUser;

    String cachedFilterValue = "0";
    String cachedPermissionValue = "0";
    String cachedCountValue = "0";
    List<InventedUserAttr>list;
    /**
     * Target user for the bind request: set from the adapter once the list loads and replaced on
     * every row tap. Saving does nothing when it is null and no owner was passed in.
     */
    private InventedUser belongUser;
    /**
     * Number of bind requests sent but not yet answered. bind raises it before sending and both
     * callbacks lower it, so a success reply sees zero only when no other bind is still in flight.
     */
    private volatile int requestCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belong_to_user);



        // This screen uses the layout's own iv_title_back, tv_title and tv_title_right views,
        // wired in initSubView, as its title bar.
        setTitleVisibility(false);

    }

    @Override
    protected void initSubView() {
        super.initSubView();
        list= new ArrayList<>();
        btnSave=findViewById(R.id.btn_save);
        rvUser = findViewById(R.id.rv_user);
        ivBack= findViewById(R.id.iv_title_back);
        tvRight=findViewById(R.id.tv_title_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        tvTitle = findViewById(R.id.tv_title);
        et_name = findViewById(R.id.tv_userinfo_name);
        cl_nouser = findViewById(R.id.cl_nouser);
        tvTitle.setText("用户归属");
        rvUser.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new BelongUserAdapter(this);
        rvUser.setAdapter(mAdapter);


        // The intent extras are read before getInventedUser, so the owner in inventedUser is known
        // when the loaded list is matched against it. The "key" extra is the FilterKey that every
        // bind and unbind call acts on.
        filterKeys=getIntent().getParcelableArrayListExtra("list");
        filterKey=getIntent().getParcelableExtra("key");
        inventedUser=getIntent().getParcelableExtra("user");
        getInventedUser();

    }


    @Override
    public void setListener() {
        super.setListener();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With an owner present, saving becomes unbind-then-bind, which moves the key from
                // the old user to belongUser. With no owner it is a plain bind, skipped when
                // nothing is selected.
                if (inventedUser!=null){
                    unBind(filterKey);
                }else {
                    if (belongUser!=null){
                        bind(filterKey);
                    }
                }
            }
        });

        mAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onClick(View view, Object item, int position) {
                // The tapped row's user becomes the bind target and the adapter marks that row, so
                // the highlight and belongUser stay in step.
                belongUser = mAdapter.getmData().get(position);
                mAdapter.setSelectIndex(position);
            }
        });

    }


    /**
     * Returns true when the visible bottom edge of the window lies above two thirds of the decor
     * view height. For example, a height of 1800 gives 1800*2/3 = 1200, so a visible bottom of
     * 1000 counts as keyboard shown and 1700 does not. The multiplication comes first so integer
     * division does not drop the fraction early.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //若屏幕的2/3大于可见底部的y坐标，说明软键盘已弹出
        return screenHeight * 2 / 3 > rect.bottom;
    }

    private void bind(FilterKey filterKey) {
        // Counted before the request is sent, so a reply, which lowers the count, can tell whether
        // other binds are still outstanding.
        requestCount++;
        Map<String, Object> params = new HashMap<>();
        // The request body for the bind API, version 1.0.0, is the target user's id, the key's
        // lock user id, type and permission type, and the stored device iotId.
        params.put("virtualUserId", belongUser.getUserId());
        params.put("lockUserId", filterKey.getLockUserId());
        params.put("lockUserType", filterKey.getLockUserType());
        params.put("lockUserPermType", filterKey.getLockUserPermType());
        params.put("iotId", SharepUtils.getInstance().loadIotId());
        HttpUtils.request("/lock/key/user/bind", "1.0.0", params, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                // Lowered on every reply, non-200 codes included, so a rejected response does not
                // leave the counter raised.
                requestCount--;
                if (response.getCode() == 200) {

                    // When this was the last pending bind, the chosen user is handed back to the
                    // caller; otherwise only RESULT_OK is set. Both branches finish the screen.
                    if(requestCount==0){
                        Log.d(TAG, "onResponse: 绑定操作成功");
                        Intent intent = new Intent();
                        intent.putExtra("user", belongUser);
                        setResult(RESULT_OK, intent);//将选中的用户回传回去
                        finish();
                    }else {
                        setResult(RESULT_OK);
                        finish();
                    }




                }else {

                    // A non-200 code is only logged: the screen stays open with its selection, so
                    // save can be pressed again.
                    Log.d(TAG, "onResponse: 操作失败");
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                requestCount--;
                Log.e(TAG, "ALiHttpFailed: " + e.getMessage());
                // The toast goes through runOnUiThread, as every UI change in these callbacks
                // does, so it works whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BelongToUserActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    /**
     * Fetches the virtual user list and shows either the list or the cl_nouser empty panel.
     * Response codes other than 200 leave the screen unchanged.
     */
    private void getInventedUser() {
        UserManagerBiz.getInventedUserList( this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "ALiHttpSuccess: ");
                if (response.getCode() == 200) {
                    // The response data is turned back into text and parsed by fastjson into
                    // InventedUser objects.
                    userlist = JSON.parseArray(response.getData().toString(), InventedUser.class);
                    if (userlist.size() > 0) {//判断当前有无虚拟用户
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Each user whose id equals the current owner's id is marked
                                // selected. The loop does not stop at a match, so with duplicate
                                // ids the last one wins. With no match the adapter keeps whatever
                                // selection it already had.
                                if(inventedUser!=null){
                                    for (int i = 0; i < userlist.size(); i++) {
                                        if(userlist.get(i).getUserId().equals(inventedUser.getUserId())){
                                            mAdapter.setSelectIndex(i);
                                        }
                                    }
                                }




                                mAdapter.setmData(userlist);
                                // belongUser is read from the adapter after setmData, so it is
                                // whichever row the adapter reports as selected: the owner's row
                                // when one matched. Saving without tapping binds to that user.
                                belongUser=mAdapter.getmData().get(mAdapter.getSelectIndex());
                                cl_nouser.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        //显示无添加用户页面
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the empty panel is shown here; belongUser is not set from
                                // this branch.
                                cl_nouser.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                }


            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Log.e(TAG, "ALiHttpFailed: " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BelongToUserActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
    }



    /**
     * Removes the key from the current owner, then on a 200 reply calls bind with the filterKey
     * field, which is the same key the save handler passed in. Any other code, or a failure, shows
     * 解绑失败 and the bind step never runs.
     */
    private void unBind(FilterKey filterKey) {
        UserManagerBiz.unBindKey(inventedUser.getUserId(), filterKey.getLockUserId(),
                filterKey.getLockUserType(),
                SharepUtils.getInstance().loadIotId(),
                this, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        if (response.getCode() == 200) {
                            Log.d(TAG, "ALiHttpSuccess: 解绑成功");
                            bind(BelongToUserActivity.this.filterKey);
                        } else {
                            Toast.makeText(BelongToUserActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                        Log.e(TAG, "ALiHttpFailed: " + e.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BelongToUserActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

}
