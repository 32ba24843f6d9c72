/*
 * Lists gateway devices found on the local network that the user has not bound yet, and offers
 * entries to start adding a gateway or a Wi-Fi lock. Already bound devices arrive in the starting
 * intent. onResume starts discovery and filters each found device against them into GwDevList. A
 * one-shot timer started in onCreate posts to the main-thread handler after three seconds, and the
 * handler then shows that list. A bind result delivered through refreshData shows a toast and
 * closes the screen.
 */
package com.lorrevel.zigbeelock.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.IDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.RecyclerviewAddGwDevAdapter;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.FoundDeviceListItem;
import com.lorrevel.zigbeelock.bean.SupportDeviceListItem;
import com.lorrevel.zigbeelock.bean.UserDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener, IDataRefreshListener {
    private String TAG = AddDeviceActivity.class.getSimpleName();
    private LinearLayout mGwDev, mAddWifiLock;//添加设备
    private Button  mBackBtn;
    private LinearLayout mFoundDeviceLL;
    private ArrayList<FoundDeviceListItem> mFoundDeviceListItems;
    private ArrayList<FoundDeviceListItem> mFoundDeviceNeedEnrolleeListItems;
    private ArrayList<SupportDeviceListItem> mSupportDeviceListItems;
    private Handler mHandler = new Handler();
    private LinearLayout mGwCommDev;
    private AdminBiz adminBiz;
    private RecyclerView recyclerview;
    private RecyclerviewAddGwDevAdapter adapter;

    private static String CODE = "link://router/connectConfig";

    AddDeviceActivity activity = this;
    /**
     * Discovered devices that are not yet bound; cleared on every onResume and handed to the
     * adapter when the timer message arrives.
     */
    ArrayList<DeviceInfo> GwDevList = new ArrayList<>();
    ArrayList<FoundDeviceListItem> GwDevLists = new ArrayList<>();
    /**
     * Devices the user already has, copied from the "devDatas" extra; a found device whose
     * deviceName equals any of their names is skipped. It stays empty when the extra is absent,
     * which lets every found device through.
     */
    private List<UserDevInfo> fisMDatas = new ArrayList<>();


    private TimerTask task;
    /**
     * One timer per activity; the handler cancels it on the first message, and a cancelled Timer
     * accepts no new tasks, so the three-second reveal happens once per activity instance even
     * though discovery restarts on each resume.
     */
    private final Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_activity);
        setTitle(getString(R.string.add_gw_dev_select));

        setGoneLine();
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        mGwDev = findViewById(R.id.add_device_gw);
        mAddWifiLock = findViewById(R.id.add_device_wifi_lock);
        mGwCommDev = findViewById(R.id.add_device_comm);
        mGwDev.setOnClickListener(this);
        mAddWifiLock.setOnClickListener(this);

        adminBiz = new AdminBiz(this, this);
        mFoundDeviceListItems = new ArrayList<>();
        mFoundDeviceNeedEnrolleeListItems = new ArrayList<>();
        mSupportDeviceListItems = new ArrayList<>();

        recyclerview = (RecyclerView) findViewById(R.id.gw_bind_user_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new RecyclerviewAddGwDevAdapter(this, activity, this);
        adapter.setHasStableIds(true);
        recyclerview.setAdapter(adapter);
        if (getIntent().getExtras() != null){
            // The cast only checks that the extra is a List; its elements are assumed to be
            // UserDevInfo.
            List<UserDevInfo> fisMDatas1 = (List<UserDevInfo>) getIntent().getSerializableExtra("devDatas");
            if (fisMDatas1 != null){
                fisMDatas.addAll(fisMDatas1);
            }
        }

        // 3 秒后停止等待并显示已发现的设备
        task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // Fires once after 3000 ms on the timer's own thread, so it only posts a message and
        // leaves view updates to the handler.
        timer.schedule(task, 3000);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    timer.cancel();
                    // With nothing found in the first three seconds, the common-device section
                    // keeps its layout visibility and the adapter gets no data; this handler does
                    // not run again for devices found later.
                    if (GwDevList.size() > 0){
                        mGwCommDev.setVisibility(View.VISIBLE);
                        adapter.setDatas(GwDevList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and only when the returned intent carries a productKey;
        // deviceName is forwarded as it is, possibly null.
        if (requestCode == 1) {
            if (data != null) {
                Log.d("TAG", "onActivityResult");
                if (data.getStringExtra("productKey") != null) {
                    String productKey = data.getStringExtra("productKey");
                    String deviceName = data.getStringExtra("deviceName");
                    Intent intentBindAnduseActivity = new Intent(getApplicationContext(), BindAndUseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("productKey", productKey);
                    bundle.putString("deviceName", deviceName);
                    intentBindAnduseActivity.putExtras(bundle);
                    startActivity(intentBindAnduseActivity);
                }

            }
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Each resume starts from an empty list so devices from an earlier discovery round are not
        // shown twice.
        GwDevList.clear();
        mFoundDeviceListItems = new ArrayList<>();
        LocalDeviceMgr.getInstance().startDiscovery(this, new IDiscoveryListener() {
            @Override
            public void onLocalDeviceFound(DeviceInfo deviceInfo) {
                // 跳过用户已绑定的设备
                if (fisMDatas.size()>0){
                    boolean isAdd = false;
                    // Example: bound names A and B; a found B sets isAdd and is dropped, a found C
                    // passes. The loop scans every bound entry without stopping at the first
                    // match, which gives the same result.
                    for (int i=0;i<fisMDatas.size();i++){
                        if (deviceInfo.deviceName.equals(fisMDatas.get(i).getDeviceName())){
                            isAdd = true;
                        }
                    }
                    if (!isAdd){
                        GwDevList.add(deviceInfo);
                    }
                }else {
                    GwDevList.add(deviceInfo);
                }
            }

            @Override
            public void onEnrolleeDeviceFound(List<DeviceInfo> list) {
                Log.d("TAG", list.toString());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startDiscovery in onResume so scanning runs only while the screen is in the
        // foreground.
        LocalDeviceMgr.getInstance().stopDiscovery();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_gw://添加设备点击事件
                // Both entries open the same setup screen; type 1 selects the gateway flow, and
                // AddGwActivity1 treats any other value, here 2, as the Wi-Fi lock flow.
                startActivity(new Intent(this, AddGwActivity1.class).putExtra("type", 1));
                break;
            case R.id.add_device_wifi_lock:
                startActivity(new Intent(this, AddGwActivity1.class).putExtra("type", 2));
                break;
        }
    }

    @Override
    public void refreshData(Object obj, int action) {
        if (action == 262168) {
            // For this activity the payload must be a boxed Integer; unboxing a null throws
            // NullPointerException.
            final int bindResult = (int) obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only 200 and 2064 produce a toast; any other code closes the screen without
                    // a message.
                    if (bindResult == 200) {
                        Toast.makeText(AddDeviceActivity.this, getString(R.string.add_gw_ok), Toast.LENGTH_SHORT).show();
                    } else if (bindResult == 2064) {
                        Toast.makeText(AddDeviceActivity.this, getString(R.string.add_gw_fail_2064), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Called directly rather than inside the runnable, so the activity finishes for every
            // result code of this action.
            finish();
        }
    }
}
