/*
 * Shows a gateway's settings page built from the device list in the "gwinfos" extra, where entry 0
 * is the gateway and any later entries are its locks. The "owned" flag and "pageState" from the
 * intent set the share label colour and decide whether sharing and deletion run on the admin path.
 * Clicks either open other screens, passing the gateway's id, name and ownership, or call
 * AdminBiz, whose results come back through refreshData keyed by an int data type. onResume asks
 * for the bound users again, so the count is current each time the page returns to the front.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.GwDevBindUserInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.lorrevel.zigbeelock.utils.MyTextWatcher;
import com.lorrevel.zigbeelock.utils.TimeUtils;
import com.lorrevel.zigbeelock.views.CustomAlertDialog;
import com.lorrevel.zigbeelock.views.MultipleClicksLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GwManageInfoActivity extends BaseActivity implements View.OnClickListener, IDataRefreshListener {
    private Activity activity = this;
    private MultipleClicksLinearLayout gwDevBindUser;
    private MultipleClicksLinearLayout gwDevInfo;
    private MultipleClicksLinearLayout gwEditName;
    private MultipleClicksLinearLayout GwDevWifi;
    private MultipleClicksLinearLayout gwShare;
    private TextView gwBindUserTv;
    private TextView gwEditNameTv;
    private TextView shareTv;
    private TextView gwNameTv;
    private LinearLayout gwDevDeleteAllChild;
    private TextView gwBindUserCounts;
    private AdminBiz adminBiz;
    /**
     * Device list from the intent; index 0 is the gateway and supplies the iot id, nickname and
     * device name used across this page.
     */
    List<CommDevInfo> lockDevInfos;
    private String gwName;
    /**
     * Latest bound users from refreshData; it is cleared and refilled in place rather than
     * replaced, and is passed on to the user management screen.
     */
    private List<GwDevBindUserInfo> userList = new ArrayList<>();
    /**
     * Iot ids of every entry in lockDevInfos, in the same order; sharing sends the whole list,
     * while the detail, wifi and rename paths use only index 0.
     */
    public List<String> allGwUuid = new ArrayList<>();
    /**
     * owned 1 takes the admin path; state 3 is the value GwOffLineActivity sends. They default to
     * 6 and 0 when the extras are absent.
     */
    private int owned, state;
    /**
     * Kept in a field so the share click can show it and the share result in refreshData can
     * dismiss it.
     */
    public ProgressLoadingDialog progressLoadingDialog;
    private String deviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_info);
        setTitle(R.string.gw_maneger_set);
        // Uses shareTv, gwShare and gwNameTv, so the views from initSubView must already be found
        // when this runs.
        initData();
        setTitleTxtColor(Color.BLACK);
    }

    private void initData() {
        // Cleared first so the loop below cannot add a second copy of the ids.
        allGwUuid.clear();
        adminBiz = new AdminBiz(this, this);
        // The list must hold at least one entry, because index 0 is read below.
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("gwinfos");
        owned = getIntent().getIntExtra("owned", 6);
        state = getIntent().getIntExtra("pageState", 0);
        for (int i = 0; i < lockDevInfos.size(); i++) {
            allGwUuid.add(lockDevInfos.get(i).getIotId());
        }
        gwName = lockDevInfos.get(0).getNickName();
        deviceName = lockDevInfos.get(0).getDeviceName();
        if (owned == 1) {
            shareTv.setTextColor(Color.BLACK);
        } else {
            shareTv.setTextColor(Color.GRAY);
        }
        // This runs after the ownership check, so it sets the final label colour: grey when
        // offline, otherwise black only for the admin.
        if (state == 3) {
            //离线
            shareTv.setTextColor(Color.GRAY);
        } else if (owned == 1) {
            shareTv.setTextColor(Color.BLACK);
        }
        gwShare.setOnClickListener(this);
        // A missing or empty nickname falls back to a fixed placeholder name, so the label is
        // never left blank.
        if (!TimeUtils.isNotEmpty(gwName)) {
            gwName = "示例主机";
        }
        gwNameTv.setText("" + gwName);
        // The cancel listener does nothing, so dismissing the dialog does not cancel a request
        // that is already running.
        progressLoadingDialog = ProgressLoadingDialog.show(this, getString(R.string.loading), false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after GwUserManageActivity closes. The reply arrives as
        // type 16393 and refreshes the bound user count.
        adminBiz.requestDEVBindUserList(lockDevInfos.get(0).getIotId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the name only when resultCode is 0 (the value of RESULT_CANCELED) and an intent
        // carrying "name" comes back.
        if (resultCode == 0 && data != null) {
            gwName = data.getStringExtra("name");
            gwNameTv.setText("" + gwName);
        }
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        gwDevBindUser = (MultipleClicksLinearLayout) subFindViewById(R.id.item_gw_dev_bind_user);
        gwDevInfo = (MultipleClicksLinearLayout) subFindViewById(R.id.item_gw_dev_info);
        gwBindUserTv = (TextView) subFindViewById(R.id.bind_user_tv);
        gwShare = (MultipleClicksLinearLayout) subFindViewById(R.id.share_gw);
        gwEditName = (MultipleClicksLinearLayout) subFindViewById(R.id.update_gw_name);
        shareTv = (TextView) subFindViewById(R.id.share_tv);
        gwEditNameTv = (TextView) subFindViewById(R.id.update_gw_name_tv);
        gwDevInfo = (MultipleClicksLinearLayout) subFindViewById(R.id.item_gw_dev_info);
        gwNameTv = (TextView) subFindViewById(R.id.gw_name);
        gwDevDeleteAllChild = (LinearLayout) subFindViewById(R.id.gw_delete_all_child);
        gwBindUserCounts = (TextView) subFindViewById(R.id.dev_bind_user_counts);
        GwDevWifi = (MultipleClicksLinearLayout) subFindViewById(R.id.item_gw_dev_wifi);
        gwDevInfo.setOnClickListener(this);
        gwShare.setOnClickListener(this);
        gwEditName.setOnClickListener(this);
        gwDevBindUser.setOnClickListener(this);
        gwDevDeleteAllChild.setOnClickListener(this);
        GwDevWifi.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        LogUtils.d("ClickFilterHook","3");
        switch (v.getId()) {
            // devType 1 makes GwUserManageActivity read "gwinfos" and "owned" from the intent. Its
            // devType 2 branch expects a single "lockInfos" instead.
            case R.id.item_gw_dev_bind_user:
                Intent intent = new Intent();
                intent.setClass(activity, GwUserManageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("owned", owned);
                bundle.putInt("devType", 1);
                bundle.putSerializable("userList", (Serializable) userList);
                bundle.putSerializable("gwinfos", (Serializable) lockDevInfos);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;
            case R.id.item_gw_dev_info:
                startActivity(new Intent(this, GwDetailActivity.class)
                        .putExtra("iotid", allGwUuid.get(0))
                        .putExtra("nikeName", gwName)
                        .putExtra("owned", owned)
                );
                break;
            // Non-admins get only a hint. An admin on an offline page gets a toast and returns
            // before the loading dialog appears. Otherwise the dialog is shown and the share
            // request covers all iot ids; a 16387 result dismisses the dialog.
            case R.id.share_gw:
                if (owned == 1) {
                    if (state==3){
                        Toast.makeText(this, getString(R.string.gw_offline), Toast.LENGTH_LONG).show();
                        return;
                    }
                    progressLoadingDialog.show();
                    adminBiz.requestSlareDevByUser(allGwUuid, progressLoadingDialog);
                } else {
                    ToastUtils.showLong(getString(R.string.share_gw_hint));
                }

                break;
            case R.id.update_gw_name:
                showDialog();
                break;
            case R.id.item_gw_dev_wifi:
                startActivity(new Intent(this, GwWifiInfoActivity.class)
                        .putExtra("iotid", allGwUuid.get(0))
                        .putExtra("deviceName", deviceName)
                        .putExtra("owned", owned)
                );
                break;
            case R.id.gw_delete_all_child:
                CustomAlertDialog dialog = new CustomAlertDialog();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("startTag", 3);
                // The title and message change with ownership, but the confirm action below is the
                // same for admins and other users.
                if (owned == 1) {
                    bundle1.putString("titleTag", getString(R.string.gw_delete_admin_gw));
                    bundle1.putString("contentTag", getString(R.string.dialog_admin_delete_all_gw));
                } else {
                    bundle1.putString("titleTag", getString(R.string.gw_delete_gw));
                    bundle1.putString("contentTag", getString(R.string.dialog_delete_all_gw));
                }
                dialog.setArguments(bundle1);
                dialog.setNegativeButton(getString(R.string.dialog_cancle), null);
                dialog.setPositiveButton(getString(R.string.dialog_ok), new CustomAlertDialog.onClickListener() {
                    @Override
                    public void onclick(View view, String message) {
                        // The locks (entries after the gateway) go first, each by its own product
                        // key and name, then the gateway.
                        for (int i = 1; i < lockDevInfos.size(); i++) {
                            adminBiz.requestLockUnBind(lockDevInfos.get(i).getProductKey(), lockDevInfos.get(i).getDeviceName());
                        }
                        // The gateway is unbound by its iot id only after an unbind request has
                        // been issued for every lock.
                        adminBiz.requestDevUnBind(lockDevInfos.get(0).getIotId());
                    }
                });
                dialog.show(activity, "permission");

                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void EditName(String iotId) {
        View dialogview = activity.getLayoutInflater().inflate(R.layout.dialog_alter_name, null);
        TextView title = (TextView) dialogview.findViewById(R.id.custom_edittext_title);
        EditText edittext = (EditText) dialogview.findViewById(R.id.user_detail_alter_name);
        TextView tv_cancle = (TextView) dialogview.findViewById(R.id.dialog_cancle);
        TextView tv_ok = (TextView) dialogview.findViewById(R.id.dialog_ok);
        Drawable drawable = getDrawable(R.drawable.martix_update_namel);
        edittext.setBackground(drawable);
        final Dialog logindialog = new Dialog(activity, R.style.MyDialog);
        logindialog.setContentView(dialogview);
        logindialog.setCanceledOnTouchOutside(false);
        logindialog.show();
        tv_cancle.setOnClickListener((View v) -> {
            logindialog.dismiss();
        });
        tv_ok.setOnClickListener((View v) -> {
            if (TimeUtils.isNotEmpty(edittext.getText().toString())) {
                adminBiz.requestSetDeviceNikeName(iotId, edittext.getText().toString());
                gwNameTv.setText(edittext.getText().toString());
            } else {
                Toast.makeText(this, getString(R.string.enter_device_name), Toast.LENGTH_LONG).show();
            }
            logindialog.dismiss();
        });
    }

    @Override
    public void refreshData(Object data, int dataType) {
        // Only the 16393 branch posts its view update through runOnUiThread; the other branches
        // call startActivity directly from the calling thread.
        switch (dataType) {
            case 16387:
                progressLoadingDialog.dismiss();
                // For this type the data is the share payload as a String, which is forwarded to
                // ShareDevActivity with both names.
                String shareInfo = (String) data;
                startActivity(new Intent(this, ShareDevActivity.class).putExtra("shareInfo", shareInfo).putExtra("gwName", gwName).putExtra("gwNickName",deviceName));
                break;
            case 16393:
                // Refilled in place, so a later click on the bound user row passes the newest
                // list.
                userList.clear();
                userList.addAll((Collection<? extends GwDevBindUserInfo>) data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gwBindUserCounts.setText("" + userList.size());
                    }
                });
                break;
            case 16388:
                startActivity(new Intent(this, NewDevListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Confirming with non-empty content renames the gateway at allGwUuid index 0 and updates the
     * label right away. Empty content shows a toast. The dialog is dismissed either way.
     */
    private void showDialog(){
        IosDefaultDialog dialog = new IosDefaultDialog(this, 2);
        dialog.setCancerListener(v -> dialog.dismiss());
        dialog.setConfirmListener(v -> {
            if (!TimeUtils.isNotEmpty(dialog.getContent())){
                Toast.makeText(this, getString(R.string.name_required), Toast.LENGTH_LONG).show();
            }else {
                adminBiz.requestSetDeviceNikeName(allGwUuid.get(0), dialog.getContent());
                gwNameTv.setText("" + dialog.getContent());
            }
            dialog.dismiss();
        });
        dialog.setTitle(getString(R.string.edit_host_nickname));
        dialog.show();
        dialog.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // Prefills the current label and puts the cursor at its end, so the user edits the
        // existing name.
        dialog.editText.setText(gwNameTv.getText().toString());
        dialog.editText.setSelection(gwNameTv.getText().toString().length());
        dialog.editText.addTextChangedListener(new MyTextWatcher(dialog.editText, 10));
    }
}
