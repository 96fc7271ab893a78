/*
 * Process-wide singleton request client built on AsyncHttpClient. get and post build an Apache
 * HttpGet or HttpPost and hand it to sendRequest, together with the callback and the class to
 * parse the reply into. A post with no params passes its address through buildUrl and goes out
 * with no body; otherwise the params become the body. The body is a URL-encoded form when the
 * params hold no files, and multipart form data when they do.
 */
package com.android.support.httpclient;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import unnamed.AsyncHttpClient;

/**
 * 全局的异步请求客户端，结果按 Class 解析后回调
 */
public class HttpClientAsync extends AsyncHttpClient {

    private static HttpClientAsync instance;

    /**
     * Read only through isPrintLog; nothing in this class changes it.
     */
    private boolean printLog = true;

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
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

    /** 只检查 state，回调得到服务器返回的 JSONObject */
    public void post(String url, HttpParams params, HttpCallBack callBack) {
        post(url, params, callBack, JSONObject.class);
    }

    public void post(String url, HttpParams params, HttpCallBack callBack, Class clz) {
        if (params == null) {
            sendRequest(new HttpPost(buildUrl(url, null)), null, callBack, clz);
            return;
        }
        HttpPost post = new HttpPost(url);
        if (params.getFiles().isEmpty()) {
            try {
                // Form fields are encoded with the ENCODING_UTF8 charset.
                post.setEntity(new UrlEncodedFormEntity(params.getParamsList(), ENCODING_UTF8));
            } catch (UnsupportedEncodingException e) {
                // Rewrapped as an unchecked exception, so callers need no try block.
                throw new IllegalStateException(e);
            }
        } else {
            // 有文件时以 multipart/form-data 发送：文本参数（含 signature）各一段，每个文件一段
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            for (NameValuePair pair : params.getParamsList()) {
                builder.addTextBody(pair.getName(), pair.getValue(), ContentType.create("text/plain", ENCODING_UTF8));
            }
            for (Map.Entry<String, File> file : params.getFiles().entrySet()) {
                // Each file part uses its map key as the form field name.
                builder.addBinaryBody(file.getKey(), file.getValue());
            }
            post.setEntity(builder.build());
        }
        sendRequest(post, null, callBack, clz);
    }
}
