// Stand-in for xUtils (not served): the answer HttpUtils hands to onSuccess.
package com.lidroid.xutils.http;

/**
 * This stub is empty, while the xUtils class carries the result and statusCode.
 */
public class ResponseInfo<T> {
}
