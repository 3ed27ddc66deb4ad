package com.mivaro.stubs;

/** The local stand-in server's endpoints of the store part. */
final class StoreEndpoints {

    private StoreEndpoints() {
    }

    static void register() {
    }
}
