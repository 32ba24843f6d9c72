// Stand-in for Umeng share's ShareAction: share() keeps the share in `last` and tells the callback onStart, then
// onResult if the platform is in UMShareAPI.installed, else onError.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    /** The last share made, for tests to look at. */
    public static volatile ShareAction last;

    private String text;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) { }

    public ShareAction withText(String text) { this.text = text; return this; }

    public ShareAction withMedia(UMImage media) { this.media = media; return this; }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    public ShareAction setCallback(UMShareListener callback) { this.callback = callback; return this; }

    public String getText() { return text; }

    public UMImage getMedia() { return media; }

    public SHARE_MEDIA getPlatform() { return platform; }

    public void share() {
        last = this;
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        if (platform != null && UMShareAPI.installed.contains(platform)) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new IllegalStateException(platform + " is not installed"));
        }
    }
}
