/*
 * Receives a request's outcome: a result of type T on success, or an error message on failure.
 */
package com.jalrenix.zxinglite.zxinglite.http;

public interface ReqCallBack<T> {

    void onReqSuccess(T result);

    void onReqFailed(String errorMsg);
}
