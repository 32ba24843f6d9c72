/*
 * Shows the temporary passwords stored for the lock whose id comes from SharepUtils, and lets the
 * user open one or create a new one. The list is fetched through HttpManage in initData on every
 * onResume and on pull-to-refresh, then handed to PasswordListAdapter and also kept in dataList.
 * Tapping a row, or creating a one-day password on the server, builds a PassWordBean and opens
 * PasswordActivity with it. The settings button checks dataList against a limit of five before
 * offering its choices. Every network call shares the single loadDialog field, which
 * showLoadingDialog replaces and dismissDialog closes.
 */
package com.lorrevel.zigbeelock.ui.pass.new_version;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.ItemOnClickListener;
import com.lorrevel.zigbeelock.adapter.PasswordListAdapter;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.PassWordBean;
import com.lorrevel.zigbeelock.bean.new_version.BaseEntity;
import com.lorrevel.zigbeelock.bean.new_version.PasswordListItemBean;
import com.lorrevel.zigbeelock.dialogs.AppDialog;
import com.lorrevel.zigbeelock.http.HttpManage;
import com.lorrevel.zigbeelock.ui.pass.ShareRecordActivity;
import com.lorrevel.zigbeelock.utils.ConvertUtil;
import com.lorrevel.zigbeelock.utils.LogUtil;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * init_view must run before initData, because the callbacks use refreshLayout and
 * passwordListAdapter; onCreate runs before onResume, which keeps that order.
 */
public class PasswordListActivity extends BaseActivity {

    SmartRefreshLayout refreshLayout;
    Button btnSetting;
    RecyclerView recyclerView;
    private PasswordListAdapter passwordListAdapter;
    AppDialog appDialog;
    AlertDialog loadDialog;

    /**
     * Time of the last limit warning, so the toast appears at most once per second; starting at 0
     * means the first warning always shows.
     */
    private long lastTipsTime = 0;
    /**
     * Last list from a successful fetch, used only for the limit count; it stays empty until a
     * response with code 200 arrives, so the count is 0 before then.
     */
    List<PasswordListItemBean.Data> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_list);
        init_view();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list every time the screen returns to the front, for
        // example after PasswordActivity or SetPasswordActivity closes.
        initData();
    }

    private void initData() {
        showLoadingDialog();
        HttpManage.getInstance().getPasswordList(SharepUtils.getInstance().loadIotId(), new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                dismissDialog();
                Toast.makeText(PasswordListActivity.this
                        , getString(R.string.phone_network_tip)
                        , Toast.LENGTH_LONG).show();
                // The spinner is stopped on failure too, otherwise a pull-to-refresh would keep
                // spinning; the old list stays on screen.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                refreshLayout.finishRefresh();
                dismissDialog();
                Log.d("dbg", "getPasswordList");
                // The whole body is parsed as a BaseEntity wrapping PasswordListItemBean, whose
                // own getData() holds the rows.
                BaseEntity<PasswordListItemBean> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<PasswordListItemBean>>() {
                }.getType());
                // Only code 200 replaces the data; any other code leaves dataList and the adapter
                // as they were and shows nothing.
                if (baseEntity.getCode() == 200) {
                    dataList = baseEntity.getData().getData();
                    // The adapter and dataList receive the same list object, so row positions and
                    // the limit count describe the same entries.
                    passwordListAdapter.setData(baseEntity.getData().getData());
                }
            }
        });
    }

    private void init_view() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used; onLoadMore below is left empty because load-more is
        // switched off here.
        refreshLayout.setEnableLoadMore(false);
        btnSetting = (Button) findViewById(R.id.btn_setting);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        passwordListAdapter = new PasswordListAdapter(this);
        recyclerView.setAdapter(passwordListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setTitle(getString(R.string.home_text_password));
        setRightTv(getString(R.string.password_share_history), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordListActivity.this, ShareRecordActivity.class);
                Bundle bundle = new Bundle();
                // The screen is opened with a fixed "lockType" int extra rather than a value read
                // from the lock data.
                bundle.putInt("lockType", 262183);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        passwordListAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onClick(View v, Object data, int position) {
                PassWordBean passWordBean = new PassWordBean();
                // The row is read back from the adapter's list by the clicked position, so the
                // bean matches what the adapter shows.
                passWordBean.setStartDate(passwordListAdapter.getmData().get(position).getStartTime());
                passWordBean.setEndDate(passwordListAdapter.getmData().get(position).getExpiredTime());
                passWordBean.setOTP(passwordListAdapter.getmData().get(position).getDecryptedPassword());
                passWordBean.setValidCount(passwordListAdapter.getmData().get(position).getUsageCount());
                passWordBean.setKeyID(String.valueOf(passwordListAdapter.getmData().get(position).getId()));
                passWordBean.setStatus(passwordListAdapter.getmData().get(position).getStatus());
                Intent intent = new Intent(PasswordListActivity.this, PasswordActivity.class);
                intent.putExtra("password", passWordBean);
                startActivity(intent);
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = 0;
                // Counts entries whose status is 1 or 2; other statuses do not count toward the
                // limit.
                for(int i=0; i<dataList.size(); i++){
                    if(dataList.get(i).getStatus()==1||dataList.get(i).getStatus()==2){
                        count++;
                    }
                }
                // With five or more such entries the menu is not shown. Four counted entries open
                // the menu; five give the warning instead.
                if (count>=5) {
                    // Presses 500 ms apart give one toast; a press after more than 1000 ms gives
                    // another.
                    if ((System.currentTimeMillis() - lastTipsTime) > 1000) {
                        lastTipsTime = System.currentTimeMillis();
                        ToastUtils.make()
                                .setTextSize((int) getResources().getDimension(R.dimen.diments_6_dp))
                                .show(getString(R.string.temporary_passwords_take));
                    }
                    return;
                }

                // The item order matters: positions 0, 1 and 2 map to the switch cases below.
                String[] items = {getString(R.string.guest_password), getString(R.string.home_text_password), getString(R.string.datepicker_cancel)};
                appDialog = AppDialog.bottomSheetList(PasswordListActivity.this, items, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                //临时密码
                                showLoadingDialog();
                                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                                numberFormat.setMinimumIntegerDigits(2);
                                String mEndTime;
                                String mStartTime;
                                final Calendar ca = Calendar.getInstance();
                                Calendar ca2 = Calendar.getInstance();
                                // Calendar.add rolls over month and year, so on the last day of a
                                // month ca2 lands on day 1 of the next month, and on the last day
                                // of December on the next year.
                                ca2.add(Calendar.DAY_OF_MONTH, 1);
                                int year = ca.get(Calendar.YEAR);           //获取年月日时分
                                int month = ca.get(Calendar.MONTH) + 1;   //获取到的月份是从0开始计数
                                int day = Integer.parseInt(ConvertUtil.formatNumber(ca.get(Calendar.DAY_OF_MONTH)));
                                int hour = ca.get(Calendar.HOUR_OF_DAY);
                                int minute = ca.get(Calendar.MINUTE);
                                int yea = ca2.get(Calendar.YEAR);
                                int mon = ca2.get(Calendar.MONTH) + 1;
                                int da = ca2.get(Calendar.DAY_OF_MONTH);
                                int h = ca2.get(Calendar.HOUR_OF_DAY);
                                int m = ca2.get(Calendar.MINUTE);
                                // NumberFormat pads to two Latin digits here. Month 3, day 2, hour 9
                                // and minute 5 become "03", "02", "09" and "05" in the string.
                                mStartTime = year + "-" + numberFormat.format(month)
                                        + "-" + numberFormat.format(day) + " " + numberFormat.format(hour) + ":" + numberFormat.format(minute) + ":00";
                                // The end string takes its date from ca2 but its hour and minute
                                // from ca, so the span is one calendar day ending at the current
                                // minute.
                                mEndTime = yea + "-" + numberFormat.format(mon)
                                        + "-" + numberFormat.format(da)  + " " + numberFormat.format(hour) + ":" + numberFormat.format(minute) + ":00";
                                LogUtils.d("pass", "mEndTime=" + mEndTime);
                                LogUtils.d("pass", "mStartTime=" + mStartTime);
                                // The code sent to the server is the six-digit string from
                                // randomHex, and the callback runs after the bottom sheet has
                                // already been dismissed below.
                                HttpManage.getInstance().addPassword(SharepUtils.getInstance().loadIotId(), mStartTime,
                                        mEndTime, randomHex(), 1, new HttpManage.ResultCallback<String>() {
                                            @Override
                                            public void onError(Header[] headers, HttpManage.Error error) {
                                                Toast.makeText(PasswordListActivity.this
                                                        , getString(R.string.phone_network_tip)
                                                        , Toast.LENGTH_LONG).show();
                                                dismissDialog();
                                            }

                                            @Override
                                            public void onSuccess(int statusCode, String response) {
                                                LogUtil.d("addPassword");
                                                dismissDialog();
                                                // This response is parsed as a single Data item, not
                                                // a list, since it describes the one password just
                                                // created.
                                                BaseEntity<PasswordListItemBean.Data> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<PasswordListItemBean.Data>>() {
                                                }.getType());
                                                // On success the new password opens straight away;
                                                // the list refreshes by itself when this screen
                                                // resumes.
                                                if (baseEntity.getCode() == 200) {
                                                    PassWordBean passWordBean = new PassWordBean();
                                                    passWordBean.setStartDate(baseEntity.getData().getStartTime());
                                                    passWordBean.setEndDate(baseEntity.getData().getExpiredTime());
                                                    passWordBean.setOTP(baseEntity.getData().getDecryptedPassword());
                                                    passWordBean.setValidCount(baseEntity.getData().getUsageCount());
                                                    passWordBean.setKeyID(String.valueOf(baseEntity.getData().getId()));
                                                    passWordBean.setStatus(baseEntity.getData().getStatus());
                                                    Intent intent = new Intent(PasswordListActivity.this, PasswordActivity.class);
                                                    intent.putExtra("password", passWordBean);
                                                    startActivity(intent);
                                                }else{
                                                    // On any other code the server's message is shown
                                                    // and no screen is opened.
                                                    Toast.makeText(PasswordListActivity.this,
                                                            baseEntity.getMsg(),Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                // The sheet closes as soon as the request is sent; the loading
                                // dialog stays until a callback calls dismissDialog.
                                appDialog.dismiss();
                                break;
                            case 1:
                                Intent intent = new Intent(PasswordListActivity.this, SetPasswordActivity.class);
                                startActivity(intent);
                                appDialog.dismiss();
                                break;
                            case 2:
                                appDialog.dismiss();
                                break;
                        }
                    }
                });
                appDialog.show();
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reuses initData, so it also puts up the loading dialog.
                initData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }

    /**
     * Each of the six rounds appends one SecureRandom digit from 0 to 9, so the result always has
     * exactly six decimal digits and may start with 0, such as "047193".
     */
    private String randomHex() {
        StringBuilder stringBuilder = new StringBuilder();
        SecureRandom rand = new SecureRandom();
        for(int i=0; i<6; i++){
            int random = rand.nextInt(10);
            stringBuilder.append(random);
        }
        return stringBuilder.toString();
    }

    /**
     * 加载信息对话框
     */
    private void showLoadingDialog() {
        // Each call closes the previous dialog, then makes a new one and replaces loadDialog.
        dismissDialog();
        // A new dialog is built on each call because dismissDialog has just closed the previous
        // one.
        loadDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_pass_get, null);
        loadDialog.setView(view);

        // Replaces the window's default background with a transparent one behind the inflated
        // layout.
        loadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
        // Touching outside cannot close the dialog, but cancelling it with the back key ends the
        // activity; dismiss() from the callbacks does not call this listener.
        loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void dismissDialog() {
        // loadDialog is null until the first showLoadingDialog, so callbacks and the first show
        // can call this safely.
        if (loadDialog != null)
            loadDialog.dismiss();
    }
}
