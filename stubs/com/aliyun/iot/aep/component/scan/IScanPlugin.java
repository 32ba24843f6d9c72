// Stand-in for the Aliyun scan component's plugin: executePlugin says whether the plugin takes
// a scanned code (and deals with it), dealCode does the work.
package com.aliyun.iot.aep.component.scan;

import android.content.Context;

public interface IScanPlugin {
    boolean executePlugin(Context context, String code);

    void dealCode(Context context, String code);
}
