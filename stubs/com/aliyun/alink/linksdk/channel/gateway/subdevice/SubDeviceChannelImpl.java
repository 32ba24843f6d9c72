// Stand-in for the Aliyun gateway channel's sub-device channel: only a type that
// SubDeviceOnlineCallback holds; no gateway is reached in this build.
package com.aliyun.alink.linksdk.channel.gateway.subdevice;

public class SubDeviceChannelImpl {
}
