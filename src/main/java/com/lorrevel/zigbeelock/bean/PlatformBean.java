package com.lorrevel.zigbeelock.bean;

/**
 * A share target of ShareDialog: type 1 QQ, 2 WeChat, 3 SMS, 4 WhatsApp, 5 DingTalk.
 */
public class PlatformBean {
    private final String name;
    private final int type;

    public PlatformBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
