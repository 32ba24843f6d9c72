/*
 * Screen that binds one gateway device to the account. deviceName and token come from the
 * launching intent, and the name is shown. Tapping OK sends the bind request through AdminBiz and
 * shows a waiting dialog. The result comes back in refreshData with tag 262168 and an int code.
 * The dialog is closed, a toast reports success for 200 or failure for any other code, and the
 * device list screen opens in both cases.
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

public class AddGwAcvitity extends BaseActivity implements View.OnClickListener, IDataRefreshListener,IDialogDataListener {
    private AdminBiz adminBiz;
    private TextView mOkBt;
    private TextView mSerTv;
    private ImageView search;
    private ImageView searchAni;
    private String deviceName;
    private String token;
    private WifiConnect wifiConnect;

    AddGwDialog addGwDialog;
    SeachingGwDialog seachingGwDialog;
    SeachingGwDialog seachOkGwDialog;
    SeachingGwDialog seachFaildGwDialog;
    AnimationDrawable animationDrawable;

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
        // The activity passes itself as both arguments; as an IDataRefreshListener it gets request
        // results through refreshData.
        adminBiz = new AdminBiz(this, this);
        deviceName = getIntent().getStringExtra("deviceName");
        token = getIntent().getStringExtra("token");
        // String concatenation turns a missing extra into the text "null" rather than throwing.
        mSerTv.setText("" + deviceName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_gw_ok:
                // The request uses the device name and token from the intent. The waiting dialog
                // is kept in seachFaildGwDialog so refreshData can dismiss it.
                adminBiz.requestDEVBind("YOUR_PRODUCT_KEY",deviceName,token);
                seachFaildGwDialog = SeachingGwDialog.showDialog(this,4);
                seachFaildGwDialog.show();
                break;
        }
    }

    @Override
    public void refreshData(Object object, int tag) {
        switch (tag) {
            // This tag carries the bind result; object must be an Integer, or the cast fails.
            case 262168:  //绑定结果
                seachFaildGwDialog.dismiss();
                final int bindResult = (int) object;
                // runOnUiThread lets the callback arrive on any thread; on the UI thread it runs
                // at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bindResult == 200) {
                            Toast.makeText(AddGwAcvitity.this, getString(R.string.add_gw_ok_1), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AddGwAcvitity.this, getString(R.string.add_gw_fail_1), Toast.LENGTH_SHORT).show();
                        }

                        // Navigation happens whether binding succeeded or failed, and this
                        // activity is not finished, so it stays on the back stack.
                        startActivity(new Intent(AddGwAcvitity.this,DevListActivity.class));
                    }
                });
                break;
        }
    }

    @Override
    public void refreshDialogData(boolean isConfirm) {
        // A confirm and a cancel both just close the add dialog.
        addGwDialog.dismiss();
    }

}
