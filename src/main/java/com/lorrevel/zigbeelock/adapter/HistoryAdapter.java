/*
 * Backs a RecyclerView list of lock history records, newest first, for a full history screen.
 * setData and addData put rows into mData, drop duplicates through a HashSet and sort them with
 * sortKey, which DevHomeHistoryAdapter also uses. onBindViewHolder shows each row's time,
 * highlights rows logged after lastSqlLiteTime, and draws connectors between neighbouring rows
 * that share a date. sortKey writes a seconds timestamp into any bean that has an empty timestamp
 * but a readable client_date, and binding then uses that value for the time label.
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

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.HistoryBean;
import com.lorrevel.zigbeelock.utils.ConvertUtil;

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

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

    private static final String TAG = "HomeHistoryAdapter";
    Context mContext;
    List<HistoryBean> mData;
    //记录新增数量
    private int newSize;

    public HistoryAdapter(Context mContext) {
        this.mContext = mContext;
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
     * Epoch milliseconds, compared with each parsed client_date. While it is left at 0, every
     * readable row without a long keyID is highlighted.
     */
    private  long  lastSqlLiteTime;
    DateFormat lastSqlLiteTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String passWordType;
    private String passWordGradle;
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_history, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // There are no fallbacks here: client_date must be non-null and contain a space, and a
        // non-empty timestamp must parse as a long, or binding throws. Seconds are multiplied by
        // 1000 before formatting, so 1600000000 becomes 1600000000000 ms, and the text after the
        // space is shown.
        String s = mData.get(position).getClient_date().split(" ")[1];
        if (!TextUtils.isEmpty(mData.get(position).getTimestamp()))
            s = ConvertUtil.dateToString(ConvertUtil.longToDate(Long.parseLong(mData.get(position).getTimestamp()) * 1000)).split(" ")[1];
        holder.tvTime.setText(s);
        //判断时间
        try {
            // A keyID of 4 or more characters always keeps the row transparent. Otherwise a
            // client_date later than lastSqlLiteTime selects the highlight. On ParseException the
            // recycled holder keeps its previous background.
            Date date = lastSqlLiteTimeFormat.parse(mData.get(position).getClient_date());
            if (mData.get(position).getKeyID()!=null && mData.get(position).getKeyID().length()>=4) {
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
        if (position > 0) {
            if (getData().get(position).getClient_date().split(" ")[0].equals(getData().get(position - 1).getClient_date().split(" ")[0])) {
                holder.view_line_top.setVisibility(View.VISIBLE);
            } else {
                holder.view_line_top.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.view_line_top.setVisibility(View.INVISIBLE);
        }
        // This screen never shows the footer block.
        holder.clMore.setVisibility(View.GONE);
        holder.tvMessage.setText(mData.get(position).getMessage());
        holder.ivHead.setImageResource(getDrawableRes(mContext, mData.get(position).getAvatar()));
    }

    /**
     * Returns 0 for a null name, which is also what getIdentifier returns when no drawable with
     * that name exists.
     */
    private int getDrawableRes(Context context, String imgName) {
        String packName = context.getPackageName();
        Log.d("aaa", "getDrawableRes: " + imgName);
        if(imgName == null)
            return 0;
        return context.getResources().getIdentifier(imgName, "drawable", packName);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<HistoryBean> getData() {
        return mData;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        View line;
        TextView tvTime;
        TextView tvDate;
        TextView tvMessage;
        TextView tvMore;
        ConstraintLayout clMore;
        View view_line_top; //上面的虚线
        ConstraintLayout cl_history;
        public MyViewHolder(View itemView) {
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

    /**
     * Replaces the contents of mData with data. The caller's list object itself is not stored.
     */
    public void setData(List<HistoryBean> data) {
        mData.clear();
        mData.addAll(data);
        repeatAndSort();
        notifyDataSetChanged();
    }

    /**
     * Appends moreData and records its size in newSize before duplicates are removed.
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
        // Duplicates follow HistoryBean's equals and hashCode. The comparator passes o2 before o1,
        // which reverses the order so that larger keys, the newer rows, come first.
        Set set = new HashSet(mData);
        List list = new ArrayList(set);
        mData.clear();
        mData.addAll(list);

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Collections.sort(mData, (o1, o2) -> Long.compare(sortKey(o2, format), sortKey(o1, format)));
        list.clear();
        set.clear();
    }

    /**
     * Timestamps are read as int seconds. For example, 1,600,000,000,000 ms becomes
     * "1600000000". A row that cannot be read gets Long.MIN_VALUE and sorts last.
     */
    static long sortKey(HistoryBean b, DateFormat format) {
        try {
            // With no timestamp, the client_date time in milliseconds is divided by 1000 and
            // stored on the bean as text. Integer.parseInt rejects any value above 2147483647, so
            // such rows also get Long.MIN_VALUE.
            if(TextUtils.isEmpty(b.getTimestamp())){
                b.setTimestamp(format.parse(b.getClient_date()).getTime()/1000 + "");
            }
            return Integer.parseInt(b.getTimestamp());
        } catch (Exception e) {
            e.printStackTrace();
            return Long.MIN_VALUE;
        }
    }
}
