/*
 * Read-only EditText whose onDraw draws one filled rounded box per character, centred in the view.
 * onDraw does not call super, so the field's normal text is not drawn.
 */
package com.lorrevel.zigbeelock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Shows a temporary password read-only, one character per rounded box (e.g. "0#123456#"). The
 * boxes are as many as the characters and shrink to fit the width.
 */
public class PWView2 extends AppCompatEditText {
    private static final int BOX_COLOR = 0xFF2F7BF5;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public PWView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No key listener, so the text cannot be typed into.
        setKeyListener(null);
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setColor(BOX_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText() == null ? "" : getText().toString();
        int n = text.length();
        if (n == 0) return;
        float gap = getResources().getDisplayMetrics().density * 6;
        // Boxes are square, limited by the height and by the width left after the gaps. At density
        // 2, 360 px wide and 60 px high, 9 characters: gap 12, size (360-96)/9 ≈ 29.3, and x
        // starts at 0.
        float size = Math.min(getHeight(), (getWidth() - gap * (n - 1)) / n);
        float x = (getWidth() - size * n - gap * (n - 1)) / 2;
        float top = (getHeight() - size) / 2;
        textPaint.setTextSize(size * 0.6f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this puts the middle of the glyphs at the box's vertical centre.
        float baseline = top + size / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < n; i++, x += size + gap) {
            box.set(x, top, x + size, top + size);
            canvas.drawRoundRect(box, size / 8, size / 8, boxPaint);
            canvas.drawText(text, i, i + 1, x + size / 2, baseline, textPaint);
        }
    }
}
