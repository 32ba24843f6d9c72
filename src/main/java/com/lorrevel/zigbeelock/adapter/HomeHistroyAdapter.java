/*
 * Shows lock history records as a timeline grouped by day. The constructor works out today's and
 * yesterday's date strings once. Each bind compares a record's date part with them to label the
 * day, shows the date header only on the first record of each day, and draws the connector line
 * only when the next record falls on the same day. Message text comes from openTips by position,
 * so setOpenTips must be called before binding. An icon is chosen from the event code, status,
 * avatar, lock type and key id.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.HistoryInfoBean;
import com.lorrevel.zigbeelock.utils.ConvertUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @Class HomeHistroyAdapter
 * @Description 历史记录列表
 */
public class HomeHistroyAdapter extends RecyclerView.Adapter<HomeHistroyAdapter.HomeViewHolder> {

    Context mContext;
    List<HistoryInfoBean.DataBean> data;
    /**
     * Maps a list position to its message text, so its keys must follow the same order as data.
     */
    HashMap<Integer, String> openTips;
    /**
     * format parses the yyyy-MM-dd date part; sdf turns the parsed date into the full weekday name
     * in the device's default locale.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
    /**
     * Both strings are fixed when the adapter is built and are compared as text with the date part
     * of each record.
     */
    private String today;
    private String yesterDay;

    public HomeHistroyAdapter(Context mContext) {
        this.mContext = mContext;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January reads as 0 and becomes 1 here.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        today = year + "-" + ConvertUtil.formatNumber(month) + "-" + ConvertUtil.formatNumber(day);
        // 前一天需跨月、跨年计算
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.add carries the change into the month and year, so going back one day from the
        // first of January gives the last day of December of the previous year.
        yesterDay = calendar.get(Calendar.YEAR) + "-" + ConvertUtil.formatNumber(calendar.get(Calendar.MONTH) + 1)
                + "-" + ConvertUtil.formatNumber(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setOpenTips(HashMap<Integer, String> openTips) {
        this.openTips = openTips;
    }

    public List<HistoryInfoBean.DataBean> getData() {
        return data;
    }

    public void setData(List<HistoryInfoBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_history, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // getClient_date must hold a date and a time separated by a space: element 0 is the date
        // and element 1 the time. A value with no space has no element 1, and that index throws.
        String date = data.get(position).getClient_date().split(" ")[0];
        String time = data.get(position).getClient_date().split(" ")[1];
        if (date.equals(today)) {
            holder.tvDate.setText("今日 " + getWeek(date));
        } else if (date.equals(yesterDay)) {
            holder.tvDate.setText("昨日 " + getWeek(date));
        } else {
            holder.tvDate.setText(date + " " + getWeek(date));
        }
        // openTips must be set before binding, or this lookup runs on a null map.
        holder.tvMessage.setText(openTips.get(position));
        holder.tvTime.setText(time);
        // Same-day records must sit next to each other for grouping to work. For example, dates
        // D1, D1, D2 show headers at rows 0 and 2 only.
        if (position > 0) {
            if (data.get(position - 1).getClient_date().split(" ")[0].equals(date)) {
                holder.tvDate.setVisibility(View.GONE);
            } else {
                holder.tvDate.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvDate.setVisibility(View.VISIBLE);
        }
        // The line joins a row to a following same-day row; the last row never shows it.
        if (position + 1 < data.size()) {
            if (data.get(position + 1).getClient_date().split(" ")[0].equals(date)) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
        } else {
            holder.line.setVisibility(View.GONE);
        }
        // Row 19 is the twentieth row and always gets the see-more footer. A list shorter than
        // twenty gets the end-of-list footer on its last row instead. Rows after 19 get no footer.
        if (position == 19) {
            holder.clMore.setVisibility(View.VISIBLE);
            holder.tvMore.setText("请前往记录详情查看更多记录");
        } else if (position < 19 && position == data.size() - 1) {
            holder.clMore.setVisibility(View.VISIBLE);
            holder.tvMore.setText("我是有底线的哦");
        } else {
            holder.clMore.setVisibility(View.GONE);
        }
        // The icon is cleared first so a recycled row keeps no old image when no case below sets
        // one.
        holder.ivHead.setImageDrawable(null);
        switch (data.get(position).getEvent_code()) {
            case "KeyAddedNotification":  //添加钥匙
                if (data.get(position).getStatus() == 0) {
                    holder.ivHead.setImageResource(R.drawable.historical_icon_addkey);
                } else {
                    holder.ivHead.setImageResource(R.drawable.historical_icon_failkey2);
                }
                break;
            case "KeyDeletedNotification":  //删除钥匙
                if (data.get(position).getStatus() == 0) {
                    holder.ivHead.setImageResource(R.drawable.historical_icon_deletekey);
                } else {
                    holder.ivHead.setImageResource(R.drawable.historical_icon_failkey2);
                }
                break;
            case "DoorOpenNotification":  //开锁
                // The avatar string is treated as a drawable name. getIdentifier returns 0 when no
                // such drawable exists.
                if (data.get(position).getAvatar() != null) {
                    holder.ivHead.setImageResource(getDrawableRes(mContext, data.get(position).getAvatar()));
                } else {
                    switch (data.get(position).getLockType()) {
                        case 1:  //指纹
                            holder.ivHead.setImageResource(R.drawable.use_icon_zhiwen80);
                            break;
                        case 2:  //密码
                            holder.ivHead.setImageResource(R.drawable.use_icon_password80);
                            break;
                        case 3:  //射频卡
                            holder.ivHead.setImageResource(R.drawable.use_icon_card80);
                            break;
                    }
                    // A key id of "25" replaces the lock-type icon with the temporary-password
                    // icon.
                    if ("25".equals(data.get(position).getKeyID())) {
                        holder.ivHead.setImageResource(R.drawable.use_icon_temporarypassword80);
                    }
                }
                break;
            // The three alarm codes fall through to share one icon.
            case "TamperAlarm":  //告警
            case "HijackingAlarm":
            case "LowElectricityAlarm":
                holder.ivHead.setImageResource(R.mipmap.historical_icon_police);
                break;
        }
    }

    private int getDrawableRes(Context context, String name) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(name, "drawable", packageName);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * 传入的时间格式必须为 yyyy-MM-dd
     **/
    public String getWeek(String pTime) {
        // pTime must be yyyy-MM-dd. It is parsed and then formatted again as the full weekday
        // name.
        Date date = null;
        try {
            date = format.parse(pTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(date);
    }

    class HomeViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate;
        ImageView ivHead;
        View line;
        TextView tvTime;
        TextView tvMessage;
        TextView tvMore;
        ConstraintLayout clMore;

        public HomeViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_date);
            ivHead = view.findViewById(R.id.iv_head);
            line = view.findViewById(R.id.view_line);
            tvTime = view.findViewById(R.id.tv_time_set);
            tvMessage = view.findViewById(R.id.tv_message);
            tvMore = view.findViewById(R.id.tv_more);
            clMore = view.findViewById(R.id.cl_more);
        }
    }
}
