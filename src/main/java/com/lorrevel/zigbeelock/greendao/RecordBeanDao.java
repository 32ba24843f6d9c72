/*
 * Maps RecordBean objects to rows of the RECORD_BEAN SQLite table for greenDAO. Static methods
 * create or drop the table. The bindValues overloads copy an entity's six fields into an insert or
 * update statement, and readEntity and readKey rebuild fields from a cursor. The No field is the
 * auto-increment key in the _id column and is filled in after an insert. Property ordinals, the
 * column order in CREATE TABLE, the bind indices (ordinal + 1) and the cursor offsets (offset +
 * ordinal) must all agree, so a column change has to be made in every one of these places.
 */
package com.lorrevel.zigbeelock.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorrevel.zigbeelock.bean.RecordBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecordBeanDao extends AbstractDao<RecordBean, Long> {

    public static final String TABLENAME = "RECORD_BEAN";

    /**
     * Properties of entity RecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position. Ordinal n is read at cursor offset + n and bound
         * at statement index n + 1.
         */
        public final static Property Account = new Property(0, String.class, "account", false, "ACCOUNT");
        public final static Property LockIot = new Property(1, String.class, "lockIot", false, "LOCK_IOT");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property ShareTime = new Property(3, Long.class, "shareTime", false, "SHARE_TIME");
        public final static Property ShareMode = new Property(4, String.class, "shareMode", false, "SHARE_MODE");
        /**
         * No is the only property flagged as primary key. It maps to the last column, _id, which
         * is why readKey reads offset + 5.
         */
        public final static Property No = new Property(5, Long.class, "no", true, "_id");
    }


    public RecordBeanDao(DaoConfig config) {
        super(config);
    }

    public RecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "RECORD_BEAN"
        // (...), so running it on an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_BEAN\" (" + //
                "\"ACCOUNT\" TEXT," + // 0: account
                "\"LOCK_IOT\" TEXT," + // 1: lockIot
                "\"PASSWORD\" TEXT," + // 2: password
                "\"SHARE_TIME\" INTEGER," + // 3: shareTime
                "\"SHARE_MODE\" TEXT," + // 4: shareMode
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // No
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordBean entity) {
        // Clearing first means a reused statement keeps nothing from the previous entity. Every
        // field below that is null is simply not bound and so is written as SQL NULL.
        stmt.clearBindings();

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(1, account);
        }

        String lockIot = entity.getLockIot();
        if (lockIot != null) {
            stmt.bindString(2, lockIot);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        Long shareTime = entity.getShareTime();
        if (shareTime != null) {
            stmt.bindLong(4, shareTime);
        }

        String shareMode = entity.getShareMode();
        if (shareMode != null) {
            stmt.bindString(5, shareMode);
        }

        // A non-null No is bound, so an insert keeps that id. A null No leaves _id NULL, and
        // SQLite then assigns the next id itself.
        Long no = entity.getNo();
        if (no != null) {
            stmt.bindLong(6, no);
        }
    }

    /**
     * This overload does the same binding for the platform SQLiteStatement. The two overloads must
     * be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordBean entity) {
        stmt.clearBindings();

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(1, account);
        }

        String lockIot = entity.getLockIot();
        if (lockIot != null) {
            stmt.bindString(2, lockIot);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        Long shareTime = entity.getShareTime();
        if (shareTime != null) {
            stmt.bindLong(4, shareTime);
        }

        String shareMode = entity.getShareMode();
        if (shareMode != null) {
            stmt.bindString(5, shareMode);
        }

        Long no = entity.getNo();
        if (no != null) {
            stmt.bindLong(6, no);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity's columns begin in the cursor. The key sits five
        // columns after it.
        return cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RecordBean readEntity(Cursor cursor, int offset) {
        // Each value is passed to the constructor in column order. A NULL column becomes a null
        // field rather than 0 or an empty string.
        RecordBean entity = new RecordBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // account
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lockIot
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // shareTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // shareMode
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // No
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordBean entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructor-based
        // readEntity above.
        entity.setAccount(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLockIot(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShareTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setShareMode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNo(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(RecordBean entity, long rowId) {
        // The row id returned by the insert becomes the key. For example, inserting a bean with a
        // null No into a table whose last id was 6 gives rowId 7, so getNo() then returns 7.
        entity.setNo(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordBean entity) {
        // A null entity yields a null key instead of throwing. hasKey below has no such check and
        // throws on null.
        if (entity != null) {
            return entity.getNo();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordBean entity) {
        return entity.getNo() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements on these rows by key.
        return true;
    }
}
