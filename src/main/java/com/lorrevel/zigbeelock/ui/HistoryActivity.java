/*
 * Shows a lock's event history in six RecordFragment tabs (all, fingerprint, password, card,
 * alarm, phone authorization), one visible at a time, tracked by currentIndex and RECORDTYPE. The
 * search box, date dialog and filter popup update the status labels and then call one query method
 * on the visible fragment with the paging values, search text and electTime. On resume it
 * refreshes the IoT credential, clears the unread marker and fills the local database through
 * MyAsyncTask when nothing is stored for iotId. Broadcast lock events for the same iotId trigger
 * autoRefresh, whose rows reach callBackAutoRefresh1 through handler.
 */
package com.lorrevel.zigbeelock.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManage;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.EventsHistory;
import com.lorrevel.zigbeelock.bean.HistoryInfo;
import com.lorrevel.zigbeelock.dialogs.DatePickerDialog;
import com.lorrevel.zigbeelock.ui.fragment.QueryParameter;
import com.lorrevel.zigbeelock.ui.fragment.RecordFragment;
import com.lorrevel.zigbeelock.ui.sqlite.DBHelper;
import com.lorrevel.zigbeelock.ui.sqlite.LoadPagesImpl;
import com.lorrevel.zigbeelock.ui.sqlite.MyAsyncTask;
import com.lorrevel.zigbeelock.ui.sqlite.SqliteUtil;
import com.lorrevel.zigbeelock.utils.SPUtils;
import com.lorrevel.zigbeelock.utils.SharepUtils;
import com.lorrevel.zigbeelock.views.TopPopupWindows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 历史记录页面
 */
@Deprecated
public class HistoryActivity extends BaseActivity implements View.OnClickListener, LoadPagesImpl {
    private static final String TAG = "HistoryActivityListdd";
    /**
     * QueryTv echoes the current search text in quotes, and TvRecordState names the selected
     * record type; every search, date and menu path rewrites both.
     */
    private TextView QueryTv, TvRecordState, HistoyScreenText;
    private Button UpdateHistory;
    private View.OnClickListener myMenusOnClick;
    /**
     * Rebuilt each time the filter button is tapped; myMenusOnClick dismisses it before acting on
     * the chosen item.
     */
    private TopPopupWindows topPopupWindows;
    public SearchView HistoySearchText;
    private ImageView ImgStickHistory;
    private LinearLayout pop_parent;
    private TextView tvDateEmpty;
    /**
     * Kept in one list so that the index into fragments equals the numeric RECORDTYPE value, "0"
     * to "5".
     */
    LinearLayout mlltv;
    //自动刷新使用
    ArrayList<Fragment> fragments;
    FragmentTransaction transaction;
    //当前显示的Fragment下标
    int currentIndex = 0;
    //写入shareperference文件名
    public String fileName = "mark";
    private String iotId;
    SqliteUtil sqliteUtil;
    DBHelper dbHelper;
    //筛选时间。yyyy-MM-dd
    public String electTime;
    LinearLayout ll_load;
    TextView tv_load;
    LinearLayout ll_update;
    private TextView tex_search;
    /**
     * Start and end of the range that loadData hands to MyAsyncTask, in epoch milliseconds.
     */
    private long startTime;
    private long endtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("onCreateView", "onCreate");
        // initSubView and setListener are overridden below, so they must find the views of this
        // layout.
        setContentView(R.layout.activity_history_info);

        setTitle(getString(R.string.title_history_record));
        text_title.setTextColor(Color.BLACK);

        imgvBtn2.setImageResource(R.mipmap.historical_icon_riqi);
        imgvBtn2.setVisibility(View.VISIBLE);

        //从shareperfence中获取iotId
        iotId = SharepUtils.getInstance().loadIotId();
        //数据库操作类
        sqliteUtil = new SqliteUtil(null, HistoryActivity.this);
        dbHelper = new DBHelper(HistoryActivity.this);

        //手机设置广播监听器 用于刷新
        IntentFilter filter = new IntentFilter();
        filter.addAction("OTPNotification");
        filter.addAction("HijackingAlarm");
        filter.addAction("KeyDeletedNotification");
        filter.addAction("KeyAddedNotification");
        filter.addAction("DoorOpenNotification");
        filter.addAction("TamperAlarm");
        filter.addAction("TryOpenDoorAlarm");
        filter.addAction("LowElectricityAlarm");
        // From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app. onDestroy unregisters the same receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // When the launching intent carries type "1", both the back arrow and the back key go to
        // NewDevListActivity, not only to the previous screen.
        type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            ivBaseBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HistoryActivity.this, NewDevListActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

        // The date button closes the keyboard before opening the picker, so the search box does
        // not stay focused under the dialog.
        imgvBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideInputMethod();
                showDateDialog();
            }
        });
    }

    private String type;

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the device list is then opened on top for the type
        // "1" entry path.
        super.onBackPressed();
        if ("1".equals(type)) {
            Intent intent = new Intent(HistoryActivity.this, NewDevListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        HistoySearchText = findViewById(R.id.history_search);
        TvRecordState = findViewById(R.id.tv_screen_type);
        QueryTv = findViewById(R.id.tv_query);
        tvDateEmpty = findViewById(R.id.tv_date_empty);
        ImgStickHistory = findViewById(R.id.img_stick);
        pop_parent = findViewById(R.id.ll_parent);
        ll_load = findViewById(R.id.ll_load);
        tv_load = findViewById(R.id.tv_load);
        ll_update = findViewById(R.id.ll_update);
        // Both the filter label and the scroll-to-top icon are handled by the shared onClick
        // switch below.
        findViewById(R.id.tv_screen).setOnClickListener(this);
        ImgStickHistory.setOnClickListener(this);
        // The fragments must exist before HistorySearch, because its listener indexes fragments as
        // soon as text changes.
        initFragment();
        HistorySearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("tag", "onDestroy");
        // Pairs with the registration in onCreate. Leaving the receiver registered would keep this
        // destroyed activity reachable from broadcasts.
        unregisterReceiver(receiver);

    }

    /**
     * Tells initDatePicker which dialog button to highlight. It starts true because no date filter
     * is active.
     */
    boolean isClickAll = true;
    /**
     * Last date picked, passed back to the dialog as its preselection; all three are 0 until a
     * date is chosen.
     */
    int day;
    int month;
    int year;

    private void showDateDialog() {
        HistoySearchText.clearFocus();
        final DatePickerDialog dp = new DatePickerDialog(this);
        dp.setSelectedDate(year, month, day);
        dp.setOnChoseListener(new DatePickerDialog.OnDialogBut() {
            @Override
            public void onShowAllDate() {
                // Clears the date filter in this class and in the superclass, hides the date label
                // and reloads the visible tab through initData instead of SearchQuery.
                isClickAll = true;
                electTime = null;
                HistoryActivity.super.electTime = null;
                tvDateEmpty.setVisibility(View.GONE);
                ((RecordFragment) fragments.get(currentIndex)).initData();
                if (RECORDTYPE.equals("0")) {
                    TvRecordState.setText("全部记录");
                }
            }

            @Override
            public void initDatePicker() {
                // The active choice is shown in red and the other in black: "show all" while no
                // date is chosen, the confirm button after one is.
                if (isClickAll) {
                    //设置字体颜色
                    dp.getBtnAll().setTextColor(Color.parseColor("#d82143"));
                    dp.getBtnDecide().setTextColor(Color.parseColor("#000000"));
                } else {
                    dp.getBtnAll().setTextColor(Color.parseColor("#000000"));
                    dp.getBtnDecide().setTextColor(Color.parseColor("#d82143"));
                }
            }

            @Override
            public void DateSelecte(int year, int month, int day) {

            }

            @Override
            public void onDateChoose(int year, int month, int day) {
                isClickAll = false;
                HistoryActivity.this.year = year;
                HistoryActivity.this.month = month;
                HistoryActivity.this.day = day;
                // The date is stored as zero-padded text, for example month 5 and day 7 give
                // "-05-07" after the year, and then the current tab is searched with index 0 and
                // count 1000.
                electTime = getFormatTime(year, month, day);
                HistoryActivity.super.electTime = electTime;
                SearchQuery(index, count);
                // On the all tab, an active filter shows the "all types" label, and the unfiltered
                // "all records" label is kept for when neither date nor text is set.
                if (RECORDTYPE.equals("0")) {
                    TvRecordState.setText("全部类型");
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvDateEmpty.setVisibility(View.VISIBLE);
                        tvDateEmpty.setText(electTime);
                        Log.e(TAG, "electTime: " + electTime);
                    }
                });
            }
        }, true);
        dp.show();
    }

    //将时间转成标准格式. yyyy-MM-dd
    private String getFormatTime(int year, int month, int day) {
        String time;
        if (month < 10) {
            if (day < 10) {
                time = year + "-0" + month + "-0" + day;
            } else {
                time = year + "-0" + month + "-" + day;
            }
        } else {
            if (day < 10) {
                time = year + "-" + month + "-0" + day;
            } else {
                time = year + "-" + month + "-" + day;
            }
        }
        return time;
    }

    @Override
    public void setListener() {
        super.setListener();
        // Registers the shared onClick for these views, but only the img_stick and tv_screen ids
        // have cases there, so taps on these three fall through.
        HistoySearchText.setOnClickListener(this);
        tv_load.setOnClickListener(this);
        ll_load.setOnClickListener(this);
    }


    /**
     * 搜索框的
     */
    private void HistorySearch() {
        // Every keystroke runs a new query, since filtering happens in onQueryTextChange and not
        // on submit.
        HistoySearchText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                QueryTv.setVisibility(View.VISIBLE);
                // SearchText is a member that is not declared here, so it comes from the
                // superclass.
                SearchText = newText;
                switch (RECORDTYPE) {
                    case "0":
                        // Empty text shows the type label unquoted; otherwise the text is shown in
                        // quotes. Only the all tab also switches between "all records" and "all
                        // types".
                        if (newText.equals("")) {
                            TvRecordState.setText("全部记录  ");
                            QueryTv.setText(newText);
                        } else {
                            TvRecordState.setText("全部类型");
                            QueryTv.setText(" \"" + newText + "\"");
                        }
                        //查询全部记录
                        ((RecordFragment) fragments.get(currentIndex)).queryAll(
                                new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                        break;
                    case "1":
                        if (newText.equals("")) {
                            TvRecordState.setText("指纹记录");
                            QueryTv.setText(newText);
                        } else {
                            TvRecordState.setText("指纹记录");
                            QueryTv.setText(" \"" + newText + "\"");
                        }
                        ((RecordFragment) fragments.get(currentIndex)).queryFingerprint(
                                new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                        break;
                    case "2":
                        if (newText.equals("")) {
                            TvRecordState.setText("密码记录");
                            QueryTv.setText(newText);
                        } else {
                            QueryTv.setText(" \"" + newText + "\"");
                            TvRecordState.setText("密码记录");
                        }
                        ((RecordFragment) fragments.get(currentIndex)).queryPassWord(
                                new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                        break;
                    case "3":
                        if (newText.equals("")) {
                            QueryTv.setText(newText);
                            TvRecordState.setText("感应卡记录");
                        } else {
                            QueryTv.setText(" \"" + newText + "\"");
                            TvRecordState.setText("感应卡记录");
                        }
                        ((RecordFragment) fragments.get(currentIndex)).queryCard(
                                new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                        break;
                    case "4":
                        if (newText.equals("")) {
                            QueryTv.setText(newText);
                            TvRecordState.setText("报警记录");
                        } else {
                            QueryTv.setText(" \"" + newText + "\"");
                            TvRecordState.setText("报警记录");
                        }
                        ((RecordFragment) fragments.get(currentIndex)).queryAlarmrecord(
                                new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                        break;
                    case "5":
                        if (newText.equals("")) {
                            QueryTv.setText(newText);
                            TvRecordState.setText("手机授权");
                        } else {
                            QueryTv.setText(" \"" + newText + "\"");
                            TvRecordState.setText("手机授权");
                        }
                        ((RecordFragment) fragments.get(currentIndex)).queryPhone(
                                new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                        break;
                }

                // Returning false lets SearchView keep its default handling of text changes.
                return false;
            }
        });

    }

    /**
     * 按当前筛选类型查询记录。
     *
     * @param index
     * @param count
     */
    public void SearchQuery(int index, int count) {
        //以下判断条件里的数字代表的意思是：指定显示哪一个fragment
        //具体请看 switchFragment()方法。
        switch (RECORDTYPE) {
            case "0":
                //查询全部记录
                ((RecordFragment) fragments.get(currentIndex)).queryAll(
                        new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
            case "1":
                ((RecordFragment) fragments.get(currentIndex)).queryFingerprint(
                        new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
            case "2":
                ((RecordFragment) fragments.get(currentIndex)).queryPassWord(
                        new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
            case "3":
                ((RecordFragment) fragments.get(currentIndex)).queryCard(
                        new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
            case "4":
                ((RecordFragment) fragments.get(currentIndex)).queryAlarmrecord(
                        new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
            case "5":
                ((RecordFragment) fragments.get(currentIndex)).queryPhone(
                        new QueryParameter(index, count, HistoySearchText.getQuery().toString(), electTime));
                break;
        }
    }

    /**
     * The selected record type, kept equal to currentIndex by the menu listener; "0" is the all
     * tab.
     */
    private String RECORDTYPE = "0";
    /**
     * Paging values used by every search in this class: start at row 0 and fetch up to 1000 rows.
     */
    int index = 0;
    int count = 1000;

    @Override
    public void onResume() {
        super.onResume();
        //已登录时刷新凭证
        if (LoginBusiness.isLogin()) {
            doLogin();
            Log.e(TAG, "intent1123123");
        }
        bgUpdata();
    }

    /**
     * 存在未读标记时自动刷新
     */
    private void bgUpdata() {
        // A non-"0" value under the device id means new events arrived while this screen was away,
        // so the tab refreshes and both the launcher badge and the stored counts are reset.
        Object obj = SPUtils.get(this, fileName, iotId, "0");
        if (!"0".equals(obj.toString())) {
            ((RecordFragment) fragments.get(currentIndex)).autoRefresh();
            //清空应用标记
            ShortcutBadger.removeCount(this);
            SPUtils.put(this, fileName, iotId, "0");
            SPUtils.put(this, fileName, "bageCount", "0");
        }

        //本地数据库没有数据时，加载数据并将数据保存到本地数据库中
        if (!sqliteUtil.getIsexist(iotId)) {
            loadData();
        }
    }

    /**
     * 刷新IoT凭证，失败时关闭页面。
     */
    private void doLogin() {

        // The refresh is asynchronous: success does nothing, and failure with an error object
        // closes the screen and shows a "not logged in" toast.
        IoTCredentialManage credentialManage = IoTCredentialManageImpl. getInstance(LorrevelApplication.getInstance());
        if(credentialManage != null ){
            credentialManage.asyncRefreshIoTCredential(new IoTCredentialListener() {
                @Override
                public void onRefreshIoTCredentialSuccess(IoTCredentialData ioTCredentialData) {
                }

                @Override
                public void onRefreshIoTCredentialFailed(IoTCredentialManageError ioTCredentialManageError) {
                    Log.i(TAG, "refresh IoTCredentailData failed ");
                    if(ioTCredentialManageError != null ){
                        Log.i(TAG, "error code is:" + ioTCredentialManageError.errorCode);
                        finish();
                        Toast.makeText(HistoryActivity.this, "该账号未登录", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    @Override
    public void showStick() {
        // Called through LoadPagesImpl; the null check covers calls that arrive before initSubView
        // has found the icon.
        if (ImgStickHistory != null)
            ImgStickHistory.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideStick() {
        if (ImgStickHistory != null)
            ImgStickHistory.setVisibility(View.GONE);

    }

    /**
     * 置顶图标恢复到顶端，筛选按钮弹出菜单
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_stick:

                ((RecordFragment) fragments.get(currentIndex)).setStackFromBottom();
                break;
            case R.id.tv_screen:
                topPopupWindows = new TopPopupWindows(this, myMenusOnClick);
                //显示窗口
                WindowManager manager = getWindowManager();
                DisplayMetrics outMetrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(outMetrics);
                // Vertical popup offset: a sixth of the screen height plus 10 pixels, for example
                // 1920 gives 330.
                int height = outMetrics.heightPixels / 6 + 10;
                int width = outMetrics.widthPixels;
                topPopupWindows.showAtLocation(pop_parent, Gravity.RIGHT | Gravity.TOP, 15, height);
                topPopupWindows.showAsDropDown(v, 0, 0);
                break;
        }
    }

    /**
     * 初始二级Fragment全部纪录
     */
    private void initFragment() {
        // 1.获取Fragment管理者对象
        transaction = getSupportFragmentManager().beginTransaction();
        // 2.创建Fragment对象
        fragments = new ArrayList<>();

        RecordFragment fg1 = new RecordFragment();
        // A single Bundle object is set as the arguments of all six fragments; each fragment's
        // record type comes from setType instead.
        Bundle bundle = new Bundle();
        fg1.setType(0);
        fg1.setArguments(bundle);
        fragments.add(fg1);

        RecordFragment fg2 = new RecordFragment();
        fg2.setArguments(bundle);
        fg2.setType(1);
        fragments.add(fg2);

        RecordFragment fg3 = new RecordFragment();
        fg3.setArguments(bundle);
        fg3.setType(2);
        fragments.add(fg3);

        RecordFragment fg4 = new RecordFragment();
        fg4.setArguments(bundle);
        fg4.setType(3);
        fragments.add(fg4);

        RecordFragment fg5 = new RecordFragment();
        fg5.setArguments(bundle);
        fg5.setType(4);
        fragments.add(fg5);

        RecordFragment fg6 = new RecordFragment();
        fg6.setArguments(bundle);
        fg6.setType(5);
        fragments.add(fg6);

        // 3.添加Fragment
        transaction.add(R.id.fl_content1, fragments.get(currentIndex)).commit();
    }

    /**
     * 切换显示指定下标的Fragment
     */
    private void switchFragment(int index) {
        int oldIndex = currentIndex;
        // 1.获取Fragment管理者对象
        FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
        if (fragments.get(index).isAdded()) {
            transaction1.hide(fragments.get(currentIndex)).show(fragments.get(index)).commit();
        } else {
            transaction1.hide(fragments.get(currentIndex)).add(R.id.fl_content1, fragments.get(index)).show(fragments.get(index)).commit();
        }
        // Updated only after the transaction is built, because hide needs the old index.
        currentIndex = index;
        Log.i(TAG, "switchFragment: " + ((RecordFragment) fragments.get(currentIndex)).isExist);
        if(((RecordFragment) fragments.get(currentIndex)).isExist){
            ((RecordFragment) fragments.get(currentIndex)).initData();
        }
    }


    /**
     * 菜单
     */
    {
        // An instance initializer, so the listener exists before the activity's lifecycle methods
        // can hand it to a new popup.
        myMenusOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                topPopupWindows.dismiss();
                ((RecordFragment) fragments.get(currentIndex)).setStackFromBottom();
                switch (v.getId()) {
                    //全部记录
                    case R.id.histoy_all:
                        //全部记录中text显示需要判断。
                        if (HistoySearchText.getQuery().toString().equals("") && electTime == null) {
                            TvRecordState.setText("全部记录");
                        } else {
                            TvRecordState.setText("全部类型");
                        }
                        // Each case sets RECORDTYPE to the same number it passes to
                        // switchFragment, keeping SearchQuery aimed at the visible tab.
                        RECORDTYPE = "0";
                        HideInputMethod();
                        switchFragment(0);
                        break;
                    case R.id.histoy_fingerprint:
                        TvRecordState.setText("指纹记录");
                        RECORDTYPE = "1";
                        HideInputMethod();
                        switchFragment(1);
                        break;
                    case R.id.histoy_card:
                        TvRecordState.setText("感应卡记录");
                        RECORDTYPE = "3";
                        switchFragment(3);
                        HideInputMethod();
                        break;
                    case R.id.histoy_pwd:
                        RECORDTYPE = "2";
                        switchFragment(2);
                        TvRecordState.setText("密码记录");
                        HideInputMethod();
                        break;
                    case R.id.histoy_alarmrecord:

                        TvRecordState.setText("报警记录");
                        RECORDTYPE = "4";
                        switchFragment(4);
                        HideInputMethod();
                        break;
                    case R.id.histoy_phone:
                        RECORDTYPE = "5";
                        TvRecordState.setText("手机授权");
                        switchFragment(5);
                        HideInputMethod();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 隐藏输入法键盘
     */
    @Override
    public void HideInputMethod() {
        // getCurrentFocus may return null when no view has focus. The resulting exception, like
        // any other here, is caught and ignored.
        try {
            // 隐藏软键盘
            HistoySearchText.clearFocus();
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * 加载全部数据
     */
    private void loadData() {
        // The download starts at the newest stored event time. If that text is missing or cannot
        // be parsed, startTime becomes 0 and is replaced by the time six months before now.
        String MaxTime = new SqliteUtil(null, this).selectMaxTime(SharepUtils.getInstance().loadIotId());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            startTime = format.parse(MaxTime).getTime();
        } catch (Exception e) {
            startTime = 0;
            e.toString();
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date());
        c1.add(Calendar.MONTH, -6);
        Date m6 = c1.getTime();
        if (startTime == 0) {
            startTime = m6.getTime();
        }
        endtime = new Date(System.currentTimeMillis()).getTime();
        //加载数据进数据库
        new MyAsyncTask(getApplicationContext(), iotId, startTime, endtime, this, 1);
    }

    EventsHistory Laterstevents = null;

    /**
     * 第一次以后更新数据
     */
    @Override
    public void requestNewData() {
        // Hides the "new data" banner that the receiver shows when the list is not at the top.
        if (ll_update.getVisibility() == View.VISIBLE) {
            ll_update.setVisibility(View.GONE);
        }
        long endtime;
        // Before any broadcast has arrived, a placeholder event carrying only iotId is built and
        // all notifications are cancelled. Once a broadcast has set Laterstevents, that event is
        // passed instead. Both branches start at the fragment's newest time or six months back.
        if (Laterstevents == null) {
            endtime = new Date(System.currentTimeMillis()).getTime();
            String MaxTime = ((RecordFragment) fragments.get(currentIndex)).historyPresenter.getMaxTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long startTime;
            try {
                startTime = format.parse(MaxTime).getTime();
            } catch (Exception e) {
                startTime = 0;
                e.toString();
            }
            Calendar c1 = Calendar.getInstance();
            c1.setTime(new Date());
            c1.add(Calendar.MONTH, -6);
            Date m6 = c1.getTime();
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
            if (startTime == 0) {
                startTime = m6.getTime();
            }
            Laterstevents = new EventsHistory();
            Laterstevents.setIotId(iotId);
            // This call passes a seventh null argument, which the later call in the else branch
            // does not.
            new MyAsyncTask(getApplicationContext(), Laterstevents, startTime, endtime, this, 0, null);
        } else {
            endtime = new Date(System.currentTimeMillis()).getTime();
            String MaxTime = ((RecordFragment) fragments.get(currentIndex)).historyPresenter.getMaxTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long startTime = 0;
            try {
                startTime = format.parse(MaxTime).getTime();
                Log.i("Laterstevents", "Laterstevents:" + this.startTime);
            } catch (Exception e) {
                Log.i(TAG, "requestLatestData: " + e.toString());
                e.toString();
            }
            // A failed parse leaves startTime at 0, so the fallback of six months before now is
            // used.
            if (startTime == 0) {
                Calendar c1 = Calendar.getInstance();
                c1.add(Calendar.MONTH, -6);
                startTime = c1.getTimeInMillis();
            }
            new MyAsyncTask(getApplicationContext(), Laterstevents, startTime, endtime, this, 0);
        }

    }

    /**
     * 默认加载第一页
     *
     * @param aboutType
     */
    @Override
    public void loadFirstPages(int aboutType) {
        if (aboutType == 1) {
            // A first page of 50 rows with no search text; the date is passed as an empty string,
            // not null.
            QueryParameter queryParameter = new QueryParameter(0, 50, "", "");
            Log.i("queryFingerprint", "loadFirstPages:  方法执行了");
            ((RecordFragment) fragments.get(currentIndex)).queryAll(queryParameter);
        }
    }

    @Override
    public void loadfinishPages() {

    }
    //接收广播。用于自动更新数据。
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The event arrives as JSON in the "data" extra and is parsed into EventsHistory
            // before its identifier and iotId are checked.
            String params = intent.getStringExtra("data");
            EventsHistory events = JSON.parseObject(params, EventsHistory.class);
            Log.e(TAG, "onCommand: " + events);
            String iotid = SharepUtils.getInstance().loadIotId();
            String iotiid = events.getIotId();
            Log.i("xxxxxxxxxxx", " " + events);
            //OTPNotification 事件不做处理
            if ("OTPNotification".equals(events.getIdentifier())) {
                return;
            } else {
                //若上报的iotId = 当前用户选择的iotId， 则刷新数据。
                if (iotiid.equals(iotid)) {
                    // Kept for requestNewData, which passes it to MyAsyncTask.
                    Laterstevents = events;
                    final RecordFragment fragment = (RecordFragment) fragments.get(currentIndex);
                    // When the list is at the top, the refresh runs 3000 ms later; otherwise only
                    // the update banner is shown so the user's scroll position is kept.
                    if (fragment.getTop()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.autoRefresh();
                            }
                        }, 3000);
                    } else {
                        ll_update.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    };

    @Override
    public void autoRefresh(EventsHistory event) {
        //根据event 对象，查询本地数据库，并把结果交给主线程刷新界面
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timetr = "";
        try {
            timetr = format.format(event.getStarttime());
            Log.i(TAG, "autoRefresh: " + timetr);
        } catch (Exception e) {
            e.toString();
        }
        List<HistoryInfo.DataBean> data = null;
        // An event with an identifier is matched by identifier, key ID, lock type and time; one
        // without is matched only by device and time.
        if (!"".equals(event.getIdentifier()) && event.getIdentifier() != null) {
            data = ((RecordFragment) fragments.get(currentIndex)).queryEventCodeTotal(event.getIdentifier(), event.getValue().getKeyID(), event.getValue().getLockType(), timetr);
        } else {
            data = ((RecordFragment) fragments.get(currentIndex)).queryEventfinTime(event.getIotId(), timetr);
        }
        // The rows go through handler so that callBackAutoRefresh1 touches views on the thread
        // that created handler.
        Message msg = new Message();
        msg.obj = data;
        handler.sendMessage(msg);
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper;
     * handleMessage assumes msg.obj holds the row list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<HistoryInfo.DataBean> lists = (List<HistoryInfo.DataBean>) msg.obj;
            callBackAutoRefresh1(lists);
        }
    };

    public void callBackAutoRefresh1(List<HistoryInfo.DataBean> dataBeenList) {
        Log.i("Laterstevents", "下发的数据：" + dataBeenList);
        //刷新界面
        boolean isTop = ((RecordFragment) fragments.get(currentIndex)).getTop();
        // Empty results change nothing on screen except the search run at the end. Otherwise
        // notifications are cleared and an "N new records" banner is shown, hidden after 3000 ms
        // only when the list is at the top.
        if (dataBeenList.size() > 0) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
            if (isTop) {
                ll_load.setVisibility(View.VISIBLE);
                tv_load.setText("更新" + dataBeenList.size() + "条新的数据");
                ll_load.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_load.setVisibility(View.GONE);
                    }
                }, 3000);
            } else {
                ll_load.setVisibility(View.VISIBLE);
                tv_load.setText("更新" + dataBeenList.size() + "条新的数据");
            }
        }

        // Reruns the current tab's search with the active text and date, so the list shows the
        // rows just stored.
        SearchQuery(index, count);
    }
}
