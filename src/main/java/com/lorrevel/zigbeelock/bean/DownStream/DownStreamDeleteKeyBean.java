package com.lorrevel.zigbeelock.bean.DownStream;

/**
 * KeyDeletedNotification: same value (KeyID, LockType, status) as KeyAddedNotification.
 */
public class DownStreamDeleteKeyBean extends DownStreamAddKeyBean {
}
