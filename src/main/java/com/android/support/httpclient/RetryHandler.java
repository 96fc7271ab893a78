/*
 * Tells Apache HttpClient whether a failed request should be sent again, and waits
 * retrySleepTimeMS before each retry it allows. Both exception lists are static, so
 * allowExceptionClass and blockExceptionClass change the decision for every RetryHandler in the
 * process.
 */
package com.android.support.httpclient;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 请求失败时是否重试：白名单中的异常重试，黑名单中的不重试
 */
public class RetryHandler implements HttpRequestRetryHandler {

    private static final HashSet<Class<?>> exceptionWhitelist = new HashSet<Class<?>>();
    private static final HashSet<Class<?>> exceptionBlacklist = new HashSet<Class<?>>();

    static {
        exceptionWhitelist.add(NoHttpResponseException.class);
        exceptionBlacklist.add(UnknownHostException.class);
        exceptionBlacklist.add(InterruptedIOException.class);
        exceptionBlacklist.add(SSLException.class);
    }

    private final int maxRetries;
    private final int retrySleepTimeMS;

    public RetryHandler(int maxRetries, int retrySleepTimeMS) {
        this.maxRetries = maxRetries;
        this.retrySleepTimeMS = retrySleepTimeMS;
    }

    public static void allowExceptionClass(Class<?> cls) {
        exceptionWhitelist.add(cls);
    }

    public static void blockExceptionClass(Class<?> cls) {
        exceptionBlacklist.add(cls);
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // executionCount counts the attempts already made: with maxRetries 3, failures on attempts
        // 1 to 3 may retry and the fourth failure stops.
        boolean retry = executionCount <= maxRetries;
        // A blacklisted exception stops retrying even when attempts remain.
        if (retry && isInList(exceptionBlacklist, exception)) {
            retry = false;
        } else if (isInList(exceptionWhitelist, exception)) {
            retry = executionCount <= maxRetries;
        }
        if (retry) {
            try {
                Thread.sleep(retrySleepTimeMS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, then gives up instead of
                // retrying.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return retry;
    }

    /**
     * Matching uses isInstance, so subclasses count too; for example, SocketTimeoutException
     * extends InterruptedIOException and is therefore blocked.
     */
    private static boolean isInList(HashSet<Class<?>> list, Throwable error) {
        for (Class<?> cls : list) {
            if (cls.isInstance(error)) {
                return true;
            }
        }
        return false;
    }
}
