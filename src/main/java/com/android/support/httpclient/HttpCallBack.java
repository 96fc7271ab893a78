/*
 * Receives the events of an HTTP request: its start, a success with the result object, or a
 * failure with an exception and message.
 */
package com.android.support.httpclient;

/**
 * 请求回调，在发起请求的线程上回调
 */
public interface HttpCallBack {

    void onHttpStarted();

    void onHttpSuccess(Object obj);

    void onHttpFailure(Exception e, String msg);
}
