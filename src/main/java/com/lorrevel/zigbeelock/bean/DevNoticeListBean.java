/*
 * Pairs an event identifier with whether push notices for it are on; noticeEnabled reads false
 * until set, so an entry that was never set counts as disabled.
 */
package com.lorrevel.zigbeelock.bean;

/**
 * Push setting of one device event, from /message/center/device/notice/list.
 */
public class DevNoticeListBean {
    private String eventId;
    private boolean noticeEnabled;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public boolean isNoticeEnabled() {
        return noticeEnabled;
    }

    public void setNoticeEnabled(boolean noticeEnabled) {
        this.noticeEnabled = noticeEnabled;
    }
}
