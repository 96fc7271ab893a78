/*
 * Wraps an Apache DefaultHttpClient to run requests asynchronously. The constructor creates a
 * cached thread pool and configures the client: timeouts, connection limits, HTTP and HTTPS
 * schemes, request and response interceptors, and a retry handler. sendRequest adds headers and
 * submits an HttpRequestTask that reports through a ResponseDispatcher, then records the returned
 * Future under its callback. The setters for basic auth, redirects and the HTTPS socket factory
 * change the one shared client, so they affect every later request.
 */
package unnamed;

import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpParams;
import com.android.support.httpclient.RetryHandler;
import com.android.support.httpclient.SSLSocketFactoryEx;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class AsyncHttpClient {

    protected boolean enabled;

    /**
     * Maps each callback to a list of weak references to its submitted Futures. Weak keys let an
     * unused callback and its list be dropped, and the weak values do not keep finished tasks
     * alive.
     */
    protected Map pendingRequests = new WeakHashMap();

    private DefaultHttpClient httpClient;
    private HttpContext httpContext;
    private ThreadPoolExecutor executor;

    /**
     * Without params, the URL gets a signature query parameter from
     * HttpParams.getCodeParams(null). Otherwise the params list is form-encoded in UTF-8, so path
     * /list with a=1 and b="x y" becomes /list?a=1&b=x+y. Both branches append "?", so the URL
     * must not already hold a query.
     */
    protected static String buildUrl(String url, HttpParams requestParams) {
        return (requestParams == null) ? url + "?signature=" + HttpParams.getCodeParams(null)
                : url + "?" + URLEncodedUtils.format(requestParams.getParamsList(), ENCODING_UTF8);
    }

    public static final String ENCODING_GZIP = "gzip";

    public static final String ENCODING_UTF8 = "UTF-8";

    public AsyncHttpClient() {
        // A cached pool creates threads as needed and reuses idle ones, so concurrent requests
        // wait only on the connection limits below.
        this.executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        initClient();
    }

    /**
     * Static, so it changes which exception classes RetryHandler may retry for every client; null
     * is ignored.
     */
    public static void allowRetryExceptionClass(Class cls) {
        if (cls != null) {
            RetryHandler.allowExceptionClass(cls);
        }
    }

    public static void blockRetryExceptionClass(Class cls) {
        if (cls != null) {
            RetryHandler.blockExceptionClass(cls);
        }
    }

    private void initClient() {

        // 15 seconds, used for waiting on a pooled connection, for connecting and for reading.
        final int timeout = 15 * 1000;
        int maxConnections = 10;

        BasicHttpParams params = new BasicHttpParams();

        ConnManagerParams.setTimeout(params, timeout);
        // connection limits per host and in total
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnections));
        // The per-route and total limits are both 10, so a single host can take the whole pool.
        ConnManagerParams.setMaxTotalConnections(params, maxConnections);

        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        // Disables Nagle's algorithm so small requests go out at once instead of waiting to be
        // batched.
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);

        // set the protocol version of HTTP being used
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        HttpProtocolParams.setUserAgent(params, "appclient-Android");

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Standard ports: plain sockets on 80, and SSLSocketFactoryEx's factory on 443.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https",
                SSLSocketFactoryEx.getFixSocketFactory(), 443));

        // Thread-safe manager, since tasks on many pool threads share this one client.
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                params, schemeRegistry);

        // SyncBasicHttpContext synchronizes attribute access because this context is shared across
        // threads.
        httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        this.httpClient = new DefaultHttpClient(manager, params);
        this.addInterceptors();
        // Passes 2 and 1500 to RetryHandler; HttpRequestTask consults this handler after each
        // retryable IOException.
        httpClient.setHttpRequestRetryHandler(new RetryHandler(2, 1500));
    }

    private void addInterceptors() {
        httpClient.addRequestInterceptor(new ClientRequestInterceptor(this));

        httpClient.addResponseInterceptor(new ClientResponseInterceptor(this));
    }

    protected DefaultHttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * Content-Type is added only when given, and every request gets a FORM header of "android".
     * The task runs on a pool thread, but its ResponseDispatcher is built here on the calling
     * thread. So results return through that thread's Looper when it has one.
     */
    protected void sendRequest(HttpUriRequest uriRequest, String contentType, HttpCallBack responseHandler, Class resultClz) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }
        uriRequest.addHeader("FORM", "android");

        Future<?> request = this.executor.submit(new HttpRequestTask(uriRequest, new ResponseDispatcher(responseHandler), resultClz));
        // Several requests may share one callback, so their Futures go into a per-callback list
        // created on first use.
        List requestList = (List) this.pendingRequests.get(responseHandler);
        if (requestList == null) {
            requestList = new LinkedList();
            this.pendingRequests.put(responseHandler, requestList);
        }

        requestList.add(new WeakReference(request));
    }

    protected HttpContext getHttpContext() {
        return this.httpContext;
    }

    public void clearBasicAuth() {
        httpClient.getCredentialsProvider().clear();
    }

    public void setBasicAuth(String username, String password) {
        this.httpClient.getCredentialsProvider().setCredentials(
                AuthScope.ANY,
                new UsernamePasswordCredentials(username, password));
    }

    public void setEnableRedirects(final boolean enableRedirects) {
        // Each call replaces the redirect handler; with false, no redirect is followed.
        this.httpClient.setRedirectHandler(new RedirectControlHandler(this, enableRedirects));
    }

    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        // Registering under "https" replaces the scheme set in initClient for later connections.
        this.httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", sslSocketFactory, 443));
    }

}
