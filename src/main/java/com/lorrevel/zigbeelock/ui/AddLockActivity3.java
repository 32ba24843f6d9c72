/*
 * Final step of adding a lock: it shows the new lock's name from step two, plays a success voice
 * and records when the lock was last reset. On open it asks AdminBiz for ReportReset history over
 * the past three months. If at least one record comes back, it writes that record's client_date to
 * the lock as LockLastResetTime. Both the OK button and the back icon open GwManageActivity with
 * owned and the gateway list, and only OK also passes the new lock's iotId.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.HistoryBean;
import com.lorrevel.zigbeelock.bean.HistoryInfoBean;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.VoiceUtils;
import com.lorrevel.zigbeelock.utils.WifiConnect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddLockActivity3 extends BaseActivity implements View.OnClickListener, IDataRefreshListener {
    private Button btn_ok;
    private CheckBox mOkIv;

    private Activity activity = AddLockActivity3.this;

    List<CommDevInfo> lockDevInfos;
    private int owned;
    private WifiConnect wifiConnect;
    /**
     * Cancelled only in onDestroy.
     */
    private final Timer timer = new Timer();
    private TimerTask task;
    private Boolean isOk;
    private TextView LockSer;
    private AdminBiz adminBiz;

    String devIotId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lock_three);
        initDataAndView();
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        btn_ok = (Button) findViewById(R.id.btn_ok);
        LockSer = (TextView) findViewById(R.id.add_gw_ser);
        btn_ok.setOnClickListener(this);
        // Name and iotId come from the devName and devIotId extras set by step two's MyTask.
        LockSer.setText(getIntent().getStringExtra("devName"));
        devIotId = getIntent().getStringExtra("devIotId");
        Log.i("5555", "devIotId===" + devIotId);
        // The history lookup starts as soon as the views are bound, before any user action.
        getReportReset(devIotId);
        ivBaseBack.setVisibility(View.VISIBLE);
        // Back goes to GwManageActivity with owned and the gateway list, but without iotIdBind.
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, GwManageActivity.class);
                Bundle b = new Bundle();
                b.putInt("owned", owned);
                b.putSerializable("gwinfos", (Serializable) lockDevInfos);
                intent.putExtras(b);
                activity.startActivity(intent);
                finish();
            }
        });

    }

    private void initDataAndView() {
        setTitle("3/3");
        setGoneLine();
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        setTitleVisibility(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("gwinfos");
        // Falls back to 6 when the extra is missing, as in the earlier steps.
        owned = getIntent().getIntExtra("owned", 6);
        VoiceUtils.setMediaPlayerVoice(this, R.raw.add_lock_scess);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                Intent intent = new Intent();
                intent.setClass(activity, GwManageActivity.class);
                Bundle b = new Bundle();
                b.putInt("owned", owned);
                // Only this path hands the new lock's iotId to GwManageActivity, under iotIdBind.
                b.putString("iotIdBind", devIotId);
                b.putSerializable("gwinfos", (Serializable) lockDevInfos);
                intent.putExtras(b);
                activity.startActivity(intent);
                finish();

                break;
        }
    }

    long endTime ;

    long startTime;


    @Override
    protected void onPause() {
        super.onPause();
        VoiceUtils.reMediaPlayerVoice();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no scheduled task outlives the activity.
        timer.cancel();
        super.onDestroy();
    }

    // Looks up the latest reset report of the last three months and stores its time on the lock
    private void getReportReset(String iotId) {
        // endTime is the current instant. startTime is the same instant moved back three calendar
        // months, and Calendar.add clamps the day when the target month is shorter.
        endTime = new Date(System.currentTimeMillis()).getTime();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, -3);
        Date m = cal.getTime();
        startTime = m.getTime();
        List<String> type = new ArrayList<String>();
        type.add("ReportReset");
        adminBiz = new AdminBiz(this, this);
        // The only filter is the single type ReportReset inside the startTime to endTime window. A
        // failed request is ignored, so no reset time is stored.
        adminBiz.getLockHistory(iotId, type, startTime, endTime, 1, 1, AddLockActivity3.this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                Log.i("5555", "data11111===" + ioTResponse.getData());
                HistoryInfoBean lockVersionsList = JSON.parseObject(ioTResponse.getData().toString(), HistoryInfoBean.class);
                // Only the first record is used. An empty list leaves LockLastResetTime unchanged.
                if (lockVersionsList.getData().size() != 0) {
                    String client_date = ((HistoryBean) lockVersionsList.getData().get(0)).getClient_date();
                    Log.i("5555", "data11111===" + client_date);
                    // The write is sent with a null callback, so its outcome is not handled here.
                    adminBiz.setLockLastResetTime(iotId, "LockLastResetTime", client_date, AddLockActivity3.this, null);
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

            }
        });
    }

    @Override
    public void refreshData(Object data, int type) {

    }
}
