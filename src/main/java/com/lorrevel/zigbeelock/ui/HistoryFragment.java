/*
 * Shows the device's history records in six child RecordFragment tabs and narrows them by record
 * type, search text and an optional chosen day. A tab click sets RECORDTYPE and currentIndex
 * together. SearchQuery then turns that state into a QueryParameter for the matching
 * HistoryPresenter query. The presenter answers through callBackParameters, which hands the result
 * to whichever tab is current at that moment. Downstream "/thing/events" commands either refresh
 * the current tab after a delay or raise an update banner, and requestLatestData fetches records
 * newer than the newest stored time. init must run first, since it creates the presenter and the
 * tab list that every later callback and click reads.
 */
package com.lorrevel.zigbeelock.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.base.BaseFragment;
import com.lorrevel.zigbeelock.bean.EventsHistory;
import com.lorrevel.zigbeelock.bean.HistoryInfo;
import com.lorrevel.zigbeelock.dialogs.DatePickerDialogFragment;
import com.lorrevel.zigbeelock.ui.fragment.HistoryImple;
import com.lorrevel.zigbeelock.ui.fragment.HistoryPresenter;
import com.lorrevel.zigbeelock.ui.fragment.QueryParameter;
import com.lorrevel.zigbeelock.ui.fragment.RecordFragment;
import com.lorrevel.zigbeelock.ui.sqlite.MyAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * Plays three roles at once: click handler for the tab bar, receiver of downstream commands
 * through CallBackCommand, and receiver of presenter results through callBackParameters and
 * callBackAutoRefresh.
 */
public class HistoryFragment extends BaseFragment implements View.OnClickListener, MainActivity.IMobileDownstream, HistoryPresenter.CallBackImple {

    private final static String TAG = "HistoryFragmentList";
    /**
     * Holds the instance whose initFragment ran last; onDestroy clears it only while it still
     * points at that instance, so a newer instance is never unset by an older one's teardown.
     */
    public static HistoryFragment historyFragment;
    private TextView tvallHistory;
    private SearchView HistoySearchText;
    private RelativeLayout DateSearch;
    private LinearLayout HistoyAll;
    private LinearLayout HistoyPhone;
    private LinearLayout HistoyFingerprint;
    private LinearLayout HistoyCard;
    private LinearLayout HistoyPwd;
    private LinearLayout HistoyALarmrecord;
    private ImageView ImgStickHistory;
    private ImageView ImgAllHistory;
    private ImageView ImgFingerprintHistory;
    private ImageView ImgPassWordHistory;
    private ImageView ImgCardHistory;
    private ImageView ImgAlarmHistory;
    private ImageView ImgPhoneHistory;
    private Button UpdateHistory;
    private TextView TvAll;
    private TextView TvPwd;
    private TextView TvFingerPrint;
    private InputMethodManager imm;
    private TextView TvCard;
    private TextView TvAlarm;
    private TextView Tvphone;
    private ImageView BackHistory;
    private TextView UpdateMonthHistory;
    private TextView UpdateDayHistory;
    LinearLayout ll_load;
    TextView tv_load;
    /**
     * Holds "0" to "5", chosen by the tab click handlers and switched on by SearchQuery; each
     * value matches the position in fragments passed to switchFragment in the same click.
     */
    private String RECORDTYPE = "0";//记录查看的选项，默认查看全部
    HistoryPresenter historyPresenter;
    /**
     * With endtime below, bounds the window handed to MyAsyncTask: init sets it to now minus three
     * calendar months, and requestLatestData moves it to the newest stored record time.
     */
    private long startTime;
    private long endtime;
    private String mIotId;
    /**
     * index and count are passed unchanged by this class to every SearchQuery call; the parameters
     * of SearchQuery shadow them.
     */
    int index = 0;//默认起始
    int count = 1000;//默认加载条数
    /**
     * Position in fragments of the tab being shown; results, refreshes and stick clicks all go to
     * fragments.get(currentIndex).
     */
    int currentIndex = 0;
    private TextView tex_search;
    /**
     * Null means no day filter; otherwise it holds the day picked in the date dialog, is copied
     * into each QueryParameter and is also stamped onto returned results.
     */
    String electTime;

    /**
     * year, month and day keep the last day chosen in the dialog and seed the picker the next time
     * it opens; they stay 0 until a day is chosen.
     */
    int year;
    int month;
    int day;
    ArrayList<Fragment> fragments;
    FragmentTransaction transaction;
    /**
     * Last event parsed from a "/thing/events" command; requestLatestData does nothing until this
     * is non-null.
     */
    EventsHistory Laterstevents = null;

    /**
     * Banner shown when new events arrive while the current tab is not at its top; the update
     * button and requestLatestData hide it.
     */
    LinearLayout ll_update;

    /**
     * Only the first vararg is stored as "type"; with none, the key is absent and init falls back
     * to "0" when reading it.
     */
    public static HistoryFragment newInstance(String iotId, String... type) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("iotId", iotId);
        if (type.length > 0) {
            bundle.putString("type", type[0]);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initXml(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so layout parameters declared on the layout's root are not
        // applied from the container.
        return inflater.inflate(R.layout.activity_history, null);
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        ll_update = view.findViewById(R.id.ll_update);
        HistoySearchText = view.findViewById(R.id.histoy_search);
        DateSearch = view.findViewById(R.id.histoy_date_search);
        HistoyAll = view.findViewById(R.id.histoy_all);
        HistoyPhone = view.findViewById(R.id.histoy_phone);
        HistoyFingerprint = view.findViewById(R.id.histoy_fingerprint);
        HistoyCard = view.findViewById(R.id.histoy_card);
        HistoyPwd = view.findViewById(R.id.histoy_pwd);
        HistoyALarmrecord = view.findViewById(R.id.histoy_alarmrecord);
        ImgAllHistory = view.findViewById(R.id.img_all_history);
        ImgFingerprintHistory = view.findViewById(R.id.img_fingerprint_history);
        ImgPassWordHistory = view.findViewById(R.id.img_password_history);
        ImgCardHistory = view.findViewById(R.id.img_card_history);
        ImgAlarmHistory = view.findViewById(R.id.img_alarm_history);
        ImgStickHistory = view.findViewById(R.id.img_stick);
        ImgPhoneHistory = view.findViewById(R.id.img_phone);
        UpdateHistory = view.findViewById(R.id.update_history);
        TvAll = view.findViewById(R.id.tv_all);
        TvPwd = view.findViewById(R.id.tv_pwd);
        TvFingerPrint = view.findViewById(R.id.tv_fingerprint);
        TvCard = view.findViewById(R.id.tv_card);
        TvAlarm = view.findViewById(R.id.tv_alarm);//警报
        Tvphone = view.findViewById(R.id.tv_phone);//手机
        BackHistory = view.findViewById(R.id.histoy_iv_back);
        UpdateMonthHistory = view.findViewById(R.id.date_month);//月
        UpdateDayHistory = view.findViewById(R.id.date_day);//日
        tvallHistory = view.findViewById(R.id.date_all);//全部
        ll_load = view.findViewById(R.id.ll_load);
        tv_load = view.findViewById(R.id.tv_load);
        // Reaches the SearchView's internal text field by its support-library id to shrink its
        // text to 14sp and hide its cursor until the first touch.
        tex_search = HistoySearchText.findViewById(R.id.search_src_text);
        tex_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tex_search.setCursorVisible(false);//设置输入框中的光标不可见
        View plateView = (View) HistoySearchText.findViewById(R.id.search_plate);
        if (plateView != null) {
            plateView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Returning false lets the SearchView still handle the touch after the cursor is made
        // visible on ACTION_DOWN.
        tex_search.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tex_search.setCursorVisible(true);
                }
                return false;
            }
        });
        ImgStickHistory.setOnClickListener(this);
        // Assumes arguments were set, as newInstance does; a fragment built without them fails
        // here.
        mIotId = getArguments().getString("iotId");
        historyPresenter = new HistoryPresenter(this, getContext());
        // Attached only after historyPresenter exists, because every text change runs SearchQuery,
        // which calls the presenter.
        HistorySearch();
        // The back arrow appears only for the "type" value "123". It broadcasts the ACTION_CHOOSE
        // intent before finishing the host activity.
        if (getArguments().getString("type", "0").equals("123")) {
            BackHistory.setVisibility(View.VISIBLE);
            BackHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setAction("android.intent.action.ACTION_CHOOSE");
                    mActivity.sendBroadcast(i);
                    mActivity.finish();
                }
            });
        }
        //获取时间
        Date dateNow = new Date(System.currentTimeMillis()); //系统当前时间
        // Builds the initial window: startTime is three calendar months before now and endtime is
        // now, both in epoch milliseconds.
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(new Date());
        rightNow.add(Calendar.MONTH, -3);
        startTime = rightNow.getTime().getTime();
        endtime = dateNow.getTime();
        // Must run before the update button listener can fire, since that listener indexes
        // fragments.
        initFragment();

        // Refreshes the current tab and scrolls it to the bottom. It then hides the update banner
        // and hides the load banner after 3000 ms.
        UpdateHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RecordFragment) fragments.get(currentIndex)).autoRefresh();//刷新数据
                ((RecordFragment) fragments.get(currentIndex)).setStackFromBottom();//焦点置底
                ll_update.setVisibility(View.GONE);
                ll_load.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_load.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });

    }

    /**
     * Clearing focus first keeps the search box from holding the keyboard behind the dialog. The
     * picker opens on the last chosen year, month and day.
     */
    private void showDateDialog() {
        HistoySearchText.clearFocus();
        final DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        datePickerDialogFragment.setSelectedDate(year, month, day);
        datePickerDialogFragment.setOnChoseListener(new DatePickerDialogFragment.OnDialogBut() {
            @Override
            public void onShowAllDate() {
                // Clearing electTime removes the day filter, so the re-run query covers all dates;
                // the label switches back to "全部".
                electTime = null;//时间字段置空
                UpdateMonthHistory.setVisibility(View.GONE);
                UpdateDayHistory.setVisibility(View.GONE);
                tvallHistory.setVisibility(View.VISIBLE);
                tvallHistory.setText("全部");
                SearchQuery(index, count);
            }

            @Override
            public void DateSelecte(int year, int month, int day) {
                // Selecting a day highlights the confirm button in green and resets the all button
                // to black; initDatePicker below does the reverse.
                datePickerDialogFragment.getBtnAll().setTextColor(Color.parseColor("#000000"));
                datePickerDialogFragment.getBtnDecide().setTextColor(Color.parseColor("#00d085"));
            }

            @Override
            public void initDatePicker() {
                datePickerDialogFragment.getBtnAll().setTextColor(Color.parseColor("#00d085"));
                datePickerDialogFragment.getBtnDecide().setTextColor(Color.parseColor("#000000"));
            }

            @Override
            public void onDateChoose(int year, int month, int day) {
                // Stores the day so the picker reopens on it, replaces the "全部" label with month
                // and day, then re-queries with the new filter.
                HistoryFragment.this.year = year;
                HistoryFragment.this.month = month;
                HistoryFragment.this.day = day;
                tvallHistory.setVisibility(View.INVISIBLE);
                UpdateDayHistory.setVisibility(View.VISIBLE);
                UpdateMonthHistory.setVisibility(View.VISIBLE);
                UpdateMonthHistory.setText(Integer.valueOf(month) + "月");
                UpdateDayHistory.setText("" + Integer.valueOf(day));
                // Built without zero padding: month 3 and day 7 give text ending in "-3-7", not
                // "-03-07"; any matching on this string has to expect that form.
                electTime = year + "-" + month + "-" + day;
                SearchQuery(index, count);
            }
        }, true);
        datePickerDialogFragment.show(getFragmentManager(), "DatePickerDialogFragment");
    }

    @Override
    protected void businessLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        HistoySearchText.setOnClickListener(this);
        DateSearch.setOnClickListener(this);
        HistoyFingerprint.setOnClickListener(this);
        HistoyCard.setOnClickListener(this);
        HistoyPwd.setOnClickListener(this);
        HistoyALarmrecord.setOnClickListener(this);
        HistoyAll.setOnClickListener(this);
        HistoyPhone.setOnClickListener(this);
        tv_load.setOnClickListener(this);
        ll_load.setOnClickListener(this);
    }

    @Override
    protected void updateBase() {
        // Constructs MyAsyncTask with the device id, the current window and the presenter, with a
        // final argument of 1; the instance is not kept.
        new MyAsyncTask(getContext(), mIotId, startTime, endtime, historyPresenter, 1);
    }

    //实现历史记录的搜索功能
    private void HistorySearch() {
        HistoySearchText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke, including clearing the box, re-runs the query for the current
                // tab with the new text. Submit returns false, so the SearchView keeps its default
                // handling.
                SearchQuery(index, count);
                return false;
            }
        });
    }

    //实现数据库的查询功能
    public void SearchQuery(int index, int count) {
        // Picks the presenter query by RECORDTYPE and passes the live search text plus electTime.
        // A RECORDTYPE outside "0" to "5" matches no case and sends no query.
        Log.i("RECORDTYPE", RECORDTYPE + "");//当前记录的类型
        switch (RECORDTYPE) {
            case "0":
                historyPresenter.queryAll(new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
            case "1":
                historyPresenter.queryFingerprint(new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
            case "2":
                historyPresenter.queryPassWord(new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
            case "3":
                historyPresenter.queryCard(new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
            case "4":
                historyPresenter.queryAlarmrecord(new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
            case "5":
                historyPresenter.queryPhone(new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the static reference if it still points here, so a newer instance registered
        // by its own initFragment is kept.
        if (historyFragment == this) {
            historyFragment = null;
        }
    }

    //显示图片
    public void showStick() {
        // showStick and hideStick guard against a null view, since they can be reached through the
        // static field before init has bound the views.
        if (ImgStickHistory != null)
            ImgStickHistory.setVisibility(View.VISIBLE);
    }

    //隐藏图片
    public void hideStick() {
        if (ImgStickHistory != null)
            ImgStickHistory.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The six tab cases follow one pattern. Each sets RECORDTYPE, switches to the tab at the
        // same position, hides the keyboard, then paints its own label "#ffffff" and the other
        // labels the half-alpha white "#7fffffff".
        switch (v.getId()) {

            case R.id.histoy_date_search:
                HideInputMethod();
                showDateDialog();
                break;


            //点击 全部
            case R.id.histoy_all:
                // Unlike the other tabs, this one hides the keyboard before switching fragments;
                // neither order affects the other step.
                RECORDTYPE = "0";//无其他条件
                HideInputMethod();
                switchFragment(0);

                TvAll.setTextColor(Color.parseColor("#ffffff"));
                TvCard.setTextColor(Color.parseColor("#7fffffff"));
                TvPwd.setTextColor(Color.parseColor("#7fffffff"));
                TvAlarm.setTextColor(Color.parseColor("#7fffffff"));
                Tvphone.setTextColor(Color.parseColor("#7fffffff"));
                TvFingerPrint.setTextColor(Color.parseColor("#7fffffff"));

                // Each tab case sets all six icons, so the bar's look depends only on the last tab
                // clicked and not on the one before it.
                ImgFingerprintHistory.setImageResource(R.mipmap.activity_history_fingerprint);
                ImgAllHistory.setImageResource(R.mipmap.activity_history_all);
                ImgAlarmHistory.setImageResource(R.mipmap.activity_history_alarmrecord);
                ImgCardHistory.setImageResource(R.mipmap.activity_history_card_attach);
                ImgPassWordHistory.setImageResource(R.mipmap.activity_history_password);
                ImgPhoneHistory.setImageResource(R.mipmap.history_icon_phone);
                break;

            //点击 指纹
            case R.id.histoy_fingerprint:
                RECORDTYPE = "1";//只查指纹
                HideInputMethod();
                switchFragment(1);
                TvFingerPrint.setTextColor(Color.parseColor("#ffffff"));
                TvAll.setTextColor(Color.parseColor("#7fffffff"));
                TvCard.setTextColor(Color.parseColor("#7fffffff"));//卡片
                TvPwd.setTextColor(Color.parseColor("#7fffffff"));//密码
                TvAlarm.setTextColor(Color.parseColor("#7fffffff"));//警报
                Tvphone.setTextColor(Color.parseColor("#7fffffff"));//手机

                ImgFingerprintHistory.setImageResource(R.mipmap.activity_history_fingerprint_attach);
                ImgAllHistory.setImageResource(R.mipmap.activity_history_all_attach);
                ImgAlarmHistory.setImageResource(R.mipmap.activity_history_alarmrecord);
                ImgCardHistory.setImageResource(R.mipmap.activity_history_card_attach);
                ImgPassWordHistory.setImageResource(R.mipmap.activity_history_password);
                ImgPhoneHistory.setImageResource(R.mipmap.history_icon_phone);
                break;

            //点击 密码
            case R.id.histoy_pwd:
                RECORDTYPE = "2";//只查密码
                switchFragment(2);
                HideInputMethod();
                TvPwd.setTextColor(Color.parseColor("#ffffff"));
                TvCard.setTextColor(Color.parseColor("#7fffffff"));
                TvFingerPrint.setTextColor(Color.parseColor("#7fffffff"));
                TvAll.setTextColor(Color.parseColor("#7fffffff"));
                TvAlarm.setTextColor(Color.parseColor("#7fffffff"));
                Tvphone.setTextColor(Color.parseColor("#7fffffff"));

                ImgFingerprintHistory.setImageResource(R.mipmap.activity_history_fingerprint);
                ImgAllHistory.setImageResource(R.mipmap.activity_history_all_attach);
                ImgAlarmHistory.setImageResource(R.mipmap.activity_history_alarmrecord);
                ImgCardHistory.setImageResource(R.mipmap.activity_history_card_attach);
                ImgPassWordHistory.setImageResource(R.mipmap.activity_history_password_attach);
                ImgPhoneHistory.setImageResource(R.mipmap.history_icon_phone);
                break;

            //点击 卡片
            case R.id.histoy_card:
                RECORDTYPE = "3";//只查卡片
                switchFragment(3);
                HideInputMethod();
                TvCard.setTextColor(Color.parseColor("#ffffff"));
                TvFingerPrint.setTextColor(Color.parseColor("#7fffffff"));
                TvAll.setTextColor(Color.parseColor("#7fffffff"));
                TvPwd.setTextColor(Color.parseColor("#7fffffff"));
                TvAlarm.setTextColor(Color.parseColor("#7fffffff"));
                Tvphone.setTextColor(Color.parseColor("#7fffffff"));

                ImgFingerprintHistory.setImageResource(R.mipmap.activity_history_fingerprint);
                ImgAllHistory.setImageResource(R.mipmap.activity_history_all_attach);
                ImgAlarmHistory.setImageResource(R.mipmap.activity_history_alarmrecord);
                // For the card icon the selected tab uses activity_history_card, while every other
                // case sets activity_history_card_attach.
                ImgCardHistory.setImageResource(R.mipmap.activity_history_card);
                ImgPassWordHistory.setImageResource(R.mipmap.activity_history_password);
                ImgPhoneHistory.setImageResource(R.mipmap.history_icon_phone);
                break;

            //点击 报警记录
            case R.id.histoy_alarmrecord:
                RECORDTYPE = "4";//只查报警记录
                switchFragment(4);
                HideInputMethod();
                TvAlarm.setTextColor(Color.parseColor("#ffffff"));
                TvPwd.setTextColor(Color.parseColor("#7fffffff"));
                TvCard.setTextColor(Color.parseColor("#7fffffff"));
                TvFingerPrint.setTextColor(Color.parseColor("#7fffffff"));
                TvAll.setTextColor(Color.parseColor("#7fffffff"));
                Tvphone.setTextColor(Color.parseColor("#7fffffff"));

                ImgFingerprintHistory.setImageResource(R.mipmap.activity_history_fingerprint);
                ImgAllHistory.setImageResource(R.mipmap.activity_history_all_attach);
                ImgAlarmHistory.setImageResource(R.mipmap.activity_history_alarmrecord_attach);
                ImgCardHistory.setImageResource(R.mipmap.activity_history_card_attach);
                ImgPassWordHistory.setImageResource(R.mipmap.activity_history_password);
                ImgPhoneHistory.setImageResource(R.mipmap.history_icon_phone);
                break;

            //点击 手机
            case R.id.histoy_phone:
                RECORDTYPE = "5";//手机
                switchFragment(5);
                HideInputMethod();
                Tvphone.setTextColor(Color.parseColor("#ffffff"));
                TvPwd.setTextColor(Color.parseColor("#7fffffff"));
                TvCard.setTextColor(Color.parseColor("#7fffffff"));
                TvFingerPrint.setTextColor(Color.parseColor("#7fffffff"));
                TvAll.setTextColor(Color.parseColor("#7fffffff"));
                TvAlarm.setTextColor(Color.parseColor("#7fffffff"));

                ImgPhoneHistory.setImageResource(R.mipmap.history_phone);
                ImgFingerprintHistory.setImageResource(R.mipmap.activity_history_fingerprint);
                ImgAllHistory.setImageResource(R.mipmap.activity_history_all_attach);
                ImgAlarmHistory.setImageResource(R.mipmap.activity_history_alarmrecord);
                ImgCardHistory.setImageResource(R.mipmap.activity_history_card_attach);
                ImgPassWordHistory.setImageResource(R.mipmap.activity_history_password);

                break;

            // Scrolls the current tab to the bottom without refreshing it; the update button does
            // both.
            case R.id.img_stick:
                ((RecordFragment) fragments.get(currentIndex)).setStackFromBottom();//焦点置底
                break;

            default:
                break;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    /**
     * Registers this instance in the static field, removes any tabs already in the child manager
     * and builds six tabs sharing one empty Bundle, each set to its tab's record type. commit() is
     * asynchronous, so tab 0 is attached later, on the main thread.
     */
    private void initFragment() {
        historyFragment = this;
        transaction = getChildFragmentManager().beginTransaction();
        for (Fragment old : getChildFragmentManager().getFragments()) {
            transaction.remove(old);
        }
        fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        RecordFragment recordFragment1 = new RecordFragment();
        recordFragment1.setArguments(bundle);
        fragments.add(recordFragment1);
        RecordFragment recordFragment2 = new RecordFragment();
        recordFragment2.setType(1);
        recordFragment2.setArguments(bundle);
        fragments.add(recordFragment2);
        RecordFragment recordFragment3 = new RecordFragment();
        recordFragment3.setType(2);
        recordFragment3.setArguments(bundle);
        fragments.add(recordFragment3);
        RecordFragment recordFragment4 = new RecordFragment();
        recordFragment4.setType(3);
        recordFragment4.setArguments(bundle);
        fragments.add(recordFragment4);
        RecordFragment recordFragment5 = new RecordFragment();
        recordFragment5.setType(4);
        recordFragment5.setArguments(bundle);
        fragments.add(recordFragment5);
        RecordFragment recordFragment6 = new RecordFragment();
        recordFragment6.setType(5);
        recordFragment6.setArguments(bundle);
        fragments.add(recordFragment6);

        // currentIndex is an instance field, so if init runs again on a recreated view, the first
        // tab added is whichever tab was current before, not always tab 0.
        transaction.add(R.id.fl_content1, fragments.get(currentIndex)).commit();
    }

    private void switchFragment(int index) {
        // Re-clicking the shown tab does nothing. Otherwise the current tab is hidden and the
        // target is added on first use, so each tab is added at most once through this path.
        // currentIndex changes at once even though the commit runs later.
        if (index != currentIndex) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (!fragments.get(index).isAdded()) {
                transaction
                        .hide(fragments.get(currentIndex))
                        .add(R.id.fl_content1, fragments.get(index))
                        .show(fragments.get(index)).commit();
            } else {
                transaction
                        .hide(fragments.get(currentIndex))
                        .show(fragments.get(index)).commit();
            }
            currentIndex = index;
        }
    }

    @Override
    public void callBackParameters(LinkedList<String> times, LinkedList<LinkedList<HistoryInfo.DataBean>> lists) {
        // Wraps the presenter's grouped times and record lists, stamps the day filter and hands
        // the result to the tab current at callback time; switching tabs before the result arrives
        // sends it to the new tab.
        QueryParameter queryParameter = new QueryParameter(times, lists);
        queryParameter.setTime(electTime);
        ((HistoryImple) fragments.get(currentIndex)).ShowItems(queryParameter);//获取到数据并展现
    }

    @Override
    public void callBackAutoRefresh(LinkedList<HistoryInfo.DataBean> lists) {
        Log.i("下发数据", "下发的数据：" + lists);
        // With new records and the current tab at its top, the banner shows the count and hides
        // after 3000 ms. If the tab is not at its top, the banner stays up. Both paths re-run the
        // query; an empty list changes nothing.
        boolean top = ((RecordFragment) fragments.get(currentIndex)).getTop();
        if (lists.size() > 0) {
            if (top) {
                ll_load.setVisibility(View.VISIBLE);
                tv_load.setText("更新" + lists.size() + "条新的数据");
                SearchQuery(index, count);
                ll_load.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_load.setVisibility(View.GONE);
                    }
                }, 3000);
            } else {
                SearchQuery(index, count);
                ll_load.setVisibility(View.VISIBLE);
                tv_load.setText("更新" + lists.size() + "条新的数据");
            }
        }
    }

    @Override
    public void CallBackCommand(String command, String json) {
        // The JSON is parsed before the command is checked, so every command's payload is parsed
        // even though only "/thing/events" is acted on.
        EventsHistory von = JSON.parseObject(json, EventsHistory.class);
        switch (command) {
            case "/thing/events":
                Laterstevents = von;
                final RecordFragment recordFragment = (RecordFragment) fragments.get(currentIndex);
                if (recordFragment.getTop()) {
                    // The tab is captured now, so after 3000 ms the refresh goes to that tab even
                    // if the user has since switched. The Handler posts to the looper of the
                    // thread that called this method.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recordFragment.autoRefresh();
                        }
                    }, 3000);
                } else {
                    ll_update.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void HideInputMethod() {
        try {
            HistoySearchText.clearFocus();
            // Any exception is caught and ignored, for example when the activity has no focused
            // view and getCurrentFocus returns null.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.toString();
        }
    }

    public void requestLatestData() {
        //隐藏 页面提示区域
        if (ll_update.getVisibility() == View.VISIBLE)
            ll_update.setVisibility(View.GONE);
        //执行 页面更新动作
        if (Laterstevents != null) {
            Date dateNow = new Date(System.currentTimeMillis()); //系统当前时间
            endtime = dateNow.getTime();
            // maxTime must match "yyyy-MM-dd HH:mm:ss". If parsing throws, startTime keeps its
            // previous value, which is the three-month start from init or the last parsed maximum.
            String maxTime = historyPresenter.getMaxTime();
            SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.i("下发数据", "数据库最大的时间：" + maxTime);
            try {
                Date myDate = simDateFormat.parse(maxTime);
                startTime = myDate.getTime();
                Log.i("下发数据", "endtime:" + endtime + " , startTime:" + startTime);
            } catch (Exception e) {
                e.toString();
            }

            // Passes the last event instead of the device id, with a final argument of 0; like
            // updateBase, the task instance is not kept.
            new MyAsyncTask(getContext(), Laterstevents, startTime, endtime, historyPresenter, 0);
        }
    }
}
