/*
 * A callback that receives refreshed data of type T plus an int type tag.
 */
package com.lorrevel.zigbeelock.biz;

public interface IDataRefreshListener<T> {
    void refreshData(T data, int type);
}
