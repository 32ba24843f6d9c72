package com.lorrevel.zigbeelock.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.StandardDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings a DAO's table to the DAO's current schema while keeping its rows: the old table is
 * renamed, the new one created, and the columns both have are copied over.
 */
public class MigrationHelper {

    public static void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            // get(null) reads a static field, so the DAO must declare a public static TABLENAME.
            String table = (String) daoClass.getField("TABLENAME").get(null);
            String temp = table + "_TEMP";
            List<String> oldColumns = columns(db, table);
            // Clears a copy left by an earlier interrupted run so the rename cannot collide with
            // it.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            if (!oldColumns.isEmpty()) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            // Because the old table has been renamed away, this creates the table with the DAO's
            // current columns.
            daoClass.getMethod("createTable", org.greenrobot.greendao.database.Database.class, boolean.class)
                    .invoke(null, new StandardDatabase(db), true);
            if (oldColumns.isEmpty()) {
                return;
            }
            List<String> common = new ArrayList<>();
            List<String> values = new ArrayList<>();
            // Read from the new table: columns declared NOT NULL with no default, which the INSERT
            // must fill itself.
            List<String> required = requiredColumns(db, table);
            // Example: old (_id, NAME), new (_id, NAME, AGE NOT NULL) gives INSERT (_id, NAME,
            // AGE) SELECT _id, NAME, 0. A new nullable column gets NULL or its default, and old
            // columns absent from the new table are lost.
            for (String column : columns(db, table)) {
                if (oldColumns.contains(column)) {
                    common.add("\"" + column + "\"");
                    values.add("\"" + column + "\"");
                } else if (required.contains(column)) {
                    common.add("\"" + column + "\"");
                    values.add("0");
                }
            }
            // With no column to copy, rows are not carried over, but the copy is still dropped.
            if (!common.isEmpty()) {
                String list = android.text.TextUtils.join(",", common);
                String valueList = android.text.TextUtils.join(",", values);
                db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + valueList + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a DAO: " + daoClass, e);
        }
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static List<String> requiredColumns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                // notnull is nonzero for NOT NULL columns, and dflt_value is SQL NULL when no
                // default is declared.
                if (cursor.getInt(cursor.getColumnIndex("notnull")) != 0
                        && cursor.isNull(cursor.getColumnIndex("dflt_value"))) {
                    names.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
