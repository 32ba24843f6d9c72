/*
 * Shows the detail page for one lock. onCreate reads the lock list passed in the intent to pick
 * the nickname and to decide whether the Wi-Fi version row is shown. init then asks
 * DevPushOrHistoyBiz for details of the id loaded from SharepUtils. The reply comes back through
 * IDataRefreshListener, and its labels are filled on the UI thread. For a one-entry list, the
 * firmware and Wi-Fi labels are then taken from the intent's LockVersion string instead. Messages
 * sent to the handler field replace the nickname label.
 */
package com.lorrevel.zigbeelock.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DevDetailsBean;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.utils.TimeUtils;

import java.util.List;

public class DevDetailActivity extends BaseActivity {

    /**
     * Device id loaded from SharepUtils in onCreate and passed to requestDetail; it is not read
     * from the intent.
     */
    private String iotid;
    private TextView devNameTv;
    private TextView devNickNameTv;
    private TextView devStateTv;
    private TextView devFreVersionTv;
    private TextView devSerialNumberTv;
    private TextView devIpAddressTv;

    private DevPushOrHistoyBiz devDetail;

    LinearLayout ll_wifi_version;
    private TextView tv_wifi_version;
    /**
     * Lock list from the intent extra lockinfos. Two entries means the nickname comes from index
     * recyclerviewIndex and the Wi-Fi row is hidden. Any other size uses index 0, and the
     * LockVersion override runs only at size one.
     */
    List<CommDevInfo> devInfoList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_detail);
        iotid = SharepUtils.getInstance().loadIotId();
        setTitle(getString(R.string.dev_detail));
        text_title.setTextColor(Color.BLACK);

        // Unchecked cast of the serialized extra. A missing extra gives null, and the whole
        // nickname block is then skipped, so the label keeps its layout text.
        devInfoList = (List<CommDevInfo>) getIntent().getSerializableExtra("lockinfos");

        if(devInfoList != null){
            // recyclerviewIndex is already 1 here, because field initializers run at construction,
            // before onCreate. So with two entries the second entry's nickname is shown, or a
            // fixed fallback name if it is null.
            if(devInfoList.size()==2) {
                if(devInfoList.get(recyclerviewIndex).getNickName()!=null) {
                    devNickNameTv.setText(devInfoList.get(recyclerviewIndex).getNickName());
                }else{
                    devNickNameTv.setText("示例云锁");
                }
                ll_wifi_version.setVisibility(View.GONE);
            }else {
                if(devInfoList.get(0).getNickName()!=null) {
                    devNickNameTv.setText(devInfoList.get(0).getNickName());
                }else{
                    devNickNameTv.setText("示例Wifi锁");
                }
            }
        }

        // init only starts the request; the labels other than the nickname are filled later, when
        // the reply arrives.
        init();
    }

    /**
     * Binds the label fields used by onCreate and by the reply callback. The Wi-Fi row and its
     * label are looked up with findViewById rather than subFindViewById.
     */
    @Override
    protected void initSubView() {
        devNickNameTv = (TextView) subFindViewById(R.id.item_nick_name);
        devNameTv = (TextView) subFindViewById(R.id.item_dev_name);
        devStateTv = (TextView) subFindViewById(R.id.item_gw_state);
        devFreVersionTv = (TextView) subFindViewById(R.id.item_gw_fre_version);
        devSerialNumberTv = (TextView) subFindViewById(R.id.item_gw_serial_number);
        devIpAddressTv = (TextView) subFindViewById(R.id.item_gw_ip_address);
        ll_wifi_version = (LinearLayout) findViewById(R.id.ll_wifi_version);
        tv_wifi_version = (TextView) findViewById(R.id.tv_wifi_version);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        // The listener ignores the what code and casts any result to DevDetailsBean. It then moves
        // the label updates to the UI thread with runOnUiThread, because Android views may only be
        // changed from the main thread.
        devDetail = new DevPushOrHistoyBiz(DevDetailActivity.this, new IDataRefreshListener() {
            @Override
            public void refreshData(Object result,int what) {
                final DevDetailsBean DevInfo = (DevDetailsBean) result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String name = DevInfo.getName();
                        // Each label here is written only when TimeUtils.isNotEmpty returns true;
                        // otherwise it keeps its layout text.
                        if (TimeUtils.isNotEmpty(name)) {
                            devNameTv.setText(name);
                            Log.d(getLocalClassName(), "dev Name: " + name);
                        }

                        int status = DevInfo.getStatus();
                        // Only status codes 0, 1, 3 and 8 map to a state text; any other code
                        // leaves the label as it was.
                        switch (status) {
                            case 0://:禁用
                                devStateTv.setText(getString(R.string.lock_state_disable));
                                break;
                            case 1://:在线

                                devStateTv.setText(getString(R.string.lock_state_online));
                                break;
                            case 3://: 未上线
                                devStateTv.setText(getString(R.string.lock_state_unonline));

                                break;
                            case 8://: 未激活
                                devStateTv.setText(getString(R.string.lock_state_unactition));

                                break;
                            default:
                                break;

                        }
                        // The reply's firmware version is written first; for a one-entry lock list
                        // the LockVersion block below overwrites it.
                        if (TimeUtils.isNotEmpty(DevInfo.getFirmwareVersion())) {
                            devFreVersionTv.setText(DevInfo.getFirmwareVersion());
                        }

                        if(  devInfoList!= null&&devInfoList.size()==1) {
                            // LockVersion is split on '-': part 0 is the firmware version and part
                            // 1 the Wi-Fi version. For example, '1.2-3.4' gives firmware 1.2 and
                            // Wi-Fi 3.4. '1.2' gives one part, so the Wi-Fi label shows NULL.
                            // '-3.4' gives an empty part 0, so the firmware label shows NULL.
                            // String.split drops trailing empty parts, so '1.2-' also yields a
                            // single part.
                            String[] split = getIntent().getStringExtra("LockVersion").split("-");
                            int length = split.length;
                            if(length>0) {
                                if (null != getIntent().getStringExtra("LockVersion").split("-")[0] & getIntent().getStringExtra("LockVersion").split("-")[0].length() > 0) {
                                    devFreVersionTv.setText(getIntent().getStringExtra("LockVersion").split("-")[0]);
                                }else{
                                    devFreVersionTv.setText("NULL");
                                }
                            }else{
                                devFreVersionTv.setText("NULL");
                            }
                            if(length>1) {
                                if (null != getIntent().getStringExtra("LockVersion").split("-")[1] & getIntent().getStringExtra("LockVersion").split("-")[1].length() > 0) {
                                    tv_wifi_version.setText(getIntent().getStringExtra("LockVersion").split("-")[1]);
                                }else{
                                    tv_wifi_version.setText("NULL");
                                }
                            }else{
                                tv_wifi_version.setText("NULL");
                            }
                        }

                        // The serial label shows the id carried in the reply rather than the
                        // stored iotid field.
                        if (TimeUtils.isNotEmpty(DevInfo.getIotId())) {
                            devSerialNumberTv.setText(DevInfo.getIotId());
                        }
                        if (TimeUtils.isNotEmpty(DevInfo.getNetAddress())) {
                            devIpAddressTv.setText(DevInfo.getNetAddress());
                        }
                    }
                });

            }
        });
        // Starts the detail request for the stored id; the result comes back through the listener
        // above.
        devDetail.requestDetail(iotid, true);

    }

    /**
     * Set to 1 here, so a two-entry lock list shows the second entry's nickname.
     */
    int recyclerviewIndex =1;
    // 接收更新昵称的handler
    Handler handler = new Handler() {
        // Writes the text of msg.obj into the nickname label. The no-argument Handler constructor
        // ties this handler to the looper of the thread that creates the activity, and messages
        // are handled there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            devNickNameTv.setText(msg.obj.toString());
        }

    };
}
