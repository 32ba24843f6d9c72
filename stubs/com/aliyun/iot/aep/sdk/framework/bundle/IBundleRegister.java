// Stand-in for the Aliyun app framework's page-registration callback: BundleManager.init
// calls it once per page configuration.
package com.aliyun.iot.aep.sdk.framework.bundle;

import android.app.Application;

public interface IBundleRegister {
    void registerPage(Application application, PageConfigure pageConfigure);
}
