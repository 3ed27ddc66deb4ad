/*
 * Resolves the two model files a text-to-speech engine needs: a shared text data file, and one
 * voice file picked by a one-letter type. Both live under the directory held in
 * TTSControllerView.ttsDir. All the work happens in the constructor, which throws unless both
 * paths are set and readable. A built instance therefore holds two paths that were readable when
 * it was made, and the getters only hand them back.
 */
package com.mivaro.mobile.subook.core.e;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.view.TTSControllerView;

import java.io.File;
import java.io.IOException;

public final class VoiceFileConfig
{

    /**
     * voiceType must be exactly "M", "F", "X" or "Y". Anything else, including null, throws
     * RuntimeException. It also throws if either file is unreadable.
     */
    public VoiceFileConfig(String voiceType)
        throws IOException
    {
        // Paths are built by plain concatenation, so ttsDir must already end with a separator; a
        // null ttsDir becomes the text "null" through String.valueOf.
        textDataPath = (new StringBuilder(String.valueOf(TTSControllerView.ttsDir))).append("bd_etts_text.dat").toString();
        if ("M".equals(voiceType))
            voicePath = (new StringBuilder(String.valueOf(TTSControllerView.ttsDir))).append("bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat").toString();
        else
        if ("F".equals(voiceType))
            voicePath = (new StringBuilder(String.valueOf(TTSControllerView.ttsDir))).append("bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat").toString();
        else
        if ("X".equals(voiceType))
            voicePath = (new StringBuilder(String.valueOf(TTSControllerView.ttsDir))).append("bd_etts_common_speech_as_mand_eng_high_am_v3.0.0_20170516.dat").toString();
        else
        if ("Y".equals(voiceType))
            voicePath = (new StringBuilder(String.valueOf(TTSControllerView.ttsDir))).append("bd_etts_common_speech_yyjw_mand_eng_high_am-mix_v3.0.0_20170512.dat").toString();
        else
            throw new RuntimeException("voice type is not in list");
        // The check runs only after both paths are set, and a failure throws rather than leaving a
        // half-built object.
        if (!areFilesReadable())
            throw new RuntimeException("File not exist");
        else
            return;
    }

    public final String getVoicePath()
    {
        return voicePath;
    }

    public final String getTextDataPath()
    {
        return textDataPath;
    }

    private boolean areFilesReadable()
    {
        // The text data file is checked first, and the loop returns at the first unreadable path,
        // so only that one is logged.
        String paths[] = (new String[] {
            textDataPath, voicePath
        });
        int i = paths.length;
        for (int j = 0; j < i; j++)
        {
            String path = paths[j];
            // canRead is false both for a missing file and for one the process may not read, so
            // the two cases are not told apart here.
            if (!new File(path).canRead())
            {
                SuningLog.e((new StringBuilder("[ERROR] \u6587\u4EF6\u4E0D\u5B58\u5728\u6216\u8005\u4E0D\u53EF\u8BFB\u53D6\uFF0C\u8BF7\u4ECEassets\u76EE\u5F55\u590D\u5236\u540C\u540D\u6587\u4EF6\u5230\uFF1A")).append(path).toString());
                SuningLog.e("[ERROR] \u521D\u59CB\u5316\u5931\u8D25\uFF01\uFF01\uFF01");
                return false;
            }
        }
        return true;
    }

    private String textDataPath;
    private String voicePath;
}
