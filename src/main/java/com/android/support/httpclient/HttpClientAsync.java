package com.android.support.httpclient;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import unnamed.AsyncHttpClient;

/**
 * 全局的异步请求客户端，结果按 Class 解析后回调
 */
public class HttpClientAsync extends AsyncHttpClient {

    private static HttpClientAsync instance;

    private boolean printLog = true;

    public static synchronized HttpClientAsync getInstance() {
        if (instance == null) {
            instance = new HttpClientAsync();
        }
        return instance;
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public void get(String url, HttpParams params, HttpCallBack callBack, Class clz) {
        sendRequest(new HttpGet(buildUrl(url, params)), null, callBack, clz);
    }

    /** 不解析结果，回调得到服务器返回的文本 */
    public void post(String url, HttpParams params, HttpCallBack callBack) {
        post(url, params, callBack, null);
    }

    public void post(String url, HttpParams params, HttpCallBack callBack, Class clz) {
        if (params == null) {
            sendRequest(new HttpPost(buildUrl(url, null)), null, callBack, clz);
            return;
        }
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new UrlEncodedFormEntity(params.getParamsList(), ENCODING_UTF8));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        sendRequest(post, null, callBack, clz);
    }
}
