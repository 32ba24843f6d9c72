/*
 * Lets the user create, view, share and delete one temporary lock password: a six-digit code with
 * a start time, an end time and a use count. The screen has two modes held in isEdit, and
 * refreshState switches the views between editable input and a read-only display. Requests go out
 * through LockBiz, but the screen changes only when a broadcast reaches the receiver: an OTP
 * notice fills in an existing password, a key-added notice locks the form, and a key-deleted
 * notice clears it through reset. Times are kept as "yyyy-MM-dd HH:mm" strings so
 * getTimeCompareSize can parse them. Sharing first checks a permission, then opens a dialog that
 * hands shareMessage to the share SDK.
 */
package com.lorrevel.zigbeelock.ui.pass;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamAddKeyBean;
import com.lorrevel.zigbeelock.bean.DownStreamPsBean;
import com.lorrevel.zigbeelock.bean.PassWordBean;
import com.lorrevel.zigbeelock.bean.PlatformBean;
import com.lorrevel.zigbeelock.biz.LockBiz;
import com.lorrevel.zigbeelock.dialogs.FiveDatePickerDialog;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.dialogs.NumberDialog;
import com.lorrevel.zigbeelock.dialogs.ShareDialog;
import com.lorrevel.zigbeelock.dialogs.SinglePickerDialogFragment;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.TextValidateUtils;
import com.lorrevel.zigbeelock.views.PWView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TempPassWordActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "TempPassWordActivity";
	TextView tvTitile;
	TextView tvRight;
	ImageView ivBack;
	TextView btn_ok;
	TextView tvCount;
	PWView pwView;
	ConstraintLayout clStart;
	ConstraintLayout clEnd;
	ConstraintLayout clCount;
	ConstraintLayout cl_bg;
	ConstraintLayout cl_ps;
	TextView btn_delete;
	TextView tv_tips;
	FrameLayout fl_bg;
	/**
	 * Start and end times in "yyyy-MM-dd HH:mm" form, the same pattern getTimeCompareSize parses;
	 * an empty string means the time is not chosen yet, and addPassword checks for that.
	 */
	String mStartTime = "";
	String mEndTime = "";
	/**
	 * Number of allowed uses; 0 means none chosen, which addPassword rejects and which makes
	 * refreshState label the confirm button "确定" rather than "保存".
	 */
	private int validCount = 0;
	/**
	 * The last picked start parts, kept so that reopening the picker can preselect them; they are
	 * used only when mStartTime is non-empty.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;
	private int startHours;
	private int startMinute;
	/**
	 * The last picked end parts, used in the same way as the start parts, for the end picker.
	 */
	private int endYear;
	private int endMonth;
	private int endDay;
	private int endHours;
	private int endMinute;

	/**
	 * Formats the picker's month, day, hour and minute; once initSubView sets two minimum digits,
	 * a month of 3 becomes "03". The year is added as a plain int, so no grouping separator
	 * appears in it.
	 */
	NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
	TextView tvStartTime;
	TextView tvEndTime;
	/**
	 * True means the inputs can be edited and the confirm button saves; false means read-only
	 * display, where the same button shares. The screen starts in edit mode.
	 */
	private boolean isEdit = true;
	/**
	 * Reacts to three broadcast actions and updates the screen; registered in initSubView and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive: " + intent.getAction());
			if (intent.getAction().equals("OTPNotification")) {
				DownStreamPsBean bean = JSON.parseObject(intent.getStringExtra("data"), DownStreamPsBean.class);
				passWordBean = bean.getValue();
				// The server dates are split on the space: the first part gives year, month and
				// day for the display text, and the first five characters of the second part give
				// "HH:mm".
				String[] startDate = passWordBean.getStartDate().split(" ")[0].split("-");
				String[] endDate = passWordBean.getEndDate().split(" ")[0].split("-");
				String startTimes = passWordBean.getStartDate().split(" ")[1].substring(0, 5);
				String endTimes = passWordBean.getEndDate().split(" ")[1].substring(0, 5);
				// Keeping the first 16 characters trims anything after the minutes, so the value
				// matches the "yyyy-MM-dd HH:mm" pattern that getTimeCompareSize parses.
				mStartTime = passWordBean.getStartDate().substring(0, 16);
				mEndTime = passWordBean.getEndDate().substring(0, 16);

				startTimeText = startDate[0] + "年" + startDate[1] + "月" + startDate[2] + "日" + " " + startTimes;
				endTimeText = endDate[0] + "年" + endDate[1] + "月" + endDate[2] + "日" + " " + endTimes;

				// Arguments are (end, now), so true means now is later than the end time: the
				// password has expired and is only logged, and the screen stays as it is.
				if (getTimeCompareSize(mEndTime, initCurrentTime())) {
					Log.e(TAG, "onCommand: 过期");
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// isEdit is set before refreshState, so the read-only branch runs and
							// shows the password received here.
							isEdit = false;
							refreshState();
							tvRight.setVisibility(View.VISIBLE);
							tvStartTime.setText(startTimeText);
							tvEndTime.setText(endTimeText);
							pwView.setText(passWordBean.getOTP());
							validCount = passWordBean.getValidCount();
							tvCount.setText(String.valueOf(passWordBean.getValidCount()));
							btn_ok.setText(getResources().getString(R.string.ps_share));
							btn_delete.setVisibility(View.VISIBLE);
							tvStartTime.setTextColor(getResources().getColor(R.color.text_default_color));
							tvEndTime.setTextColor(getResources().getColor(R.color.text_default_color));
							tvCount.setTextColor(getResources().getColor(R.color.text_default_color));
						}
					});
				}
			} else if (intent.getAction().equals("KeyAddedNotification")) {
				DownStreamAddKeyBean downStreamAddKeyBean = JSON.parseObject(intent.getStringExtra("data"), DownStreamAddKeyBean.class);
				// Only lock type 5 is handled here, the same type number that deleteUnbindKey
				// sends.
				if (downStreamAddKeyBean.getValue().getLockType() == 5) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(TempPassWordActivity.this, "临时密码设置成功", Toast.LENGTH_SHORT).show();
						}
					});
					// The entered OTP and the shown time texts are saved into fields before
					// refreshState, because its read-only branch restores the views from these
					// fields.
					password = pwView.getText().toString();
					isEdit = false;
					startTimeText = tvStartTime.getText().toString();
					endTimeText = tvEndTime.getText().toString();
					tvRight.setVisibility(View.VISIBLE);
					btn_delete.setVisibility(View.VISIBLE);
					// RESULT_OK tells the calling screen that something changed; no data intent is
					// attached here.
					TempPassWordActivity.this.setResult(Activity.RESULT_OK);
					refreshState();
				}

			} else if (intent.getAction().equals("KeyDeletedNotification")) {

				DownStreamAddKeyBean downStreamAddKeyBean = JSON.parseObject(intent.getStringExtra("data"), DownStreamAddKeyBean.class);
				// Status 0 is the only value acted on; for any other value the screen stays
				// unchanged.
				if (downStreamAddKeyBean.getValue().getStatus() == 0) {
					tvRight.setVisibility(View.GONE);
					password = "";
					Toast.makeText(TempPassWordActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					// The result intent carries a status text meaning "not set", so the caller can
					// update its label.
					Intent intent1 = new Intent();
					intent1.putExtra("status", "未设置");
					TempPassWordActivity.this.setResult(Activity.RESULT_OK, intent1);
					// reset clears every field and returns the screen to edit mode.
					reset();
				}

			}


		}
	};
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			Log.d(TAG, "onclick: " + snsPlatform.mKeyword);

		}
	};

	/**
	 * Shows a toast for the result, error or cancel of a share; onStart does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			Toast.makeText(TempPassWordActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			Toast.makeText(TempPassWordActivity.this, "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			Toast.makeText(TempPassWordActivity.this, "分享取消", Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Text sent by every share target; it is built in onClick before the permission and share flow
	 * starts, so it must be set first.
	 */
	private String shareMessage;
	/**
	 * The last password loaded from an OTP notice or built by addPassword; when it is null,
	 * refreshState asks the server again.
	 */
	PassWordBean passWordBean;
	/**
	 * Display texts restored by the read-only branch of refreshState.
	 */
	String startTimeText;
	String endTimeText;
	/**
	 * OTP kept after a key-added notice, used by refreshState before passWordBean overrides it.
	 */
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_pass_word_old);
		setTitleVisibility(false);
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		tvTitile = findViewById(R.id.tv_action_title);
		tvRight = findViewById(R.id.tv_action_right);
		ivBack = findViewById(R.id.iv_action_left);
		cl_bg = findViewById(R.id.cl_bg);
		tvTitile.setText(getResources().getString(R.string.temp_password_title));
		btn_ok = findViewById(R.id.btn_ok);
		tvCount = findViewById(R.id.tv_count);
		pwView = findViewById(R.id.pw_view);
		clStart = findViewById(R.id.cl_start);
		clEnd = findViewById(R.id.cl_end);
		clCount = findViewById(R.id.cl_count);
		btn_delete = findViewById(R.id.btn_delete);
		tv_tips = findViewById(R.id.tv_tips);
		fl_bg = findViewById(R.id.fl_bg);
		cl_ps = findViewById(R.id.cl_ps);
		// The right title button starts hidden and appears only after a password exists (OTP or
		// key-added notice).
		tvRight.setText("编辑");
		tvRight.setVisibility(View.GONE);
		tvStartTime = findViewById(R.id.tv_open_time_content);
		tvEndTime = findViewById(R.id.tv_end_time);
		tvTitile.setTextColor(ContextCompat.getColor(this, R.color.black));
		// Two minimum digits make picker values pad to two places for both the display text and
		// mStartTime/mEndTime.
		numberFormat.setMinimumIntegerDigits(2);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("OTPNotification");
		intentFilter.addAction("KeyAddedNotification");
		intentFilter.addAction("KeyDeletedNotification");
		// From API 33 onward a receiver must state whether it is exported; NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
		// Asks for the current password; its callbacks are empty, so any result shows up only
		// through the OTP broadcast.
		getTempPassword();
	}

	@Override
	public void setListener() {
		clStart.setOnClickListener(this);
		clCount.setOnClickListener(this);
		clEnd.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		cl_bg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_action_left:
				hideKeyBoard();
				finish();
				break;
			case R.id.tv_action_right:
				// Toggling and then refreshing either opens the form for editing or cancels back
				// to the read-only display.
				isEdit = !isEdit;
				refreshState();
				break;
			case R.id.btn_ok:
				// The confirm button has two roles: in edit mode it saves, otherwise it shares.
				if (isEdit) {
					addPassword();
				} else {
					// The format arguments are passed in this order: count, start, end, code; the
					// string resource must use its placeholders in the same order.
					shareMessage = String.format(getResources().getString(R.string.message_password), validCount, mStartTime, mEndTime, pwView.getText().toString());
					composeMmsMessage(shareMessage);
				}
				break;
			case R.id.cl_end:
				// The time and count rows only respond in edit mode; in read mode taps on them are
				// ignored.
				if (isEdit)
					showDateDialog("设置结束时间");
				break;
			case R.id.cl_start:
				if (isEdit)
					showDateDialog("设置开启时间");
				break;
			case R.id.cl_bg:
				hideKeyBoard();
				break;
			case R.id.cl_count:
				if (isEdit)
					showCountDialog();
				break;
			case R.id.btn_delete:
				// Deleting works in both modes, though refreshState hides the button in edit mode.
				showDeleteDialog();
				break;
		}
	}

	/**
	 * Asks for confirmation; only the confirm button sends the delete request, and both buttons
	 * close the dialog.
	 */
	private void showDeleteDialog() {
		final IosDefaultDialog defaultDialog = new IosDefaultDialog(this, 0);
		defaultDialog.setTitle("提示");
		defaultDialog.setPrompt("是否确认删除临时密码");
		defaultDialog.setCancerListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				defaultDialog.dismiss();
			}
		});
		defaultDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteUnbindKey();
				defaultDialog.dismiss();
			}
		});
		defaultDialog.show();
	}

	private void showDateDialog(final String title) {
		// If the keyboard was showing, this tap only hides it, and the picker opens on the next
		// tap.
		if (!hideKeyBoard()) {
			FiveDatePickerDialog fiveDatePickerDialog = new FiveDatePickerDialog(this);
			// The picker cannot go before the present moment, for both start and end.
			fiveDatePickerDialog.setMinDate(new Date().getTime());
			fiveDatePickerDialog.setPickerTitle(title);

			fiveDatePickerDialog.setListener(new FiveDatePickerDialog.onSelectListener() {
				@Override
				public void onSelectListener(int year, int month, int day, int hour, int minute) {
					// The title string sent in by onClick decides which set of fields is written,
					// so the two title texts there must match this check exactly.
					if (title.equals("设置开启时间")) {
						startYear = year;
						startMonth = month;
						startDay = day;
						startHours = hour;
						startMinute = minute;
						tvStartTime.setText(year + "年" + numberFormat.format(month) + "月" + numberFormat.format(day) + "日" + " " + numberFormat.format(hour) + ":" + numberFormat.format(minute));
						mStartTime = year + "-" + numberFormat.format(month) + "-" + numberFormat.format(day) + " " + numberFormat.format(hour) + ":" + numberFormat.format(minute);
					} else {
						tvEndTime.setText(year + "年" + numberFormat.format(month) + "月" + numberFormat.format(day) + "日" + " " + numberFormat.format(hour) + ":" + numberFormat.format(minute));
						mEndTime = year + "-" + numberFormat.format(month) + "-" + numberFormat.format(day) + " " + numberFormat.format(hour) + ":" + numberFormat.format(minute);
						endYear = year;
						endMonth = month;
						endDay = day;
						endHours = hour;
						endMinute = minute;
					}

				}
			});

			// The earlier choice is preselected only when a time was already picked; otherwise the
			// picker uses its own default.
			if (title.equals("设置开启时间")) {
				if (!mStartTime.isEmpty())
					fiveDatePickerDialog.setSelectedDate(startYear, startMonth, startDay, startHours, startMinute);
			} else {
				if (!mEndTime.isEmpty())
					fiveDatePickerDialog.setSelectedDate(endYear, endMonth, endDay, endHours, endMinute);
			}
			fiveDatePickerDialog.show();
		}
	}

	/**
	 * @param startTime
	 * @param endTime
	 * @return true 终止时间晚于开始时间  false 终止时间不晚于开始时间或解析失败
	 */
	private boolean getTimeCompareSize(String startTime, String endTime) {
		// Returns true only if the second time is strictly later than the first. Same day, 10:00
		// then 10:05 gives true; 10:05 then 10:00, equal minutes, or a parse error give false.
		boolean b = false;
		Log.d(TAG, "getTimeCompareSize: " + startTime + "===" + endTime);
		// The pattern has minute precision, so times within the same minute count as equal.
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date now = myFmt.parse(startTime);
			Date date = myFmt.parse(endTime);

			if (date.getTime() >= now.getTime()) {
				if (date.getTime() != now.getTime() && date.getTime() > now.getTime()) {
					b = true;
				}

			}
		} catch (Exception e) {
			Log.d(TAG, "getTimeCompareSize: " + e.getMessage());
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 隐藏键盘
	 *
	 * @return 是否隐藏了键盘
	 */
	private boolean hideKeyBoard() {
		// Reports whether the keyboard was open, so callers can use a tap only to close it.
		boolean hide = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (isSoftShowing()) {//键盘是否处于显示状态
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			hide = true;
		}
		return hide;
	}

	//判断键盘是否显示
	private boolean isSoftShowing() {
		//获取当前窗口的高度
		int screenHeight = getWindow().getDecorView().getHeight();
		//获取View可视区域的大小
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The keyboard counts as open when the visible area ends above two thirds of the window
		// height: with a height of 1800, a visible bottom of 1100 is below 1200, so the result is
		// true.
		return screenHeight * 2 / 3 > rect.bottom;
	}

	/**
	 * 显示单选对话框 使用次数
	 */
	private void showCountDialog() {
		// As with the date picker, a tap while the keyboard is open only hides it.
		if (!hideKeyBoard()) {
			NumberDialog singleTextDialog = new NumberDialog(TempPassWordActivity.this);
			singleTextDialog.setSelectListener(new SinglePickerDialogFragment.SelectListener() {
				@Override
				public void onSelected(String selectedData, int selectedIndex) {
					// The picker gives strings, so the choice is parsed to an int here.
					validCount = Integer.parseInt(selectedData);
					tvCount.setText(selectedData);
				}
			});
			singleTextDialog.show();
		}
	}

	private void addPassword() {
		// The code must be exactly six digits; for example "12345" or "12a456" gets the six-digit
		// prompt.
		if (!pwView.getText().toString().isEmpty() && TextValidateUtils.isNumLength(pwView.getText().toString(), "^(\\d{6})$")) {
			if (mStartTime.isEmpty()) {
				Toast.makeText(TempPassWordActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
			} else if ("".equals(mEndTime)) {
				Toast.makeText(TempPassWordActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
			} else if (!getTimeCompareSize(initCurrentTime(), mEndTime)) {
				Toast.makeText(TempPassWordActivity.this, "设置的时间已过，请重新设置", Toast.LENGTH_SHORT).show();
			} else if (validCount <= 0) {
				Toast.makeText(TempPassWordActivity.this, getResources().getString(R.string.ps_validCount), Toast.LENGTH_SHORT).show();
			} else if (!"".equals(mStartTime) && !"".equals(mEndTime) && getTimeCompareSize(mStartTime, mEndTime)) {
				passWordBean = new PassWordBean();
				passWordBean.setOTP(pwView.getText().toString());
				passWordBean.setStartDate(mStartTime);
				passWordBean.setEndDate(mEndTime);
				// Key ID "25" is the same one deleteUnbindKey sends.
				passWordBean.setKeyID("25");
				passWordBean.setValidCount(validCount);
				/*调用接口*/
				LockBiz.addPassword(passWordBean, TempPassWordActivity.this, new ALiHttpHelper.ALiHttpCallback() {
					// Success does nothing here; the form changes only when the key-added
					// broadcast arrives.
					@Override
					public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
					}

					@Override
					public void ALiHttpFailed(IoTRequest request, Exception e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(TempPassWordActivity.this, "临时密码设置失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			} else {
				Toast.makeText(TempPassWordActivity.this, "开始时间应早于结束时间", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(TempPassWordActivity.this, "请输入6位密码", Toast.LENGTH_SHORT).show();
		}

	}

	private void deleteUnbindKey() {
		// Sends key ID "25" with type 5, the values addPassword and the key-added check use; on
		// success it only logs, and the key-deleted broadcast does the clearing.
		LockBiz.deleteUnbindKey("25", 5, this, new ALiHttpHelper.ALiHttpCallback() {
			@Override
			public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
				Log.e(TAG, "ALiHttpSuccess: 删除接口调用成功");
			}

			@Override
			public void ALiHttpFailed(IoTRequest request, Exception e) {
				Log.e(TAG, "ALiHttpSuccess: 删除接口调用失败");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(TempPassWordActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Applies isEdit to the views: edit mode clears and focuses the code field and hides delete;
	 * read mode fills the fields from passWordBean, or fetches it when null, and locks input.
	 */
	private void refreshState() {
		if (isEdit) {
			pwView.setText("");
			pwView.setFocusableInTouchMode(true);
			pwView.setFocusable(true);
			pwView.setClickable(true);
			fl_bg.setFocusableInTouchMode(false);
			fl_bg.setFocusable(false);
			fl_bg.clearFocus();
			pwView.requestFocus();
			tvRight.setText("取消");
			// A count of 0 labels the button "确定"; any chosen count labels it "保存".
			if (validCount == 0) {
				btn_ok.setText("确定");
			} else {
				btn_ok.setText("保存");
			}
			tv_tips.setText("点击输入临时密码");
			btn_delete.setVisibility(View.GONE);
		} else {
			// password is shown first, then replaced by passWordBean's OTP when a bean exists.
			pwView.setText(password);
			if (passWordBean == null) {
				getTempPassword();
			} else {
				pwView.setText(passWordBean.getOTP());
				tvCount.setText(String.valueOf(passWordBean.getValidCount()));
				validCount = passWordBean.getValidCount();
				// Loading times from the bean keeps mStartTime and mEndTime in step with what a
				// later share sends.
				mStartTime = passWordBean.getStartDate().substring(0, 16);
				mEndTime = passWordBean.getEndDate().substring(0, 16);
			}
			pwView.setFocusableInTouchMode(false);
			pwView.setFocusable(false);
			pwView.setClickable(false);
			// Focus moves to the background frame so the locked code field does not keep the
			// keyboard.
			fl_bg.setFocusableInTouchMode(true);
			fl_bg.setFocusable(true);
			tvRight.setText("编辑");
			btn_ok.setText(getResources().getString(R.string.ps_share));
			btn_delete.setVisibility(View.VISIBLE);
			tvStartTime.setText(startTimeText);
			tvEndTime.setText(endTimeText);
			tv_tips.setText("临时密码");
			hideKeyBoard();
		}
	}

	/**
	 * Clears every stored value before setting isEdit, so the edit branch of refreshState starts
	 * from an empty form and the button reads "确定".
	 */
	private void reset() {
		pwView.setText("");
		tvCount.setText("");
		validCount = 0;
		tvEndTime.setText("");
		tvStartTime.setText("");
		startTimeText = "";
		endTimeText = "";
		mStartTime = "";
		mEndTime = "";
		isEdit = true;
		refreshState();
	}


	private void getTempPassword() {
		LockBiz.getTempPassword(this, new ALiHttpHelper.ALiHttpCallback() {
			@Override
			public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {

			}

			@Override
			public void ALiHttpFailed(IoTRequest request, Exception e) {
			}
		});
	}

	/**
	 * 获得当前时间 yyyy-MM-dd HH:mm
	 */
	private String initCurrentTime() {
		// Uses the same minute pattern as getTimeCompareSize, so its output can be compared there
		// directly.
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return myFmt.format(new Date(System.currentTimeMillis()));
	}


	/**
	 * The argument is not used; shareDialog reads the shareMessage field, which onClick sets
	 * before calling this.
	 */
	public void composeMmsMessage(String messages) {
		permission();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	void permission() {
		// Before API 23 permissions are granted at install, so the share dialog opens at once.
		if (Build.VERSION.SDK_INT >= 23) {
			int REQUEST_CODE_CONTACT = 123;
			String[] permissions = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.CALL_PHONE,
					Manifest.permission.READ_LOGS,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.SET_DEBUG_APP,
					Manifest.permission.SYSTEM_ALERT_WINDOW,
					Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.WRITE_APN_SETTINGS};
			//验证是否许可权限
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// Only the storage write permission is checked, but the whole list is requested
				// under code 123, which onRequestPermissionsResult must match.
				ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
			} else {
				shareDialog();
			}
		} else {
			shareDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 123) {
			// Only the first result is read, which belongs to the first entry in the list, the
			// storage write permission.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.d(TAG, "onRequestPermissionsResult: 权限申请成功");
				shareDialog();
			} else {
				Log.d(TAG, "onRequestPermissionsResult: 权限申请失败");
			}
		}

	}

	private void shareDialog() {
		ShareDialog shareDialog = new ShareDialog();
		shareDialog.setListener(new ItemOnClickListener() {
			@Override
			public void onClick(View v, Object item, int position) {
				// Type 1 shares to QQ with a snapshot of the password area plus the text; types 2,
				// 3 and 4 send text only to WeChat, SMS and WhatsApp. Any other type does nothing.
				switch (((PlatformBean) item).getType()) {
					case 2:
						new ShareAction(TempPassWordActivity.this)
								.withText(shareMessage)
								.setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(umShareListener)
								.share();

						break;
					case 1:
						UMImage qqImage = new UMImage(TempPassWordActivity.this, TempPassWordActivity.getCacheBitmapFromView(cl_ps));

						new ShareAction(TempPassWordActivity.this)
								.withMedia(qqImage)
								.withText(shareMessage)
								.setPlatform(SHARE_MEDIA.QQ)
								.setCallback(umShareListener)
								.share();
						break;
					case 3:
						new ShareAction(TempPassWordActivity.this)
								.withText(shareMessage)
								.setPlatform(SHARE_MEDIA.SMS)
								.setCallback(umShareListener)
								.share();
						break;
					case 4:
						new ShareAction(TempPassWordActivity.this)
								.withText(shareMessage)
								.setPlatform(SHARE_MEDIA.WHATSAPP)
								.setCallback(umShareListener)
								.share();
						break;
				}
			}
		});
		shareDialog.show(getFragmentManager(), "aaa");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share SDK, which needs them to finish a share and call
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从 View 的绘图缓存生成截图
	 *
	 * @param view
	 * @return 截图，缓存为空时返回 null
	 */
	public static Bitmap getCacheBitmapFromView(View view) {
		//调用getDrawingCache()前设置此方法true
		view.setDrawingCacheEnabled(true);
		//若报错或截图不全时选取开启
		view.buildDrawingCache(true);
		// Returns null when no drawing cache is available, for example for a view with no size,
		// and then the cache stays enabled.
		final Bitmap drawingCache = view.getDrawingCache();
		Bitmap bitmap;
		if (drawingCache != null) {
			// The cache is copied first, so turning the cache off afterwards does not affect the
			// returned bitmap.
			bitmap = Bitmap.createBitmap(drawingCache);
			//复制后清除缓存
			view.setDrawingCacheEnabled(false);
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initSubView.
		unregisterReceiver(receiver);
	}
}
