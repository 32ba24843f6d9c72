// Stand-in for the Aliyun gateway channel's sub-device action listener.
package com.aliyun.alink.linksdk.channel.gateway.api.subdevice;

import com.aliyun.alink.linksdk.channel.core.base.AError;

public interface ISubDeviceActionListener {
    void onSuccess();

    void onFailed(AError error);
}
