package com.aliyun.alink.linksdk.channel.gateway;

public final class R {
    public static final class raw {
        public static final int version = 0x7f0f000b;
    }
}
