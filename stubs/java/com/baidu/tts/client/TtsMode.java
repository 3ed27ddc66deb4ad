/*
 * Stand-in for the Baidu speech SDK's TtsMode (the SDK is not on Maven Central): online synthesis,
 * or mixed with offline voice model files.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
