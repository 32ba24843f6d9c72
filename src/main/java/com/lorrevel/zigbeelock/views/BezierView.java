/*
 * openTips maps an index in data to that event's label. Tips are looked up by position, so
 * setOpenTips has to come before setDataBeanList for the content description to carry them. onDraw
 * spaces the points evenly across the width, alternates them high and low, and joins them with
 * cubic segments.
 */
package com.lorrevel.zigbeelock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lorrevel.zigbeelock.bean.HistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lock's latest events as a smooth curve: one point per event, newest on the left, each labelled with its tip
 * (what happened) and its time. The tips, in order, are also the view's content description.
 */
public class BezierView extends View {
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HashMap<Integer, String> openTips = new HashMap<>();
    private List<HistoryInfo.DataBean> data = new ArrayList<>();

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        line.setColor(Color.rgb(0x14, 0xCF, 0xA0));
        text.setColor(Color.DKGRAY);
        text.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setOpenTips(HashMap<Integer, String> openTips) {
        // The map is copied, so later changes to the caller's map do not reach the view.
        this.openTips = new HashMap<>(openTips);
    }

    public void setDataBeanList(List<HistoryInfo.DataBean> data) {
        // The list is copied for the same reason. The tips loop below gives one entry per event,
        // looked up by index.
        this.data = new ArrayList<>(data);
        List<String> tips = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            tips.add(openTips.get(i));
        }
        setContentDescription(TextUtils.join("\n", tips));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = data.size();
        if (n == 0) {
            return;
        }
        // Each point sits at the centre of its slot of width/n, on one of two rows at 30% and 60%
        // of the height. With width 600 and 3 events, x is 100, 300 and 500, and y goes top,
        // bottom, top.
        float step = getWidth() / (float) n, top = getHeight() * 0.3f, bottom = getHeight() * 0.6f;
        Path path = new Path();
        float px = 0, py = 0;
        for (int i = 0; i < n; i++) {
            float x = step * (i + 0.5f), y = i % 2 == 0 ? top : bottom;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                // Both control points lie at the midpoint x, one at the previous y and one at the
                // new y. The join is therefore an S whose ends are flat at each point.
                path.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y);
            }
            // The dots use the text paint: dark grey fill, with a radius of 1.5 times the line
            // width.
            canvas.drawCircle(x, y, line.getStrokeWidth() * 1.5f, text);
            String tip = openTips.get(i), time = data.get(i).getClient_date();
            canvas.drawText(tip == null ? "" : tip, x, y - text.getTextSize(), text);
            // Characters 11 to 15 of client_date are shown, which is HH:mm when it starts
            // "yyyy-MM-dd HH:mm". A null or shorter date shows nothing.
            canvas.drawText(time == null || time.length() < 16 ? "" : time.substring(11, 16), x, y + 2 * text.getTextSize(), text);
            px = x;
            py = y;
        }
        // The path is stroked after the loop, so the curve is drawn over the dots and labels.
        canvas.drawPath(path, line);
    }
}
