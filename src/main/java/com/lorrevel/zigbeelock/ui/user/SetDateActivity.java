/*
 * Lets the user choose the start and end dates of a key's time limit. The dates are kept as
 * strings joined by "/". They come from the Intent when both extras are present (edit mode), or
 * otherwise default to today and tomorrow. Tapping the start or end row opens a date picker, and
 * isStart decides which field the chosen date replaces. On save, the end date must be strictly
 * after the start. Create mode then forwards the dates, key and user to SetDaypartingActivity.
 * Edit mode writes dash-separated dates into the passed param and sends it through UserManagerBiz.
 * The device's answer arrives as a broadcast, and a status of 0 opens TimeFrameActivity.
 */
package com.lorrevel.zigbeelock.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamAddKeyBean;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.SetKeyTimeLimitationParam;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.DatePickerDialog;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.ConvertUtil;
import com.lorrevel.zigbeelock.utils.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 设置钥匙限制时间界面
 */
public class SetDateActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_start_time;//开始时间
    TextView tv_end_time;//结束时间

    ConstraintLayout clStart;
    ConstraintLayout clEnd;
    TextView tvSave;
    TextView tv_custom_right;
    /**
     * Set by onClick just before the picker opens, so the picker callback writes into the right
     * field.
     */
    private boolean isStart;//是开始时间？
    /**
     * Must remain "/": getTimeCompareSize parses with the pattern "yyyy/MM/dd", and
     * setKeyDayparting swaps "/" for "-".
     */
    private String separator = "/";//时间拼接符
    FilterKey filterKey;
    InventedUser inventedUser;

    private String startDate;//起始时间
    private String endDate;//结束时间
    /**
     * True only when both date extras were supplied. It selects the direct-send path in save.
     */
    private boolean isEdit;
    private static final String TAG = "SetDateActivity";
    /**
     * Tracks whether receiver is registered, so registerListener and onStop each act at most once
     * per cycle.
     */
    private boolean mRegisterTag;
    /**
     * Read from the "param" extra and used only in edit mode by setKeyDayparting.
     */
    SetKeyTimeLimitationParam paramTime;

    /**
     * The filter carries three actions, but this receiver acts only on
     * SetKeyTimeLimitationNotification.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);

            String data = intent.getStringExtra("data");

            if (action.equals("SetKeyTimeLimitationNotification")) {
                // The "data" extra is JSON parsed into DownStreamAddKeyBean. Its value status
                // decides the outcome.
                DownStreamAddKeyBean bean = JSON.parseObject(data, DownStreamAddKeyBean.class);
                // A status of 0 opens TimeFrameActivity with the key. Any other status only closes
                // the loading dialog.
                if (bean.getValue().getStatus() == 0) {
                    Intent intent1 = new Intent(SetDateActivity.this, TimeFrameActivity.class);
                    intent1.putExtra("key", (Parcelable) filterKey);
                    startActivity(intent1);
                }
                // The dialog is dismissed whatever the status, which ends the wait started by
                // setKeyTime.
                if (progressLoadingDialog != null) {
                    progressLoadingDialog.dismiss();
                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_date);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        setTitle("添加日期");
        clStart = (ConstraintLayout) findViewById(R.id.cl_start);
        clEnd = (ConstraintLayout) findViewById(R.id.cl_end);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tv_custom_right = findViewById(R.id.tv_custom_right);

        filterKey = getIntent().getParcelableExtra("key");
        inventedUser = getIntent().getParcelableExtra("user");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");

        paramTime = getIntent().getParcelableExtra("param");
        // Edit mode needs both extras. If only one was passed, initDate replaces both with the
        // defaults.
        if (startDate != null && endDate != null) {
            isEdit = true;
        } else {
            isEdit = false;
            initDate();
        }
        // These run after initDate, so create mode shows the default dates.
        tv_start_time.setText(startDate);
        tv_end_time.setText(endDate);
        // One dialog is created here and reused. setKeyDayparting and setKeyTime show it, and the
        // receiver and the failure paths dismiss it.
        progressLoadingDialog = ProgressLoadingDialog.show(this, "加载中...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // The receiver is registered here as well as in onStart, and mRegisterTag stops a second
        // registration.
        registerListener();
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1 on the next lines.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String mon = ConvertUtil.formatNumber(month + 1);
        String da = ConvertUtil.formatNumber(day);
        // add rolls into the next month when needed, for example day 31 of a 31-day month becomes
        // day 1. This is why the end month is read from the calendar after the add.
        calendar.add(Calendar.DAY_OF_MONTH, 1);// 今天+1天
        //获取1天后的日期
        String nextday = ConvertUtil.formatNumber(calendar.get(Calendar.DAY_OF_MONTH));

        startDate = year + separator + mon + separator + da;
        endDate = year + separator + ConvertUtil.formatNumber(calendar.get(Calendar.MONTH) + 1) + separator + nextday;

    }

    @Override
    public void setListener() {
        super.setListener();
        tvSave.setOnClickListener(this);
        clStart.setOnClickListener(this);
        clEnd.setOnClickListener(this);
        // Ids with no case in onClick reach default and do nothing.
        ivBaseBack.setOnClickListener(this);
        tvBaseRight.setOnClickListener(this);
        tv_custom_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_start:
                isStart = true;
                showDateDialog();
                break;
            case R.id.cl_end:
                isStart = false;
                showDateDialog();
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.iv_custom_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void showDateDialog() {
        DatePickerDialog dialog = new DatePickerDialog(this);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());

        //设置最小日期
        dialog.setMinDate(date.getTime());
        //监听日期时间选择
        dialog.setOnDateChooseListener(new DatePickerDialog.OnDateChooseListener() {
            @Override
            public void onDateChoose(int year, int month, int day) {
                // The month from the picker is formatted as given, with no +1 applied here.
                String mon = ConvertUtil.formatNumber(month);
                String da = ConvertUtil.formatNumber(day);
                if (isStart) {
                    startDate = year + separator + mon + separator + da;
                    tv_start_time.setText(startDate);
                } else {
                    endDate = year + separator + mon + separator + da;
                    tv_end_time.setText(endDate);
                }
            }
        });
        dialog.show();
    }

    //比较日期大小
    private boolean getTimeCompareSize(String startTime, String endTime) {
        // Returns true only when the end date is strictly later than the start. Equal dates, an
        // earlier end, or text that fails to parse all give false. For example, a start and an end
        // both on day 10 of the same month return false.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        try {
            Date dt1 = df.parse(startTime);
            Date dt2 = df.parse(endTime);
            if (dt2.getTime() < dt1.getTime()) {
                return false;
            } else if (dt2.getTime() == dt1.getTime()) {
                return false;
            } else if (dt2.getTime() > dt1.getTime()) {

                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;

    }


    private void save() {
        // Edit mode sends the new dates straight to the device. Create mode passes them on to the
        // dayparting screen.
        if (isEdit) {
            boolean timeCompareSize = getTimeCompareSize(startDate, endDate);
            if (timeCompareSize) {
                setKeyDayparting();
            } else {
                Toast.showAlert(SetDateActivity.this, getResources().getString(R.string.date_incorrect_format));
            }
        } else {
            // In create mode initDate has already filled both dates, so this check passes unless a
            // picker result cleared them.
            if (startDate != null && endDate != null) {

                boolean timeCompareSize = getTimeCompareSize(startDate, endDate);
                if (timeCompareSize) {

                    Intent intent = new Intent(this, SetDaypartingActivity.class);
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("key", (Parcelable) filterKey);
                    intent.putExtra("user", (Parcelable) inventedUser);
                    startActivity(intent);
                } else {
                    Toast.showAlert(SetDateActivity.this, getResources().getString(R.string.date_incorrect_format));
                }
            }
        }
    }

    private void setKeyDayparting() {
        // The request takes "-" separators, so "/" is replaced in both dates before sending.
        paramTime.setStartDate(startDate.replace("/", "-"));
        paramTime.setEndDate(endDate.replace("/", "-"));
        progressLoadingDialog.show();
        setKeyTime(paramTime);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unregisters the receiver, so a return to the screen registers it again.
        registerListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared before unregistering, so a later onStart registers the receiver
        // again.
        if (mRegisterTag) {
            mRegisterTag = !mRegisterTag;
            unregisterReceiver(receiver);
        }
    }

    private void setKeyTime(SetKeyTimeLimitationParam param) {

        if (progressLoadingDialog != null) {
            progressLoadingDialog.show();
        }

        // The key id and lock type are copied from filterKey into the request just before it is
        // sent.
        param.setKeyID(filterKey.getLockUserId());
        param.setLockType(filterKey.getLockUserType());
        UserManagerBiz.setKeyTimeLimitation(param, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // On code 200 the loading dialog stays open. The broadcast handled by receiver
                // dismisses it later.
                if (ioTResponse.getCode() == 200) {
                    Log.d(TAG, "onResponse: 设置钥匙时效");
                } else {
                    // A non-200 code and a transport failure are handled the same way: the dialog
                    // closes and a failure alert is shown.
                    progressLoadingDialog.dismiss();
                    Toast.showAlert(SetDateActivity.this, getResources().getString(R.string.request_failed));
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                progressLoadingDialog.dismiss();
                Toast.showAlert(SetDateActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

    private void registerListener() {
        if (!mRegisterTag) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("SetKeyPermissionNotification");
            filter.addAction("KeyTimeLimitationNotification");
            filter.addAction("SetKeyTimeLimitationNotification");

            // RECEIVER_NOT_EXPORTED is available from API 33 (TIRAMISU) and keeps broadcasts from
            // other apps out. Older versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
            // Set only after a successful register call, so onStop unregisters only what was
            // registered.
            mRegisterTag = true;
        }
    }


}
