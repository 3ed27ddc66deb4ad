/*
 * Checked exception built with or without a message, which is passed straight to Exception.
 */
package com.mivaro.f.a.c.error;

public final class SuParseException extends Exception {
    private static final long serialVersionUID = 3779706404102379089L;
    @SuppressWarnings("unused")
    private String code;

    public SuParseException() {
        super();
    }

    public SuParseException(String msg) {
        super(msg);
    }
}
