/*
 * A numeric EditText drawn as six rounded boxes with one digit centred in each. init limits input
 * to digits, caps the length at textLength and hides the cursor. onDraw makes every box a square
 * as tall as the view and centres the row horizontally, painting the text itself without calling
 * super.onDraw. randomPassword fills the field from a background thread by posting six random
 * six-digit numbers to the UI thread, 100 ms apart.
 */
package com.lorrevel.zigbeelock.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.lorrevel.zigbeelock.R;

import java.security.SecureRandom;

public class PWView extends AppCompatEditText {
    Paint borderPaint;
    Paint textPaint;
    private int borderColor;
    private int frameWidth;
    /**
     * Sets both the length limit and how many boxes are drawn, while the centring in onDraw is
     * computed for six boxes.
     */
    private int textLength = 6;
    /**
     * Gap between boxes in pixels, not dp.
     */
    private int margin = 25;

    public PWView(Context context) {
        super(context);
        init();
    }

    public PWView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PWView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint = new Paint();
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
        textPaint.setTextSize(dip2px(30));
        textPaint.setAntiAlias(true);
    }

    @Override
    @SuppressLint("DrawAllocation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onDraw(Canvas canvas) {
        //canvas 画一个正方形  都要画 6个正方形
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getContext().getResources().getColor(R.color.ps_color_kuang));
        // Each box side equals the view height. Example: width 1080, height 120 and margin 25 give
        // startX = (1080 - 720 - 125) / 2 = 117, so the boxes span 117 to 237, then 262 to 382,
        // and so on.
        frameWidth = this.getHeight();
        // 计算起始位置
        int startX = (getWidth() - frameWidth * 6 - margin * (6 - 1)) / 2;
        for (int i = 0; i < textLength; i++) {
            // drawRoundRect(float, float, float, float, ...) exists only from API 21 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The corner radius is 10 px on both axes.
                canvas.drawRoundRect(startX + (frameWidth + margin) * i, 0, startX + frameWidth * (i + 1) + margin * i, getHeight(), 10, 10, borderPaint);
            } else {
                canvas.drawRoundRect(new RectF(startX + (frameWidth + margin) * i, 0, startX + frameWidth * (i + 1) + margin * i, getHeight()), 10, 10, borderPaint);
            }
        }

        // 文字
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Baseline that centres the glyphs vertically, since top is negative and bottom positive.
        // Example: height 120, top -60 and bottom 15 give 60 + 30 - 7.5 = 82.5, which is truncated
        // to 82.
        float textBaseY = getHeight() / 2 - fm.top / 2 - fm.bottom / 2;
        int len = (int) textBaseY;
        if (getText() != null) {
            if (!"".equals(getText().toString())) {
                // Keeps the hidden selection at the end so new digits are appended.
                this.setSelection(getText().toString().length());
                for (int i = 0; i < getText().toString().length(); i++) {
                    // Each digit is drawn at the centre of box i, its left edge plus half its
                    // width, and the CENTER text alignment centres the glyph on that x.
                    canvas.drawText(getText().toString()
                                    .substring(i, i + 1),
                            startX + frameWidth * i + margin * i + frameWidth / 2, len,
                            textPaint);
                }
            }
        }
    }

    public void randomPassword() {
        //开启线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer passbuffer = new StringBuffer();
                SecureRandom random = new SecureRandom();
                // Sleeps before each post, so the number changes every 100 ms, six times in all.
                // An interrupted sleep is only printed and the loop goes on.
                for (int i = 0; i < 6; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    PWView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            //发送到主线程
                            int str = (int) ((random.nextDouble() * 9 + 1) * 100000);
                            PWView.this.setText(String.valueOf(str));
                            passbuffer.append(str);
                        }
                    });
                }
            }
        }).start();
    }

    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: 30 dp at density 2.75
        // gives 82.5 + 0.5 = 83.
        return (int) (dpValue * scale + 0.5f);
    }
}
