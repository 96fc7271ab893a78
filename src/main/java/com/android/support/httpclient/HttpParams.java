/*
 * Collects request parameters in insertion order, keeping File values apart for upload and every
 * other value as text. getParamsList turns the text parameters into name-value pairs and appends a
 * "signature" pair. getCodeParams computes that signature from the text parameters only, so files
 * never affect it.
 */
package com.android.support.httpclient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.EntryKeyComparator;

/**
 * 请求参数，发送时附带签名参数 signature；File 的值作为文件上传
 */
public class HttpParams {

    /* 签名密钥 */
    private static final String APP_KEY = "moshidai_android";

    private Map<String, String> params = new LinkedHashMap<String, String>();

    private Map<String, File> files = new LinkedHashMap<String, File>();

    public void put(String key, Object value) {
        if (value instanceof File) {
            // A key may end up in both maps, because files and text values are stored separately;
            // putting the same key again replaces its value but keeps its first position.
            files.put(key, (File) value);
        } else {
            // A null value is stored as an empty string, so it still appears in the signature as
            // "key=".
            params.put(key, value == null ? "" : String.valueOf(value));
        }
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public List<NameValuePair> getParamsList() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        // The signature is computed when the list is built, over the text parameters held at that
        // moment.
        list.add(new BasicNameValuePair("signature", getCodeParams(params)));
        return list;
    }

    /**
     * 参数按名称排序后拼接，加上密钥取MD5
     */
    @SuppressWarnings("unchecked")
    public static String getCodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // A null map signs only the trailing "key=" part.
        if (params != null) {
            List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(params.entrySet());
            Collections.sort(entries, new EntryKeyComparator());
            for (Map.Entry<String, String> entry : entries) {
                // Entries are joined in the order EntryKeyComparator gives; for a=1 followed by
                // b=2, the string becomes a=1&b=2& and then "key=" plus APP_KEY.
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append(getEncrypt());
        return new MD5().getkeyBeanofStr(sb.toString());
    }

    public static String getEncrypt() {
        return "key=" + APP_KEY;
    }
}
