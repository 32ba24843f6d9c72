/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.lorrevel.zigbeelock.bean;

public class SetAllPushBean {
}
