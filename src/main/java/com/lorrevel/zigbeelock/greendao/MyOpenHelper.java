/*
 * Opens the app's greenDAO database and, when the schema version changes, runs the parent upgrade
 * and then hands the history and record DAO classes, in that order, to MigrationHelper.
 */
package com.lorrevel.zigbeelock.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MyOpenHelper extends DaoMaster.OpenHelper {
    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The parent upgrade runs first, so both migrations below see whatever state it leaves.
        super.onUpgrade(db, oldVersion, newVersion);
        MigrationHelper.migrate(db,HistoryBeanDao.class);
        MigrationHelper.migrate(db,RecordBeanDao.class);
    }
}
