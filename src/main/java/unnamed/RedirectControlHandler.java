/*
 * Follows redirects only when enabled, and then defers to DefaultRedirectHandler's own decision.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

class RedirectControlHandler extends DefaultRedirectHandler {
    final AsyncHttpClient client;
    final boolean redirectEnabled;

    RedirectControlHandler(AsyncHttpClient client, boolean redirectEnabled) {
        this.client = client;
        this.redirectEnabled = redirectEnabled;
    }

    @Override
    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        // The flag is checked first, so when it is false the response is never examined and no
        // redirect is followed; the client reference is only stored.
        return this.redirectEnabled && super.isRedirectRequested(response, context);
    }
}
