/*
 * Pairs the fixed inputs of a ping, set once in the constructor, with two outputs that stay
 * mutable until the run ends.
 */
package com.lorrevel.zigbeelock.bean;

/**
 * One ping run: what to ping (set by the caller) and its outcome (set by PingNetUtils.ping).
 */
public class PingNetEntity {
    private final String ip;
    private final int pingCount;
    private final int timeout;
    /**
     * Held by reference, so a caller that passed the buffer sees whatever is appended to it;
     * StringBuffer's synchronized methods allow appends from another thread.
     */
    private final StringBuffer resultBuffer;
    private String pingTime;
    /**
     * Reads false until set, so an entity that was never pinged looks the same as one whose ping
     * failed.
     */
    private boolean result;

    public PingNetEntity(String ip, int pingCount, int timeout, StringBuffer resultBuffer) {
        this.ip = ip;
        this.pingCount = pingCount;
        this.timeout = timeout;
        this.resultBuffer = resultBuffer;
    }

    public String getIp() {
        return ip;
    }

    public int getPingCount() {
        return pingCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public StringBuffer getResultBuffer() {
        return resultBuffer;
    }

    public String getPingTime() {
        return pingTime;
    }

    public void setPingTime(String pingTime) {
        this.pingTime = pingTime;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
