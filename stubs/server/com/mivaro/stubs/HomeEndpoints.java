package com.mivaro.stubs;

/** The local stand-in server's endpoints of the home part. */
final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register() {
    }
}
