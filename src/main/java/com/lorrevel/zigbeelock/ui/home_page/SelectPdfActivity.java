/*
 * Help screen offering two lock types. Tapping either row opens HelpPDFActivity with the matching
 * PDF name in the "fileName" extra.
 */
package com.lorrevel.zigbeelock.ui.home_page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.ui.HelpPDFActivity;

public class SelectPdfActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout wifi_lock_ll;
    private LinearLayout zb_lock_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pdf);
        setTitle(getString(R.string.help));
        setGoneLine();
        setTitleBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initSubView() {
        wifi_lock_ll = (LinearLayout) subFindViewById(R.id.wifi_lock_ll);
        zb_lock_ll = (LinearLayout) subFindViewById(R.id.zb_lock_ll);

        wifi_lock_ll.setOnClickListener(this);
        zb_lock_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two row ids lead anywhere, and any other id is ignored. The extra values
        // wifi.pdf and zb.pdf name the document shown for each lock type.
        switch (v.getId()) {
            case R.id.wifi_lock_ll:
                LogUtils.d(SelectPdfActivity.class.getSimpleName(), "示例品牌WiFi锁");
                Intent wifi_lock_intent = new Intent(SelectPdfActivity.this, HelpPDFActivity.class);
                wifi_lock_intent.putExtra("fileName", "wifi.pdf");
                startActivity(wifi_lock_intent);
                break;
            case R.id.zb_lock_ll:
                LogUtils.d(SelectPdfActivity.class.getSimpleName(), "示例品牌Zigbee锁");
                Intent zb_lock_intent = new Intent(SelectPdfActivity.this, HelpPDFActivity.class);
                zb_lock_intent.putExtra("fileName", "zb.pdf");
                startActivity(zb_lock_intent);
                break;
            default:
                break;
        }
    }
}
