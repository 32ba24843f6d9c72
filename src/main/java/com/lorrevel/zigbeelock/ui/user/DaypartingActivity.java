/*
 * Shows and edits a lock key's time limit: a date range plus up to three daily time windows. A
 * query from getKeyDayparting and each change sent by setKeyTime go out over HTTP through
 * UserManagerBiz, whose callbacks only report errors. The lock's actual replies come back as app
 * broadcasts, handled by receiver, which fills timeList, startDate, endDate and paramTime and
 * drives the next step. Clearing every window chains setKeyTime, then setKeyPermisstion, then
 * optionally unBind and bind, each started by the confirmation of the step before. Date and window
 * values are picked in SetDateActivity and SetDaypartingActivity and returned through
 * onActivityResult.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.DaypartingAdapter;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.DaypartingBean;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamAddKeyBean;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamKeyTimeBean;
import com.lorrevel.zigbeelock.bean.FilterKey;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.KeyTimeLimitationParam;
import com.lorrevel.zigbeelock.bean.SetKeyTimeLimitationParam;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.dialogs.IosDefaultDialog;
import com.lorrevel.zigbeelock.dialogs.ProgressLoadingDialog;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the working copy of one key's schedule. timeList, startDate and endDate are what the
 * screen shows, and paramTime is the last request built from them; the lock's reply broadcasts
 * keep all of them in step.
 */
public class DaypartingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DaypartingActivity";
    ConstraintLayout cl_date;//时间选择布局
    ConstraintLayout cl_dayparting_add;//添加分时段布局
    RecyclerView rvDay;//时间段显示布局
    ConstraintLayout cl_data, cl_null;//时间显示和提示显示布局
    DaypartingAdapter mAdapter;
    TextView tv_date_dayparting, tv_user_name;
    TextView tvDelete;
    /**
     * Permission type applied to filterKey once a permission change is confirmed; clearTime sets
     * it to 1, and the value 4 makes unBind and the permission handler resend paramTime.
     */
    private int usrLimit;
    InventedUser inventedUser;
    FilterKey filterKey;
    /**
     * Dates are kept and shown with this separator and converted to "-" before sending; received
     * dates are converted back the other way.
     */
    private String separator = "/";
    /**
     * Created once in initSubView as an ArrayList and never reassigned, which lets the item click
     * handler cast it to ArrayList for putParcelableArrayListExtra; it holds at most the three
     * windows the request has slots for.
     */
    List<DaypartingBean> timeList;
    /**
     * 0 when opening the date screen, 1 when opening the time-window screen; it is passed as the
     * "flag" extra.
     */
    private int flag;//设置日期和分时段的标志

    /**
     * Read in onActivityResult to decide between appending a new window and overwriting the one at
     * position.
     */
    private boolean isAdd;//是添加时间段还是修改时间段
    String startTime, endTime;
    /**
     * Index of the window being edited; set before SetDaypartingActivity is opened so that the
     * returned times overwrite the right entry.
     */
    private int position;
    /**
     * Kept in "/" form for display; initParamTime needs both non-null because it calls replace on
     * them.
     */
    private String startDate, endDate;
    /**
     * Last time-limit request built; it is also passed to SetDateActivity and resent after a
     * permission change when usrLimit is 4.
     */
    SetKeyTimeLimitationParam paramTime;
    private boolean bindSuccess;//绑定是否成功
    /**
     * Reset by setKeyTime and set by the time-limit confirmation broadcast; bind dismisses the
     * loading dialog only once this is true.
     */
    private boolean setSuccess;//设置时间段是否成功



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayparting_old);

    }

    @Override
    protected void initSubView() {
        super.initSubView();
        setTitle("分时段管理");
        cl_date = findViewById(R.id.cl_date);
        rvDay = findViewById(R.id.rv_dayparting);
        tv_date_dayparting = findViewById(R.id.tv_date_dayparting);
        tvDelete = findViewById(R.id.tv_dayparting_delete);
        tv_user_name = findViewById(R.id.tv_key_id);
        cl_null = findViewById(R.id.cl_null);
        cl_data = findViewById(R.id.cl_data);
        cl_dayparting_add = findViewById(R.id.cl_dayparting_add);
        rvDay.setLayoutManager(new LinearLayoutManager(DaypartingActivity.this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new DaypartingAdapter(DaypartingActivity.this);
        rvDay.setAdapter(mAdapter);
        filterKey = getIntent().getParcelableExtra("key");
        timeList = new ArrayList<>();
        // The cancel listener does nothing, so cancelling the dialog leaves any pending request
        // and broadcast chain running.
        progressLoadingDialog = ProgressLoadingDialog.show(this, "加载中...", true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // The schedule is queried only for keys whose permission type is 4; for any other key the
        // lists start empty until onNewIntent runs a query.
        if (filterKey != null) {
            if (filterKey.getLockUserPermType() == 4) {
                getKeyDayparting();
            }

        }
        inventedUser = getIntent().getParcelableExtra("user");
        tv_user_name.setText(getIntent().getStringExtra("keyName"));
        // Registration here and in onStart is guarded by mRegisterTag, so the receiver is never
        // registered twice.
        rigistListener();
    }

    private void rigistListener() {
        // Without this guard, the calls from initSubView, onStart and onNewIntent would register
        // the same receiver more than once.
        if (!mRegisterTag) {
            /***
             * 注册广播
             */
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("SetKeyPermissionNotification");//修改钥匙权限
            intentFilter.addAction("KeyTimeLimitationNotification");//查询分时效时间
            intentFilter.addAction("SetKeyTimeLimitationNotification");//设置分时效时间
            // From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app and
            // the system; older versions take no flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, intentFilter);
            }

            mRegisterTag = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new key replaces the old one, and a query follows without the permission-type check
        // that initSubView applies.
        filterKey = intent.getParcelableExtra("key");
        // tvDelete is visible only when refreshUi last saw entries, so this shows the empty layout
        // until the new query's broadcast fills the list.
        if (tvDelete.getVisibility() != View.VISIBLE) {
            cl_null.setVisibility(View.VISIBLE);
            cl_data.setVisibility(View.GONE);
            cl_dayparting_add.setVisibility(View.VISIBLE);
        }
        rigistListener();
        getKeyDayparting();
    }

    @Override
    protected void onStart() {
        super.onStart();
        rigistListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Broadcasts sent while the activity is stopped, for example while a child screen covers
        // it, are not delivered here.
        if (mRegisterTag) {
            mRegisterTag = !mRegisterTag;
            unregisterReceiver(receiver);
        }

    }

    @Override
    public void setListener() {
        cl_date.setOnClickListener(this);
        cl_dayparting_add.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // Returns the key, whose permission type may have been changed here, so the calling screen
        // can refresh.
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("key", filterKey);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // One listener serves the whole row: the clicked view id chooses between adding, deleting
        // and editing a window.
        mAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onClick(View view, Object object, int position) {
                flag = 1;
                Intent intent = new Intent(DaypartingActivity.this, SetDaypartingActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("index", position);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("key", filterKey);
                if (timeList != null) {
                    // The cast succeeds only because timeList is always the ArrayList made in
                    // initSubView.
                    ArrayList<? extends Parcelable> arrayList = (ArrayList<? extends Parcelable>) timeList;
                    intent.putParcelableArrayListExtra("timeList", arrayList);
                }
                switch (view.getId()) {
                    case R.id.cl_add_time_frame:
                        isAdd = true;
                        startActivityForResult(intent, REQUEST_CODE_TIME);
                        break;
                    case R.id.tv_time_delete:
                        // Removing a window while others remain resends the shorter list at once.
                        // Removing the last one goes through showClearDialog, which clears the
                        // whole time limit.
                        if (timeList.size() > 1) {
                            timeList.remove(position);
                            setKeyDayparting();
                        } else {
                            showClearDialog();


                        }
                        break;
                    default:
                        isAdd = false;
                        // Stored in the field so that onActivityResult knows which entry to
                        // overwrite after the child screen returns.
                        DaypartingActivity.this.position = position;
                        intent.putExtra("startTime", timeList.get(position).getStartTime());
                        intent.putExtra("endTime", timeList.get(position).getEndTime());
                        startActivityForResult(intent, REQUEST_CODE_TIME);
                        break;
                }

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_dayparting_delete://清除所有时间段
                showClearDialog();
                break;
            case R.id.cl_date://设置日期
                Intent intentDate = new Intent(DaypartingActivity.this, SetDateActivity.class);
                flag = 0;
                intentDate.putExtra("flag", flag);
                // Existing dates go to the date screen only when a range is already shown;
                // otherwise it opens with no dates.
                if (tv_date_dayparting.getText() != null && !tv_date_dayparting.getText().toString().isEmpty()) {
                    intentDate.putExtra("startDate", startDate);
                    intentDate.putExtra("endDate", endDate);
                }
                intentDate.putExtra("param", paramTime);
                intentDate.putExtra("key", filterKey);
                startActivityForResult(intentDate, REQUEST_CODE_DATE);
                break;
            case R.id.cl_dayparting_add://添加时间段
                // Opened without a request code, so no result for this screen comes back through
                // onActivityResult.
                Intent intent = new Intent(DaypartingActivity.this, SetDateActivity.class);
                intent.putExtra("key", filterKey);
                intent.putExtra("user", inventedUser);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as the back arrow; super then handles the key and finishes the
        // activity as usual.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Intent intent = new Intent();
            intent.putExtra("key", filterKey);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 查询钥匙的分时段
     */
    private void getKeyDayparting() {
        // The dialog is dismissed by the KeyTimeLimitationNotification handler or by showFailure;
        // an HTTP 200 alone leaves it showing.
        if (progressLoadingDialog != null) {
            progressLoadingDialog.show();
        }
        KeyTimeLimitationParam param = new KeyTimeLimitationParam();
        // filterKey must be non-null here; the query is keyed by the key id and lock type.
        param.setKeyID(filterKey.getLockUserId());
        param.setLockType(filterKey.getLockUserType());
        UserManagerBiz.getKeyDayparting(param, DaypartingActivity.this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (ioTResponse.getCode() != 200) {
                    showFailure("查询失败");
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                showFailure("查询失败");
            }
        });

    }

    /**
     * Sends a permission change; its outcome arrives as SetKeyPermissionNotification, so only a
     * non-200 code or a request failure is handled here.
     */
    private void setKeyPermisstion(String lockID, int lockType, int permtype) {
        /***
         * @des 设置或修改钥匙权限
         */
        UserManagerBiz.setKeyPermission(lockID, lockType, permtype, DaypartingActivity.this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (ioTResponse.getCode() != 200) {
                    showFailure("修改权限失败");
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                showFailure("修改权限失败");
            }
        });

    }

    /**
     * Every date and time field gets "255:255", the value that the query handler treats as an
     * unused slot. usrLimit becomes 1 and the list is emptied, so the confirmation broadcast then
     * calls setKeyPermisstion with 1.
     */
    private void clearTime() {
         paramTime = new SetKeyTimeLimitationParam();
            paramTime.setStartDate("255:255");
            paramTime.setEndDate("255:255");
            paramTime.setKeyID(filterKey.getLockUserId());
            paramTime.setLockType(filterKey.getLockUserType());
            paramTime.setStartDate("255:255");
            paramTime.setEndDate("255:255");
            paramTime.setFirstEndTime("255:255");
            paramTime.setFirstStartTime("255:255");
            paramTime.setSecondEndTime("255:255");
            paramTime.setSecondStartTime("255:255");
            paramTime.setThirdEndTime("255:255");
            paramTime.setThirdStartTime("255:255");
        timeList.clear();
        usrLimit = 1;
       setKeyTime(paramTime);
    }

    /**
     * 设置钥匙生效时间
     */

    private void setKeyDayparting() {
        /**
         * @des 对已有钥匙创建分时效
         */
        initParamTime();
        // Built from the current timeList, so the window just removed is not sent.
        setKeyTime(paramTime);
    }

    /**
     * Maps timeList onto the three request slots in order and marks the slots past the last entry
     * with "255:255". For two windows, the first and second slots take them and the third is
     * marked. With an empty list no time fields are set at all.
     */
    private void initParamTime() {
        paramTime = new SetKeyTimeLimitationParam();
        paramTime.setStartDate(startDate.replace(separator, "-"));
        paramTime.setEndDate(endDate.replace(separator, "-"));
        paramTime.setKeyID(filterKey.getLockUserId());
        paramTime.setLockType(filterKey.getLockUserType());
        if (timeList != null && timeList.size() >= 1) {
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


    }

    /**
     * setSuccess is reset here and set only when SetKeyTimeLimitationNotification reports status
     * 0; an HTTP 200 merely means the request was accepted.
     */
    private void setKeyTime(SetKeyTimeLimitationParam param) {
        /***
         * @des 设置钥匙时间段
         */
        setSuccess = false;
        if (progressLoadingDialog != null) {
            progressLoadingDialog.show();
        }
        // Overwrites the key fields so that a param built earlier, such as the one passed to
        // unBind's chain, targets the current filterKey.
        param.setKeyID(filterKey.getLockUserId());
        param.setLockType(filterKey.getLockUserType());
        UserManagerBiz.setKeyTimeLimitation(param, DaypartingActivity.this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (ioTResponse.getCode() == 200) {
                    Log.d(TAG, "onResponse: 设置钥匙时效");
                } else {
                    showFailure("设置时间段失败");
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                showFailure("设置时间段失败");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens change nothing; data is read without a null check, so OK results
        // must carry an intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DATE:
                    startDate = data.getStringExtra("startDate");
                    endDate = data.getStringExtra("endDate");
                    // The range is shown but not sent; it reaches the lock only when a later
                    // request built by initParamTime includes it.
                    tv_date_dayparting.setText(startDate + "～" + endDate);
                    break;
                case REQUEST_CODE_TIME:
                    startTime = data.getStringExtra("startTime");
                    endTime = data.getStringExtra("endTime");

                    // New or edited windows are only applied to the adapter here; nothing is sent
                    // to the lock from this branch.
                    if (isAdd) {
                        timeList.add(new DaypartingBean(startTime, endTime));
                    } else {
                        timeList.get(position).setStartTime(startTime);
                        timeList.get(position).setEndTime(endTime);
                    }
                    mAdapter.setData(timeList);
                    break;
            }
        }
    }

    /**
     * 广播所接收的所有事件
     */
    private boolean mRegisterTag = false;
    /**
     * Request codes that tell the date screen's result apart from the time-window screen's result
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_DATE = 0XA3;
    private static final int REQUEST_CODE_TIME = 0X32A;
    /**
     * Each broadcast carries its JSON payload in the "data" extra; status 0 in the value means the
     * lock accepted the change.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);
            String imforString = intent.getStringExtra("data");
            if (action.equals("SetKeyPermissionNotification")) {
                DownStreamAddKeyBean bean = JSON.parseObject(imforString, DownStreamAddKeyBean.class);
                if (bean.getValue().getStatus() == 0) {//修改成功
                    // The local key takes the new type before any follow-up call, so bind sends
                    // the updated permission type.
                    filterKey.setLockUserPermType(usrLimit);

                    if (null != inventedUser) {
                        unBind();
                    } else {
                        // Without a user to rebind, type 4 resends the schedule; any other type
                        // ends the chain and closes the dialog.
                        if (usrLimit == 4) {
                            setKeyTime(paramTime);
                        } else {
                            if (progressLoadingDialog != null) {
                                progressLoadingDialog.dismiss();
                            }

                        }

                    }


                } else {
                    Log.e(TAG, "onReceive: 设置权限失败");
                    showFailure("修改权限失败");
                }


            } else if (action.equals("SetKeyTimeLimitationNotification")) {//设置分时段成功
                DownStreamAddKeyBean bean = JSON.parseObject(imforString, DownStreamAddKeyBean.class);
                if (bean.getValue().getStatus() == 0) {
                    setSuccess = true;

                    Log.d(TAG, "onCommand: 设置时间段成功");
                    // An empty list means the time limit was just cleared, so the permission
                    // change in usrLimit is sent next and that step's broadcast ends the chain.
                    if (timeList == null || timeList.size() == 0) {
                        setKeyPermisstion(filterKey.getLockUserId(), filterKey.getLockUserType(), usrLimit);
                    } else {
                        if (progressLoadingDialog != null) {
                            progressLoadingDialog.dismiss();
                            mAdapter.notifyDataSetChanged();
                        }

                    }


                    refreshUi();
                } else {
                    showFailure("设置时间段失败");
                }

            } else if ("KeyTimeLimitationNotification".equals(action)) {
                // The list is rebuilt from the reply. A slot is added only if its start time is
                // neither empty nor "255:255"; the end time is taken without checks.
                timeList.clear();
                DownStreamKeyTimeBean bean = JSON.parseObject(imforString, DownStreamKeyTimeBean.class);
                startDate = bean.getValue().getStartDate().replace("-", "/");
                endDate = bean.getValue().getEndDate().replace("-", "/");
                tv_date_dayparting.setText(startDate + "～" + endDate);
                if (!bean.getValue().getFirstStartTime().equals("") && !bean.getValue().getFirstStartTime().equals("255:255")) {
                    DaypartingBean bean1 = new DaypartingBean(bean.getValue().getFirstStartTime(), bean.getValue().getFirstEndTime());
                    timeList.add(bean1);
                }
                if (!bean.getValue().getSecondStartTime().equals("") && !bean.getValue().getSecondStartTime().equals("255:255")) {
                    DaypartingBean bean1 = new DaypartingBean(bean.getValue().getSecondStartTime(), bean.getValue().getSecondEndTime());
                    timeList.add(bean1);
                }
                if (!bean.getValue().getThirdStartTime().equals("") && !bean.getValue().getThirdStartTime().equals("255:255")) {
                    DaypartingBean bean1 = new DaypartingBean(bean.getValue().getThirdStartTime(), bean.getValue().getThirdEndTime());
                    timeList.add(bean1);
                }
                refreshUi();
                // Rebuilding paramTime keeps it in step with the loaded schedule, because it is
                // handed to SetDateActivity and may be resent later.
                initParamTime();
                if (progressLoadingDialog != null) {
                    progressLoadingDialog.dismiss();
                }
            }


        }
    };


    /** Closes the loading dialog and tells the user what failed. */
    private void showFailure(String message) {
        if (progressLoadingDialog != null) {
            progressLoadingDialog.dismiss();
        }
        Toast.makeText(DaypartingActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the key from the user on the device whose IoT id is stored in SharepUtils, then
     * binds it again with the updated permission type.
     */
    private void unBind() {
        UserManagerBiz.unBindKey(inventedUser.getUserId(), filterKey.getLockUserId(), filterKey.getLockUserType(), SharepUtils.getInstance().loadIotId(), DaypartingActivity.this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (ioTResponse.getCode() != 200) {
                    showFailure("修改权限失败");
                    return;
                }
                // Setting the type again here makes bind use usrLimit even though the broadcast
                // handler already applied it.
                filterKey.setLockUserPermType(usrLimit);
                if (usrLimit == 4) {
                    setKeyTime(paramTime);
                }
                bindSuccess = false;
                bind(inventedUser, filterKey);
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                showFailure("修改权限失败");
            }
        });

    }

    /**
     * Reports the rebinding; the loading dialog closes only when both this call and the time-limit
     * broadcast have succeeded. A failure is only logged.
     */
    private void bind(InventedUser inventedUser, FilterKey filterKey) {
        UserManagerBiz.bindKey(inventedUser.getUserId(), filterKey.getLockUserId(), filterKey.getLockUserType(), filterKey.getLockUserPermType(), SharepUtils.getInstance().loadIotId(), DaypartingActivity.this, new ALiHttpHelper.ALiHttpCallback() {
            @Override
            public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                Log.d(TAG, "ALiHttpSuccess:绑定成功");
                if (ioTResponse.getCode() == 200) {
                    bindSuccess = true;
                    if (setSuccess) {
                        if (progressLoadingDialog != null) {
                            progressLoadingDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                Log.d(TAG, "ALiHttpFailed: " + e.getMessage());
            }
        });
    }


    /**
     * Parses both "HH:mm" strings and returns 1 if endTime is earlier, 2 if equal and 3 if later,
     * or 0 if either fails to parse. For example, ("08:30", "07:00") returns 1.
     */
    private int getTimeCompareSize(String startTime, String endTime) {
        int i = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date now = sdf.parse(startTime);
            Date date = sdf.parse(endTime);

            if (date.getTime() < now.getTime()) {
                i = 1;
            } else if (date.getTime() == now.getTime()) {

                i = 2;
            } else if (date.getTime() > now.getTime()) {
                i = 3;
            }
            return i;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //冒泡排序
    public boolean bubbleSort(List<DaypartingBean> r, int size) {
        int i, j;
        for (i = 0; i < size; i++) {

            for (j = 1; j < size - i; j++) {
                // A result of 1 means the earlier entry starts later, so the two are swapped;
                // equal or unparsable times stay where they are.
                if (getTimeCompareSize(r.get(j - 1).getStartTime(), r.get(j).getStartTime()) == 1) {  //交换记录

                    DaypartingBean x = r.get(j);
                    r.set(j, r.get(j - 1));
                    r.set(j - 1, x);


                }
            }

        }
        // The overlap check uses r.size(), not size, and covers only lists of two or three
        // entries.
        if (r.size() == 2) {
            if (getTimeCompareSize(r.get(0).getEndTime(), r.get(1).getStartTime()) == 1) {
                Log.d(TAG, "bubbleSort: 格式不对");
                Toast.makeText(DaypartingActivity.this, "该时间段已重复，请重新设置", Toast.LENGTH_SHORT).show();
                return false;
            }

        } else if (r.size() == 3) {
            if (getTimeCompareSize(r.get(0).getEndTime(), r.get(1).getStartTime()) == 1) {
                Log.d(TAG, "bubbleSort: 格式不对");
                Toast.makeText(DaypartingActivity.this, "该时间段已重复，请重新设置", Toast.LENGTH_SHORT).show();
                return false;
            } else if (getTimeCompareSize(r.get(1).getEndTime(), r.get(2).getStartTime()) == 1) {
                Log.d(TAG, "bubbleSort: 格式不对");
                Toast.makeText(DaypartingActivity.this, "该时间段已重复，请重新设置", Toast.LENGTH_SHORT).show();
                return false;

            }

        }
        return true;
    }


    /**
     * Confirming runs clearTime, which removes every window and resets the permission. The prompt
     * colour and button label are set after show().
     */
    private void showClearDialog(){
        IosDefaultDialog iosDefaultDialog = new IosDefaultDialog(this, 3);
        iosDefaultDialog.setPrompt("删除时间段，钥匙将成为普通钥匙");
        iosDefaultDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearTime();
                iosDefaultDialog.dismiss();
            }
        });
        iosDefaultDialog.setCancerListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iosDefaultDialog.dismiss();
            }
        });
        iosDefaultDialog.show();
        iosDefaultDialog.tvPrompt.setTextColor(ContextCompat.getColor(DaypartingActivity.this,R.color.black));
        iosDefaultDialog.btConfirm.setText("删除");
        iosDefaultDialog.btConfirm.setTextColor(ContextCompat.getColor(DaypartingActivity.this,R.color.black));

    }


    /**
     * tvDelete becomes visible only when entries exist, and onNewIntent reads that visibility to
     * tell whether the list is empty.
     */
    private void refreshUi(){
        if (timeList.size() != 0) {
            mAdapter.setData(timeList);
            cl_null.setVisibility(View.GONE);
            cl_data.setVisibility(View.VISIBLE);
            cl_dayparting_add.setVisibility(View.GONE);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            cl_null.setVisibility(View.VISIBLE);
            cl_data.setVisibility(View.GONE);
            cl_dayparting_add.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
        }

    }

    /**
     * Nothing is released here; the receiver is unregistered in onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
