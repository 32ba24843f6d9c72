/*
 * Base screen that makes sure GPS is on and the location permissions are granted before telling a
 * listener. vp starts the chain: with GPS off a dialog leads to the GPS settings, and an activity
 * result for request code 1010 checks GPS again; with GPS on, checkPermission requests any missing
 * permission from permissionArr. The permission result calls onSuccess when all are granted,
 * otherwise it shows a dialog leading to the app settings under request code 1011, whose result
 * runs checkPermission again, and calls onFile.
 */
package com.lorrevel.zigbeelock.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.utils.GpsUtil;
import com.lorrevel.zigbeelock.utils.SystemCateUtil;
import com.lorrevel.zigbeelock.views.CustomAlertDialog;

/**
 * Title: PermissionActivity
 * Description:判断权限
 */
public class PermissionActivity extends BaseActivity {
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; results with any
     * other code are ignored.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;

    /**
     * Optional; when null the outcome of the checks is not reported.
     */
    private PermissionListener listener;

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public interface PermissionListener {
        void onSuccess();
        void onFile() ;
    }

    /**
     * Default set; setPermissionArr replaces it and only affects checks made after the call.
     */
    private String[] permissionArr =
            { android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 开启权限与GPS前的环境检查
     */
    protected void vp() {
        //判断GPS是否打开

        gPSIsOpen();

    }

    public void setPermissionArr(String[] permissionArr) {
        this.permissionArr = permissionArr;
    }

    /**
     * 检查权限
     */
    protected void checkPermission() {

        // Stops at the first permission not granted and requests the whole array at once, so
        // onSuccess is called here only when all of them are already granted.
        for (int i = 0; i < permissionArr.length; i++) {
            if (ActivityCompat.checkSelfPermission(this, permissionArr[i]) != PackageManager.PERMISSION_GRANTED) {
                //故本次没有权限
                ActivityCompat.requestPermissions(this, permissionArr, BAIDU_READ_PHONE_STATE);
                return;
            }
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // An interrupted request returns empty results and is treated as a cancellation.
                if (grantResults.length == 0) {
                    break;
                }
                // Success only when every requested permission is granted.
                boolean allGranted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    //如果权限拒绝，则弹窗提示
                    tipDialog();
                    if (listener != null) {
                        listener.onFile();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("resultCode", resultCode);
        LogUtils.d("resultCode", requestCode);
        // 1010 re-checks GPS and 1011 re-checks permissions; the resultCode is logged but not
        // used.
        if (requestCode == 1010) {
            gPSIsOpen();
        } else if (requestCode == 1011) {
            //重新进行权限检查
            checkPermission();
        }
    }

    /**
     * Cancel finishes this activity; OK opens the permission settings with request code 1011, so
     * coming back re-runs checkPermission.
     */
    private void tipDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("startTag", 3);
        bundle.putString("titleTag", getString(R.string.prompt_box));
        bundle.putString("contentTag", getString(R.string.prompt_box_text_goto_setting));

        dialog.setArguments(bundle);
        dialog.setNegativeButton(getString(R.string.dialog_cancle_and_exit), (view, tag) -> {
            finish();
        });
        dialog.setPositiveButton(getString(R.string.dialog_ok), (view, tag) -> {
            SystemCateUtil.gotoPermission(this, 1011);
        });
        dialog.show(this, "dialog");
    }

    /**
     * 检测GPS是否打开
     */
    private void gPSIsOpen() {
        LogUtils.d("resultCode", "gPSIsOpen");
        boolean isOpen = GpsUtil.isOPen(this);
        if (!isOpen) {
            //弹窗提示去打开GPS
            LogUtils.d("resultCode", "tipDialog2GPSOpen");
            tipDialog2GPSOpen();
        } else {
            //去检查权限
            checkPermission();
        }
    }

    /**
     * Offers only an OK button, which opens the GPS settings through GpsUtil.
     */
    private void tipDialog2GPSOpen() {
        CustomAlertDialog dialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("startTag", 4);
        bundle.putString("titleTag", getString(R.string.prompt_box));
        bundle.putString("contentTag", getString(R.string.prompt_box_text_goto_setting1));

        dialog.setArguments(bundle);
        dialog.setPositiveButton(getString(R.string.dialog_ok), (view, s) -> {
            GpsUtil.openGPS(this);
        });
        dialog.show(this, "dialog");
    }
}
