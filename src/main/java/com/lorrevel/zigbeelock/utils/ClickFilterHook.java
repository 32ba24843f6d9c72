/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorrevel.zigbeelock.utils;

public class ClickFilterHook {
}
