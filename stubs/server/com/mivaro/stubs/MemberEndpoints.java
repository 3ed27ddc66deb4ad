package com.mivaro.stubs;

/** The local stand-in server's endpoints of the member part. */
final class MemberEndpoints {

    private MemberEndpoints() {
    }

    static void register() {
    }
}
