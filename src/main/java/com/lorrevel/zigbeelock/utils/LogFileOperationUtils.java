package com.lorrevel.zigbeelock.utils;

import android.app.Application;
import android.util.Log;

import java.io.File;

/**
 * Log files of the app are kept in files/log; init makes sure the folder exists.
 */
public class LogFileOperationUtils {

    public static void init(Application application) {
        File dir = new File(application.getFilesDir(), "log");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("LogFileOperationUtils", "cannot create " + dir);
        }
    }
}
