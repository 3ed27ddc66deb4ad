package com.mivaro.stubs;

/** The local stand-in server's endpoints of the ui part. */
final class UiEndpoints {

    private UiEndpoints() {
    }

    static void register() {
    }
}
