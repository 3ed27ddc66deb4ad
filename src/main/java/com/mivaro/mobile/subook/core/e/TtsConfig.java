/*
 * Carries the settings an engine starts with in final fields. OnlineTtsEngine reads each of them
 * once, in its constructor.
 */
package com.mivaro.mobile.subook.core.e;

import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * What a TTS engine is started with: the account keys, the mode, the synthesis parameters and the
 * listener of its events.
 */
public final class TtsConfig {

    private final String appId;
    private final String appKey;
    private final String secretKey;
    private final TtsMode ttsMode;
    /**
     * The map is kept as given, not copied. OnlineTtsEngine loops over its entries with no null
     * check, so it must be non-null. An empty map sets no parameters.
     */
    private final Map<String, String> params;
    /**
     * Becomes the synthesizer's listener, and its handler decides where finished lines are
     * reported.
     */
    private final TtsListener listener;

    public TtsConfig(String appId, String appKey, String secretKey, TtsMode ttsMode, Map<String, String> params,
                     TtsListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public TtsListener getListener() {
        return listener;
    }
}
