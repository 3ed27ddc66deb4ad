package com.mivaro.mobile.subook.core.e;

import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * Forwards TTS progress to a Handler. Synthesis progress goes out as message what 2 and playback
 * progress as what 1, with the progress value in arg1.
 */
public final class HandlerTtsListener extends TtsListener
{

    public HandlerTtsListener(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onSynthesizeDataArrived(String s, byte audioData[], int i)
    {
        SuningLog.e((new StringBuilder("onSynthesizeDataArrived progress=")).append(i).toString());
        handler.sendMessage(handler.obtainMessage(2, i, 0));
    }

    @Override
    public final void onSpeechProgressChanged(String s, int i)
    {
        SuningLog.e((new StringBuilder("onSpeechProgressChanged progress=")).append(i).toString());
        handler.sendMessage(handler.obtainMessage(1, i, 0));
    }
}
