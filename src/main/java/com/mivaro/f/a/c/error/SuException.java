/*
 * Checked exception whose four constructors pass an optional message and an optional cause
 * straight to Exception, with nothing else recorded.
 */
package com.mivaro.f.a.c.error;

public final class SuException extends Exception {
    private static final long serialVersionUID = 7456790357828267096L;

    @SuppressWarnings("unused")
    private String code;

    public SuException() {
        super();
    }

    public SuException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public SuException(String message) {
        super(message);
    }

    public SuException(Throwable throwable) {
        super(throwable);
    }
}
