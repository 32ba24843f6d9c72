/*
 * Shows the help page for an offline gateway and adds a title-bar button that opens
 * GwManageInfoActivity. It forwards its own "gwinfos" list and "owned" flag with pageState 3,
 * which turns the share label grey there and blocks sharing with a toast.
 */
package com.lorrevel.zigbeelock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;

import java.io.Serializable;
import java.util.List;

public class GwOffLineActivity extends BaseActivity {

    private int owned;
    private List<CommDevInfo> lockDevInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gw_offline_help_activity);
        setTitle(R.string.dev_offline_help);
        // The click listener reads lockDevInfos and owned only when tapped, so assigning them
        // after this call still works.
        addGwSetBT();
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("gwinfos");
        owned = getIntent().getIntExtra("owned", 6);
    }

    void addGwSetBT(){
        addTitleButton(R.mipmap.home_host_icon_set, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(GwOffLineActivity.this, GwManageInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("gwinfos", (Serializable) lockDevInfos);
                bundle.putInt("owned", owned);
                bundle.putInt("pageState", 3);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initSubView() {

    }
}
