/*
 * Binds a device to the account and reports the outcome. The device name and token come from the
 * launching Intent, and the name is shown in the header view. Tapping the confirm view sends a
 * bind request through AdminBiz and opens a waiting dialog. The answer comes back through
 * refreshData, which closes that dialog, shows a success or failure toast, and then opens
 * NewDevListActivity.
 */
package com.lorrevel.zigbeelock.ui.user;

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
import com.lorrevel.zigbeelock.ui.NewDevListActivity;
import com.lorrevel.zigbeelock.utils.WifiConnect;

public class SelectAddressAcvitity extends BaseActivity implements View.OnClickListener, IDataRefreshListener, IDialogDataListener {
    private TextView mOkBt;
    private TextView mSerTv;
    /**
     * Of these three dialogs, only seachFaildGwDialog is assigned in this class. It holds the
     * waiting dialog opened by onClick and closed by refreshData.
     */
    SeachingGwDialog seachingGwDialog, seachFaildGwDialog, seachOkGwDialog;
    AddGwDialog addGwDialog;
    AnimationDrawable animationDrawable;
    private ImageView search, searchAni;
    private AdminBiz adminBiz;
    private String deviceName;
    private String token;
    private WifiConnect wifiConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gw);
        mOkBt = findViewById(R.id.add_gw_ok);
        mSerTv = findViewById(R.id.add_gw_ser);
        mSerTv.setOnClickListener(this);
        mOkBt.setOnClickListener(this);
        initDataAndView();
    }

    private void initDataAndView() {
        setTitle(getString(R.string.connect_socket));
        setTitleVisibility(true);
        // This activity is passed to AdminBiz, and bind results come back to it through
        // refreshData below.
        adminBiz = new AdminBiz(this, this);

        deviceName = getIntent().getStringExtra("deviceName");
        token = getIntent().getStringExtra("token");

        // Concatenating with an empty string turns a missing extra into the text "null" rather
        // than passing null to setText.
        mSerTv.setText(deviceName + "");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_gw_ok) {
            // The bind request goes out before the dialog is opened. Its result arrives later
            // through refreshData.
            adminBiz.requestDEVBind("YOUR_PRODUCT_KEY", deviceName, token, 1);
            seachFaildGwDialog = SeachingGwDialog.showDialog(this, 4);
            seachFaildGwDialog.show();
        }

    }

    @Override
    public void refreshData(Object result, int eventId) {
        switch (eventId) {
            // bind state result
            case 262168:
                // refreshData expects onClick to have run first, because seachFaildGwDialog is
                // null until the confirm tap.
                seachFaildGwDialog.dismiss();
                // The result is unboxed to int, so it must be an Integer for this event.
                final int bindResult = (int) result;
                // The toasts and the navigation are run through runOnUiThread, which executes them
                // on the main thread.
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (bindResult == 200) {
                            Toast.makeText(SelectAddressAcvitity.this, getString(R.string.add_gw_ok_1), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SelectAddressAcvitity.this, getString(R.string.add_gw_fail_1), Toast.LENGTH_SHORT).show();
                        }
                        // The list screen opens for both outcomes, so a failed bind still leaves
                        // this screen.
                        startActivity(new Intent(SelectAddressAcvitity.this, NewDevListActivity.class));
                    }
                });
                break;


        }

    }

    @Override
    public void refreshDialogData(boolean code) {

        // The code argument is ignored; the only effect is to dismiss addGwDialog when one exists.
        if (addGwDialog != null) {
            addGwDialog.dismiss();
        }

    }
}
