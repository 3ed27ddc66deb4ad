/*
 * Stand-in for the Baidu speech SDK's LoggerProxy (the SDK is not on Maven Central): whether the synthesizer
 * logs to logcat.
 */
package com.baidu.tts.chainofresponsibility.logger;

public final class LoggerProxy {

    private static boolean printable;

    private LoggerProxy() {
    }

    public static void printable(boolean enabled) {
        printable = enabled;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
