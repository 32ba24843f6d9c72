/*
 * Shows one row per CommDevInfo in a RecyclerView, and each row is sized to an eighth of the
 * screen height. The caller hands over the list with setDatas and registers click listeners. Each
 * ViewHolder forwards row taps to the OnItemClickListener it captured when it was created.
 * onBindViewHolder fills in the nickname and the device name, plus a status label whose text,
 * colour and icon depend on the device status.
 */
package com.lorrevel.zigbeelock.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.biz.AdminBiz;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class RecyclerviewGwManageAdapter extends RecyclerView.Adapter<RecyclerviewGwManageAdapter.ViewHolder> {
    private String TAG = "RecyclerviewGwManageAdapter";
    private List<CommDevInfo> mDatas;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private Context mContext;
    private Activity activity;
    IDataRefreshListener dataRefreshListener;
    private AdminBiz adminBiz;

    /**
     * Builds an AdminBiz from the given context and refresh listener, and also keeps both as
     * fields.
     */
    public RecyclerviewGwManageAdapter(Context context, Activity activity, IDataRefreshListener listener) {
        this.activity = activity;
        this.mContext = context;
        this.dataRefreshListener = listener;
        adminBiz = new AdminBiz(mContext, dataRefreshListener);
    }

    //define interface
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, String data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView lockName;
        ImageView lockIcon;
        TextView lockSerialNumbers;
        TextView lockState;
        OnItemClickListener mListener;

        /**
         * The listener is captured here, so calling setOnItemClickListener after rows exist does
         * not change holders that were already created.
         */
        ViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.mListener = listener;
            view.setOnClickListener(this);
            AutoUtils.autoSize(view);
            lockName = view.findViewById(R.id.gw_manager_lock_name);
            lockIcon = view.findViewById(R.id.gw_manager_lock_icon);
            lockSerialNumbers = view.findViewById(R.id.gw_manager_lock_serial_numbers);
            lockState = view.findViewById(R.id.gw_manager_lock_state);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the holder's layout position at the moment of the tap.
            mListener.onItemClick(v, getPosition());
        }
    }

    /**
     * Only stores the list reference. No notify call is made, so the shown rows change only after
     * a notify method is called on this adapter.
     */
    public void setDatas(List<CommDevInfo> datas) {
        this.mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gw_manager_adapter, parent, false);
        ViewHolder vh = new ViewHolder(v, onItemClickListener);

        // Row height = (screen height in pixels - 1dp in pixels) / 8. For example, heightPixels
        // 1920 at density 3.0 gives dip2px 3, and (1920 - 3) / 8 = 239 px, because integer
        // division drops the remainder.
        int number = 8; // 你要划分成几个
        v.getLayoutParams().height = (mContext.getResources().getDisplayMetrics().heightPixels - dip2px(mContext, 1)) / number;

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommDevInfo lockDevInfo = mDatas.get(position);
        holder.lockName.setText(lockDevInfo.getNickName());
        holder.lockSerialNumbers.setText(lockDevInfo.getDeviceName());

        // Status 1 sets the online label, the lock icon and the main colour. Status 3 sets the
        // other label and colour but leaves the icon alone. Any other value sets nothing, so a
        // recycled holder keeps whatever an earlier bind set.
        int status = lockDevInfo.getStatus();
        switch (status) {
            case 1:
                holder.lockState.setText(mContext.getResources().getString(R.string.lock_state_online));
                holder.lockIcon.setBackgroundResource(R.drawable.home_icon_lock);
                holder.lockState.setTextColor(mContext.getResources().getColor(R.color.main_color1));
                break;
            case 3:
                holder.lockState.setText(mContext.getResources().getString(R.string.lock_state_unonline));
                holder.lockState.setTextColor(mContext.getResources().getColor(R.color.color_14CF10));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setDatas has been given a non-null list.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Holds a position and a string for a click, but its onClick forwards only the position to
     * onItemClickListener.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int position;
        private String data;

        public MyOnClickListener(int position, String data) {
            this.position = position;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position);
        }
    }

    /**
     * Forwards the position and string to onItemLongClickListener, then returns true so the long
     * press counts as handled.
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
            onItemLongClickListener.onItemLongClick(v, position, data);

            return true;
        }
    }

    /**
     * Converts dp to whole pixels, rounding to nearest by adding 0.5 before truncating. For
     * example, 1dp at density 2.75 gives 2.75 + 0.5 = 3.25, which becomes 3 px.
     */
    public static int dip2px(Context context, float dpValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dpValue * displayMetrics.density + 0.5f);
    }

}
