/*
 * Adapts the synthesizer's callbacks so that only a finished line and an error do anything.
 * Subclasses set the handler and may override the empty callbacks.
 */
package com.mivaro.mobile.subook.core.e;

import android.os.Handler;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * The synthesizer's events for the reading panel: when a line has been spoken the handler gets
 * message 1006 (speak the next line).
 */
public abstract class TtsListener implements SpeechSynthesizerListener {

    /**
     * Left null until a subclass sets it. While it is null, a finished line sends nothing and
     * reading does not move on.
     */
    protected Handler handler;

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        if (handler != null) {
            handler.sendEmptyMessage(1006);
        }
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // Errors are only logged and send no message, so speech does not advance after one. A null
        // error logs just the prefix.
        SuningLog.e("TTS error " + (error == null ? "" : error.code + " " + error.description));
    }
}
