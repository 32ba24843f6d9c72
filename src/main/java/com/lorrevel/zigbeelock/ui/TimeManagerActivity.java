/*
 * Shows the time-manager layout with the base title bar hidden; its initSubView and setListener
 * overrides add no views or listeners of their own.
 */
package com.lorrevel.zigbeelock.ui;

import android.os.Bundle;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;

public class TimeManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manager);
        setTitleVisibility(false);
    }

    @Override
    protected void initSubView() {
        super.initSubView();

    }


    @Override
    public void setListener() {

    }


}
