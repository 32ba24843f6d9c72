/*
 * Hosts a QR scanning fragment. When a code is decoded, it sends the text as a share key to the
 * IoT cloud's scan-bind endpoint, then opens NewDevListActivity and closes. Users without login
 * info are sent to SplashActivity before any of this is set up. Camera access is checked on
 * creation through scan(), which requests the permission via AndPermission when it is missing. On
 * the system reported as sys_flyme, the check probes the camera instead, and after a grant it
 * either starts scanning or shows a settings prompt. Activity results are routed by hand to the
 * fragment encoded in the request code and to that fragment's children.
 */
package com.lorrevel.zigbeelock.ui.lib_zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.ScanBean;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.ui.NewDevListActivity;
import com.lorrevel.zigbeelock.ui.SplashActivity;
import com.lorrevel.zigbeelock.utils.QRCodeHelper;
import com.lorrevel.zigbeelock.utils.SystemCateUtil;
import com.lorrevel.zigbeelock.views.CustomAlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 默认的二维码扫描Activity
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements IDataRefreshListener {

    /**
     * Request code for the camera permission request made in scan().
     */
    private static final int REQUEST_CODE_PERMISSION_SINGLE = 100;
    //系统权限管理页面的参数
    private static final int REQUEST_CODE_SETTING = 300;
    private static final String TAG = "TAG";
    private boolean isScanQr = false;
    AdminBiz adminBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        setTitleVisibility(false);
        // Returns before the fragment is added, so a user without login info never reaches the
        // scanner.
        if (LoginBusiness.getUserInfo() == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        CaptureFragment captureFragment = new CaptureFragment();
        adminBiz = new AdminBiz(CaptureActivity.this,this);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        scan();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
    }
    /**
     * Posts the scanned text as qrKey to /uc/scanBindByShareQrCode over HTTPS with iotAuth and API
     * version 1.0.2. Every toast goes through runOnUiThread so it works whichever thread the
     * callbacks run on. A failed request shows the add-failed message and finishes the activity. A
     * non-200 code shows the not-exist message.
     */
    public void RequestScanBindDevice(final String key) {
        Map<String, Object> params = new HashMap<>();

        params.put("qrKey", key);

        IoTRequest request = new IoTRequestBuilder()
                .setPath("/uc/scanBindByShareQrCode")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.2")
                .setAuthType("iotAuth")
                .setParams(params).build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override public void onFailure(IoTRequest ioTRequest, Exception e) {
                // 请求失败的操作
                Log.w(TAG, "scanBindByShareQrCode failed", e);
                CaptureActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(CaptureActivity.this,getResources().getString(R.string.scan_gw_add_faild),Toast.LENGTH_SHORT).show();
                    }
                });
                finish();
            }

            @Override public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                //ioTResponse.getCode()处理返回结果
                int code=ioTResponse.getCode();
                ioTResponse.getLocalizedMsg();
                if(code!=200){

                    CaptureActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CaptureActivity.this,getResources().getString(R.string.scan_gw_add_not_exist),Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                Object obj= ioTResponse.getData();
                if (obj==null) {
                    return;
                }
                // Only org.json JSONObject data is acted on; null or any other data type ends the
                // handler without a message.
                if (!(obj instanceof JSONObject)) {
                    return;
                }
                // The object's toString text is parsed again with fastjson to map it onto the
                // bean.
                final ScanBean.DataBean dataBean = JSON.parseObject(obj.toString(), ScanBean.DataBean.class);
                CaptureActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // An empty iotIdList counts as a failed bind even though the request
                        // returned 200.
                        if(dataBean.getIotIdList().size()==0) {
                            Toast.makeText(CaptureActivity.this,getResources().getString(R.string.scan_gw_add_faild),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(CaptureActivity.this,getResources().getString(R.string.scan_gw_add_ok),Toast.LENGTH_SHORT).show();
                    }
                });



            }
        });
    }

    /**
     * On success, the decoded text is set as the result with result_type 1 and also sent for
     * binding. The new-device list then opens at once, and this activity finishes without waiting
     * for the bind response. On failure, result_type 2 with an empty string is set and the
     * not-exist message is shown, but the activity stays open.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            RequestScanBindDevice(result);
            Intent intent = new Intent(CaptureActivity.this, NewDevListActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            CaptureActivity.this.runOnUiThread(new Runnable() {
                public void run() {

                    Toast.makeText(CaptureActivity.this,getResources().getString(R.string.scan_gw_add_not_exist),Toast.LENGTH_SHORT).show();
                }
            });
            setResult(RESULT_OK, resultIntent);

        }
    };

    /**
     * 按请求码高16位中的fragment序号，把结果转发给对应的fragment及其子fragment。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // For example, 0x00020064 gives index 2, which means the second fragment in the manager's
        // list, and that fragment receives request code 0x64 (100). Codes whose upper 16 bits are
        // zero are not forwarded at all.
        int index = requestCode >> 16;
        if (index != 0) {
            index--;
            // A missing fragment list or an out-of-range position is logged and the result is
            // dropped instead of throwing.
            if (fragmentManager.getFragments() == null || index < 0 || index >= fragmentManager.getFragments().size()) {
                Log.w(TAG, "Activity result fragment index out of range: 0x" + Integer.toHexString(requestCode));
                return;
            }
            Fragment frag = fragmentManager.getFragments().get(index);
            if (frag == null) {
                Log.w(TAG, "Activity result no fragment exists for index: 0x"
                  + Integer.toHexString(requestCode));
            } else {
                handleResult(frag, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Recursively delivers the activity result to the fragment and its non-null child fragments.
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits reach each fragment. Each child still gets the full code and masks
        // it again on its own call.
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, data);
                }
            }
        }
    }

    // 涉及到敏感权限的方法

    private void scan() {
        // From Android 6.0 (M) the permission is checked at run time. On sys_flyme the check
        // probes the camera, and on other systems it asks whether the permission is granted. Below
        // M only the probe runs, and a failure just shows an alert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ("sys_flyme".equals(SystemCateUtil.getSystem())) {
                if (!SystemCateUtil.cameraIsCanUse()) {
                    //没有权限，申请权限。
                    reqPermisson(REQUEST_CODE_PERMISSION_SINGLE, Manifest.permission.CAMERA);
                }
            } else if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
                reqPermisson(REQUEST_CODE_PERMISSION_SINGLE, Manifest.permission.CAMERA);
            }
        } else {
            if (!SystemCateUtil.cameraIsCanUse()) {
                com.lorrevel.zigbeelock.utils.Toast.showAlert(this, getString(R.string.camera_permmision_denied_tip));
            }
        }
    }

    /**
     * Opens the scanner through QRCodeHelper. It is reached only from the grant path on sys_flyme.
     */
    private void doScanQr() {
        QRCodeHelper.open(this);
        isScanQr = true;
    }

    /**
     * Required by IDataRefreshListener, which AdminBiz is given; nothing is refreshed here.
     */
    @Override
    public void refreshData(Object object, int type) {
    }

    /**
     * 用户拒绝过一次权限后再次申请时，先弹框征求用户同意。
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            AndPermission.rationaleDialog(CaptureActivity.this, rationale).show();
        }
    };
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // Only a granted CAMERA permission is acted on, and only on sys_flyme, where the grant
            // is verified by probing the camera. On other systems nothing more happens here after
            // a grant.
            for (String per : grantedPermissions) {
                switch (per) {
                    case Manifest.permission.CAMERA://只处理相机权限，其它权限不管。
                        if ("sys_flyme".equals(SystemCateUtil.getSystem())) {
                            if (SystemCateUtil.cameraIsCanUse()) {
                                doScanQr();
                            } else {
                                permissionAlert();
                            }
                        }
                        break;
                }
            }
        }
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 如果其中一个或多个权限被用户拒绝并且不再提醒，那么就弹窗去setting权限页面。
            if (AndPermission.hasAlwaysDeniedPermission(CaptureActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(CaptureActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };
    /**
     * 请求权限的方法
     *
     * @param requestCode 请求码，在回调里使用。如果多次权限请求，就可以区分不同的权限
     * @param permissions 要申请的权限
     */
    private void reqPermisson(int requestCode, String... permissions) {
        // The same rationale and result listeners are attached to every request, so any request
        // code passed in gets the rationale dialog and the grant and deny handling.
        AndPermission.with(this).requestCode(requestCode)
          .permission(permissions).rationale(rationaleListener).callback(permissionListener).start();
    }

    /**
     * 弹出提示框，引导用户去系统设置中打开相机权限。
     */
    private void permissionAlert() {
        CustomAlertDialog mDialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        // startTag 3 is passed to CustomAlertDialog unchanged; the cancel button gets no handler.
        bundle.putInt("startTag", 3);
        bundle.putString("titleTag", getString(R.string.dialog_permission_title));//设置title
        bundle.putString("contentTag", getString(R.string.dialog_permission_camera));//设置提示内容。
        mDialog.setArguments(bundle);
        mDialog.setNegativeButton(getString(R.string.dialog_cancle), null);
        //设置确认按钮的事件。
        mDialog.setPositiveButton(getString(R.string.dialog_ok), new CustomAlertDialog.onClickListener() {
            @Override public void onclick(View view, String buttonTag) {
                // Always opens the sys_flyme settings page, since permissionAlert is only called
                // on that system's path.
                SystemCateUtil.gotoPermission(CaptureActivity.this, "sys_flyme");
            }
        });
        mDialog.show(this, "permission");
    }

}
