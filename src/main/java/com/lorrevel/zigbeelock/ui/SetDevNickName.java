/*
 * Lets the user rename the current lock. onCreate reads the saved iotId and the "lockinfos" list,
 * then asks DevPushOrHistoyBiz for device info using the first list entry's id. The answer comes
 * back through refreshData, which finds the entry whose id matches the saved iotId and posts its
 * nickname to a Handler that fills the text field. The save button sends the typed name through
 * AdminBiz and closes the screen.
 */
package com.lorrevel.zigbeelock.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DevNoticeListBean;
import com.lorrevel.zigbeelock.bean.SetDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.utils.TimeUtils;

import java.util.List;

public class SetDevNickName extends BaseActivity implements View.OnClickListener, IDataRefreshListener {
    private EditText mdevNickName;
    private ImageView mDeleteName;
    DevPushOrHistoyBiz devPushOrHistoyBiz;
    String nickName;
    List<CommDevInfo> devInfoList;
    /**
     * Never changed here, so only the first lock in the list is used.
     */
    private int recyclerviewIndex = 0;
    private AdminBiz adminBiz;
    private String iotId;
    private DevNoticeListBean devNoticeListBeans;
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_set_nickname);
        setTitle(getString(R.string.set_doorlock_nickname));
        text_title.setTextColor(Color.BLACK);
        iotId = SharepUtils.getInstance().loadIotId();
        devInfoList = (List<CommDevInfo>) getIntent().getSerializableExtra("lockinfos");
        adminBiz = new AdminBiz(this, this);
        tvBaseRight.setText("保存");
        tvBaseRight.setVisibility(View.VISIBLE);
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(this, this);
        // Needs a non-empty "lockinfos" extra; the request uses entry 0's id, while refreshData
        // matches entries against the saved iotId.
        devPushOrHistoyBiz.requestReasonGw(devInfoList.get(recyclerviewIndex).getIotId(), this);
        // The cursor stays hidden until the field is tapped, which onClick handles.
        mdevNickName.setCursorVisible(false);
    }

    private void updateTitle() {
        if (devInfoList != null && devInfoList.get(recyclerviewIndex).getNickName() != null) {
            Log.i("devInfoList", devInfoList.get(recyclerviewIndex).getNickName() + " ");
            String nameTitle = devInfoList.get(recyclerviewIndex).getNickName();
            mdevNickName.setText(nameTitle);
            mdevNickName.setCursorVisible(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void initSubView() {
        super.initSubView();
        mdevNickName = (EditText) subFindViewById(R.id.ed_dev_nickname);
        mDeleteName = (ImageView) subFindViewById(R.id.delete_name);
        mDeleteName.setOnClickListener(this);
        mdevNickName.setOnClickListener(this);
        tvBaseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves and closes only when TimeUtils.isNotEmpty returns true for the typed text.
                // Otherwise it prompts for a name and stays open.
                if (TimeUtils.isNotEmpty(mdevNickName.getText().toString())) {
                    // Finishes right after sending the request, without waiting for a reply.
                    adminBiz.requestSetDeviceNikeName(iotId, mdevNickName.getText().toString());
                    finish();
                } else {
                    Toast.makeText(SetDevNickName.this, "请输入设备名称", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ed_dev_nickname:
                mdevNickName.setCursorVisible(true);
                break;
            case R.id.delete_name:
                mdevNickName.setText(" ");
                break;
        }
    }


    /**
     * Created while the activity is being built on the UI thread, so handleMessage sets the text
     * there even when refreshData arrives on another thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mdevNickName.setText((String) msg.obj);
        }
    };

    @Override
    public void refreshData(Object data, int refreshType) {
        switch (refreshType) {
            // Only refresh type 262181 is handled, with data cast to SetDevInfo; any other type is
            // ignored.
            case 262181:
                SetDevInfo setDevInfo = (SetDevInfo) data;
                String nickName=null;
                // Stops at the first entry whose id equals the saved iotId; with no match, no
                // message is sent and the field keeps its text.
                for (int i = 0; i < setDevInfo.getData().size(); i++) {
                    if (setDevInfo.getData().get(i).getIotId().equals(iotId)) {
                        Log.i("dddd", "" + setDevInfo.getData().get(i).getNickName());
                        nickName= (setDevInfo.getData().get(i).getNickName());
                        Message message = new Message();
                        message.obj = nickName;
                        handler.sendMessage(message);
                        break;
                    }
                }
                break;
        }
    }
}
