// Stand-in for the Aliyun IoT SDK's credential manager: reads the session's iotToken and refreshes it from the IoT
// cloud (IoTCloud); a refresh fails when nobody is signed in or the account no longer exists, and in that case the
// session is dropped, as the SDK drops a session the platform no longer knows. Answers on the main thread.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

public class IoTCredentialManageImpl implements IoTCredentialManage {
    private static final IoTCredentialManageImpl INSTANCE = new IoTCredentialManageImpl();

    public static IoTCredentialManageImpl getInstance(Application application) {
        return INSTANCE;
    }

    @Override
    public String getIoTToken() {
        return LoginBusiness.session().getString("iotToken", null);
    }

    @Override
    public void asyncRefreshIoTCredential(final IoTCredentialListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String identity = LoginBusiness.session().getString("identityId", null);
            String token = identity == null ? null : IoTCloud.get().issueToken(identity);
            if (token == null) {
                LoginBusiness.session().edit().clear().apply();
                listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(identity == null ? 1 : 2,
                        identity == null ? "not logged in" : "account not exist"));
                return;
            }
            LoginBusiness.session().edit().putString("iotToken", token).apply();
            IoTCredentialData data = new IoTCredentialData();
            data.iotToken = token;
            data.identity = identity;
            listener.onRefreshIoTCredentialSuccess(data);
        });
    }
}
