package com.jalvivio.utils;

import android.net.Uri;
import android.net.http.SslError;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.webkit.SslErrorHandler;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Second opinion on a web view's SSL error: an untrusted-certificate error is overruled only when
 * the app's own trust configuration (platform trust store and network security config, for the
 * page's host) accepts the certificate. Every other case is declined and left to the default
 * handling, which cancels the load.
 */
public class WebViewSslErrorHandler {

    private static final String TAG = "WebViewSslErrorHandler";

    /**
     * True when the error was handled here (the load proceeds).
     */
    public static boolean check(SslErrorHandler handler, SslError error) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || error.getPrimaryError() != SslError.SSL_UNTRUSTED
                || error.hasError(SslError.SSL_IDMISMATCH) || error.getCertificate() == null || error.getCertificate().getX509Certificate() == null) {
            return false;
        }
        X509Certificate certificate = error.getCertificate().getX509Certificate();
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    new X509TrustManagerExtensions((X509TrustManager) trustManager).checkServerTrusted(
                            new X509Certificate[]{certificate}, certificate.getPublicKey().getAlgorithm(), Uri.parse(error.getUrl()).getHost());
                    handler.proceed();
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.log(Logger.PRIORITY.WARN, TAG, "certificate for %s not trusted: %s", error.getUrl(), e.getMessage());
        }
        return false;
    }
}
