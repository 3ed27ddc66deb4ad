/*
 * IOException subtype the reader throws for file and format failures; the constructors taking a
 * byte code pass only a message on, and the code-only one uses a fixed text.
 */
package com.mivaro.f.a.c.error;

import java.io.IOException;

public final class SuFileException extends IOException {
    private static final long serialVersionUID = 2159951491048157734L;
    @SuppressWarnings("unused")
    private String code;

    public SuFileException() {
        super();
    }

    public SuFileException(String msg, byte code) {
        super(msg);
    }

    public SuFileException(String msg) {
        super(msg);
    }

    public SuFileException(byte code) {
        super("err occured when operate file");
    }
}
