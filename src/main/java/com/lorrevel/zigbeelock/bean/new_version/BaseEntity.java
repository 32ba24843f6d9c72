package com.lorrevel.zigbeelock.bean.new_version;

/**
 * Reply of the temporary-password server: code 200 on success, else msg says why.
 */
public class BaseEntity<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
