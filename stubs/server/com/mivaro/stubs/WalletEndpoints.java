package com.mivaro.stubs;

/** The local stand-in server's endpoints of the wallet part. */
final class WalletEndpoints {

    private WalletEndpoints() {
    }

    static void register() {
    }
}
