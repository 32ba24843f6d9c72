package com.lorrevel.zigbeelock.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrevel.zigbeelock.bean.EventsHistory;
import com.lorrevel.zigbeelock.bean.HistoryInfo;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;
import com.lorrevel.zigbeelock.ui.sqlite.LoadPagesImpl;
import com.lorrevel.zigbeelock.ui.sqlite.SqliteUtil;
import com.lorrevel.zigbeelock.utils.SharepUtils;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * The history tabs' reads of the SQLite store (SqliteUtil) for the selected lock, answered on the main thread grouped
 * by day; and the LoadPagesImpl that MyAsyncTask reports to while it copies the cloud's events into the store.
 */
public class HistoryPresenter implements IDataRefreshListener, LoadPagesImpl {
    private final CallBackImple callBack;
    private final SqliteUtil sqliteUtil;
    private final Handler main = new Handler(Looper.getMainLooper());

    public HistoryPresenter(CallBackImple callBack, Context context) {
        this.callBack = callBack;
        this.sqliteUtil = new SqliteUtil(this, context);
    }

    private static String iotId() {
        return SharepUtils.getInstance().loadIotId();
    }

    public void queryAll(QueryParameter q) {
        sqliteUtil.queryAll(q.getIndex(), q.getCount(), q.getSearchText(), q.getTime(), 0, iotId());
    }

    public void queryFingerprint(QueryParameter q) {
        sqliteUtil.queryFingerprint(q.getIndex(), q.getCount(), q.getSearchText(), q.getTime(), 1, iotId());
    }

    public void queryPassWord(QueryParameter q) {
        sqliteUtil.queryPassWord(q.getIndex(), q.getCount(), q.getSearchText(), q.getTime(), 2, iotId());
    }

    public void queryCard(QueryParameter q) {
        sqliteUtil.queryCard(q.getIndex(), q.getCount(), q.getSearchText(), q.getTime(), 3, iotId());
    }

    public void queryAlarmrecord(QueryParameter q) {
        sqliteUtil.queryAlarmrecord(q.getIndex(), q.getCount(), q.getSearchText(), q.getTime(), 4, iotId());
    }

    public void queryPhone(QueryParameter q) {
        sqliteUtil.queryPhone(q.getIndex(), q.getCount(), q.getSearchText(), q.getTime(), 5, iotId());
    }

    /** The newest stored record's time ("yyyy-MM-dd HH:mm:ss"), or null when none is stored. */
    public String getMaxTime() {
        return sqliteUtil.selectMaxTime(iotId());
    }

    /** The records of one key (event code, key id, lock type) stored after time. */
    public List<HistoryInfo.DataBean> queryEventCodeTotal(String keyword, String keyId, int lockType, String time) {
        return sqliteUtil.queryEventCodeTotal(keyword, keyId, lockType, time, iotId());
    }

    public LinkedList<HistoryInfo.DataBean> queryEventfinTime(String time, String iotId) {
        return sqliteUtil.queryEventfinTime(time, iotId);
    }

    /** A query's rows (newest first) are grouped by their day. */
    @Override
    public void refreshData(Object data, int what) {
        LinkedList<String> days = new LinkedList<>();
        LinkedList<LinkedList<HistoryInfo.DataBean>> rows = new LinkedList<>();
        for (HistoryInfo.DataBean row : (List<HistoryInfo.DataBean>) data) {
            String day = row.getClient_date().split(" ")[0];
            if (days.isEmpty() || !days.getLast().equals(day)) {
                days.add(day);
                rows.add(new LinkedList<>());
            }
            rows.getLast().add(row);
        }
        main.post(() -> callBack.callBackParameters(days, rows));
    }

    /** The first page of a sync is stored: the newest records are shown. */
    @Override
    public void loadFirstPages(int pages) {
        if (pages == 1) {
            queryAll(new QueryParameter(0, 50, "", ""));
        }
    }

    @Override
    public void loadfinishPages() {
    }

    /** A pushed event's records are stored: those newer than the event's start are reported as new. */
    @Override
    public void autoRefresh(EventsHistory event) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(event.getStarttime());
        LinkedList<HistoryInfo.DataBean> news = queryEventfinTime(time, event.getIotId());
        main.post(() -> callBack.callBackAutoRefresh(news));
    }

    public interface CallBackImple {
        void callBackParameters(LinkedList<String> times, LinkedList<LinkedList<HistoryInfo.DataBean>> lists);

        void callBackAutoRefresh(LinkedList<HistoryInfo.DataBean> lists);
    }
}
