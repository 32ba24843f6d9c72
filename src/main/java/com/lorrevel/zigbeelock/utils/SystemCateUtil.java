package com.lorrevel.zigbeelock.utils;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The phone's system family, whether the camera can be opened, and the screens that grant this
 * app its permissions.
 */
public class SystemCateUtil {
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_OTHER = "sys_other";

    /** SYS_FLYME on Meizu's Flyme, where a denied permission still reads as granted; else SYS_OTHER. */
    public static String getSystem() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || display.contains("flyme") ? SYS_FLYME : SYS_OTHER;
    }

    /** True when the camera opens, so the permission is granted in fact. */
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /** Opens this app's settings page (permissions) for a result with requestCode. */
    public static void gotoPermission(Activity activity, int requestCode) {
        activity.startActivityForResult(appDetails(activity), requestCode);
    }

    /** Opens the permission page of the given system, or this app's settings page. */
    public static void gotoPermission(Activity activity, String system) {
        Intent intent = null;
        if (SYS_FLYME.equals(system)) {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC")
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .putExtra("packageName", activity.getPackageName());
        }
        if (intent == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = appDetails(activity);
        }
        activity.startActivity(intent);
    }

    private static Intent appDetails(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
    }
}
