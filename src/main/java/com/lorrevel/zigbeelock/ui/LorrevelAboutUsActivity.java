/*
 * Shows the about page with the app's version name, prefixed with "V", for example "V1.2".
 */
package com.lorrevel.zigbeelock.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.utils.AppUtils;

public class LorrevelAboutUsActivity extends BaseActivity {

    private TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_about_local_info);
        setTitle(getString(R.string.personalcenter_about));
        versionTv = (TextView) subFindViewById(R.id.txt_local_version);
        String version = AppUtils.getVersionName(this);
        versionTv.setText("V"+version);
    }
}
