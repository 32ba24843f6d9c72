/*
 * Shows history entries as a flat RecyclerView timeline. setData replaces the list with a copy of
 * the given entries and addData appends; both refresh every row. Each row shows the time after the
 * space in the client date, the message, and an avatar drawable looked up by name. A row is
 * highlighted when its client date is later than the threshold from setLastSqlLiteTime and its key
 * ID is null or shorter than four characters. Connector lines are hidden where the neighbouring
 * entry has another date, and a footer appears on row 19 or on the last row of a shorter list.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.HistoryBean;
import com.lorrevel.zigbeelock.utils.ConvertUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeHistoryAdapter extends RecyclerView.Adapter <HomeHistoryAdapter.HomeViewHolder>{

    Context mContext;
    List<HistoryBean> mData;
    /**
     * Threshold in epoch milliseconds for highlighting rows; at its default of 0, every entry with
     * a parseable date and no long key ID is highlighted.
     */
    private long lastSqlLiteTime;
    private int newSize;
    private String today;
    private String yesterDay;
    private String passWordType;
    private String passWordGradle;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
    DateFormat lastSqlLiteTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final String TAG = "HomeHistoryAdapter";

    public HomeHistoryAdapter(Context mContext) {
        this.mContext = mContext;
        mData = new ArrayList<>();
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        today = year + "-"
                + ConvertUtil.formatNumber(month) + "-"
                + ConvertUtil.formatNumber(day);
        yesterDay = year + "-"
                + ConvertUtil.formatNumber(month) + "-"
                + ConvertUtil.formatNumber(day - 1);
    }

    /**
     * Does not refresh the list, so only rows bound afterwards use the new threshold.
     */
    public void setLastSqlLiteTime(long lastSqlLiteTime) {
        this.lastSqlLiteTime = lastSqlLiteTime;
    }

    public List<HistoryBean> getData() {
        return mData;
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setData(List<HistoryBean> list) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not reach it. A null list throws after the old data has already been cleared.
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     *
     * @param list
     */
    public void addData(List<HistoryBean> list) {
        // Appends after the existing rows, and newSize keeps the size of this batch. The whole
        // list is refreshed, not just the new range.
        mData.addAll(list);
        newSize = list.size();
        notifyDataSetChanged();
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching keeps the layout params the RecyclerView
        // expects.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history, viewGroup, false);
        HomeViewHolder holder = new HomeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder viewHolder, int i) {
        // The client date is split on a space into date and time; a value without a space throws
        // on index 1, and nothing here catches it.
        String date = mData.get(i).getClient_date().split(" ")[0];
        String time = mData.get(i).getClient_date().split(" ")[1];

        try {
            Date parse = lastSqlLiteTimeFormat.parse(mData.get(i).getClient_date());
            // The key ID test comes first, so a key ID of four or more characters keeps the row
            // transparent even when it is newer than the threshold. For example, an entry after
            // the threshold is highlighted with key ID "25" but not with "1001".
            if (mData.get(i).getKeyID() != null && mData.get(i).getKeyID().length() >= 4) {
                viewHolder.cl_history.setBackgroundColor(ContextCompat.getColor(mContext,R.color.transparent));
            } else if (parse.getTime() > lastSqlLiteTime) {
                viewHolder.cl_history.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bg_history_item));
            } else {
                viewHolder.cl_history.setBackgroundColor(ContextCompat.getColor(mContext,R.color.transparent));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        viewHolder.tvTime.setText(time);

        // The line below the marker shows only when the next entry has the same date, and never on
        // the last row. Dates A, A, B give visible, invisible, invisible.
        if (i + 1 < getData().size()) {
            if (!getData().get(i).getClient_date().split(" ")[0].equals(getData().get(i + 1).getClient_date().split(" ")[0])) {
                viewHolder.line.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.line.setVisibility(View.INVISIBLE);
        }
//          设置上面的线显示占用的高度
        if (i > 0) {
            // GONE, unlike the INVISIBLE used for the lower line, also frees the space, so the
            // first row of each date starts flush.
            if (!getData().get(i).getClient_date().split(" ")[0].equals(getData().get(i - 1).getClient_date().split(" ")[0])) {
                viewHolder.view_line_top.setVisibility(View.GONE);
            } else {
                viewHolder.view_line_top.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.view_line_top.setVisibility(View.GONE);
        }

        // Row 19, the twentieth, shows a hint to open the full record list, and a shorter list
        // shows the end text on its last row. With five entries row 4 gets the end text; with
        // thirty, row 19 gets the hint and rows 20 to 29 get no footer.
        if (i == 19) {
            viewHolder.clMore.setVisibility(View.VISIBLE);
            viewHolder.tvMore.setText("请前往更多记录查看记录详情");
        } else if (i < 19 && i == mData.size() - 1) {
            viewHolder.clMore.setVisibility(View.VISIBLE);
            viewHolder.tvMore.setText("我是有底线的哦");
        } else {
            viewHolder.clMore.setVisibility(View.GONE);
        }

        viewHolder.tvMessage.setText(mData.get(i).getMessage());
        viewHolder.ivHead.setImageResource(getDrawableRes(mContext, mData.get(i).getAvatar()));
    }

    /**
     * Searches only drawable resources in this app's package and returns 0 when the name is not
     * found.
     */
    private int getDrawableRes(Context context,String resName){
        String packageName = context.getPackageName();     //获得应用包名
        Resources resources = context.getResources();
        Log.d("aaa", "getDrawableRes: "+resName);
        int resId = resources.getIdentifier(resName, "drawable", packageName);  //获得资源图片的ID
        return resId;
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Each row view is looked up once per holder, so rebinding a recycled holder reuses them.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        ImageView ivHead;
        View line;
        TextView tvTime;
        TextView tvMessage;
        TextView tvMore;
        ConstraintLayout clMore;
        ConstraintLayout cl_history;
        View view_line_top;

        public HomeViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            line = itemView.findViewById(R.id.view_line);
            tvTime = itemView.findViewById(R.id.tv_time_set);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvMore = itemView.findViewById(R.id.tv_more);
            clMore = itemView.findViewById(R.id.cl_more);
            cl_history = itemView.findViewById(R.id.cl_history);
            view_line_top=itemView.findViewById(R.id.view_line_top);

        }
    }
}
