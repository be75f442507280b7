/*
 * Replacement for OkGo's HTTPS helper (com.lzy.okgo, not served): an SSLContext that trusts through the
 * given trust manager and, in the second form, presents the client keys of a PKCS12 key store.
 */
package com.lzy.okgo.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory(X509TrustManager trustManager) throws GeneralSecurityException {
        return sslParams(null, trustManager);
    }

    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, X509TrustManager trustManager)
            throws GeneralSecurityException, IOException {
        // This stub reads the client key store as PKCS12, unlike OkGo, which loads a BKS key store
        // from this stream.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = bksFile) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, password.toCharArray());
        return sslParams(factory.getKeyManagers(), trustManager);
    }

    private static SSLParams sslParams(KeyManager[] keyManagers, X509TrustManager trustManager) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers, new TrustManager[]{trustManager}, null);
        SSLParams params = new SSLParams();
        params.sSLSocketFactory = context.getSocketFactory();
        params.trustManager = trustManager;
        return params;
    }
}
