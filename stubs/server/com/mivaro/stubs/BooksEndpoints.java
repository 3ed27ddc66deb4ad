package com.mivaro.stubs;

/** The local stand-in server's endpoints of the books part. */
final class BooksEndpoints {

    private BooksEndpoints() {
    }

    static void register() {
    }
}
