package com.mivaro.mobile.ebuy.member.login.util;

import com.mivaro.stubs.MemberEndpoints;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the app's native key library (libhello, not to be had): in place of its keys it hands
 * out those of the local stand-in server, which checks the request signatures and decrypts new
 * passwords with them. Tests that send signed requests name it in their @Config, with the package
 * instrumented.
 */
@Implements(Jni.class)
public class ShadowJni {

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    public String getParamsKey() {
        return MemberEndpoints.paramsKey();
    }

    @Implementation
    public String getTestParamsKey() {
        return MemberEndpoints.paramsKey();
    }

    @Implementation
    public String getPasswordKey() {
        return MemberEndpoints.passwordKey();
    }

    @Implementation
    public String getLPEKey() {
        return MemberEndpoints.paramsKey();
    }

    @Implementation
    public String getTestLPEKey() {
        return MemberEndpoints.paramsKey();
    }
}
