/*
 * Generic callback giving a success flag together with a result value.
 */
package com.aliyun.alink.business.devicecenter;

public interface ResultCallback<T> {
    public void onResult(boolean succeeded, T result);
}
