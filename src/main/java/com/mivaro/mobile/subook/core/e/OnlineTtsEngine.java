/*
 * Wraps the synthesizer for the reading panel. The constructor pushes the config's context,
 * listener, app id, keys and parameters into it and then starts it. speak, stop and release pass
 * straight through and return the synthesizer's codes.
 */
package com.mivaro.mobile.subook.core.e;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.Map;

/**
 * The speech synthesizer set up from a TtsConfig. The handler gets message 1001 once the engine is
 * ready and 1002 when it could not start.
 */
public class OnlineTtsEngine extends TtsEngine {

    private final SpeechSynthesizer synthesizer;

    public OnlineTtsEngine(Context context, TtsConfig config, final Handler handler) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(config.getListener());
        synthesizer.setAppId(config.getAppId());
        synthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        for (Map.Entry<String, String> param : config.getParams().entrySet()) {
            synthesizer.setParam(param.getKey(), param.getValue());
        }
        // Initialization reports back through this callback. Result 0 sends 1001 to the handler
        // and any other result sends 1002, so the handler learns whether the engine is ready.
        synthesizer.initTts(config.getTtsMode(), new SpeechSynthesizer.InitCallback() {
            @Override
            public void onInit(int result) {
                SuningLog.i("TTS init result " + result);
                handler.sendEmptyMessage(result == 0 ? 1001 : 1002);
            }
        });
    }

    @Override
    public int speak(String text) {
        return synthesizer.speak(text);
    }

    @Override
    public int stop() {
        return synthesizer.stop();
    }

    @Override
    public void release() {
        synthesizer.release();
    }
}
