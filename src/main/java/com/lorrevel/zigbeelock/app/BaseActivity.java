/*
 * Base screen that wraps each subclass layout in a shared page with a custom top bar and a content
 * area, then runs overridable setup hooks. A subclass calls setContentView, which inflates the
 * page, builds the bar, adds its own view below it and wires the back button. Click, long-click
 * and touch listeners are created lazily and forward to callback methods that subclasses override.
 * Title bar fields stay null until setContentView runs, so the title, bar button and divider
 * methods need it called first. A static application reference, shared by every instance, tracks
 * open screens and is released in onDestroy.
 */
package com.lorrevel.zigbeelock.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.AutoLayoutActivity;

@SuppressLint("RtlHardcoded")
public class BaseActivity extends AutoLayoutActivity {
    /**
     * Static and shared by every screen; it is set by the first onCreate, so removeALLActivity
     * fails with a null pointer until some instance has been created.
     */
    private static LorrevelApplication application;
    private BaseActivity oContext;
    private static final String TAG = "BaseActivity";

    public void addActivity() {
        application.addActivity_(oContext);
    }

    public void removeActivity() {
        application.removeActivity_(oContext);
    }

    public static void removeALLActivity() {
        application.removeALLActivity_();
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
     * where the result is assigned, not inside this method.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T subFindViewById(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T subFindViewById(int id, View v) {
        return (T) v.findViewById(id);
    }

    /**
     * Views of the custom title bar and the page containers; they are filled in initViews and stay
     * null before setContentView.
     */
    public ProgressLoadingDialog progressLoadingDialog;
    protected RelativeLayout Title;
    protected LinearLayout Layout_title;
    protected LinearLayout Layout_content;
    protected View ViewFunction;
    protected View ViewDivider;
    protected TextView text_title;
    public View ivBaseBack;
    public TextView tvBaseRight;
    protected Runnable adjustSizeTask;

    protected ImageView imgvBtn2;
    protected ImageView imgvBtn3;
    /**
     * 导航栏左边部分
     */
    protected RelativeLayout llLeftContainer;
    /**
     * 导航栏右边部分
     */
    protected LinearLayout llRightContainer;
    /**
     * 页面头部导航栏标题部分的根View
     */
    protected View TitleView;
    protected View vLine;
    protected View.OnTouchListener baseOnTouchListener;
    protected View.OnClickListener baseOnClickListener;
    protected View.OnLongClickListener baseOnLongClickListener;
    public String SearchText;
    private int btn_count = 1;
    public String electTime;
    public int height;
    public int width;
    protected String language;

    /**
     * 当前UI是否可见
     */
    protected boolean isPageVisible = false;
    /**
     * 沉浸模式Tab栏适配的标志。如果设置为true，因为UI有 上下悬浮式导航栏，自动将主内容的paddingTop和 paddingBottom设置为 合适的主内容区域
     */
    private boolean tabImmerseAdjust = false;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Logs the class name of the top activity of the running task, not necessarily this class.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String localClassName = cn.getClassName();
        Log.i(TAG, localClassName);
        if (application == null) {
            application = (LorrevelApplication) getApplication();
        }
        oContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPageVisible = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.main_page);
        initViews(layoutResID);

        notificationClick();
        initSubView();
        setListener();
        setGoneLine();
    }


    public void setRightTv(String s) {
        tvBaseRight.setVisibility(View.VISIBLE);
        tvBaseRight.setText(s);
    }


    public void setRightTv(String s, View.OnClickListener onClickListener) {
        tvBaseRight.setVisibility(View.VISIBLE);
        tvBaseRight.setText(s);
        tvBaseRight.setOnClickListener(onClickListener);
    }


    /**
     * Empty hooks for subclasses; setContentView(int) calls all three, but setContentView(View)
     * calls only initSubView.
     */
    public void setListener() {

    }

    protected void initSubView() {
    }

    protected void notificationClick() {

    }

    /**
     * Null views are skipped, so setOnClickListner may be passed optional views.
     */
    protected void setSubViewOnClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(getBaseOnClickListener());
        }
    }

    protected void setSubViewOnLongClickListener(View view) {
        if (view != null) {
            view.setOnLongClickListener(getBaseOnLongClickListener());
        }
    }

    /**
     * One listener is built per screen and reused for every view. It returns true for every event,
     * so the view consumes the whole gesture; on ACTION_UP it calls performClick, so click
     * listeners still fire.
     */
    protected View.OnTouchListener getBaseOnTouchListener() {
        if (baseOnTouchListener == null) {
            baseOnTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    baseOnTouchListenerCallBack(v, event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        return v.performClick();
                    } else
                        return true;
                }
            };
        }
        return baseOnTouchListener;
    }

    protected void baseOnTouchListenerCallBack(View v, MotionEvent event) {

    }

    protected View.OnClickListener getBaseOnClickListener() {
        if (baseOnClickListener == null) {
            baseOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseViewOnClickListerCallBack(v);
                }
            };
        }
        return baseOnClickListener;
    }

    protected void baseViewOnClickListerCallBack(View v) {

    }

    public void HideInputMethod() {

    }

    /**
     * Returns true after the callback, so a long press never also triggers the normal click.
     */
    protected View.OnLongClickListener getBaseOnLongClickListener() {
        if (baseOnLongClickListener == null) {
            baseOnLongClickListener = new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    baseViewOnLongClickListenCallBack(v);
                    return true;
                }
            };
        }
        return baseOnLongClickListener;
    }

    protected void baseViewOnLongClickListenCallBack(View v) {

    }

    /**
     * Inflated with no parent, so layout attributes on the root of resId are dropped; initViews
     * then adds it with match-parent parameters.
     */
    protected View getLayout(int resId) {
        return LayoutInflater.from(this).inflate(resId, null);
    }

    /**
     * The argument is applied as a colour value to the whole bar root, while
     * setTitleBackgroundColor colours only the inner layout.
     */
    protected void setTitleBackgroudColor(int reId) {
        TitleView.setBackgroundColor(reId);
    }

    protected void initViews(int layoutResID) {
        initViews(getLayout(layoutResID));
    }

    /**
     * 加载顶部导航栏并将主内容View加入主内容区域
     */
    @SuppressLint("CutPasteId")
    protected void initViews(View view) {

        // The two page containers are looked up on the activity, so main_page must already be the
        // content view before this runs.
        TitleView = LayoutInflater.from(this).inflate(R.layout.custom_title, null);

        Title = TitleView.findViewById(R.id.RelativeLayout_sceneedit_title);
        llLeftContainer = TitleView.findViewById(R.id.LinearLayout_custom_title_back);
        llRightContainer = TitleView.findViewById(R.id.LinearLayout_custom_title_right);
        imgvBtn2 = TitleView.findViewById(R.id.img_custom_title_btn2);
        vLine = TitleView.findViewById(R.id.custom_title_divider);
        imgvBtn3 = TitleView.findViewById(R.id.img_custom_title_btn3);
        Layout_title = (LinearLayout) findViewById(R.id.LinearLayout_main_page_title);
        Layout_content = (LinearLayout) findViewById(R.id.LinearLayout_main_page_content);
        tvBaseRight = TitleView.findViewById(R.id.reset_title);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        Layout_title.addView(TitleView, rl);
        // When enabled, the content padding grows by the bar and tab heights; for example, a 48 px
        // bar and padding of 8 px give a top padding of 56 px.
        if (tabImmerseAdjust) {
            int pt = getResources().getDimensionPixelSize(R.dimen.custom_title_size) + view.getPaddingTop();
            int pb = getResources().getDimensionPixelSize(R.dimen.custom_tab_size) + view.getPaddingBottom();
            view.setPadding(view.getPaddingLeft(), pt, view.getPaddingRight(), pb);
        }

        // The same match-parent parameters are reused, so both the bar and the content fill their
        // containers.
        Layout_content.addView(view, rl);

        ivBaseBack = TitleView.findViewById(R.id.iv_custom_title_back);
        ViewFunction = TitleView.findViewById(R.id.Button_custom_title_function);
        ViewDivider = TitleView.findViewById(R.id.custom_title_divider);
        text_title = (TextView) TitleView.findViewById(R.id.TextView_custom_title_title);
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast goes out before finish, so receivers hear about the back tap while
                // this screen is still closing.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.ACTION_CHOOSE");//设置Action
                sendBroadcast(intent);//发送广播

                finish();
            }
        });

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.main_page);
        initViews(view);
        initSubView();

    }

    protected void onBackBtnClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setTitle(@NonNull CharSequence title) {
        text_title.setText(title);
    }

    public void setTitleBackgroundColor(int resId) {
        Title.setBackgroundColor(resId);
    }

    public String getTitleString() {
        return text_title.getText().toString();
    }

    @Override
    public void setTitle(int titleId) {
        text_title.setText(getString(titleId));

    }

    protected void setTitleVisibility(boolean visibility) {
        if (visibility) {
            Layout_title.setVisibility(View.VISIBLE);
        } else {
            Layout_title.setVisibility(View.GONE);
        }
    }

    protected void setBackButtonVisibility(boolean visibility) {
        // INVISIBLE keeps the button's space in the bar, so the left container width, and
        // therefore the title width, does not change.
        if (visibility) {
            ivBaseBack.setVisibility(View.VISIBLE);
        } else {
            ivBaseBack.setVisibility(View.INVISIBLE);
        }
    }

    public void setFootView(View view) {

    }

    public void setFuncButtonVisibility(boolean visibility) {
        if (visibility) {
            ViewFunction.setVisibility(View.VISIBLE);
        } else {
            ViewFunction.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a white, centred text item whose minimum width equals the bar height dimension and
     * whose text size is taken in sp.
     */
    private TextView buildTitleTextView(String str, int size) {
        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TextView view = new TextView(this);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.custom_title_size);
        view.setMinWidth(dimensionPixelSize);
        view.setGravity(Gravity.CENTER);
        view.setText(str);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setLayoutParams(tvlp);
        view.setTextColor(0xffffffff);
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_custom_title_item));
        return view;
    }

    /**
     * A single runnable is reused across calls. It is posted 10 ms later through the title view,
     * so it runs on the UI thread after the current work, when container widths are more likely to
     * be measured.
     */
    protected void postAdjustTitleSize() {
        if (adjustSizeTask == null) {
            adjustSizeTask = new Runnable() {

                @Override
                public void run() {
                    adjustTitleSize();
                }
            };
        }
        if (text_title != null) {
            text_title.postDelayed(adjustSizeTask, 10);
        }
    }

    protected void adjustTitleSize() {
        // Widths are not read when the bar or title is gone, and nothing changes when both side
        // containers still report zero width.
        if (Layout_title.getVisibility() == View.GONE || text_title.getVisibility() == View.GONE) {
            return;
        }
        int lw = llLeftContainer.getWidth();
        int rw = llRightContainer.getWidth();
        if (lw > 0 || rw > 0) {
            // The wider side is taken on both sides so the title stays centred; e.g. lw 30 and rw
            // 20 give space 30 and w = bar width - 60.
            int space = Math.max(lw, rw);
            int w = TitleView.getWidth() - 2 * space;
            // A bar too narrow for both sides leaves the title width as it was.
            if (w > 0) {
                ViewGroup.LayoutParams lp = text_title.getLayoutParams();
                // 如果宽度一致就不设置了
                if (lp.width != w) {
                    lp.width = w;
                    text_title.setLayoutParams(lp);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPageVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen from the application's list of open screens.
        removeActivity();
    }

    public void startSelfActivity() {
        // The current intent, extras included, is reused and pointed at the runtime subclass.
        // CLEAR_TOP closes any screens above an existing instance, so the same screen is shown
        // again with its original input.
        Intent intent = getIntent();
        intent.setClass(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void setTitleTxtColor(int color) {
        text_title.setTextColor(color);
    }

    /**
     * Each view gets the shared click listener, so taps arrive in baseViewOnClickListerCallBack.
     */
    protected void setOnClickListner(View... view) {
        for (int index = 0; index < view.length; index++) {
            setSubViewOnClickListener(view[index]);
        }
    }

    public void setGoneLine() {
        // vLine and ViewDivider hold the same view, so either field controls the bar's divider.
        vLine.setVisibility(View.GONE);
    }

    public void setVisibleLine() {
        vLine.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // The menu key is consumed here and never reaches the framework; all other keys pass
            // through.
            case KeyEvent.KEYCODE_MENU:

                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 添加顶部导航栏的按钮
     *
     * @param imgResId 按钮图片资源
     * @param l        点击监听
     * @return 是否添加成功
     */
    protected boolean addTitleButton(int imgResId, View.OnClickListener l) {
        // btn_count starts at 1 and is raised before the checks, so the first call fills slot 2,
        // the second slot 3, and later calls return false. A call with imgResId <= 0 uses no slot.
        if (imgResId > 0) {
            btn_count++;
        }
        if (btn_count > 3 || imgResId <= 0) {
            return false;
        }
        boolean handled = true;
        switch (btn_count) {
            case 2:
                imgvBtn2.setImageResource(imgResId);
                imgvBtn2.setOnClickListener(l);
                imgvBtn2.setVisibility(View.VISIBLE);
                break;
            case 3:
                imgvBtn3.setImageResource(imgResId);
                imgvBtn3.setOnClickListener(l);
                imgvBtn3.setVisibility(View.VISIBLE);
                break;
            default:
                handled = false;
                break;
        }
        // A new visible button widens the right container, so the title width is recomputed to
        // keep it centred.
        if (handled) {
            // 重新调整标题宽度
            postAdjustTitleSize();
        }
        return handled;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: ");
    }

    /**
     * Returns a fixed 50 unless a subclass overrides it.
     */
    public int setItemCounts() {
        return 50;
    }

    /**
     * Empty defaults that subclasses override as needed; calling them on the base class does
     * nothing.
     */
    public void requestNewData() {

    }

    public void setRefreshLayoutMode(SmartRefreshLayout refreshLayout) {

    }

    public void hideStick() {
    }

    public void showStick() {
    }

}
