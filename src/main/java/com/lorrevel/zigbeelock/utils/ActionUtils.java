/*
 * Holds the action names for lock events and key management as string constants. Being static
 * final literals, their values are copied into every class that reads them, so a changed value
 * takes effect there only after recompiling.
 */
package com.lorrevel.zigbeelock.utils;

public class ActionUtils {
    public static final String ACTION_OPEN_DOOR = "DoorOpenNotification";
    public static final String ACTION_DOOR_BELL = "DoorBell";
    public static final String ACTION_TRYOPENDOORALARM = "TryOpenDoorAlarm";
    public static final String ACTION_HIJACKINGALARM = "HijackingAlarm";
    public static final String ACTION_TAMPERALARM = "TamperAlarm";
    public static final String ACTION_LOW_ELECTRICITYALARM = "LowElectricityAlarm";
    public static final String ACTION_OTP = "OTPNotification";
    public static final String ACTION_KEY_ADD = "KeyAddedNotification";
    public static final String ACTION_KEY_DELETE = "KeyDeletedNotification";
    public static final String ACTION_KEY_LIST = "KeyList";
    public static final String ACTION_SetKeyPermissionNotification = "SetKeyPermissionNotification";
    /**
     * This string and the next differ only by the leading Set, so they are two distinct action
     * names.
     */
    public static final String ACTION_SetKeyTimeLimitationNotification = "SetKeyTimeLimitationNotification";
    public static final String ACTION_KeyTimeLimitationNotification = "KeyTimeLimitationNotification";

}
