/*
 * Lists the users bound to a device and opens a detail page for the one tapped. devType 2 means a
 * single lock passed as "lockInfos", with ownership taken from the account type; any other value
 * reads the "gwinfos" list and the "owned" extra. Each resume requests the bound users for entry
 * 0's iot id. The reply reaches refreshData, is reordered so the admin comes first, and is handed
 * to the adapter.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.RecyclerviewGwDevUserListAdapter;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.GwDevBindUserInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GwUserManageActivity extends BaseActivity implements RecyclerviewGwDevUserListAdapter.OnItemClickListener, IDataRefreshListener {

    private Activity activity = this;
    private int owned;
    /**
     * Starts as an empty list so the devType 2 branch can add its one lock; the other branch
     * replaces it with the intent's list.
     */
    List<CommDevInfo> lockDevInfos = new ArrayList<>();
    private RecyclerView recyclerview;
    private RecyclerviewGwDevUserListAdapter adapter;
    private AdminBiz adminBiz;
    private List<GwDevBindUserInfo> userList = new ArrayList<>();
    public List<String> allGwUuid = new ArrayList<>();
    private int devType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gw_dev_user);
        setTitle(R.string.gw_manager_user);
        initData();
        setTitleTxtColor(Color.BLACK);
    }

    private void initData() {
        adminBiz = new AdminBiz(this, this);
        allGwUuid.clear();
        // Defaults to 6 when the extra is missing, which falls into the gateway branch.
        devType = getIntent().getIntExtra("devType", 6);
        if (devType == 2) {
            CommDevInfo lockInfo = (CommDevInfo) getIntent().getSerializableExtra("lockInfos");
            lockDevInfos.add(lockInfo);
            owned = LorrevelApplication.getInstance().getAccountType();
        } else {
            lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("gwinfos");
            owned = getIntent().getIntExtra("owned", 6);
        }
        // The adapter is created in initSubView, which must have run before this point.
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adminBiz.requestDEVBindUserList(lockDevInfos.get(0).getIotId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        recyclerview = (RecyclerView) findViewById(R.id.gw_bind_user_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new RecyclerviewGwDevUserListAdapter(this, activity, this);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Moves the first user whose owned is 1 to the front, in place, and returns the same list. For
     * [A, B, C] with C as admin: add(0, C) gives [C, A, B, C], then remove(3) gives [C, A, B].
     * Only the first match moves. If no user matches, the list is left as it was.
     */
    public static List<GwDevBindUserInfo> ListSort(List<GwDevBindUserInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getOwned() == 1) {
                if (i != 0) {
                    list.add(0, list.get(i));
                    list.remove(i + 1);
                }
                return list;
            }
        }
        return list;
    }

    @Override
    public void refreshData(Object data, int dataType) {
        switch (dataType) {
            case 16393:
                userList.clear();
                userList.addAll((Collection<? extends GwDevBindUserInfo>) data);
                // userList itself is reordered, so the positions the adapter shows match the
                // indexes that onItemClick later passes on.
                adapter.setDatas(ListSort(userList));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter's data has already been swapped; only the redraw is posted
                        // to the UI thread.
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        Intent intent = new Intent();
        intent.setClass(activity, GwUserManageDetailActivity.class);
        Bundle bundle = new Bundle();
        // postion indexes this sorted list, so the detail page must look up the user in the same
        // list it is given.
        bundle.putSerializable("userList", (Serializable) userList);
        bundle.putSerializable("gwinfos", (Serializable) lockDevInfos);
        bundle.putInt("position", postion);
        bundle.putInt("owned", owned);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
