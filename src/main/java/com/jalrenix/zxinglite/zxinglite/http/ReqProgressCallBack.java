/*
 * Adds progress reports, given as progress and total counts, to the success and failure callback.
 */
package com.jalrenix.zxinglite.zxinglite.http;

public interface ReqProgressCallBack<T>  extends ReqCallBack<T>{
    void onProgress(long progress, long total);
}
