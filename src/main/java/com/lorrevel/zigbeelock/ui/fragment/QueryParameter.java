/*
 * Carries either a query's inputs (first constructor, read by HistoryPresenter) or a grouped
 * answer (second constructor); the other group of fields stays at 0 or null.
 */
package com.lorrevel.zigbeelock.ui.fragment;

import com.lorrevel.zigbeelock.bean.HistoryInfo;

import java.util.LinkedList;

/**
 * One history query (first row, row count, search text, day "yyyy-M-d" or null) or its answer: the days (newest
 * first) and each day's records, index-aligned.
 */
public class QueryParameter {
    private int index;
    private int count;
    private String searchText;
    private String time;
    /**
     * goup.get(i) is the day of the records in chiles.get(i), so both lists must keep the same
     * length and order.
     */
    private LinkedList<String> goup;
    private LinkedList<LinkedList<HistoryInfo.DataBean>> chiles;

    /**
     * index is the offset of the first row and count the page size; for example (0, 50, "", "")
     * asks for the first 50 rows with no filter.
     */
    public QueryParameter(int index, int count, String searchText, String time) {
        this.index = index;
        this.count = count;
        this.searchText = searchText;
        this.time = time;
    }

    public QueryParameter(LinkedList<String> goup, LinkedList<LinkedList<HistoryInfo.DataBean>> chiles) {
        this.goup = goup;
        this.chiles = chiles;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getTime() {
        return time;
    }

    /**
     * time is the only input that can change after construction.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public LinkedList<String> getGoup() {
        return goup;
    }

    public LinkedList<LinkedList<HistoryInfo.DataBean>> getChiles() {
        return chiles;
    }
}
