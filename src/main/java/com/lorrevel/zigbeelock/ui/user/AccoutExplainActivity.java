/*
 * Shows a fixed help screen about account permissions, with the title bar made visible in onCreate
 * and its text set in initSubView.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.os.Bundle;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;

public class AccoutExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accout_explain);
        setTitleVisibility(true);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        setTitle("账号权限帮助");
    }

}
