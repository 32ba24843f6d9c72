/*
 * Looks up a city's code by name in a SQLite table called weather, opening the database on each
 * call and closing it on every exit.
 */
package com.lorrevel.zigbeelock.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CityDBDao {

    private DBCityOpenHelper dbHelper;

    public CityDBDao(Context context) {
        dbHelper = new DBCityOpenHelper(context);
    }

    public String getCityCode(String cityName) {
//根据城市名查询城市编码
        SQLiteDatabase db = dbHelper.openDatabase();
        // String.valueOf turns a null name into the text "null", which is then matched literally.
        Cursor cursor = db.rawQuery("SELECT * FROM  weather  WHERE name = ?;", new String[]{String.valueOf(cityName)});
//取出第一条结果的城市编码
        try {
        // Only the first matching row counts, and no match returns null.
        if(cursor.moveToNext()){
            String code = cursor.getString(cursor.getColumnIndex("ID"));
            return code;
        }
        return null;
        } finally {
            cursor.close();
            db.close();
        }
    }
}
