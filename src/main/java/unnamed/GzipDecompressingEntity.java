/*
 * Wraps a response entity so that its content is read through gzip decompression.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipDecompressingEntity extends HttpEntityWrapper {

    public GzipDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }

    @Override
    public InputStream getContent() throws IOException {
        // Each call opens a new GZIPInputStream over the wrapped content.
        return new GZIPInputStream(wrappedEntity.getContent());
    }

    /**
     * -1 marks the length as unknown, because the decompressed size differs from the compressed
     * length the wrapped entity reports.
     */
    @Override
    public long getContentLength() {
        return -1;
    }

}
