/*
 * Binds a list of CommDevInfo records to grid cards that are sized from the screen's pixel
 * metrics. Each card gets its name, status text and colours from the record's product key, online
 * status and nickname. For one product key, binding also starts an asynchronous attribute request
 * through AdminBiz and later turns the returned battery percentage into a drawable. Tapping a card
 * whose product key matches the first one checked starts GwManageActivity if the record is online
 * and GwOffLineActivity if not, passing the whole list. The list is shared by reference between
 * binding, the online count and the click extras.
 */
package com.lorrevel.zigbeelock.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.ui.GwManageActivity;
import com.lorrevel.zigbeelock.ui.GwOffLineActivity;
import com.lorrevel.zigbeelock.utils.TimeUtils;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecyclerviewDevListAdapter extends RecyclerView.Adapter<RecyclerviewDevListAdapter.ViewHolder> {

    private String TAG = "RecyclerviewAdapter";
    private OnItemClickListener onItemClickListener;// RecyclerView的item点击监听接口
    private OnItemLongClickListener onItemLongClickListener;// RecyclerView的item长按监听接口
    /**
     * Set only through setDatas and never copied, so later changes the caller makes to the list
     * show up at the next bind. It may be null until then.
     */
    private List<CommDevInfo> mDatas;
    private Context mContext;
    private Activity activity;
    IDataRefreshListener dataRefreshListener;
    private AdminBiz adminBiz;

    /**
     * 构造方法
     */
    public RecyclerviewDevListAdapter(Context context, Activity activity,
                                      final IDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.mContext = context;
        this.dataRefreshListener = dataRefreshListener;
        // The AdminBiz instance receives the same refresh listener the caller passed in.
        adminBiz = new AdminBiz(mContext, this.dataRefreshListener);
    }

    /**
     * RecyclerView的item点击监听的set方法
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * RecyclerView的item长按点击监听的set方法
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }


    /**
     * 设置数据
     *
     * @param datas
     */
    public void setDatas(List<CommDevInfo> datas) {
        // Only swaps the reference and does not notify RecyclerView, so the caller must call
        // notifyDataSetChanged (or similar) after it for rows to redraw.
        this.mDatas = datas;
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id names a slot in the list rather than a particular
        // device.
        return position;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // 创建ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lock_list_adapter, parent, false);
        // Two cards share the screen width after a 17dp gap, and seven cards fit the screen
        // height. For example, at 1080x1920 px and density 3, dip2px(17) is 51, so the width is
        // (1080-51)/2 = 514 with integer division, and the height is (1920-3)/7 = 273.
        view.getLayoutParams().width = (int) (((mContext.getResources().getDisplayMetrics().widthPixels - dip2px(mContext, 17f)) / 2));
        view.getLayoutParams().height = (int) ((mContext.getResources().getDisplayMetrics().heightPixels - dip2px(mContext, 1f)) / 7);
        ViewHolder holder = new ViewHolder(view);
        //设置image大小比例
        holder.dev_img_gw.getLayoutParams().height = (int) ((mContext.getResources().getDisplayMetrics().heightPixels - dip2px(mContext, 1f)) / 13.6);
        holder.dev_img_gw.getLayoutParams().width = (int) ((mContext.getResources().getDisplayMetrics().heightPixels - dip2px(mContext, 1f)) / 13.6);
        holder.dev_img_lock.getLayoutParams().height = (int) ((mContext.getResources().getDisplayMetrics().heightPixels - dip2px(mContext, 1f)) / 13);
        holder.dev_img_lock.getLayoutParams().width = (int) ((mContext.getResources().getDisplayMetrics().heightPixels - dip2px(mContext, 1f)) / 24);
        return holder;
    }

    private void setTvColor(TextView tv, int color) {
        tv.setTextColor(color);
    }

    /**
     * 数据的绑定显示
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Throws if setDatas was never called, but getItemCount returns 0 in that case, so
        // RecyclerView does not bind.
        final CommDevInfo info = mDatas.get(position);
        if (info != null) {
            // The battery icon is hidden and its tag cleared first because holders are recycled.
            // The cleared tag makes any response still pending from an earlier bind fail the token
            // check in getDeviceAttribute.
            holder.battery_view.setVisibility(View.GONE);
            holder.battery_view.setTag(null);
            // When the nickname is empty, the fixed product name is shown. In the else branch the
            // nickname itself is written as the name.
            if (!TimeUtils.isNotEmpty(info.getNickName())) {
                // With no nickname, the label comes from a string resource chosen by product key.
                // Unmatched keys leave nameTv and devState as the recycled holder had them.
                if (info.getProductKey().equals("a1cjtElFNfY")) {
                    holder.nameTv.setText(mContext.getString(R.string.lorrevel_host));
                    int gwLockOnline = 0;
                    // Counts every entry after index 0 whose status is 1, of any product key. For
                    // example, the list [this record, online, offline, online] gives "2 " plus the
                    // devices_online text. Index 0 is never counted.
                    for (int i = 1; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getStatus() == 1) {
                            gwLockOnline++;
                        }
                    }
                    // Status 1 is shown as online. Any other value is shown like status 3.
                    switch (info.getStatus()) {
                        case 1:
                            setDevOnlineColor(holder, R.color.black, R.color.color_14CFA0);
                            break;
                        case 3:
                        default:
                            setDevOnlineColor(holder, R.color.color_999999, R.color.color_999999);
                            break;
                    }
                    // For this key, the status line shows the count rather than the record's own
                    // online or offline text. Only the colours reflect its own status.
                    holder.devState.setText(gwLockOnline + " " + mContext.getString(R.string.devices_online));
                } else if (info.getProductKey().equals("a1hYNMfvzid")) {
                    holder.nameTv.setText(mContext.getString(R.string.hutlonzigbeelock));
                    holder.battery_view.setVisibility(View.VISIBLE);
                    // Shows the battery icon before the request returns, so it keeps whatever
                    // background it already had until the response arrives. The request is sent
                    // whether the device is online or offline.
                    getDeviceAttribute(holder.battery_view, info.getIotId());
                    switch (info.getStatus()) {
                        case 1:
                            holder.devState.setText(mContext.getString(R.string.device_online));
                            setDevOnlineColor(holder, R.color.black, R.color.color_14CFA0);
                            break;
                        case 3:
                        default:
                            setDevOnlineColor(holder, R.color.color_999999, R.color.color_999999);
                            holder.devState.setText(mContext.getString(R.string.device_offline));
                            break;
                    }
                } else if (info.getProductKey().equals("a1mnp0HNHE7")) {
                    // This key and the next one produce the same label and the same status
                    // handling.
                    holder.nameTv.setText(mContext.getString(R.string.lorrevel_WiFiLock));
                    switch (info.getStatus()) {
                        case 1:
                            setDevOnlineColor(holder, R.color.black, R.color.color_14CFA0);
                            holder.devState.setText(mContext.getString(R.string.device_online));
                            break;
                        case 3:
                        default:
                            setDevOnlineColor(holder, R.color.color_999999, R.color.color_999999);
                            holder.devState.setText(mContext.getString(R.string.device_offline));
                            break;
                    }
                } else if (info.getProductKey().equals("a1bongXu73h")) {
                    holder.nameTv.setText(mContext.getString(R.string.lorrevel_WiFiLock));
                    switch (info.getStatus()) {
                        case 1:
                            setDevOnlineColor(holder, R.color.black, R.color.color_14CFA0);
                            holder.devState.setText(mContext.getString(R.string.device_online));
                            break;
                        case 3:
                        default:
                            setDevOnlineColor(holder, R.color.color_999999, R.color.color_999999);
                            holder.devState.setText(mContext.getString(R.string.device_offline));
                            break;
                    }
                }
            } else {
                // With a nickname set, the status logic matches the branch above. The exception is
                // that the battery icon and its request appear only when the status is 1.
                if (info.getProductKey().equals("a1cjtElFNfY")) {
                    int gwLockOnline = 0;
                    for (int i = 1; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getStatus() == 1) {
                            gwLockOnline++;
                        }
                    }
                    switch (info.getStatus()) {
                        case 1:
                            setDevOnlineColor(holder, R.color.black, R.color.color_14CFA0);
                            break;
                        case 3:
                        default:
                            setDevOnlineColor(holder, R.color.color_999999, R.color.color_999999);
                            break;
                    }
                    holder.devState.setText(gwLockOnline + " " + mContext.getString(R.string.devices_online));
                } else if (info.getProductKey().equals("a1hYNMfvzid")) {
                    switch (info.getStatus()) {
                        case 1:
                            holder.devState.setText(mContext.getString(R.string.device_online));
                            holder.battery_view.setVisibility(View.VISIBLE);
                            setDevOnlineColor(holder, R.color.black, R.color.color_14CFA0);
                            getDeviceAttribute(holder.battery_view, info.getIotId());
                            break;
                        case 3:
                        default:
                            setDevOnlineColor(holder, R.color.color_999999, R.color.color_999999);
                            holder.devState.setText(mContext.getString(R.string.device_offline));
                            break;
                    }
                } else if (info.getProductKey().equals("a1mnp0HNHE7")) {
                    switch (info.getStatus()) {
                        case 1:
                            holder.devState.setText(mContext.getString(R.string.device_online));
                            setDevOnlineColor(holder, R.color.black, R.color.color_14CFA0);
                            break;
                        case 3:
                        default:
                            setDevOnlineColor(holder, R.color.color_999999, R.color.color_999999);
                            holder.devState.setText(mContext.getString(R.string.device_offline));
                            break;
                    }
                } else if (info.getProductKey().equals("a1bongXu73h")) {
                    switch (info.getStatus()) {
                        case 1:
                            holder.devState.setText(mContext.getString(R.string.device_online));
                            setDevOnlineColor(holder, R.color.black, R.color.color_14CFA0);
                            break;
                        case 3:
                        default:
                            setDevOnlineColor(holder, R.color.color_999999, R.color.color_999999);
                            holder.devState.setText(mContext.getString(R.string.device_offline));
                            break;
                    }
                }
                // Written after the status handling, so the nickname replaces any label for every
                // product key, including keys not matched above.
                holder.nameTv.setText(info.getNickName());
            }
            // Both branches set the same drawable, so every card has the same background whatever
            // its position.
            if (1 == position) {
                holder.rl.setBackgroundResource(R.drawable.home_host_bg);
            } else {
                holder.rl.setBackgroundResource(R.drawable.home_host_bg);
            }
            // Exactly one of the two icons is visible per card, chosen only by product key. Both
            // visibilities are set because a recycled holder may have had either one shown.
            if (info.getProductKey().equals("a1cjtElFNfY")) {
                holder.dev_img_gw.setVisibility(View.VISIBLE);
                holder.dev_img_lock.setVisibility(View.GONE);
            } else {
                holder.dev_img_gw.setVisibility(View.GONE);
                holder.dev_img_lock.setVisibility(View.VISIBLE);
            }
            // The second text line shows the device name, not the iotId.
            holder.iotIdTv.setText(info.getDeviceName());
        }
        // The listener is attached even when info is null. It uses position as captured at bind
        // time to read the owned flag.
        holder.rl.setOnClickListener(v -> {
            if (info.getProductKey().equals("a1cjtElFNfY")) {
                if (info.getStatus() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(activity, GwManageActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast needs mDatas to be a Serializable List implementation such as
                    // ArrayList; otherwise it throws ClassCastException at click time. The
                    // receiving activity gets the whole list, not just the tapped record.
                    bundle.putSerializable("gwinfos", (Serializable) mDatas);
                    bundle.putInt("owned", mDatas.get(position).getOwned());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, GwOffLineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("gwinfos", (Serializable) mDatas);
                    bundle.putInt("owned", mDatas.get(position).getOwned());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * 设置网关和锁在线和离线状态
     *
     * @param holder
     * @param tvColor
     */
    private void setDevOnlineColor(@NonNull ViewHolder holder, int tvColor, int color) {
        // The name and device-name lines share tvColor, while the status line uses the second
        // colour. Both arguments are colour resource ids resolved through the context's resources.
        setTvColor(holder.nameTv, mContext.getResources().getColor(tvColor));
        setTvColor(holder.iotIdTv, mContext.getResources().getColor(tvColor));
        setTvColor(holder.devState, mContext.getResources().getColor(color));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds nothing before setDatas is called.
        return mDatas != null ? mDatas.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl;
        TextView nameTv;
        TextView iotIdTv;
        ImageView devRadius;
        ImageView dev_img_gw;
        ImageView dev_img_lock;
        ImageView devDui;
        TextView devState;
        ImageView battery_view;

        ViewHolder(View itemView) {
            super(itemView);
            rl = itemView.findViewById(R.id.rl);
            nameTv = itemView.findViewById(R.id.dev_name);
            iotIdTv = itemView.findViewById(R.id.dev_iotid);
            devRadius = itemView.findViewById(R.id.dev_red_radius);
            dev_img_gw = itemView.findViewById(R.id.dev_img_gw);
            dev_img_lock = itemView.findViewById(R.id.dev_img_lock);
            devDui = itemView.findViewById(R.id.dev_dui);
            // devState is bound to the dev_offline view and holds both online and offline text,
            // including the gateway's online count.
            devState = itemView.findViewById(R.id.dev_offline);
            battery_view = itemView.findViewById(R.id.battery_view);
        }

    }

    /**
     * ----------自定义RecyclerView的item的点击监听的实现-------------------
     */
    class MyOnClickListener implements View.OnClickListener {
        /**
         * Stores the position and data at construction time, so a click reports those values even
         * if the list changes later.
         */
        private int position;
        private String data;

        public MyOnClickListener(int position, String data) {
            this.position = position;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // 通过回调接口的onItemClick()方法来实现
            onItemClickListener.onItemClick(v, position, data);
        }
    }

    /**
     * ----------自定义RecyclerView的item的点击监听接口-------------------
     */
    public interface OnItemClickListener {
        /**
         * pos is the adapter position and data is the string handed to the listener when it was
         * built.
         */
        void onItemClick(View view, int pos, String data);
    }

    /**
     * ----------自定义RecyclerView的item的长按点击监听的实现-------------------
     */
    class MyOnLongClickListener implements View.OnLongClickListener {
        private int position;
        private String data;

        public MyOnLongClickListener(int position, String data) {
            this.position = position;
            this.data = data;
        }

        @Override
        public boolean onLongClick(View v) {
            // 通过回调接口的onItemLongClick()方法来实现
            onItemLongClickListener.onItemLongClick(v, position, data);
            // Returning true marks the long press as consumed, so the view does not go on to fire
            // a normal click.
            return true;
        }
    }

    /**
     * ----------自定义RecyclerView的item的长按点击监听接口-------------------
     */
    public interface OnItemLongClickListener {
        /**
         * Called with the same position and data pair as the click callback.
         */
        void onItemLongClick(View view, int pos, String data);
    }

    /**
     * 获取设备电量信息
     *
     * @param battery_view
     * @param iotId
     */
    public void getDeviceAttribute(ImageView battery_view, String iotId) {
        // Each request gets a new token stored as the view's tag. The response is applied only if
        // that tag is still the same object, so a rebind or the tag reset in onBindViewHolder
        // cancels its effect.
        final Object token = new Object();
        battery_view.setTag(token);
        AdminBiz.getDeviceAttribut(mContext, iotId, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "onResponse: 线程" + Thread.currentThread().getName());
                // The response data is parsed with fastjson on the callback thread. The battery
                // value is read from getBatteryPercentage().getValue() inside the posted block.
                DevVolumeLanguageBean devVolumeLanguageBean=JSON.parseObject(response.getData().toString(),DevVolumeLanguageBean.class);
                // The callback thread may not be the UI thread. Posting to the view moves the
                // drawable change onto it.
                // Skipped when the view has since been bound to another request.
                battery_view.post(() -> {
                    if (battery_view.getTag() == token) {
                        setElectric(devVolumeLanguageBean.getBatteryPercentage().getValue(),battery_view);
                    }
                });
            }
            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
            }
        });
    }

    /**
     * 设置电量
     *
     * @param percent
     * @param view
     */
    public void setElectric(int percent, ImageView view) {
        Log.d(TAG, "12121" + percent);
        // Bands are below 4, 4-19, 20-39, 40-59 and 60-100, and the top two bands share a
        // drawable. For example, 45 selects home_battery4 and 85 selects home_battery5. Values
        // above 100 leave the background unchanged, and negative values fall into the first band.
        if (percent < 4) {
            view.setBackgroundResource(R.drawable.home_battery1);
        } else if (4 <= percent && percent <= 19) {
            view.setBackgroundResource(R.drawable.home_battery2);
        } else if (19 < percent && percent <= 39) {
            view.setBackgroundResource(R.drawable.home_battery3);
        } else if (39 < percent && percent <= 59) {
            view.setBackgroundResource(R.drawable.home_battery4);
        } else if (59 < percent && percent <= 79) {
            view.setBackgroundResource(R.drawable.home_battery5);
        } else if (79 < percent && percent <= 100) {
            view.setBackgroundResource(R.drawable.home_battery5);
        }
    }

    public static int dip2px(Context context, float dp) {
        // Converts dp to px by scaling with density and adding 0.5 before truncating, which rounds
        // positive values to the nearest pixel. For example, 17dp at density 2.75 is 46.75 + 0.5 =
        // 47.25, giving 47.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
