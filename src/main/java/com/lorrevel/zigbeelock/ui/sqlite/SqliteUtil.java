/*
 * Stores lock history rows for each gateway (iot_id) in the SQLite table t_person and reads them
 * back for display. The paged queries (queryAll, queryFingerprint, queryPassWord, queryCard,
 * queryAlarmrecord, queryPhone) all follow one pattern. They turn an optional day into a text
 * range for client_date, match the keyword with LIKE, sort newest first with LIMIT offset,count,
 * map each row into a HistoryInfo.DataBean, and pass the list with the caller's what code to the
 * listener given to the constructor. Other methods return a boolean, a list or the latest
 * client_date directly. The static helpers take a SQLiteOpenHelper to delete rows, switch the
 * color column between '0' and '1', and batch insert rows while marking those at or before a given
 * time with color '1'.
 */
package com.lorrevel.zigbeelock.ui.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lorrevel.zigbeelock.bean.HistoryInfo;
import com.lorrevel.zigbeelock.biz.IDataRefreshListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SqliteUtil implements IDataRefreshListener {
    /**
     * Built in the constructor. Only the instance methods use it; the static methods take their
     * own helper argument, so they can run without a SqliteUtil.
     */
    SQLiteOpenHelper openHelper;
    /**
     * The paged query methods report their results only through this listener, synchronously, on
     * the thread that called the query.
     */
    IDataRefreshListener dataListener;

    /**
     * Each instance creates its own DBHelper from the given context; the listener is stored as
     * given.
     */
    public SqliteUtil(IDataRefreshListener iDataRefreshListener, Context context) {
        this.dataListener = iDataRefreshListener;
        this.openHelper = new DBHelper(context);
    }

    /**
     * @return void    返回类型
     * @Title: deleteAll
     * @Description: 删除iot下的所有数据
     */
    public static void deleteAll(SQLiteOpenHelper openHelper, String iot_id) {
        // Removes every t_person row of one gateway and leaves other gateways' rows alone. The
        // handle obtained here is not closed by this method.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        db.delete("t_person", "iot_id=?", new String[]{iot_id});
    }

    /**
     * @return void    返回类型
     * @Title: queryAll
     * @Description: 查询所有的数据
     */
    public void queryAll(int skip, int limit, String keyword, String date, int what, String iot_id) {
        Log.i("sql", "queryAll: " + keyword);
        List<HistoryInfo.DataBean> epList = new LinkedList<HistoryInfo.DataBean>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Day filter: a date such as "yyyy-MM-dd HH:mm:ss" parses by its leading yyyy-MM-dd part,
        // because DateFormat.parse ignores trailing text. It is reformatted to the bare day D, and
        // date2 becomes the bare next day D+1.
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        long midnight = 0;
        String date2 = "";
        if (date != null && !"".equals(date)) {
            try {
                // Parsing and formatting again normalises the input, for example single-digit
                // months become two digits, so the text range compares correctly against stored
                // client_date strings.
                long m = d.parse(date).getTime();
                date = d.format(new Date(m));
                String date1 = d.format(new Date(m));
                midnight = d.parse(date1).getTime();
                // 1000*60*60*24 = 86,400,000 ms, one day, added to local midnight of D. If parsing
                // failed, midnight stays 0, date keeps the caller's raw text, and date2 becomes
                // the day holding time 0 in the default zone.
                midnight = midnight + 1000 * 60 * 60 * 24;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            // date2 is D+1 as yyyy-MM-dd text. It is used only when date was non-empty.
            date2 = d.format(new Date(midnight));
        }

        // A null keyword becomes "", so the LIKE pattern is "%%", which matches every row whose
        // Message is not NULL.
        if (keyword == null) {
            keyword = "";
        }
        Cursor cursor;
        // Checked after date was normalised above, so an empty or null date picks the query
        // without a day range.
        if ("".equals(date) || date == null) {
            // LIMIT skip,limit in SQLite means offset then count, so skip 20 and limit 10 return
            // the 21st to 30th newest rows. OTPNotification events are left out of this list.
            cursor = db.rawQuery("select * from t_person   where  ( Message  like ? and event_code !='OTPNotification' and iot_id=?)  order by client_date desc  limit " + skip + "," + limit, new String[]{"%" + keyword + "%", String.valueOf(iot_id)});
        } else {
            // BETWEEN compares client_date as text. Stored values like "D HH:mm:ss" sort between
            // "D" and "D+1", and any "D+1 HH:mm:ss" sorts after the bare "D+1", so only rows of
            // day D match.
            cursor = db.rawQuery("select * from t_person  where     (  Message  like ? and event_code !='OTPNotification'  and iot_id=?  and client_date Between ? and ?  )  order by client_date desc  limit " + skip + "," + limit, new String[]{"%" + keyword + "%", String.valueOf(iot_id), date, date2});
        }

        // The finally block closes the cursor and the database even if mapping a row throws, for
        // example on a LockType that is not a number.
        try {
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                HistoryInfo.DataBean e = new HistoryInfo.DataBean();
                int iot = cursor.getColumnIndex("iot_id");
                int code = cursor.getColumnIndex("event_code");
                int date3 = cursor.getColumnIndex("service_date");
                int id = cursor.getColumnIndex("KeyID");
                int clientdate = cursor.getColumnIndex("client_date");
                int message = cursor.getColumnIndex("Message");
                int type = cursor.getColumnIndex("LockType");
                int status = cursor.getColumnIndex("status");
                int Avatar = cursor.getColumnIndex("Avatar");//头像
                // color holds '0' or '1' as written by insertBySql, initializeBg and SetRedBg. It
                // is read only in this query.
                String color = cursor.getString(cursor.getColumnIndex("color"));//0白色  1，去红色
                e.setColor(color);
                e.setAvatar(cursor.getString(Avatar));
                e.setIot_id(cursor.getString(iot));
                e.setEvent_code(cursor.getString(code));
                e.setService_date(cursor.getString(date3));
                e.setKeyID(cursor.getString(id));
                e.setClient_date(cursor.getString(clientdate));
                e.setMessages(cursor.getString(message));
                // LockType is stored as text, so it is trimmed and parsed. A NULL or non-numeric
                // value throws here and ends the whole query.
                e.setLockType(Integer.valueOf(cursor.getString(type).trim()));
                e.setAvatar(cursor.getString(Avatar));
                e.setStatus(cursor.getString(status));
                epList.add(e);
            }

        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed before the callback runs, so the listener receives plain
            // beans with no open cursor behind them.
            db.close();
        }
        Log.i("queryFingerprint", "queryFingerprint: " + epList.size() + "," + epList);

        // what is passed through unchanged so the listener can tell which request this list
        // answers.
        dataListener.refreshData(epList, what);
    }

    /**
     * @return void    返回类型
     * @Title: initializeBg
     * @Description: 初始化背景
     */
    public static void initializeBg(SQLiteOpenHelper openHelper, String iot) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Resets every '1' row of the gateway back to '0'. Rows of other gateways and rows already
        // '0' are untouched.
        db.execSQL(" update t_person set color ='0' where color='1' and  iot_id =?", new Object[]{String.valueOf(iot)});
        db.close();
    }

    /**
     * @return void    返回类型
     * @Title: SetRedBg
     * @Description: 将指定时间及之前记录的背景色设为红色
     */
    public static void SetRedBg(SQLiteOpenHelper openHelper, String iot, String mindate) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Marks a gateway's '0' rows whose client_date sorts at or before mindate as text. With
        // mindate "D 10:00:00", a row at "D 09:59:59" becomes '1' and one at "D 10:00:01" stays
        // '0'.
        db.execSQL(" update t_person set color ='1' where color='0' and  iot_id =? and client_date <= ?", new Object[]{String.valueOf(iot), String.valueOf(mindate)});
        db.close();
    }

    /**
     * @return void    返回类型
     * @Title: queryFingerprint
     * @Description: 指纹查询
     */
    public void queryFingerprint(int skip, int limit, String keyword, String date, int what, String iot_id) {
        List<HistoryInfo.DataBean> epList = new LinkedList<HistoryInfo.DataBean>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Same day-range derivation as in queryAll: date becomes day D and date2 becomes day D+1.
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        long midnight = 0;
        String date2 = "";
        if (date != null && !"".equals(date)) {
            try {
                long m = d.parse(date).getTime();
                date = d.format(new Date(m));
                String date1 = d.format(new Date(m));
                midnight = d.parse(date1).getTime();
                midnight = midnight + 1000 * 60 * 60 * 24;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            date2 = d.format(new Date(midnight));
        }
        if (keyword == null) {
            keyword = "";
        }
        Cursor cursor;
        if ("".equals(date) || date == null) {
            // Fingerprint records are rows with LockType '1'. Messages containing 报警 are excluded,
            // so alarm rows of that type do not appear.
            cursor = db.rawQuery("select * from t_person  where  ( LockType='1' and Message  like ? and Message not like '%报警%'  and   iot_id=? ) order by client_date desc  limit " + skip + "," + limit, new String[]{"%" + keyword + "%", String.valueOf(iot_id)});
        } else {
            // The bind arguments follow the order of the ? marks in this statement: the two dates
            // come first here, unlike in the other branch.
            cursor = db.rawQuery("select * from t_person  where   (client_date Between ? and ? and LockType='1' and iot_id=? and Message  like ? and Message not like '%报警%' )  order by client_date desc  limit " + skip + "," + limit, new String[]{date, date2, String.valueOf(iot_id), "%" + keyword + "%"});
        }
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                HistoryInfo.DataBean e = new HistoryInfo.DataBean();
                int iot = cursor.getColumnIndex("iot_id");
                int code = cursor.getColumnIndex("event_code");
                int date3 = cursor.getColumnIndex("service_date");
                int id = cursor.getColumnIndex("KeyID");
                int clientdate = cursor.getColumnIndex("client_date");
                int message = cursor.getColumnIndex("Message");
                int type = cursor.getColumnIndex("LockType");
                int status = cursor.getColumnIndex("status");
                e.setIot_id(cursor.getString(iot));
                e.setEvent_code(cursor.getString(code));
                e.setService_date(cursor.getString(date3));
                e.setKeyID(cursor.getString(id));
                e.setClient_date(cursor.getString(clientdate));
                e.setMessages(cursor.getString(message));
                e.setLockType(Integer.valueOf(cursor.getString(type).trim()));
                // trim() throws when status is NULL. The setStatus call a few lines below then
                // replaces this value with the untrimmed one.
                e.setStatus(cursor.getString(status).trim());
                e.setAvatar(cursor.getString(cursor.getColumnIndex("Avatar")));//头像
                e.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                epList.add(e);
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        Log.i("queryFingerprint", "queryFingerprint: " + epList.size() + "," + epList);

        // Closed before the callback, as in queryAll. Here the cursor is closed outside any
        // finally, so an exception during mapping leaves both open.
        db.close();
        dataListener.refreshData(epList, what);
    }

    /**
     * @return void    返回类型
     * @Title: queryPassWord
     * @Description: 密码条件查询
     */
    public void queryPassWord(int skip, int limit, String keyword, String date, int what, String iot_id) {
        List<HistoryInfo.DataBean> epList = new LinkedList<HistoryInfo.DataBean>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        long midnight = 0;
        String date2 = "";
        if (date != null && !"".equals(date)) {
            try {
                long m = d.parse(date).getTime();
                date = d.format(new Date(m));
                String date1 = d.format(new Date(m));
                midnight = d.parse(date1).getTime();
                midnight = midnight + 1000 * 60 * 60 * 24;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            date2 = d.format(new Date(midnight));
        }

        if (keyword == null) {
            keyword = "";
        }
        Cursor cursor;
        if ("".equals(date) || date == null) {
            // Password records are rows with LockType '2'. Here iot_id is the first ? mark, so it
            // is bound first.
            cursor = db.rawQuery("select * from t_person  where iot_id=? and  LockType='2' and Message  like ? and Message not like '%报警%'  order by client_date desc  limit " + skip + "," + limit, new String[]{String.valueOf(iot_id), "%" + keyword + "%"});
        } else {
            // Same text range D to D+1 as queryAll. The arguments follow the ? order: iot_id, then
            // the two dates, then the keyword pattern.
            cursor = db.rawQuery("select * from t_person  where  iot_id=? and client_date Between ? and ? and LockType='2' and Message  like ? and Message not like '%报警%'  order by client_date desc  limit " + skip + "," + limit, new String[]{String.valueOf(iot_id), date, date2, "%" + keyword + "%"});
        }
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                HistoryInfo.DataBean e = new HistoryInfo.DataBean();
                int iot = cursor.getColumnIndex("iot_id");
                int code = cursor.getColumnIndex("event_code");
                int date3 = cursor.getColumnIndex("service_date");
                int id = cursor.getColumnIndex("KeyID");
                int clientdate = cursor.getColumnIndex("client_date");
                int message = cursor.getColumnIndex("Message");
                int type = cursor.getColumnIndex("LockType");
                e.setIot_id(cursor.getString(iot));
                e.setEvent_code(cursor.getString(code));
                e.setService_date(cursor.getString(date3));
                e.setKeyID(cursor.getString(id));
                e.setClient_date(cursor.getString(clientdate));
                e.setMessages(cursor.getString(message));
                // The same LockType parsing as in queryAll: a NULL or non-numeric value ends the
                // query with an exception.
                e.setLockType(Integer.valueOf(cursor.getString(type).trim()));
                e.setAvatar(cursor.getString(cursor.getColumnIndex("Avatar")));//头像
                e.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                epList.add(e);
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        dataListener.refreshData(epList, what);
    }

    /**
     * @return void    返回类型
     * @Title: queryCard
     * @Description: 卡片条件查询
     */
    public void queryCard(int skip, int limit, String keyword, String date, int what, String iot_id) {
        List<HistoryInfo.DataBean> epList = new LinkedList();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        long midnight = 0;
        String date2 = "";
        if (date != null && !"".equals(date)) {
            try {
                long m = d.parse(date).getTime();
                date = d.format(new Date(m));
                String date1 = d.format(new Date(m));
                midnight = d.parse(date1).getTime();
                midnight = midnight + 1000 * 60 * 60 * 24;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            date2 = d.format(new Date(midnight));
        }
        if (keyword == null) {
            keyword = "";
        }
        Cursor cursor;
        if ("".equals(date) || date == null) {
            // Card records are rows with LockType '3', filtered otherwise like the password query.
            cursor = db.rawQuery("select * from t_person  where iot_id=? and  LockType='3' and Message  like ? and Message not like '%报警%'  order by client_date desc  limit " + skip + "," + limit, new String[]{String.valueOf(iot_id), "%" + keyword + "%"});
        } else {
            // The bind order is iot_id, day D, day D+1, then the keyword pattern.
            cursor = db.rawQuery("select * from t_person  where  iot_id=? and client_date Between ? and ? and LockType='3' and Message  like ? and Message not like '%报警%'  order by client_date desc  limit " + skip + "," + limit, new String[]{String.valueOf(iot_id), date, date2, "%" + keyword + "%"});
        }
        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                HistoryInfo.DataBean e = new HistoryInfo.DataBean();
                int iot = cursor.getColumnIndex("iot_id");
                int code = cursor.getColumnIndex("event_code");
                int date3 = cursor.getColumnIndex("service_date");
                int id = cursor.getColumnIndex("KeyID");
                int clientdate = cursor.getColumnIndex("client_date");
                int message = cursor.getColumnIndex("Message");
                int type = cursor.getColumnIndex("LockType");
                e.setIot_id(cursor.getString(iot));
                e.setEvent_code(cursor.getString(code));
                e.setService_date(cursor.getString(date3));
                e.setKeyID(cursor.getString(id));
                e.setClient_date(cursor.getString(clientdate));
                e.setMessages(cursor.getString(message));
                e.setLockType(Integer.valueOf(cursor.getString(type).trim()));
                e.setAvatar(cursor.getString(cursor.getColumnIndex("Avatar")));//头像
                e.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                epList.add(e);
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        dataListener.refreshData(epList, what);
    }

    /**
     * @return void    返回类型
     * @Title: queryAlarmrecord
     * @Description: 报警记录查询
     */
    public void queryAlarmrecord(int skip, int limit, String keyword, String date, int what, String iot_id) {
        List<String> list = new ArrayList<String>();
        list.add("LowElectricityAlarm");
        list.add("TamperAlarm");
        list.add("HijackingAlarm");
        list.add("TryOpenDoorAlarm");

        String str = "";
        // Builds an OR clause over the alarm event codes. For the four codes it yields
        // "event_code='LowElectricityAlarm' or ... or event_code='TryOpenDoorAlarm' or ".
        for (int i = 0; list != null && i < list.size(); i++) {
            str += "event_code='" + list.get(i) + "' or ";
        }
        if (list != null) {
            // Dropping the last 3 characters removes the trailing "or " and leaves a trailing
            // space, which SQL ignores. The codes are fixed literals, not user input.
            str = str.substring(0, str.length() - 3);
        }


        List<HistoryInfo.DataBean> epList = new LinkedList<HistoryInfo.DataBean>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        long m = 0;
        long midnight = 0;
        String date2 = "";
        if (date != null && !"".equals(date)) {
            try {
                m = d.parse(date).getTime();
                date = d.format(new Date(m));
                String date1 = d.format(new Date(m));
                midnight = d.parse(date1).getTime();
                midnight = midnight + 1000 * 60 * 60 * 24;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            date2 = d.format(new Date(midnight));
        }


        if (keyword == null) {
            keyword = "";
        }

        Cursor cursor;
        if ("".equals(date) || date == null) {
            // Alarm rows are selected by event code alone, with no LockType filter and no 报警
            // exclusion. The parentheses keep the ORs from swallowing the iot_id condition.
            cursor = db.rawQuery("select * from t_person where  (" + str + ") and iot_id=? and Message  like ? order by client_date desc  limit " + skip + "," + limit, new String[]{String.valueOf(iot_id), "%" + keyword + "%"});
        } else {
            // Here the two dates are bound first, matching the order of the ? marks in this
            // statement.
            cursor = db.rawQuery("select * from t_person where  client_date Between ? and ? and (" + str + ") and iot_id=? and Message  like ?  order by client_date desc  limit " + skip + "," + limit, new String[]{date, date2, String.valueOf(iot_id), "%" + keyword + "%"});
        }
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                HistoryInfo.DataBean e = new HistoryInfo.DataBean();
                int iot = cursor.getColumnIndex("iot_id");
                int code = cursor.getColumnIndex("event_code");
                int date3 = cursor.getColumnIndex("service_date");
                int id = cursor.getColumnIndex("KeyID");
                int clientdate = cursor.getColumnIndex("client_date");
                int message = cursor.getColumnIndex("Message");
                int type = cursor.getColumnIndex("LockType");
                e.setIot_id(cursor.getString(iot));
                e.setEvent_code(cursor.getString(code));
                e.setService_date(cursor.getString(date3));
                e.setKeyID(cursor.getString(id));
                e.setClient_date(cursor.getString(clientdate));
                e.setMessages(cursor.getString(message));
                e.setLockType(Integer.valueOf(cursor.getString(type).trim()));
                e.setAvatar(cursor.getString(cursor.getColumnIndex("Avatar")));//头像
                e.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                epList.add(e);
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        dataListener.refreshData(epList, what);
    }

    /**
     * @return
     * @Title: getIsexist
     * @Description: 判断网关下是否存在记录
     */
    public boolean getIsexist(String iot_id) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Fetches every row of the gateway only to test whether the count is above zero.
        Cursor cursor = db.rawQuery("select * from t_person where iot_id=?", new String[]{String.valueOf(iot_id)});

        // Both branches close the database and the cursor, so the result needs no cleanup by the
        // caller.
        if (cursor.getCount() > 0) {
            db.close();
            cursor.close();
            return true;
        } else {
            db.close();
            cursor.close();
            return false;
        }
    }

    /**
     * @return
     * @Title: getExite
     * @Description: 判断clientdate是否已存在
     */
    public boolean getExite(String clientdate, String iot_id) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Exact text match on client_date within the gateway. Callers can use it to see whether a
        // record with that timestamp is already stored.
        Cursor cursor = db.rawQuery("select * from t_person where iot_id=?" + "and client_date=" + "?", new String[]{String.valueOf(iot_id), String.valueOf(clientdate)});

        if (cursor.getCount() > 0) {
            db.close();
            cursor.close();
            return true;
        } else {
            db.close();
            cursor.close();
            return false;
        }
    }

    /**
     * @return
     * @Title: queryEventfinTime
     * @Description: 查询某个时间之后的内容
     */
    public LinkedList<HistoryInfo.DataBean> queryEventfinTime(String time, String iot_id) {
        List<HistoryInfo.DataBean> epList = new LinkedList();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // Returns rows whose client_date sorts strictly after time as text, with no ORDER BY, so
        // the row order is whatever SQLite yields. OTP and alarm rows are not filtered out.
        Cursor cursor = db.rawQuery("select * from t_person where iot_id=? " + " and client_date >" + "?" + " and client_date !=" + "?", new String[]{String.valueOf(iot_id), String.valueOf(time), String.valueOf(time)});

        while (cursor.moveToNext()) {
            HistoryInfo.DataBean e = new HistoryInfo.DataBean();
            int iot = cursor.getColumnIndex("iot_id");
            int code = cursor.getColumnIndex("event_code");
            int date3 = cursor.getColumnIndex("service_date");
            int id = cursor.getColumnIndex("KeyID");
            int clientdate = cursor.getColumnIndex("client_date");
            int type = cursor.getColumnIndex("LockType");
            int message = cursor.getColumnIndex("Message");
            e.setIot_id(cursor.getString(iot));
            e.setEvent_code(cursor.getString(code));
            e.setService_date(cursor.getString(date3));
            e.setKeyID(cursor.getString(id));
            e.setClient_date(cursor.getString(clientdate));
            e.setMessages(cursor.getString(message));
            // Unlike the paged queries, the list is returned, so an exception here propagates to
            // the caller and leaves the cursor open.
            e.setLockType(Integer.valueOf(cursor.getString(type).trim()));
            e.setAvatar(cursor.getString(cursor.getColumnIndex("Avatar")));//头像
            e.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            epList.add(e);
        }
        cursor.close();
        db.close();
        Log.i("数据", "queryEventCodeTotal: " + epList);
        // The cast holds because epList was created as a LinkedList.
        return (LinkedList<HistoryInfo.DataBean>) epList;
    }

    /**
     * @return void    返回类型
     * @Title: queryPhone
     * @Description:查询手机管理
     */
    public void queryPhone(int skip, int limit, String keyword, String date, int what, String iot_id) {
        List<String> list = new ArrayList<String>();
        list.add("DoorOpenNotification");
        list.add("KeyAddedNotification");
        list.add("KeyDeletedNotification");

        String str = "";
        // Same OR-clause construction as in queryAlarmrecord, over the three phone event codes.
        for (int i = 0; list != null && i < list.size(); i++) {
            str += "event_code='" + list.get(i) + "' or ";
        }
        if (list != null) {
            str = str.substring(0, str.length() - 3);
        }
        List<HistoryInfo.DataBean> epList = new LinkedList<HistoryInfo.DataBean>();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
        long m = 0;
        long midnight = 0;
        String date2 = "";
        if (date != null && !"".equals(date)) {
            try {
                m = d.parse(date).getTime();
                date = d.format(new Date(m));
                String date1 = d.format(new Date(m));
                midnight = d.parse(date1).getTime();
                midnight = midnight + 1000 * 60 * 60 * 24;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            date2 = d.format(new Date(midnight));
        }
        if (keyword == null) {
            keyword = "";
        }

        Cursor cursor;
        if ("".equals(date) || date == null) {
            // Phone records must have one of those event codes and LockType '5'.
            cursor = db.rawQuery("select * from t_person where iot_id=? and (" + str + ") and " + "Message like ? and LockType='5' order by client_date desc  limit " + skip + "," + limit, new String[]{String.valueOf(iot_id), "%" + keyword + "%"});
        } else {
            // The bind order is iot_id, then the keyword pattern, then days D and D+1, following
            // the ? marks.
            cursor = db.rawQuery("select * from t_person where  iot_id=? and (" + str + ") and " + "Message like ? and (client_date Between ? and ?) and LockType='5' order by client_date desc  limit " + skip + "," + limit, new String[]{String.valueOf(iot_id), "%" + keyword + "%", date, date2});
        }
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                HistoryInfo.DataBean e = new HistoryInfo.DataBean();
                int iot = cursor.getColumnIndex("iot_id");
                int code = cursor.getColumnIndex("event_code");
                int date3 = cursor.getColumnIndex("service_date");
                int id = cursor.getColumnIndex("KeyID");
                int clientdate = cursor.getColumnIndex("client_date");
                int message = cursor.getColumnIndex("Message");
                int type = cursor.getColumnIndex("LockType");
                e.setIot_id(cursor.getString(iot));
                e.setEvent_code(cursor.getString(code));
                e.setService_date(cursor.getString(date3));
                e.setKeyID(cursor.getString(id));
                e.setClient_date(cursor.getString(clientdate));
                e.setMessages(cursor.getString(message));
                e.setLockType(Integer.valueOf(cursor.getString(type).trim()));
                e.setAvatar(cursor.getString(cursor.getColumnIndex("Avatar")));//头像
                e.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                epList.add(e);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        dataListener.refreshData(epList, what);
    }

    /**
     * @return 符合条件的记录列表
     * @Title: queryEventCodeTotal
     * @Description: 查询某把钥匙在指定时间之后的记录
     */
    public List<HistoryInfo.DataBean> queryEventCodeTotal(String keyword, String keyid, int l_type, String time, String iot_id) {
        List<HistoryInfo.DataBean> epList = new LinkedList();
        SQLiteDatabase db = openHelper.getReadableDatabase();

        // A null keyid becomes "". KeyID = '' never matches rows whose KeyID was stored as NULL,
        // because insertBySql stores a missing key id as NULL.
        if (keyid == null) {
            keyid = "";
        }
        // l_type is an int, so it is concatenated into the SQL as a number. SQLite compares it
        // with the text LockType column by its type affinity rules.
        String sql = "select * from t_person where iot_id=? and LockType =" + l_type + " and KeyID= ? and client_date >?" + " and client_date !=" + "?";
        Cursor cursor;
        // Returns the rows of one key and lock type that sort strictly after time. The keyword
        // parameter plays no part in the SQL.
        cursor = db.rawQuery(sql, new String[]{String.valueOf(iot_id), keyid, String.valueOf(time), String.valueOf(time)});
        while (cursor.moveToNext()) {
            HistoryInfo.DataBean e = new HistoryInfo.DataBean();
            int iot = cursor.getColumnIndex("iot_id");
            int code = cursor.getColumnIndex("event_code");
            int date3 = cursor.getColumnIndex("service_date");
            int id = cursor.getColumnIndex("KeyID");
            int clientdate = cursor.getColumnIndex("client_date");
            int type = cursor.getColumnIndex("LockType");
            int message = cursor.getColumnIndex("Message");
            e.setIot_id(cursor.getString(iot));
            e.setEvent_code(cursor.getString(code));
            e.setService_date(cursor.getString(date3));
            e.setKeyID(cursor.getString(id));
            e.setClient_date(cursor.getString(clientdate));
            e.setMessages(cursor.getString(message));
            e.setLockType(Integer.valueOf(cursor.getString(type).trim()));
            e.setAvatar(cursor.getString(cursor.getColumnIndex("Avatar")));//头像
            e.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            epList.add(e);
        }
        cursor.close();
        db.close();
        Log.i("数据", "queryEventCodeTotal: " + epList);
        return (List<HistoryInfo.DataBean>) epList;
    }

    /**
     * @return
     * @Title: selectMaxTime
     * @Description:查找当前网关下最大的时间
     */
    public String selectMaxTime(String iot_id) {
        String maxtime = "";
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // MAX over text returns the greatest string, which is the latest time only while every
        // client_date uses the same "yyyy-MM-dd HH:mm:ss" layout.
        Cursor cursor = db.rawQuery("SELECT MAX(client_date) FROM t_person" + " where iot_id " + "=?", new String[]{String.valueOf(iot_id)});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // An aggregate always yields one row. With no rows for the gateway its value is
                // NULL, so the method returns null rather than the "" default.
                maxtime = cursor.getString(0);
            }
            cursor.close();
        }
        db.close();
        return maxtime;

    }


    /**
     * @return boolean    返回类型
     * @Title: insertBySql
     * @Description:批量插入数据
     */
    public static boolean insertBySql(SQLiteOpenHelper openHelper, List<HistoryInfo.DataBean> list, InsertImplm implm, String iot_id, String maxtime) {
        // This pattern must match both maxtime and each row's client_date for the red-marking rule
        // below.
        DateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.i("下发数据", "插入数据库：" + list.toString());
        SQLiteDatabase db = null;
        boolean flag = true;
        // The method returns false without calling implm when the helper is null or the list is
        // empty.
        if (openHelper == null) {
            return false;
        }
        if (list == null || list.size() <= 0) {
            return false;
        }
        try {
            db = openHelper.getWritableDatabase();
            // 预编译插入语句
            SQLiteStatement statement = db.compileStatement("insert into t_person(iot_id,event_code,service_date,KeyID,client_date,LockType,Message,Avatar,status,color) " + "values(?,?,?,?,?,?,?,?,?,?)");
            // One transaction wraps all rows, so the batch is committed once in endTransaction
            // instead of once per insert.
            db.beginTransaction();
            // Each row has its own try, so a bad row is logged and skipped while the remaining
            // rows are still inserted and committed.
            for (HistoryInfo.DataBean l : list) {
                try {
                    statement.bindString(1, l.getIot_id());
                    statement.bindString(2, l.getEvent_code());
                    statement.bindString(3, l.getService_date());
                    // bindObjectToProgram binds a null key id as SQL NULL, where bindString would
                    // throw.
                    DatabaseUtils.bindObjectToProgram(statement, 4, l.getKeyID());
                    statement.bindString(5, l.getClient_date());
                    // LockType is stored as decimal text, for example 1 becomes "1". This is why
                    // the queries compare it with quoted values like '1'.
                    statement.bindString(6, l.getLockType() + "");
                    statement.bindString(7, l.getMessages());
                    String av = l.getAvatar();
                    // bindString rejects null, so a missing avatar is stored as an empty string,
                    // and a missing key id or status (an alarm has no status, a tamper alarm no
                    // key) as NULL. A null in the other fields throws, and that row is skipped by
                    // the catch below.
                    if (av == null) {
                        av = "";
                    }
                    statement.bindString(8, av);
                    DatabaseUtils.bindObjectToProgram(statement, 9, l.getStatus());
                    // 当前网关下不晚于maxtime的记录标为红色
                    if (l.getIot_id().equals(iot_id)) {
                        // A null maxtime, or one not in the pattern, throws here, and the catch
                        // skips only the rows of this gateway.
                        Date date = d.parse(maxtime);
                        Date date2 = d.parse(l.getClient_date());
                        if (date.getTime() >= date2.getTime()) {
                            statement.bindString(10, "1");
                        } else {
                            statement.bindString(10, l.getColor());
                        }
                    } else {
                        statement.bindString(10, l.getColor());
                    }

                    // The statement's bindings are overwritten in full by the next row, because
                    // every row binds all ten parameters before executing.
                    statement.executeInsert();
                } catch (Exception e) {
                    // The failing row is logged with its exception and is not inserted.
                    Log.i("下发消息", "insertBySql: " + e.toString() + " ," + l);
                    Log.i("报错", "insertBySql: " + e.toString() + " ," + l);
                }
            }

            // Reached even when some rows were skipped, so every row that did insert is kept.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // flag becomes false only when the whole batch fails, for example when opening or
            // compiling fails. Skipped single rows leave it true.
            flag = false;
        } finally {
            try {
                Log.i("setRedBg", "insertBySql -->iotid: " + iot_id + ", maxtime:" + maxtime);
                if (db != null) {
                    // endTransaction commits when setTransactionSuccessful was reached and rolls
                    // back otherwise.
                    db.endTransaction();
                    db.close();
                }
                if (implm != null) {
                    // Called after the database is closed, whether or not the batch succeeded.
                    implm.insertFinish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // true means the batch ran, not that every row was inserted.
        return flag;
    }

    /**
     * A callback for insertBySql. The boolean that insertFinish returns is ignored there.
     */
    interface InsertImplm {
        boolean insertFinish();
    }

    /**
     * SqliteUtil's own listener method does nothing; the query methods send results to
     * dataListener instead.
     */
    @Override
    public void refreshData(Object data, int remark) {

    }
}
