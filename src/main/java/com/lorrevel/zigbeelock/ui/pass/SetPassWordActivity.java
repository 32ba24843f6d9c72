/*
 * Screen for creating a temporary lock password with a validity window (start and end date-time)
 * and a use count, then sending it through LockBiz. initSubView fills the fields either from a
 * PassWordBean passed in the intent or with defaults (now, now plus two days, and the saved
 * count), and registers the receiver. Tapping OK validates and sends directly, or for a Wi-Fi lock
 * first queries the device's WifiState and sends only when it reads 0. The HTTP success callback
 * does nothing: completion arrives as a broadcast, and the receiver then dismisses the loading
 * dialog, sets RESULT_OK and finishes. The start/end int fields and the mStartTime/mEndTime
 * strings describe the same times and are updated together by initDate and the date picker.
 */
package com.lorrevel.zigbeelock.ui.pass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamAddKeyBean;
import com.lorrevel.zigbeelock.bean.PassWordBean;
import com.lorrevel.zigbeelock.bean.WifiStateBean;
import com.lorrevel.zigbeelock.biz.LockBiz;
import com.lorrevel.zigbeelock.dialogs.FiveDatePickerDialog;
import com.lorrevel.zigbeelock.dialogs.NumberDialog;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.lorrevel.zigbeelock.dialogs.SinglePickerDialogFragment;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.ConvertUtil;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.views.PWView;

import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SetPassWordActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "SetPassWordActivity";
    /**
     * Read from the "isWifiLock" intent extra. It shows the extra tip, adds the online check
     * before sending, and makes addPassword send dates as ConvertUtil.stringToDateLong values
     * instead of formatted text.
     */
    private boolean isWifiLock;
    /**
     * End time parts as last chosen; the month is 1-based because initDate adds 1 to
     * Calendar.MONTH. They seed the picker when it is reopened.
     */
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHours;
    private int endMinute;
    /**
     * Start time parts, kept the same way as the end fields above.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHours;
    private int startMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_pass_word);
        setTitleVisibility(false);
    }
    PWView pwView;
    ConstraintLayout cl_bg;
    TextView tvEndTime;
    TextView tvTitile;
    ImageView ivBack;
    TextView tvRight;
    TextView tvStartTime;
    PassWordBean passWordBean;
    /**
     * Times in "yyyy-MM-dd HH:mm", the pattern every SimpleDateFormat here parses. An empty string
     * means no time is chosen, which addPassword rejects.
     */
    String mStartTime = "";
    String mEndTime = "";
    /**
     * Number of allowed uses. initSubView replaces it with the bean's value or the saved count,
     * and the count dialog changes it.
     */
    private int validCount = 2;
    ConstraintLayout clStart;
    ConstraintLayout clEnd;
    ConstraintLayout clCount;
    TextView btn_ok;
    TextView btn_delete;
    TextView tv_tips;
    TextView tvCount;
    ConstraintLayout cl_refresh;
    ConstraintLayout cl_ps;
    ImageView iv_refresh;
    /**
     * Locale.US keeps the digits ASCII so the built strings parse with SimpleDateFormat. With the
     * two-digit minimum set in initSubView, 7 formats as "07".
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
    TextView tip;
    @Override
    protected void initSubView()
    {
        super.initSubView();
        tvTitile = findViewById(R.id.tv_titile);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setVisibility(View.GONE);
        ivBack = findViewById(R.id.iv_back);
        cl_bg=findViewById(R.id.cl_bg);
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
        tip =findViewById(R.id.temp_password_tip);
        pwView.setFocusable(false);
        tvStartTime = findViewById(R.id.tv_open_time_content);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvTitile.setTextColor(ContextCompat.getColor(this,R.color.black));

        // Must be set before initDate runs below, or single-digit parts would be written unpadded.
        numberFormat.setMinimumIntegerDigits(2);

        this.passWordBean = getIntent().getParcelableExtra("password");
        isWifiLock = getIntent().getBooleanExtra("isWifiLock", false);
        if (isWifiLock)
        {
            tip.setVisibility(View.VISIBLE);
        } else
        {
            tip.setVisibility(View.GONE);
        }

        // Editing an existing password. If either stored date fails to parse, initDate is skipped
        // and the time strings stay empty, so addPassword asks for a start time.
        if (passWordBean != null)
        {
            validCount = passWordBean.getValidCount();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // 格式化时间
            try
            {
                Date date = simpleDateFormat.parse(passWordBean.getStartDate());
                Calendar startC = Calendar.getInstance();
                startC.setTime(date);
                Date date1 = simpleDateFormat.parse(passWordBean.getEndDate());
                Calendar endC = Calendar.getInstance();
                endC.setTime(date1);
                initDate(startC, endC);
                pwView.setText(passWordBean.getOTP());
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        } else
        {
            // Saved count under file "password", key "count". The receiver stores it after a
            // successful add. 0 means nothing is saved, so it falls back to 2.
            validCount = (int) SPUtils.get(this, "password", "count", 0);
            if (validCount == 0)
            {
                validCount = 2;
            }
            // Null calendars make initDate use now and now plus two days.
            initDate(null, null);
            pwView.randomPassword();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("KeyAddedNotification");
        filter.addAction("/thing/properties");
        // On Android 13 and later the NOT_EXPORTED flag stops broadcasts from other apps from
        // reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else
        {
            registerReceiver(receiver, filter);
        }

        // Creates the loading dialog once and hides it at once, so the receiver and addPassword
        // can call show and dismiss on an existing object.
        progressLoadingDialog = ProgressLoadingDialog.show(this, getString(R.string.loading), true, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        });
        progressLoadingDialog.dismiss();

    }

    /**
     * Turns lock notifications into the result of a send. Both handled actions dismiss the loading
     * dialog before reporting.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                case "KeyAddedNotification":
                    progressLoadingDialog.dismiss();
                    DownStreamAddKeyBean downStreamAddKeyBean = JSON.parseObject(intent.getStringExtra("data"), DownStreamAddKeyBean.class);
                    // Only lock type 5 with status 0 counts as success. On success the count is
                    // saved as the default for the next new password, and the screen returns
                    // RESULT_OK.
                    if (downStreamAddKeyBean.getValue().getLockType() == 5 && downStreamAddKeyBean.getValue().getStatus() == 0)
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                Toast.makeText(SetPassWordActivity.this, getString(R.string.temporary_password_set_successfully), Toast.LENGTH_SHORT).show();
                                SetPassWordActivity.this.setResult(RESULT_OK);
                                finish();
                            }
                        });
                        SPUtils.put(SetPassWordActivity.this, "password", "count", validCount);
                    } else
                    {
                        Toast.makeText(SetPassWordActivity.this, getString(R.string.temporary_password_setting_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "KeyDeletedNotification":
                    break;
                // Any property report whose items contain an OTP entry is taken as confirmation;
                // the value itself is not compared.
                case "/thing/properties":
                    if (progressLoadingDialog.isShowing())
                    {
                        progressLoadingDialog.dismiss();
                    }
                    JSONObject data = JSONObject.parseObject(intent.getStringExtra("data"));
                    JSONObject OTPN = data.getJSONObject("items").getJSONObject("OTP");
                    if (OTPN != null)
                    {
                        Toast.makeText(SetPassWordActivity.this, getString(R.string.temporary_password_set_successfully), Toast.LENGTH_SHORT).show();
                        SetPassWordActivity.this.setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }

        }
    };

    @Override
    public void setListener()
    {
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

    /**
     * Gates the start, end and count pickers. Only the tv_right case toggles it.
     */
    private boolean isEdit = true;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_ok:
                // A Wi-Fi lock must first pass the online check in getWifiState, which then calls
                // addPassword itself.
                if (isWifiLock)
                {
                    getWifiState();
                } else
                {
                    addPassword();
                }

                break;
            // The refresh icon and the tips text both regenerate the displayed password.
            case R.id.iv_refresh:
                pwView.randomPassword();
                break;
            case R.id.tv_tips:
                pwView.randomPassword();
                break;
            case R.id.tv_right:
                isEdit = !isEdit;
                break;
            // Hides the keyboard before leaving so it does not stay up over the previous screen.
            case R.id.iv_back:
                hideKeyBoard();
                finish();
                break;
            case R.id.cl_start:
                if (isEdit)
                {
                    showDateDialog(getString(R.string.set_the_opening_time));
                }
                break;
            case R.id.cl_end:
                if (isEdit)
                {
                    showDateDialog(getString(R.string.set_end_time));
                }

                break;
            case R.id.cl_count:
                if (isEdit)
                {
                    showCountDialog();
                }
                break;
            case R.id.cl_bg:
                hideKeyBoard();
                break;
            default:
                break;
        }

    }

    /**
     * The title selects which time is edited. If the keyboard was showing, this tap only hides it
     * and returns, so a second tap opens the picker.
     */
    private void showDateDialog(final String title)
    {
        if (hideKeyBoard())
        {
            return;
        }
        FiveDatePickerDialog openDialog = new FiveDatePickerDialog(this);
        // Dates before the current moment cannot be picked.
        openDialog.setMinDate(new Date().getTime());
        openDialog.setPickerTitle(title);
        openDialog.setListener(new FiveDatePickerDialog.onSelectListener()
        {
            @Override
            public void onSelectListener(int year, int month, int day, int hours, int minute)
            {
                // The title is compared with the start-time string to decide whether start or end
                // fields are written; the same test below decides which saved time preselects the
                // picker.
                if (title.equals(getString(R.string.set_the_opening_time)))
                {
                    startYear = year;
                    startMonth = month;
                    startDay = day;
                    startHours = hours;
                    startMinute = minute;
                    // Each part is padded to two digits, so month 3 and minute 7 become "-03-" and
                    // ":07".
                    mStartTime = year + "-" + numberFormat.format(month) + "-" + numberFormat.format(day) + " " + numberFormat.format(hours) + ":" + numberFormat.format(minute);
                    tvStartTime.setText(mStartTime);
                } else
                {
                    mEndTime = year + "-" + numberFormat.format(month) + "-" + numberFormat.format(day) + " " + numberFormat.format(hours) + ":" + numberFormat.format(minute);
                    tvEndTime.setText(mEndTime);
                    endYear = year;
                    endMonth = month;
                    endDay = day;
                    endHours = hours;
                    endMinute = minute;
                }
            }
        });
        if (title.equals(getString(R.string.set_the_opening_time)))
        {
            if (!mStartTime.isEmpty())
            {
                openDialog.setSelectedDate(startYear, startMonth, startDay, startHours, startMinute);
            }
        } else
        {
            if (!mEndTime.isEmpty())
            {
                openDialog.setSelectedDate(endYear, endMonth, endDay, endHours, endMinute);
            }
        }

        openDialog.show();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Returns true only when endTime is strictly later than startTime. Equal times, an earlier
     * end, or a parse failure (logged) all give false, so "10:00" against "10:00" is rejected.
     */
    private boolean getTimeCompareSize(String startTime, String endTime)
    {
        //将时间转化为毫秒数进行比较
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try
        {
            Date date = simpleDateFormat.parse(startTime);
            Date date1 = simpleDateFormat.parse(endTime);
            if (date1.getTime() < date.getTime())
            {
                return false;
            } else if (date1.getTime() == date.getTime())
            {
                return false;
            } else if (date1.getTime() > date.getTime())
            {
                return true;
            }
        } catch (Exception e)
        {
            Log.d(TAG, "getTimeCompareSize: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 隐藏键盘
     *
     * @return 如果键盘处于显示状态，则返回true；否则返回false
     */
    private boolean hideKeyBoard()
    {
        // Returns whether it hid the keyboard, so callers can skip opening a dialog on that tap.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (isSoftShowing())
        {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    /**
     * 判断软键盘是否显示
     *
     * @return 软键盘显示状态（true：显示，false：未显示）
     */
    private boolean isSoftShowing()
    {
        // 获取当前窗口的高度
        int maxDisplayHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        // 当前窗口的可见区域
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Example: a decor height of 1800 gives a threshold of 1200, so a visible bottom of 1100
        // counts as the keyboard showing.
        int keyBoardHeight = maxDisplayHeight * 2 / 3; // 可见区域底部低于窗口高度的2/3时视为键盘显示
        if (keyBoardHeight > rect.bottom)
        {
            return true;
        }
        return false;
    }

    /**
     * Like showDateDialog, a tap that closes the keyboard does not open the picker.
     */
    private void showCountDialog()
    {
        if (hideKeyBoard())
        {
            return;
        }
        NumberDialog dialog = new NumberDialog(this);
        dialog.setSelectListener(new SinglePickerDialogFragment.SelectListener()
        {
            @Override
            public void onSelected(String value, int position)
            {
                // The chosen value becomes the new count; parseInt throws if the value is not
                // numeric.
                validCount = Integer.parseInt(value);
                tvCount.setText(value);
            }
        });
        dialog.show();
        // Selects position validCount - 1, so a count of 2 highlights position 1. It is called
        // after show().
        dialog.setCurrentPoint(validCount - 1);

    }


    /**
     * Builds the OTP from six SecureRandom values in 0..255, each appended as text by
     * ConvertUtil.intToHexString.
     */
    private String randomHex()
    {
        StringBuilder uID = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++)
        {
            uID.append(ConvertUtil.intToHexString(random.nextInt(256)));
        }
        return uID.toString();
    }

    /**
     * Checks in order: a start is set, an end is set, the end is after the current minute, the
     * count is positive, and finally the end is after the start. Any PassWordBean from the intent
     * is replaced by a new one.
     */
    private void addPassword()
    {
        if (mStartTime.isEmpty())
        {
            Toast.makeText(this, getString(R.string.please_select_start_time), Toast.LENGTH_SHORT).show();

        } else if ("".equals(mEndTime))
        {
            Toast.makeText(this, getString(R.string.please_select_end_time), Toast.LENGTH_SHORT).show();
        } else if (!getTimeCompareSize(initCurrentTime(), mEndTime))
        {
            Toast.makeText(this, getString(R.string.time_tip), Toast.LENGTH_SHORT).show();
            return;
        } else if (validCount <= 0)
        {
            Toast.makeText(this, getResources().getString(R.string.ps_validCount), Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            // The empty checks already passed above; only the end-after-start test can fail here,
            // which shows time_tip1.
            if (!"".equals(mStartTime) && !"".equals(mEndTime) && getTimeCompareSize(mStartTime, mEndTime))
            {
                passWordBean = new PassWordBean();
                passWordBean.setOTP(randomHex());
                if (isWifiLock)
                {
                    passWordBean.setStartDate(String.valueOf(ConvertUtil.stringToDateLong(mStartTime)));
                    passWordBean.setEndDate(String.valueOf(ConvertUtil.stringToDateLong(mEndTime)));
                } else
                {
                    passWordBean.setStartDate(mStartTime);
                    passWordBean.setEndDate(mEndTime);
                }
                // The key ID is always "25" for passwords created here.
                passWordBean.setKeyID("25");
                passWordBean.setValidCount(validCount);
                // The loading dialog stays up until the receiver gets a lock notification or the
                // request fails.
                progressLoadingDialog.show();
                LockBiz.addPassword(passWordBean, this, new ALiHttpHelper.ALiHttpCallback()
                {
                    @Override
                    public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse)
                    {

                    }

                    @Override
                    public void ALiHttpFailed(IoTRequest ioTRequest, final Exception e)
                    {
                        // Dismisses the dialog and shows the toast through runOnUiThread, as both
                        // touch views.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressLoadingDialog.dismiss();
                                Toast.makeText(SetPassWordActivity.this, getString(R.string.temporary_password_setting_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } else
            {
                Toast.makeText(this, getString(R.string.time_tip1), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 查询是否在线
     */
    public void getWifiState()
    {
        // Reads the device attributes and takes the "WifiState" entry from the response data. A
        // value of 0 continues to addPassword on the UI thread; any other value shows the
        // lock-offline message.
        LockBiz.getDeviceAttribut(this, new ALiHttpHelper.ALiHttpCallback()
        {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse)
            {
                JSONObject object = JSON.parseObject(String.valueOf(ioTResponse.getData()));
                WifiStateBean wifiStateBean = JSON.parseObject(object.getString("WifiState"), WifiStateBean.class);
                LogUtils.d(TAG, wifiStateBean.getValue());
                if (wifiStateBean.getValue() == 0)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            addPassword();
                        }
                    });
                } else
                {
                    ToastUtils.showLong(getResources().getString(R.string.temp_password_lock_off_Line));
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e)
            {
                // A failed query shows the exception message and does not send the password.
                ToastUtils.showLong(e.getMessage());
            }
        });
    }

    /**
     * Fills both int field sets, the two time strings and the three text views. A null start
     * becomes now and a null end becomes now plus two days.
     */
    private void initDate(Calendar start, Calendar end)
    {
        if (start == null)
        {
            start = Calendar.getInstance();
        }
        if (end == null)
        {
            end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, 2);
        }

        startYear = start.get(start.YEAR);
        // Calendar.MONTH counts from 0, so January is stored as 1 to match the picker and the
        // formatted string.
        startMonth = start.get(start.MONTH) + 1;
        // The day goes through ConvertUtil.formatNumber and is parsed back to an int, so the field
        // holds a plain number.
        startDay = Integer.parseInt(ConvertUtil.formatNumber(start.get(start.DATE)));
        startHours = start.get(start.HOUR_OF_DAY);
        startMinute = start.get(start.MINUTE);
        endYear = end.get(end.YEAR);
        endMonth = end.get(end.MONTH) + 1;
        endDay = end.get(end.DATE);
        endHours = end.get(end.HOUR_OF_DAY);
        endMinute = end.get(end.MINUTE);

        mEndTime = endYear + "-" + numberFormat.format(endMonth) + "-" + numberFormat.format(endDay) + " " + numberFormat.format(endHours) + ":" + numberFormat.format(endMinute);
        mStartTime = startYear + "-" + numberFormat.format(startMonth) + "-" + numberFormat.format(startDay) + " " + numberFormat.format(startHours) + ":" + numberFormat.format(startMinute);

        tvStartTime.setText(mStartTime);
        tvEndTime.setText(mEndTime);
        tvCount.setText(String.valueOf(validCount));


    }

    /**
     * Formats the current time in the same minute pattern. Seconds are dropped, so addPassword
     * compares at minute granularity.
     */
    private String initCurrentTime()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in initSubView, and cancels a pending ToastUtils toast so it
        // does not outlive the screen.
        unregisterReceiver(receiver);
        ToastUtils.cancel();

    }
}
