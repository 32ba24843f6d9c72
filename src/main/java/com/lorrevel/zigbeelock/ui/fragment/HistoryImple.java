/*
 * Callback interface that takes a QueryParameter carrying query results for display.
 */
package com.lorrevel.zigbeelock.ui.fragment;

public interface HistoryImple {
    //接口回调显示查询结果
    void ShowItems(QueryParameter queryParameter);
}
