// Stand-in for Umeng share's entry point: which share apps count as installed is the static set `installed`
// (SMS alone by default, as every phone can send one; tests add or remove platforms).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class UMShareAPI {
    public static final Set<SHARE_MEDIA> installed = Collections.synchronizedSet(EnumSet.of(SHARE_MEDIA.SMS));
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return installed.contains(platform);
    }

    /** Shares finish at once here, so no result from another app is ever pending. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
