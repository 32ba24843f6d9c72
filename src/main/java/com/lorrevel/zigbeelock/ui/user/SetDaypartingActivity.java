/*
 * Lets the user pick a start and end time of day for a key and sends the key's time windows to the
 * lock. initSubView reads the key, date range, saved windows, slot index and an optional user from
 * the launching intent, and registers a broadcast receiver. Tapping the save view checks that the
 * end is after the start, and setKeyDayparting then packs up to three windows into one request.
 * Keys whose permission type is not 4 first get a permission change whose result arrives as a
 * broadcast; that leads either to an unbind-and-rebind for the given user or straight to the time
 * request. A success broadcast for the time request returns the chosen window to
 * DaypartingActivity and closes this screen.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.blankj.utilcode.util.ToastUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.DaypartingBean;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamAddKeyBean;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.SetKeyTimeLimitationParam;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.lorrevel.zigbeelock.dialogs.TimePickerDialog;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.ConvertUtil;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SetDaypartingActivity extends BaseActivity implements View.OnClickListener {
    ConstraintLayout clStart;
    ConstraintLayout clEnd;
    TextView tv_start_time;
    TextView tv_end_time;
    TextView tvSave;
    TextView tv_custom_right;
    private static final String TAG = "SetDaypartingActivity";
    /**
     * Set by onClick just before the picker opens, so the single picker callback knows whether to
     * write the start or the end time.
     */
    private boolean isStart;
    /**
     * Set to true by bind on a 200 reply and cleared by unBind before rebinding.
     */
    private boolean bindSuccess;
    /**
     * Set when the time-limit broadcast reports status 0; bind only closes the loading dialog if
     * this is already true.
     */
    private boolean setSuccess;
    /**
     * Times as "HH:mm" text. They start as now and one hour later, are replaced by intent extras
     * when editing, and are updated by the picker.
     */
    private String startTime, endTime;
    //起始日期
    private String startDate, endDate;
    //时间分隔符
    private String separator = "/";
    //当前编辑的时间 索引
    private int index = -1;
    //当前用户权限
    private int usrLimit = 4;
    //保存已设置的时间段
    List<DaypartingBean> timeList;
    /**
     * Request built by setKeyDayparting and kept in a field so the broadcast receiver and unBind
     * can send it after the permission step finishes.
     */
    SetKeyTimeLimitationParam paramTime;
    /**
     * Key being edited, read from the "key" extra; it supplies the ID, lock type and permission
     * type used by every request here.
     */
    FilterKey filterKey;
    //用于解绑重绑的用户
    InventedUser user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_set_dayparting);

    }

    @Override
    protected void initSubView() {
        super.initSubView();
        clStart = findViewById(R.id.cl_start);
        clEnd = findViewById(R.id.cl_end);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tvSave = findViewById(R.id.tv_save_time);//完成
        tv_custom_right = findViewById(R.id.tv_custom_right);
        filterKey = getIntent().getParcelableExtra("key");

        //设置默认选择时间为 当前时间
        Calendar calendar = Calendar.getInstance();

        setTitle("添加时间");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        // finish() only schedules closing, so the rest of the setup below still runs after the
        // toast.
        if (TextUtils.isEmpty(startDate)) {
            ToastUtils.showLong("开始时间为空！");
            finish();
        }
        if (TextUtils.isEmpty(endDate)) {
            ToastUtils.showLong("结束时间为空！");
            finish();
        }

        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minte = calendar.get(Calendar.MINUTE);

        // The default window starts now and ends an hour later. The modulo keeps the hour in 0–23,
        // so at 23:15 the end shows 00:15; save then refuses that pair because 00:15 is not after
        // 23:15.
        tv_start_time.setText(ConvertUtil.formatNumber(hour) + ":" + ConvertUtil.formatNumber(minte));
        tv_end_time.setText(ConvertUtil.formatNumber((hour + 1) % 24) + ":" + ConvertUtil.formatNumber(minte));
        //以至默认显示时间
        startTime = ConvertUtil.formatNumber(hour) + ":" + ConvertUtil.formatNumber(minte);
        endTime = ConvertUtil.formatNumber((hour + 1) % 24) + ":" + ConvertUtil.formatNumber(minte);
        tvBaseRight.setTextColor(this.getResources().getColor(R.color.black));

        //表示是编辑时间段
        if (getIntent().getStringExtra("startTime") != null) {
            // Only the start extra is checked; the end time is read from the "endTime" extra
            // alongside it.
            startTime = getIntent().getStringExtra("startTime");
            endTime = getIntent().getStringExtra("endTime");
            tv_start_time.setText(startTime);
            tv_end_time.setText(endTime);
        }
        //被禁用的user
        user = getIntent().getParcelableExtra("user");
        //提取出所有时间段
        timeList = getIntent().getParcelableArrayListExtra("timeList");
        //当前操作的时间段
        index = getIntent().getIntExtra("index", -1);


        // Listens for the lock's replies to the permission and time-limit requests. On API 33 and
        // later the RECEIVER_NOT_EXPORTED flag keeps other apps from delivering these actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SetKeyPermissionNotification");
        intentFilter.addAction("KeyTimeLimitationNotification");
        intentFilter.addAction("SetKeyTimeLimitationNotification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initSubView, so the receiver does not outlive the
        // activity.
        unregisterReceiver(receiver);

    }

    @Override
    public void setListener() {
        super.setListener();
        //保存时间
        tvSave.setOnClickListener(this);
        clStart.setOnClickListener(this);
        clEnd.setOnClickListener(this);
        ivBaseBack.setOnClickListener(this);
        tvBaseRight.setOnClickListener(this);
        tv_custom_right.setOnClickListener(this);
        // The loading dialog is created here and shown again by setKeyDayparting. Its cancel
        // listener does nothing; the failure and success paths close it.
        progressLoadingDialog = ProgressLoadingDialog.show(this, "加载中...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    //显示时间控件
    private void showTimeDialog() {
        // One picker serves both fields, and isStart picks which stored time and label receive the
        // chosen hour and minute. The two values are joined as given, so their format comes from
        // the picker.
        final TimePickerDialog timePickerDialog = new TimePickerDialog(SetDaypartingActivity.this);
        timePickerDialog.setOnTimeChooseListener(new TimePickerDialog.onTimeChooseListener() {
            @Override
            public void onChoose(String hour, String minute) {
                if (isStart) {
                    startTime = hour + ":" + minute;
                    tv_start_time.setText(startTime);
                } else {
                    endTime = hour + ":" + minute;
                    tv_end_time.setText(endTime);
                }
            }
        });
        timePickerDialog.show();

    }


    @Override
    public void onClick(View v) {
        // Only the save view starts a request; the back arrow just finishes without sending
        // anything.
        switch (v.getId()) {
            case R.id.cl_start:
                isStart = true;
                showTimeDialog();
                break;
            case R.id.cl_end:
                isStart = false;
                showTimeDialog();
                break;
            case R.id.tv_save_time:
                save();
                break;
            case R.id.iv_custom_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 保存当天时间
     */
    private void save() {
        // Nothing happens if either time is empty. Otherwise the window is sent only when the end
        // is strictly later than the start.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            if (getTimeCompareSize(startTime, endTime)) {

                setKeyDayparting();
            } else {
                //结束时间 必须大于 开始时间
                Log.d(TAG, "save: 结束时间必须大于开始时间");
                com.lorrevel.zigbeelock.utils.Toast.showAlert(this, "结束时间必须大于开始时间");
            }
        }
    }

    /**
     * 比较两个时间 谁大
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return true  结束时间大  false  其他情况
     */

    private boolean getTimeCompareSize(String start, String end) {
        //返回true 才去设置

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        // Both strings are parsed as 24-hour "HH:mm" on the same day. For example, 09:30 to 10:00
        // gives true, while 10:00 to 10:00 and 22:00 to 01:00 give false. Text that fails to parse
        // falls through to false.
        try {
            Date startTime = dateFormat.parse(start);
            Date endTime = dateFormat.parse(end);
            if (endTime.getTime() < startTime.getTime()) {
                return false;
            } else if (endTime.getTime() == startTime.getTime()) {
                return false;
            } else if (endTime.getTime() > startTime.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;

    }

    //设置时间段
    private void setKeyDayparting() {
        // The dialog stays up across the whole request chain until a failure or the time-limit
        // broadcast closes it.
        if (progressLoadingDialog != null)
            progressLoadingDialog.show();

        paramTime = new SetKeyTimeLimitationParam();
        // Dates arrive with "/" separators and are sent with "-" instead.
        paramTime.setStartDate(startDate.replace(separator, "-"));
        paramTime.setEndDate(endDate.replace(separator, "-"));
        paramTime.setKeyID(filterKey.getLockUserId());
        paramTime.setLockType(filterKey.getLockUserType());

        // Saved windows fill the three request slots in list order, and slots past the list size
        // get "255:255" for both ends.
        if (null != timeList) {
            if (timeList.size() >= 1) {
                paramTime.setFirstEndTime(timeList.get(0).getEndTime());
                paramTime.setFirstStartTime(timeList.get(0).getStartTime());
                if (timeList.size() >= 2) {
                    paramTime.setSecondEndTime(timeList.get(1).getEndTime());
                    paramTime.setSecondStartTime(timeList.get(1).getStartTime());
                    if (timeList.size() == 3) {
                        paramTime.setThirdEndTime(timeList.get(2).getEndTime());
                        paramTime.setThirdStartTime(timeList.get(2).getStartTime());
                    } else {
                        paramTime.setThirdEndTime("255:255");
                        paramTime.setThirdStartTime("255:255");
                    }
                } else {
                    paramTime.setSecondEndTime("255:255");
                    paramTime.setSecondStartTime("255:255");
                    paramTime.setThirdEndTime("255:255");
                    paramTime.setThirdStartTime("255:255");
                }

            }

            // index names the slot that receives the picked window. Below the list size it
            // overwrites a saved window; otherwise it fills a new slot. For example, with two
            // saved windows and index 1 the second slot takes the new times and the third stays
            // "255:255"; with index 2 the third slot gets them. Indexes outside 0–2 leave the
            // slots as the list filled them.
            if (index < timeList.size()) {
                //代表是修改时间
                switch (index) {
                    case 0:
                        paramTime.setFirstStartTime(startTime);
                        paramTime.setFirstEndTime(endTime);
                        break;
                    case 1:
                        paramTime.setSecondStartTime(startTime);
                        paramTime.setSecondEndTime(endTime);
                        break;
                    case 2:
                        paramTime.setThirdStartTime(startTime);
                        paramTime.setThirdEndTime(endTime);
                        break;
                    default:
                        break;
                }
            } else {
                //添加第 N 次时间段
                switch (index) {
                    case 0:
                        paramTime.setFirstEndTime(endTime);
                        paramTime.setFirstStartTime(startTime);
                        break;
                    case 1:
                        paramTime.setSecondStartTime(startTime);
                        paramTime.setSecondEndTime(endTime);
                        break;
                    case 2:
                        paramTime.setThirdStartTime(startTime);
                        paramTime.setThirdEndTime(endTime);
                        break;
                    default:
                        break;
                }
            }

        } else {
            //第一次设置时间段
            paramTime.setFirstEndTime(endTime);
            paramTime.setFirstStartTime(startTime);
            paramTime.setSecondEndTime("255:255");
            paramTime.setSecondStartTime("255:255");
            paramTime.setThirdEndTime("255:255");
            paramTime.setThirdStartTime("255:255");

        }
        //分别处理
        if (filterKey.getLockUserPermType() == 4) {
            //权限相同不需要修改权限
            setKeyTime(paramTime);
        } else {
            // Here the time request is not sent from this method. It goes out from the receiver
            // once SetKeyPermissionNotification reports status 0, possibly after an unbind and
            // rebind.
            setKeyPermission(filterKey.getLockUserId(), filterKey.getLockUserType(), usrLimit);
            //回调方法后 立刻执行 setkey

        }


    }

    /**
     * 设置单个钥匙用户的密码权限
     *
     * @param userId   用户ID
     * @param lockType 锁的类型
     * @param perType  权限类型（1 ，2, 3 4
     */
    private void setKeyPermission(String userId, int lockType, int perType) {
        // The HTTP reply only reports failure here. After a 200 the dialog stays up, and the real
        // outcome comes as a broadcast.
        UserManagerBiz.setKeyPermission(userId, lockType, perType, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                //这里的结果通过广播回调
                if (response.getCode() != 200) {
                    showFailure("修改权限失败");
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                showFailure("修改权限失败");
            }
        });

    }

    /**
     * 设置钥匙/密码 时间限制
     *
     * @param param
     */
    private void setKeyTime(SetKeyTimeLimitationParam param) {
        // Stamps the ID and lock type from filterKey again, so whichever param is passed targets
        // the current key.
        param.setKeyID(filterKey.getLockUserId());//钥匙ID
        param.setLockType(filterKey.getLockUserType());//锁类型
        UserManagerBiz.setKeyTimeLimitation(param, this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                // A 200 only means the request was accepted; success handling waits for
                // SetKeyTimeLimitationNotification.
                if (response.getCode() == 200) {
                    Log.d(TAG, "onResponse: 设置钥匙时效");
                } else {
                    showFailure("设置时间段失败");
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                showFailure("设置时间段失败");
            }
        });

    }

    //解除key使用者绑定
    /** Closes the loading dialog and tells the user what failed. */
    private void showFailure(String message) {
        if (progressLoadingDialog != null)
            progressLoadingDialog.dismiss();
        ToastUtils.showShort(message);
    }

    /**
     * Removes the key from user. On a 200 reply it records usrLimit as the key's permission type,
     * clears bindSuccess, sends the time request when usrLimit is 4, and rebinds the key to the
     * same user.
     */
    private void unBind() {
        UserManagerBiz.unBindKey(user.getUserId(), filterKey.getLockUserId(), filterKey.getLockUserType(), SharepUtils.getInstance().loadIotId(), this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                if (response.getCode() != 200) {
                    showFailure("修改权限失败");
                    return;
                }
                //修改权限数据
                filterKey.setLockUserPermType(usrLimit);
                bindSuccess = false;
                //解绑之后绑定key给用户
                if (usrLimit == 4) {
                    //权限相同不需要修改权限
                    setKeyTime(paramTime);
                }
                // Rebinding starts after the time request, so their replies are handled
                // separately. bind checks setSuccess before closing the dialog.
                bind(user);

            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                showFailure("修改权限失败");
            }
        });

    }

    //绑定用户钥匙 密码
    private void bind(InventedUser user) {
        // Passes filterKey's current permission type, which unBind has just set to usrLimit.
        UserManagerBiz.bindKey(user.getUserId(), filterKey.getLockUserId(), filterKey.getLockUserType(), filterKey.getLockUserPermType(), SharepUtils.getInstance().loadIotId(), this, new ALiHttpHelper.ALiHttpCallback() {

            @Override
            public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                Log.d(TAG, "ALiHttpSuccess:绑定成功");
                if (response.getCode() == 200) {
                    bindSuccess = true;
                    // Closes the dialog only if the time-limit broadcast has already succeeded; a
                    // failed bind is only logged.
                    if (setSuccess && progressLoadingDialog != null)
                        progressLoadingDialog.dismiss();
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest request, Exception e) {
                Log.d(TAG, "ALiHttpFailed: " + e.getMessage());
            }
        });
    }

    //接收app推送来的消息
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each broadcast carries a JSON "data" string that is parsed into
            // DownStreamAddKeyBean. A value status of 0 means the lock accepted the command.
            String data = intent.getStringExtra("data");

            if (action.equals("SetKeyPermissionNotification")) {
                //设置权限
                DownStreamAddKeyBean bean = JSON.parseObject(data, DownStreamAddKeyBean.class);
                // On success with a user, the key is unbound and rebound before the times are
                // sent. Without one, the saved paramTime is sent straight away.
                if (bean.getValue().getStatus() == 0) {
                    if (user != null) {//添加钥匙权限限制类型
                        unBind();
                    } else {
                        //设置属性 权限
                        setKeyTime(paramTime);
                    }
                } else {
                    Log.e(TAG, "onReceive: 设置权限失败");
                    if (progressLoadingDialog != null)
                        progressLoadingDialog.dismiss();
                    Toast.makeText(SetDaypartingActivity.this, "修改权限失败", Toast.LENGTH_SHORT).show();
                }

            } else if (action.equals("SetKeyTimeLimitationNotification")) {
                //设置时间段
                DownStreamAddKeyBean bean = JSON.parseObject(data, DownStreamAddKeyBean.class);
                if (bean.getValue().getStatus() == 0) {
                    Log.d(TAG, "onCommand: 设置时间段成功");
                    // Success closes the dialog and returns the key and chosen window as the
                    // result. It also opens DaypartingActivity with the same extras before
                    // finishing.
                    setSuccess = true;
                    if (progressLoadingDialog != null)
                        progressLoadingDialog.dismiss();
                    // back to the time frames: the window for the caller's list, the key for onNewIntent
                    Intent back = new Intent(SetDaypartingActivity.this, DaypartingActivity.class);
                    back.putExtra("key", (Parcelable) filterKey);
                    back.putExtra("startTime", startTime);
                    back.putExtra("endTime", endTime);
                    SetDaypartingActivity.this.setResult(RESULT_OK, back);
                    startActivity(back);
                    finish();
                } else {
                    // On failure the screen stays open, so the user can tap save again.
                    if (progressLoadingDialog != null)
                        progressLoadingDialog.dismiss();
                    Toast.makeText(SetDaypartingActivity.this, "设置时间段失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

}
