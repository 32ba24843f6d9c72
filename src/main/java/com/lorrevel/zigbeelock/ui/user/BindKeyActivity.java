/*
 * Lets the user choose one lock key to assign to the virtual user passed in as the "user" extra.
 * Key data arrives through a receiver for the "KeyList" action, and each broadcast adds its keys
 * to keyList. Once keyList holds as many entries as the reported total, the whole list goes to the
 * server filter, whose reply either fills the adapter or shows the no-keys panel. The right-hand
 * 保存 text binds the adapter's selected key to the virtual user and, on a 200 reply, closes with
 * RESULT_OK. The receiver is registered in initSubView and released in onDestroy.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.BindKeyAdapter;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamKeyListBean;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.KeyInfo;
import com.lorrevel.zigbeelock.bean.SetKeyTimeLimitationParam;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.utils.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BindKeyActivity extends BaseActivity {
    private static final String TAG = "BindKeyActivity";
    RecyclerView rvKey;
    private BindKeyAdapter mAdapter;//钥匙
    /**
     * Keys the server filter allowed; cleared and refilled on each filter reply and handed to the
     * adapter as its data.
     */
    private List<FilterKey> filterKeyList = new ArrayList<>();
    private List<KeyInfo> keyInfos;
    InventedUser user;
    String virtualUserId;
    private String mIotId;

    /**
     * Keys gathered from KeyList broadcasts: getAllKey clears it, the receiver appends to it, and
     * it is sent for filtering once its size reaches the broadcast total.
     */
    List<FilterKey> keyList = new ArrayList<>();
    private volatile int requestCount =0;
    /**
     * Passed unchanged to getAllKeyByType; no code here changes it.
     */
    private int keyType = 0;

    ConstraintLayout clTips;
    TextView tvTips;


    /**
     * Time-limit request body sent by setKeyTime; setKeyPermisstion writes the key id and lock
     * type into it before that call.
     */
    SetKeyTimeLimitationParam param;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_key);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        setTitle("归属钥匙");
        setRightTv("保存");
        mIotId = SharepUtils.getInstance().loadIotId();
        // The "user" extra must be present: its id is read right away and becomes the
        // virtualUserId sent with every bind.
        user = getIntent().getParcelableExtra("user");
        virtualUserId = user.getUserId();
        rvKey =  findViewById(R.id.rv_add_key);
        clTips = (ConstraintLayout) findViewById(R.id.cl_bind_bg);
        tvTips = (TextView) findViewById(R.id.tv_bind_key_tips);
        rvKey.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new BindKeyAdapter(this);
        rvKey.setAdapter(mAdapter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("KeyList");
        // On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,intentFilter);
        }
    }



    @Override
    public void setListener() {
        super.setListener();
        // The key fetch starts when listeners are set. Its results are collected by the receiver,
        // not by the request callbacks.
        getAllKey();
        tvBaseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save does nothing until the adapter has data. The key at the adapter's selected
                // index supplies the lock user id, type, permission type and iotId for the bind.
                if (mAdapter.getmData()!= null) {
                    int selectIndex = mAdapter.getSelectIndex();
                    bindKey(
                            mAdapter.getmData().get(selectIndex).getLockUserId(),
                            mAdapter.getmData().get(selectIndex).getLockUserType(),
                            mAdapter.getmData().get(selectIndex).getLockUserPermType(),
                            mAdapter.getmData().get(selectIndex).getIotId());
                }


            }
        });
    }

    /**
     * Clearing keyList first means each fetch starts a fresh count toward the broadcast total;
     * both request callbacks are empty.
     */
    private void getAllKey() {
        keyList.clear();

        UserManagerBiz.getAllKeyByType(keyType,this,new ALiHttpHelper.ALiHttpCallback(){

            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }


    /**
     * 通过指令（参数）过滤钥匙
     */
    private void filterKey(List<FilterKey> keyList) {

        // The reply data is cast to org.json's JSONArray, and fastjson parses each element into a
        // FilterKey. An element that fails to parse is skipped, so the list can end up shorter
        // than the array.
        UserManagerBiz.filterKey(keyList, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "onResponse: " + response.getCode());
                JSONArray array =(JSONArray) response.getData();
                filterKeyList.clear();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        filterKeyList.add(JSON.parseObject(array.getString(i), FilterKey.class));
                    } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // An empty result shows the tips panel and leaves the adapter's previous
                        // data in place. Otherwise the panel is hidden and the list becomes the
                        // adapter data.
                        if(filterKeyList.size()==0){//没有可绑定的钥匙
                            clTips.setVisibility(View.VISIBLE);
                        }else {
                            clTips.setVisibility(View.GONE);
                            mAdapter.setmData(filterKeyList);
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
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in initSubView, so the receiver does not outlive
        // the activity.
        unregisterReceiver(receiver);
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: ");
            // The "data" extra is parsed once to read identifier, then parsed again below into the
            // typed bean. Identifiers other than KeyList are ignored.
            JSONObject jsonObject = JSON.parseObject(intent.getStringExtra("data"));
            String identifier = jsonObject.getString("identifier");

            switch (identifier) {

                case "KeyList":
                    DownStreamKeyListBean keyListBean = JSON.parseObject(intent.getStringExtra("data"), DownStreamKeyListBean.class);
                    keyInfos = JSON.parseArray(keyListBean.getValue().getKeyInfo(), KeyInfo.class);
                    // Each KeyInfo becomes a FilterKey carrying the stored iotId, key id, lock
                    // type and user limit.
                    for (int i = 0; i < keyInfos.size(); i++) {
                        keyList.add(new FilterKey(mIotId, keyInfos.get(i).getKeyID(), keyInfos.get(i).getLockType(), keyInfos.get(i).getUserLimit()));
                    }
                    // Filtering waits until keyList matches the total: for example, a total of 5
                    // arriving as 3 then 2 keys triggers after the second broadcast. If the count
                    // passes the total without ever equalling it, filterKey is never called.
                    if (keyList.size() == keyListBean.getValue().getTotal())
                        filterKey(keyList);
                    break;

            }

        }
    };

    /**
     * A bind counts as successful only on code 200, which decrements requestCount, then shows the
     * success alert, sets RESULT_OK and finishes on the UI thread. Other codes show an 操作失败 alert,
     * and a transport failure does nothing.
     */
    private void bindKey(String lockUserId, int lockUserType, int lockUserPermType, String iotId) {


        UserManagerBiz.bindKey(virtualUserId, lockUserId,
                lockUserType, lockUserPermType, iotId,
                this, new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        if (response.getCode() == 200) {
                            requestCount--;
                            Log.d(TAG, "onResponse: 什么情况"+requestCount);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.showAlert(BindKeyActivity.this, getString(R.string.successful_operation));
                                    setResult(RESULT_OK);//跳转带回
                                    finish();
                                }
                            });


                        } else {
                            Toast.showAlert(BindKeyActivity.this, "操作失败");
                        }

                    }

                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {

                    }
                });
    }

    private void setKeyTime() {


        // Sends param as it stands, so the key fields set by setKeyPermisstion must already be in
        // place; both callbacks are empty.
        UserManagerBiz.setKeyTimeLimitation(param, this, new ALiHttpHelper.ALiHttpCallback(){
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }
    /**
     * Sets the key's permission first. Only on a 200 reply does it copy the key id and lock type
     * into param and chain to setKeyTime; other codes and failures stop the sequence.
     */
    private void setKeyPermisstion(String keyId, int lockType, int userLimit) {

        UserManagerBiz.setKeyPermission(keyId, lockType, userLimit, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                if (response.getCode() == 200) {
                    param.setKeyID(keyId);
                    param.setLockType(lockType);
                    //操作成功 继续后续操作
                    setKeyTime();

                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }

}
