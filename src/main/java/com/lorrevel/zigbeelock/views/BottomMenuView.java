/*
 * Builds a horizontal bottom navigation bar in which each BottomItem becomes a borderless Button
 * with its icon above its title. setBottomItem creates the buttons and loads the normal and
 * selected icons into lists whose indexes match the buttons. onMeasure records the width, and the
 * first onLayout splits it evenly among the children. A click gives the tapped button the selected
 * color and icon, resets the others, and reports the index and item to the listener; setShowIndex
 * selects a position from code.
 */
package com.lorrevel.zigbeelock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航菜单，可设置图标，标题
 */
public class BottomMenuView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "BottomMenuView";
    private List<BottomItem> bottomItems;  //菜单信息
    private List<Drawable> iconDefList;  //没有选中的图标
    private List<Drawable> iconPreList;  //选中的图标
    private List<Button> buttons;  //菜单按钮
    /**
     * Raw sizes from the last measure spec; onLayout divides width among the buttons.
     */
    private int width, hight;
    private int correntIndex;
    private Context mContext;
    private int defaultTextColor = 0xFF808080;  //默认的标题颜色
    private int textColor = 0xFF3FCB86;  //按钮标题选中的颜色
    private float textSize = 12;  //字体大小
    private int imgPadding = 12;  //图标和图标的间隔


    public BottomMenuView(Context context) {
        super(context);
        initView(context);
    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        buttons = new ArrayList<>();
    }

    /**
     * Buttons and both icon lists accumulate across calls, so button and icon indexes stay
     * aligned.
     */
    public void setBottomItem(List<BottomItem> bottomItems) {
        this.bottomItems = bottomItems;
        if (iconDefList == null) iconDefList = new ArrayList<>();
        if (iconPreList == null) iconPreList = new ArrayList<>();
        for (int i = 0; i < bottomItems.size(); i++) {
            Button button = new Button(mContext);
            button.setLayoutParams(new LayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                                                                            LayoutParams.MATCH_PARENT)));
            button.setGravity(Gravity.CENTER);
            button.setText(bottomItems.get(i).getName());
            button.setTextSize(textSize);
            button.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
            button.setBackground(null);
            button.setTextColor(defaultTextColor);
            // Both icons are resolved from the item's resource ids. The normal one is shown first,
            // and the selected one waits in iconPreList.
            Drawable drawable = getResources().getDrawable(bottomItems.get(i).getIcondef());
            iconDefList.add(drawable);
            Drawable drawablePre = getResources().getDrawable(bottomItems.get(i).getIconPre());
            iconPreList.add(drawablePre);
            button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            // The item itself becomes the tag, which onClick compares by reference to find the
            // tapped button's index.
            button.setTag(bottomItems.get(i));
            button.setOnClickListener(this);
            addView(button);
            buttons.add(button);

        }
    }

    /**
     * Set after the first layout so that child widths are assigned only once, even though
     * setLayoutParams requests a new layout.
     */
    private boolean isShow = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!isShow) {
            for (int i = 0; i < getChildCount(); i++) {
                LayoutParams layoutParams = (LayoutParams) getChildAt(i).getLayoutParams();
                // Each child gets an equal share: a width of 1080 with 4 items gives 270 each.
                // bottomItems is read only when children exist, so setBottomItem must have run
                // before any child is laid out.
                layoutParams.width = width / bottomItems.size();
                getChildAt(i).setLayoutParams(layoutParams);
            }
            isShow = true;
        }
    }
    public void setShowIndex(int pos){
        // With no buttons there is nothing to select; otherwise pos must be a valid button index.
        // Unlike onClick, this leaves the other buttons' colors and icons as they are.
        if (buttons.size() == 0) {
            return;
        }
        BottomItem bottomItem = (BottomItem)buttons.get(pos).getTag();
        buttons.get(pos).setTextColor(textColor);
        buttons.get(pos).setCompoundDrawablesWithIntrinsicBounds(null, iconPreList.get(pos), null, null);
        Log.d(TAG, "setShowIndex: " + bottomItemOnClickListener);
        if (bottomItemOnClickListener != null) {
            bottomItemOnClickListener.bottomItemOnClick(buttons.get(pos), pos, bottomItem);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the spec sizes, not getMeasuredWidth, so under an AT_MOST spec width is the
        // parent's upper bound.
        width = MeasureSpec.getSize(widthMeasureSpec);
        hight = MeasureSpec.getSize(heightMeasureSpec);

    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        for (int i = 0; i < buttons.size(); i++) {
            BottomItem bottomItem = (BottomItem)buttons.get(i).getTag();
            // Matching uses the identity of the tag object, so a button is selected only when its
            // tag is the same BottomItem instance as the tapped view's. Every other button goes
            // back to the normal color and icon.
            if (buttons.get(i).getTag() == v.getTag()) {
                buttons.get(i).setTextColor(textColor);
                buttons.get(i).setCompoundDrawablesWithIntrinsicBounds(null, iconPreList.get(i), null, null);
                if (bottomItemOnClickListener != null) {
                    bottomItemOnClickListener.bottomItemOnClick(v, i, bottomItem);
                }
            } else {
                buttons.get(i).setTextColor(defaultTextColor);
                buttons.get(i).setCompoundDrawablesWithIntrinsicBounds(null, iconDefList.get(i), null, null);

            }
        }

    }

    private BottomItemOnClickListener bottomItemOnClickListener;

    public BottomItemOnClickListener getBottomItemOnClickListener() {
        return bottomItemOnClickListener;
    }

    public void setBottomItemOnClickListener(BottomItemOnClickListener bottomItemOnClickListener) {
        this.bottomItemOnClickListener = bottomItemOnClickListener;
    }

    public interface BottomItemOnClickListener {
        void bottomItemOnClick(View view, int pos, BottomItem item);
    }

    /**
     * Returns a new bitmap of the same size and config in which every pixel takes tintColor but
     * keeps the source alpha, through an SRC_IN color filter. A null input returns null.
     */
    public static Bitmap tintBitmap(Bitmap inBitmap, int tintColor) {
        if (inBitmap == null) {
            return null;
        }
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inBitmap, 0, 0, paint);
        return outBitmap;
    }

    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    /**
     * 默认的按钮标题颜色
     */
    public void setDefaultTextColor(int defaultTextColor) {
        // Read when buttons are created and when onClick resets unselected buttons, so buttons
        // that already exist change only on the next click.
        this.defaultTextColor = defaultTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * 按钮点击后的标题显示的颜色
     */
    public void setTextColor(int textColor) {
        // Read on each click and in setShowIndex, so it affects the next selection and leaves
        // buttons already drawn unchanged.
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * 设置标题的字体大小
     */
    public void setTextSize(float textSize) {
        // Read only in setBottomItem, so it applies only to buttons created after this call.
        this.textSize = textSize;
    }

    public int getImgPadding() {
        return imgPadding;
    }

    /**
     * 设置图标和图标之间的间隔
     */
    public void setImgPadding(int imgPadding) {
        // Applied as padding on all four sides of each button, and only to buttons created by
        // later setBottomItem calls.
        this.imgPadding = imgPadding;
    }
}
