package com.mivaro.stubs;

/** The local stand-in server's endpoints of the shelf part. */
final class ShelfEndpoints {

    private ShelfEndpoints() {
    }

    static void register() {
    }
}
