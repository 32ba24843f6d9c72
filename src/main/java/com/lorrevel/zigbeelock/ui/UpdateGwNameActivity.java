/*
 * Edits a gateway's display name. The caller passes the current name as "nikeName" and the device
 * id as "iotid", and the user edits it in a 12-character field. The save button sends the new name
 * through AdminBiz. The activity then finishes at once, returning the trimmed name as the "name"
 * extra with result code RESULT_CANCELED.
 */
package com.lorrevel.zigbeelock.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;

import java.util.List;

/**
 * 修改网关名称
 */
public class UpdateGwNameActivity extends BaseActivity implements View.OnClickListener, IDataRefreshListener {

    private EditText udate_username;
    private ImageView deletename;
    private String iotid;
    private String udateName;
    private int recyclerviewIndex = 0;
    private AdminBiz adminBiz;
    List<CommDevInfo> devInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_gw_name);
        setTitle(getString(R.string.stip_item_edit_name));

        // This activity is both context and refresh listener; refreshData is empty, so the outcome
        // of the rename request is not handled here.
        adminBiz = new AdminBiz(this, this);
        udateName = getIntent().getStringExtra("nikeName");
        iotid = getIntent().getStringExtra("iotid");
        // String concatenation turns a missing "nikeName" extra into the text "null".
        udate_username.setText("" + udateName);
        setTitleTxtColor(Color.BLACK);
    }

    @Override
    protected void initSubView() {
        setRightTv(getResources().getString(R.string.save));
        setTitleBackgroundColor(getResources().getColor(R.color.white));
        udate_username = (EditText) findViewById(R.id.udate_username);
        // Caps typed or pasted text at 12 characters; longer input is cut off.
        udate_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        deletename = (ImageView) findViewById(R.id.udate_username_delete);
        deletename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                udate_username.setText("");
            }
        });
        // tvBaseRight is the base-class right title text, labelled "save" by setRightTv above.
        tvBaseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                udateName = udate_username.getText().toString().trim();
                // After trim, a name made only of spaces is empty and is rejected with a toast.
                if (udateName != null && udateName.equals("")) {
                    Toast.makeText(UpdateGwNameActivity.this, getResources().getString(R.string.please_input_user_name), Toast.LENGTH_LONG).show();
                } else {
                    // The screen finishes right after sending, without waiting for the request to
                    // complete.
                    adminBiz.requestSetDeviceNikeName(iotid, udateName);
                    Intent i = getIntent();
                    i.putExtra("name", udateName);
                    setResult(RESULT_CANCELED, i);
                    finish();    //结束当前的activity的生命周期
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void refreshData(Object data, int reqCode) {

    }
}
