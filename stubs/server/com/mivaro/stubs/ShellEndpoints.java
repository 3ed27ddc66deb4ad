package com.mivaro.stubs;

/** The local stand-in server's endpoints of the shell part. */
final class ShellEndpoints {

    private ShellEndpoints() {
    }

    static void register() {
    }
}
