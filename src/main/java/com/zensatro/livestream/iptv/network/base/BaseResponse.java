/*
 * Holds a backend reply's code, message and payload, which are filled in without setters;
 * isSuccess is true only when code is 0, whatever msg or data hold.
 */
package com.zensatro.livestream.iptv.network.base;

/**
 * The backend's envelope {code, msg, data} for the RxJava endpoints; code 0 is success.
 */
public class BaseResponse<T> {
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

    public boolean isSuccess() {
        return code == 0;
    }
}
