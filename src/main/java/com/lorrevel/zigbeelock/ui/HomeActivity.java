/*
 * Shows one lock's home screen: battery level, user count, password status and a history list
 * grouped under sticky day headers, with links to user management, full history, passwords and
 * device settings. initView reads the iotId and lock list from the launching intent and builds the
 * list; setListener wires the buttons, pull-to-refresh and a receiver for lock event broadcasts;
 * processLogic asks the presenter for device attributes, the temporary password and the latest
 * history. setElectric, setUserNumber and setHistory are the view methods that put data on screen,
 * and child screens report back through onActivityResult. Each resume clears the launcher badge
 * count stored for this device.
 */
package com.lorrevel.zigbeelock.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.GroupInfo;
import com.lorrevel.zigbeelock.adapter.HomeHistoryAdapter;
import com.lorrevel.zigbeelock.adapter.StickySectionDecoration;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.base.BaseMvpActivity;
import com.lorrevel.zigbeelock.bean.CommDevInfo;
import com.lorrevel.zigbeelock.bean.DownStreamPsBean;
import com.lorrevel.zigbeelock.bean.EventsHistory;
import com.lorrevel.zigbeelock.bean.HistoryBean;
import com.lorrevel.zigbeelock.bean.PassWordBean;
import com.lorrevel.zigbeelock.contract.HomeContract;
import com.lorrevel.zigbeelock.contract.IContract;
import com.lorrevel.zigbeelock.ui.history.HistoryActivity2;
import com.lorrevel.zigbeelock.ui.pass.PassWordActivity2;
import com.lorrevel.zigbeelock.ui.user.UserManagerActivity;
import com.lorrevel.zigbeelock.utils.HiddenAnimUtils;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class HomeActivity extends BaseMvpActivity<HomeContract.HomePresenter> implements HomeContract.HomeView {

    public static final String DATABASE = "Database";
    private static final String TAG = "HomeActivity";
    /**
     * Request codes that onActivityResult uses to tell which child screen returned; the three
     * values only need to differ from each other.
     */
    private static final int REQUEST_SET = 207;
    private static final int REQUEST_USER = 95;
    private static final int REQUEST_PS = 221;
    RecyclerView rv_history;
    ConstraintLayout clNull;
    TextView tv_battery, tv_user_number, tv_detail;
    TextView tvTitle;
    TextView tvNotify;
    SmartRefreshLayout refreshLayout;
    TextView tv_action_right;
    ImageView iv_usermanager, iv_password, battery_view, iv_right, iv_action_left;
    TextView tv_ps_type;
    HomeHistoryAdapter mAdapter;
    ConstraintLayout cl_action;
    List<CommDevInfo> lockDevInfos;
    PassWordBean passWordBean;
    String iotId;
    /**
     * Handles the lock event broadcasts registered in setListener. The switch is on the
     * "identifier" extra, not the action, and only OTPNotification has a case: its "data" JSON
     * goes to updatePs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            String identifier = intent.getStringExtra("identifier");
            EventsHistory eventsHistory = JSON.parseObject(intent.getStringExtra("data"), EventsHistory.class);
            switch (identifier) {
                case "OTPNotification":
                    updatePs(data);
                    break;
            }
        }
    };


    @Override
    protected IContract.IPresenter initPresenter() {
        return new HomeContract.HomePresenter();
    }

    @Override
    public void setListener() {
        iv_usermanager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, UserManagerActivity.class);
                startActivityForResult(intent, REQUEST_USER);
            }
        });

        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, HistoryActivity2.class);
                startActivity(intent);
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, DevSettingActivity.class);
                // The list is passed as one Serializable extra, so the cast only works if the list
                // object the launching intent gave is itself serializable.
                intent.putExtra("lockinfos", (Serializable) lockDevInfos);
                startActivityForResult(intent, REQUEST_SET);
            }
        });

        iv_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, PassWordActivity2.class);

                startActivityForResult(intent, REQUEST_PS);
            }
        });

        // Every action added here reaches the same receiver; the receiver then picks the case by
        // the "identifier" extra.
        IntentFilter filter = new IntentFilter();
        filter.addAction("OTPNotification");
        filter.addAction("HijackingAlarm");
        filter.addAction("KeyDeletedNotification");
        filter.addAction("KeyAddedNotification");
        filter.addAction("DoorOpenNotification");
        filter.addAction("TamperAlarm");
        filter.addAction("TryOpenDoorAlarm");
        filter.addAction("LowElectricityAlarm");
        // From Android 13 on, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            HomeActivity.this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            HomeActivity.this.registerReceiver(receiver, filter);
        }

        // Load-more is off, so only pull-to-refresh calls the presenter; setHistory ends the
        // refresh animation.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //加载最新网络历史记录
                mPresenter.queryLastTime();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
        iv_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens for a cancelled child screen. REQUEST_USER asks the presenter for the
        // user data again, REQUEST_SET shows the returned nickname as the title, and REQUEST_PS
        // shows the returned password status.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_USER:
                    mPresenter.getInventedUser();

                    break;
                case REQUEST_SET:
                    String nickname = data.getStringExtra("nickname");
                    setTitle(nickname);
                    break;
                case REQUEST_PS:
                    if (data != null) {
                        tv_ps_type.setText(data.getStringExtra("status"));
                    }

                    break;
            }
        }
    }

    /**
     * Parses a downstream password payload and keeps its value in passWordBean, replacing any
     * earlier one.
     */
    private void updatePs(String json) {
        DownStreamPsBean downStreamPsBean = JSON.parseObject(json, DownStreamPsBean.class);
        passWordBean = downStreamPsBean.getValue();
        String startDate = passWordBean.getStartDate();
        String startDateTime = startDate.substring(0, 16);
        String endDate = passWordBean.getEndDate();
        String endDateTime = endDate.substring(0, 16);
    }


    @Override
    public void loadFailed(boolean isfresh) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in setListener; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        HomeActivity.this.unregisterReceiver(receiver);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView(Bundle savedInstanceState) {
        clNull = findViewById(R.id.cl_null);
        rv_history = findViewById(R.id.rv_history);
        tv_battery = findViewById(R.id.tv_battery);
        tv_user_number = findViewById(R.id.tv_user_number);
        iv_usermanager = findViewById(R.id.iv_usermanager);
        tv_detail = findViewById(R.id.tv_detail);
        tv_ps_type = findViewById(R.id.tv_ps_type);
        iv_password = findViewById(R.id.iv_password);
        battery_view = findViewById(R.id.battery_view);
        iv_right = findViewById(R.id.iv_action_right);
        iv_right.setImageResource(R.drawable.home_host_icon_set);
        iv_right.setVisibility(View.VISIBLE);
        tvNotify = findViewById(R.id.tv_notify);
        cl_action = findViewById(R.id.title);
        tv_action_right = findViewById(R.id.tv_action_right);
        tv_action_right.setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refreshLayout);
        // iotId is also the key that bgUpdata uses for this device's badge count, so it must be
        // set before onResume runs.
        iotId = getIntent().getStringExtra("iotId");
        SharepUtils.getInstance().saveIotId(iotId);
        tvTitle = findViewById(R.id.tv_action_title);
        iv_action_left = findViewById(R.id.iv_acction_left);
        // The lock list must be non-empty. The first branch reads only element 0, but the nickname
        // branch also reads element 1, so there it needs at least two entries.
        lockDevInfos = (List<CommDevInfo>) getIntent().getSerializableExtra("lockinfos");
        // The two product keys listed here get a fixed title, and their account type is not set in
        // this branch.
        if (lockDevInfos.get(0).getProductKey().equals("a1mnp0HNHE7") || lockDevInfos.get(0).getProductKey().equals("a1bongXu73h")) {
            setTitle("WiFi锁");
        } else {
            // a lock that was never named has no nickname (null) and keeps the layout's title
            if (!TextUtils.isEmpty(lockDevInfos.get(1).getNickName())) {
                tvTitle.setText(lockDevInfos.get(1).getNickName());
            }
            // The account type is stored on the application object, so other screens can read it
            // later.
            LorrevelApplication.getInstance().setAccountType(lockDevInfos.get(0).getOwned());
        }
        mAdapter = new HomeHistoryAdapter(this);
        rv_history.setAdapter(mAdapter);
        rv_history.setLayoutManager(new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.VERTICAL, false));
        // Groups history rows by the text before the first space of client_date. setPosition(0)
        // marks the first row of a day, which draws the header, and setPosition(1) marks a later
        // row. setLastViewInGroup(true) is set when the next row has a different day. For days A,
        // A, B: row 0 gets 0/false, row 1 gets 1/true, row 2 gets 0. The last row has no next row,
        // so its last-in-group flag is never set here.
        StickySectionDecoration.GroupInfoCallback groupInfoCallback = new StickySectionDecoration.GroupInfoCallback() {
            @Override
            public GroupInfo getGroupInfo(int position) {
                // A client_date with no space gives the whole string as the group title.
                GroupInfo groupInfo = new GroupInfo("" + mAdapter.getData().get(position).getClient_date().split(" ")[0]);
                if (position == 0) {
                    //第一个必须有title
                    groupInfo.setPosition(0);
                    if (mAdapter.getData().size() > (position + 1))
                        if (mAdapter.getData().get(position).getClient_date().split(" ")[0].equals(mAdapter.getData().get(position + 1).getClient_date().split(" ")[0])) {
                            groupInfo.setLastViewInGroup(false);
                        } else {
                            groupInfo.setLastViewInGroup(true);
                        }
                } else {
                    if (mAdapter.getData().get(position).getClient_date().split(" ")[0].equals(mAdapter.getData().get(position - 1).getClient_date().split(" ")[0])) {
                        groupInfo.setPosition(1);
                    } else {
                        groupInfo.setPosition(0);
                    }
                    if (mAdapter.getData().size() > (position + 1))
                        if (mAdapter.getData().get(position).getClient_date().split(" ")[0].equals(mAdapter.getData().get(position + 1).getClient_date().split(" ")[0])) {
                            groupInfo.setLastViewInGroup(false);
                        } else {
                            groupInfo.setLastViewInGroup(true);
                        }
                }
                return groupInfo;
            }
        };

        StickySectionDecoration stickySectionDecoration = new StickySectionDecoration(HomeActivity.this, groupInfoCallback);
        rv_history.addItemDecoration(stickySectionDecoration);

    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initVariable() {
        // Colours the title bar red; this needs cl_action, which initView sets.
        cl_action.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.red));
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Three independent presenter requests start once at startup; pull-to-refresh later
        // repeats only the history query.
        mPresenter.getDeviceAttribute();
        mPresenter.getTempPassword();
        mPresenter.queryLastTime();
    }

    @Override
    public void setElectric(int electric) {
        // Picks one of six icons: 0–4 gives battery1, 5–19 battery2, 20–39 battery3, 40–59
        // battery4, 60–79 battery5, and 80–100 battery6. For example, 45 gives battery4. Any value
        // below 0 also gives battery1, and any value above 100 leaves the icon as it was.
        if (electric <= 4) {
            battery_view.setImageResource(R.drawable.battery1);
        } else if (4 < electric && electric <= 19) {
            battery_view.setImageResource(R.drawable.battery2);
        } else if (19 < electric && electric <= 39) {
            battery_view.setImageResource(R.drawable.battery3);
        } else if (39 < electric && electric <= 59) {
            battery_view.setImageResource(R.drawable.battery4);
        } else if (59 < electric && electric <= 79) {
            battery_view.setImageResource(R.drawable.battery5);
        } else if (79 < electric && electric <= 100) {
            battery_view.setImageResource(R.drawable.battery6);
        }
    }

    @Override
    public void setUserNumber(int number) {
        tv_user_number.setText(number + " " + getResources().getString(R.string.home_text_user_number));
    }

    @Override
    public void setHistory(List<HistoryBean> histories) {
        Log.d(TAG, "setHistory: ");
        // The adapter gets the presenter's last SQLite time before the new rows, so the rows are
        // bound with the current value.
        mAdapter.setLastSqlLiteTime(mPresenter.getLastSqlLiteTime());
        mAdapter.setData(histories);
        refreshLayout.finishRefresh();
        // If the presenter has new network records, all of this app's notifications are cleared
        // and a banner such as "3条新记录" slides in. A second toggle through hideNotifyTask hides it
        // again after 1800 ms.
        if (mPresenter.getmFirstNetHistory().size() != 0) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll(); // 移除所有通知
            tvNotify.setText(mPresenter.getmFirstNetHistory().size() + "条新记录");
            HiddenAnimUtils.newInstance(HomeActivity.this, tvNotify, null, 30).toggle();
            mHandler.postDelayed(hideNotifyTask, 1800);
        }

    }

    /**
     * Created while the activity is built, so it posts to the main thread's looper, as the banner
     * animation needs.
     */
    Handler mHandler = new Handler();

    Runnable hideNotifyTask = new Runnable() {
        @Override
        public void run() {
            HiddenAnimUtils.newInstance(HomeActivity.this, tvNotify, null, 30).toggle();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        bgUpdata();
    }

    /**
     * Reads this device's unread count from the "mark" preferences, default "0". If the count is
     * anything other than "0", it clears the launcher badge and resets both this device's count
     * and the shared "bageCount" entry to "0".
     */
    private void bgUpdata() {
        String markcount;
        markcount = SPUtils.get(HomeActivity.this, "mark", iotId, "0").toString();
        if (!"0".equals(markcount)) {
            ShortcutBadger.removeCount(HomeActivity.this);
            SPUtils.put(this, "mark", iotId, "0");
            SPUtils.put(this, "mark", "bageCount", "0");
        }
    }

}
