/*
 * Loads the native library "hello" once, when the class is first used, and exposes native methods
 * that return key strings from it.
 */
package com.mivaro.mobile.ebuy.member.login.util;

/**
 * 通过 jni 获取密钥
 */
public class Jni {

    static {
        // This runs in the static initializer, so the library is loaded before any native method
        // below can be called.
        System.loadLibrary("hello");
    }

    public native String getParamsKey();

    public native String getTestParamsKey();

    public native String getPasswordKey();

    public native String getLPEKey();

    public native String getTestLPEKey();
}
