/*
 * Lists the locks under one gateway and lets the user add a lock or open the gateway settings. The
 * intent's gwinfos list holds the gateway at index 0, followed by its locks. lockDevInfos1 keeps
 * the full list, while lockDevInfos drops the gateway. On each resume the gateway entry is sent to
 * AdminBiz.requestReasonGw, and replies arrive in refreshData sorted by what code: one refills the
 * list, the adapter and the add-lock state, and the other opens the share screen. The owned flag
 * and the no-device layout's visibility together decide whether add-lock goes ahead.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.RecyclerviewGwManageAdapter;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.GwDevBindUserInfo;
import com.lorrevel.zigbeelock.bean.UserDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GwManageActivity extends BaseActivity implements View.OnClickListener, RecyclerviewGwManageAdapter.OnItemClickListener, IDataRefreshListener {
    /**
     * The activity itself, kept for building intents and starting activities from inner listeners.
     */
    private Activity activity=this;
    private RecyclerView recyclerview;
    RecyclerviewGwManageAdapter adapter;
    private TextView addLock;
    private LinearLayout mDevLl;
    private AdminBiz adminBiz;
    long endTime;
    long startTime;
    private List<UserDevInfo> fisMDatas;
    private boolean isAddLock;
    /**
     * Ids of every entry in gwinfos, gateway included, rebuilt from scratch in initData.
     */
    public List<String> allGwUuid =new ArrayList<>();
    private List<GwDevBindUserInfo> userList=new ArrayList<>();
    private String gwName;
    /**
     * Full device list with the gateway at index 0. It is the list sent to the settings screen, to
     * AddLockActivity1 and to requestReasonGw, and refreshData replaces its contents in place.
     */
    List<CommDevInfo> lockDevInfos1 =new ArrayList<>();;
    /**
     * Ownership flag from the intent. Only 1 allows adding locks; an absent extra reads as 6,
     * which takes the same paths as any value other than 1.
     */
    private int owned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev);
        setTitle(R.string.gw_dev);
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        setTitleVisibility(true);
        setTitleTxtColor(Color.BLACK);
        adapter = new RecyclerviewGwManageAdapter(this, activity,this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setAdapter(adapter);

        // Both run in onCreate, before the first onResume, so lockDevInfos1 is filled by the time
        // onResume reads its first entry.
        addGwSetBT();
        initData();
        adapter.setOnItemClickListener(this);

    }

    /**
     * Intent list after the gateway entry is removed, so it holds only the locks.
     */
    List<CommDevInfo> lockDevInfos;

    /**
     * Clears both lists first so that a second call does not duplicate entries. The full list is
     * copied into lockDevInfos1 before remove(0), so only lockDevInfos loses the gateway. For
     * gateway G with locks L1 and L2: lockDevInfos1 is [G, L1, L2], allGwUuid holds three ids,
     * gwName is G's nickname and lockDevInfos becomes [L1, L2].
     */
    private void initData() {
        allGwUuid.clear();
        lockDevInfos1.clear();
        adminBiz = new AdminBiz(GwManageActivity.this, GwManageActivity.this);
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("gwinfos");
        lockDevInfos1.addAll(lockDevInfos);
        owned = getIntent().getIntExtra("owned", 6);
        String iotId = getIntent().getStringExtra("iotIdBind");
        for (int i = 0; i < lockDevInfos.size(); i++) {
            allGwUuid.add(lockDevInfos.get(i).getIotId());
        }

        for(int i = 1;i<lockDevInfos.size();i++) {
            int status = lockDevInfos.get(i).getStatus();
        }
        gwName = lockDevInfos.get(0).getNickName();
        lockDevInfos.remove(0);
    }

    void addGwSetBT() {
        // Opens GwManageInfoActivity with lockDevInfos1 and owned. refreshData refills that same
        // list object, so each click sends the latest list, gateway included.
        addTitleButton(R.mipmap.home_host_icon_set, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity,GwManageInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("gwinfos", (Serializable) lockDevInfos1);
                bundle.putInt("owned", owned);
                intent.putExtras(bundle);
                activity.startActivity(intent);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void initSubView() {
        super.initSubView();
        recyclerview = (RecyclerView) subFindViewById(R.id.dev_lock_list);
        addLock = (TextView) subFindViewById(R.id.add_lock);
        mDevLl = (LinearLayout) subFindViewById(R.id.no_dev_ll);
        // Clicks on the add-lock label go to this activity's onClick.
        addLock.setOnClickListener(this);
    }


    @Override
    public void refreshData(Object result,int what) {
        // Dispatches on the what code: 16387 carries a gateway id string, and 262180 carries a
        // fresh device list with the gateway first.
        switch(what){
            case 16387: {

                // The string result is forwarded as shareInfo to ShareDevActivity.
                String gwIotId = (String) result;
                Intent intent = new Intent(this, ShareDevActivity.class);
                intent.putExtra("shareInfo",gwIotId);
                startActivity(intent);

                break;
            }
            case 262180:{

                final List<CommDevInfo>devs = (List<CommDevInfo>) result;
                // Refills the shared list in place, so the settings button and the add-lock click
                // see the new data.
                lockDevInfos1.clear();
                lockDevInfos1.addAll(devs);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // One entry means only the gateway and no locks. Then the add label turns
                        // black and the no-device layout shows only when owned is 1. Otherwise, or
                        // when locks are present, the label is gray and the layout hidden. For
                        // example, three entries give a gray label and two rows in the list.
                        if(lockDevInfos1.size()==1) {
                            addLock.setTextColor(getResources().getColor(R.color.black));
                            mDevLl.setVisibility(View.VISIBLE);
                            if(owned==1) {
                                addLock.setTextColor(getResources().getColor(R.color.black));
                                mDevLl.setVisibility(View.VISIBLE);
                            }else{
                                addLock.setTextColor(Color.GRAY);
                                mDevLl.setVisibility(View.GONE);
                            }
                        }else{
                            addLock.setTextColor(Color.GRAY);
                            mDevLl.setVisibility(View.GONE);


                        }
                    }
                });
                // A separate copy without the gateway goes to the adapter, so removing index 0
                // leaves lockDevInfos1 intact.
                List<CommDevInfo> lockDevInfos2 =new ArrayList<>();
                lockDevInfos2.addAll(devs);
                lockDevInfos2.remove(0);
                adapter.setDatas(lockDevInfos2);

                // notifyDataSetChanged is posted to the UI thread so the list redraws with the new
                // data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        Date date = new Date(System.currentTimeMillis());

        endTime = date.getTime();
        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date());
        cd.add(Calendar.MONTH, -3);//设置为3月前的时间
        Date dd = cd.getTime();
        startTime = dd.getTime();

        List<String> types = new ArrayList<>();
        types.add("ReportReset");

        // A new AdminBiz is created on every resume and queried with the entry at index 0 of
        // lockDevInfos1, the gateway. Its replies come back to refreshData.
        adminBiz = new AdminBiz(this, this);
        adminBiz.requestReasonGw(lockDevInfos1.get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_lock:
                // The no-device layout's visibility acts as the gate. refreshData sets it to GONE
                // when locks exist or owned is not 1, and in that case a toast, worded according
                // to owned, is shown instead.
                int i = mDevLl.getVisibility();
                Log.e("5200","visibility===="+i);
                if (i==android.view.View.GONE) {
                    if(owned==1) {
                        Toast.makeText(getApplicationContext(), getString(R.string.gw_add_lock_hint), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(), getString(R.string.gw_add_lock_hint_user), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // With the layout visible, only owned equal to 1 opens AddLockActivity1. It passes
                // the gateway's id, owned and the full list.
                if(owned==1) {
                    isAddLock=true;
                    Intent intent = new Intent();
                    intent.setClass(activity, AddLockActivity1.class);
                    intent.putExtra("iotId",lockDevInfos1.get(0).getIotId());
                    Bundle bundle = new Bundle();
                    bundle.putInt("owned", owned);
                    bundle.putSerializable("gwinfos", (Serializable) lockDevInfos1);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.gw_add_lock_hint_user), Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onItemClick(View view, final int position) {

    }

}
