/*
 * Draws a date header above each group of rows in a RecyclerView. A GroupInfoCallback tells it
 * which adapter position starts a group and what that group's title is. getItemOffsets reserves
 * mHeaderHeight of space above each group-starting row except position 0, and onDraw paints into
 * that space a band, the group label and a divider near the band's lower edge. Titles are expected
 * as yyyy-MM-dd text: today's and yesterday's dates get a localized word plus the weekday, and any
 * other title gets the title plus the weekday.
 */
package com.lorrevel.zigbeelock.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.ui.lib_zxing.DisplayUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DevStickySectionDecoration extends RecyclerView.ItemDecoration {

    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
    private GroupInfoCallback mCallback;
    private Drawable mDivider;
    private int mHeaderHeight;
    private float mTextOffsetX;
    private float mTextSize;
    private Paint mPaint;
    private TextPaint mTextPaint;
    private Paint.FontMetrics mFontMetrics;
    private Context context;
    public DevStickySectionDecoration(Context context, GroupInfoCallback mCallback, Drawable mDivider) {
        this.mCallback = mCallback;
        this.mDivider = mDivider;
        //获取分组绘制的高度
        mHeaderHeight = context.getResources().getDimensionPixelOffset(R.dimen.header_height_dev);
        mTextSize = context.getResources().getDimensionPixelOffset(R.dimen.header_textsize);
        this.context = context;
        //确保留出足够的头部绘制空间
        mHeaderHeight = (int) Math.max(mHeaderHeight, mTextSize);
        mTextPaint = new TextPaint();
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.c_6b6e74));
        mTextPaint.setTextSize(mTextSize);
        mFontMetrics = mTextPaint.getFontMetrics();
        //基本绘制类
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The band paint is transparent, so filling the band leaves whatever lies underneath
        // visible.
        mPaint.setColor(context.getResources().getColor(R.color.transparent));
        mTextOffsetX = DisplayUtil.dip2px(context, 16);
    }

    //获取每个child的偏移量
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int childCount = parent.getChildCount();
        if (mCallback != null) {
            GroupInfo groupInfo = mCallback.getGroupInfo(position);
            //留出头部空间给分组绘制 ，只需要在children view的头部设置一下偏移量
            if (groupInfo != null && groupInfo.isFirstViewInGroup()) {
                //如果是分组中的第一个position
                if (position == 0) {
                    outRect.top = 0;
                } else {
                    for (int i = 0; i < childCount; i++) {
                        outRect.top = mHeaderHeight;
                    }
                }
            } else {
                outRect.top = 0;
            }
        }
    }

    //绘制我们的分组section
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        if (mCallback!=null) {
            //每个child都在此处进行判断
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(view);

                GroupInfo groupInfo = mCallback.getGroupInfo(position);
                //绘制线条位置
                int left1 = parent.getPaddingLeft() + 20;
                //绘制线条位置
                int right1 = parent.getWidth() - parent.getPaddingRight();
                //绘制头部的绘制范围
                if (position!=0){
                    if (groupInfo.isFirstViewInGroup()) {
                        View child = parent.getChildAt(i);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        int top = child.getTop() - mHeaderHeight;
                        int bottom = child.getTop()-70;
                        int originBottom = child.getBottom();
                        int marginBottom = params.bottomMargin;
                        int dividerHeight = mDivider.getIntrinsicHeight();
                        mDivider.setBounds(left1, bottom, right1, bottom + dividerHeight);
                        //绘制悬浮分组线条
                        mDivider.draw(drawHeaderRect(c, groupInfo, left1, top, right1, bottom));

                    }
                }

            }
        }
    }


    //绘制分组
    private Canvas drawHeaderRect(Canvas c, GroupInfo groupInfo, int left, int top, int right, int bottom) {
        //绘制背景颜色
        c.drawRect(left, top, right, bottom, mPaint);
        if (groupInfo == null) {
            c.drawText("", 0, 0, new TextPaint());
            return c;
        }
        String groupLabel = groupInfo.getTitle();
        float dx = left + mTextOffsetX;
        // The baseline is placed at bottom minus the font descent, so descenders end exactly at
        // the band's lower edge.
        final float dy = bottom - mFontMetrics.descent;
        String dayOfWeek= "";
        // Both comparison strings are recomputed on every draw, so the today and yesterday labels
        // move to the new dates at midnight on the next redraw.
        if (groupLabel.equals(initCurrentTime())){
            dayOfWeek=context.getString(R.string.today)+getWeek(groupLabel);
        }else if (groupLabel.equals(yesterdayCurrentTime())){
            dayOfWeek=context.getString(R.string.yesterday)+getWeek(yesterdayCurrentTime());
        }else {
            dayOfWeek=groupLabel+" "+getWeek(groupLabel);
        }
        Log.d("setHistory", "setHistory: " + dayOfWeek);
        c.drawText(dayOfWeek, dx, dy, mTextPaint);
        return c;
    }


    public GroupInfoCallback getCallback() {
        return mCallback;
    }

    public void setCallback(GroupInfoCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * 获取星期
     */
    public String getWeek(String time) {
        Date d = null;
        try {
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String week = sdf.format(d);
        return week;
    }

    /**
     * 获取当前时间
     */
    private String initCurrentTime() {
        // 获取当前时间
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);

        String standardDate = format.format(date);
        return standardDate;
    }

    /**
     * Calendar.add rolls across month and year boundaries, so on the first of a month this returns
     * the last day of the previous month.
     */
    private String yesterdayCurrentTime() {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DATE,-1); //向前移动一天
        Date time = instance.getTime();
        String yesterday = format.format(time);
        return yesterday;
    }

    /**
     * Asked for a GroupInfo once for each child in getItemOffsets and again in onDraw.
     */
    public interface GroupInfoCallback {
        GroupInfo getGroupInfo(int position);
    }

    UpdateWeekListener mListener;
    public interface UpdateWeekListener{
        void  UpdateWeekListener(String trimWeek);
    }


}
