/*
 * Screen for renaming a lock. It reads a device list from the intent, calls requestReasonGw for
 * the first device, and fills the nickname field from the reply entry whose iotId matches the one
 * stored in SharepUtils. The reply arrives through refreshData and is passed to a Handler, which
 * writes it into the EditText. Tapping the right title-bar text sends the field's text as the new
 * nickname for the stored iotId and closes the screen.
 */
package com.lorrevel.zigbeelock.ui.lockSet;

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
import com.lorrevel.zigbeelock.bean.SetDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.utils.TimeUtils;

import java.util.List;

public class SetDevNickName extends BaseActivity implements View.OnClickListener, IDataRefreshListener {

    private EditText mdevNickName;
    /**
     * Index into devInfoList of the device whose iotId goes to requestReasonGw; it stays 0, so the
     * first entry is always used, and an empty list makes that get throw.
     */
    private int recyclerviewIndex=0;
    private ImageView mDeleteName;
    private String iotId;
    private AdminBiz adminBiz;
    private Activity activity=this;
    DevPushOrHistoyBiz devPushOrHistoyBiz;
    List<CommDevInfo> devInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_set_nickname);
        setTitle(getString(R.string.set_doorlock_nickname));
        text_title.setTextColor(Color.BLACK);
        iotId=SharepUtils.getInstance().loadIotId();
        // Expects a serializable List of CommDevInfo under the "lockinfos" extra; without it
        // devInfoList is null and the get a few lines below fails.
        devInfoList = (List<CommDevInfo>) getIntent().getSerializableExtra("lockinfos");
        adminBiz=new AdminBiz(this,this);
        // The right title-bar text acts as the save button; its click handler is set in
        // initSubView.
        tvBaseRight.setText("保存");
        tvBaseRight.setVisibility(View.VISIBLE);
        devPushOrHistoyBiz = new DevPushOrHistoyBiz(this, this);
        devPushOrHistoyBiz.requestReasonGw(devInfoList.get(recyclerviewIndex).getIotId(),this);
        // The cursor stays hidden until the field itself is tapped, which onClick handles.
        mdevNickName.setCursorVisible(false);

    }

    @Override
    protected void initSubView() {
        super.initSubView();
        mdevNickName = (EditText) subFindViewById(R.id.ed_dev_nickname);
        mDeleteName = (ImageView) subFindViewById(R.id.delete_name);
        mDeleteName.setOnClickListener(this);
        mdevNickName.setOnClickListener(this);
        tvBaseRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The rename is sent and the screen closed only when TimeUtils.isNotEmpty returns
                // true; any other result shows the toast instead.
                if (TimeUtils.isNotEmpty(mdevNickName.getText().toString())){
                    adminBiz.requestSetDeviceNikeName(iotId,mdevNickName.getText().toString());
                    // finish runs right after the request call, without waiting for any result
                    // from it.
                    finish();
                }
                else {
                    Toast.makeText(SetDevNickName.this, "请输入设备名称", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete_name:
                // Sets the text to a single space rather than clearing it, so whether save then
                // accepts it depends on TimeUtils.isNotEmpty.
                mdevNickName.setText(" ");
                break;
            case R.id.ed_dev_nickname:
                mdevNickName.setCursorVisible(true);
                break;
        }
    }

    @Override
    public void refreshData(Object data, int index) {
        switch (index) {
            // Only result code 262181 is handled; any other code is ignored.
            case 262181:
                SetDevInfo setDevInfo=(SetDevInfo)data;
                for (int i = 0; i < setDevInfo.getData().size(); i++) {
                    // Matches the iotId loaded from SharepUtils, not the devInfoList entry used
                    // for the request; break keeps the first match, and no match leaves the field
                    // unchanged.
                    if (setDevInfo.getData().get(i).getIotId().equals(iotId)){
                        Log.i("dddd", setDevInfo.getData().get(i).getNickName());
                        String mdevNickName= setDevInfo.getData().get(i).getNickName();
                        Message message =new Message();
                        message.obj=mdevNickName;
                        handler.sendMessage(message);
                      break;
                    }
                }

                break;
        }
    }

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, the
     * main thread, and the setText below runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mdevNickName.setText(msg.obj.toString());

        }
    };
}
