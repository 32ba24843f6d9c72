package com.lorrevel.zigbeelock.bean;

import com.lorrevel.zigbeelock.bean.DownStream.BaseDownStream;
import com.lorrevel.zigbeelock.bean.DownStream.DownStreamAddKeyBean;

/**
 * A lock event (/thing/events) plus the start time of the history sync it triggers.
 */
public class EventsHistory extends BaseDownStream {
    private Long starttime;
    private DownStreamAddKeyBean.ValueBean value;

    public Long getStarttime() {
        return starttime;
    }

    public void setStarttime(Long starttime) {
        this.starttime = starttime;
    }

    public DownStreamAddKeyBean.ValueBean getValue() {
        return value;
    }

    public void setValue(DownStreamAddKeyBean.ValueBean value) {
        this.value = value;
    }
}
