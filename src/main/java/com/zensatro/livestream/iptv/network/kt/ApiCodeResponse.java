/*
 * Immutable reply of code, message and payload, all set once in the constructor; isSuccess is true
 * only for code 0.
 */
package com.zensatro.livestream.iptv.network.kt;

/**
 * The backend's envelope {code, msg, data} for the suspend endpoints; code 0 is success. Java, so that
 * Kotlin callers may read isSuccess both as a property and as a call.
 */
public class ApiCodeResponse<T> {
    private final int code;
    private final String msg;
    private final T data;

    public ApiCodeResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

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

    /**
     * The getResponse accessors return the same three fields as the plain getters, so callers may
     * use either set of names.
     */
    public T getResponseData() {
        return data;
    }

    public int getResponseCode() {
        return code;
    }

    public String getResponseMsg() {
        return msg;
    }
}
