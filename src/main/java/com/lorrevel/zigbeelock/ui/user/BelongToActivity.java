/*
 * Lets the user choose which virtual user a lock key belongs to, then saves that choice through
 * the lock's bind and unbind requests. On start it reads the keys and any current owner from the
 * intent, loads the virtual user list, and preselects the row whose user id matches the current
 * owner. Saving takes one of two paths. When a current owner exists, its key is unbound first and
 * then bound to the picked user. Otherwise every key in the "list" extra is bound to the picked
 * user. requestCount tracks outstanding binds, and the activity finishes with the picked user once
 * the last pending bind returns 200.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.app.Activity;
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

public class BelongToActivity extends BaseActivity {
    Button btnSave;
    private RecyclerView rvUser;
    ImageView ivBack;
    TextView tvRight;
    TextView tvTitle;
    EditText et_name;
    ConstraintLayout cl_nouser;
    private List<InventedUser> userlist;
    private BelongUserAdapter mAdapter;
    private InventedUser belongUser;
    private static final String TAG = "BelongToActivity";
    ArrayList<FilterKey> filterKeys = new ArrayList<>();
    FilterKey filterKey;
    InventedUser inventedUser;
    List<InventedUserAttr> list;


    String filter = "0";
    String permission = "0";
    String count = "0";


    /**
     * Counts bind requests still waiting for a reply. When it drops back to zero on a 200, the result
     * carries the chosen user; until then the result is RESULT_OK with no data and the screen stays open.
     */
    private volatile int requestCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar from the base class is hidden; back, title and save are the action views
        // looked up in initSubView.
        setContentView(R.layout.activity_belong_to);
        setTitleVisibility(false);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        btnSave = (Button) findViewById(R.id.btn_save);
        rvUser = (RecyclerView) findViewById(R.id.rv_user);
        ivBack = (ImageView) findViewById(R.id.iv_action_left);
        tvRight = (TextView) findViewById(R.id.tv_action_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        tvTitle = (TextView) findViewById(R.id.tv_action_title);
        et_name = (EditText) findViewById(R.id.tv_userinfo_name);
        cl_nouser = (ConstraintLayout) findViewById(R.id.cl_nouser);
        tvTitle.setText("用户归属");
        rvUser.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new BelongUserAdapter(this);
        rvUser.setAdapter(mAdapter);
        list = new ArrayList<>();
        // The extras decide what Save does: "user" is the current owner or null, "key" is the key
        // re-bound when an owner exists, and "list" holds the keys bound when there is none.
        filterKeys = getIntent().getParcelableArrayListExtra("list");
        filterKey = getIntent().getParcelableExtra("key");
        inventedUser = getIntent().getParcelableExtra("user");
        // The load starts only after the adapter is attached, because its reply fills and
        // preselects that adapter.
        getInventedUser();
    }

    @Override
    public void setListener() {
        super.setListener();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Save does nothing when the key had no owner and no row was picked. Keys with no owner
        // (the "list" extra) are each bound to the picked user.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inventedUser != null){  //编辑原绑定的user
                    unBind(filterKey);
                }else if (belongUser != null){  //未绑定其他user时操作
                    for (FilterKey key : filterKeys) {
                        bind(key);
                    }
                }
            }
        });

        mAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onClick(View v, Object obj, int position) {
                // The picked user is read from the adapter's data at the tapped position, so
                // tapping another row replaces it.
                belongUser = (InventedUser) mAdapter.getmData().get(position);
                mAdapter.setSelectIndex(position);
            }
        });

    }
    /**
     * Returns true when the visible frame ends above two thirds of the decor view's height. For
     * example, with a height of 1920 the limit is 1280: a bottom of 1000 with the keyboard up
     * gives true, and a bottom of 1800 with only a navigation bar gives false.
     */
    private boolean isSoftShowing() {
        // 获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
        //选取screenHeight*2/3进行判断
        return screenHeight * 2/3 > rect.bottom;
    }


    /**
     * Sends one bind request linking a lock key to belongUser, which must already be set. A Save
     * with no owner can call this once per key before any reply arrives, and the counter is raised
     * first so that each reply can tell whether it is the last.
     */
    private void bind(FilterKey filterKey) {
        requestCount++;
        Map<String, Object> params = new HashMap<>();
        // The virtual user id comes from the picked row, the lock user id and types from the key,
        // and the device id from saved preferences.
        params.put("virtualUserId", belongUser.getUserId());
        params.put("lockUserId", filterKey.getLockUserId());
        params.put("lockUserType",filterKey.getLockUserType());
        params.put("lockUserPermType",filterKey.getLockUserPermType());
        params.put("iotId", SharepUtils.getInstance().loadIotId());
        HttpUtils.request("/lock/key/user/bind", "1.0.0", params, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                // Non-200 codes only log and transport failures show a message; both leave the
                // screen open.
                requestCount--;
                if (response.getCode() == 200){
                    // Example with three keys: the count rises to 3, the first two 200 replies
                    // drop it to 2 and then 1, and the third drops it to 0 and closes the screen.
                    // If the last reply to arrive fails, the count still reaches 0 but nothing
                    // closes.
                    if (requestCount == 0) {  //直接退出
                        Log.d(TAG, "onResponse: 绑定操作成功");
                        Intent intent = new Intent();
                        intent.putExtra("user", belongUser);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // A result with no data is set for each earlier success, so leaving by
                        // back before the last reply still reports RESULT_OK.
                        setResult(Activity.RESULT_OK);
                    }
                }else Log.d(TAG, "onResponse: 操作失败");
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                requestCount--;
                Log.e(TAG, "ALiHttpFailed: " + e.getMessage() );
                Toast.makeText(BelongToActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the virtual user list, fills the adapter, and preselects the current owner's row. A
     * reply other than 200 changes nothing on screen.
     */
    private void getInventedUser() {
        UserManagerBiz.getInventedUserList(this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "ALiHttpSuccess: ");
                if (response.getCode() == 200){
                    // Parsing runs in the callback; the adapter and views are updated only inside
                    // the runnable posted to the UI thread.
                    userlist = JSON.parseArray(response.getData().toString(), InventedUser.class);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (inventedUser != null){
                                // Every row is checked by user id, so if two rows share the
                                // owner's id, the later one ends up selected.
                                for (int i = 0; i < userlist.size(); i++) {
                                    if (userlist.get(i).getUserId().equals(inventedUser.getUserId())){
                                        belongUser = userlist.get(i);
                                        mAdapter.setSelectIndex(i);
                                    }
                                }
                            }
                            mAdapter.setmData(userlist);
                            // An empty list shows the no-user placeholder; otherwise the
                            // placeholder is hidden.
                            if (userlist.size() == 0) cl_nouser.setVisibility(View.VISIBLE);
                            else cl_nouser.setVisibility(View.GONE);
                        }
                    });

                }
            }

            // A load failure shows a message and the list is not filled.
            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Toast.makeText(BelongToActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used only when the key already has an owner: it removes the key from inventedUser, and its
     * success callback then binds the same key to the picked user.
     */
    private void unBind(FilterKey filterKey) {
        UserManagerBiz.unBindKey(inventedUser.getUserId(), filterKey.getLockUserId(), filterKey.getLockUserType(), SharepUtils.getInstance().loadIotId(), this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "ALiHttpSuccess: 解绑成功");
                // The bind uses the activity's own filterKey, the same key passed in from Save,
                // and the count then reaches 0 on that single reply, so a 200 closes the screen
                // with the picked user.
                BelongToActivity.this.bind(BelongToActivity.this.filterKey);
            }

            // If unbinding fails, a message is shown and no bind is attempted.
            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Toast.makeText(BelongToActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
