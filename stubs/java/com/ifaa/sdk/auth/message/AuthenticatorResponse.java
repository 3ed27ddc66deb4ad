package com.ifaa.sdk.auth.message;

/**
 * Stand-in for the IFAA SDK (on no public registry): the authenticator's answer, a result code
 * (100 success, 101 no match, 102 cancelled, 103 error, 111 not supported, 114 none enrolled,
 * 129 locked by the system) and the signed data for the server.
 */
public class AuthenticatorResponse {
    private final int result;
    private final String data;

    public AuthenticatorResponse(int result, String data) {
        this.result = result;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    public static String toString(int code) {
        switch (code) {
            case 100: return "RESULT_SUCCESS";
            case 101: return "RESULT_NO_MATCH";
            case 102: return "RESULT_CANCELED";
            case 103: return "RESULT_FAILURE";
            case 111: return "RESULT_NOT_SUPPORTED";
            case 114: return "RESULT_NO_ENROLLED";
            case 129: return "RESULT_SYSTEMBLOCK";
            default: return "RESULT_" + code;
        }
    }
}
