/*
 * Final confirm step for binding one device. The device name and token come from the starting
 * intent, and the name is shown. Tapping the ok view asks AdminBiz to bind them under a fixed
 * product key while a waiting dialog is shown. AdminBiz answers through refreshData: action 262168
 * dismisses the dialog, toasts success for code 200 or failure for any other code, and opens
 * NewDevListActivity in both cases.
 */
package com.lorrevel.zigbeelock.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.dialogs.AddGwDialog;
import com.lorrevel.zigbeelock.dialogs.SeachingGwDialog;
import com.lorrevel.zigbeelock.listener.IDialogDataListener;
import com.lorrevel.zigbeelock.utils.WifiConnect;

import java.util.List;

public class AddGwActivity extends BaseActivity implements View.OnClickListener, IDataRefreshListener, IDialogDataListener {

    private ImageView searchAni;

    private TextView mOkBt, mSerTv;
    private String token, deviceName;
    private WifiConnect wifiConnect;
    private AdminBiz adminBiz;
    AnimationDrawable animationDrawable;
    SeachingGwDialog seachingGwDialog;
    SeachingGwDialog seachOkGwDialog;
    SeachingGwDialog seachFaildGwDialog;
    AddGwDialog addGwDialog;
    private ImageView search;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gw);
        setTitleBackgroundColor(getResources().getColor(R.color.color_F6F6F6));
        mOkBt = findViewById(R.id.add_gw_ok);
        mSerTv = findViewById(R.id.add_gw_ser);
        mSerTv.setOnClickListener(this);
        mOkBt.setOnClickListener(this);
        initDataAndView();
    }


    private void initDataAndView() {
        setTitle(getString(R.string.connect_socket));
        setTitleVisibility(true);
        setGoneLine();
        adminBiz = new AdminBiz(this, this);
        deviceName = getIntent().getStringExtra("deviceName");
        token = getIntent().getStringExtra("token");
        // Concatenation with an empty string shows the text "null" when the intent had no
        // deviceName.
        mSerTv.setText("" + deviceName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_gw_ok:
                String productKey = "a1cjtElFNfY";
                adminBiz.requestDEVBind(productKey, deviceName, token, 1);
                //显示加载中dialog
                seachFaildGwDialog = SeachingGwDialog.showDialog(this, 4);
                seachFaildGwDialog.show();
                break;
        }
    }

    @Override
    public void refreshData(Object obj, int action) {
        if (action == 16385) {
        } else if (action == 16387) {

        } else if (action == 262168) {
            // The dialog field is assigned only by the ok click, so this branch expects that click
            // to have happened first.
            seachFaildGwDialog.dismiss();
            // AdminBiz reports the bind's code first in a list of strings, e.g. ["200"].
            final int bindResult = Integer.parseInt((String) ((List<?>) obj).get(0));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bindResult == 200) {
                        Toast.makeText(AddGwActivity.this, getString(R.string.add_gw_ok_1), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddGwActivity.this, getString(R.string.add_gw_fail_1), Toast.LENGTH_SHORT).show();
                    }
                    // Navigation follows either toast, so a failed bind also leaves this screen
                    // for the device list.
                    startActivity(new Intent(AddGwActivity.this, NewDevListActivity.class));
                }
            });
        }
    }

    @Override
    public void refreshDialogData(boolean isOk) {
        // isOk is ignored; the dialog is dismissed in either case.
        addGwDialog.dismiss();
    }

}
