package com.lorrevel.zigbeelock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.alink.business.devicecenter.api.discovery.IOnDeviceTokenGetListener;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;

import java.util.List;

/**
 * Binds a device found on the local network (extras productKey, deviceName) to the account; once
 * bound, the device list opens so it can be used at once.
 */
public class BindAndUseActivity extends BaseActivity implements IDataRefreshListener<Object> {
    /** Type of the bind result that bind() reports, as AdminBiz names it. */
    public static final int BIND_RESULT = 262168;
    private String productKey;
    private String deviceName;
    private View button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_and_use);
        setTitle(getString(R.string.bind_and_use_title));
        productKey = getIntent().getStringExtra("productKey");
        deviceName = getIntent().getStringExtra("deviceName");
        ((TextView) findViewById(R.id.tv_bind_device_name)).setText(deviceName);
        progressLoadingDialog = ProgressLoadingDialog.show(this, getString(R.string.bind_and_use_binding), false, null);
        button = findViewById(R.id.btn_bind_and_use);
        button.setOnClickListener(v -> {
            button.setEnabled(false);
            progressLoadingDialog.show();
            bind(this, productKey, deviceName, this);
        });
    }

    @Override
    public void refreshData(Object data, int type) {
        if (type != BIND_RESULT) return;
        progressLoadingDialog.dismiss();
        if ((Integer) data == 200) {
            Toast.makeText(this, R.string.bind_and_use_ok, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, NewDevListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            button.setEnabled(true);
        }
    }

    /**
     * Asks the cloud for the device's bind token, binds the device to the signed-in account and
     * reports the result code to the listener as an Integer with type BIND_RESULT: 200 bound,
     * 2064 bound to another account, -1 device not reachable (also shown as a toast).
     */
    @SuppressWarnings("unchecked")
    public static void bind(Context context, String productKey, String deviceName, IDataRefreshListener listener) {
        LocalDeviceMgr.getInstance().getDeviceToken(context, productKey, deviceName, 60000, new IOnDeviceTokenGetListener() {
            @Override
            public void onSuccess(String token) {
                // AdminBiz reports ["code"] (or ["code", data]).
                new AdminBiz(context, (IDataRefreshListener<List<String>>) (codes, type) -> {
                    if (type == BIND_RESULT) listener.refreshData(Integer.valueOf(codes.get(0)), BIND_RESULT);
                }).requestDEVBind(productKey, deviceName, token, 1);
            }

            @Override
            public void onFail(String reason) {
                Toast.makeText(context, R.string.bind_and_use_unreachable, Toast.LENGTH_SHORT).show();
                listener.refreshData(-1, BIND_RESULT);
            }
        });
    }
}
