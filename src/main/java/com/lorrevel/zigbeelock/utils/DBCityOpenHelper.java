/*
 * Opens or creates city.db at schema version 1. A new database gets an empty weather table, and
 * onUpgrade is empty, so raising the version changes nothing in the schema.
 */
package com.lorrevel.zigbeelock.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The city database: table weather(name, ID), a city's name and its weather-service code.
 */
public class DBCityOpenHelper extends SQLiteOpenHelper {

    public DBCityOpenHelper(Context context) {
        super(context, "city.db", null, 1);
    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns have no key or constraint, so the same city can be inserted more than once.
        db.execSQL("CREATE TABLE weather (name TEXT, ID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
