/*
 * Starts the scanner screen with startActivity, so no scan result comes back to the caller through
 * onActivityResult.
 */
package com.lorrevel.zigbeelock.utils;

import android.app.Activity;
import android.content.Intent;

import com.lorrevel.zigbeelock.ui.lib_zxing.activity.CaptureActivity;

/**
 * Opens the QR-code scanner.
 */
public class QRCodeHelper {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }
}
