/*
 * Shows the lock event history for the lock whose IoT id is saved in shared preferences, reading
 * pages of 50 rows from a local greenDAO table and letting the user narrow them by event type,
 * date prefix and search text. Filter changes, load-more and the presenter's success callback all
 * build their query through screenQuery(), add descending order by No with an offset and a limit
 * of 50, and pass it to the presenter's queryData, whose results come back through setHistory.
 * Pull-to-refresh instead calls the presenter's queryLastTime, and when the presenter reports
 * updateServiceDataSuccess the first page is queried again. A broadcast receiver for lock event
 * actions either auto-refreshes or shows a "new records" button, depending on whether the list is
 * scrolled to the top. The filter state in screenType, dateText and LikeText is shared by all
 * these paths, so each one sees the current filters.
 */
package com.lorrevel.zigbeelock.ui.history;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.blankj.utilcode.util.ToastUtils;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.GroupInfo;
import com.lorrevel.zigbeelock.adapter.HistoryAdapter;
import com.lorrevel.zigbeelock.adapter.StickySectionDecoration;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.base.BaseMvpActivity;
import com.lorrevel.zigbeelock.bean.EventsHistory;
import com.lorrevel.zigbeelock.bean.HistoryBean;
import com.lorrevel.zigbeelock.contract.HistoryContract;
import com.lorrevel.zigbeelock.contract.IContract;
import com.lorrevel.zigbeelock.dialogs.DatePickerDialog;
import com.lorrevel.zigbeelock.greendao.HistoryBeanDao;
import com.lorrevel.zigbeelock.ui.NewDevListActivity;
import com.lorrevel.zigbeelock.utils.HiddenAnimUtils;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.views.TopPopupWindows;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class HistoryActivity2 extends BaseMvpActivity<HistoryContract.Presenter> implements HistoryContract.HistoryView {
    private static final String TAG = "HistoryActivity2";
    //标题栏相关
    TextView tvTitle, tvRight, tv_look_new_history, tv_update_notify;
    ImageView ivBack, ivRight, iv_scroll_top;
    SmartRefreshLayout refresh;
    LinearLayout ll_parent, ll_history_null;
    //查询相关
    TextView tvScreen, tvScreenType;
    //搜索相关
    SearchView searchView;
    //    历史记录列表相关
    RecyclerView rvHistory;
    HistoryAdapter mAdapter;
    //日历相关
    int day, month, year;
    HistoryBeanDao historyBeanDao;
    private TopPopupWindows topPopupWindows;
    /**
     * Event type filter: 0 means no type filter, and the popup menu sets 1 to 6; screenQuery gives
     * 4 and 6 their own conditions.
     */
    private int screenType = 0;
    /**
     * Page used by load-more and the filter paths; the row offset is (mPage - 1) * 50, so mPage 3
     * skips 100 rows.
     */
    private int mPage = 1;//删选页码
    /**
     * initVariable sets at least two integer digits on this formatter, so month 3 is written as
     * "03" and dateText matches the zero-padded date part of Client_date.
     */
    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
    private String screenTypeText = "";
    /**
     * Shown only in the filter label; the rows themselves are narrowed by mPresenter.search in
     * setHistory.
     */
    private String LikeText = "";
    /**
     * Empty means no date filter; otherwise screenQuery uses it as a LIKE prefix on Client_date.
     */
    private String dateText = "";
    /**
     * Copied from the presenter on every setHistory and handed to the adapter.
     */
    private long lastSqlLiteTime;

    //首頁消息顯示
    public String fileName = "mark";
    Handler mHandler = new Handler();
    /**
     * Posted 1800 ms after the update banner is shown: it clears the presenter's first-net-history
     * list and toggles the banner again to hide it, so a later setHistory sees size 0 and skips
     * the banner unless the presenter fills the list again.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            if (mPresenter != null) {
                mPresenter.getmFirstNetHistory().clear();
            }
            HiddenAnimUtils.newInstance(HistoryActivity2.this, tv_update_notify, null, 30).toggle();
        }
    };
    /**
     * Chooses which dialog button initDatePicker paints with the highlight colour: true highlights
     * "all", false highlights "decide".
     */
    boolean isClickAll = true;
    /**
     * Value of the "type" intent extra; "1" makes both back paths open NewDevListActivity.
     */
    private String flag;
    private String iotId;
    /**
     * Receives the lock event actions registered in setListener; the JSON in the "data" extra is
     * parsed into EventsHistory and acted on only when its iotId equals the lock id saved in
     * preferences.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断历史界面是否在最顶部
            //如果在，直接更新列表
            //如果不在，提示更新列表按钮
            String data = intent.getStringExtra("data");
            EventsHistory eventsHistory = JSON.parseObject(data, EventsHistory.class);
            Log.e(TAG, "onCommand: " + eventsHistory);
            String iotId = SharepUtils.getInstance().loadIotId();
            boolean marked = eventsHistory.getIotId().equals(iotId);
            if (marked) {
                //只对当前锁有效
                RecyclerView.LayoutManager layoutManager = rvHistory.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    Log.d(TAG, "onReceive: ");
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvHistory.getLayoutManager();
                    int position = linearLayoutManager.findFirstVisibleItemPosition();
                    // Position 0 means the list is at the top, and -1 means no item is visible
                    // (for example an empty list); both count as "at top" and lead to a direct
                    // refresh.
                    if (position != 0 && position != -1) {
                        //不在顶部，显示查看新记录按钮
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_look_new_history.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    } else {
                        //正在顶部,直接更新
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refresh.autoRefresh();
                            }
                        }, 3000);
                    }

                }

            }


        }

    };
    /**
     * Used only for the receiver's delayed posts; onDestroy removes all of its pending callbacks
     * so none of them runs after the activity is destroyed.
     */
    Handler handler = new Handler();

    @Override
    protected IContract.IPresenter initPresenter() {
        return new HistoryContract().new Presenter();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle = findViewById(R.id.title);
        tvRight = findViewById(R.id.action);
        ivBack = findViewById(R.id.back);
        ivRight = findViewById(R.id.iv_action_right);
        tvScreen = findViewById(R.id.tv_screen);
        searchView = findViewById(R.id.history_search);
        rvHistory = findViewById(R.id.rv_history);
        ll_parent = findViewById(R.id.ll_parent);
        tvScreenType = findViewById(R.id.tv_screen_type);
        tv_look_new_history = findViewById(R.id.tv_look_new_history);
        refresh = findViewById(R.id.refresh);
        tv_update_notify = findViewById(R.id.tv_update_notify);
        // 移除search_plate的背景
        searchView.findViewById(R.id.search_plate).setBackground(null);
        iv_scroll_top = findViewById(R.id.iv_scroll_top);
        ll_history_null = findViewById(R.id.ll_history_null);
    }

    @Override
    protected void initVariable() {
        numberFormat.setMinimumIntegerDigits(2);
        tvTitle.setText(getString(R.string.tab_history));
        tvRight.setVisibility(View.GONE);
        ivRight.setImageResource(R.mipmap.historical_icon_riqi);
        ivRight.setVisibility(View.VISIBLE);
        // Cached lock id used by bgUpdate; screenQuery and the receiver read the id from
        // preferences again on each call.
        iotId = SharepUtils.getInstance().loadIotId();
        mAdapter = new HistoryAdapter(this);
        rvHistory.setAdapter(mAdapter);
        rvHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

//        按日期分组的悬浮标题
        StickySectionDecoration.GroupInfoCallback groupInfoCallback = new StickySectionDecoration.GroupInfoCallback() {
            @Override
            public GroupInfo getGroupInfo(int position) {
                GroupInfo info = new GroupInfo("" + mAdapter.getData().get(position).getClient_date().split(" ")[0]);
                if (position == 0) {
                    info.setPosition(0);
                    if (mAdapter.getData().size() > position + 1) {
                        if (!mAdapter.getData().get(position).getClient_date().split(" ")[0].equals(mAdapter.getData().get(position + 1).getClient_date().split(" ")[0])) {
                            info.setLastViewInGroup(true);
                        } else {
                            info.setLastViewInGroup(false);
                        }
                    }
                } else {
                    if (!mAdapter.getData().get(position).getClient_date().split(" ")[0].equals(mAdapter.getData().get(position - 1).getClient_date().split(" ")[0])) {
                        info.setPosition(0);
                    } else
                        info.setPosition(1);


                    if (mAdapter.getData().size() > position + 1) {
                        if (!mAdapter.getData().get(position).getClient_date().split(" ")[0].equals(mAdapter.getData().get(position + 1).getClient_date().split(" ")[0])) {
                            info.setLastViewInGroup(true);
                        }else {
                            info.setLastViewInGroup(false);
                        }
                    }
                }
                return info;
            }
        };
        rvHistory.addItemDecoration(new StickySectionDecoration(this, groupInfoCallback));
        flag = getIntent().getStringExtra("type");
        historyBeanDao = LorrevelApplication.getDaoSession().getHistoryBeanDao();
    }

    @Override
    protected void setListener() {
        // Refreshes on tap and hides the button that the receiver shows when new events arrive
        // while the list is scrolled down.
        tv_look_new_history.setOnClickListener(view -> {
            refresh.autoRefresh();
            tv_look_new_history.setVisibility(View.GONE);
        });
        //删选点击弹窗
        tvScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v);//v表示显示在这个view的下方
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke updates the label text and reloads page 1 with the current type
                // and date filters.
                LikeText = newText;
                initScreenTypeText();
                QueryBuilder<HistoryBean> builder = screenQuery();
                mPage = 1;
                builder.orderDesc(HistoryBeanDao.Properties.No)
                        .offset((mPage - 1) * 50)
                        .limit(50);
                mPresenter.queryData(builder, screenType, dateText);
                return false;
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow: with flag "1" it opens the device list before finishing; otherwise
                // it only finishes.
                if ("1".equals(flag)) {
                    Intent intent = new Intent(HistoryActivity2.this, NewDevListActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();

                }
            }
        });

        //        设置右边按钮事件（日历）
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more increases mPage before building the query, so the first load-more
                // fetches rows 50 to 99.
                mPage++;
                QueryBuilder<HistoryBean> builder = screenQuery();
                builder.orderDesc(HistoryBeanDao.Properties.No)
                        .offset((mPage - 1) * 50)
                        //每页50条数据
                        .limit(50);
                mPresenter.queryData(builder, screenType, dateText);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh resets paging in both the activity and the presenter, scrolls to the
                // top, and asks the presenter for the last time instead of querying the table
                // directly.
                mPage = 1;
                rvHistory.scrollToPosition(0);
                tv_look_new_history.setVisibility(View.GONE);
                mPresenter.setmPageNo(1);
                mPresenter.queryLastTime();

            }
        });

        rvHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // The scroll-to-top button shows only once the first visible row is past index 40,
                // and is checked each time the scroll state changes.
                if (firstVisibleItem > 40) {
                    iv_scroll_top.setVisibility(View.VISIBLE);
                } else {
                    iv_scroll_top.setVisibility(View.GONE);
                }
            }
        });
        iv_scroll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回顶部
                rvHistory.scrollToPosition(0);
                iv_scroll_top.setVisibility(View.GONE);
            }
        });
        // Registered here and unregistered in onDestroy. From Android 13 (TIRAMISU) the receiver
        // is registered as not exported, so broadcasts from other apps do not reach it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("HijackingAlarm");
        intentFilter.addAction("KeyDeletedNotification");
        intentFilter.addAction("KeyAddedNotification");
        intentFilter.addAction("DoorOpenNotification");
        intentFilter.addAction("TamperAlarm");
        intentFilter.addAction("TryOpenDoorAlarm");
        intentFilter.addAction("LowElectricityAlarm");
        intentFilter.addAction("DoorBell");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the device list is then started when flag
        // is "1".
        super.onBackPressed();
        if ("1".equals(flag)) {
            startActivity(new Intent(this, NewDevListActivity.class));
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Starts the first load through the presenter, clears any pending badge, then sets this
        // lock's badge marker to "0".
        mPresenter.queryLastTime();
        bgUpdate();
        SPUtils.put(this, fileName, SharepUtils.getInstance().loadIotId(), "0");

    }

    @Override
    public void setHistory(List<HistoryBean> list) {
        //        加载历史记录列表
        Log.d(TAG, "setHistory: " + list.size());
        // Reads the last local time from the presenter and passes it to the adapter before the
        // list is bound.
        lastSqlLiteTime = mPresenter.getLastSqlLiteTime();
        mAdapter.setLastSqlLiteTime(lastSqlLiteTime);
        // With a non-empty search box, the incoming list is replaced by the presenter's search
        // result for that text.
        if (!searchView.getQuery().toString().equals("")) {
            list = mPresenter.search(searchView.getQuery().toString());
        }
        // Drops rows the adapter already holds, using HistoryBean equality; only the load-more
        // branch appends this filtered list, while the other branch binds the full list.
        List<HistoryBean> newData = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!mAdapter.getData().contains(list.get(i))) {
                newData.add(list.get(i));
            }
        }
        // A Loading state means the result answers load-more; any other state is handled as a
        // first page. An empty load-more result shows the "all loaded" toast.
        if (refresh.getState() == RefreshState.Loading) {
            refresh.finishLoadMore();
            mAdapter.addData(newData);
            if (list.size() == 0) {
                Toast.makeText(HistoryActivity2.this, getString(R.string.all_loaded), Toast.LENGTH_SHORT).show();
            }
        } else {
            refresh.finishRefresh();
            mAdapter.setData(list);
            // When the presenter holds newly fetched network records, every notification of this
            // app is cancelled, the banner shows their count, and r hides it again 1800 ms later.
            if (mPresenter.getmFirstNetHistory().size() != 0) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();
                tv_update_notify.setText(mPresenter.getmFirstNetHistory().size() + getString(R.string.records));
                HiddenAnimUtils.newInstance(HistoryActivity2.this, tv_update_notify, null, 30).toggle();
                mHandler.postDelayed(r, 1800);
            }
            // The empty placeholder is updated only on the first-page path, from the adapter's
            // data after setData.
            if (mAdapter.getData().size() == 0) {
                ll_history_null.setVisibility(View.VISIBLE);
            } else
                ll_history_null.setVisibility(View.GONE);

        }
    }


    @Override
    public void updateServiceDataSuccess() {
        Log.d(TAG, "updateServiceDataSuccess: ");
        // Stops the pull indicator if it is still spinning, then queries page 1 using the
        // presenter's page counter.
        if (refresh.getState() == RefreshState.Refreshing) {
            refresh.finishRefresh();
        }
        mPresenter.setmPageNo(1);
        QueryBuilder<HistoryBean> builder = screenQuery();
        builder.orderDesc(HistoryBeanDao.Properties.No)
                .offset((mPresenter.getmPageNo() - 1) * 50)
                //每页50条数据
                .limit(50);
        mPresenter.queryData(builder, screenType, dateText);
    }

    @Override
    public void setErr(IoTRequest ioTRequest, Exception e) {
        // Shows the exception message and stops whichever indicator is active, load-more or
        // refresh.
        ToastUtils.showLong(e.getMessage());
        if (refresh.getState() == RefreshState.Loading) {
            refresh.finishLoadMore();
        } else {
            refresh.finishRefresh();
        }
    }


    /**
     * Opens the calendar on the last chosen year, month and day; before any choice these fields
     * are still 0.
     */
    private void showDateDialog() {
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this);
        datePickerDialog.setSelectedDate(year, month, day);
        datePickerDialog.setOnChoseListener(new DatePickerDialog.OnDialogBut() {
            @Override
            public void onDateChoose(int year, int month, int day) {
                // Stores the chosen date as year-MM-dd and remembers it for the next time the
                // dialog opens, then reloads page 1.
                dateText = year + "-" + numberFormat.format(month) + "-" + numberFormat.format(day);
                HistoryActivity2.this.year = year;
                HistoryActivity2.this.month = month;
                HistoryActivity2.this.day = day;
                mPage = 1;
                QueryBuilder<HistoryBean> builder = screenQuery();
                builder.orderDesc(HistoryBeanDao.Properties.No)
                        .offset((mPage - 1) * 50)
                        //50分页
                        .limit(50);
                mPresenter.queryData(builder, screenType, dateText);
                initScreenTypeText();
            }

            @Override
            public void DateSelecte(int year, int month, int day) {

            }

            @Override
            public void onShowAllDate() {
                // "Show all" clears only the date filter; the type and search filters stay as they
                // are.
                dateText = "";
                mPage = 1;
                QueryBuilder<HistoryBean> builder = screenQuery();
                builder.orderDesc(HistoryBeanDao.Properties.No)
                        .offset((mPage - 1) * 50)
                        //每页50条数据
                        .limit(50);
                mPresenter.queryData(builder, screenType, dateText);
                initScreenTypeText();
            }

            @Override
            public void initDatePicker() {
                // Called by the dialog to colour its two buttons: the active one in red and the
                // other in black.
                if (isClickAll) {
                    datePickerDialog.getBtnAll().setTextColor(Color.parseColor("#d82143"));
                    datePickerDialog.getBtnDecide().setTextColor(Color.parseColor("#000000"));
                } else {
                    datePickerDialog.getBtnAll().setTextColor(Color.parseColor("#000000"));
                    datePickerDialog.getBtnDecide().setTextColor(Color.parseColor("#d82143"));
                }

            }
        }, true);
        datePickerDialog.show();
    }

    //    锁屏推送清除角标相关
    private void bgUpdate() {
        // A value other than "0" under this lock id means a badge is pending: it removes the
        // launcher badge and resets both the lock marker and "bageCount" to "0".
        String s = SPUtils.get(this, fileName, iotId, "0").toString();
        if (!"0".equals(s)) {
            ShortcutBadger.removeCount(this);
            SPUtils.put(this, fileName, iotId, "0");
            SPUtils.put(this, fileName, "bageCount", "0");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, so a badge set while the screen was in the background is
        // cleared.
        bgUpdate();
    }

    //    根据类型查询数据
    private QueryBuilder<HistoryBean> screenQuery() {
        // Every query is limited to the current lock's iot id, plus a Client_date prefix when a
        // date is chosen; greenDAO joins separate where calls with AND.
        QueryBuilder<HistoryBean> builder = LorrevelApplication.getDaoSession().queryBuilder(HistoryBean.class);
        builder.where(HistoryBeanDao.Properties.Iot_id.eq(SharepUtils.getInstance().loadIotId()));
        if (!"".equals(dateText)) {
            builder.where(HistoryBeanDao.Properties.Client_date.like(dateText + "%"));
        }
        if (screenType != 0) {
            WhereCondition wh2 = null;
            switch (screenType) {
                // Types 6 and 4 return early with their own OR group: lockType 6, 9 or 10 for 6,
                // and an Event_code containing "Alarm" or "DoorBell" for 4. Neither of them gets
                // the TryOpenDoorAlarm exclusion below.
                case 6://人脸
                    builder.whereOr(HistoryBeanDao.Properties.LockType.eq(6),
                            HistoryBeanDao.Properties.LockType.eq(9)
                            , HistoryBeanDao.Properties.LockType.eq(10));
                    return builder;
                case 2://密码
                    wh2 = HistoryBeanDao.Properties.LockType.eq(7);
                    break;
                case 3://卡
                    wh2 = HistoryBeanDao.Properties.LockType.eq(8);
                    break;
                case 4://警报
                    builder.whereOr(HistoryBeanDao.Properties.Event_code.like("%Alarm%"), HistoryBeanDao.Properties.Event_code.like("%DoorBell%"));
                    return builder;
            }

            // The other non-zero types match lockType equal to screenType, with an extra OR value
            // for 2 (7) and 3 (8), and leave out TryOpenDoorAlarm events. For example, screenType
            // 2 matches lockType 2 or 7.
            WhereCondition wh1 = HistoryBeanDao.Properties.LockType.eq(screenType);
            builder.where(HistoryBeanDao.Properties.Event_code.notEq("TryOpenDoorAlarm"));
            if (wh2 != null) {
                builder.whereOr(wh1, wh2);
            } else builder.where(wh1);

        }
        return builder;
    }

    /**
     * Popup menu handler: it closes the popup, sets the type and its label, reloads page 1,
     * scrolls to the top and rewrites the filter label.
     */
    private View.OnClickListener myMenusOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            topPopupWindows.dismiss();
            switch (v.getId()) {
                case R.id.histoy_fingerprint://指纹按钮
                    screenTypeText = getString(R.string.fingerprint_record);
                    screenType = 1;
                    break;
                case R.id.histoy_all://全部按钮
                    if (searchView.getQuery().equals("") && dateText.equals(""))
                        screenTypeText = getString(R.string.all_records);
                    else screenTypeText = getString(R.string.All_types);

                    screenType = 0;
                    break;
                case R.id.histoy_pwd://密码按钮
                    screenType = 2;
                    screenTypeText = getString(R.string.password_record);
                    break;
                case R.id.histoy_card://卡按钮
                    screenTypeText = getString(R.string.Proximity_card_record);
                    screenType = 3;
                    break;
                case R.id.histoy_alarmrecord://警报按钮
                    screenTypeText = getString(R.string.exception_record);
                    screenType = 4;
                    break;
                case R.id.histoy_phone:
                    screenTypeText = getString(R.string.Mobile_phone_authorization);
                    screenType = 5;
                    break;
                case R.id.histoy_face://人脸
                    screenTypeText = getString(R.string.face_record);
                    screenType = 6;
                    break;
            }
            QueryBuilder<HistoryBean> builder = screenQuery();
            // This path pages by the presenter's page counter and resets mPage for load-more.
            mPresenter.setmPageNo(1);
            mPage = 1;
            builder.orderDesc(HistoryBeanDao.Properties.No)
                    .offset((mPresenter.getmPageNo() - 1) * 50)
                    //每页50条数据
                    .limit(50);
            mPresenter.queryData(builder, screenType, dateText);
            rvHistory.scrollToPosition(0);
            initScreenTypeText();
        }

    };

    //    显示popupwindow
    private void showWindow(View parent) {
        topPopupWindows = new TopPopupWindows(this, myMenusOnClick);
//        设置layout在PopupWindow中显示的位置
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The popup is placed 15 px from the right and a sixth of the screen height plus 10 px
        // from the top, then anchored below the tapped view.
        int height = dm.heightPixels / 6;
        int width = dm.widthPixels;
        topPopupWindows.showAtLocation(ll_parent, Gravity.RIGHT | Gravity.TOP, 15, height + 10);
        topPopupWindows.showAsDropDown(parent, 0, 0);
    }

    //    刷新筛选顶部文字描述
    private void initScreenTypeText() {
        // With no date and no type filter the label reads "all records" plus the search text;
        // otherwise it joins the type label, date and search text with spaces.
        if (dateText.equals("") && screenType == 0)
            tvScreenType.setText(getString(R.string.all_records) + " " + LikeText);
        else tvScreenType.setText(screenTypeText + " " + dateText + " " + LikeText);
    }

    //    当activity准备销毁时撤销接收器
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in setListener and drops pending receiver posts so
        // no delayed runnable runs after destroy.
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);

    }

    //    隐藏软键盘
    public void hideInputMethod() {
        // Any exception is caught and ignored, so a call made while no view has focus
        // (getCurrentFocus returning null) simply stops there.
        try {
            searchView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.toString();
        }
    }

    //    点击屏幕其他地方收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Log.d(TAG, "dispatchTouchEvent: " + event.getX());
        Log.d(TAG, "dispatchTouchEvent: " + event.getY());
        Log.d(TAG, "dispatchTouchEvent: " + searchView.getLeft());
        Log.d(TAG, "dispatchTouchEvent: " + searchView.getRight());
        Log.d(TAG, "dispatchTouchEvent: " + searchView.getY());
        Log.d(TAG, "dispatchTouchEvent: " + searchView.getTop());
        Log.d(TAG, "dispatchTouchEvent: " + searchView.getBottom());
        int[] location = new int[2];
        searchView.getLocationInWindow(location);
        Log.d(TAG, "dispatchTouchEvent: " + location[0] + "---" + location[1]);
        Log.d(TAG, "dispatchTouchEvent: " + searchView.getHeight());
        // A touch inside the search view's horizontal bounds and its on-screen vertical span keeps
        // the keyboard open; any other touch hides it. The event is always passed on to super
        // afterwards.
        if (event.getX() > searchView.getLeft() && event.getX() < searchView.getRight()) {
            if (event.getY() < location[1] + searchView.getHeight() && event.getY() > location[1]) {
            } else hideInputMethod();
        } else hideInputMethod();

        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_history_info;
    }
}
