/*
 * Shows lock history records in a pinned-header expandable list, grouped by day, with
 * pull-to-refresh and load-more. The host BaseActivity supplies the search text, selected time,
 * page size, refresh mode and footer handling. The type set through setType chooses which
 * HistoryPresenter query initData starts. Results come back through callBackParameters, are posted
 * to the handler and are applied to the adapter in ShowItems. setType has to be called before the
 * view is created, because onViewCreated runs the first query.
 */
package com.lorrevel.zigbeelock.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.HistoyAdapter;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.bean.HistoryInfo;
import com.lorrevel.zigbeelock.ui.PinnedHeaderExpandableListView;
import com.lorrevel.zigbeelock.ui.sqlite.DBHelper;
import com.lorrevel.zigbeelock.ui.sqlite.SqliteUtil;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@Deprecated
public class RecordFragment extends Fragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener, HistoryPresenter.CallBackImple, HistoryImple {
    public PinnedHeaderExpandableListView mEcpandable;
    public Boolean isExist = false;
    public SmartRefreshLayout refreshLayout;
    public HistoryPresenter historyPresenter;
    DBHelper dbHelper;
    private HistoyAdapter adapter;
    /**
     * Only ever read here, so every query starts at offset 0.
     */
    private int index = 0;
    /**
     * Page size taken from the host activity in onCreateView and raised to 1000 on load-more.
     */
    private int count;
    /**
     * Selects the query in initData: 0 all, 1 fingerprint, 2 password, 3 card, 4 alarm, 5 phone.
     */
    private int type;
    /**
     * Written by the scroll listener and read through getTop.
     */
    private boolean isTOp = false;
    private BaseActivity historyActivity;
    LinearLayout ll_emptyview;
    LinearLayout ll_emptyview1;
    TextView tv_empty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds a QueryParameter from index, count and the activity's search text and selected time,
     * then starts the query that matches type, so type 2 runs queryPassWord. Any other type starts
     * no query. It needs historyActivity and historyPresenter to be set, so it only works after
     * onCreateView and init.
     */
    public void initData() {
        switch (type) {
            case 0:
                queryAll(new QueryParameter(index, count, historyActivity.SearchText, historyActivity.electTime));
                break;
            case 1:
                queryFingerprint(new QueryParameter(index, count, historyActivity.SearchText, historyActivity.electTime));
                break;
            case 2:
                queryPassWord(new QueryParameter(index, count, historyActivity.SearchText, historyActivity.electTime));
                break;
            case 3:
                queryCard(new QueryParameter(index, count, historyActivity.SearchText, historyActivity.electTime));
                break;
            case 4:
                queryAlarmrecord(new QueryParameter(index, count, historyActivity.SearchText, historyActivity.electTime));
                break;
            case 5:
                queryPhone(new QueryParameter(index, count, historyActivity.SearchText, historyActivity.electTime));
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The presenter gets this fragment as its callback, so its results arrive in
     * callBackParameters.
     */
    private void init() {
        historyPresenter = new HistoryPresenter(this, this.getContext());
    }

    public void queryPhone(QueryParameter queryParameter) {
        historyPresenter.queryPhone(queryParameter);
    }

    public void queryAlarmrecord(QueryParameter queryParameter) {
        historyPresenter.queryAlarmrecord(queryParameter);
    }

    public void queryCard(QueryParameter queryParameter) {
        historyPresenter.queryCard(queryParameter);
    }

    public void queryPassWord(QueryParameter queryParameter) {
        historyPresenter.queryPassWord(queryParameter);
    }

    public void queryFingerprint(QueryParameter queryParameter) {
        historyPresenter.queryFingerprint(queryParameter);
    }

    public void queryAll(QueryParameter queryParameter) {
        historyPresenter.queryAll(queryParameter);
    }

    /**
     * Unlike the query methods, this returns its list directly instead of going through the
     * callback.
     */
    public List<HistoryInfo.DataBean> queryEventCodeTotal(String startTime, String endTime, int pid, String iotId) {
        return historyPresenter.queryEventCodeTotal(startTime, endTime, pid, iotId);
    }

    public List<HistoryInfo.DataBean> queryEventfinTime(String finTime, String productKey) {
        return historyPresenter.queryEventfinTime(finTime, productKey);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("onCreateView", "onCreateView");
        // The cast throws if the host activity is not a BaseActivity.
        historyActivity = (BaseActivity) getActivity();
        count = historyActivity.setItemCounts();
        View view = inflater.inflate(R.layout.rlistview, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must come before initData, which calls into the presenter.
        init();
        isExist = true;
        dbHelper = new DBHelper(getContext());
        Log.i("onCreateView", "onViewCreated");
        // The query starts before the adapter and list exist. ShowItems ignores any result while
        // either of them is still null.
        initData();
        adapter = new HistoyAdapter(getContext());
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        mEcpandable = (PinnedHeaderExpandableListView) view.findViewById(R.id.ecpandable);
        mEcpandable.setAdapter(adapter);

        mEcpandable.setOnHeaderUpdateListener(this);
        mEcpandable.setDivider(null);
        mEcpandable.setGroupIndicator(null);
        //设置下拉刷新模式
        historyActivity.setRefreshLayoutMode(refreshLayout);
        // Must follow setAdapter above, because it uses mEcpandable.
        addFooter();
        addEmptyView(view);
        mEcpandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes group clicks, so the groups expanded in ShowItems cannot be
            // collapsed by tapping.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        mEcpandable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touch handling to the list itself.
                return false;
            }
        });
        //子项点击事件
        mEcpandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                historyActivity.HideInputMethod();
                // Returning false lets the list go on with its default child click handling after
                // the keyboard is hidden.
                return false;
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more does not append a page. It reruns the query from offset 0 with a limit
                // of 1000, and the adapter's data is replaced in ShowItems.
                count = 1000;
                initData();
                // The spinner is closed after a fixed 2 seconds, whether or not the query has
                // returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The stored background state is reset, and the adapter redrawn, only when
                // autoRefresh() returns false. Either way the activity is asked for new data.
                if (!refreshLayout.autoRefresh()) {
                    SqliteUtil.initializeBg(dbHelper, SharepUtils.getInstance().loadIotId());
                    adapter.resetBackColor();
                    adapter.notifyDataSetChanged();
                }
                historyActivity.requestNewData();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 2000);
            }
        });


        mEcpandable.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The threshold is five screens of rows. With 8 visible items, a first visible
                // item of 41 shows the stick, 39 hides it, and exactly 40 changes nothing.
                if (firstVisibleItem > visibleItemCount * 5) {
                    historyActivity.showStick();
                } else if (firstVisibleItem < visibleItemCount * 5) {
                    historyActivity.hideStick();
                }
                // isTOp is true only at item 0. When the last item is visible and the list is not
                // at item 0, the previous value is kept.
                if (firstVisibleItem == 0) {
                    isTOp = true;
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {

                } else {
                    isTOp = false;
                }
            }
        });
    }

    /**
     * Does nothing if the view has not been created yet.
     */
    public void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    public boolean getTop() {
        return isTOp;
    }

    private void addFooter() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, null);
        View viewById = inflate.findViewById(R.id.tv_footer);
        mEcpandable.addFooterView(inflate);
        // The footer's text view is handed to the activity, which can then change it.
        historyActivity.setFootView(viewById);
    }

    private void addEmptyView(View view) {
        ll_emptyview = (LinearLayout) view.findViewById(R.id.ll_emptyview);
        ll_emptyview1 = (LinearLayout) view.findViewById(R.id.ll_emptyview1);
        // The list shows this empty view itself whenever the adapter has no data. ll_emptyview1 is
        // switched separately in ShowItems.
        ll_emptyview.setVisibility(View.GONE);
        tv_empty = (TextView) ll_emptyview.findViewById(R.id.tv_not_recorded1);
        mEcpandable.setEmptyView(ll_emptyview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume scrolls the list back to its first item.
        setStackFromBottom();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View getPinnedHeader() {
        // Uses the group row layout for the header, sized to full width. The click listener is
        // cleared on it.
        ViewGroup inflate = (ViewGroup) getLayoutInflater().inflate(R.layout.histoy_listview_group_item, null);
        inflate.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                , AbsListView.LayoutParams.WRAP_CONTENT));
        inflate.setOnClickListener(null);
        return inflate;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        try {
            String str = (String) adapter.getGroup(firstVisibleGroupPos);
            String str2 = str + " " + "10:00:00";
            long time = date2TimeStamp(str2);
            String strTime = format(time, str);
            TextView viewById = (TextView) headerView.findViewById(R.id.histoy_today_time);
            viewById.setText(strTime + " " + getWeekOfDate(new Date(time)));
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Parses with the pattern "yyyy-MM-dd HH:mm:ss" and returns 0 if parsing fails.
     */
    public static long date2TimeStamp(String date_str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(date_str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Finds the start of today by subtracting the elapsed hours, minutes and seconds from now. At
     * 14:30:15 that is (14*3600+30*60+15)*1000 = 52,215,000 ms. Yesterday starts 86,400,000 ms
     * earlier. Times from today onward return 今日 (today), times in yesterday return 昨日
     * (yesterday), and older times return strr unchanged.
     */
    public static String format(long time, String strr) {
        long nowtime = System.currentTimeMillis();
        Date date = new Date(nowtime);
        // Milliseconds of the current second are not subtracted, so todaytime lies up to 999 ms
        // after midnight.
        long timeDay = (date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds()) * 1000;
        long todaytime = nowtime - timeDay;
        long yestodaytime = todaytime - 24 * 60 * 60 * 1000;
        if (time >= todaytime) {
            return "今日";
        } else if (time >= yestodaytime) {
            return "昨日";
        } else {
            return strr;
        }
    }

    public static String getWeekOfDate(Date date) {
        String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 gives an index from
        // 0 to 6 into weekDaysName.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (intWeek < 0) {
            intWeek = 0;
        }
        return weekDaysName[intWeek];
    }

    public void setStackFromBottom() {
        // Despite the method name, this selects position 0 with zero offset, which puts the list
        // at its top.
        mEcpandable.setSelectionFromTop(0, 0);

    }

    @Override
    public void callBackAutoRefresh(LinkedList<HistoryInfo.DataBean> mDataListBeans) {


    }

    /**
     * Created on the thread that constructs the fragment, so each ShowItems call runs on that
     * thread's looper. msg.obj must hold a QueryParameter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QueryParameter queryParameter = (QueryParameter) msg.obj;
            ShowItems(queryParameter);
        }
    };

    @Override
    public void callBackParameters(LinkedList<String> goup, LinkedList<LinkedList<HistoryInfo.DataBean>> chiles) {
        QueryParameter qp = new QueryParameter(goup, chiles);
        Message message = new Message();
        message.obj = qp;
        handler.sendMessage(message);
    }


    /**
     * A non-empty result hides the second empty view, replaces the adapter data and expands every
     * group. An empty result shows that view when tv_empty was found, and still replaces the data
     * so the old records are cleared.
     */
    public void ShowItems(final QueryParameter queryParameter) {
        if (adapter != null && mEcpandable != null) {

            if (queryParameter.getGoup().size() > 0) {
                if (ll_emptyview1 != null) {
                    ll_emptyview1.setVisibility(View.GONE);
                }
                adapter.setDatas(queryParameter.getGoup(), queryParameter.getChiles());
                // Each group index from 0 to size-1 is expanded so its records are visible. Group
                // clicks are consumed, so they stay expanded.
                for (int i = 0; i < queryParameter.getGoup().size(); i++) {
                    mEcpandable.expandGroup(i);

                }
                adapter.notifyDataSetChanged();
            } else {
                if (tv_empty != null && queryParameter != null) {
                    // The second empty view is made visible here and hidden when records arrive.
                    ll_emptyview1.setVisibility(View.VISIBLE);

                }
                adapter.setDatas(queryParameter.getGoup(), queryParameter.getChiles());
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Lets the activity reset the adapter's row backgrounds. It is skipped while the adapter does
     * not exist yet.
     */
    public void clearbackgroud() {
        if (adapter != null) {
            adapter.resetBackColor();
            adapter.notifyDataSetChanged();
        }

    }

}
