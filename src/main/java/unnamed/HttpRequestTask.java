/*
 * Runs one HTTP request on a pool thread and reports its stages through a ResponseDispatcher: 0 on
 * start, 1 with the result, 2 with an error. run signals the start, then executeWithRetry calls
 * execute until it succeeds, hits a non-retryable error, or the retry handler gives up. A 200 body
 * goes to handleEntity, which delivers bytes, a string, or a JSON object checked for a state
 * field. The client and base context come from the HttpClientAsync singleton.
 */
package unnamed;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.support.httpclient.HttpClientAsync;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

class HttpRequestTask implements Runnable {

    private HttpUriRequest request;
    private ResponseDispatcher callback;
    private AbstractHttpClient client;
    private HttpContext context;

    /**
     * Null means the body is delivered as a String; otherwise the body is parsed as JSON into this
     * class.
     */
    Class responseType;

    /**
     * Number of retries so far. It is incremented before each call to the retry handler, so the
     * first retry is asked about with 1.
     */
    private int retryCount;

    public HttpRequestTask(HttpUriRequest request,
                           ResponseDispatcher responseDispatcher, Class resultClz) {
        this.responseType = resultClz;
        this.request = request;
        this.callback = responseDispatcher;
        this.client = HttpClientAsync.getInstance().getHttpClient();

        // A child context per task: attributes set during this request stay local, while lookups
        // fall back to the shared context.
        this.context = new BasicHttpContext(HttpClientAsync.getInstance().getHttpContext());
    }

    private void execute() throws IOException {

        // An interrupt, as from cancelling the Future, is checked before sending and again after
        // the response arrives. It is only logged, and nothing is dispatched.
        if (Thread.currentThread().isInterrupted()) {
            Log.d(AsyncHttpClient.class.getSimpleName(), "Canceled http: " + this.request.getURI().toString());
        } else {
            HttpResponse response = this.client.execute(this.request, context);
            if (Thread.currentThread().isInterrupted()) {
                Log.d(AsyncHttpClient.class.getSimpleName(), "Canceled http: " + this.request.getURI().toString());
                // Consuming the discarded body releases the connection back to the pool.
                EntityUtils.consume(response.getEntity());
            } else {
                StatusLine status = response.getStatusLine();
                if (status != null) {
                    int statusCode = status.getStatusCode();
                    HttpEntity responseEntity = response.getEntity();
                    if (statusCode == HttpStatus.SC_OK) {
                        handleEntity(responseEntity);
                    } else {
                        EntityUtils.consume(responseEntity);
                        // A non-200 status is reported with a message made of the code followed by
                        // the entity's string form, such as "404" plus that text.
                        this.callback.dispatch(2, new RuntimeException(statusCode + String.valueOf(responseEntity)));
                    }
                } else {
                    this.callback.dispatch(2, new RuntimeException("status is null"));
                }
            }
        }
    }

    /**
     * Binary callbacks get the whole body as a byte array. Otherwise the body is read as UTF-8, or
     * left empty when there is no entity, and with no responseType that string is dispatched as
     * is. With a responseType the body must be a JSON object. A state of 1 parses the body again
     * into responseType and dispatches it; any other state dispatches the message field as error
     * text.
     */
    private void handleEntity(HttpEntity entity) throws IOException {
        if (this.callback != null) {
            if (this.callback.isBinary()) {
                HttpEntity boundedEntity = new BufferedHttpEntity(entity);
                byte[] responseBody = EntityUtils.toByteArray(boundedEntity);
                this.callback.dispatch(1, responseBody);
            } else {
                String responseBody = "";
                if (entity != null) {
                    responseBody = EntityUtils.toString(entity, "UTF-8");
                }
                if (responseType == null) {
                    this.callback.dispatch(1, responseBody);
                } else {
                    JSONObject ret = JSON.parseObject(responseBody);
                    int state = ret.getIntValue("state");
                    String msg = ret.getString("message");
                    if (state == 1) {
                        Object result = JSON.parseObject(responseBody, responseType);
                        this.callback.dispatch(1, result);
                    } else {
                        this.callback.dispatch(2, msg);
                    }
                }
            }
        }
    }

    /**
     * UnknownHostException and SocketException are dispatched at once and never retried. Any other
     * IOException, or a NullPointerException wrapped as one, goes to the client's retry handler
     * with the incremented count. When the handler declines, the last cause is thrown inside a
     * ConnectException, which run turns into an error dispatch.
     */
    private void executeWithRetry() throws IOException {
        /* 返回值，是否需要重试*/
        boolean retry = true;
        IOException cause = null;
        HttpRequestRetryHandler retryHandler = client.getHttpRequestRetryHandler();
        while (retry) {
            try {
                execute();
                // execute also returns normally after dispatching a non-200 or null-status error,
                // so those responses are not retried.
                return;
            } catch (UnknownHostException e) {
                if (callback != null) {
                    callback.dispatch(2, e);
                }
                //这个地方不要重试
                return;
            } catch (SocketException e) {
                if (callback != null) {
                    callback.dispatch(2, e);
                }
                //这个地方不要重试
                return;
            } catch (IOException e) {
                cause = e;
                retry = retryHandler.retryRequest(cause, ++retryCount, context);
            } catch (NullPointerException e) {
                // an NPE from HttpClient is retried like an I/O error
                cause = new IOException("NPE in HttpClient" + e.getMessage());
                retry = retryHandler.retryRequest(cause, ++retryCount, context);
            }
        }
        ConnectException ex = new ConnectException();
        ex.initCause(cause);
        throw ex;
    }

    @Override
    public void run() {
        try {
            if (this.callback != null) {
                this.callback.dispatch(0, null);
            }
            if (HttpClientAsync.getInstance().isPrintLog()) {
                Log.d(AsyncHttpClient.class.getSimpleName(), "HttpMethod: " + this.request.getMethod() + ", url: "
                        + this.request.getURI().toString());
            }
            executeWithRetry();
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.dispatch(2, e);
            }
        }
    }
}
