/*
 * Integer constants 1 to 3 that name the kinds of key.
 */
package com.lorrevel.zigbeelock.bean;

public class KeyType {
    public static final int KEY_TYPE_ZHIWEN = 1;//指纹
    public static final int KEY_TYPE_PASSWORD = 2;//密码
    public static final int KEY_TYPE_CARD = 3;//卡
}
