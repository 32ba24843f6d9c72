// Stand-in for the Aliyun link SDK's mobile channel (the phone's long connection to the IoT cloud). It is connected
// with the signed-in session's iotToken: messages the cloud (IoTCloud) pushes for that account's devices reach the
// registered listeners on the main thread. bindAccount checks a token with the cloud.
package com.aliyun.alink.linksdk.channel.mobile.api;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MobileChannel {
    private static final MobileChannel INSTANCE = new MobileChannel();
    private final List<IMobileDownstreamListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static MobileChannel getInstance() {
        return INSTANCE;
    }

    public void bindAccount(final String iotToken, final IMobileRequestListener listener) {
        main.post(() -> {
            if (IoTCloud.get().identityOf(iotToken) != null) {
                listener.onSuccess("{}");
            } else {
                AError error = new AError();
                error.setCode(401);
                error.setMsg("iotToken is invalid");
                listener.onFailure(error);
            }
        });
    }

    public synchronized void registerDownstreamListener(boolean autoUnregister, IMobileDownstreamListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterDownstreamListener(IMobileDownstreamListener listener) {
        listeners.remove(listener);
    }

    /** The cloud pushes a message on topic for the accounts in identityIds. */
    public void downstream(final Collection<String> identityIds, final String topic, final String payload) {
        main.post(() -> {
            String me = IoTCloud.get().identityOf(LoginBusiness.session().getString("iotToken", null));
            if (me == null || !identityIds.contains(me)) {
                return;
            }
            List<IMobileDownstreamListener> copy;
            synchronized (this) {
                copy = new ArrayList<>(listeners);
            }
            for (IMobileDownstreamListener l : copy) {
                if (l.shouldHandle(topic)) {
                    l.onCommand(topic, payload);
                }
            }
        });
    }
}
