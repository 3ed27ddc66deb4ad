/*
 * Relays text-to-speech callbacks to an Android Handler as messages and logs each one at error
 * level. Synthesized-data progress is sent with what 2 and speech progress with what 1; both carry
 * the progress in arg1 and 0 in arg2.
 */
package com.mivaro.mobile.subook.core.e;

import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public final class HandlerTtsListener extends TtsListener
{

    public HandlerTtsListener(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onSynthesizeDataArrived(String utteranceId, byte audioData[], int progress)
    {
        SuningLog.e((new StringBuilder("onSynthesizeDataArrived progress=")).append(progress).toString());
        // The audio bytes are dropped, so only the progress value reaches the handler's thread.
        handler.sendMessage(handler.obtainMessage(2, progress, 0));
    }

    @Override
    public final void onSpeechProgressChanged(String utteranceId, int progress)
    {
        SuningLog.e((new StringBuilder("onSpeechProgressChanged progress=")).append(progress).toString());
        handler.sendMessage(handler.obtainMessage(1, progress, 0));
    }
}
