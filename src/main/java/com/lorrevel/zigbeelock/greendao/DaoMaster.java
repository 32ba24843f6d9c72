/*
 * Ties the HistoryBeanDao and RecordBeanDao tables to one database at schema version 1.
 * Constructing a DaoMaster registers both DAO classes, whose configs newSession hands to each
 * DaoSession. createAllTables and dropAllTables run each DAO's table statements in the same order.
 * OpenHelper calls createAllTables only when the database file is first created.
 */
package com.lorrevel.zigbeelock.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema: the HISTORY_BEAN and RECORD_BEAN tables and their DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both the master and OpenHelper pass this value, so raising it makes the helper take its
     * upgrade path on an existing database.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        // When ifNotExists is true, a table that is already present is left as it is.
        HistoryBeanDao.createTable(db, ifNotExists);
        RecordBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        HistoryBeanDao.dropTable(db, ifExists);
        RecordBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HistoryBeanDao.class);
        registerDaoClass(RecordBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With Session scope, entities loaded by key within one session are cached and returned as
        // the same objects.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on a new database; subclasses decide what an upgrade does. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is used because a freshly created database holds no tables yet.
            createAllTables(db, false);
        }
    }
}
