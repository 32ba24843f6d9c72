/*
 * Shows help for a lock that is offline and adds a settings button to the title bar. The lock
 * list, iotId and owner flag from the launching intent are stored in fields, and the button
 * forwards them to SettingActivity.
 */
package com.lorrevel.zigbeelock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.ui.lockSet.SettingActivity;

import java.io.Serializable;
import java.util.List;

public class LockOffLineActivity extends BaseActivity {
    private List<CommDevInfo> lockDevInfos;
    private String iotid;
    private int owned;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_offline_help_activity);
        setTitle(R.string.dev_offline_help);
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("lockinfos");
        iotid = getIntent().getStringExtra("iotId");
        // When the intent has no "owned" extra, 6 is used and passed on to settings.
        owned = getIntent().getIntExtra("owned", 6);
        addGwSetBT();
    }

    /**
     * The click reads the fields when tapped, so onCreate must have filled them first, and it does
     * so before calling this method.
     */
    void addGwSetBT(){
        //添加设置图标
        addTitleButton(R.mipmap.home_host_icon_set, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LockOffLineActivity.this, SettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("lockinfos", (Serializable) lockDevInfos);
                bundle.putInt("owned",owned);
                bundle.putString("iotId",iotid);
                // The extras use the same keys as the ones read in onCreate ("lockinfos", "owned",
                // "iotId"), so SettingActivity gets them in the same form.
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void initSubView() {

    }
}
