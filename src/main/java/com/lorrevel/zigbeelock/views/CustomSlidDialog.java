/*
 * Builds a bottom-anchored dialog from one inflated layout that has a fixed part (title, buttons,
 * divider lines) in llStatGroup and a content area in llVariableGroup. Callers configure it
 * through setters or static factories, then call show(). show() runs prepareShowRes, which either
 * rebuilds strip rows or grid cells from the stored icon and name arrays, or keeps the factory
 * content, and then sizes the window from realWidth and realHeight. Item clicks go through one
 * listener that calls either the name-based or the icon-based callback. Only msgDialog and
 * FingerPrintDialog set tvMsg, and only editDialog sets etSingle, so the message and edit setters
 * do nothing on other dialogs.
 */
package com.lorrevel.zigbeelock.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.utils.ScreenUtil;

/**
 * 类似于ios风格底部弹出式dialog
 * <br>
 */
@SuppressLint("NewApi")
public class CustomSlidDialog extends Dialog {
    /**
     * Marks color, selector and text-size fields as unset; styling is applied only when a field
     * differs from it. A caller value whose int equals -2 cannot be told apart from unset and is
     * ignored.
     */
    private static final int DEF_NOT_SET = -2;
    /**
     * 矩阵窗口（底部）
     */
    public static final int GRID_DIALOG = 2;
    /**
     * 条状dialog（底部）
     */
    public static final int STRIP_DIALOG = 1;
    /**
     * 水平居中
     */
    public static final int STRIP_STYLE_CENTER_ALIGN = 0;
    /**
     * 水平铺满
     */
    public static final int STRIP_STYLE_JUSTIFY_ALIGN = 1;
    /**
     * 图标居左，不需要水平文字大小自适应
     */
    public static final int STRIP_STYLE_TEXT_VERTICAL_CENTER_ALIGN = 2;

    public static final int STRIP_STYLE_DEFAULT = -1;
    private LayoutInflater inflater;
    private Activity context;
    private LinearLayout llStatGroup;
    private LinearLayout llVariableGroup;
    private CustomSlidDialogItemOnClickListener listener;
    private CustomSlidDialogOrderItemOnClickListener orderItemOnClickListener;
    /**
     * Item names that run parallel to icons. May be null; when non-null, confirmParm requires the
     * same length as icons, and single entries may be null.
     */
    private String[] items;
    /**
     * Window height in pixels, written to the window attributes in initWindowView. The strip and
     * grid builders recompute it on every show; factories and setDialogRealHeight set it for the
     * other dialogs.
     */
    private int realHeight;
    /**
     * MATCH_PARENT in strip and grid modes; in default mode prepareShowRes changes it from 0 to
     * WRAP_CONTENT.
     */
    private int realWidth;
    /**
     * Half the screen height in pixels, set in initDialog; caps strip height and is used as the
     * height of grids with more than two rows.
     */
    private int maxHeight;
    /**
     * Full screen width in pixels; the grid derives its square cell size from it.
     */
    private int maxWidth;
    /**
     * 格子dialog每行图标数
     */
    private final int HORIZONTAL_ICON_NUM = 4;
    /**
     * 屏幕高度大小倍数--->Dialog的最大高度与屏幕高度的倍数
     */
    private final int MAX_SCALE_OF_HEIGHT = 2;
    /**
     * 格子行数超过该值时Dialog高度取最大高度
     */
    private final int FIT_GRIP_ROW = 2;
    /**
     * Upper bounds on icon count that confirmParm enforces: twelve for the grid (three full rows
     * of four) and 36 for strips.
     */
    private final int MAX_GRID_ITEM = 12;
    private final int MAX_STRIP_ITEM = 36;
    private Window window;
    /**
     * Drawable resource ids; the array length sets the number of strip rows or grid cells, and the
     * icon-based click callback reports these ids.
     */
    private int[] icons;
    /**
     * 供单选使用被选中的图标
     */
    private int selectIcon;
    /**
     * Root of the inflated layout, inflated once per dialog; initWindowView sets it as the window
     * content on each show.
     */
    private View viewParent;
    private int lineColor;
    private int titleLineColor;
    private int textColor;
    private int itemSelector;
    /**
     * Mode selector read by prepareShowRes: 0 keeps factory or custom content, STRIP_DIALOG builds
     * rows, GRID_DIALOG builds the icon grid.
     */
    private int isStripItem;
    private int stripItemStyle;
    private float stripTextSize;
    private EditText etSingle;
    private TextView tvMsg;
    /**
     * Length cap enforced only by the watcher that initEditInputType adds; a value of zero or less
     * turns truncation off.
     */
    private int maxLength;
    //图标颜色
    private int imgFilterColor;
    /**
     * When true, initWindowView uses MATCH_PARENT width instead of realWidth.
     */
    private boolean isFullWhith;

    /**
     * Sets every styling field to its unset sentinel before initDialog runs. initDialog reads the
     * activity's window and display, so the Activity must already have a window.
     */
    public CustomSlidDialog(Activity context, int theme) {
        super(context, theme);
        this.titleLineColor = DEF_NOT_SET;
        this.lineColor = DEF_NOT_SET;
        this.textColor = DEF_NOT_SET;
        this.imgFilterColor = DEF_NOT_SET;
        this.itemSelector = DEF_NOT_SET;
        this.stripItemStyle = STRIP_STYLE_DEFAULT;
        this.isStripItem = 0;
        this.stripTextSize = DEF_NOT_SET;
        this.maxLength = 32;
        this.isFullWhith = false;
        initDialog(context);
    }

    /**
     * Uses the bottom-sheet theme; the centered factories pass CustomCenterDialogStyle instead.
     */
    public CustomSlidDialog(Activity context) {
        this(context, R.style.CustomDialogStyle);
    }

    /**
     * Returns null unless the dialog came from editDialog.
     */
    public EditText getEditView() {
        return this.etSingle;
    }

    /**
     * Does nothing when there is no edit field.
     */
    public void setEditBg(Drawable drawable) {
        if (etSingle != null) {
            this.etSingle.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Reads the activity's display metrics to set the size limits, pins the window to the bottom,
     * and inflates the shared layout. Factories later switch the gravity away from BOTTOM.
     */
    private void initDialog(Activity context) {
        this.context = context;
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Integer half of the screen height; for example, 1920 pixels high gives a maximum of 960.
        this.maxHeight = (metric.heightPixels / 2);
        this.maxWidth = metric.widthPixels;
        // 获取窗口对象
        this.window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        inflater = context.getLayoutInflater();
        // Inflated with no parent, so the root gets its size from the window attributes set in
        // initWindowView, not from a container.
        viewParent = inflater.inflate(R.layout.custom_slid_dialog, null);
        this.llStatGroup = (LinearLayout) viewParent.findViewById(R.id.ll_pop_layout);
        this.llVariableGroup = (LinearLayout) viewParent.findViewById(R.id.ll_pop_content_layout);
    }

    /**
     * 条样式Dialog
     *
     * @param items
     * @param icons
     * @param listener
     */
    public void setStripItems(String[] items, int[] icons, CustomSlidDialogItemOnClickListener listener) {
        // -1 matches no row index, because row indexes start at 0, so no row starts selected.
        setSelectedStripItems(items, icons, -1, listener);
    }

    /**
     * @param items
     * @param icons
     * @param selectIcon 选中的图标  -1为默认
     * @param listener
     */
    public void setSelectedStripItems(String[] items, int[] icons, int selectIcon, CustomSlidDialogItemOnClickListener listener) {
        // Only stores the arrays and switches to strip mode; the rows are built later, inside
        // show().
        this.items = items;
        this.icons = icons;
        this.selectIcon = selectIcon;
        this.listener = listener;
        this.isStripItem = STRIP_DIALOG;
    }

    /**
     * 格子iconDialog
     */
    public void setIconItems(String[] items, int[] icons, CustomSlidDialogItemOnClickListener listener) {
        // Grid mode with the name-based callback; the cells are built during show().
        this.items = items;
        this.icons = icons;
        this.listener = listener;
        this.isStripItem = GRID_DIALOG;
    }

    /**
     * Grid mode with the icon-id callback. Any name-based listener already set is not cleared, and
     * the click handler checks that one first.
     */
    public void setIconItems(String[] items, int[] icons, CustomSlidDialogOrderItemOnClickListener listener) {
        this.items = items;
        this.icons = icons;
        this.orderItemOnClickListener = listener;
        this.isStripItem = GRID_DIALOG;
    }

    /**
     * Value in the unit TextView.setTextSize(float) uses (sp); applied only to rows that have a
     * name.
     */
    public void setStripTextSize(float textSize) {
        this.stripTextSize = textSize;
    }

    /**
     * 生成条状Dialog
     */
    private void initStripView() {
        // Each row is 56dp tall with 5dp padding on every side, and the estimate counts the
        // padding twice per row. At density 2 a row costs 10*2+112 = 132 px, so three rows give
        // 396 px, which is then capped at maxHeight.
        confirmParm(MAX_STRIP_ITEM);
        int oneItemHeight = dip2px(context, 56);
        int tem = dip2px(context, 5);
        int vContentHeight = (tem * 2 + oneItemHeight) * icons.length;
        //保证不超过一定比例的屏幕
        realHeight = (vContentHeight >= this.maxHeight ? this.maxHeight : vContentHeight);
        for (int i = 0; i < icons.length; i++) {
            RelativeLayout llItem = (RelativeLayout) inflater.inflate(R.layout.custom_slid_dialog_item, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    oneItemHeight);
            // Sets the selected state on the row whose index equals selectIcon, so a state-list
            // background from setItemClickSeletor can highlight it.
            if (i == this.selectIcon) {
                llItem.setSelected(true);
            }
            llItem.setPadding(tem, tem, tem, tem);
            ImageView imageView = (ImageView) llItem
                    .findViewById(R.id.iv_dialog_item_icon);
            TextView textView = (TextView) llItem
                    .findViewById(R.id.tv_dialog_item);
            imageView.setImageResource(icons[i]);
            if (this.imgFilterColor != DEF_NOT_SET) {
                imageView.setColorFilter(this.imgFilterColor);
            }
            // Text size and color are applied only to rows that have a name; a row with a null
            // name keeps the layout's default label.
            if (items != null && items[i] != null) {
                textView.setText(items[i]);
                if (this.stripTextSize != DEF_NOT_SET) {
                    textView.setTextSize(this.stripTextSize);
                }

                if (textColor != DEF_NOT_SET) {
                    textView.setTextColor(textColor);
                }
            }
            // 设置控件显示高度
            llItem.setLayoutParams(lp);

            // The click reports the row index and the row's name, or null when no names were
            // given.
            setItemButtomOnclick(llItem, this, items != null ? items[i] : null, i);
            setItemBackground(llItem);
            setItemTextColor_(textView);
            this.llVariableGroup.addView(llItem);
            // Adds a one-pixel divider in lineColor after every row, including the last one.
            addHorizontalLine(llVariableGroup);
        }
        // Applies the computed height and MATCH_PARENT width to the window.
        initWindowView(viewParent);
    }

    /**
     * Throws IllegalArgumentException if icons is null or empty, holds more than maxItemCount
     * entries, or if names are given with a different length. Because it runs from show(), a
     * misconfigured dialog fails when it is shown.
     */
    private void confirmParm(int maxItemCount) {

        if (this.icons == null || this.icons.length < 1
                || this.icons.length > maxItemCount) {
            throw new IllegalArgumentException("数组参数错误");
        }
        /** 数组与图标的长度应该相等 */
        if (this.items != null && (items.length != icons.length)) {
            throw new IllegalArgumentException("icon数组长度与下标数组长度不等");
        }
    }

    /**
     * Lays icons out four per row in square cells. Width 1080 at density 3 gives (1080-60)/4 = 255
     * px cells. Ten icons give two full rows plus a row of two, which is three rows, so the height
     * becomes maxHeight.
     */
    private void initIconView() {
        confirmParm(MAX_GRID_ITEM);
        /** 确定button是否隐藏 */
        int toastVisibility = this.llStatGroup.findViewById(R.id.custom_dialog_btn_title)
                .getVisibility();
        int cancleVisibility = this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle)
                .getVisibility();

        int tem = dip2px(context, 5);
        int margin = dip2px(context, 10);
        int iconHeight = (this.maxWidth - dip2px(context, 20)) / HORIZONTAL_ICON_NUM;
        int horizontalLineCount = icons.length / HORIZONTAL_ICON_NUM;
        int leftIcon = icons.length % HORIZONTAL_ICON_NUM;
        int llLayoutCount = horizontalLineCount + (leftIcon > 0 ? 1 : 0);
        /** 控制按钮与顶部的高度 */
        int buttonGroupHeight = 0;
        // 120dp when neither the title nor the cancel view is GONE, 60dp when only one of them is
        // VISIBLE, and 0 otherwise. INVISIBLE counts as present in the first test.
        if (cancleVisibility != View.GONE && toastVisibility != View.GONE) {
            buttonGroupHeight = dip2px(context, 120);
        } else if (cancleVisibility == View.VISIBLE || toastVisibility == View.VISIBLE) {
            buttonGroupHeight = dip2px(context, 60);
        }
        // Up to two rows: the height is buttonGroupHeight + rows*cell + 15dp. At density 3, six
        // icons with both views showing give 360 + 510 + 45 = 915 px.
        if (llLayoutCount > FIT_GRIP_ROW) {
            /** itemIcon总高度 */
            realHeight = maxHeight;
        } else {
            int totalAlertGroupHeight = dip2px(context, 120);
            int itemHeight = llLayoutCount * iconHeight;
            /** 算出dialog的高度(上下padding + label高度 + 中间分割的空白) */
            realHeight = totalAlertGroupHeight + itemHeight;
            int padding = (tem * 3);

            realHeight = buttonGroupHeight + itemHeight + padding;
        }
        /** 添加LinearLayout */
        for (int i = 0; i < horizontalLineCount; i++) {

            // 横向Linearlayout
            LinearLayout llItems = new LinearLayout(context);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, iconHeight);
            /** 最后一行加上下边距 */
            if (i == horizontalLineCount - 1 && leftIcon == 0) {
                llParams.setMargins(0, tem, 0, tem);
            } else {
                llParams.setMargins(0, tem, 0, 0);
            }
            llItems.setLayoutParams(llParams);
            /** 开始添加icon下标 */
            for (int j = 0; j < HORIZONTAL_ICON_NUM; j++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        iconHeight, LinearLayout.LayoutParams.MATCH_PARENT);
                View child = inflater.inflate(R.layout.custom_slid_dialog_icon_item, null);
                if (j == 0) {
                    /** 加上左边距 */
                    lp.setMargins(margin, 0, 0, 0);
                } else if (j == HORIZONTAL_ICON_NUM - 1) {
                    /** 最后一个加上右边距 */
                    lp.setMargins(0, 0, margin, 0);
                }
                child.setLayoutParams(lp);
                // Flat index into icons and items: row i, column j. For example, row 1, column 2
                // is index 6.
                int count = i * HORIZONTAL_ICON_NUM + j;
                TextView textView = (TextView) child
                        .findViewById(R.id.tv_dialog_item);
                // The label is hidden when there is no name for that cell.
                if (items != null && items[count] != null) {
                    textView.setText(items[count]);
                } else {
                    textView.setVisibility(View.GONE);
                }
                this.setItemTextColor_(textView);
                ImageView imgView = (ImageView) child
                        .findViewById(R.id.iv_dialog_item_icon);
                imgView.setImageResource(icons[count]);
                if (this.imgFilterColor != DEF_NOT_SET) {
                    imgView.setColorFilter(this.imgFilterColor);
                }
                setItemButtomOnclick(child, this, items != null ? items[count] : null, count);
                setItemBackground(child);
                llItems.addView(child);
            }
            this.llVariableGroup.addView(llItems);
        }
        /** 加最后一行 */
        if (leftIcon != 0) {
            // 横向Linearlayout
            LinearLayout llItems = new LinearLayout(context);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, iconHeight);
            llParams.setMargins(0, tem, 0, tem);
            llItems.setLayoutParams(llParams);
            /** 开始添加icon下标 */
            for (int j = 0; j < leftIcon; j++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        iconHeight, LinearLayout.LayoutParams.MATCH_PARENT);
                View child = inflater.inflate(R.layout.custom_slid_dialog_icon_item, null);
                if (j == 0) {
                    lp.setMargins(margin, 0, 0, 0);
                } else if (j == HORIZONTAL_ICON_NUM - 1) {
                    lp.setMargins(0, 0, 0, margin);
                }
                child.setLayoutParams(lp);
                int count = horizontalLineCount * HORIZONTAL_ICON_NUM + j;
                TextView textView = (TextView) child
                        .findViewById(R.id.tv_dialog_item);
                if (items != null && items[count] != null) {
                    textView.setText(items[count]);
                } else {
                    textView.setVisibility(View.GONE);
                }
                this.setItemTextColor_(textView);
                ImageView imgView = (ImageView) child
                        .findViewById(R.id.iv_dialog_item_icon);
                imgView.setImageResource(icons[count]);
                if (this.imgFilterColor != DEF_NOT_SET) {
                    imgView.setColorFilter(this.imgFilterColor);
                }
                setItemButtomOnclick(child, this, items != null ? items[count] : null, count);
                llItems.addView(child);
                setItemBackground(child);

            }
            this.llVariableGroup.addView(llItems);
        }
        initWindowView(viewParent);
    }

    @Override
    public void show() {
        // Content and window size are built here, so every styling setter must run before show().
        // In strip and grid modes llVariableGroup is cleared first, so rows are rebuilt on each call.
        prepareShowRes();
        super.show();
    }

    /**
     * Takes a String, so a CharSequence that is not a String goes to Dialog's own setTitle
     * instead. Null hides both the title view and its divider line.
     */
    public void setTitle(String title) {

        TextView tvTitle = (TextView) this.llStatGroup.findViewById(R.id.custom_dialog_btn_title);
        View lineView = (View) this.llStatGroup.findViewById(R.id.iv_line_title);
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        TextView tvTitle = (TextView) this.llStatGroup.findViewById(R.id.custom_dialog_btn_title);
        View lineView = (View) this.llStatGroup.findViewById(R.id.iv_line_title);
        CharSequence str = context.getText(titleId);
        if (str == null) {
            tvTitle.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(str);
        }
    }

    /**
     * @param size sp
     * @param lineHeight px
     */
    public void setTitleSize(float size, int lineHeight) {
        // The text size uses setTextSize's default sp unit; the divider line height is written in
        // raw pixels into its existing layout params.
        TextView tvTitle = (TextView) this.llStatGroup.findViewById(R.id.custom_dialog_btn_title);
        View lineView = (View) this.llStatGroup.findViewById(R.id.iv_line_title);
        tvTitle.setTextSize(size);

        ViewGroup.LayoutParams lp = lineView.getLayoutParams();
        lp.height = lineHeight;
        lineView.setLayoutParams(lp);
    }

    public void setTitleTextColor(int color) {
        TextView title = (TextView) this.llStatGroup.findViewById(R.id.custom_dialog_btn_title);
        title.setTextColor(color);
    }

    public void setTitleBackgroundColor(int color) {
        this.llStatGroup.findViewById(R.id.custom_dialog_btn_title).setBackgroundColor(color);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void setTitleBackground(Drawable drawable) {
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.llStatGroup.findViewById(R.id.custom_dialog_btn_title).setBackgroundDrawable(drawable);

        } else {
            this.llStatGroup.findViewById(R.id.custom_dialog_btn_title).setBackground(drawable);
        }
    }

    /**
     * Null hides the cancel button and the bottom line. The click listener is replaced only when a
     * non-null one is passed, so passing null keeps the earlier listener.
     */
    public void setCancelButton(String title, View.OnClickListener btnlistener) {
        Button button = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle);
        View lineView = (View) this.llStatGroup.findViewById(R.id.iv_line_bottom);
        if (title == null) {
            button.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            button.setText(title);
        }
        if (btnlistener != null) {
            button.setOnClickListener(btnlistener);

        }
    }

    public void setCancelButtonBackgroundColor(int color) {
        this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).setBackgroundColor(color);
    }

    public void setCancelButtonBackground(int resId) {
        this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).setBackgroundResource(resId);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void setCancelButtonBackground(Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).setBackgroundDrawable(drawable);
        } else {
            this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).setBackground(drawable);
        }
    }

    public void setItemClickSeletor(int resId) {
        // Only stored; applied to every strip row and grid cell when show() builds them.
        itemSelector = resId;

    }

    public void setItemTextColor(int color) {
        this.textColor = color;

    }

    public void setLineColor(int lineColor) {
        // Sets the title divider color as well; call setTitleLineColor afterwards to give the
        // title its own color.
        this.lineColor = lineColor;
        this.titleLineColor = lineColor;

    }

    public void setTitleLineColor(int titleLineColor) {
        this.titleLineColor = titleLineColor;

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void setDialogBackgound(Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.llStatGroup.setBackgroundDrawable(drawable);

        } else {
            this.llStatGroup.setBackground(drawable);
        }
    }

    public void setStripItemStyle(int itemStyle) {
        this.stripItemStyle = itemStyle;

    }

    public void setPositiveButtonBg(int resId) {
        // Unlike the other background setters, this one calls setBackground directly, without the
        // API-level branch.
        Button button = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_ok);
        Resources res = context.getResources();
        button.setBackground(res.getDrawable(resId));
    }

    public void setButtonTopLineColor(int color) {
        View lineView = (View) this.llStatGroup.findViewById(R.id.iv_line_bottom);
        lineView.setBackgroundColor(color);
    }

    public void setNegativeButtonBg(int resId) {
        Button button = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle);
        Resources res = context.getResources();
        button.setBackground(res.getDrawable(resId));
    }

    public void setPositiveButton(CharSequence title, View.OnClickListener btnlistener) {
        // The center divider appears only if the cancel button is already visible. So
        // setNegativeButton works in either order, but setCancelButton called after this never
        // shows the divider.
        if (this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).getVisibility() == View.VISIBLE) {
            (this.llStatGroup.findViewById(R.id.iv_line_bottom_center))
                    .setVisibility(View.VISIBLE);
        }

        Button button = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_ok);
        button.setText(title);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(btnlistener);
    }

    public void setPositiveButton(CharSequence title, int textColor, View.OnClickListener btnlistener) {
        if (this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).getVisibility() == View.VISIBLE) {
            (this.llStatGroup.findViewById(R.id.iv_line_bottom_center))
                    .setVisibility(View.VISIBLE);
        }

        Button button = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_ok);
        button.setText(title);
        button.setTextColor(textColor);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(btnlistener);
    }

    /**
     * Builds a centered prompt that ignores outside touches. It uses gray text, lines and buttons
     * on a white background, with a 2 px title line.
     */
    public static CustomSlidDialog upgradePromptDialog(Activity context) {
        CustomSlidDialog alertDialog = new CustomSlidDialog(context, R.style.CustomCenterDialogStyle);
        alertDialog.setCanceledOnTouchOutside(false);
        // NO_GRAVITY replaces the BOTTOM gravity that initDialog set, so the window placement
        // follows the theme.
        alertDialog.window.setGravity(Gravity.NO_GRAVITY);

        Resources res = context.getResources();
        //资源
        int secondStrColor = res.getColor(R.color.dialog_text_gray);
        // getDimensionPixelSize returns pixels, which is why the value is converted to sp before
        // setTitleSize, because that method expects sp.
        float textSize = res.getDimensionPixelSize(R.dimen.text_size_big);

        alertDialog.setItemTextColor(secondStrColor);
        //按钮颜色
        alertDialog.setButtonTextColor(secondStrColor);
        //title颜色
        alertDialog.setTitleTextColor(secondStrColor);
        //line颜色
        alertDialog.setLineColor(secondStrColor);
        alertDialog.setTitleSize(ScreenUtil.px2sp(context, textSize), 2);
        alertDialog.setDialogBackgound(res.getDrawable(R.color.white));

        return alertDialog;
    }

    public void setButtonTextColor(int color) {
        Button button = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_ok);
        button.setTextColor(color);
        Button button1 = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle);
        button1.setTextColor(color);
    }

    public void setButtonTextColor(ColorStateList color) {
        Button button = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_ok);
        button.setTextColor(color);
        Button button1 = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle);
        button1.setTextColor(color);
    }

    public void setPositiveButtonTextColor(int color) {
        Button button = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_ok);
        button.setTextColor(color);
    }

    public void setNegativeButtonTextColor(int color) {
        Button button = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle);
        button.setTextColor(color);

    }

    /**
     * Mirror of setPositiveButton: the center divider shows only if the OK button is already
     * visible.
     */
    public void setNegativeButton(CharSequence title, View.OnClickListener btnlistener) {
        if (this.llStatGroup.findViewById(R.id.custom_dialog_btn_ok).getVisibility() == View.VISIBLE) {
            (this.llStatGroup.findViewById(R.id.iv_line_bottom_center))
                    .setVisibility(View.VISIBLE);
        }

        Button button = (Button) this.llStatGroup.findViewById(R.id.custom_dialog_btn_cancle);
        button.setText(title);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(btnlistener);
    }

    public void setMsg(CharSequence msg) {
        // Does nothing without a message view; a null message leaves the old text in place.
        if (tvMsg != null && msg != null) {
            tvMsg.setText(msg);
        }
    }

    public void setMsgColor(int color) {
        if (tvMsg != null) {
            tvMsg.setTextColor(color);
        }
    }

    /**
     * 单位sp
     *
     * @param size
     */
    public void setMsgSize(float size) {
        if (tvMsg != null) {
            // Uses sp explicitly, unlike setTitleSize, which relies on setTextSize's default unit.
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setEditText(CharSequence text) {
        if (etSingle != null) {
            // After replacing the text, puts the cursor at the end so typing continues after it.
            etSingle.setText(text);
            Spannable etext = etSingle.getText();
            Selection.setSelection(etext, etext.length());
        }
    }

    public void setEditHintText(CharSequence hint) {
        if (etSingle != null) {
            etSingle.setHint(hint);
        }
    }

    /**
     * @param maxlength 0时无效
     */
    public void setEditMaxLength(int maxlength) {
        // Only stored; the watcher reads it on each text change, so a later change still takes
        // effect.
        this.maxLength = maxlength;
    }

    public void setEditTextColor(int color) {
        if (etSingle != null) {
            etSingle.setTextColor(color);
        }
    }

    /**
     * @param inputType {@code InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|
     *                      InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS}
     */
    public void setEditInputType(int inputType) {
        if (etSingle != null) {
            etSingle.setInputType(inputType);
        }
    }

    public void setHidePassword() {
        if (etSingle != null) {
            etSingle.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public void setImageFilterColor(int filterColor) {
        this.imgFilterColor = filterColor;
    }

    public void addEditTextWatcher(TextWatcher watcher) {
        if (etSingle != null) {
            etSingle.addTextChangedListener(watcher);
        }
    }

    public void setEditTextSize(int size) {
        if (etSingle != null) {
            etSingle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * Returns the current text, or null when there is no edit field.
     */
    public String getTypeString() {
        if (etSingle != null) {
            return etSingle.getText().toString();
        }
        return null;
    }

    public void setDialogRealHeight(int realHeight) {
        // In strip and grid modes show() recomputes this value, so it only has an effect on
        // factory or custom content.
        this.realHeight = realHeight;
    }

    /**
     * Colors the title line, then builds content by mode. Default mode keeps the existing content
     * and only settles the width. Clearing llVariableGroup before rebuilding keeps repeated show()
     * calls from stacking duplicate rows.
     */
    private void prepareShowRes() {
        setLineColor_();
        switch (isStripItem) {
            case STRIP_DIALOG: {
                realWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                this.llVariableGroup.removeAllViews();
                initStripView();
                break;
            }
            case GRID_DIALOG: {
                realWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                this.llVariableGroup.removeAllViews();
                initIconView();
                break;
            }
            default: {
                // realWidth is assigned only in this method, so in default mode it becomes
                // WRAP_CONTENT on the first show and stays so.
                if (this.realWidth == 0) {
                    this.realWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                initWindowView(viewParent);
                break;
            }
        }
    }

    private void setLineColor_() {
        // Skipped when no title line color was set, leaving the layout's own color.
        if (this.titleLineColor == DEF_NOT_SET) {
            return;
        }
        this.llStatGroup.findViewById(R.id.iv_line_title).setBackgroundColor(titleLineColor);
    }

    private void setItemBackground(View child) {

        // Applied per cell; without a selector, cells keep the inflated layout's background.
        if (itemSelector != DEF_NOT_SET) {
            child.setBackgroundResource(itemSelector);
        }

    }

    private void setItemTextColor_(TextView textView) {

        if (textColor != DEF_NOT_SET) {

            textView.setTextColor(textColor);
        }

    }

    /**
     * 添加竖线
     *
     * @param llItems
     */
    private void addVerticalLine(LinearLayout llItems) {
        int tem = dip2px(context, 12);
        View view = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                dip2px(context, 1), LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, tem, 0, tem);
        view.setBackgroundColor(lineColor);
        view.setLayoutParams(params);
        llItems.addView(view);
    }

    /**
     * 添加横线
     *
     * @param llItems
     */
    private void addHorizontalLine(LinearLayout llItems) {

        View view = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setBackgroundColor(lineColor);
        view.setLayoutParams(params);
        llItems.addView(view);
    }

    private void initWindowView(View viewParent) {
        // Sets the window's content directly, not through the overridden setContentView below,
        // which only swaps views inside llVariableGroup. The height is realHeight in pixels.
        this.window.setContentView(viewParent);
        WindowManager.LayoutParams wl = window.getAttributes();

        if (isFullWhith) {
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            wl.width = realWidth;
        }
        wl.height = realHeight;

        window.setAttributes(wl);

    }

    /**
     * Captures the name and index when the view is built; icons[witch] is read when the click
     * happens. A name-based listener, if set, takes precedence over the icon listener.
     */
    private void setItemButtomOnclick(View child, final CustomSlidDialog dialog,
                                      final String item, final int witch) {
        child.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemClick(dialog, item, witch);
                } else if (orderItemOnClickListener != null) {
                    orderItemOnClickListener.onItemClick(dialog, icons[witch], witch);
                }

            }
        });

    }

    public void setOnItemClickListener(CustomSlidDialogItemOnClickListener listener) {
        this.listener = listener;

    }

    public void setOnItemClickListener(CustomSlidDialogOrderItemOnClickListener listener) {
        this.orderItemOnClickListener = listener;

    }

    /**
     * Converts dp to pixels and rounds half up by adding 0.5 before truncating; 5dp at density 1.5
     * gives 7.5 + 0.5 = 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Centered dialog holding the caller's view, with a fixed height of 2*56dp + 255dp; at density
     * 2 that is 224 + 510 = 734 px.
     */
    public static CustomSlidDialog customLayoutDialog(Activity context, View view) {
        CustomSlidDialog alertDialog = new CustomSlidDialog(context, R.style.CustomCenterDialogStyle);
        alertDialog.window.setGravity(Gravity.NO_GRAVITY);

        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        alertDialog.llVariableGroup.addView(view);
        alertDialog.llVariableGroup.setLayoutParams(Params);
        alertDialog.realHeight = dip2px(context, 56) * 2 + dip2px(context, 255);
        return alertDialog;
    }

    /**
     * Bottom-anchored menu preset that uses one gray color for the title, lines, icon tint and
     * item text, on a white background, and closes on back or outside touch.
     */
    public static CustomSlidDialog itemMenuDialogDefult(Activity context) {
        CustomSlidDialog alertDialog = new CustomSlidDialog(context);
        int color = context.getResources().getColor(R.color.dialog_text_grayer);
        alertDialog.setTitleTextColor(color);
        alertDialog.setLineColor(color);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setImageFilterColor(color);
        alertDialog.setDialogBackgound(context.getResources().getDrawable(R.color.white));

        //设置灰色

        alertDialog.setItemTextColor(color);

        alertDialog.setCancelable(true);
        return alertDialog;

    }

    /**
     * 消息高度自适应内容
     *
     * @return
     */
    public CustomSlidDialog setMsgHeight() {
        ViewGroup.LayoutParams Params = tvMsg.getLayoutParams();
        Params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.tvMsg.setLayoutParams(Params);
        return this;
    }

    /**
     * Appends the view after any existing content, without clearing it and without setting layout
     * params.
     */
    public void setContentViewOnly(View view) {
        this.llVariableGroup.addView(view);

    }

    /**
     * Replaces everything in the content area with one full-width centered view. In strip and grid
     * modes show() clears the area again, so the view is lost.
     */
    @Override
    public void setContentView(View view) {
        this.llVariableGroup.removeAllViews();
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Params.gravity = Gravity.CENTER;
        view.setLayoutParams(Params);
        this.llVariableGroup.addView(view);
    }

    /**
     * Centered message dialog with a single 48dp text line and 10dp margins; the window height is
     * fixed at 3*56dp.
     */
    public static CustomSlidDialog msgDialog(Activity context) {
        CustomSlidDialog alertDialog = new CustomSlidDialog(context, R.style.CustomCenterDialogStyle);
        alertDialog.window.setGravity(Gravity.NO_GRAVITY);
        int margin = dip2px(context, 10);
        int padding = dip2px(context, 5);
        TextView tvMsg = new TextView(context);
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dip2px(context, 48));
        Params.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lyParams.gravity = Gravity.CENTER;
        Params.setMargins(margin, margin, margin, margin);
        tvMsg.setLayoutParams(Params);
        tvMsg.setGravity(Gravity.CENTER);
        // getDimension returns pixels, so the size is applied with the pixel unit to avoid scaling
        // it twice.
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_defualt));
        tvMsg.setPadding(margin, padding, padding, padding);
        alertDialog.tvMsg = tvMsg;
        alertDialog.llVariableGroup.addView(tvMsg);

        alertDialog.llVariableGroup.setLayoutParams(lyParams);
        alertDialog.realHeight = dip2px(context, 56) * 3;
        return alertDialog;
    }

    /**
     * Centered dialog with a 68dp image row above a 28dp message, fixed at 3*64dp high and closed
     * only by code or the back key. No drawable is set on the image here.
     */
    public static CustomSlidDialog FingerPrintDialog(Activity context) {
        CustomSlidDialog alertDialog = new CustomSlidDialog(context, R.style.CustomCenterDialogStyle);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.window.setGravity(Gravity.NO_GRAVITY);
        int margin = dip2px(context, 10);
        int padding = dip2px(context, 5);

        ImageView imageView = new ImageView(context);
        TextView tvMsg = new TextView(context);

        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dip2px(context, 68));
        imageViewParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dip2px(context, 28));
        Params.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lyParams.gravity = Gravity.CENTER;
        Params.setMargins(margin, margin, margin, margin);
        tvMsg.setLayoutParams(Params);
        imageView.setLayoutParams(imageViewParams);
        tvMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_defualt));
        tvMsg.setPadding(margin, padding, padding, padding);
        imageView.setPadding(margin, padding, padding, 0);
        alertDialog.tvMsg = tvMsg;
        alertDialog.llVariableGroup.addView(imageView);
        alertDialog.llVariableGroup.addView(tvMsg);

        alertDialog.llVariableGroup.setLayoutParams(lyParams);
        alertDialog.realHeight = dip2px(context, 64) * 3;
        return alertDialog;
    }

    /**
     * 居中显示自定义View的Dialog
     *
     * @param view
     * @param height 设置dialog实际高度
     * @return
     */
    public static CustomSlidDialog viewDialog(Activity context, View view, int height) {
        CustomSlidDialog alertDialog = new CustomSlidDialog(context, R.style.CustomCenterDialogStyle);
        alertDialog.window.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Params.gravity = Gravity.CENTER;
        alertDialog.llVariableGroup.setBackgroundDrawable(null);
        alertDialog.llStatGroup.setBackgroundDrawable(null);
        alertDialog.llStatGroup.findViewById(R.id.iv_line_bottom).setVisibility(View.GONE);
        alertDialog.llVariableGroup.addView(view);

        alertDialog.llVariableGroup.setLayoutParams(Params);
        alertDialog.realHeight = height;

        return alertDialog;
    }

    /**
     * 用约定等于宽度的输入框
     *
     * @param context
     * @return
     */
    public static CustomSlidDialog editDialog(Activity context) {
        CustomSlidDialog alertDialog = new CustomSlidDialog(context, R.style.CustomCenterDialogStyle);
        alertDialog.window.setGravity(Gravity.NO_GRAVITY);
        int margin = dip2px(context, 10);
        int padding = dip2px(context, 5);
        EditText etVal = new EditText(context);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                //48dp高度
                dip2px(context, 48));
        LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        editParams.setMargins(margin, margin, margin, margin);
        etVal.setLayoutParams(editParams);
        etVal.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_defualt));
        etVal.setSingleLine(true);
        etVal.setPadding(margin, padding, padding, padding);
        etVal.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        alertDialog.llStatGroup.findViewById(R.id.iv_line_title).setVisibility(View.GONE);
        alertDialog.etSingle = etVal;

        alertDialog.llVariableGroup.addView(alertDialog.etSingle);
        alertDialog.llVariableGroup.setLayoutParams(lyParams);
        alertDialog.realHeight = dip2px(context, 56) * 3;
        return alertDialog;
    }

    /**
     * Hides the soft keyboard only when a view in this dialog has focus and is attached to a
     * window.
     */
    private void hideSoftware(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            if (imm != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must be called after editDialog, because it returns at once when there is no edit field.
     * Each call adds another watcher.
     */
    public void initEditInputType() {
        if (etSingle == null) {
            return;
        }
        etSingle.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Scans from the end for a newline, deletes the last one found, hides the keyboard
                // and stops. Editing s here runs afterTextChanged again, so further newlines are
                // removed by the nested calls.
                int pos = s.length();
                while (pos > 0) {
                    String mark = s.subSequence(pos - 1, pos).toString();
                    if (mark.equals("\n")) {
                        /**删除换行符*/
                        s.replace(pos - 1, pos, "");
                        hideSoftware(context);
                        break;
                    }
                    pos--;
                }
                // For example, with a cap of 32, pasting 40 characters keeps the first 32. The
                // clear and append run the watcher again, and that nested call finds the text
                // within the limit.
                if (maxLength > 0) {
                    if (s.length() > maxLength) {
                        /**截断字符串*/
                        CharSequence sequence = s.subSequence(0, maxLength);
                        s.clear();
                        s.append(sequence);
                    }
                }
            }
        });

    }

    /**
     * 条目点击回调
     */
    public interface CustomSlidDialogItemOnClickListener {
        /**
         * 条目点击
         *
         * @param dialog   当前dialog
         * @param itemName 名字 null说明是Icon模式
         * @param item     下表
         */
        public void onItemClick(CustomSlidDialog dialog, String itemName, int item);
    }

    /**
     * Callback for the icon-based click mode; it receives the clicked cell's drawable id and its
     * index.
     */
    public interface CustomSlidDialogOrderItemOnClickListener {
        /**
         * 条目点击
         *
         * @param dialog  当前dialog
         * @param iconRes 图标资源下标
         * @param item    下表
         */
        public void onItemClick(CustomSlidDialog dialog, int iconRes, int item);
    }

}
