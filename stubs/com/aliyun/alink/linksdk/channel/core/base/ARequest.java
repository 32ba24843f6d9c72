// Stand-in for the Aliyun link channel's request: the app only passes it along.
package com.aliyun.alink.linksdk.channel.core.base;

public class ARequest {
}
