/*
 * Keeps a single voice-reading controller, created by init and fetched with getInstance, which
 * returns null before the first init. Each init replaces the earlier instance. The constructor
 * also overwrites the static activity and preferences, so they follow the latest init call.
 * Playback is tracked by flags: cancel sets stopped, reset clears paused and the shared
 * speakProgress, and the handler asks the PageReader for the next page.
 */
package com.mivaro.mobile.subook.core.reader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.reader2.BaseBookReader;

/**
 * 语音播放器
 */
public final class VoiceController {

    private static final String TAG = PageReader.class.getSimpleName();

    private static Activity activity;
    private static SharedPreferences preferences;

    private static VoiceController instance;

    private BaseBookReader bookReader;
    private PageReader pageReader;

    private static String speaker = "xiaoyan"; // 讲话人音色

    private static int speakProgress = -1;

    private static int volume = 100; // 发音音量

    private boolean paused = false;
    private boolean stopped = false;

    private String[] voices = null;

    private int speedIndex = 0;

    private int chunkIndex = 0;

    private String lastText = "";

    private String pendingText = "";

    private VoiceController(Activity activity, BaseBookReader bookReader, PageReader pageReader) {

        SuningLog.d("SNVoiceController");

        VoiceController.activity = activity;
        this.bookReader = bookReader;
        this.pageReader = pageReader;

        // Opens a preferences file named after the app package, in private mode.
        preferences = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);

    }

    public final boolean isPaused() {
        return paused;
    }

    public static VoiceController init(Activity activity, BaseBookReader bookReader, PageReader pageReader) {
        instance = new VoiceController(activity, bookReader, pageReader);
        return instance;
    }

    public static VoiceController getInstance() {
        return instance;
    }

    public static void release() {
    }

    public static void clear() {
    }

    /**
     * 终止播放
     */
    public final void cancel() {
        stopped = true;
    }

    public final void reset() {
        // stopped is left as cancel set it; only the progress and the pause flag are cleared.
        speakProgress = -1;
        paused = false;
    }

    /**
     * 收到消息后通知朗读器准备下一页
     */
    private Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {

            // Any message, whatever its what code, triggers prepareNextPage. The no-arg Handler
            // runs it on the Looper of the thread that constructed the controller.
            pageReader.prepareNextPage();
        }

    };
}
