/*
 * Callbacks reporting a stored page, the end of paging, or a needed refresh.
 */
package com.lorrevel.zigbeelock.ui.sqlite;

import com.lorrevel.zigbeelock.bean.EventsHistory;

public interface LoadPagesImpl {
    public void loadFirstPages(int pages);
    public void loadfinishPages();
    public void autoRefresh(EventsHistory eventsHistory);
}
