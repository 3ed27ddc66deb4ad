/*
 * Builds a TLS socket factory whose context uses the platform's default key managers, trust
 * managers and random source. If the context can't be made, it logs the error and returns the
 * default factory instead.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory of debug builds: it checks servers with the platform's default trust.
 */
public final class SslSocketFactories {

    private SslSocketFactories() {
    }

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            SuningLog.e("SslSocketFactories", e);
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }
}
