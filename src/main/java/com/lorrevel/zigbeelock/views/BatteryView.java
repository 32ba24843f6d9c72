/*
 * Draws a battery icon sized to the view: a stroked outline, a filled bar whose length follows
 * mPower as a percentage, and a terminal pin. onMeasure caches the measured size that both drawing
 * routines scale from. onDraw picks the horizontal layout when orientation is 0 and the vertical
 * one otherwise. setPower and setColor store a value and call invalidate so the next draw uses it.
 */
package com.lorrevel.zigbeelock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
    private int mColor;
    private int mPower = 100; //电量占百分比
    private int width;
    private int height;

    private Paint mPaint;
    private int orientation = 0;
    /**
     * Gap in pixels between the outline and the level bar, used only by the vertical layout.
     */
    private float farmeOffect = 0.8f;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColor = Color.GRAY;
        orientation = 0;
        mPower = 100;
        // Before the first measure pass these are 0; onMeasure stores the real size before
        // drawing.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (orientation == 0) {
            drawHorizontalBattery(canvas);
        } else {
            drawVerticalBattery(canvas);
        }
    }

    private void drawHorizontalBattery(Canvas canvas) {
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke and pin widths are a twentieth of the width: with width 200 the stroke is 10, the
        // outline spans x 5 to 185 and the pin spans x 190 to 200 across the middle third of the
        // height.
        float startRadius = width / 20f;
        float outbox = startRadius / 2f;
        mPaint.setStrokeWidth(startRadius);
        RectF rectF = new RectF(outbox, outbox, width - startRadius - outbox, height - outbox);
        mPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(rectF, 2, 2, mPaint);
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        float centerRight = width - 2 * startRadius;
        // The bar grows from the left in proportion to mPower: width 200 gives centerRight 180,
        // and 50 percent gives rectWidth 90, so the fill runs from x 15 to 85.
        float rectWidth = centerRight * mPower / 100;
        RectF r = new RectF(startRadius + 5, startRadius + 5, rectWidth - 5, height - startRadius - 5);
        mPaint.setColor(mColor);
        canvas.drawRect(r, mPaint);

        RectF r2 = new RectF(width - startRadius, height * 0.33f, width, height * 0.66f);
        mPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(r2, 5, 5, mPaint);


    }

    private void drawVerticalBattery(Canvas canvas) {
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        // Sizes scale from the height here: with height 200 the stroke is 10, the pin is 20 tall
        // and the outline spans y 25 to 195.
        float startRadius = height / 20f;
        float halfRadius = startRadius / 2f;
        mPaint.setStrokeWidth(startRadius);
        int pinHeight = (int) (startRadius * 2);
        //外框
        RectF rectF = new RectF(halfRadius, pinHeight + halfRadius, width - halfRadius, height - halfRadius);
        canvas.drawRect(rectF, mPaint);
        mPaint.setStrokeWidth(0);

        //电量
        float centerBottom = height - pinHeight - startRadius;
        // The bar is anchored at the bottom and its top drops by the empty share: height 200 and
        // 75 percent give centerBottom 170 and rectHeight 42.5, so the fill runs from y 73.3 to
        // 189.2.
        float rectHeight = centerBottom * (100 - mPower) / 100;
        RectF r = new RectF(farmeOffect + startRadius, pinHeight + startRadius + rectHeight + farmeOffect,
                                   width - startRadius - farmeOffect, height - startRadius - farmeOffect);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(r, mPaint);

        //电极
        RectF electrode = new RectF(width / 4f, 0, width * 0.75f, pinHeight);
        // The pin is filled in mColor across the middle half of the width, then outlined in white
        // at full stroke width.
        canvas.drawRect(electrode, mPaint);
        mPaint.setColor(Color.WHITE);

        //电极内框
        RectF electrode2 = new RectF(width / 4f + halfRadius * 2, halfRadius * 2,
                                            width * 0.75f - halfRadius * 2, pinHeight + halfRadius * 2);
        mPaint.setStrokeWidth(startRadius);
        canvas.drawRect(electrode2, mPaint);

    }

    public void setPower(int power) {
        // Negative values reset the level to 100; other values are stored as given.
        mPower = power;
        if (mPower < 0) {
            mPower = 100;
        }
        invalidate();
    }
    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public int getPower() {
        return mPower;
    }

}
