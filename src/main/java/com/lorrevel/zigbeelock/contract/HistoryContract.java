/*
 * Loads a lock's event history and prepares it for display. It reads the newest stored record's
 * time and asks the server for the lock's last reset time to choose where a sync starts. It then
 * pages remote events into the local greenDAO table, and finally merges stored records with user
 * key names and unlock-log entries, giving each a display message. queryLastTime starts the chain:
 * QueryTimeTask sets lastSqlLiteTime and calls getDeviceExtendInfo, which sets startTime, starts
 * getHistory paging and calls getInventedUser. Matching starts once responseCount equals userCount
 * and queryData has supplied stored rows, whichever of the two comes last.
 */
package com.lorrevel.zigbeelock.contract;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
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
import com.lorrevel.zigbeelock.utils.LogUtil;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the view contract and its presenter; Presenter is an inner, non-static class, so creating
 * one needs an enclosing HistoryContract instance.
 */
public class HistoryContract {
    /**
     * setHistory receives the merged list with messages filled in. setErr receives failures of the
     * history, user-list and reset-time requests. updateServiceDataSuccess fires when a sync ends,
     * whether rows were inserted or none were new.
     */
    public interface HistoryView extends IContract.IView {
        public void setHistory(List<HistoryBean> mList);

        public void setErr(IoTRequest request, Exception e);

        void updateServiceDataSuccess();
    }

    public class Presenter extends BasePresenter<HistoryView> {
        private static final String TAG = "HistoryContract";
        /**
         * The pattern must match the client_date and reset-time strings; a string in another shape
         * throws ParseException, and such a record is skipped in insertOrReplaceInTx.
         */
        private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        /*
         * 本地数据库中最后同步一条数据的时间
         * */
        private long lastSqlLiteTime;
        /*
         * 用户数据
         */
        List<UserKeyBean> userKeyList = new ArrayList<>();

        //已返回钥匙列表的用户个数
        private int responseCount = -1;
        //未被删除的用户个数
        private int userCount = 0;
        //开始分页
        private int mPageNo = 1;
        //全部，提醒，报警
        private int screenType = 0;
        //日历筛选日期
        private String date = null;

        /**
         * The page number kept for callers; getHistory takes its page as an argument and does not
         * read this field.
         */
        public int getmPageNo() {
            return mPageNo;
        }

        public void setmPageNo(int mPageNo) {
            this.mPageNo = mPageNo;
        }

        /**
         * Epoch milliseconds one second past the newest stored record's client_date, or 0 while no
         * stored record has been read; getHistory treats 0 as an empty table for this lock.
         */
        public long getLastSqlLiteTime() {
            return lastSqlLiteTime;
        }

        /**
         * Obtained once when the presenter is built; clearSqlite and InsertAsyncTask fetch their
         * DAO from the session again instead.
         */
        HistoryBeanDao historyBeanDao = LorrevelApplication.getDaoSession().getHistoryBeanDao();

        /**
         * The last parsed history page; the paging code reads its page number to request the next
         * page, so each reply overwrites it.
         */
        private HistoryInfoBean historyInfoBean;
        /**
         * The start of the requested window in epoch milliseconds. It defaults to six months ago,
         * and QueryTimeTask and getDeviceExtendInfo replace it before getHistory runs in the
         * normal chain.
         */
        private long startTime = getDefaultStartTime();
        /**
         * Fields initialise in declaration order, so startTime is already set here and this holds
         * the same six-months-ago value. It stays fixed as the lower bound after startTime moves.
         */
        long sixMonthAgoTime = startTime;
        /*
         * 结束时间，默认为查询时间
         * */
        private long endTime;
        /**
         * Stored records for the current query, filled by queryData and extended with unlock-log
         * entries in matchingData; it is the list passed to setHistory and scanned by search.
         */
        private List<HistoryBean> mHistoryBeanList = new ArrayList<>();
        /**
         * Unlock-log entries built in matchingDataFirst; it is recreated on each matching run and
         * is null until the first one.
         */
        private List<HistoryBean> mHistoryBeanList2;
        /**
         * Records from every page of one sync, in the order received. It is cleared only on the
         * success path of getDeviceExtendInfo and handed to insertOrReplaceInTx when paging ends.
         */
        private List<HistoryBean> mFirstNetHistory = new ArrayList<>();

        /**
         * Returns the field itself, so a caller's changes affect what the next insert sees.
         */
        public List<HistoryBean> getmFirstNetHistory() {
            return mFirstNetHistory;
        }

        /**
         * 手动保存查询终止时间
         */
        public void setEndTime(long time) {
            // getHistory overwrites endTime with the current time on every page request, so this
            // value holds only until the next request.
            this.endTime = time;
        }

        /**
         * Gives the same time of day six calendar months back; Calendar clamps the day, so the
         * 31st of a month becomes the last day of a shorter month.
         */
        long getDefaultStartTime() {
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, -6);
            Date m = calendar.getTime();
            long sixMonthAgoTime = m.getTime();
            return sixMonthAgoTime;

        }


        /**
         * Requests one page of the eight listed event types between startTime and now and appends
         * it to mFirstNetHistory. It then either requests the next page or passes everything
         * collected to insertOrReplaceInTx. A sync starts with page 1 and an empty
         * mFirstNetHistory.
         */
        void getHistory(int currentPage, int pageSize) {
            List<String> list = new ArrayList<>();
            //提醒和报警添加上
            list.add("DoorOpenNotification");
            list.add("KeyAddedNotification");
            list.add("KeyDeletedNotification");
            list.add("LowElectricityAlarm");
            list.add("TamperAlarm");
            list.add("HijackingAlarm");
            list.add("TryOpenDoorAlarm");
            list.add("DoorBell");
            // This is reset on every page, so later pages of one sync use a later end time than
            // the first.
            endTime = System.currentTimeMillis();
            LockBiz.getLockHistory(SharepUtils.getInstance().loadIotId(), list, startTime, endTime, currentPage, pageSize, mActivity, new ALiHttpHelper.ALiHttpCallback() {

                // The reply data is parsed with fastjson as one page: total count, page number and
                // that page's records.
                @Override
                public void ALiHttpSuccess(IoTRequest request, IoTResponse response) {
                    historyInfoBean = JSON.parseObject(response.getData().toString(), HistoryInfoBean.class);
                    LogUtils.d(TAG, JSON.toJSONString(response));
                    //如果获取的mFirstNetHistory大于50。就执行循环遍历
                    int total = (int) historyInfoBean.getTotal();
                    int maxPage;
                    // The page count always assumes 50 per page, whatever pageSize was passed.
                    // Total 120 gives 120 % 50 = 20, so maxPage = 2 + 1 = 3; total 100 gives 2;
                    // total 0 gives 0.
                    if (total % 50 != 0) {
                        maxPage = total / 50 + 1;
                    } else {
                        maxPage = total / 50;
                    }
                    mFirstNetHistory.addAll(historyInfoBean.getData());

                    Log.d(TAG, "ALiHttpSuccess: " + currentPage + "---" + maxPage + "---" + lastSqlLiteTime);

                    // With no stored record, paging trusts the total and stops at maxPage. With
                    // stored records it stops at the first page shorter than 50, so pages of 50,
                    // 50 and 12 records end after the third.
                    if (lastSqlLiteTime == 0) {

                        // A total of 0 gives maxPage 0, so the first reply already ends paging and
                        // stores whatever it held.
                        if (currentPage >= maxPage) {
                            mActivity.runOnUiThread(() -> insertOrReplaceInTx(mFirstNetHistory));
                        } else {
                            mActivity.runOnUiThread(() -> getHistory(historyInfoBean.getPageNo() + 1, 50));
                        }
                    } else {
                        //执行一次联网时如果同步设备主动上传的数据比50条少。就保存到数据库
                        if (historyInfoBean.getData().size() < 50) {
                            // A page of exactly 50 always leads to one more request, and an empty
                            // page then ends paging. The continuing branch below calls getHistory
                            // directly instead of posting to the UI thread.
                            mActivity.runOnUiThread(() -> insertOrReplaceInTx(mFirstNetHistory));
                        } else {
                            //如果服务器的数据比50条多。就继续同步
                            getHistory(historyInfoBean.getPageNo() + 1, 50);
                        }
                    }
                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                    // A failed page ends the sync: pages already collected are not stored and
                    // updateServiceDataSuccess is not sent.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.setErr(ioTRequest, e);
                            }
                        }
                    });
                }
            });
        }


        /**
         * 取出比本地最新记录更新的数据并保存到数据库
         */
        private void insertOrReplaceInTx(List<HistoryBean> historyBeans) {
            // With lastSqlLiteTime 0, every record whose date parses passes the filter.
            List<HistoryBean> beans = new ArrayList<>();
            for (int i = 0; i < historyBeans.size(); i++) {
                try {
                    Date parse = format.parse(historyBeans.get(i).getClient_date());
                    if (parse.getTime() >= lastSqlLiteTime) {
                        beans.add(historyBeans.get(i));
                    } else {
                        // The scan assumes records arrive newest first: the first record older
                        // than lastSqlLiteTime ends it, and everything after is treated as already
                        // stored. A record whose date does not parse is skipped without ending the
                        // scan.
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // When nothing is new, the view still receives the success callback, just as after an
            // insert.
            if (beans.size() == 0) {
                if (view != null) {
                    view.updateServiceDataSuccess();
                }
            } else {
                //数据库从新到旧，界面从旧到新
                Collections.reverse(beans);
                // After the reversal, the oldest new record is inserted first and the newest last.
                InsertAsyncTask asyncTask = new InsertAsyncTask();
                // On API 13 and above the insert runs on the shared thread pool rather than the
                // serial default executor used by execute, so it does not wait behind other
                // AsyncTasks.
                if (Build.VERSION.SDK_INT <= 12) {
                    asyncTask.execute(beans);
                } else {
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, beans);
                }
            }
        }


        /**
         * Replaces the shown records with the builder's rows and stores the screen type and date
         * filter for the merge. Matching starts here only when all key replies are already in;
         * otherwise the last key reply in getKeyByUser starts it.
         */
        public void queryData(QueryBuilder<HistoryBean> mQueryBuilder, int screenType, String date) {
            this.screenType = screenType;
            mHistoryBeanList.clear();
            this.mHistoryBeanList.addAll(mQueryBuilder.list());
            this.date = date;
            Log.d(TAG, "queryData: " + mHistoryBeanList.size() + "---" + responseCount + "--" + userCount);
            // responseCount starts at -1 and userCount at 0, and getInventedUser resets
            // responseCount to -1, so this never holds while the user list is loading.
            if (responseCount == userCount) {
                matchingDataFirst(date);
            }
        }

        /**
         * 配对数据
         */
        private synchronized void matchingDataFirst(String date) {
            // The list is recreated before the request, so matchingData sees it empty if the
            // unlock-log request fails.
            mHistoryBeanList2 = new ArrayList<>();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The request is started from the UI thread. Both of its outcomes end in
                    // matchingData, so the stored records still reach the view when this request
                    // fails.
                    HttpManage.getInstance().unlockLog(SharepUtils.getInstance().loadIotId(), new HttpManage.ResultCallback<String>() {
                        @Override
                        public void onError(Header[] headers, HttpManage.Error e) {
                            LogUtil.d("unlockLog->onError");
                            matchingData();
                        }

                        @Override
                        public void onSuccess(int staus, String response) {
                            LogUtil.d("unlockLog->" + response);
                            BaseEntity<UnlockListBean> unlockListBeanBaseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<UnlockListBean>>() {
                            }.getType());
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            // Only a body code of 200 builds entries; any other code leaves
                            // mHistoryBeanList2 empty.
                            if (unlockListBeanBaseEntity.getCode() == 200) {
                                for (int i = 0; i < unlockListBeanBaseEntity.getData().getList().size(); i++) {
                                    UnlockListItemBean unlockListItemBean = unlockListBeanBaseEntity.getData().getList().get(i);
                                    HistoryBean bean = new HistoryBean();
                                    bean.setClient_date(unlockListItemBean.getCreateTime());
                                    //一次性密码获取过来的都是普通用户
                                    bean.setUserLimit(1);
                                    // lockType 1 keeps these entries out of the keyID "25" rule in
                                    // jointData. The four-character keyID makes jointData label
                                    // them home_text_password with no user-limit text. A decrypted
                                    // password shorter than four characters makes substring throw.
                                    bean.setLockType(1);
                                    bean.setKeyID(unlockListItemBean.getTemporaryPassword().getDecryptedPassword().substring(0, 4));

                                    // A type other than 1, 2 or 3 is skipped.
                                    if (unlockListItemBean.getType() == 1) {//开锁
                                        bean.setEvent_code("DoorOpenNotification");
                                    } else if (unlockListItemBean.getType() == 2) {//添加
                                        bean.setEvent_code("KeyAddedNotification");
                                    } else if (unlockListItemBean.getType() == 3) {//删除
                                        bean.setEvent_code("KeyDeletedNotification");
                                    } else {
                                        continue;
                                    }
                                    jointData(bean);
                                    // With a date filter, an entry is kept only when the filter
                                    // string contains the text before the first space of its
                                    // createTime. Without a filter, every built entry is kept.
                                    if (!TextUtils.isEmpty(date)) {
                                        String date1 = unlockListItemBean.getCreateTime();
                                        String[] split = date1.split(" ");
                                        if (date.contains(split[0])) {
                                            try {
                                                // The timestamp is whole seconds stored as a string:
                                                // 1,500,000,500 ms gives "1500000". A parse failure
                                                // leaves it unset, but the entry is still added.
                                                bean.setTimestamp(dateFormat.parse(bean.getClient_date()).getTime() / 1000 + "");
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            mHistoryBeanList2.add(bean);
                                        }
                                    } else {
                                        try {
                                            bean.setTimestamp(dateFormat.parse(bean.getClient_date()).getTime() / 1000 + "");
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        mHistoryBeanList2.add(bean);
                                    }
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
         * 配对数据
         */
        public void matchingData() {
            Log.d(TAG, "matchingData: " + mHistoryBeanList.size());

            // Each stored record first loses its user name. It then takes the name and avatar of
            // the first user key whose keyId equals its keyID and whose lockUserType equals its
            // lockType. Records with no match keep a null name, which jointData turns into a
            // message without a user.
            for (int i = 0; i < mHistoryBeanList.size(); i++) {
                HistoryBean bean = mHistoryBeanList.get(i);
                bean.setUserName(null);
                for (int j = 0; j < userKeyList.size(); j++) {
                    UserKeyBean userKeyBean = userKeyList.get(j);
                    if (bean.getKeyID() != null && bean.getKeyID()
                            .equals(userKeyBean.getKeyId())
                            &&
                            bean.getLockType() == userKeyBean.getLockUserType()) {
                        bean.setAvatar(userKeyBean.getAvatar());
                        bean.setUserName(userKeyBean.getUserName());
                        break;
                    } else {
                        bean.setUserName(null);
                    }
                }
                // jointData runs after matching because the DoorOpenNotification and
                // HijackingAlarm messages depend on the user name.
                jointData(bean);
            }
            LogUtil.d("screenType->" + screenType);
            // Unlock-log entries are appended only for screenType 0 or 5. They go after the stored
            // records, skipping any that HistoryBean's equals finds already present.
            if (screenType == 0 || screenType == 5) {
                for (int i = 0; i < mHistoryBeanList2.size(); i++) {
                    if (!mHistoryBeanList.contains(mHistoryBeanList2.get(i))) {
                        mHistoryBeanList.add(mHistoryBeanList2.get(i));
                    }
                }
            }
            // The presenter's own list is passed, not a copy, and queryData and queryLastTime
            // later clear and refill that same object.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.setHistory(mHistoryBeanList);
                    }
                }
            });

        }

        /**
         * 获取未被删除的Invented用户列表，包括被锁定的用户
         */
        public void getInventedUser() {
            // Setting -1 first stops queryData from starting a match while the user list is
            // loading.
            responseCount = -1;
            Log.d(TAG, "getInventedUser: " + responseCount);
            UserManagerBiz.getInventedUserList(mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    // A non-200 reply leaves responseCount at -1, which never equals userCount, so
                    // no match starts until getInventedUser runs again.
                    if (ioTResponse.getCode() == 200) {
                        List<InventedUser> userlist = JSON.parseArray(ioTResponse.getData().toString(), InventedUser.class);
                        //在保留数组中有几个用户，就有几个Key的集合
                        userCount = userlist.size();
                        userKeyList.clear();
                        responseCount = 0;
                        Log.d(TAG, "ALiHttpSuccess:用户大小 " + userlist.size());
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //获取所有绑定到本用户的Keys，获取的字段为UserInfoKeyBean中的字段+用户名和用户头像
                                if (userlist.size() == 0 && mHistoryBeanList.size() != 0) {
                                    // With no users there are no key replies to wait for, so
                                    // matching starts at once if rows are loaded. With no rows
                                    // yet, a later queryData starts it, because responseCount and
                                    // userCount are both 0.
                                    matchingDataFirst(date);
                                } else {
                                    // One key request is sent per user; all replies add to the
                                    // shared userKeyList.
                                    for (int i = 0; i < userlist.size(); i++) {
                                        getKeyByUser(userlist.get(i));
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.setErr(ioTRequest, e);
                            }
                        }
                    });
                }
            });
        }

        /**
         * 获取用户的绑定的锁的Key
         */
        private void getKeyByUser(InventedUser user) {
            // Reads the avatar and name attributes; a later attribute with the same key overrides
            // an earlier one, and a missing one stays an empty string.
            Log.d(TAG, "getKeyByUser: 获取用户钥匙");
            String avatar = "";
            String userName = "";
            for (int i = 0; i < user.getAttrList().size(); i++) {
                if (user.getAttrList().get(i).getAttrKey().equals("avatar")) {
                    avatar = user.getAttrList().get(i).getAttrValue();
                } else if (user.getAttrList().get(i).getAttrKey().equals("name")) {
                    userName = user.getAttrList().get(i).getAttrValue();
                }
            }
            final String finalAvatar = avatar;
            final String finalUserName = userName;
            UserManagerBiz.getBoundKeyList(user.getUserId(), mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    JSONArray jsonArray = (JSONArray) ioTResponse.getData();
                    // Counted before parsing, so a reply with unreadable entries still counts
                    // toward userCount. A failed request is counted too, so matching still starts
                    // once every user has answered.
                    responseCount++;

                    Log.d(TAG, "ALiHttpSuccess: repnse2");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            UserInfoKeyBean infoKeyBean = JSON.parseObject(jsonArray.getString(i), UserInfoKeyBean.class);
                            UserKeyBean bean = new UserKeyBean(infoKeyBean.getLockUserId(), infoKeyBean.getUserId(), finalAvatar, infoKeyBean.getLockUserType(), finalUserName);
                            // Keys that UserKeyBean's equals finds equal are added only once, even
                            // when several users return them.
                            if (!userKeyList.contains(bean)) {
                                userKeyList.add(bean);
                            }
                        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "ALiHttpSuccess: " + e.getMessage());
                        }
                    }
                    Log.d(TAG, "ALiHttpSuccess: repnse1");
                    // Only the reply that brings responseCount up to userCount starts matching,
                    // and only if stored rows are already loaded; otherwise queryData starts it.
                    if (responseCount == userCount && mHistoryBeanList.size() != 0) {
                        matchingDataFirst(date);
                    }
                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                    responseCount++;
                    if (responseCount == userCount && mHistoryBeanList.size() != 0) {
                        matchingDataFirst(date);
                    }
                }

            });
        }


        /**
         * Fills the bean's message, and for most event codes its avatar, from userLimit, lockType,
         * keyID, status and user name by plain concatenation. For example, KeyAddedNotification
         * with status 0, userLimit 2, lockType 2 and keyID "3" gives add + manage_users +
         * key_type_password + "3" + success.
         */
        private void jointData(HistoryBean bean) {
            String eventMessage = "";
            String lockTypeName = "";
            String userLimitName = "";

            // A userLimit outside 1 to 3 leaves no user-limit text.
            switch (bean.getUserLimit()) {
                case 1:
                    userLimitName = mActivity.getString(R.string.general_user);
                    break;
                case 2:
                    userLimitName = mActivity.getString(R.string.manage_users);
                    break;
                case 3:
                    userLimitName = mActivity.getString(R.string.duress_user);
                    break;
                default:
                    break;
            }
            int lockType = bean.getLockType();
            // Some lockType codes share a label: 2 and 7, 3 and 8, 9 and 10. Type 6 depends on the
            // event code, and 5 or any unlisted value gets no label.
            switch (lockType) {
                case 1:
                    lockTypeName = mActivity.getString(R.string.key_type_zhiwen);
                    break;
                case 2:
                case 7:
                    lockTypeName = mActivity.getString(R.string.key_type_password);
                    break;
                case 3:
                case 8:
                    lockTypeName = mActivity.getString(R.string.key_type_card);
                    break;
                case 4:
                    lockTypeName = mActivity.getString(R.string.key_type_mechanical_key);
                    break;
                case 6:
                    if (bean.getEvent_code().equals("KeyDeletedNotification")) {
                        lockTypeName = mActivity.getString(R.string.key_type_zhiwen);
                    } else {
                        lockTypeName = mActivity.getString(R.string.key_type_face);
                    }
                    break;
                case 9:
                case 10:
                    lockTypeName = mActivity.getString(R.string.key_type_face);
                    break;
                default:
                    break;
            }
            String keyId;
            // A null keyID shows as empty text but stays null on the bean, so the checks below
            // still see null.
            if (bean.getKeyID() == null) {
                keyId = "";
            } else {
                keyId = bean.getKeyID();
            }
            //为一次性密码
            if ("25".equals(bean.getKeyID()) & lockType != 1 & lockType != 6 & lockType != 3 & lockType != 8) {
                // keyID "25" with a lockType other than 1, 3, 6 or 8 is labelled
                // home_text_password, with no user-limit text.
                lockTypeName = mActivity.getString(R.string.home_text_password);
                userLimitName = "";
            }

            //为临时密码
            if (bean.getKeyID() != null && bean.getKeyID().length() == 4) {
                // Any four-character keyID gets the same label, whatever its lockType.
                lockTypeName = mActivity.getString(R.string.home_text_password);
                userLimitName = "";
            }

            // An unlisted event code leaves the message empty and the avatar unchanged.
            switch (bean.getEvent_code()) {
                //这个添加锁消息通知
                case "KeyAddedNotification":
                    //以下是添加钥匙操作信息通知
                    if (bean.getStatus() == 0) {
                        // Status 0 means success, 1 failure and 5 timeout; any other status leaves
                        // the message empty. Only the success text leaves out the key word.
                        eventMessage = mActivity.getString(R.string.add) + userLimitName + lockTypeName + keyId + mActivity.getString(R.string.success);
                        bean.setAvatar("historical_icon_addkey");
                    } else if (bean.getStatus() == 1) {
                        eventMessage = mActivity.getString(R.string.add) + userLimitName + lockTypeName + mActivity.getString(R.string.key) + keyId + mActivity.getString(R.string.fail);
                        bean.setAvatar("historical_icon_failkey2");
                    } else if (bean.getStatus() == 5) {
                        eventMessage = mActivity.getString(R.string.add) + userLimitName + lockTypeName + mActivity.getString(R.string.key) + keyId + mActivity.getString(R.string.time_out);
                        bean.setAvatar("historical_icon_failkey2");
                    }
                    break;
                //删除锁消息通知
                case "KeyDeletedNotification":
                    // Status 0 counts as success and any other value as failure. lockType 10 and
                    // unlisted types use the clean wording instead of delete.
                    if (bean.getStatus() == 0) {
                        bean.setAvatar("historical_icon_deletekey");
                        switch (bean.getLockType()) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                eventMessage = mActivity.getString(R.string.delete) + lockTypeName + keyId + mActivity.getString(R.string.success);
                                break;
                            case 9:
                                eventMessage = mActivity.getString(R.string.delete) + lockTypeName + keyId + mActivity.getString(R.string.success);
                                break;
                            //清空
                            case 10:
                                eventMessage = mActivity.getString(R.string.clean) + lockTypeName + mActivity.getString(R.string.success);
                                break;
                            default:
                                eventMessage = mActivity.getString(R.string.clean) + lockTypeName + mActivity.getString(R.string.success);
                                break;
                        }
                    } else {
                        bean.setAvatar("historical_icon_failkey2");
                        // 删除失败
                        switch (bean.getLockType()) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                eventMessage = mActivity.getString(R.string.delete) + lockTypeName + keyId + mActivity.getString(R.string.fail);
                                break;
                            case 9:
                                eventMessage = mActivity.getString(R.string.delete) + lockTypeName + keyId + mActivity.getString(R.string.fail);
                                break;
                            //清空
                            case 10:
                                eventMessage = mActivity.getString(R.string.clean) + lockTypeName + mActivity.getString(R.string.fail);
                                break;
                            default:
                                // For unlisted types the failure text includes keyId, unlike the
                                // matching success text.
                                eventMessage = mActivity.getString(R.string.clean) + lockTypeName + keyId + mActivity.getString(R.string.fail);
                                break;
                        }
                    }
                    break;
                //开门消息通知
                case "DoorOpenNotification":
                    Log.d(TAG, "jointData: " + bean.getUserName());
                    // With a matched user name, the message names the user and keeps the avatar
                    // set during matching. lockType 6 uses the by wording; the others use the use
                    // wording.
                    if (bean.getUserName() != null) {
                        if (bean.getLockType() == 6) {
                            bean.setAvatar(bean.getAvatar());
                            eventMessage = bean.getUserName() + mActivity.getString(R.string.by) + lockTypeName + keyId + mActivity.getString(R.string.open);
                        } else {
                            bean.setAvatar(bean.getAvatar());
                            eventMessage = bean.getUserName() + mActivity.getString(R.string.use) + lockTypeName + keyId + mActivity.getString(R.string.open);
                        }
                    } else {
                        // Without a user, the avatar comes from lockType, and then the same two
                        // password rules used for the label override it.
                        switch (bean.getLockType()) {
                            case 1:
                                bean.setAvatar("use_icon_zhiwen80");
                                break;
                            case 2:
                                bean.setAvatar("use_icon_password80");
                                break;
                            case 3:
                                bean.setAvatar("use_icon_card80");
                                break;
                            case 6:
                                // Inside this DoorOpenNotification branch the event code cannot
                                // equal KeyDeletedNotification, so lockType 6 gets face_ic here.
                                if (bean.getEvent_code().equals("KeyDeletedNotification")) {
                                    bean.setAvatar("use_icon_zhiwen80");
                                } else {
                                    bean.setAvatar("face_ic");
                                }
                                break;
                            case 9:
                            case 10:
                                bean.setAvatar("face_ic");
                                break;
                            default:
                                break;
                        }
                        //为一次性密码
                        if ("25".equals(bean.getKeyID()) & lockType != 1 & lockType != 6 & lockType != 3 & lockType != 8) {
                            bean.setAvatar("use_icon_temporarypassword80");

                        }
                        //为临时密码
                        if (bean.getKeyID() != null && bean.getKeyID().length() == 4) {
                            bean.setAvatar("use_icon_temporarypassword80");
                        }

                        eventMessage = lockTypeName + keyId + mActivity.getString(R.string.open);
                    }
                    Log.d(TAG, "jointData: " + bean.getAvatar());

                    break;
                //这个为门锁报警通知
                //防撬报警
                case "TamperAlarm":
                    bean.setAvatar("historical_icon_police");
                    eventMessage = mActivity.getResources().getString(R.string.history_ACTION_TAMPERALARM);
                    break;
                //劫持报警
                case "HijackingAlarm":
                    bean.setAvatar("historical_icon_police");
                    if (bean.getUserName() != null) {
                        eventMessage = bean.getUserName() + mActivity.getString(R.string.use) + lockTypeName + keyId + mActivity.getResources().getString(R.string.history_ACTION_HIJACKINGALARM);
                    } else {
                        eventMessage = lockTypeName + keyId + mActivity.getResources().getString(R.string.history_ACTION_HIJACKINGALARM);
                    }
                    break;
                //低电量报警
                case "LowElectricityAlarm":
                    bean.setAvatar("historical_icon_police");
                    eventMessage = mActivity.getResources().getString(R.string.history_ACTION_LOW_ELECTRICITYALARM);
                    break;
                //尝试开锁报警
                case "TryOpenDoorAlarm":
                    bean.setAvatar("historical_icon_police");
                    // Only lockType 1 to 3 get a type-specific text; every other type uses the
                    // general attempt text.
                    switch (bean.getLockType()) {
                        case 1:
                            eventMessage = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM_zhiwen);
                            break;
                        case 2:
                            eventMessage = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM_password);
                            break;
                        case 3:
                            eventMessage = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM_card);
                            break;
                        default:
                            eventMessage = mActivity.getResources().getString(R.string.history_ACTION_TRYOPENDOORALARM);
                            break;
                    }
                    break;
                //门铃通知
                case "DoorBell":
                    // The door bell uses the same avatar as the alarm events.
                    bean.setAvatar("historical_icon_police");
                    eventMessage = mActivity.getResources().getString(R.string.history_Action_DOOL_BELL);
                    break;
                default:
                    break;
            }
            bean.setMessage(eventMessage);
        }

        // 返回消息内容匹配 criteria 的记录
        public List<HistoryBean> search(String criteria) {
            // criteria is compiled as a regular expression, so characters such as ( or * act as
            // syntax, and an invalid pattern throws PatternSyntaxException. find matches anywhere
            // in a message, and only the list last built by matchingData is searched.
            List<HistoryBean> tempList = new ArrayList<>();
            // 创建 Pattern 对象
            Pattern pattern = Pattern.compile(criteria);
            for (int i = 0; i < mHistoryBeanList.size(); i++) {
                HistoryBean bean = mHistoryBeanList.get(i);
                // 现在创建 matcher 对象
                Matcher m = pattern.matcher(bean.getMessage());
                if (m.find()) {
                    tempList.add(mHistoryBeanList.get(i));
                }
            }
            return tempList;
        }


        /**
         * Entry point of a sync. It clears the shown list; QueryTimeTask then reads the newest
         * stored record and calls getDeviceExtendInfo from onPostExecute.
         */
        public void queryLastTime() {
            mHistoryBeanList.clear();
            QueryTimeTask queryTimeTask = new QueryTimeTask();
            if (Build.VERSION.SDK_INT <= 12) {
                queryTimeTask.execute();
            } else {
                queryTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }


        /**
         * 获取设备最后重置时间，据此确定同步的开始时间
         */
        public void getDeviceExtendInfo(String iotId) {
            // Asks for the LockLastResetTime extended property. The reply decides startTime and
            // whether this lock's stored records are deleted before paging.
            Map<String, Object> params = new HashMap<>();
            params.put("iotId", iotId);
            params.put("dataKey", "LockLastResetTime");
            HttpUtils.request("/thing/extended/property/get", "1.0.2", params, mActivity, new ALiHttpHelper.ALiHttpCallback() {
                @Override
                public void ALiHttpSuccess(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    if (ioTResponse.getCode() == 200) {
                        String time = ioTResponse.getData().toString();
                        mFirstNetHistory.clear();
                        // getTimeCompareSize(a, b) is true when b is not earlier than a, so this
                        // holds when the reset time is at or before six months ago. A reset time
                        // that fails to parse makes it false.
                        if (getTimeCompareSize(time, longTimeToString(sixMonthAgoTime))) {//服务器重置时间早于6个月前，正常与6个月之内的本地数据进行比较
                            // With no stored record, lastSqlLiteTime 0 formats as the epoch start,
                            // so this is true and the window starts one second after the six-month
                            // bound.
                            if (getTimeCompareSize(longTimeToString(lastSqlLiteTime), longTimeToString(sixMonthAgoTime))) {//本地时间早于6个月前
                                startTime = sixMonthAgoTime + 1000;
                            } else {
                                // lastSqlLiteTime already carries one added second, so this starts
                                // one second after the newest stored record: newest at 10:00:00
                                // gives lastSqlLiteTime and startTime 10:00:01.
                                startTime = lastSqlLiteTime;
                            }
                            getHistory(1, 50);
                        } else {
                            // When the reset is at or after the newest stored record, this lock's
                            // rows are deleted and the sync starts at the reset time; clearSqlite
                            // then calls getHistory. If the reset time fails to parse, no sync
                            // starts.
                            if (getTimeCompareSize(longTimeToString(lastSqlLiteTime), time)) {
                                try {
                                    startTime = format.parse(time).getTime();
                                    clearSqlite(SharepUtils.getInstance().loadIotId());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The reset came before the newest stored record and within six
                                // months, so paging continues from the stored data.
                                startTime = lastSqlLiteTime;
                                getHistory(1, 50);
                            }
                        }
                    } else {
                        // no reset time on the lock (6741): from the newest stored record, at most six months back
                        startTime = Math.max(lastSqlLiteTime, sixMonthAgoTime + 1000);
                        getHistory(1, 50);
                    }
                    // User keys are requested straight after the sync starts and run alongside it,
                    // not after it ends.
                    getInventedUser();
                }

                @Override
                public void ALiHttpFailed(IoTRequest ioTRequest, Exception e) {
                    // 服务器请求失败
                    if ("6741".equals(e.getMessage())) {
                        if (getTimeCompareSize(longTimeToString(lastSqlLiteTime), longTimeToString(sixMonthAgoTime))) {
                            startTime = sixMonthAgoTime + 1000;
                        } else {
                            startTime = lastSqlLiteTime + 1000;
                        }
                        // startTime ends as the later of lastSqlLiteTime and the six-month bound
                        // plus 1000 ms; with lastSqlLiteTime 0 it is the bound plus one second.
                        startTime = Math.max(lastSqlLiteTime, sixMonthAgoTime + 1000);
                        getHistory(1, 50);
                        getInventedUser();
                    } else {
                        // Any other failure only reports to the view; neither paging nor the user
                        // request starts.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.setErr(ioTRequest, e);
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Timestamp 转时间
         */
        String longTimeToString(long time) {
            // Uses the shared pattern so the result can go back into getTimeCompareSize.
            // Milliseconds are dropped, so sixMonthAgoTime is compared at whole seconds.
            Date d = new Date(time);
            String t = format.format(d);
            return t;
        }

        private void clearSqlite(String iotId) {
            // Deletes this lock's rows directly in the database while leaving loaded entities
            // attached to the session, then starts paging from page 1.
            LorrevelApplication.getDaoSession().getHistoryBeanDao().queryBuilder().
                    where(HistoryBeanDao.Properties.Iot_id.eq(iotId)).
                    buildDelete().
                    executeDeleteWithoutDetachingEntities();
            getHistory(1, 50);
        }

        /**
         * Runs the lookup off the main thread and continues the sync from onPostExecute on the
         * main thread.
         */
        class QueryTimeTask extends AsyncTask<String, String, List<HistoryBean>> {


            @Override
            protected List<HistoryBean> doInBackground(String... strings) {
                // Returns at most one row: the stored record for the current lock with the highest
                // No, whose client_date sets the sync start.
                return LorrevelApplication.getDaoSession().queryBuilder(HistoryBean.class).
                        where(HistoryBeanDao.Properties.Iot_id.eq(SharepUtils.getInstance().loadIotId()))
                        .orderDesc(HistoryBeanDao.Properties.No)
                        .limit(1)
                        .list();
            }

            @Override
            protected void onPostExecute(List<HistoryBean> list) {
                // An empty result or an unparseable date leaves lastSqlLiteTime unchanged, and the
                // chain continues either way.
                if (list.size() != 0) {
                    try {
                        HistoryBean historyBean = list.get(0);
                        Date date = format.parse(historyBean.getClient_date());
                        // One second is added so records in the same second as the newest stored
                        // one are not fetched again; insertOrReplaceInTx keeps only records
                        // not older than this value.
                        lastSqlLiteTime = date.getTime() + 1000;
                        if (lastSqlLiteTime != 0) {
                            startTime = lastSqlLiteTime;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                getDeviceExtendInfo(SharepUtils.getInstance().loadIotId());
            }
        }

        /**
         * Writes one batch in a single transaction; rows whose key already exists are replaced.
         */
        class InsertAsyncTask extends AsyncTask<List<HistoryBean>, String, String> {

            @Override
            protected String doInBackground(List<HistoryBean>... lists) {
                Log.d(TAG, "doInBackground:插入数据库 ");
                LorrevelApplication.getDaoSession().getHistoryBeanDao().insertOrReplaceInTx(lists[0]);
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (view != null) {
                    view.updateServiceDataSuccess();
                }
            }
        }

        /**
         * 判断 bdate 是否不早于 smdate，解析失败时返回 false
         */
        public boolean getTimeCompareSize(String smdate, String bdate) {
            boolean flag = false;
            // Uses its own format instance rather than the shared field. With smdate at 10:00:00,
            // a bdate of 10:00:00 on the same day gives true and a bdate of 09:59:59 gives false.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date1 = format.parse(smdate);
                Date date2 = format.parse(bdate);
                if (date2.getTime() < date1.getTime()) {
                    flag = false;
                } else if (date2.getTime() == date1.getTime()) {
                    flag = true;
                } else if (date2.getTime() > date1.getTime()) {
                    flag = true;
                }
                return flag;
            } catch (Exception e) {
                Log.e("Exception", "getTimeCompareSize: " + e.getMessage());
                e.printStackTrace();
            }
            return flag;
        }
    }
}
