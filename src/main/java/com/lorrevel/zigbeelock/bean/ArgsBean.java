/*
 * Wraps a single public LockType integer given at construction.
 */
package com.lorrevel.zigbeelock.bean;

public class ArgsBean {

    public int LockType;

    public ArgsBean(int LockType) {
        this.LockType = LockType;
    }

}
