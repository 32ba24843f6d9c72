/*
 * Last step of adding a lock: it shows the lock name from the "devName" extra and plays the
 * success voice once in onCreate. The confirm button and the back icon build the same intent to
 * GwManageActivity, carrying "owned" and the "gwinfos" list, then finish. Both values come from
 * this activity's intent, so GwManageActivity gets back the data the wizard started with.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.utils.VoiceUtils;
import com.lorrevel.zigbeelock.utils.WifiConnect;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddLockAcvitity3 extends BaseActivity implements View.OnClickListener {

    private Activity activity = this;
    private final Timer timer = new Timer();
    private Button btn_ok;
    List<CommDevInfo> lockDevInfos;
    private AdminBiz adminBiz;
    private Boolean isOk;
    private TimerTask task;
    private WifiConnect wifiConnect;
    private TextView LockSer;
    private CheckBox mOkIv;
    private int owned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lock_three);
        initDataAndView();
    }


    /*初始化控件
    */
    protected void initSubView() {
        super.initSubView();
        btn_ok = (Button) findViewById(R.id.btn_ok);
        LockSer = (TextView) findViewById(R.id.add_gw_ser);
        btn_ok.setOnClickListener(this);
        // Reads the extra directly; no field keeps the lock name.
        LockSer.setText(getIntent().getStringExtra("devName"));
        ivBaseBack.setVisibility(View.VISIBLE);
        // Back goes forward to gateway management instead of to the previous lock step, with the
        // same extras as btn_ok.
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(activity,GwManageActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("owned",owned);
                bundle.putSerializable("gwinfos", (Serializable) lockDevInfos);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                AddLockAcvitity3.this.finish();
            }
        });
    }


    /**
     * 初始化控件数据
     */
    private void initDataAndView() {
        setTitle("3/3");
        setGoneLine();
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        setTitleVisibility(true);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Unchecked cast; the list is put back into a Bundle as Serializable, so its runtime type
        // must implement Serializable.
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("gwinfos");
        // Defaults to 6 when the extra is absent.
        owned=getIntent().getIntExtra("owned",6);
        // Played only in onCreate, so no call in this class starts it again after onPause stops
        // it.
        VoiceUtils.setMediaPlayerVoice(this, R.raw.add_lock_scess);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                Intent intent=new Intent();
                intent.setClass(activity,GwManageActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putInt("owned",owned);
                        bundle.putSerializable("gwinfos", (Serializable) lockDevInfos);
                        intent.putExtras(bundle);
                activity.startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VoiceUtils.reMediaPlayerVoice();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

}
