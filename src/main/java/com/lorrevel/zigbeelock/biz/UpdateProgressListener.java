package com.lorrevel.zigbeelock.biz;

/**
 * error() carries no detail, and update() gets a bare int with no range enforced here.
 */
public interface UpdateProgressListener<T> {
    /**
     * 成功
     */
    void success();

    /**
     * 失败
     */
    void error();

    /**
     * 开始
     */
    void start();

    /**
     * 进度发生改变
     * @param progress
     */
    void update(int progress);
}
