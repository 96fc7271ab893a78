/*
 * Adds an Accept-Encoding header with AsyncHttpClient.ENCODING_GZIP to each outgoing request that
 * has none.
 */
package unnamed;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * 请求时声明接受 gzip 压缩
 */
class ClientRequestInterceptor implements HttpRequestInterceptor {
    final AsyncHttpClient client;

    ClientRequestInterceptor(AsyncHttpClient client) {
        this.client = client;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        // A header the caller already set is left as it is.
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", AsyncHttpClient.ENCODING_GZIP);
        }
    }
}
