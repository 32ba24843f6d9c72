/*
 * Declares an empty public class with no members at all.
 */
package com.lorrevel.zigbeelock.bean;

public class Test {
}
