// Stand-in for the Aliyun link channel's response: the reply payload.
package com.aliyun.alink.linksdk.channel.core.base;

public class AResponse {
    public Object data;
}
