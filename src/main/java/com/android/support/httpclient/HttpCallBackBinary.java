package com.android.support.httpclient;

/**
 * 以字节数组返回结果的回调
 */
public interface HttpCallBackBinary extends HttpCallBack {
}
