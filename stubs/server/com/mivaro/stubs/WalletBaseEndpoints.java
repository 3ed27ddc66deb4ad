package com.mivaro.stubs;

/** The local stand-in server's endpoints of the walletbase part. */
final class WalletBaseEndpoints {

    private WalletBaseEndpoints() {
    }

    static void register() {
    }
}
