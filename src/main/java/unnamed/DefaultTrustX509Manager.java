/*
 * Implements X509TrustManager by handing server chains to the platform's default trust manager,
 * fetched fresh from a TrustManagerFactory on each check. The SSLSocketFactoryEx passed in is only
 * stored.
 */
package unnamed;

import com.android.support.httpclient.SSLSocketFactoryEx;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates against the platform's default trust store.
 */
public class DefaultTrustX509Manager implements X509TrustManager {

    final SSLSocketFactoryEx socketFactoryEx;

    public DefaultTrustX509Manager(SSLSocketFactoryEx socketFactoryEx) {
        this.socketFactoryEx = socketFactoryEx;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // A CertificateException thrown here rejects the chain and aborts the TLS handshake.
        getDefaultTrustManager().checkServerTrusted(chain, authType);
    }

    /**
     * Initializing with a null KeyStore makes the factory use the system's default trust store,
     * and the first X509TrustManager found is returned. Any GeneralSecurityException is rethrown
     * as a CertificateException, as is the case where none is found, so a server check fails
     * instead of passing.
     */
    private static X509TrustManager getDefaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
