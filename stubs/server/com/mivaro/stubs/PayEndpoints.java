package com.mivaro.stubs;

/** The local stand-in server's endpoints of the pay part. */
final class PayEndpoints {

    private PayEndpoints() {
    }

    static void register() {
    }
}
