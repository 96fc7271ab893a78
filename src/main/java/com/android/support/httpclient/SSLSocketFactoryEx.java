/*
 * An Apache HttpClient SSLSocketFactory that creates its sockets from its own TLS SSLContext. That
 * context's only trust manager is a DefaultTrustX509Manager built around this factory, and the
 * parent's own context is not used. getFixSocketFactory builds one over an empty keystore and
 * returns the library's default factory if any step throws.
 */
package com.android.support.httpclient;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.DefaultTrustX509Manager;

/**
 * https 的套接字工厂，证书由 DefaultTrustX509Manager 检查
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

    /**
     * getInstance can throw a checked exception, so the constructor has to declare Exception.
     */
    private final SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore) throws Exception {
        super(truststore);
        // The null key managers and null random source leave both to the provider's defaults.
        sslContext.init(null, new TrustManager[] { new DefaultTrustX509Manager(this) }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over a socket that is already connected; autoClose decides whether closing
        // the TLS socket also closes the one under it.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    public static SSLSocketFactory getFixSocketFactory() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream gives an empty keystore of the default type.
            trustStore.load(null, null);
            return new SSLSocketFactoryEx(trustStore);
        } catch (Exception e) {
            return SSLSocketFactory.getSocketFactory();
        }
    }
}
