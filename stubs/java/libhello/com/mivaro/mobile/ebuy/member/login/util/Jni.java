package com.mivaro.mobile.ebuy.member.login.util;

/**
 * Stand-in for the member module's native key library (libhello, not in the tree) and its binding: in
 * place of the keys that the library holds it hands out those of the server that the app is pointed at,
 * the settings mivaro.server.paramsKey (the request signatures) and mivaro.server.passwordKey (the RSA
 * public key of new passwords), which the local stand-in server sets when it starts. The project's own
 * binding (src/main, which loads the library) stays out of the build; this file sits in its own folder
 * (libhello/) so that the exclude names only that one.
 */
public class Jni {

    public String getParamsKey() {
        return System.getProperty("mivaro.server.paramsKey");
    }

    public String getTestParamsKey() {
        return getParamsKey();
    }

    public String getPasswordKey() {
        return System.getProperty("mivaro.server.passwordKey");
    }

    public String getLPEKey() {
        return getParamsKey();
    }

    public String getTestLPEKey() {
        return getParamsKey();
    }
}
