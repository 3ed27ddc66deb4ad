package com.mivaro.mobile.subook.core.e;

/**
 * A speech engine of the reading panel.
 */
public abstract class TtsEngine {

    /** Speaks one line; 0 when it was accepted. */
    public abstract int speak(String text);

    public abstract int stop();

    public abstract void release();
}
