/*
 * Binds two parallel lists to an ExpandableListView: date strings as groups, and at the same index
 * a list of history entries shown under each date. setDatas must supply both lists before rows are
 * bound; until then the group count is zero. Each child row shows the time part of the entry's
 * client date and its message. It gets a pink background when the entry's color flag is not "0",
 * and an icon chosen from the event code, avatar name, lock type, key ID and status. Group rows
 * turn their date into a timestamp at 10:00 and label it as today, yesterday or the date itself,
 * followed by the weekday. resetBackColor clears every color flag so later binds paint white rows.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.bean.HistoryInfo;
import com.lorrevel.zigbeelock.ui.sqlite.MyAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * 使用ExpandableListView列表按日期分组显示历史记录的适配器
 */
public class HistoyAdapter extends BaseExpandableListAdapter {
    private final int UP_HISTOY_ITEM = 0;
    private final int IN_HISTOY_ITEM = 1;
    private final int BELOW_HISTOY_ITEM = 2;
    private Context context;
    /**
     * The outer index matches the index in group: child.get(i) holds the entries shown under
     * group.get(i), in display order.
     */
    private LinkedList<LinkedList<HistoryInfo.DataBean>> child;
    /**
     * Holds the entry most recently bound by getChildView and is overwritten on every bind.
     */
    HistoryInfo.DataBean bean;
    private LinkedList<String> group;
    LayoutInflater inflater;
    LinearLayout Llitem_up;
    SharedPreferences read;
    private String[] lockAlarm;
    private String userPrivateDatas;
    private String[] openType;
    public static String TAG = "HistoyAdapter";

    /**
     * The inflater is created once here and reused for every group and child row.
     */
    public HistoyAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        read = context.getSharedPreferences(MyAsyncTask.filename, Context.MODE_PRIVATE);
    }
    /**
     * Sets every entry's color flag to "0" in place. It needs setDatas to have run, since a null
     * child list throws here. It only changes data: rows turn white when they are next bound, for
     * example after notifyDataSetChanged.
     */
    public void resetBackColor(){
        for(int i=0;i<child.size();i++){
            for(int j=0;j<child.get(i).size();j++){
                child.get(i).get(j).setColor("0");
            }
        }
    }
    /**
     * Stores the caller's lists themselves, so later changes to them show on the next bind. Both
     * lists must have the same length with matching indexes. This call does not refresh the list
     * view, and a null c throws in the log line.
     */
    public void setDatas(LinkedList<String> g, LinkedList<LinkedList<HistoryInfo.DataBean>> c) {
        this.group = g;
        this.child = c;
        Log.i(TAG, "setDatas: "+c.size());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are only the position inside the group, so they repeat across groups; hasStableIds
     * returning false keeps the list from relying on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    /**
     * Caches the row's child views on the view's tag so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {

        public LinearLayout Llitem_in;
        public LinearLayout itemBg;
        public TextView text_up;
        public TextView text_below;
        public TextView openType;
        public ImageView IVavatar;
        public ImageView avatarAll;
        public TextView tvDotkongxin;
        public TextView openTime;
        public ImageView userEditTick;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View v;
        ViewHolder viewHolder;

        // A fresh row is inflated only when there is no view to recycle; otherwise the holder
        // stored in its tag is reused.
        if (convertView == null) {
            v = inflater.inflate(R.layout.histoy_listview_child_up_item, null);
            viewHolder = new ViewHolder();

            viewHolder.Llitem_in = (LinearLayout) v.findViewById(R.id.item_in);
            viewHolder.text_up = (TextView) v.findViewById(R.id.histoy_up_tv);
            viewHolder.text_below = (TextView) v.findViewById(R.id.histoy_in_tv);
            viewHolder.openType = (TextView) v.findViewById(R.id.histoy_messge_record);
            viewHolder.IVavatar = (ImageView) v.findViewById(R.id.user_avatar_alarm);
            viewHolder.avatarAll = (ImageView) v.findViewById(R.id.user_avatar_all);
            viewHolder.openTime = (TextView) v.findViewById(R.id.histoy_listview_in_openlock_time);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Log.i("集合数据", "getChildView:111 "+String.valueOf(child.get(groupPosition)));
        try {
            // Views are recycled through convertView, so both connector lines, the text color
            // and the icon are reset before each bind.
            viewHolder.text_up.setVisibility(View.VISIBLE);
            viewHolder.text_below.setVisibility(View.VISIBLE);
            viewHolder.openType.setTextColor(Color.BLACK);
            viewHolder.IVavatar.setImageDrawable(null);
            // The first row hides the line above its marker and the last row hides the line below,
            // so a group with one entry shows neither and the timeline ends at the group's edges.
            if (childPosition == 0) {
                viewHolder.text_up.setVisibility(View.INVISIBLE);
            }
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                viewHolder.text_below.setVisibility(View.INVISIBLE);
            }
            String client_date;//服务器返回的开锁时间
            bean = (HistoryInfo.DataBean)getChild(groupPosition, childPosition);
            final String color = bean.getColor();
            // The background is reset to white first because a recycled row may still be pink. It
            // turns pink only for a non-null color other than "0", for example "1".
            viewHolder.Llitem_in.setBackgroundColor(Color.rgb(255, 255, 255));

            Log.i("color", "背景为：" + color);
            if (color != null && !color.equals("0")) {
                viewHolder.Llitem_in.setBackgroundColor(Color.rgb(250, 219, 224));
            }
            // 设置时间
            client_date = bean.getClient_date();
            // substring(10) drops the first ten characters; for a client date in the yyyy-MM-dd
            // HH:mm:ss form that leaves the space and the time. A shorter string throws, and the
            // catch below leaves the rest of the row unbound.
            viewHolder.openTime.setText(client_date.substring(10));
            viewHolder.openTime.setTextColor(Color.GRAY);

            viewHolder.openType.setText(bean.getMessages());//设置门锁事件
            // These read the same entry as bean, by the same group and child indexes.
            final String event_code = child.get(groupPosition).get(childPosition).getEvent_code();//获取门锁事件
            final int lockType = child.get(groupPosition).get(childPosition).getLockType();//获取解锁方式
            final String keyID = child.get(groupPosition).get(childPosition).getKeyID();//获取用户ID
            final String avatar = child.get(groupPosition).get(childPosition).getAvatar();//获取用户头像
            final String status = child.get(groupPosition).get(childPosition).getStatus();//获取用户解锁状态
            Log.i(TAG, "getchildstatus :"+status);
            Log.i(TAG, "getchildLockType :"+lockType);
            Log.i(TAG, "getchildKeyId :"+keyID);
            Log.i(TAG, "getChildView:111 "+String.valueOf(child.get(groupPosition)));
            // A null event code makes the string switch throw, which the catch below absorbs; an
            // unknown code leaves the icon cleared.
            switch (event_code){
                case "DoorOpenNotification":
                    // A non-empty avatar is looked up by name as a drawable and takes precedence
                    // over the lock type. A null avatar throws here and stops the bind.
                    if (!avatar.equals("")) {
                        Log.i(TAG, "getchildavatar :"+ avatar);
                        viewHolder.IVavatar.setImageResource(getDrawableRes(context,avatar));
                    } else {
                        // Lock types 1 to 3 choose an icon. Any other value sets no image, so the
                        // icon stays cleared.
                        switch (lockType) {
                            case 1:
                                Log.i(TAG, "getchildLockType :"+avatar);
                                viewHolder.IVavatar.setImageResource(R.drawable.use_icon_zhiwen80);
                                break;
                            case 2:
                                Log.i(TAG, "getchildLockType :"+avatar);
                                viewHolder.IVavatar.setImageResource(R.drawable.use_icon_password80);
                                break;
                            case 3:
                                Log.i(TAG, "getchildLockType :"+avatar);
                                viewHolder.IVavatar.setImageResource(R.drawable.use_icon_card80);
                                break;
                            default:
                                break;
                        }
                        // Key ID "25" replaces whatever lock type icon was set just above with the
                        // temporary password icon.
                        if ("25".equals(keyID)){
                            viewHolder.IVavatar.setImageResource(R.drawable.use_icon_temporarypassword80);
                        }
                    }
                    break;
                // All four alarm codes share the same police icon.
                case "TamperAlarm"://防拆告警
                    viewHolder.IVavatar.setImageResource(R.mipmap.historical_icon_police);
                    break;
                case "HijackingAlarm"://劫持告警
                    viewHolder.IVavatar.setImageResource(R.mipmap.historical_icon_police);
                    break;
                case "LowElectricityAlarm"://低压告警
                    viewHolder.IVavatar.setImageResource(R.mipmap.historical_icon_police);
                    break;
                case "TryOpenDoorAlarm"://多次错误告警
                    viewHolder.IVavatar.setImageResource(R.mipmap.historical_icon_police);
                    break;
                case "KeyAddedNotification"://添加钥匙
                    // Only status "0" gets the success icon; any other value, null included, gets
                    // the failure icon.
                    if ("0".equals(status)) {
                        viewHolder.IVavatar.setImageResource(R.drawable.historical_icon_addkey);
                    } else {
                        viewHolder.IVavatar.setImageResource(R.drawable.historical_icon_failkey2);
                    }
                    break;
                case "KeyDeletedNotification"://删除钥匙
                    if ("0".equals(status)) {
                        viewHolder.IVavatar.setImageResource(R.drawable.historical_icon_deletekey);
                    } else {
                        viewHolder.IVavatar.setImageResource(R.drawable.historical_icon_failkey2);
                    }
                    break;
                default:
                    break;
            }

            if ("LowElectricityAlarm".equals(event_code)
                    || "TamperAlarm".equals(event_code) || "HijackingAlarm".equals(event_code)
                    || "TryOpenDoorAlarm".equals(event_code)) {
                viewHolder.openType.setTextColor(Color.BLACK);
            }

        } catch (Exception e) {
            Log.i(TAG, "getChildView: "+e.toString());
            e.toString();
        }
        return v;
    }

    /**
     * 根据资源名称获取drawable资源ID
     * @param context   上下文
     * @param resName   资源图片的名称
     * @return 资源图片的ID，找不到时为0
     */

    private int getDrawableRes(Context context,String resName){
        String packageName = context.getPackageName();     //获得应用包名
        Resources resources = context.getResources();
        // Only the drawable type in this app's package is searched, so a name that exists only as
        // a mipmap resolves to 0.
        int resId = resources.getIdentifier(resName, "drawable", packageName);  //获得资源图片的ID
        return resId;
    }

    @Override
    public int getGroupCount() {
        // A null group list, as before setDatas, yields zero groups, so the list draws empty
        // instead of throwing.
        if (group != null) {
            return group.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Guarded like getGroupCount, but a non-null child list shorter than group throws here.
        if (child != null) {
            return child.get(groupPosition).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {//组项的布局 即日期
        View v;
        // Group rows ignore convertView and are inflated anew on every call.
        v = inflater.inflate(R.layout.histoy_listview_group_item, null);
        TextView group = (TextView) v.findViewById(R.id.histoy_today_time);
        try {
            String date = (String) getGroup(groupPosition);
            // The date string gets a fixed 10:00:00 time so it parses with the full pattern. If
            // parsing fails, the timestamp is 0, format returns the raw date, and the weekday is
            // that of the epoch instant.
            long timeStamp = date2TimeStamp(date + " 10:00:00");
            String status = format(timeStamp,date);
            date = status + " " + getWeekOfDate(new Date(timeStamp));
            group.setText(date);
        } catch (Exception e) {
            e.toString();
        }
        return v;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Parses in the device's default time zone. Any failure, a null string included, is printed
     * and yields 0 instead of an exception.
     */
    public static long date2TimeStamp(String date_str) {
        try {
            Log.i(TAG, "date2TimeStamp: 1111"+date_str);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(date_str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //判断传进来的日期是今天 昨天还是更早的日期
    public static String format(long timeStamp, String sdate) {

// 开始时间（当天00：00：00）

        long todayStart = System.currentTimeMillis();

        Date today = new Date(todayStart);

        // Subtracts the elapsed hours, minutes and seconds of the local clock but keeps the
        // milliseconds, so 14:30:15.250 becomes 00:00:00.250 that day. The largest value, 86,399
        // seconds times 1000 = 86,399,000, still fits the int arithmetic.
        todayStart = todayStart - (today.getHours() * 60 * 60 + today.getMinutes() * 60 + today.getSeconds()) * 1000;

// 昨天（减去24小时）
        long yesterdayStart = todayStart - 24 * 60 * 60 * 1000;

        // Any timestamp at or after today's start counts as today, including future ones. Anything
        // before yesterday's start keeps the date string passed in.
        if (timeStamp >= todayStart) {
            return "今天";
        } else if (timeStamp >= yesterdayStart) {
            return "昨天";
        }

        return sdate;

    }
    public static String getWeekOfDate(Date date) {
        String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array from 星期日; the guard keeps the index from going below zero.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDaysName[intWeek < 0 ? 0 : intWeek];
    }

}
