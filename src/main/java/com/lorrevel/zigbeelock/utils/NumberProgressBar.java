/*
 * The paints are set up once in the constructor, with density-scaled stroke widths and text size.
 * setProgress clamps the value and redraws; onMeasure sizes the height to one line of text plus
 * padding. onDraw places the reached line, the label and the unreached line around the label's
 * measured width.
 */
package com.lorrevel.zigbeelock.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with its percentage written at the head of the reached part:
 * reached bar, "NN%", unreached bar, all on one line.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        unreachedPaint.setStrokeWidth(1 * density);
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the progress, 0 to 100. */
    public void setProgress(int progress) {
        // Clamped, so -5 gives 0 and 150 gives 100.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the text's ascent-to-descent span plus vertical padding;
        // resolveSize lets an exact or at-most spec override it.
        int h = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        // The label has a gap of a third of the text size on each side: 30 px text gives 10 px
        // gaps.
        float gap = textPaint.getTextSize() / 3;
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The bar length leaves out the label and both gaps, so at 100 the label ends at the right
        // padding. Example: width 400, no padding, label 40 and gap 10 give 340, and progress 50
        // puts head at 170.
        float width = getWidth() - getPaddingRight() - left - textWidth - 2 * gap;
        float y = getHeight() / 2f;
        float head = left + width * progress / MAX;
        // At 0 no reached line is drawn, and the label starts at the left padding.
        if (progress > 0) {
            canvas.drawLine(left, y, head, y, reachedPaint);
        }
        // The baseline is moved by half of descent plus ascent, which centres the text on y.
        canvas.drawText(text, head + gap, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float rest = head + textWidth + 2 * gap;
        // The unreached line is drawn only if room is left after the label. At 100, rest equals
        // the right edge, so none is drawn.
        if (rest < getWidth() - getPaddingRight()) {
            canvas.drawLine(rest, y, getWidth() - getPaddingRight(), y, unreachedPaint);
        }
    }
}
