/*
 * Loads the lock home screen: the battery level, the number of users and the 20 newest lock
 * events, with each event labelled by the user and key that caused it. A refresh starts at
 * queryLastTime. It reads the newest stored event time, asks the cloud for the lock's last reset
 * time to choose where the history window starts, and pages lock history into mFirstNetHistory
 * while the user and key lists load alongside. Records newer than the stored ones are written to
 * the local greenDAO table, and the 20 newest stored rows are read back. Matching starts once
 * responseCount equals userCount. It merges in entries from the unlock log, builds display text in
 * jointData, sorts by timestamp and hands the list to the view on the UI thread. Callbacks and
 * posted runnables share the presenter's lists and counters, so the order of these calls carries
 * the state.
 */
package com.lorrevel.zigbeelock.contract;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.DevVolumeLanguageBean;
import com.lorrevel.zigbeelock.bean.HistoryBean;
import com.lorrevel.zigbeelock.bean.HistoryInfoBean;
import com.lorrevel.zigbeelock.bean.InventedUser;
import com.lorrevel.zigbeelock.bean.UserInfoKeyBean;
import com.lorrevel.zigbeelock.bean.UserKeyBean;
import com.lorrevel.zigbeelock.bean.new_version.BaseEntity;
import com.lorrevel.zigbeelock.bean.new_version.UnlockListBean;
import com.lorrevel.zigbeelock.bean.new_version.UnlockListItemBean;
import com.lorrevel.zigbeelock.biz.HttpUtils;
import com.lorrevel.zigbeelock.biz.LockBiz;
import com.lorrevel.zigbeelock.biz.UserManagerBiz;
import com.lorrevel.zigbeelock.greendao.HistoryBeanDao;
import com.lorrevel.zigbeelock.http.HttpManage;
import com.lorrevel.zigbeelock.listener.ALiHttpHelper;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页 契约类
 */
public class HomeContract {
    private static final String TAG = "HomeContract";

    /**
     * Screen callbacks driven by the presenter. setUserNumber, setElectric and setHistory are
     * posted through mActivity.runOnUiThread, while loadFailed is called directly from the failing
     * callback.
     */
    public interface HomeView extends IContract.IView {
        /**
         * 设置门锁电量百分比
         *
         * @param electric
         */
        void setElectric(int electric);


        /**
         * 设置用户数量
         *
         * @param userNumber
         */
        void setUserNumber(int userNumber);

        /**
         * 设置最新的历史活动信息
         *
         * @param alarmList
         */
        void setHistory(List<HistoryBean> alarmList);

        /**
         * Receives true when the failure code is 28601 or 29004, or when the reset-time request
         * fails with a message containing 28601. Any other failure passes false. The presenter
         * shows a toast before each call.
         */
        void loadFailed(boolean isTokenError);

    }

    /**
     * View and mActivity are inherited from BasePresenter. Callbacks dereference mActivity without
     * a null check, so it must be set before any request method runs.
     */
    public static class HomePresenter extends BasePresenter<HomeView> {
        /**
         * Start of the history query window in epoch milliseconds. getDeviceExtendInfo sets it
         * before each getHistory it starts, and it stays 0 if getHistory is called first.
         */
        long startTime;
        /**
         * Now minus six calendar months, computed once at construction and not recomputed per
         * refresh; it is the floor for startTime.
         */
        long sixMonthAgoTime;
        /**
         * Overwritten with the current time at the start of each getHistory call, so each page
         * request ends when it was sent.
         */
        long endTime;//请求结束的时间
        /**
         * Minute-precision text of the construction time, captured once and never refreshed.
         */
        String currentTime = initCurrentTime();
        /**
         * Keys of all users, filled by getKeyByUser and read by matchingData. It is cleared only
         * when a new user list arrives.
         */
        List<UserKeyBean> userKeyList = new ArrayList<>();
        /**
         * Set to true when matching starts after the stored rows are reloaded, or after paging has
         * finished. The presenter's own code never sets it back to false.
         */
        private boolean topNewInfoNeed;
        /**
         * mHistoryBeanList is the displayed list, at most 20 items after sorting.
         * mHistoryBeanList2 holds entries built from the unlock log; it is recreated by every
         * matchingDataFirst and stays null until that first runs.
         */
        private List<HistoryBean> mHistoryBeanList, mHistoryBeanList2;
        /**
         * All history pages fetched during one refresh, in the order received. QueryTimeTask
         * clears it, and insertOrReplaceInTx reads it after the last page.
         */
        private List<HistoryBean> mFirstNetHistory;
        /**
         * Count of key-list answers, successes and failures alike, for the current user list. The
         * value -1 means the user list has not arrived yet; it can never equal userCount (at least
         * 0), so history page 1 cannot start matching early.
         */
        private int responseCount = -1;
        /**
         * Size of the last user list; matching waits until responseCount reaches it. With zero
         * users, responseCount is set to 0 and already equals it.
         */
        private int userCount = 0;
        /**
         * Parser for client_date strings. It is shared by QueryTimeTask, insertOrReplaceInTx,
         * getDeviceExtendInfo and longTimeToString.
         */
        private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        /**
         * True once the last history page has arrived. matchOnceEveryKeyListAnswered uses it to
         * decide whether to start a second matching with topNewInfoNeed set.
         */
        private boolean finishRquest;
        /**
         * Epoch milliseconds of the newest stored event for this lock, or 0 when none is stored.
         * It bounds which fetched records are inserted and picks the paging rule in getHistory.
         */
        private long lastSqlLiteTime;

        public HomePresenter() {
            //计算出6个月之前的时间毫秒
            endTime = new Date(System.currentTimeMillis()).getTime();
            // Calendar month arithmetic clamps the day: starting from a 31st, six months back
            // lands on the last day of a shorter month.
            Calendar c1 = Calendar.getInstance();
            c1.setTime(new Date());
            c1.add(Calendar.MONTH, -6);
            Date d = c1.getTime();
            sixMonthAgoTime = d.getTime();
            mHistoryBeanList = new ArrayList<>();
            mFirstNetHistory = new ArrayList<>();
        }

        /**
         * Returns the live field, so callers see pages that are still being appended.
         */
        public List<HistoryBean> getmFirstNetHistory() {
            return mFirstNetHistory;
        }

        /**
         * Replaces the displayed list by reference, so later in-place sorting acts on the caller's
         * list.
         */
        public void setmHistoryBeanList(List<HistoryBean> list) {
            mHistoryBeanList = list;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public boolean getTopNewInfoNeed() {
            return topNewInfoNeed;
        }

        /**
         * Returns the value it was given, so callers can set and test it in one expression.
         */
        public boolean setTopNewInfoNeed(boolean topNewInfoNeed) {
            this.topNewInfoNeed = topNewInfoNeed;
            return topNewInfoNeed;
        }

        /**
         * Zero means no stored event was found, or none has been read yet.
         */
        public long getLastSqlLiteTime() {
            return lastSqlLiteTime;
        }

        /**
         * 获取临时密码
         */
        public void getTempPassword() {
            // The view is cast to Context, so the view object must itself be a Context such as the
            // activity, or the cast throws ClassCastException.
            LockBiz.getTempPassword((Context) view, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {

                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

                }
            });
        }


        /**
         * 获取设备的电量信息
         */
        public void getDeviceAttribute() {
            // Response data is parsed into DevVolumeLanguageBean on the callback's thread; only
            // the battery update is posted to the UI thread.
            LockBiz.getDeviceAttribut(mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    Log.d(TAG, "onResponse: 线程" + Thread.currentThread().getName());
                    final DevVolumeLanguageBean devVolumeLanguageBean;
                    String str = ioTResponse.getData().toString();
                    devVolumeLanguageBean = JSON.parseObject(str, DevVolumeLanguageBean.class);
                    if (view != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //设置电量进度
                                view.setElectric(devVolumeLanguageBean.getBatteryPercentage().getValue());
                            }
                        });
                    }

                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {

                }
            });
        }


        /**
         * 获取用户数量
         */
        public void getInventedUser() {
            // Marks the user list as pending, so history page 1 cannot see responseCount equal to
            // userCount until the new list is in.
            responseCount = -1;
            UserManagerBiz.getInventedUserList(mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    // Only code 200 is handled. Any other code leaves responseCount at -1, so
                    // matching is not started from this path.
                    if (ioTResponse.getCode() == 200) {
                        //获得用户列表成功
                        final List<InventedUser> userlist = JSON.parseArray(ioTResponse.getData().toString(), InventedUser.class);
                        // userCount, the cleared key list and responseCount 0 are all set before
                        // any key request starts, so every answer counts against the new total.
                        userCount = userlist.size();
                        userKeyList.clear();
                        responseCount = 0;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setUserNumber(userlist.size());
                                // With no users but history already loaded, there are no key lists
                                // to wait for, so matching starts now. With no users and no
                                // history, getHistory page 1 or queryData starts it instead, since
                                // 0 equals 0.
                                if (userlist.size() == 0 && mHistoryBeanList.size() != 0) {
                                    matchingDataFirst();
                                } else {
                                    // Each request answers through getKeyByUser's callbacks, which
                                    // count the answers and start matching after the last one.
                                    for (int i = 0; i < userlist.size(); i++) {
                                        //循环获取每个用户的开锁钥匙
                                        getKeyByUser(userlist.get(i));
                                    }
                                }
                            }
                        });


                    }

                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                    //获得用户列表失败
                    IoTResponse response = JSON.parseObject(e.getMessage(), IoTResponse.class);
                    int code = response.getCode();

                    LogUtils.d("refreshData4", "获取虚拟用户列表，失败code: " + code);
                    if (code == 28601 || code == 29004) {
                        ToastUtils.showLong(response.getMessage());
                        if (view != null)
                            view.loadFailed(true);
                    } else {
                        ToastUtils.showLong(e.getMessage());
                        if (view != null)
                            view.loadFailed(false);
                    }
                }
            });

        }


        /**
         * Formats the current time to minutes. It is called from a field initializer, so it runs
         * before the constructor body.
         */
        private String initCurrentTime() {

            /**
             *  格式化
             */

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            /**
             *  获取时间戳
             */

            Date currentTime = new Date(System.currentTimeMillis());

            /**
             * 转化成指定格式的字符串形式
             */

            return formatter.format(currentTime);

        }

        /**
         * Returns true when start is at or before end: (5000, 5000) gives true and (6000, 5000)
         * gives false. start is a boxed Long, so passing null throws NullPointerException on
         * unboxing.
         */
        public boolean getTimeCompareSize(Long start, long end) {

            //小于
            if (end >= start) {
                return true;
            }
            //大于
            return false;
        }


        /**
         * 获取数据类型
         *
         * @param inventedUser
         */
        private void getKeyByUser(InventedUser inventedUser) {
            Log.d(TAG, "getKeyByUser: ");
            // A later attribute with the same key overwrites an earlier one, and a missing avatar
            // or name stays empty.
            String avatar = "";
            String userName = "";
            for (int i = 0; i < inventedUser.getAttrList().size(); i++) {
                if (inventedUser.getAttrList().get(i).getAttrKey().equals("avatar")) {
                    avatar = inventedUser.getAttrList().get(i).getAttrValue();
                } else if (inventedUser.getAttrList().get(i).getAttrKey().equals("name")) {
                    userName = inventedUser.getAttrList().get(i).getAttrValue();
                }
            }
            // Effectively final copies, so the anonymous callback can capture them.
            String ava = avatar;
            String userN = userName;
            UserManagerBiz.getBoundKeyList(inventedUser.getUserId(), mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    // Data is expected as an org.json JSONArray; any other type throws
                    // ClassCastException here.
                    JSONArray jsonArray = (JSONArray) ioTResponse.getData();
                    if (jsonArray != null) {
                        try {
                            UserInfoKeyBean userInfoKeyBean = JSON.parseObject(jsonArray.getString(0), UserInfoKeyBean.class);
                            // Only the first entry of the list is checked. A key list bound to
                            // another device is dropped here, but the response is still counted.
                            if (!userInfoKeyBean.getIotId().equals(SharepUtils.getInstance().loadIotId())) {
                                jsonArray = null;
                            }
                        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                            // If the first entry fails to parse, the array is kept, so its entries
                            // are still read below without the lock check.
                            e.printStackTrace();
                        }
                    }
                    // Counted after the lock check and before parsing, so an empty, null or
                    // foreign list still moves responseCount toward userCount.
                    responseCount++;
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        try {
                            String str = jsonArray.getString(i);
                            UserInfoKeyBean userInfoKeyBean = JSON.parseObject(str, UserInfoKeyBean.class);

                            // Each key carries the owning user's avatar and name from above, so
                            // matchingData can copy them onto history entries.
                            UserKeyBean userKeyBean = new UserKeyBean(userInfoKeyBean.getLockUserId(), userInfoKeyBean.getUserId(), ava, userInfoKeyBean.getLockUserType(), userN);
                            // Duplicates are judged by UserKeyBean.equals, so a key that arrives
                            // twice is stored once.
                            if (!userKeyList.contains(userKeyBean))
                                userKeyList.add(userKeyBean);
                        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "ALiHttpSuccess: " + e.getMessage());
                        }
                    }
                    // After the last expected answer this starts matching; earlier answers return
                    // without effect.
                    matchOnceEveryKeyListAnswered();
                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                    // A failed key list is counted too, so matching still starts.
                    responseCount++;
                    matchOnceEveryKeyListAnswered();
                    // The error is parsed only after counting and matching, so a failed parse
                    // cannot lose the count.
                    IoTResponse response = JSON.parseObject(e.getMessage(), IoTResponse.class);
                    int code = response.getCode();
                    LogUtils.d("refreshData4", "获取用户下绑定的钥匙，失败code: " + code);
                    if (code == 28601 || code == 29004) {
                        ToastUtils.showLong(response.getMessage());
                        if (view != null)
                            view.loadFailed(true);
                    } else {
                        ToastUtils.showLong(e.getMessage());
                        if (view != null)
                            view.loadFailed(false);
                    }
                }
            });
        }


        /**
         * 请求历史纪录
         *
         * @param pageNo
         * @param pageSize
         */
        public void getHistory(int pageNo, int pageSize) {
            // Reset for each page, so only the callback for the last page sets it back to true.
            finishRquest = false;
            LogUtils.d("refreshData4", "开始获取历史记录");
            // Event codes requested from the lock history; jointData builds text for each of
            // these.
            List<String> list = new ArrayList<>();
            list.add("DoorOpenNotification");
            list.add("KeyAddedNotification");
            list.add("KeyDeletedNotification");
            list.add("LowElectricityAlarm");
            list.add("TamperAlarm");
            list.add("HijackingAlarm");
            list.add("TryOpenDoorAlarm");
            list.add("DoorBell");
            //获取历史记录
            endTime = System.currentTimeMillis();
            LogUtils.d("refreshData4", "startTime = " + startTime);
            // Page counting below divides by 50 whatever pageSize is; every call in this class
            // passes 50.
            LockBiz.getLockHistory(SharepUtils.getInstance().loadIotId(), list, startTime, endTime, pageNo, pageSize, mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    LogUtils.d(HistoryContract.class.getSimpleName(), "成功回调：" + ioTResponse.getData().toString());
                    final HistoryInfoBean historyInfoBean = JSON.parseObject(ioTResponse.getData().toString(), HistoryInfoBean.class);
                    //parse完成后，代表一条历史纪录获取成功，判断数据的长度，参考此长度去进停止或者获取下一条纪录，
                    // 假设 此次解析获取纪录Beans的下标为1-50，那就没有结束，需要继续获取下一页数据，
                    // 如果此次解析获取纪录Beans的下标为1-35，那么就是说已经取完数据，剩下15条纪录也解析成功了【下标这里没问题应该叫做取的条数】
                    LogUtils.d("refreshData4", ioTResponse.getData().toString());
                    // Number of pages, rounded up. A total of 120 gives 120 / 50 = 2, plus 1 for
                    // the remainder of 20, so 3 pages. A total of 0 gives 0 pages, so page 1
                    // already counts as the last.
                    int roundup = (int) historyInfoBean.getTotal() / 50;
                    if (historyInfoBean.getTotal() % 50 != 0) {
                        roundup++;
                    }
                    // Every page is appended here, and only QueryTimeTask clears this list, so it
                    // holds the whole refresh.
                    mFirstNetHistory.addAll(historyInfoBean.getData());
                    // Only page 1 feeds the display list: it replaces the previous contents and is
                    // cut to 20 items.
                    if (pageNo == 1) {
                        mHistoryBeanList.clear();
                        mHistoryBeanList.addAll(historyInfoBean.getData());
                        if (mFirstNetHistory.size() > 20) {
                            // subList returns a view backed by the page-1 list, so later adds and
                            // clears on mHistoryBeanList act on that backing list.
                            mHistoryBeanList = mHistoryBeanList.subList(0, 20);
                        }
                        // Matching starts here only if every key list has already answered;
                        // otherwise the last key answer starts it.
                        if (responseCount == userCount) {
                            matchingDataFirst();
                        }
                    }
                    // With no stored events, the page count from the total decides when to stop.
                    // With stored events, a page of fewer than 50 items marks the end.
                    if (lastSqlLiteTime == 0) {
                        if (pageNo >= roundup) {
                            finishRquest = true;
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread. Filtering against lastSqlLiteTime
                                    // happens there, and the insert itself moves to an AsyncTask.
                                    insertOrReplaceInTx(mFirstNetHistory);
                                }
                            });
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The next page number comes from the response's pageNo; the
                                    // request is posted to the UI thread before it is sent.
                                    getHistory(historyInfoBean.getPageNo() + 1, pageSize);
                                }
                            });
                        }
                    } else {
                        //没有取完，获取下一条历史纪录
                        if (historyInfoBean.getData().size() < 50) {
                            // A short page ends paging, and the whole fetched set is handed to
                            // insertOrReplaceInTx on the UI thread.
                            finishRquest = true;
                            mActivity.runOnUiThread(() -> insertOrReplaceInTx(mFirstNetHistory));
                        } else {
                            // Here the next page is requested directly from this callback, without
                            // posting to the UI thread.
                            getHistory(pageNo + 1, pageSize);
                        }
                    }
                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                    LogUtils.d("refreshData4", "开始获取历史记录，失败");
                    IoTResponse response = JSON.parseObject(e.getMessage(), IoTResponse.class);
                    int code = response.getCode();
                    LogUtils.d("refreshData4", "开始获取历史记录，失败code: " + code);
                    if (code == 28601 || code == 29004) {
                        ToastUtils.showLong(response.getMessage());
                        if (view != null)
                            view.loadFailed(true);
                    } else {
                        ToastUtils.showLong(e.getMessage());
                        if (view != null)
                            view.loadFailed(false);
                    }
                }
            });

        }


        /**
         * 数据第一次匹配，目的：匹配待开锁数据。
         * 匹配顺序为，1：先匹配从网络中能获取的数据
         * 2：匹配无法从网络定义到的临时密码，AESKey开锁
         */
        private synchronized void matchingDataFirst() {
            // A fresh list on every call, so entries from an earlier unlock log do not carry over.
            // The request is posted to the UI thread, so the method's lock is released before the
            // request runs.
            mHistoryBeanList2 = new ArrayList<>();
            LogUtils.d("refreshData4", "开始第一次匹配数据");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both outcomes continue to matchingData, so the display still appears when
                    // the unlock log cannot be read.
                    HttpManage.getInstance().unlockLog(SharepUtils.getInstance().loadIotId(), new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error error) {
                            matchingData();
                        }

                        @Override
                        public void onSuccess(int code, String content) {
                            // Parsed with Gson into BaseEntity<UnlockListBean>; only code 200 adds
                            // entries.
                            BaseEntity<UnlockListBean> baseEntity = new Gson().fromJson(content, new TypeToken<BaseEntity<UnlockListBean>>() {
                            }.getType());
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            if (baseEntity.getCode() == 200) {
                                for (int i = 0; i < baseEntity.getData().getList().size(); i++) {
                                    UnlockListItemBean unlockListItemBean = baseEntity.getData().getList().get(i);
                                    HistoryBean bean = new HistoryBean();
                                    bean.setClient_date(unlockListItemBean.getCreateTime());
                                    try {
                                        // Stored as seconds, because the division happens before
                                        // the string concatenation. If createTime does not parse,
                                        // the timestamp stays unset and sorts as 0.
                                        bean.setTimestamp("" + format.parse(bean.getClient_date()).getTime() / 1000);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // Each unlock-log entry is shown with userLimit 1 and lockType
                                    // 1.
                                    bean.setUserLimit(1);
                                    bean.setLockType(1);
                                    // The key id is the first four characters of the decrypted
                                    // password. Because the id has length 4, jointData gives it
                                    // the home_text_password label and the temporary-password
                                    // icon.
                                    bean.setKeyID(unlockListItemBean.getTemporaryPassword().getDecryptedPassword().substring(0, 4));
                                    // Types other than 1, 2 and 3 are skipped.
                                    if (unlockListItemBean.getType() == 1)
                                        bean.setEvent_code("DoorOpenNotification");
                                    else if (unlockListItemBean.getType() == 2)
                                        bean.setEvent_code("KeyAddedNotification");
                                    else if (unlockListItemBean.getType() == 3)
                                        bean.setEvent_code("KeyDeletedNotification");
                                    else
                                        continue;
                                    // Text is built before the entry is added, so
                                    // mHistoryBeanList2 holds finished entries that matchingData
                                    // does not rebuild.
                                    jointData(bean);
                                    mHistoryBeanList2.add(bean);
                                }
                                matchingData();
                            } else {
                                matchingData();
                            }
                        }
                    });


                }
            });

        }

        /**
         * 数据匹配，匹配待开锁数据。
         * 匹配顺序为，
         * 1：匹配无法从网络定义到的临时密码，AESKey开锁
         * 2：匹配钥匙的头像，名字等
         */
        private synchronized void matchingData() {
            LogUtils.d("refreshData4", "开始第二次匹配数据");
            // Each displayed entry has its user name cleared first, so a name from an earlier pass
            // never survives when no key matches now.
            if (mHistoryBeanList.size() > 0) {
                for (int i = 0; i < mHistoryBeanList.size(); i++) {
                    HistoryBean historyBean = mHistoryBeanList.get(i);

                    historyBean.setUserName(null);
                    for (int j = 0; j < userKeyList.size(); j++) {
                        UserKeyBean userKeyBean = userKeyList.get(j);
                        // A key matches only when both the key id and the lock type equal the
                        // stored key's; the first match wins.
                        if (historyBean.getKeyID() != null && historyBean.getKeyID().equals(userKeyBean.getKeyId()) && historyBean.getLockType() == userKeyBean.getLockUserType()) {
                            historyBean.setAvatar(userKeyBean.getAvatar());
                            historyBean.setUserName(userKeyBean.getUserName());
                            break;
                        }
                    }
                    // Text is rebuilt for every entry, using the user name when a key matched.
                    jointData(historyBean);
                }
            }
            // Unlock-log entries are appended unless an equal HistoryBean is already present. The
            // merged list can exceed 20 until sortHistoryData trims it.
            for (int i = 0; i < mHistoryBeanList2.size(); i++) {
                if (!mHistoryBeanList.contains(mHistoryBeanList2.get(i))) {
                    mHistoryBeanList.add(mHistoryBeanList2.get(i));
                }
            }
            sortHistoryData();
        }

        /**
         * 对设置了头像的数据进行排排序，整理到20条
         */
        private void sortHistoryData() {
            LogUtils.d("refreshData4", "开始数据排序");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mHistoryBeanList.size() > 0) {
                        // Sorting and trimming run on the UI thread, after any work already queued
                        // there.
                        Collections.sort(mHistoryBeanList, new Comparator<HistoryBean>() {
                            @Override
                            public int compare(HistoryBean o1, HistoryBean o2) {
                                // 按时间戳倒序
                                return Integer.compare(parseTimestamp(o2), parseTimestamp(o1));

                            }
                        });
                    }
                    // Keeps the 20 newest; a list of 7 keeps all 7. The field becomes a subList
                    // view of the sorted list.
                    mHistoryBeanList = mHistoryBeanList.subList(0, mHistoryBeanList.size() < 20 ? mHistoryBeanList.size() : 20);
                    if (view != null)
                        view.setHistory(mHistoryBeanList);
                }
            });

        }

        /**
         * Called after each key-list answer. Once every list has answered, it starts matching. If
         * paging has also finished, it sets topNewInfoNeed and starts matching a second time.
         */
        private void matchOnceEveryKeyListAnswered() {
            if (responseCount == userCount && mHistoryBeanList != null) {
                matchingDataFirst();
            }
            if (responseCount == userCount && mHistoryBeanList != null && finishRquest) {
                topNewInfoNeed = true;
                matchingDataFirst();
            }
        }

        /**
         * Timestamps compare as int seconds. A null or non-numeric value counts as 0, so it sorts
         * after all real entries in the descending order.
         */
        private static int parseTimestamp(HistoryBean bean) {
            try {
                return Integer.parseInt(bean.getTimestamp());
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * 对数据进行处理，目的是能够显示用户名字，钥匙类型
         *
         * @param historyBean
         */
        private void jointData(HistoryBean historyBean) {
            // Builds the display message and avatar from role, key type, key id and event code;
            // str holds the role label and temp the key-type label.
            String temp = "";
            String str = "";
            String keyId;
            // userLimit values 1, 2 and 3 pick the role label; any other value leaves it empty.
            switch (historyBean.getUserLimit()) {
                case 1:
                    str = mActivity.getString(R.string.general_user);
                    break;
                case 2:
                    str = mActivity.getString(R.string.manage_users);
                    break;
                case 3:
                    str = mActivity.getString(R.string.duress_user);
                    break;
                default:
                    break;

            }
            // Lock types 2 and 7 share a label, as do 3 and 8, and 9 and 10. Type 6 shows the
            // fingerprint label for deletions. Types such as 5 get no label.
            switch (historyBean.getLockType()) {
                case 1://指纹
                    temp = mActivity.getString(R.string.key_type_zhiwen);
                    break;
                case 2://密码
                case 7:
                    temp = mActivity.getString(R.string.key_type_password);
                    break;
                case 3:
                case 8:
                    temp = mActivity.getString(R.string.key_type_card);
                    break;
                case 4://机械钥匙
                    temp = mActivity.getString(R.string.key_type_mechanical_key);
                    break;
                case 6://人脸
                    if (historyBean.getEvent_code().equals("KeyDeletedNotification")) {//删除钥匙默认是指纹
                        temp = mActivity.getString(R.string.key_type_zhiwen);
                    } else
                        temp = mActivity.getString(R.string.key_type_face);
                    break;
                case 9:
                case 10:
                    temp = mActivity.getString(R.string.key_type_face);
                    break;
            }
            // A null key id prints as nothing rather than as the text null.
            if (historyBean.getKeyID() == null) {
                keyId = "";
            } else {
                keyId = historyBean.getKeyID();
            }
            //校验keyId 如果是临时密码就不显示枢枢枢之类的
            if ("25".equals(historyBean.getKeyID()) & historyBean.getLockType() != 1 & historyBean.getLockType() != 6
                    & historyBean.getLockType() != 3 & historyBean.getLockType() != 8) {
                // Key id 25 on a type other than 1, 3, 6 or 8 gets the home_text_password label
                // and no role. For example, lockType 2 with key id 25 shows that label followed by
                // 25.
                temp = mActivity.getString(R.string.home_text_password);
                str = "";
            }
            if (historyBean.getKeyID() != null) {
                // Any four-character key id, such as one built from the unlock log, also gets that
                // label and loses the role, whatever the lock type.
                if (historyBean.getKeyID().length() == 4) {
                    temp = mActivity.getString(R.string.home_text_password);
                    str = "";
                }
            }
            String message = "";
            // Switching on a null event code throws NullPointerException, so every entry must
            // carry one. Unknown codes leave the message empty and the avatar unchanged.
            switch (historyBean.getEvent_code()) {
                case "TamperAlarm":
                    // For alarm events the avatar field holds a fixed icon name, not a user
                    // avatar.
                    historyBean.setAvatar("historical_icon_police");
                    message = mActivity.getResources().getString(R.string.history_ACTION_TAMPERALARM);
                    break;
                case "HijackingAlarm":
                    historyBean.setAvatar("historical_icon_police");
                    // With a matched user the message starts with their name; otherwise it starts
                    // with the key label and id.
                    if (historyBean.getUserName() != null) {
                        message = historyBean.getUserName() + mActivity.getString(R.string.use) + temp + keyId + mActivity.getResources().getString(R.string.history_ACTION_HIJACKINGALARM);
                    } else {
                        message = temp + keyId + mActivity.getResources().getString(R.string.history_ACTION_HIJACKINGALARM);
                    }
                    break;
                case "DoorBell":
                    historyBean.setAvatar("historical_icon_police");
                    message = mActivity.getResources().getString(R.string.history_Action_DOOL_BELL);

                    break;
                case "LowElectricityAlarm":
                    historyBean.setAvatar("historical_icon_police");
                    message = mActivity.getResources().getString(R.string.history_ACTION_LOW_ELECTRICITYALARM);
                    break;
                case "KeyAddedNotification":
                    // Status 0, 1 and 5 give success, failure and timeout text. Any other status
                    // leaves both the message and the avatar unchanged.
                    if (historyBean.getStatus() == 0) {
                        message = mActivity.getString(R.string.add) + str + temp + keyId + mActivity.getString(R.string.success);
                        historyBean.setAvatar("historical_icon_addkey");
                    } else if (historyBean.getStatus() == 1) {
                        message = mActivity.getString(R.string.add) + str + temp + mActivity.getString(R.string.key) + keyId + mActivity.getString(R.string.fail);
                        historyBean.setAvatar("historical_icon_failkey2");
                    } else if (historyBean.getStatus() == 5) {
                        message = mActivity.getString(R.string.add) + str + temp + mActivity.getString(R.string.key) + keyId + mActivity.getString(R.string.time_out);
                        historyBean.setAvatar("historical_icon_failkey2");
                    }

                    break;
                case "KeyDeletedNotification":
                    if (historyBean.getStatus() == 0) {
                        historyBean.setAvatar("historical_icon_deletekey");
                        // On success, type 10 and unlisted types use the clean wording without the
                        // key id.
                        switch (historyBean.getLockType()) {
                            case 1://指纹
                                message = mActivity.getString(R.string.delete) + temp + keyId + mActivity.getString(R.string.success);
                                break;
                            case 2://密码
                            case 3://卡
                            case 4://机械钥匙
                            case 5:
                                message = mActivity.getString(R.string.delete) + temp + keyId + mActivity.getString(R.string.success);
                                break;
                            case 9:
                                message = mActivity.getString(R.string.delete) + temp + keyId + mActivity.getString(R.string.success);
                                break;
                            case 10:
                                message = mActivity.getString(R.string.clean) + temp + mActivity.getString(R.string.success);
                                break;
                            default:
                                message = mActivity.getString(R.string.clean) + temp + mActivity.getString(R.string.success);
                                break;
                        }
                    } else {
                        historyBean.setAvatar("historical_icon_failkey2");
                        // On failure, type 5 falls to the default branch, which includes the key
                        // id, unlike type 10.
                        switch (historyBean.getLockType()) {
                            case 1://指纹
                                message = mActivity.getString(R.string.delete) + temp + keyId + mActivity.getString(R.string.fail);
                                break;
                            case 2://密码
                            case 3://卡
                            case 4://机械钥匙
                                message = mActivity.getString(R.string.delete) + temp + keyId + mActivity.getString(R.string.fail);
                                break;
                            case 9:
                                message = mActivity.getString(R.string.delete) + temp + keyId + mActivity.getString(R.string.fail);
                                break;
                            case 10:
                                message = mActivity.getString(R.string.clean) + temp + mActivity.getString(R.string.fail);
                                break;
                            default:
                                message = mActivity.getString(R.string.clean) + temp + keyId + mActivity.getString(R.string.fail);
                                break;
                        }
                    }

                    break;
                case "TryOpenDoorAlarm":
                    historyBean.setAvatar("historical_icon_police");
                    // Here lockType picks a fixed alarm text of its own, not the key-type label
                    // built above.
                    switch (historyBean.getLockType()) {
                        case 1:
                            message = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM_zhiwen);
                            break;
                        case 2:
                            message = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM_password);
                            break;
                        case 3:
                            message = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM_card);
                            break;
                        case 4:
                            message = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM_remote_control);
                            break;
                        case 5:
                            message = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM_temp_password);
                            break;
                        case 6:
                            message = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM_aechanical_key);
                            break;
                        case 7:
                            message = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM_sign_in_password);
                            break;
                        case 8:
                            message = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM_face);
                            break;
                        default:
                            message = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM);
                            break;

                    }
                    break;
                case "DoorOpenNotification":
                    Log.d(TAG, "jointData: " + historyBean.getUserName());
                    // A matched user keeps the avatar copied from their key in matchingData.
                    if (historyBean.getUserName() != null) {
                        historyBean.setAvatar(historyBean.getAvatar());
                        if (historyBean.getLockType() == 6) {//如果是人脸 就是被打开
                            message = historyBean.getUserName() + mActivity.getString(R.string.by) + temp + keyId + mActivity.getString(R.string.open);
                        } else {//不是人脸就是使用了才打开
                            message = historyBean.getUserName() + mActivity.getString(R.string.use) + temp + keyId + mActivity.getString(R.string.open);
                        }
                    } else {

                        // Without a matched user, the avatar comes from the key type; unlisted
                        // types keep whatever avatar was already set.
                        switch (historyBean.getLockType()) {
                            case 1:
                                historyBean.setAvatar("use_icon_zhiwen80");
                                break;
                            case 2:
                                historyBean.setAvatar("use_icon_password80");
                                break;
                            case 3:
                                historyBean.setAvatar("use_icon_card80");
                                break;
                            case 6://人脸
                                if (historyBean.getEvent_code().equals("KeyDeletedNotification")) {//删除钥匙默认是指纹
                                    historyBean.setAvatar("use_icon_zhiwen80");
                                } else
                                    historyBean.setAvatar("face_ic");
                                break;
                            default:
                                break;
                        }
                        // The temporary-password icon overrides the type icon under the same
                        // key-id rules that chose the label above.
                        if (("25".equals(historyBean.getKeyID())) & historyBean.getLockType() != 1 & historyBean.getLockType() != 6
                                & historyBean.getLockType() != 3 & historyBean.getLockType() != 8) {
                            historyBean.setAvatar("use_icon_temporarypassword80");
                        }
                        if (historyBean.getKeyID() != null) {
                            if (historyBean.getKeyID().length() == 4) {
                                historyBean.setAvatar("use_icon_temporarypassword80");
                            }
                        }
                        message = temp + keyId + mActivity.getString(R.string.open);
                    }
                    Log.d(TAG, "jointData: " + historyBean.getAvatar());
                    break;
                default:
                    break;
            }
            // Always written, so an event with no text branch ends up with an empty message.
            historyBean.setMessage(message);
        }

        /**
         * Starts a refresh: the user list and the stored-time lookup run side by side, and the
         * history request waits for the stored time.
         */
        public void queryLastTime() {
            // Cleared first, so with no users and an empty list, getInventedUser leaves matching
            // to the history path.
            mHistoryBeanList.clear();
            QueryTimeTask queryTimeTask = new QueryTimeTask();
            queryTimeTask.execute();
            getInventedUser();

        }

        /**
         * 对获取的网络纪录进行筛选，获取数据库里的最后时间，以此做比较。
         * 查询数据库最新纪录的item
         */
        class QueryTimeTask extends AsyncTask<String, String, List<HistoryBean>> {

            // 后台操作----子线程

            @Override
            protected List<HistoryBean> doInBackground(String... strings) {
                // Newest stored event for the current lock: the single row with the highest No.
                QueryBuilder<HistoryBean> queryBuilder = LorrevelApplication.getDaoSession().queryBuilder(HistoryBean.class);
                queryBuilder
                        .where(HistoryBeanDao.Properties.Iot_id.eq(SharepUtils.getInstance().loadIotId()))
                        .orderDesc(HistoryBeanDao.Properties.No)
                        .limit(1);
                return queryBuilder.list();
            }

            // 更新UI----主线程
            @Override
            protected void onPostExecute(List<HistoryBean> loadalarmList) {
                //拿到网络纪录在数据库查询
                mFirstNetHistory.clear();
                // An empty table gives 0. A client_date that fails to parse leaves the previous
                // lastSqlLiteTime in place.
                if (loadalarmList.size() == 0) {
                    lastSqlLiteTime = 0;
                } else {
                    try {
                        java.util.Date sqlDate = format.parse(loadalarmList.get(0).getClient_date());
                        lastSqlLiteTime = sqlDate.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The reset-time request runs only after lastSqlLiteTime is known, because it
                // chooses startTime from it.
                getDeviceExtendInfo(SharepUtils.getInstance().loadIotId());
            }
        }

        /**
         * 往数据库插入网络拿到的新纪录，插入成功后，在拿到数据库里的所有的有效的历史纪录
         *
         * @param historyBeans
         */
        private void insertOrReplaceInTx(List<HistoryBean> historyBeans) {
            // Collects fetched records newer than the newest stored one, walking from the front.
            // With a stored time of 10:00 and fetched times 10:05, 10:02, 09:59, 10:10, only the
            // first two are kept.
            List<HistoryBean> list = new ArrayList<>();
            LogUtils.d(HomeContract.class.getSimpleName(), "全部数据：" + JSON.toJSONString(historyBeans));
            for (int i = 0; i < historyBeans.size(); i++) {
                try {
                    // Null entries and entries without client_date are skipped without ending the
                    // walk, and unparsable dates are skipped too.
                    if (historyBeans.get(i) == null || historyBeans.get(i).getClient_date() == null) {
                        continue;
                    }
                    java.util.Date netDate = format.parse(historyBeans.get(i).getClient_date());
                    if (netDate.getTime() > lastSqlLiteTime) {
                        list.add(historyBeans.get(i));
                        LogUtils.d(HomeContract.class.getSimpleName(), "插入数据：" + JSON.toJSONString(historyBeans.get(i)));
                    } else {
                        // Stopping at the first record that is not newer relies on the fetched
                        // list being newest first.
                        break;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // With nothing new, the stored rows are reloaded directly on this thread.
            if (list.size() == 0) {//如果是本地，从数据库拿出数据存储下就好了
                queryData();
            } else {
                // Reversed so the oldest new record is inserted first.
                Collections.reverse(list);
                InsertAsyncTask insertAsyncTask = new InsertAsyncTask();
                // Up to API level 12 plain execute() is used. Newer levels get the shared thread
                // pool, so the insert is not queued behind other tasks on the serial executor.
                if (Build.VERSION.SDK_INT <= 12) {
                    insertAsyncTask.execute(list);
                } else {
                    insertAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list);
                }
            }
        }

        /**
         * 查询数据库
         */
        public void queryData() {
            // Reads the 20 newest stored rows on the calling thread; both calls in this class run
            // on the UI thread.
            QueryBuilder<HistoryBean> queryBuilder = LorrevelApplication.getDaoSession().queryBuilder(HistoryBean.class);
            queryBuilder
                    .where(HistoryBeanDao.Properties.Iot_id.eq(SharepUtils.getInstance().loadIotId()))
                    .orderDesc(HistoryBeanDao.Properties.No)
                    .limit(20);
            // Replaces whatever page 1 had put in the display list with the stored rows.
            mHistoryBeanList.clear();
            mHistoryBeanList.addAll(queryBuilder.list());
            // Matching starts only if every key list has answered. Otherwise the last key answer
            // starts it, and because paging has finished, that call also sets topNewInfoNeed.
            if (responseCount == userCount) {
                topNewInfoNeed = true;
                matchingDataFirst();
            }
        }

        /**
         * 插入数据到数据库
         */
        class InsertAsyncTask extends AsyncTask<List<HistoryBean>, String, String> {

            // 后台操作----子线程

            @Override
            protected String doInBackground(List<HistoryBean>... lists) {
                // Inserts or replaces all rows in one transaction; a row with an existing key is
                // overwritten.
                LorrevelApplication.getDaoSession().getHistoryBeanDao().insertOrReplaceInTx(lists[0]);
                return null;
            }

            // 更新UI----主线程
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Reloads the stored rows on the main thread after the insert finishes.
                queryData();
            }
        }


        /**
         * 获取设备的相关时间，用户清空数据库时间，
         *
         * @param iotId
         */
        public void getDeviceExtendInfo(String iotId) {
            // Asks the cloud for the LockLastResetTime property, then picks startTime and starts
            // paging. When the reset is newer than what is stored, it clears the stored table
            // first.
            Map<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("iotId", iotId);
            requestParams.put("dataKey", "LockLastResetTime");
            LogUtils.d("refreshData4", "开始获取设备时间，用于初始化开始结束时间");
            HttpUtils.request("/thing/extended/property/get", "1.0.2", requestParams, mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    LogUtils.d("refreshData4", "开始获取设备时间，成功");
                    if (ioTResponse.getCode() == 200) {
                        String str = ioTResponse.getData().toString();
                        // A reset time at or before six months ago takes this branch. An
                        // unparsable one does too, since it converts to 0.
                        if (getTimeCompareSize(date2TimeStamp(str, "yyyy-MM-dd HH:mm:ss"), sixMonthAgoTime)) {
                            //维护时间早于6个月前
                            if (getTimeCompareSize(lastSqlLiteTime, sixMonthAgoTime)) {
                                //本地最新纪录也早于6个月前
                                startTime = sixMonthAgoTime + 1000;
                            } else {
                                // The extra 1000 ms skips the record that is already stored.
                                // Example: with the newest stored event five months ago and a
                                // reset a year ago, paging starts one second after that stored
                                // event.
                                startTime = lastSqlLiteTime + 1000;
                            }
                            getHistory(1, 50);
                        } else {
                            //当前本地最大值小于 维护时间
                            //锁的大于 本地
                            if (getTimeCompareSize(lastSqlLiteTime, date2TimeStamp(str, "yyyy-MM-dd HH:mm:ss"))) {
                                //如果  如果 维护时间大于本地最大值  ,大于本地最大值  删除数据
                                try {
                                    // The reset is at or after every stored event, or nothing is
                                    // stored, so history starts at the reset time and this lock's
                                    // stored rows are deleted.
                                    startTime = format.parse(str).getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                LogUtils.d("refreshData1", "清空数据库");
                                // clearSqlite itself starts getHistory, so this branch does not
                                // call it.
                                clearSqlite(SharepUtils.getInstance().loadIotId());
                            } else {
                                //如果  本地大于 维护  ，大于维护 网络数据插入
                                //以本地最大值作为起始时间
                                startTime = lastSqlLiteTime + 1000;
                                // Stored events are newer than the reset, so history continues
                                // from the newest stored event.
                                getHistory(1, 50);
                            }
                        }
                    } else {
                        //如果获取维护时间失败了（6741），从本地最新纪录起，最多6个月前
                        startTime = Math.max(lastSqlLiteTime, sixMonthAgoTime) + 1000;
                        // Example: with the newest stored event eight months ago, paging starts
                        // one second after six months ago.
                        getHistory(1, 50);
                    }

                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                    LogUtils.d("refreshData4", "开始获取设备时间，失败" + e.getMessage());
                    // The toast shows the message with 28601 removed, and the view gets
                    // loadFailed(true).
                    if (e.getMessage().contains("28601")) {
                        ToastUtils.showLong(e.getMessage().replace("28601", ""));
                        if (view != null)
                            view.loadFailed(true);
                    } else if ("6741".equals(e.getMessage())) {
                        //表示没有获取到锁的维护时间
                        // 和本地比较大小
                        if (getTimeCompareSize(lastSqlLiteTime, sixMonthAgoTime)) {
                            // A message of exactly 6741 gets the same six-month floor as a reset
                            // time that is too old.
                            startTime = sixMonthAgoTime + 1000;
                        } else {
                            startTime = lastSqlLiteTime + 1000;
                        }
                        getHistory(1, 50);
                        // This branch also requests the user list again, which resets
                        // responseCount to -1 until the new answers arrive.
                        getInventedUser();
                    } else {
                        ToastUtils.showLong(e.getMessage());
                        if (view != null)
                            view.loadFailed(false);
                    }
                }
            });
        }

        /**
         * date 转 时间戳
         *
         * @param s
         * @param format
         * @return
         */
        public static long date2TimeStamp(String s, String format) {
            // Returns 0 on any failure, including a null string; getDeviceExtendInfo then treats
            // the reset as older than six months.
            try {
                SimpleDateFormat format1 = new SimpleDateFormat(format);
                return format1.parse(s).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0L;
        }

        /**
         * Formats epoch milliseconds with the shared yyyy-MM-dd HH:mm:ss pattern.
         */
        String longTimeToString(long time) {
            Date date = new Date(time);
            return format.format(date);
        }

        private void clearSqlite(String iotId) {
            // Deletes all stored rows for this lock in one statement and leaves already loaded
            // entities in the session cache. lastSqlLiteTime keeps its value, so unless it was 0,
            // paging then ends on a short page.
            LorrevelApplication.getDaoSession().getHistoryBeanDao().queryBuilder().where(HistoryBeanDao.Properties.Iot_id.eq(iotId)).buildDelete().executeDeleteWithoutDetachingEntities();
            getHistory(1, 50);
        }
    }
}
