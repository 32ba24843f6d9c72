/*
 * Backs a RecyclerView list of lock history records, newest first, for a device home screen.
 * setData replaces the rows and addData appends to them. Both then run repeatAndSort, which drops
 * duplicates through a HashSet and orders rows by HistoryAdapter.sortKey, and then redraw the
 * whole list. onBindViewHolder picks a time label from client_date, timestamp or service_date,
 * compares client_date with lastSqlLiteTime to choose a highlight, and compares each row's date
 * part with its neighbours to join same-day rows with connector lines.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.HistoryBean;
import com.lorrevel.zigbeelock.utils.ConvertUtil;
import com.lorrevel.zigbeelock.utils.TimeUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DevHomeHistoryAdapter extends RecyclerView.Adapter<DevHomeHistoryAdapter.HomeViewHolder> {

    private static final String TAG = "HomeHistoryAdapter";
    Context mContext;
    List<HistoryBean> mData;
    //记录新增数量
    private int newSize;

    public DevHomeHistoryAdapter( Context context) {
        this.mContext =  context;
        mData = new ArrayList<>();
        Calendar cal=Calendar.getInstance();
        int year=cal.get(Calendar.YEAR);
        int month=cal.get(Calendar.MONTH)+1;
        int day=cal.get(Calendar.DATE);
        today = year+"-"+ConvertUtil.formatNumber(month)+"-"+ConvertUtil.formatNumber(day);
        yesterDay = year+"-"+ConvertUtil.formatNumber(month)+"-"+ConvertUtil.formatNumber((day-1));
    }
    private String today;
    private String yesterDay;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
    public  void  setLastSqlLiteTime(long LastSqlLiteTime){
        this.lastSqlLiteTime = LastSqlLiteTime;
    }

    /**
     * Cut-off in epoch milliseconds, set through setLastSqlLiteTime. While it is left at 0, every
     * row whose client_date parses is highlighted unless its keyID has 4 or more characters.
     */
    private  long  lastSqlLiteTime;
    DateFormat lastSqlLiteTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String passWordType;
    private String passWordGradle;
    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_dev_home_history, parent, false);
        return new HomeViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // The label is chosen in this order: the text after the first space of client_date, then a
        // non-empty timestamp read as seconds and multiplied by 1000 before formatting, and, if
        // that conversion throws, the text after the space in service_date. A non-empty
        // client_date must contain a space, because element [1] of the split is read outside the
        // try block.
        String s = "";
        final HistoryBean historyBean = mData.get(position);
        if (historyBean == null) return;
        if (!TextUtils.isEmpty(historyBean.getClient_date())) {
            s = historyBean.getClient_date().split(" ")[1];
        }
        if (TimeUtils.isNotEmpty(historyBean.getTimestamp())) {
            try {
                s = ConvertUtil.dateToString(ConvertUtil.longToDate(Long.parseLong(historyBean.getTimestamp()) * 1000)).split(" ")[1];
                LogUtils.d("DevHomeHistoryAdapter", historyBean.getTimestamp());
            }catch (Exception e){
                e.printStackTrace();
                if (!TextUtils.isEmpty(historyBean.getService_date()))
                    s = historyBean.getService_date().split(" ")[1];
            }

        }
        holder.tvTime.setText(s);
        //判断时间
        try {

            // A keyID of 4 or more characters always keeps the row transparent. Otherwise the row
            // is highlighted only when the parsed client_date is later than lastSqlLiteTime. On
            // ParseException no colour is set, so a recycled holder keeps the colour it had
            // before.
            Date date = lastSqlLiteTimeFormat.parse(historyBean.getClient_date());
            if (historyBean.getKeyID()!=null && historyBean.getKeyID().length()>=4) {
                holder.cl_history.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            }else if(date.getTime() > lastSqlLiteTime){
                holder.cl_history.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_history_item));
            }else{
                holder.cl_history.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //同一天的记录之间显示连线
        if (getData().size() > position + 1) {
            if (getData().get(position).getClient_date().split(" ")[0].equals(getData().get(position + 1).getClient_date().split(" ")[0])) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.line.setVisibility(View.INVISIBLE);
        }
        // When the previous row has a different date, the top connector is GONE rather than
        // INVISIBLE, so it no longer takes up layout space. The first row keeps it INVISIBLE.
        if (position > 0) {
            if (getData().get(position).getClient_date().split(" ")[0].equals(getData().get(position - 1).getClient_date().split(" ")[0])) {
                holder.view_line_top.setVisibility(View.VISIBLE);
            } else {
                holder.view_line_top.setVisibility(View.GONE);
            }
        } else {
            holder.view_line_top.setVisibility(View.INVISIBLE);
        }
        // Footer rules: index 19 shows the record-details prompt, and in a list of fewer than 20
        // rows the last row shows the bottom-line text. For example, 8 rows put the footer on row
        // 7 only, and 30 rows put it on row 19 only.
        if (position==19) {
            holder.clMore.setVisibility(View.VISIBLE);
            holder.tvMore.setText(mContext.getString(R.string.record_details));
        }else if (position<19&&position==(mData.size()-1)) {
            holder.clMore.setVisibility(View.VISIBLE);
            holder.tvMore.setText(mContext.getString(R.string.bottom_line));
        } else {
            holder.clMore.setVisibility(View.GONE);
        }

        holder.tvMessage.setText(historyBean.getMessage());
        // A null avatar leaves the image cleared.
        holder.ivHead.setImageDrawable(null);
        if (historyBean.getAvatar() != null) {
            holder.ivHead.setImageResource(getDrawableRes(mContext, historyBean.getAvatar()));
        }
    }

    /**
     * getIdentifier returns 0 when this app package has no drawable with that name.
     */
    private int getDrawableRes(Context context, String imgName) {
        String packName = context.getPackageName();
        Log.d("aaa", "getDrawableRes: " + imgName);
        return context.getResources().getIdentifier(imgName, "drawable", packName);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<HistoryBean> getData() {
        return mData;
    }

    class HomeViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        View line;
        TextView tvTime;
        TextView tvDate;
        TextView tvMessage;
        TextView tvMore;
        ConstraintLayout clMore;
        View view_line_top; //上面的虚线
        ConstraintLayout cl_history;
        public HomeViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            line = itemView.findViewById(R.id.view_line);
            tvTime = itemView.findViewById(R.id.tv_time_set);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvMore = itemView.findViewById(R.id.tv_more);
            clMore = itemView.findViewById(R.id.cl_more);
            cl_history = itemView.findViewById(R.id.cl_history);
            view_line_top = itemView.findViewById(R.id.view_line_top);
        }
    }

    public void setData(List<HistoryBean> data) {
        mData.clear();
        mData.addAll(data);
        repeatAndSort();
        notifyDataSetChanged();
    }

    /**
     * newSize records how many rows arrived. Rows that duplicate existing ones are removed
     * afterwards, so the list can grow by less than that number.
     */
    public void addData(List<HistoryBean> moreData) {
        mData.addAll(moreData);
        newSize = moreData.size();
        repeatAndSort();
        notifyDataSetChanged();
    }


    /**
     * 去重 后排序
     */
    private void repeatAndSort() {
        // Duplicates are decided by HistoryBean's equals and hashCode. The HashSet loses the
        // previous order, and the descending sort below restores it with the newest rows first.
        Set set = new HashSet(mData);
        List list = new ArrayList(set);
        mData.clear();
        mData.addAll(list);

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Collections.sort(mData, (o1, o2) -> Long.compare(HistoryAdapter.sortKey(o2, format), HistoryAdapter.sortKey(o1, format)));
        list.clear();
        set.clear();
    }
}
