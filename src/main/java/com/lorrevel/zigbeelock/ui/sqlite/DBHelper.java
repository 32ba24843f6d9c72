/*
 * Creates the on-device SQLite database for lock event records as a single table whose columns use
 * the name constants below. SQLiteOpenHelper runs onCreate only when the database file does not
 * exist yet.
 */
package com.lorrevel.zigbeelock.ui.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper  extends SQLiteOpenHelper {

    //数据库名字
    public static final String DB_NAME = "my_database.db";
    //数据库版本号
    public static final int DB_VERSION = 1;
    //数据库中表的名称
    public static final String TABLE_NAME = "t_person";
    //表中的字段名
    public static final String Message = "Message";
    public static final String iot_id = "iot_id";
    public static final String event_code = "event_code";
    public static final String status = "status";
    public static final String client_date = "client_date";
    public static final String service_date = "service_date";
    public static final String Avatar = "Avatar";
    public static final String LockType = "LockType";
    public static final String KeyID = "KeyID";
    /**
     * The create statement writes the color column as a literal, so changing this value does not
     * rename that column.
     */
    public static final String color = "color";


    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StringBuilder table = new StringBuilder();
        table.append("create table ");
        table.append(TABLE_NAME);
        // _id is a plain integer column, not the key; rows are keyed by the composite key appended
        // at the end.
        table.append("(_id integer     , ");
        table.append(iot_id);
        table.append(" varchar, ");
        table.append(event_code);
            table.append(" varchar,");
            table.append(service_date);
            // SQLite accepts any type name; "data" matches none of its affinity patterns, so this
            // column and client_date get NUMERIC affinity, while varchar columns get TEXT.
            table.append("   data, ");
            table.append(status);
            table.append("  varchar ");
            table.append(", ");
            table.append(" ");
            table.append(LockType);
            table.append(" varchar,");
            table.append(KeyID);
            table.append(" varchar, ");
            table.append(Message);
            table.append(" varchar , ");
            table.append(Avatar);
            table.append(" varchar ,");
            table.append(client_date);
            table.append(" data  ");
            table.append(",color varchar ");
            // No two rows may share a Message and client_date pair, so two events with identical
            // text at the same client time cannot both be kept.
            table.append(", ").append(" primary key(").append(Message).append(",").append(client_date).append(") )");
        Log.i("sql"," sql:"+table.toString());
        sqLiteDatabase.execSQL(table.toString());
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
