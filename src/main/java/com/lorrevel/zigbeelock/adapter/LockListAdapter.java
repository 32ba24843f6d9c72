/*
 * Feeds an AdapterView with one cell per CommDevInfo, showing a name, the device name, online
 * state, a selection marker, a hub or lock icon and, for one product key, a battery icon. The
 * caller supplies the list through setmDatas and the highlighted position through setDuiResult,
 * then refreshes the view itself, since neither setter notifies. getView reuses cells through
 * NestViewHolder and picks labels by comparing the product key. For battery cells it starts an
 * asynchronous attribute request whose reply is applied only if the ImageView still carries the
 * same iotId tag, and setElectric turns the returned percentage into a battery drawable.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean;
import com.lorrevel.zigbeelock.bean.HistoryInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.DevPushOrHistoyBiz;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.ui.fragment.HistoryPresenter;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.utils.TimeUtils;

import java.util.List;

public class LockListAdapter extends BaseAdapter {
    private static final String TAG = "LockAdapter";
    public static final String DATABASE = "Database";
    /**
     * Name of the SPUtils preference file read in getView, keyed by each device's iotId with "0"
     * as the default.
     */
    public static String fileName = "mark";

    private Context mContext;
    private List<CommDevInfo> mDatas;
    private LayoutInflater mInflater;
    /**
     * Position whose devDui marker is shown; the default of -1 matches no position, so every
     * marker stays hidden.
     */
    private int isDui = -1;
    /**
     * Only written by setSelect and logged in getView; it does not change what is drawn.
     */
    private int select = 1;
    private HistoryInfo historyInfo;
    private DevPushOrHistoyBiz devPushOrHistoyBiz;
    HistoryPresenter historyPresenter;

    public LockListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setmDatas(List<CommDevInfo> datas) {
        this.mDatas = datas;
    }

    public void setSelect(int key) {
        this.select = key;
    }

    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public void setDuiResult(int dui) {
        isDui = dui;
    }

    /**
     * Expects setmDatas to have been called: unlike getCount, this method reads mDatas without a
     * null check.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        NestViewHolder holder;
        Log.d(TAG, "mDatas==" + mDatas.size());
        CommDevInfo use = mDatas.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lock_list_adapter, parent, false);
            holder = new NestViewHolder();
            holder.rl = convertView.findViewById(R.id.rl);
            holder.nameTv = convertView.findViewById(R.id.dev_name);
            holder.iotIdTv = convertView.findViewById(R.id.dev_iotid);
            holder.devRadius = convertView.findViewById(R.id.dev_red_radius);
            holder.dev_img_gw = convertView.findViewById(R.id.dev_img_gw);
            holder.dev_img_lock = convertView.findViewById(R.id.dev_img_lock);
            holder.devDui = convertView.findViewById(R.id.dev_dui);
            holder.devState = convertView.findViewById(R.id.dev_offline);
            holder.battery_view = (ImageView) convertView.findViewById(R.id.battery_view);

            // Each new cell is as wide as half the screen width left after subtracting 100dp, with
            // wrap_content height. For example, a 1080px screen at density 3 gives (1080 - 300) /
            // 2 = 390px. Recycled cells keep the params set here.
            int w = mContext.getResources().getDisplayMetrics().widthPixels;
            int width = (int) ((w - dip2px(mContext, 100)) / 2.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (NestViewHolder) convertView.getTag();
        }

        if (use != null) {
            // Battery state is reset first because cells are recycled. Hiding the icon and
            // clearing its tag keeps an earlier device's battery, or a late reply for it, off this
            // row.
            holder.battery_view.setVisibility(View.GONE);
            holder.battery_view.setTag(null);
            // Without a nickname, a fixed label is chosen by product key; with one, the nickname
            // is shown after the status text is set.
            if (!TimeUtils.isNotEmpty(use.getNickName())) {
                if (use.getProductKey().equals("a1cjtElFNfY")) {
                    holder.nameTv.setText("汇泰龙主机");
                    // Online count for the hub row covers entries from index 1 onward with status
                    // 1, so index 0 is never counted. For statuses [1, 1, 3, 1] the text starts
                    // with 2.
                    int num = 0;
                    for (int i = 1; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getStatus() == 1) {
                            num++;
                        }
                    }
                    holder.devState.setText(num + "个设备在线");
                } else if (use.getProductKey().equals("a1hYNMfvzid")) {
                    holder.nameTv.setText("汇泰龙云锁");
                    holder.battery_view.setVisibility(View.VISIBLE);
                    // In this no-nickname branch the battery is requested whatever the status,
                    // while the nickname branch requests it only when status is 1.
                    getDeviceAttribute(holder.battery_view, use.getIotId());
                    // Status 1 shows the online label in red; 3 and every other value fall through
                    // to the offline label in the color_14CFA0 resource.
                    switch (use.getStatus()) {
                        case 1:
                            holder.devState.setText("设备在线");
                            holder.devState.setTextColor(Color.RED);
                            break;
                        case 3:
                        default:
                            holder.devState.setTextColor(mContext.getResources().getColor(R.color.color_14CFA0));
                            holder.devState.setText("设备离线");
                            break;
                    }
                } else if (use.getProductKey().equals("a1mnp0HNHE7") || use.getProductKey().equals("a1bongXu73h")) {
                    holder.nameTv.setText("汇泰龙wifi门锁");
                    switch (use.getStatus()) {
                        case 1:
                            holder.devState.setTextColor(Color.RED);
                            holder.devState.setText("设备在线");
                            break;
                        case 3:
                        default:
                            holder.devState.setTextColor(mContext.getResources().getColor(R.color.color_14CFA0));
                            holder.devState.setText("设备离线");
                            break;
                    }
                }
            } else {
                if (use.getProductKey().equals("a1cjtElFNfY")) {
                    int num = 0;
                    for (int i = 1; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getStatus() == 1) {
                            num++;
                        }
                    }
                    holder.devState.setText(num + "个设备在线");
                } else if (use.getProductKey().equals("a1hYNMfvzid")) {
                    switch (use.getStatus()) {
                        case 1:
                            holder.devState.setText("设备在线");
                            holder.devState.setTextColor(Color.RED);
                            holder.battery_view.setVisibility(View.VISIBLE);
                            getDeviceAttribute(holder.battery_view, use.getIotId());
                            break;
                        case 3:
                        default:
                            holder.devState.setTextColor(mContext.getResources().getColor(R.color.color_14CFA0));
                            holder.devState.setText("设备离线");
                            break;
                    }
                } else if (use.getProductKey().equals("a1mnp0HNHE7") || use.getProductKey().equals("a1bongXu73h")) {
                    switch (use.getStatus()) {
                        case 1:
                            holder.devState.setText("设备在线");
                            holder.devState.setTextColor(Color.RED);
                            break;
                        case 3:
                        default:
                            holder.devState.setTextColor(mContext.getResources().getColor(R.color.color_14CFA0));
                            holder.devState.setText("设备离线");
                            break;
                    }
                }
                holder.nameTv.setText(use.getNickName());

            }
            // Checked on every bind so that a recycled cell also drops the marker it showed for
            // another position.
            if (isDui == position) {
                holder.devDui.setVisibility(View.VISIBLE);
            } else {
                holder.devDui.setVisibility(View.GONE);
            }

            Log.i("LockAdapter", "select===" + select + "position==" + position);
            // The hub product key gets the gateway icon; every other key, including unmatched
            // ones, gets the lock icon.
            if (use.getProductKey().equals("a1cjtElFNfY")) {
                holder.dev_img_gw.setVisibility(View.VISIBLE);
                holder.dev_img_lock.setVisibility(View.GONE);
            } else {
                holder.dev_img_gw.setVisibility(View.GONE);
                holder.dev_img_lock.setVisibility(View.VISIBLE);
            }
            if (use.getProductKey().equals("a1hYNMfvzid")) {
                if (!"0".equals(SPUtils.get(mContext, fileName, use.getIotId(), "0"))) {
                    holder.devRadius.setVisibility(View.GONE);
                } else {
                    holder.devRadius.setVisibility(View.GONE);
                }
                Log.i("LockAdapter", "11111" + SPUtils.get(mContext, fileName, use.getIotId(), "0"));

            }
            // The device name fills the second text view regardless of product key or nickname.
            holder.iotIdTv.setText(use.getDeviceName());

        }
        return convertView;
    }

    /**
     * Tags the view with iotid before the request, so the reply can tell whether the view was
     * rebound in the meantime. On success the response data is parsed with fastjson into
     * DevVolumeLanguageBean, and the battery update is posted through the view so it runs on the
     * view's UI thread. A failure leaves the icon with whatever background it had.
     */
    public void getDeviceAttribute(ImageView view, String iotid) {
        view.setTag(iotid);
        AdminBiz.getDeviceAttribut(mContext, iotid, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "onResponse: 线程" + Thread.currentThread().getName());
                DevVolumeLanguageBean devVolumeLanguageBean = JSON.parseObject(response.getData().toString(), DevVolumeLanguageBean.class);
                view.post(() -> {
                    // This is a reference comparison with the captured iotid. After a rebind,
                    // setTag(null) or another device's id has replaced the tag, and the stale
                    // percentage is dropped.
                    if (view.getTag() == iotid) {
                        setElectric(devVolumeLanguageBean.getBatteryPercentage().getValue(), view);
                    }
                });
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {

            }
        });
    }

    /**
     * Maps a battery percentage to a drawable by range: up to 4 gives home_battery1, 5-19
     * battery2, 20-39 battery3, 40-59 battery4 and 60-100 battery5, so 45 picks battery4. Negative
     * values take battery1, and values above 100 match no branch, leaving the background
     * unchanged.
     */
    public void setElectric(int dian, ImageView view) {
        Log.d(TAG, "12121" + dian);
        if (dian <= 4) {
            view.setBackgroundResource(R.drawable.home_battery1);
        } else if (4 < dian && dian <= 19) {
            view.setBackgroundResource(R.drawable.home_battery2);
        } else if (19 < dian && dian <= 39) {
            view.setBackgroundResource(R.drawable.home_battery3);
        } else if (39 < dian && dian <= 59) {
            view.setBackgroundResource(R.drawable.home_battery4);
        } else if (59 < dian && dian <= 79) {
            view.setBackgroundResource(R.drawable.home_battery5);
        } else if (79 < dian && dian <= 100) {
            view.setBackgroundResource(R.drawable.home_battery5);
        }
    }

    /**
     * Converts dp to pixels with rounding; 100dp at density 2.0 gives 100 * 2.0 + 0.5 = 200.5,
     * truncated to 200.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Kept in the cell's tag so getView looks up child views only when a cell is first inflated.
     */
    static class NestViewHolder {
        TextView nameTv;
        TextView iotIdTv;
        TextView devState;
        ImageView devRadius;
        ImageView devDui;
        ImageView dev_img_gw;
        ImageView dev_img_lock;
        RelativeLayout rl;
        ImageView battery_view;

        private NestViewHolder() {
        }
    }
}
