// Stand-in for xUtils (not served): the answer HttpUtils_2 hands to onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
}
