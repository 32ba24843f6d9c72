/*
 * Shows the unlock records of the lock whose iotId is saved in SharepUtils as a vertical list.
 * initView builds the RecyclerView and its adapter once, and each onResume calls initData, which
 * shows a loading dialog and asks HttpManage for the log. A reply with code 200 replaces the
 * adapter's data, and cancelling the loading dialog closes the screen.
 */
package com.lorrevel.zigbeelock.ui.pass.new_version;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.UnlockListAdapter;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.new_version.BaseEntity;
import com.lorrevel.zigbeelock.bean.new_version.UnlockListBean;
import com.lorrevel.zigbeelock.http.HttpManage;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import org.apache.http.Header;

public class UnlockListActivity extends BaseActivity {

    RecyclerView recyclerView;
    private UnlockListAdapter unlockListAdapter;
    /**
     * The current loading dialog; showLoadingDialog replaces it on each load and dismissDialog
     * closes it.
     */
    AlertDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_list);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here fetches the records again every time the screen comes back to the front,
        // not just on first creation.
        initData();
    }

    private void initData() {
        showLoadingDialog();
        HttpManage.getInstance().unlockLog(SharepUtils.getInstance().loadIotId(), new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissDialog();
                Toast.makeText(UnlockListActivity.this, "手机无法联网，请检查网络", Toast.LENGTH_LONG).show();
                Log.d("devlog", "onError");
            }

            @Override
            public void onSuccess(int code, String response) {
                dismissDialog();
                Log.d("devlog", "getPasswordList->" + response);
                BaseEntity<UnlockListBean> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<UnlockListBean>>() {
                }.getType());
                // Other codes leave the current list unchanged; the dialog has already been
                // dismissed above.
                if (baseEntity.getCode() == 200) {
                    unlockListAdapter.setData(baseEntity.getData().getList());
                }
            }
        });
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        unlockListAdapter = new UnlockListAdapter(this);
        recyclerView.setAdapter(unlockListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setTitle("开锁记录");
    }



    private void showLoadingDialog() {
        // Closing any earlier dialog first keeps repeated loads from stacking dialogs.
        dismissDialog();
        loadDialog = new AlertDialog.Builder(this).create();
        View load = View.inflate(this, R.layout.dialog_pass_get, null);
        TextView textView = load.findViewById(R.id.textView40);
        textView.setText("");
        loadDialog.setView(load);
        loadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Outside touches do not close the dialog, but a cancel such as the back key runs the
        // listener below and leaves the screen.
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
        loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    /**
     * The dialog is null until the first load, hence the check.
     */
    private void dismissDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
