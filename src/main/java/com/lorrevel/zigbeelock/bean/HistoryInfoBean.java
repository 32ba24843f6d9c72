/*
 * Wraps one page of history results: a page number, a total count and the page's rows typed as
 * HistoryBean. DataBean adds nothing to HistoryBean, and as a subclass it can still be stored in
 * that list.
 */
package com.lorrevel.zigbeelock.bean;

import java.util.List;

/**
 * One page of /lock/event/history/query.
 */
public class HistoryInfoBean {
    private int total;
    private int pageNo;
    private List<HistoryBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public List<HistoryBean> getData() {
        return data;
    }

    public void setData(List<HistoryBean> data) {
        this.data = data;
    }

    public static class DataBean extends HistoryBean {
    }
}
