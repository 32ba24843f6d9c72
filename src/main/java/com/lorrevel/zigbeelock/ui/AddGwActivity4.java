/*
 * Shows the last step of adding a gateway: the device name passed from step 3, an online state and
 * a success prompt. The isWifi extra, false if absent, switches the name label to the Wi-Fi lock
 * text. The next button and the back icon both open the device list and close this screen.
 * getReportReset queries the lock's ReportReset history over the last three months and stores the
 * first entry's client date as LockLastResetTime.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.HistoryBean;
import com.lorrevel.zigbeelock.bean.HistoryInfoBean;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.VoiceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddGwActivity4 extends BaseActivity implements View.OnClickListener, IDataRefreshListener {

    private Button next;
    private Activity activity = this;
    private String pwd;
    private Boolean isOk;
    private AdminBiz adminBiz;
    long startTime;
    long endTime;
    private String devName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gw4);
        initDataAndView();
    }

    @Override
    protected void initSubView() {
        super.initSubView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the success prompt when the screen leaves the foreground.
        VoiceUtils.reMediaPlayerVoice();
    }

    private void initDataAndView() {
        setTitle("4/4");
        setGoneLine();
        setBackButtonVisibility(false);
        setTitleVisibility(true);
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置保持屏幕常量
        devName = getIntent().getStringExtra("deviceName");
        boolean isWifi = getIntent().getBooleanExtra("isWifi", false);

        TextView ser = (TextView) findViewById(R.id.add_gw_ser);
        TextView name = findViewById(R.id.smart_socket_configer_wifiname);
        if (isWifi) {
            name.setText(getResources().getString(R.string.hutlonwifilock));
        }
        TextView state = (TextView) findViewById(R.id.add_gw_state);
        state.setText(getString(R.string.online));
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);
        // Concatenating with an empty string shows the text null if the deviceName extra is
        // missing.
        ser.setText("" + devName);
        VoiceUtils.setMediaPlayerVoice(this, R.raw.add_gw_scess);
        // The on-screen back icon leads to the device list, like the next button, instead of to
        // step 3.
        ivBaseBack.setVisibility(View.VISIBLE);
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddGwActivity4.this, NewDevListActivity.class));
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                startActivity(new Intent(AddGwActivity4.this, NewDevListActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshData(Object data, int requestType) {
    }

    /**
     * Unlike step 3, the first entry's client date string is stored as it is, with no timestamp
     * conversion. The adminBiz field is replaced by a new instance, and a failed request is
     * ignored.
     */
    private void getReportReset(String lockIotId) {
        Date date = new Date(System.currentTimeMillis());
        endTime = date.getTime();
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        ca.add(Calendar.MONTH, -3);
        Date resultDate = ca.getTime();
        startTime = resultDate.getTime();
        List<String> attributeList = new ArrayList<>();
        attributeList.add("ReportReset");
        adminBiz = new AdminBiz(this, this);
        adminBiz.getLockHistory(lockIotId, attributeList, startTime, endTime, 1, 1, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                Log.i("5555", "data11111===" + ioTResponse.getData());
                String json = ioTResponse.getData().toString();
                HistoryInfoBean bean = JSON.parseObject(json, HistoryInfoBean.class);
                if (bean.getData().size() != 0) {
                    String timeStampStr = ((HistoryBean) bean.getData().get(0)).getClient_date();
                    Log.i("5555", "data11111===" + timeStampStr);
                    adminBiz.setLockLastResetTime(lockIotId, "LockLastResetTime", timeStampStr, AddGwActivity4.this, null);
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

            }
        });
    }
}
