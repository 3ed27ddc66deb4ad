package com.ifaa.sdk.auth.message;

/**
 * Stand-in for the IFAA SDK (on no public registry): a request to the authenticator; type 2
 * registers (opens), 3 authenticates, 4 de-registers; data is the server's token.
 */
public class AuthenticatorMessage {
    private final int type;
    private final int version;
    private String data;

    public AuthenticatorMessage(int type, int version) {
        this.type = type;
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
