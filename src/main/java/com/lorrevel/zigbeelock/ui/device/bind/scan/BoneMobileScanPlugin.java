package com.lorrevel.zigbeelock.ui.device.bind.scan;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.aliyun.alink.sdk.bone.plugins.config.BoneConfig;
import com.aliyun.iot.aep.component.scan.IScanPlugin;

/**
 * Default scan plugin: takes a code carrying a boneDebugHost parameter (a Bone debug server)
 * and saves that host in BoneConfig. Any other code is left to other plugins.
 */
public class BoneMobileScanPlugin implements IScanPlugin {
    private static final String DEBUG_HOST = "boneDebugHost";

    @Override
    public boolean executePlugin(Context context, String code) {
        if (debugHost(code) == null) {
            return false;
        }
        dealCode(context, code);
        return true;
    }

    @Override
    public void dealCode(Context context, String code) {
        String host = debugHost(code);
        if (host != null) {
            BoneConfig.set(DEBUG_HOST, host);
        }
    }

    private static String debugHost(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        Uri uri = Uri.parse(code);
        String host = uri.isHierarchical() ? uri.getQueryParameter(DEBUG_HOST) : null;
        return TextUtils.isEmpty(host) ? null : host;
    }
}
