// Stand-in for the Aliyun link SDK's mobile-channel listener: the topics it takes and the messages pushed on them.
package com.aliyun.alink.linksdk.channel.mobile.api;

public interface IMobileDownstreamListener {
    void onCommand(String topic, String data);

    boolean shouldHandle(String topic);
}
