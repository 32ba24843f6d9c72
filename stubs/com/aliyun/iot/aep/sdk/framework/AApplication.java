// Stand-in for the Aliyun app framework's base Application: a plain Application,
// the framework's own start-up is done by the app's calls (EnvConfigure, BundleManager, ...).
package com.aliyun.iot.aep.sdk.framework;

import android.app.Application;

public class AApplication extends Application {
}
