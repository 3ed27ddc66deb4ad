/*
 * Stand-in for the Baidu speech SDK's SpeechSynthesizer (the SDK is not on Maven Central and signs in to
 * Baidu's hosts with the app's keys). It hands the speaking on to Android's own TextToSpeech: the speed
 * parameter (0..9) sets the speech rate, and the engine's progress reaches the listener. Offline model
 * files (MIX mode) are not read: the platform's voices are used.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";

    private static SpeechSynthesizer instance;

    private Context context;
    private SpeechSynthesizerListener listener;
    private final Map<String, String> params = new HashMap<String, String>();
    private TextToSpeech tts;
    private int sequence;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * Starts the platform engine; the answer (0 on success, else -1) comes to the callback when the
     * engine is ready, since it starts asynchronously.
     */
    public void initTts(TtsMode mode, final InitCallback callback) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                callback.onInit(status == TextToSpeech.SUCCESS ? 0 : -1);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) {
                    listener.onSpeechStart(utteranceId);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) {
                    listener.onSpeechProgressChanged(utteranceId, 100);
                    listener.onSpeechFinish(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (listener != null) {
                    listener.onError(utteranceId, new SpeechError(-1, "speak failed"));
                }
            }
        });
    }

    /** Queues the text; returns 0 when it was queued. */
    public int speak(String text) {
        if (tts == null) {
            return -1;
        }
        String speed = params.get(PARAM_SPEED);
        if (speed != null) {
            try {
                // 0..9 with 5 as normal speed.
                tts.setSpeechRate(Math.max(1, Integer.parseInt(speed)) / 5f);
            } catch (NumberFormatException ignored) {
            }
        }
        String utteranceId = String.valueOf(sequence++);
        return tts.speak(text, TextToSpeech.QUEUE_ADD, new Bundle(), utteranceId) == TextToSpeech.SUCCESS ? 0 : -1;
    }

    public int stop() {
        return tts == null ? -1 : tts.stop();
    }

    public void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }

    /** Told when the engine has started. */
    public interface InitCallback {
        void onInit(int result);
    }
}
