/*
 * Uses greenDAO's HistoryBeanDao to check that history rows are filtered by lock and ordered by
 * the No column, and that MyOpenHelper's upgrade from schema 1 to 2 keeps stored rows.
 */
package com.lorrevel.zigbeelock.greendao;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.HistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryBeanDaoTest {

    @Test
    public void historyIsStoredAndQueriedPerLockNewestFirst() {
        // sdkInit builds the session that getDaoSession returns.
        LorrevelApplication.getInstance().sdkInit();
        HistoryBeanDao dao = LorrevelApplication.getDaoSession().getHistoryBeanDao();
        dao.insertOrReplaceInTx(row("lock-a", "DoorOpenNotification"), row("lock-b", "DoorBell"),
                row("lock-a", "KeyAddedNotification"));

        List<HistoryBean> rows = dao.queryBuilder().where(HistoryBeanDao.Properties.Iot_id.eq("lock-a"))
                .orderDesc(HistoryBeanDao.Properties.No).list();
        assertEquals(2, rows.size());
        // row() leaves No unset, so the test expects rows to be numbered in insert order; the
        // later lock-a row sorts first.
        assertEquals("KeyAddedNotification", rows.get(0).getEvent_code());
    }

    @Test
    public void upgradeKeepsTheStoredRows() {
        // A separately named database file keeps this test's rows apart from the app session's
        // database.
        MyOpenHelper helper = new MyOpenHelper(RuntimeEnvironment.getApplication(), "upgrade-test.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        new DaoMaster(db).newSession().getHistoryBeanDao().insert(row("lock-c", "DoorBell"));

        // Called directly with versions 1 and 2 rather than by reopening the database under a new
        // version.
        helper.onUpgrade(db, 1, 2);

        // A new session reads from the upgraded database instead of the first session's cached
        // entities.
        List<HistoryBean> rows = new DaoMaster(db).newSession().getHistoryBeanDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("lock-c", rows.get(0).getIot_id());
    }

    private static HistoryBean row(String iotId, String event) {
        HistoryBean bean = new HistoryBean();
        bean.setIot_id(iotId);
        bean.setEvent_code(event);
        return bean;
    }
}
