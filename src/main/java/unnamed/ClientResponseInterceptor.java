/*
 * Replaces a response's entity with a GzipDecompressingEntity when its Content-Encoding lists
 * gzip, so anything reading the entity later gets decompressed bytes.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * gzip 压缩的响应解压后再交给调用者
 */
class ClientResponseInterceptor implements HttpResponseInterceptor {
    final AsyncHttpClient client;

    ClientResponseInterceptor(AsyncHttpClient client) {
        this.client = client;
    }

    @Override
    public void process(HttpResponse response, HttpContext context) {
        HttpEntity entity = response.getEntity();
        // Responses without a body pass through unchanged.
        if (entity == null) {
            return;
        }
        Header encoding = entity.getContentEncoding();
        if (encoding != null) {
            for (HeaderElement element : encoding.getElements()) {
                // Element names are compared case-insensitively, so "GZIP" also matches; the break
                // ensures the entity is wrapped only once.
                if (element.getName().equalsIgnoreCase(AsyncHttpClient.ENCODING_GZIP)) {
                    response.setEntity(new GzipDecompressingEntity(entity));
                    break;
                }
            }
        }
    }
}
