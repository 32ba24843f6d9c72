// Stand-in for the Aliyun link channel's call listener.
package com.aliyun.alink.linksdk.channel.core.base;

public interface IOnCallListener {
    void onSuccess(ARequest request, AResponse response);

    void onFailed(ARequest request, AError error);

    boolean needUISafety();
}
