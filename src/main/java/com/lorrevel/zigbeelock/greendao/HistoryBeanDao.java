/*
 * Maps HistoryBean objects to rows of the SQLite table HISTORY_BEAN for greenDAO. Properties fixes
 * each field's ordinal and column name, and createTable and dropTable manage the schema.
 * bindValues writes an entity into a statement by 1-based parameter index, and readEntity reads it
 * back by cursor offset plus ordinal. The key is the nullable Long no, stored in _id, which SQLite
 * assigns on insert and updateKeyAfterInsert writes back. Properties, the CREATE TABLE column
 * order, the bind indexes and the cursor offsets must all agree; changing one requires changing
 * all four.
 */
package com.lorrevel.zigbeelock.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorrevel.zigbeelock.bean.HistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY_BEAN".
*/
public class HistoryBeanDao extends AbstractDao<HistoryBean, Long> {

    public static final String TABLENAME = "HISTORY_BEAN";

    /**
     * Properties of entity HistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position: bind index = ordinal + 1 and cursor offset =
         * ordinal. For example, KeyID has ordinal 3, is bound at 4 and is read at offset + 3.
         */
        public final static Property Iot_id = new Property(0, String.class, "iot_id", false, "IOT_ID");
        public final static Property Event_code = new Property(1, String.class, "event_code", false, "EVENT_CODE");
        public final static Property Service_date = new Property(2, String.class, "service_date", false, "SERVICE_DATE");
        public final static Property KeyID = new Property(3, String.class, "KeyID", false, "KEY_ID");
        public final static Property Client_date = new Property(4, String.class, "client_date", false, "CLIENT_DATE");
        /**
         * The three int properties map to INTEGER NOT NULL columns and are always bound.
         */
        public final static Property LockType = new Property(5, int.class, "LockType", false, "LOCK_TYPE");
        public final static Property UserLimit = new Property(6, int.class, "UserLimit", false, "USER_LIMIT");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Timestamp = new Property(8, String.class, "Timestamp", false, "TIMESTAMP");
        /**
         * The only primary-key property (flag true), stored in column _id. It sits at position 9
         * rather than first, which is why readKey reads offset + 9.
         */
        public final static Property No = new Property(9, Long.class, "no", true, "_id");
        public final static Property Avatar = new Property(10, String.class, "avatar", false, "AVATAR");
        public final static Property UserName = new Property(11, String.class, "userName", false, "USER_NAME");
    }


    /**
     * Creates a DAO without a session; DaoSession uses the two-argument constructor.
     */
    public HistoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "HISTORY_BEAN", so
        // running it against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_BEAN\" (" + //
                "\"IOT_ID\" TEXT," + // 0: iot_id
                "\"EVENT_CODE\" TEXT," + // 1: event_code
                "\"SERVICE_DATE\" TEXT," + // 2: service_date
                "\"KEY_ID\" TEXT," + // 3: KeyID
                "\"CLIENT_DATE\" TEXT," + // 4: client_date
                "\"LOCK_TYPE\" INTEGER NOT NULL ," + // 5: LockType
                "\"USER_LIMIT\" INTEGER NOT NULL ," + // 6: UserLimit
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"TIMESTAMP\" TEXT," + // 8: Timestamp
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 9: no
                "\"AVATAR\" TEXT," + // 10: avatar
                "\"USER_NAME\" TEXT);"); // 11: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryBean entity) {
        // The statement is reused across entities. Clearing first makes each null field left
        // unbound become NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String iot_id = entity.getIot_id();
        if (iot_id != null) {
            stmt.bindString(1, iot_id);
        }
 
        String event_code = entity.getEvent_code();
        if (event_code != null) {
            stmt.bindString(2, event_code);
        }
 
        String service_date = entity.getService_date();
        if (service_date != null) {
            stmt.bindString(3, service_date);
        }
 
        String KeyID = entity.getKeyID();
        if (KeyID != null) {
            stmt.bindString(4, KeyID);
        }
 
        String client_date = entity.getClient_date();
        if (client_date != null) {
            stmt.bindString(5, client_date);
        }
        // Primitive ints are widened to long and bound without a null check.
        stmt.bindLong(6, entity.getLockType());
        stmt.bindLong(7, entity.getUserLimit());
        stmt.bindLong(8, entity.getStatus());
 
        String Timestamp = entity.getTimestamp();
        if (Timestamp != null) {
            stmt.bindString(9, Timestamp);
        }
 
        // When no is null, _id stays NULL, so on insert SQLite assigns the next row id.
        Long no = entity.getNo();
        if (no != null) {
            stmt.bindLong(10, no);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(11, avatar);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryBean entity) {
        stmt.clearBindings();
 
        String iot_id = entity.getIot_id();
        if (iot_id != null) {
            stmt.bindString(1, iot_id);
        }
 
        String event_code = entity.getEvent_code();
        if (event_code != null) {
            stmt.bindString(2, event_code);
        }
 
        String service_date = entity.getService_date();
        if (service_date != null) {
            stmt.bindString(3, service_date);
        }
 
        String KeyID = entity.getKeyID();
        if (KeyID != null) {
            stmt.bindString(4, KeyID);
        }
 
        String client_date = entity.getClient_date();
        if (client_date != null) {
            stmt.bindString(5, client_date);
        }
        stmt.bindLong(6, entity.getLockType());
        stmt.bindLong(7, entity.getUserLimit());
        stmt.bindLong(8, entity.getStatus());
 
        String Timestamp = entity.getTimestamp();
        if (Timestamp != null) {
            stmt.bindString(9, Timestamp);
        }
 
        Long no = entity.getNo();
        if (no != null) {
            stmt.bindLong(10, no);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(11, avatar);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(12, userName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 9 matches the ordinal of No; a NULL _id gives a null key.
        return cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9);
    }    

    @Override
    public HistoryBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals 0 to 11. The int columns use getInt directly
        // because they are declared NOT NULL.
        HistoryBean entity = new HistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // iot_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // event_code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // service_date
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // KeyID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // client_date
            cursor.getInt(offset + 5), // LockType
            cursor.getInt(offset + 6), // UserLimit
            cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Timestamp
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // no
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // avatar
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // userName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HistoryBean entity, int offset) {
        entity.setIot_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEvent_code(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setService_date(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKeyID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClient_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLockType(cursor.getInt(offset + 5));
        entity.setUserLimit(cursor.getInt(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setTimestamp(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNo(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setAvatar(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HistoryBean entity, long rowId) {
        entity.setNo(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HistoryBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getNo();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryBean entity) {
        // An entity counts as stored once no is set. The entity must be non-null here, since getNo
        // is called on it directly.
        return entity.getNo() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
