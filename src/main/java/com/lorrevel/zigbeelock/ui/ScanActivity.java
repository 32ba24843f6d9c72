/*
 * Opens the QR scanner as soon as the screen is created, first making sure the camera can be used.
 * scan() picks its check by API level and by what SystemCateUtil.getSystem() reports: on
 * "sys_flyme" it probes the camera with cameraIsCanUse(), and elsewhere it asks AndPermission.
 * When access is missing, reqPermisson() starts an AndPermission request. Its results come back to
 * the rationaleListener and permissionListener fields, and a grant leads to doScanQr(). Both
 * listeners are field initializers, so they are set before onCreate() runs scan().
 */
package com.lorrevel.zigbeelock.ui;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.utils.QRCodeHelper;
import com.lorrevel.zigbeelock.utils.SystemCateUtil;
import com.lorrevel.zigbeelock.utils.Toast;
import com.lorrevel.zigbeelock.views.CustomAlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class ScanActivity extends BaseActivity {

    private boolean isScanQr;
    /**
     * Request code sent with the single camera request; neither listener checks it.
     */
    private static final int REQUEST_CODE_PERMISSION_SINGLE = 100;
    /**
     * Passed to the settings dialog that is shown when the camera was denied with no further
     * asking.
     */
    private static final int REQUEST_CODE_SETTING = 300;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gw);
        setTitleBackgroundColor(getResources().getColor(R.color.color_F6F6F6));
        // Scanning starts at once, with no user action needed on this screen.
        initDataAndView();
    }


    private void initDataAndView() {
        scan();
    }

    /**
     * 扫一扫有关
     */
    private void scan() {
        // API 23 and above go through the runtime permission path. Older versions take the
        // else branch, which never requests a permission and only shows a toast when the camera is
        // unusable.
        if (Build.VERSION.SDK_INT >= 23) {
            // On "sys_flyme" the check is cameraIsCanUse() instead of a permission query; a false
            // result leads to the same request as on other systems.
            if ("sys_flyme".equals(SystemCateUtil.getSystem())) {
                if (SystemCateUtil.cameraIsCanUse()) {
                    doScanQr();
                } else {
                    // Only arr[0] is passed, so exactly one permission, the camera, is requested.
                    String[] arr = new String[]{Manifest.permission.CAMERA};
                    reqPermisson(REQUEST_CODE_PERMISSION_SINGLE, arr[0]);
                }
            } else {
                if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
                    doScanQr();
                } else {
                    String[] arr = new String[]{Manifest.permission.CAMERA};
                    reqPermisson(REQUEST_CODE_PERMISSION_SINGLE, arr[0]);
                }
            }
        } else {
            // Below API 23 permissions cannot be requested at run time, so a failed probe ends in
            // a toast and the scanner is not opened.
            boolean cameraUsable = SystemCateUtil.cameraIsCanUse();
            if (cameraUsable) {
                doScanQr();
            } else {
                Toast.showAlert(ScanActivity.this, getString(R.string.camera_permmision_denied_tip));
            }
        }
    }

    /**
     * 跳转至扫描
     */
    private void doScanQr() {
        // Every path that opens the scanner, whether directly from scan() or after a grant, ends
        // here.
        QRCodeHelper.open(this);
        isScanQr = true;
    }

    /**
     * 申请权限
     */
    private void reqPermisson(int requestCode, String permission) {
        // A repeated request after an earlier denial goes through rationaleListener first, and the
        // outcome, granted or denied, arrives in permissionListener.
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permission)
                .rationale(rationaleListener)
                .callback(permissionListener)
                .start();
    }

    /**
     * 监听策略
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // Uses AndPermission's stock rationale dialog for the pending request.
            AndPermission.rationaleDialog(ScanActivity.this, rationale).show();
        }
    };

    /**
     * 是否被同意策略
     */
    private PermissionListener permissionListener = new PermissionListener() {


        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // Each granted permission is matched by name; only CAMERA leads to an action, and a
            // WRITE_EXTERNAL_STORAGE grant is ignored.
            for(String permission : grantedPermissions){
                switch (permission) {
                    case Manifest.permission.CAMERA:
                        // A grant opens the scanner. On Flyme it first re-probes the camera; if the
                        // camera is still unusable, the manual authorisation dialog is shown instead.
                        if ("sys_flyme".equals(SystemCateUtil.getSystem())) {
                            boolean cameraUsable = SystemCateUtil.cameraIsCanUse();
                            if (cameraUsable) {
                                // 跳转至扫描
                                doScanQr();
                            } else {
                                permissionAlert();
                            }
                        } else {
                            doScanQr();
                        }
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        break;

                }
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only a denial marked as never ask again gets a response, the settings dialog with
            // REQUEST_CODE_SETTING; a plain denial leaves the screen with no scanner and no
            // message.
            if (AndPermission.hasAlwaysDeniedPermission(ScanActivity.this, deniedPermissions)) {
                //用户选择了不在询问
                // Dialog setting
                AndPermission.defaultSettingDialog(ScanActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

    /**
     *  手动授权的弹窗
     */
    private void permissionAlert() {
        // Dialog for granting the camera by hand: Cancel has no listener, while OK passes the user
        // to SystemCateUtil.gotoPermission for "sys_flyme".
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("startTag", 3);
        bundle.putString("titleTag", getString(R.string.dialog_permission_title));
        bundle.putString("contentTag", getString(R.string.dialog_permission_camera));
        customAlertDialog.setArguments(bundle);
        customAlertDialog.setNegativeButton(getString(R.string.dialog_cancle), null);
        customAlertDialog.setPositiveButton(getString(R.string.dialog_ok), new CustomAlertDialog.onClickListener() {
            @Override
            public void onclick(View view, String value) {
                SystemCateUtil.gotoPermission(ScanActivity.this, "sys_flyme");
            }
        });
        customAlertDialog.show(this, "permission");
    }
}
