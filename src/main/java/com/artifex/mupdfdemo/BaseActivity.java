/*
 * Wraps each subclass screen in a shared page made of a custom title bar above a content area, and
 * routes the page's clicks, long clicks and touches to overridable callbacks. setContentView(int)
 * loads main_page, places the title and the subclass layout into it through initViews, and then
 * runs the hooks notificationClick, initSubView and setListener in that order. The View overload
 * runs only initViews and initSubView. Text and image title buttons share one counter, btn_count,
 * which assigns them to slots 2 and 3. Each change to the buttons posts a delayed resize that
 * narrows the title text to fit between the left and right containers.
 */
package com.artifex.mupdfdemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import myapplication.hutlon.com.myapplication.R;

@SuppressLint("RtlHardcoded")
public class BaseActivity extends Activity{

	protected String language;
	public View ivBaseBack;
	protected RelativeLayout Title;
	protected RelativeLayout llLeftContainer;//标题左侧容器
	public TextView tvBaseRight;//设置右侧文字按钮
	protected LinearLayout llRightContainer;//标题右侧容器
	protected TextView textBtn2;
	protected TextView textBtn3;
	protected ImageView imgvBtn2;
	protected ImageView imgvBtn3;
	public static boolean showBindTip = true;
	protected View vLine;
	protected LinearLayout Layout_title;
	protected View TitleView;
	protected LinearLayout Layout_content;
	private static final String TAG = "BaseActivity";
	protected View ViewDivider;
	protected View ViewFunction;
	protected TextView text_title;
	private int btn_count = 1;
	protected Runnable adjustSizeTask;
	protected View.OnTouchListener baseOnTouchListener;
	protected boolean isNetworkEffect = true;
	protected boolean isDownloading = false;
	protected Runnable downloadCancel;
	private boolean isShownErrMsg = false;
	private boolean tabImmerseAdjust = false;
	protected boolean isPageVisible = false;
	private boolean tabImmerseStyle = false;
	public int main_color;
	public int main_light_color;
	protected LinearLayout containerMoreMenu;
	public boolean isPhoneUser = false;
	public boolean is_net_ok = true;
	protected DrawerLayout Layout_more_menu;
	protected ListView List_more_menu;
	private boolean moreMenuLeft = false;//更多菜单显示位置 默认在右侧
	public float moreMenuWidRate = 0.6f;
	public static final String PREF_IHOME = "i+Home";
	protected SharedPreferences ihomePref;

	protected TextView moreMenuBottomText;
	protected ImageView moreMenuBottomImg;

	protected RelativeLayout banner_bg;
	protected String banner_img_path;
	protected View.OnClickListener baseOnClickListener;
	protected View.OnLongClickListener baseOnLongClickListener;
	private static final String BANNER_IMG_PATH = "banner_path";
	private static final String BANNER_LANGUAGE = "banner_language";
	private static final String BANNER_TXT_COLIR = "banner_txt_color";
	private static final String BANNER_IMG_NAME = "_banner_img.png";
	public static final int MORE_MENU_RIGHT = 0;
	public static final int MORE_MENU_LEFT = 1;
	protected boolean autoAdjustTitleSize = true;
	protected Bundle _mExtras;
	private boolean isKickedAndLogin = false;

	public static final int LIST_MORE_PADDING = 10;
	/**
	 * Logs the class name of the top activity of the most recent running task; otherwise only the
	 * platform setup runs here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActivityManager activityManager = (ActivityManager) getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
		Log.i(TAG, componentInfo.getClassName());
	}

	 /**
	  * Unchecked cast: the caller's target type decides T, so a wrong type fails with
	  * ClassCastException at the assignment, not here.
	  */
	 protected <T extends View> T subFindViewById(int id){
		return (T) findViewById(id);
	 }

	 protected <T extends View> T subFindViewById(int id,View parentView){
		 return (T) parentView.findViewById(id);
	 }

	@Override
	public void setContentView(int layoutResID) {
		// main_page must be set before initViews, because initViews looks up the title and content
		// containers in the activity's own hierarchy.
		super.setContentView(R.layout.main_page);
		initViews(layoutResID);
		notificationClick();
		initSubView();
		setListener();
	}

	/**
	 * Hook for subclasses, called after the views exist and before initSubView.
	 */
	protected void notificationClick(){

	}

	protected void initSubView(){
		
	}

	/**
	 * Shows the right-hand text button, which stays hidden until this is called.
	 */
	@SuppressLint("InlinedApi")
	public void setRightTv(String value) {
		tvBaseRight.setVisibility(View.VISIBLE);
		tvBaseRight.setText(value);
	}
	
	protected void baseViewOnClickListerCallBack(View v) {

	}

	protected void baseViewOnLongClickListenCallBack(View v) {

	}
	
	protected void baseOnTouchListenerCallBack(View view, MotionEvent event){
		
	}

	//view===TextView、Button等View
	protected void setSubViewOnClickListener(View view) {
		// Null views are skipped, so optional views can be passed without a check.
		if (view != null)
			view.setOnClickListener(getBaseOnClickListener());
	}

	protected void setSubViewOnLongClickListener(View view) {
		if (view != null)
			view.setOnLongClickListener(getBaseOnLongClickListener());
	}

	protected void setSubViewOnTouchListener(View view) {
		if (view != null)
			view.setOnTouchListener(getBaseOnTouchListener());
	}


	/**
	 * The listener is created once and shared by every view it is attached to.
	 */
	protected View.OnTouchListener getBaseOnTouchListener() {
		if (baseOnTouchListener == null) {
			baseOnTouchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					baseOnTouchListenerCallBack(v, event);
					// Returning true consumes ACTION_DOWN, so the view's own click detection never
					// fires; calling performClick on ACTION_UP is what makes a tap reach the click
					// listener. For example, a tap runs the touch callback for DOWN and for UP,
					// then one onClick.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						return v.performClick();
					}
					return true;
				}
			};
		}
		return baseOnTouchListener;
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

	protected View.OnLongClickListener getBaseOnLongClickListener() {
		if (baseOnLongClickListener == null) {
			baseOnLongClickListener = new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					baseViewOnLongClickListenCallBack(v);
					// Returning true marks the long press as handled, so no normal click follows
					// it.
					return true;
				}
			};
		}
		return baseOnLongClickListener;
	}

	protected View getLayout(int layoutID) {
		// Inflated with no parent, so the root's layout parameters are ignored; initViews supplies
		// its own parameters when it adds the view.
		return LayoutInflater.from(this).inflate(layoutID, null);
	}

	protected void setTitleBackgrouDrawable(Drawable drawable) {
		TitleView.setBackgroundDrawable(drawable);
	}

	protected void setTitleBackgroudColor(int color) {
		TitleView.setBackgroundColor(color);
	}

	protected void initViews(int layoutID) {
		initViews(getLayout(layoutID));
	}

	@SuppressLint("CutPasteId")
	protected void initViews(final View v) {
		// 设置为自定义标题栏
		TitleView = LayoutInflater.from(this).inflate(
				R.layout.custom_title, null);
		Title = (RelativeLayout) TitleView.findViewById(R.id.RelativeLayout_sceneedit_title);
		llLeftContainer = (RelativeLayout) TitleView.findViewById(R.id.LinearLayout_custom_title_back);
		llRightContainer = (LinearLayout) TitleView.findViewById(R.id.LinearLayout_custom_title_right);
		imgvBtn2 = (ImageView) TitleView.findViewById(R.id.img_custom_title_btn2);
		vLine = TitleView.findViewById(R.id.custom_title_divider);
		imgvBtn3 = (ImageView) TitleView.findViewById(R.id.img_custom_title_btn3);
		Layout_title = (LinearLayout) findViewById(R.id.LinearLayout_main_page_title);
		Layout_content = (LinearLayout) findViewById(R.id.LinearLayout_main_page_content);
		tvBaseRight = (TextView) TitleView.findViewById(R.id.tv_action_right);//右侧文字按钮
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Layout_title.addView(TitleView, p);
		// With tabImmerseAdjust set, the content gains top padding equal to the title height and
		// bottom padding equal to the tab height, keeping it clear of both bars.
		if (tabImmerseAdjust) {
			int paddingTop;
			int paddingBottom;
			paddingTop = v.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.custom_title_size);
			paddingBottom = v.getPaddingBottom() + getResources().getDimensionPixelSize(R.dimen.custom_tab_size);
			v.setPadding(v.getPaddingLeft(), paddingTop, v.getPaddingRight(), paddingBottom);
		}
		// The same MATCH_PARENT parameters are used for the content view.
		Layout_content.addView(v, p);
		ivBaseBack = TitleView.findViewById(R.id.iv_custom_title_back);
		ViewFunction = TitleView.findViewById(R.id.Button_custom_title_function);
		ViewDivider = TitleView.findViewById(R.id.custom_title_divider);
		text_title = (TextView) TitleView.findViewById(R.id.TextView_custom_title_title);
		// The back button broadcasts the ACTION_CHOOSE action before closing this activity; it
		// does not go through onBackBtnClick.
		ivBaseBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.ACTION_CHOOSE");
				sendBroadcast(intent);
				finish();
			}
		});
	}

	@Override
	public void setContentView(View v) {
		// This overload skips notificationClick and setListener, unlike setContentView(int).
		super.setContentView(R.layout.main_page);
		initViews(v);
		initSubView();
	}

	public View getBaseView(){
		// Returns the drawer when one has been assigned and the window's decor view otherwise.
		return	Layout_more_menu != null?Layout_more_menu:getWindow().getDecorView();
	}

	protected void onBackBtnClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 为子类提供设置标题文本的方法
	 */
	@Override
	public void setTitle(@NonNull CharSequence title) {
		text_title.setText(title);
	}

	public void setTitleBackgroundColor(int bgClor){
		Title.setBackgroundColor(bgClor);
	}

	public String getTitleString(){
		return text_title.getText().toString();
	}

	@Override
	public void setTitle(int resID) {
		// The resource id is resolved to a string before it is shown.
		text_title.setText(getString(resID));
	}

	/**
	 * 设置标题栏内容的可见性
	 *
	 * @param visibility
	 */
	protected void setTitleVisibility(boolean visibility) {
		// GONE also makes adjustTitleSize return early, so a hidden title bar is never resized.
		if (visibility)
			Layout_title.setVisibility(View.VISIBLE);
		else
			Layout_title.setVisibility(View.GONE);
	}

	protected void setBackButtonVisibility(boolean visibility) {
		// INVISIBLE keeps the button's space, so the left container's width and the title
		// centering stay unchanged.
		if (visibility)
			ivBaseBack.setVisibility(View.VISIBLE);
		else
			ivBaseBack.setVisibility(View.INVISIBLE);
	}

	public void setFuncButtonVisibility(boolean visibility) {
		if (visibility)
			ViewFunction.setVisibility(View.VISIBLE);
		else
			ViewFunction.setVisibility(View.INVISIBLE);
	}

	protected void setTitleDividerVisibility(boolean visibility) {
		if (visibility)
			ViewDivider.setVisibility(View.VISIBLE);
		else
			ViewDivider.setVisibility(View.INVISIBLE);
	}

	protected void setFuncBtnOnclickListener(
			View.OnClickListener onClickListener) {
		ViewFunction.setOnClickListener(onClickListener);
	}

	// 清除标题栏上的所有按键
	protected void cleranTitleButton() {
		// Resets the counter so the next added button takes slot 2 again; only the text buttons
		// are removed, and imgvBtn2 and imgvBtn3 keep their image and visibility.
		btn_count = 1;
		if (textBtn2 != null) {
			llRightContainer.removeView(textBtn2);
			textBtn2 = null;
		}
		if (textBtn3 != null) {
			llRightContainer.removeView(textBtn3);
			textBtn3 = null;
		}
		postAdjustTitleSize();
	}

	/**
	 * The minimum width equals the title bar height dimension, which gives short labels a square
	 * tap area. The white text color set here is replaced by black in addTitleButton.
	 */
	private TextView buildTitleTextView(String text, int textSize) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TextView textView = new TextView(this);
		textView.setMinWidth(getResources().getDimensionPixelSize(R.dimen.custom_title_size));
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setLayoutParams(params);
		textView.setTextColor(0xffffffff);
		textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_custom_title_item));
		return textView;
	}

	public int width;
	public int height;
	float hRate = 0.27f;//设置高度比

	/**
	 * Stores the default display's pixel size in width and height; nothing in this class reads
	 * them.
	 */
	protected void getActivitySize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	protected void postAdjustTitleSize() {
		// One runnable is reused, so repeated calls post the same task again instead of creating
		// new objects.
		if (adjustSizeTask == null) {
			adjustSizeTask = new Runnable() {
				@Override
				public void run() {
					adjustTitleSize();
				}
			};
		}
		// The 10 ms delay lets layout run first, so the container widths read in adjustTitleSize
		// reflect the buttons just added or removed. Nothing is posted before the title view
		// exists.
		if (text_title != null)
			text_title.postDelayed(adjustSizeTask, 10);
	}

	protected void adjustTitleSize() {
		if (Layout_title.getVisibility() == View.GONE)
			return;
		if (text_title.getVisibility() == View.GONE)
			return;
		// If neither side has been laid out yet (both widths 0), the title is left as it is.
		int leftWidth = llLeftContainer.getWidth();
		int rightWidth = llRightContainer.getWidth();
		if (leftWidth <= 0 && rightWidth <= 0)
			return;
		// The wider side is reserved on both sides, so the title keeps equal space on each edge
		// and stays centered.
		int percent = Math.max(leftWidth, rightWidth);
		// Example: a 400 px title bar with left 30 px and right 20 px gives 400 - 30 * 2 = 340,
		// and 340 becomes the title width. If the sides leave no room the result is 0 or less and
		// the width is left as it is.
		percent = TitleView.getWidth() - percent * 2;
		if (percent <= 0)
			return;
		ViewGroup.LayoutParams params;
		params = text_title.getLayoutParams();

		if (params.width != percent) {
			params.width = percent;
			text_title.setLayoutParams(params);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isPageVisible is true from onResume until onPause.
		isPageVisible = true;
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
	}

	public void startSelfActivity() {
		Intent intent = getIntent();
		// Restarts this same class with the intent it was launched with; CLEAR_TOP closes any
		// activities above an existing instance of it in the task.
		intent.setClass(this, getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected void setBackBtnImg(int resId) {
		// The back view's type comes from the title layout, so the image is changed only when it
		// is an ImageView.
		if (ivBaseBack instanceof ImageView)
			((ImageView) ivBaseBack).setImageResource(resId);
	}

	protected void setFuncBtnImg(int resId) {
		if (ViewFunction instanceof ImageView)
			((ImageView) ViewFunction).setImageResource(resId);
	}

	protected void setBackBtnColorFilter(int color) {
		if (ivBaseBack instanceof ImageView) {
		}

	}

	protected void setTitleTxtColor(int color) {
		text_title.setTextColor(color);
	}

	/**
	 * Attaches the shared click listener to each view given; null entries are skipped.
	 */
	protected void setOnClickListner(View... views) {
		for (View v : views)
			setSubViewOnClickListener(v);
	}

	public void setGoneLine(){
		vLine.setVisibility(View.GONE);
	}
	public void setVisibleLine(){
		vLine.setVisibility(View.VISIBLE);
	}
	protected void setOnLongClickListner(View... views) {
		for (View v : views)
			setSubViewOnLongClickListener(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here, so it never reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 添加文字标题栏按键
	 *
	 * @param text
	 * @param clickListener
	 * @return
	 */
	protected boolean addTitleButton(String text,
			View.OnClickListener clickListener) {
		// The counter rises on every call, even after the slots are full, and only
		// cleranTitleButton resets it. Slot 2 is the first button and slot 3 the second; any later
		// call returns false.
		btn_count++;
		if (btn_count <= 3) {
			switch (btn_count) {
			case 2:
				textBtn2 = buildTitleTextView(text, 14);
				textBtn2.setTextColor(Color.BLACK);
				textBtn2.setOnClickListener(clickListener);
				// Index 2 requires the right container to hold at least two children already. The
				// second button goes in at index 1, ahead of the first, so later buttons appear
				// further left.
				llRightContainer.addView(textBtn2, 2);
				break;
			case 3:
				textBtn3 = buildTitleTextView(text, 14);
				textBtn3.setTextColor(Color.BLACK);
				textBtn3.setOnClickListener(clickListener);
				llRightContainer.addView(textBtn3, 1);
				break;
			default:
				return false;
			}
			postAdjustTitleSize();
			return true;
		}
		return false;
	}

	/**
	 * 添加图片标题栏按键
	 *
	 * @param resId
	 *            图片ID
	 * @param clickListener
	 *            点击监听器
	 * @return
	 */
	protected boolean addTitleButton(int resId,
			View.OnClickListener clickListener) {
		// A resId of 0 or less does not use a slot. Text and image buttons share btn_count, so an
		// image added after one text button lands in slot 3 and uses imgvBtn3.
		if (resId > 0)
			btn_count++;
		if (btn_count <= 3 && resId > 0) {
			switch (btn_count) {
			case 2:
				imgvBtn2.setImageResource(resId);
				imgvBtn2.setOnClickListener(clickListener);
				// The image slots are existing views in the title layout that are shown here, not
				// newly added.
				imgvBtn2.setVisibility(View.VISIBLE);
				break;
			case 3:
				imgvBtn3.setImageResource(resId);
				imgvBtn3.setOnClickListener(clickListener);
				imgvBtn3.setVisibility(View.VISIBLE);
				break;
			default:
				return false;
			}
			postAdjustTitleSize();
			return true;
		}
		return false;
	}

	/**
	 * Hook for subclasses to attach listeners; it runs last in setContentView(int) and is not
	 * called by the View overload.
	 */
	public void setListener(){
		
	}

}
