/*
 * Lets the user create a temporary lock password made of a code shown in a PWView, a start time,
 * an end time and a usage count. initDate fills the time fields and the mStartTime/mEndTime
 * strings, either from a PassWordBean passed in the intent or from defaults, and
 * FiveDatePickerDialog changes them later. On confirm, addPassword validates the form, fills
 * passWordBean and asks the IoT API for the device details. The parsed reply goes through
 * mHandler, which reads passWordBean and sends it with HttpManage.addPassword. A successful reply
 * opens PasswordActivity with the stored password and closes this screen.
 */
package com.lorrevel.zigbeelock.ui.pass.new_version;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.GwDevDetailsInfo;
import com.lorrevel.zigbeelock.bean.PassWordBean;
import com.lorrevel.zigbeelock.bean.new_version.BaseEntity;
import com.lorrevel.zigbeelock.bean.new_version.PasswordListItemBean;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.dialogs.FiveDatePickerDialog;
import com.lorrevel.zigbeelock.dialogs.NumberDialog;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.lorrevel.zigbeelock.dialogs.SinglePickerDialogFragment;
import com.lorrevel.zigbeelock.http.HttpManage;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.ConvertUtil;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.views.PWView;

import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener, IDataRefreshListener {
    private static final  String TAG = "SetPassWordActivity";
    ImageView ivBack;
    TextView tvTitile;
    TextView tvRight;
    TextView tvCount;
    TextView btn_ok;
    TextView btn_delete;
    TextView tvStartTime;
    TextView tvEndTime;
    TextView tv_tips;
    /**
     * Start and end times in "yyyy-MM-dd HH:mm:ss" form, with seconds always ":00" as built here;
     * these strings are what gets validated and sent. An empty string means no time has been
     * chosen, and addPassword rejects it.
     */
    String mStartTime = "";
    String mEndTime = "";

    String startTimeText;
    String endTimeText;

    PWView pwView;

    /**
     * Parts of the chosen start time, passed back to the picker through setSelectedDate so it
     * reopens on the current choice; initDate stores the month already shifted to 1–12.
     */
    private int startYear;//开始年
    private int startMonth;//开始月
    private int startDay;//开始天
    private int startHours;//开始小时
    private int startMinute;//开始分钟

    private int endYear;//结束年
    private int endMonth;//结束月
    private int endDay;//结束天
    private int endHours;//结束小时
    private int endMinute;//结束分钟

    ConstraintLayout cl_bg;
    ConstraintLayout clStart;
    ConstraintLayout clEnd;
    ConstraintLayout clCount;
    ConstraintLayout cl_refresh;
    ConstraintLayout cl_ps;

    /**
     * Holds the password being edited when one came in the intent, and is replaced by a new bean
     * in addPassword; mHandler reads it after the device lookup, so it must be filled before that
     * request is sent.
     */
    PassWordBean passWordBean;
    /**
     * Number of allowed uses; a new password falls back to 2 when no count has been saved.
     */
    private int validCount = 2;
    /**
     * Formats each date part with at least two digits, so 5 becomes "05" and the strings match the
     * pattern that getTimeCompareSize parses.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
    ImageView iv_refresh;
    /**
     * Gates the count and date pickers in onClick; the right action-bar id flips it.
     */
    private boolean isEdit = true;
    /**
     * Read from the intent; when true, start and end are sent as String.valueOf of
     * ConvertUtil.stringToDateLong2 instead of the formatted strings.
     */
    private boolean isWifiLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_pass_word2);
        setTitleVisibility(false);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        tvTitile = (TextView) findViewById(R.id.tip_title);
        tvRight = (TextView) findViewById(R.id.tv_action_bar_right);
        tvRight.setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.circv_action_bar_code);
        cl_bg = (ConstraintLayout) findViewById(R.id.cl_bg);

        tvTitile.setText(getResources().getString(R.string.temp_password_title));
        btn_ok = findViewById(R.id.btn_ok);
        tvCount = findViewById(R.id.tv_count);
        pwView = findViewById(R.id.pw_view);
        clStart = findViewById(R.id.cl_start);
        clEnd = findViewById(R.id.cl_end);
        clCount = findViewById(R.id.cl_count);
        btn_delete = findViewById(R.id.btn_delete);
        tv_tips = findViewById(R.id.tv_tips);
        cl_refresh = findViewById(R.id.cl_refresh);
        cl_ps = findViewById(R.id.cl_ps);
        iv_refresh = findViewById(R.id.iv_refresh);
        tvStartTime = findViewById(R.id.tv_open_time_content);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvTitile.setTextColor(ContextCompat.getColor(this, R.color.black));
        // Must run before initDate below, which formats every date part through numberFormat.
        numberFormat.setMinimumIntegerDigits(2);

        // A "password" extra means an existing password is being edited, and its count, dates and
        // code fill the form. Without it, the count comes from SPUtils (0 means none saved, so 2),
        // the times default to now and two days later, and PWView makes a random code.
        passWordBean = getIntent().getParcelableExtra("password");
        isWifiLock = getIntent().getBooleanExtra("isWifiLock", false);
        if (passWordBean != null) {
            //编辑
            validCount = passWordBean.getValidCount();
            // Both dates must parse with this pattern. If either fails, the exception is only
            // printed, initDate and setText are skipped, and mStartTime/mEndTime stay empty, so
            // addPassword later asks for a start time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date startDate = simpleDateFormat.parse(passWordBean.getStartDate());
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(startDate);
                Date endDate = simpleDateFormat.parse(passWordBean.getEndDate());
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endDate);
                initDate(startCalendar, endCalendar);
                pwView.setText(passWordBean.getOTP());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            validCount = (int) SPUtils.get(this, "password", "count", 0);
            if (validCount == 0) validCount = 2;
            initDate(null, null);
            pwView.randomPassword();

        }

        // Creates the loading dialog and dismisses it at once, so addPassword can call show on it
        // later and the request callbacks can dismiss it.
        progressLoadingDialog = ProgressLoadingDialog.show(this, "加载中...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        progressLoadingDialog.dismiss();
    }

    @Override
    public void setListener() {
        // Every view below routes to onClick, which tells them apart by id.
        clStart.setOnClickListener(this);
        clCount.setOnClickListener(this);
        clEnd.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        cl_bg.setOnClickListener(this);
        tv_tips.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both tv_tips and iv_refresh make a new random code. The count and date cases do nothing
        // unless isEdit is true.
        switch (v.getId()) {
            case R.id.circv_action_bar_code:
                hideKeyBoard();
                finish();
                break;
            case R.id.btn_ok:
                addPassword();
                break;
            case R.id.tv_tips:
                pwView.randomPassword();
                break;
            case R.id.cl_bg:
                hideKeyBoard();
                break;
            case R.id.cl_count:
                if (isEdit) showCountDialog();
                break;
            case R.id.iv_refresh:
                pwView.randomPassword();
                break;
            //是否编辑
            case R.id.tv_action_bar_right:
                isEdit = !isEdit;
                break;
            case R.id.cl_start:
                if (isEdit) showDateDialog("设置开启时间");
                break;
            case R.id.cl_end:
                if (isEdit) showDateDialog("设置结束时间");
                break;
        }
    }


    /**
     * 时间日期选择器
     */
    private void showDateDialog(final String title) {
        // A first tap while the keyboard is up only hides the keyboard; the picker opens on the
        // next tap.
        if (hideKeyBoard()) return;
        FiveDatePickerDialog dialog = new FiveDatePickerDialog(this);
        // The lower limit is the moment the dialog is built, so past times cannot be picked.
        dialog.setMinDate(new Date().getTime());
        dialog.setPickerTitle(title);

        dialog.setListener(new FiveDatePickerDialog.onSelectListener() {
            @Override
            public void onSelectListener(int year, int month, int day, int hours, int minute) {
                // The title text decides which time is being set, so these strings must match the
                // ones passed in onClick. For example, month 3, day 7, 9 hours and 5 minutes gives
                // a string ending in "-03-07 09:05:00".
                if (title.equals("设置开启时间")) {
                    startYear = year;
                    startMonth = month;
                    startDay = day;
                    startHours = hours;
                    startMinute = minute;
                    mStartTime = year + "-" + numberFormat.format(month) + "-" + numberFormat.format(day) + " " + numberFormat.format(hours) + ":" + numberFormat.format(minute) + ":00";
                    tvStartTime.setText(mStartTime);
                } else {
                    mEndTime = year + "-" + numberFormat.format(month) + "-" + numberFormat.format(day) + " " + numberFormat.format(hours) + ":" + numberFormat.format(minute) + ":00";
                    tvEndTime.setText(mEndTime);
                    endYear = year;
                    endMonth = month;
                    endDay = day;
                    endHours = hours;
                    endMinute = minute;
                }
            }
        });

        // Reopening the picker shows the last choice; with an empty time string the dialog keeps
        // its own default.
        if (title.equals("设置开启时间")) {
            if (!mStartTime.isEmpty())
                dialog.setSelectedDate(startYear, startMonth, startDay, startHours, startMinute);
        } else {
            if (!mEndTime.isEmpty())
                dialog.setSelectedDate(endYear, endMonth, endDay, endHours, endMinute);
        }
        dialog.show();
    }

    /**
     * 判断时间大小
     */
    private boolean getTimeCompareSize(String startTime, String endTime) {
        // Returns true only when the end is strictly later than the start. For example, equal
        // times such as "… 10:00:00" on both sides give false, and so do an earlier end or a
        // string that does not parse.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(startTime);
            Date dt2 = df.parse(endTime);
            if (dt2.getTime() < dt1.getTime()) {          //结束日期小于开始日期
                return false;
            } else if (dt2.getTime() == dt1.getTime()) {
                return false;
            } else if (dt2.getTime() > dt1.getTime()) {   //结束日期大于开始日期
                return true;
            }
        } catch (Exception exception) {
            Log.d(TAG, "getTimeCompareSize: " + exception.getMessage());
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private boolean hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The return value tells callers whether the tap was spent closing the keyboard.
        // toggleSoftInput flips the keyboard's state, so it is only called after isSoftShowing
        // reports the keyboard open.
        if (isSoftShowing()) {
            imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    /**
     * 键盘是否弹出
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的高度
        Rect rect = new Rect();
        // A keyboard shrinks the visible frame. With a 1920-pixel decor view the limit is 1280, so
        // a visible bottom of 1100 counts as open and 1900 counts as closed.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //可见区域底部低于屏幕高度的2/3时认为键盘已弹出
        return 2 * screenHeight / 3 > rect.bottom;
    }

    /**
     * 密码个数选择器
     */
    private void showCountDialog() {
        if (hideKeyBoard()) return;
        final NumberDialog dialog = new NumberDialog(this);
        dialog.setSelectListener(new SinglePickerDialogFragment.SelectListener() {
            @Override
            public void onSelected(String text, int position) {
                // The picked text is used as the count, so it must be a plain integer or parseInt
                // throws.
                validCount = Integer.parseInt(text);
                tvCount.setText(text);
            }
        });
        dialog.show();
        // Positions are zero-based, so a count of 2 selects position 1; this call comes after
        // show.
        dialog.setCurrentPoint(validCount - 1);
    }

    /**
     * Appends six independent digits from 0 to 9 taken from SecureRandom, e.g. "047193"; leading
     * zeros are kept because each digit is appended as text.
     */
    private String randomHex() {
        StringBuilder stringBuilder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            stringBuilder.append(random.nextInt(10));
        }
        return stringBuilder.toString();
    }

    /**
     * 添加密码
     */
    private void addPassword() {
        // Checks run in order and stop at the first failure with a toast: start chosen, end
        // chosen, end later than now, positive count, start earlier than end.
        if (mStartTime.isEmpty()) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(mEndTime)) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares the end with the current time formatted in the same pattern, so an end already
        // in the past is refused even when the start is earlier.
        boolean timeCompareSize = getTimeCompareSize(initCurrentTime(), mEndTime);
        if (!timeCompareSize) {
            Toast.makeText(this, "设置的时间已过，请重新设置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (validCount <= 0) {
            Toast.makeText(this, getResources().getString(R.string.ps_validCount), Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(mStartTime) || "".equals(mEndTime) || !getTimeCompareSize(mStartTime, mEndTime)) {
            Toast.makeText(this, "开始时间应早于结束时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // A fresh bean replaces any edited one, and its OTP is whatever the PWView currently
        // shows.
        passWordBean = new PassWordBean();
        passWordBean.setOTP(pwView.getText().toString());
        if (isWifiLock) {
            passWordBean.setStartDate(String.valueOf(ConvertUtil.stringToDateLong2(mStartTime)));
            passWordBean.setEndDate(String.valueOf(ConvertUtil.stringToDateLong2(mEndTime)));
        } else {
            passWordBean.setStartDate(mStartTime);
            passWordBean.setEndDate(mEndTime);
        }
        // A new password always carries key id "25"; the id returned by the server is put into the
        // bean built in mHandler.
        passWordBean.setKeyID("25");
        passWordBean.setValidCount(validCount);
        // The dialog stays up until one of the callbacks dismisses it.
        progressLoadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        // The device is looked up by the iotId saved in SharepUtils; the iotId from the reply is
        // the one used for the password request.
        map.put("iotId", SharepUtils.getInstance().loadIotId());
        ALiHttpHelper.ALiHttpUtils(
                new IoTRequestBuilder()
                        .setPath("/thing/info/get")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(map)
                        .build(),
                this,
                new ALiHttpHelper.ALiHttpCallback() {
                    @Override
                    public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                        int success = response.getCode();
                        String message = response.getLocalizedMsg();
                        // With a 200 code, only a JSONObject payload goes on: it is parsed into
                        // GwDevDetailsInfo and handed to mHandler. Any other code dismisses the
                        // dialog and shows the response message.
                        if (success == 200) {
                            Object data = response.getData();
                            if (data == null) {
                            } else if (data instanceof JSONObject) {
                                GwDevDetailsInfo gwDevDetailsInfo = null;
                                try {
                                    gwDevDetailsInfo = JSON.parseObject(data.toString(), GwDevDetailsInfo.class);
                                    Message msg = new Message();
                                    msg.obj = gwDevDetailsInfo;
                                    // Passing the result through mHandler runs the next step on
                                    // the thread that created the handler, which is the main
                                    // thread for an activity field.
                                    mHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            progressLoadingDialog.dismiss();
                            com.lorrevel.zigbeelock.utils.Toast.showAlert(SetPasswordActivity.this, response.getMessage() + "");
                        }
                    }

                    @Override
                    public void ALiHttpFailed(IoTRequest request, Exception e) {
                        progressLoadingDialog.dismiss();
                        ToastUtils.showLong(e.getMessage());
                    }
                });

    }

    @Override
    public void refreshData(Object data, int type) {
    }

    /**
     * Second step of addPassword: takes the iotId from the device details and the start, end, code
     * and count stored in passWordBean, then sends the add request through HttpManage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GwDevDetailsInfo gwDevDetailsInfo = (GwDevDetailsInfo) msg.obj;
            String iotId = gwDevDetailsInfo.getIotId();
            String startTime = passWordBean.getStartDate();
            String endTime = passWordBean.getEndDate();
            String password = passWordBean.getOTP();
            int validCount = passWordBean.getValidCount();
            HttpManage.getInstance().addPassword(iotId, startTime, endTime, password, validCount, new HttpManage.ResultCallback<String>() {
                @Override
                public void onError(Header[] headers, HttpManage.Error error) {
                    progressLoadingDialog.dismiss();
                    Toast.makeText(SetPasswordActivity.this, "手机无法联网，请检查网络", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int code, String response) {
                    progressLoadingDialog.dismiss();
                    // The reply is read as a BaseEntity wrapping PasswordListItemBean.Data. Code
                    // 200 maps its fields into a new PassWordBean for PasswordActivity; any other
                    // code shows the server's message.
                    BaseEntity<PasswordListItemBean.Data> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<PasswordListItemBean.Data>>() {
                    }.getType());
                    if (baseEntity.getCode() == 200) {
                        PassWordBean bean = new PassWordBean();
                        bean.setStartDate(baseEntity.getData().getStartTime());              //开始日期
                        bean.setEndDate(baseEntity.getData().getExpiredTime());//结束日期
                        bean.setOTP(baseEntity.getData().getDecryptedPassword());                   //密码
                        bean.setValidCount(baseEntity.getData().getUsageCount());           //用户使用次数
                        bean.setKeyID(String.valueOf(baseEntity.getData().getId()));             //用户编号
                        bean.setStatus(baseEntity.getData().getStatus());                           //密码状态
                        Intent intent = new Intent(SetPasswordActivity.this, PasswordActivity.class);
                        intent.putExtra("password", bean);
                        startActivity(intent);
                        // Finishing here closes the form, so going back from PasswordActivity does
                        // not return to it.
                        finish();
                    } else {
                        Toast.makeText(SetPasswordActivity.this, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    };

    /**
     * Null arguments mean defaults: the start is now and the end is now plus two calendar days, so
     * the 30th at 14:05 in a 31-day month gives the 1st of the next month at 14:05. Calendar.MONTH
     * is zero-based, hence the +1 below, so January is stored and shown as "01".
     */
    private void initDate(Calendar start, Calendar end) {
        Calendar calendar = start == null ? Calendar.getInstance() : start;

        Calendar endCalendar = end == null ? Calendar.getInstance() : end;
        if (end == null) {
            endCalendar.add(Calendar.DATE, 2);
        }

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = Integer.parseInt(ConvertUtil.formatNumber(calendar.get(Calendar.DATE)));
        startHours = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);

        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH) + 1;
        endDay = endCalendar.get(Calendar.DATE);
        endHours = endCalendar.get(Calendar.HOUR_OF_DAY);
        endMinute = endCalendar.get(Calendar.MINUTE);


        mEndTime = endYear + "-" + numberFormat.format(endMonth) + "-" + numberFormat.format(endDay) + " " + numberFormat.format(endHours) + ":" + numberFormat.format(endMinute) + ":00";
        mStartTime = startYear + "-" + numberFormat.format(startMonth) + "-" + numberFormat.format(startDay) + " " + numberFormat.format(startHours) + ":" + numberFormat.format(startMinute) + ":00";
        tvStartTime.setText(mStartTime);
        tvEndTime.setText(mEndTime);
        // Also shows validCount, so the count is displayed in both new and edit modes.
        tvCount.setText(String.valueOf(validCount));
    }

    /**
     * 获取当前时间
     */
    private String initCurrentTime() {
        // Uses the same pattern as the picker strings, so getTimeCompareSize can parse both sides.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(System.currentTimeMillis());
        String t1 = df.format(d1);
        return t1;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
