/*
 * onFail gets the server's code and message, or ERROR_NETWORK with a throwable's message.
 */
package com.zensatro.livestream.iptv.common.model.repository;

/**
 * Result of a repository call, delivered on the main thread.
 */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onFail(int errCode, String errMsg);
}
