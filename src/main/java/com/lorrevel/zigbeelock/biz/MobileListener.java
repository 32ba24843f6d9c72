/*
 * Narrows IMobileDownstreamListener to its onCommand method, which receives an IoT ID and a
 * string.
 */
package com.lorrevel.zigbeelock.biz;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;

public interface MobileListener<T> extends IMobileDownstreamListener {
    @Override
    void onCommand(String IotId, String s);
}
