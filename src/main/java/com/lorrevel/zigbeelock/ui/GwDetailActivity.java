/*
 * Shows the detail page for a gateway. onCreate takes the gateway id and nickname from the intent,
 * and init asks AdminBiz for the gateway's details with that id. The reply comes back through
 * IDataRefreshListener as a GwDevDetailsInfo, and the labels are filled on the UI thread. The name
 * comes from the intent and the rest from the reply, with the three timestamps formatted as
 * yyyy-MM-dd HH:mm:ss.
 */
package com.lorrevel.zigbeelock.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.GwDevDetailsInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.utils.TimeUtils;

public class GwDetailActivity extends BaseActivity {
    /**
     * Built in init with the listener below; its requestDetail call is what fills the page.
     */
    private AdminBiz adminBiz;

    /**
     * Gateway id from the intent extra iotid. It is null if the extra is absent, and it is passed
     * unchanged to requestDetail.
     */
    private String iotid;
    private TextView gwNameTv;
    private TextView gwStateTv;
    private TextView gwDevName;
    private TextView gwFreVersionTv;
    private TextView gwSerialNumberTv;
    private TextView gwIpAddressTv;
    private TextView gwCreateTimeTv;
    private TextView gwUpdateTimeTv;
    private TextView gwActivationTimeTv;
    private TextView gwCheckTv;
    private LinearLayout containerLl;
    /**
     * Nickname from the intent extra nikeName, shown in the name label in place of any name in the
     * reply.
     */
    private String nikeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gw_detail);
        iotid = getIntent().getStringExtra("iotid");
        nikeName = getIntent().getStringExtra("nikeName");
        setTitle(getString(R.string.dev_detail));
        init();
        setTitleTxtColor(Color.BLACK);
    }

    /**
     * Binds the labels that the reply callback writes to; each is looked up through
     * subFindViewById.
     */
    @Override
    protected void initSubView() {
        gwNameTv = (TextView) subFindViewById(R.id.item_gw_name);
        gwStateTv = (TextView) subFindViewById(R.id.item_gw_state);
        gwDevName = (TextView) subFindViewById(R.id.item_gw_dev_name);
        gwFreVersionTv = (TextView) subFindViewById(R.id.item_gw_fre_version);
        gwSerialNumberTv = (TextView) subFindViewById(R.id.item_gw_serial_number);
        gwIpAddressTv = (TextView) subFindViewById(R.id.item_gw_ip_address);
        gwCreateTimeTv = (TextView) subFindViewById(R.id.item_gw_creat_time);
        gwUpdateTimeTv = (TextView) subFindViewById(R.id.item_gw_update_time);
        gwActivationTimeTv = (TextView) subFindViewById(R.id.item_gw_activation_time);
        gwCheckTv = (TextView) subFindViewById(R.id.item_gw_check_update);
    }


    private void init() {
        // The listener ignores the what code, casts the result to GwDevDetailsInfo and posts the
        // label updates to the UI thread, since views may only be touched from the main thread.
        adminBiz = new AdminBiz(GwDetailActivity.this, new IDataRefreshListener() {
            @Override
            public void refreshData(Object result,int what) {
                final GwDevDetailsInfo gwDevDetailsInfo = (GwDevDetailsInfo) result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The name comes from the intent, not the reply; when TimeUtils.isNotEmpty
                        // returns false a fixed fallback name is shown.
                        if (TimeUtils.isNotEmpty(nikeName)) {
                            gwNameTv.setText(nikeName);
                        } else {
                            gwNameTv.setText("示例主机");
                        }
                        int status = gwDevDetailsInfo.getStatus();
                        // Only codes 0, 1, 3 and 8 have a state text; any other status leaves the
                        // state label unchanged.
                        switch (status) {
                            case 0://:禁用
                                gwStateTv.setText(getString(R.string.lock_state_disable));
                                break;
                            case 1://:在线

                                gwStateTv.setText(getString(R.string.lock_state_online));
                                break;
                            case 3://: 未上线
                                gwStateTv.setText(getString(R.string.lock_state_unonline));

                                break;
                            case 8://: 未激活
                                gwStateTv.setText(getString(R.string.lock_state_unactition));

                                break;
                            default:
                                break;

                        }
                        // As with the other labels here, text is set only when TimeUtils.isNotEmpty
                        // returns true; otherwise the layout text stays.
                        if (TimeUtils.isNotEmpty(gwDevDetailsInfo.getFirmwareVersion())) {
                            gwFreVersionTv.setText(gwDevDetailsInfo.getFirmwareVersion());
                        }
                        // The reply's device name goes to its own label, separate from the
                        // nickname shown above.
                        if (TimeUtils.isNotEmpty(gwDevDetailsInfo.getName())) {
                            gwDevName.setText(gwDevDetailsInfo.getName());
                        }
                        if (TimeUtils.isNotEmpty(gwDevDetailsInfo.getIotId())) {
                            gwSerialNumberTv.setText(gwDevDetailsInfo.getIotId());
                        }
                        if (TimeUtils.isNotEmpty(gwDevDetailsInfo.getNetAddress())) {
                            gwIpAddressTv.setText(gwDevDetailsInfo.getNetAddress());
                        }
                        // Each timestamp is turned into text with String.valueOf for the emptiness
                        // check. It is then passed to TimeUtils.getFormatTimeStr with the pattern
                        // yyyy-MM-dd HH:mm:ss. The same steps repeat for the modified and
                        // activation times.
                        if (TimeUtils.isNotEmpty(String.valueOf(gwDevDetailsInfo.getGmtCreate()))) {
                            String formatTimeStr = TimeUtils.getFormatTimeStr("yyyy-MM-dd HH:mm:ss", gwDevDetailsInfo.getGmtCreate());
                           gwCreateTimeTv.setText(formatTimeStr);
                        }
                        if (TimeUtils.isNotEmpty(String.valueOf(gwDevDetailsInfo.getGmtModified()))) {
                             String formatTimeStr = TimeUtils.getFormatTimeStr("yyyy-MM-dd HH:mm:ss", gwDevDetailsInfo.getGmtModified());
                            gwUpdateTimeTv.setText(formatTimeStr);
                        }

                        if (TimeUtils.isNotEmpty(String.valueOf(gwDevDetailsInfo.getActiveTime()))) {
                             String formatTimeStr = TimeUtils.getFormatTimeStr("yyyy-MM-dd HH:mm:ss", gwDevDetailsInfo.getActiveTime());
                            gwActivationTimeTv.setText(formatTimeStr);
                        }
                    }
                });
            }
        });
        // Starts the request for the intent's id; the listener above receives the result.
        adminBiz.requestDetail(iotid, true);

    }

}
