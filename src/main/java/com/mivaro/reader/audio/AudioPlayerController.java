/*
 * Plays an audio book chapter by chapter through a MediaPlayer held in a single shared controller,
 * and reports state to one PlayerCallback. open builds a fresh player and looks up the stored book
 * record, setChapters picks the starting chapter and offset, and seekToChapter, playNext or
 * playPrevious call loadChapter. loadChapter fetches the chapter's audio URL over the network and
 * hands it to setDataSource, which prepares the player on a background handler thread; onPrepared
 * then starts playback. A main-looper message saves progress and accumulated listening time every
 * minute, and pause, completion and release save it too. Audio focus changes and
 * AudioPlayerStateEvent pause playback and set pausedByFocus, so that only those pauses are
 * resumed automatically.
 */
package com.mivaro.reader.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.Module;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.audio.model.AudioChapter;
import com.mivaro.reader.audio.task.AudioPlayRequest;
import com.mivaro.reader.audio.event.ActivityStateEvent;
import com.mivaro.reader.audio.event.AudioPlayerStateEvent;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.reader.task.ServerTimeTask;
import com.mivaro.reader.reader.task.ReadingProgressTask;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.system.NetConnectService;

import java.text.DecimalFormat;
import java.util.List;

public final class AudioPlayerController implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        EventBusSubscriber {

    /**
     * Created lazily by getInstance, which does no locking.
     */
    private static AudioPlayerController instance;

    /**
     * Replaced by every createPlayer call and set to null by release.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Bound to handlerThread; player calls such as setDataSource, start, pause and seekTo, and the
     * positionTicker, are posted here so they run off the caller's thread. A new one is made by
     * each createPlayer.
     */
    private Handler handler;

    private HandlerThread handlerThread;

    /**
     * True from onPrepared or resume until pause or onCompletion; resume and pause check it so
     * neither runs twice in a row.
     */
    private boolean playing;

    /**
     * Set by onCompletion; resume, rewind and fastForward treat a finished chapter as one that
     * must be reloaded or skipped.
     */
    private boolean completed;

    /**
     * Set in onPrepared and cleared by release and reset; while it is false, resume reloads the
     * current chapter instead of calling start.
     */
    private boolean prepared;

    /**
     * Holds the URL as given, before the ft query parameter is added.
     */
    private String dataSource;

    private PlayerCallback callback;

    /**
     * Chapter length in milliseconds, read in onPrepared; fastForward never seeks past it.
     */
    private int duration;

    /**
     * Last known offset in milliseconds. The ticker updates it while playing, and it also carries
     * the saved offset that onPrepared seeks to in MODE_RESUME.
     */
    private int position = 0;

    /**
     * Stays null when open finds no stored book, and then saveProgress writes nothing.
     */
    private Book bookRecord;

    private String bookId;

    /**
     * Kept as the same list object passed to setChapters, so reset clears the caller's list too.
     */
    private List<AudioChapter> chapters;

    /**
     * A value of -1 from open makes setChapters use the chapter stored in bookRecord instead.
     */
    private int chapterId;

    private int chapterIndex;

    //上一次的章节index,loadChapter方法中只有成功之后，chapterIndex才更新
    private int previousIndex;

    /**
     * Cached by setChapters; playNext stops at chapterCount - 1.
     */
    private int chapterCount;

    /**
     * Copied from open's resetbookRecord; when true, setChapters drops any saved offset.
     */
    private boolean restartFromBegin;

    /**
     * True while a chapter URL request is in flight; loadChapter returns early during that time,
     * so only one request runs at once.
     */
    private boolean loadingChapter = false;

    /**
     * Set by onError or a failed setDataSource and cleared in onPrepared; while it is set,
     * onCompletion does not move on to the next chapter.
     */
    private boolean hasError = false;

    /**
     * -1 means no ft parameter is added to the audio URL; any other value is added as ft=format.
     */
    private int format = -1;

    /**
     * Rounds a percentage to two decimals, so 33.3333 becomes 33.33.
     */
    private DecimalFormat percentFormat = new DecimalFormat("#0.00");

    private AudioManager audioManager;

    /**
     * Marks pauses caused by focus loss or AudioPlayerStateEvent. A pause made through pause()
     * directly leaves it false, so that pause is never resumed automatically.
     */
    private boolean pausedByFocus = false;

    /**
     * Only MODE_RESUME makes onPrepared seek to position; every other mode plays from the start of
     * the stream.
     */
    private int seekMode = MODE_RESUME;

    /**
     * 播放起点模式
     * 0-从记录的位置继续播放
     * 1-从头播放
     * 2-上一章
     * 3-下一章
     */
    private static final int MODE_RESUME = 0, MODE_START = 1, MODE_PREVIOUS = 2, MODE_NEXT = 3;

    /**
     * The what-code of the repeating save message on messageHandler.
     */
    private final int MSG_POSITION = 200;

    /**
     * Time between automatic progress saves, one minute.
     */
    private final int SAVE_INTERVAL_MS = 60000;

    /**
     * Skip length for rewind and fastForward, 15 seconds.
     */
    private final int SEEK_STEP_MS = 15000;

    private final String logTag = "AudioPlayerController";

    /**
     * 定时更新进度条
     */
    private Runnable positionTicker = new Runnable() {
        // Runs once a second on the player thread and passes position to the callback. While the
        // player is paused it keeps reporting the last value.
        @Override
        public void run() {
            if (mediaPlayer != null && playing) {
                try {
                    position = mediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                    SuningLog.e(null, e);
                }
            }
            if (callback != null) {
                callback.onPositionChanged(position);
            }
            SuningLog.e(logTag, "onPrepared currentPosition==" + position);
            // Re-posts itself every time, so the tick only stops when handler callbacks are
            // removed in onCompletion or release, or when the thread quits.
            handler.postDelayed(positionTicker, 1000);
        }
    };

    /**
     * Every kind of focus loss pauses playback, including the can-duck kind, which here pauses
     * instead of lowering the volume. A focus gain resumes only if a loss caused the pause.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    SuningLog.d(logTag, "AUDIOFOCUS_GAIN");
                    if (pausedByFocus) {
                        pausedByFocus = false;
                        resume();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    SuningLog.d(logTag, "AUDIOFOCUS_LOSS");
                    if (playing) {
                        pausedByFocus = true;
                        pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    SuningLog.d(logTag, "AUDIOFOCUS_LOSS_TRANSIENT");
                    if (playing) {
                        pausedByFocus = true;
                        pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    SuningLog.d(logTag, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    if (playing) {
                        pausedByFocus = true;
                        pause();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main looper. Each MSG_POSITION schedules the next one before saving, so saves
     * repeat every SAVE_INTERVAL_MS until stopPositionTimer removes the pending message.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_POSITION) {
                startPositionTimer();
                saveProgress();
            }
        }
    };

    /**
     * Reads the audio service through the application object, then registers for events, including
     * AudioPlayerStateEvent.
     */
    private AudioPlayerController() {
        audioManager = (AudioManager) SuningApplication.getInstance2().getSystemService(Context.AUDIO_SERVICE);
        //注册事件监听
        SuningApplication.registerEventBus(this);
    }

    public static AudioPlayerController getInstance() {
        if (instance == null) {
            instance = new AudioPlayerController();
        }
        return instance;
    }

    /**
     * Gives up focus and saves progress through stopPositionTimer. One second later, on the player
     * thread, it notifies the callback and moves on to the next chapter.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        SuningLog.e(logTag, "onCompletion");
        audioManager.abandonAudioFocus(focusListener);
        playing = false;
        completed = true;
        stopPositionTimer();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPlayCompleted();
                }
                handler.removeCallbacks(positionTicker);
                // An onError reported earlier for this chapter stops the automatic move to the
                // next chapter.
                if (!hasError) {
                    playNext();
                }
            }
        }, 1000);

    }

    /**
     * Marks the error so that a completion that follows does not move on, notifies the callback
     * and releases audio focus.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        SuningLog.e(logTag, "onError what: " + what + " extra: " + extra);
        hasError = true;
        if (callback != null) {
            callback.onPlayFailed();
        }
        audioManager.abandonAudioFocus(focusListener);
        return false;
    }

    /**
     * Only logs the info codes and changes no state.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        SuningLog.e(logTag, "onInfo what: " + what + " extra: " + extra);
        if (what == 401) {
            SuningLog.d(logTag, "onInfo buffering start");
        }
        if (what == 402) {
            SuningLog.d(logTag, "onInfo buffering end");
        }
        if (what == 403) {
            SuningLog.d(logTag, "onInfo video rendering start");
        }
        if (what == 501) {
            SuningLog.d(logTag, "onInfo real bitrate : " + String.valueOf(extra));
        }
        if (what == 502) {
            SuningLog.d(logTag, "onInfo real fps : " + String.valueOf(extra));
        }
        if (what == 503) {
            SuningLog.d(logTag, "onInfo real buffer duration : " + String.valueOf(extra));
        }
        if (what == 601) {
            SuningLog.d(logTag, "connected to media server");
        }
        if (what == 602) {
            SuningLog.d(logTag, "start download media data");
        }
        if (what == 603) {
            SuningLog.d(logTag, "got first key frame");
        }
        return false;
    }

    /**
     * Takes audio focus and starts playback. It jumps to the saved offset only in MODE_RESUME,
     * publishes the duration and starts the position ticker 200 ms later.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        SuningLog.e(logTag, "onPrepared");
        audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        prepared = true;
        mp.start();
        // Example: a chapter resumed with position 125000 seeks to 2:05; a chapter loaded through
        // playNext plays from 0 whatever position holds.
        if (seekMode == MODE_RESUME && position > 0) {
            mp.seekTo(position);
        }
        hasError = false;
        playing = true;
        // Opens a listening span; saveProgress later adds the seconds since this time to
        // read_time.
        SuningSP.getInstance().putPreferencesVal("read_start_time", System.currentTimeMillis());
        completed = false;
        duration = mp.getDuration();
        SuningLog.e(logTag, "onPrepared duration==" + duration);

        if (callback != null) {
            callback.onDurationChanged(duration);
        }

        handler.postDelayed(positionTicker, 200);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        SuningLog.e(logTag, "onSeekComplete pos: " + mp.getCurrentPosition());
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        SuningLog.e(logTag, "onVideoSizeChanged width: " + width + " height: " + height);
    }

    /**
     * Replaces any existing player with a new one and records the book and chapter. chapterId -1
     * means the stored chapter is used. setChapters must come next so that chapterIndex and
     * position are resolved before a chapter is loaded.
     */
    public void open(String bookId, int chapterId, boolean resetbookRecord) {
        // Only a playing controller has its state cleared; otherwise the callback, chapters and
        // position survive until setChapters overwrites them.
        if (playing) {
            // reset clears the callback and unregisters the event bus, so a callback must be set
            // again after open; the event bus is registered again below.
            release();
            reset();
        } else {
            release();
        }
        // An earlier reset (here, on closing the player screen or on logout) unregistered the
        // controller, so it is registered again for each book opened.
        SuningApplication.registerEventBus(this);
        createPlayer();
        this.bookId = bookId;
        this.chapterId = chapterId;
        // Null when the user has no stored copy of the book.
        bookRecord = BookManager2.getInstance().findUserBook(bookId);
        this.restartFromBegin = resetbookRecord;
    }

    /**
     * Resolves the start point. Example: open with -1, and a stored record at chapter id 57 with
     * offset 30000, gives chapterId 57, the index of the entry whose id is 57, and position 30000,
     * or 0 if restartFromBegin. If no entry has that id, chapterIndex keeps its previous value.
     */
    public void setChapters(List<AudioChapter> chapters) {
        this.chapters = chapters;
        // The list must be non-null, because its size is read here.
        chapterCount = this.chapters.size();
        if (this.chapterId == -1 && bookRecord != null) {
            this.chapterId = bookRecord.getReadChapterNum();
            this.position = (int) bookRecord.getReadPosition();
        }
        if (chapterId > 0) {
            int count = this.chapters == null ? 0 : this.chapters.size();
            for (int i = 0; i < count; i++) {
                if (this.chapters.get(i).getId() == chapterId) {
                    this.chapterIndex = i;
                    break;
                }
            }
        } else {
            // A chapter id of 0 or less starts at the first chapter with no offset.
            this.chapterIndex = 0;
            this.position = 0;
        }
        if (restartFromBegin) {
            this.position = 0;
        }
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call starts a new handler thread and handler, so any earlier thread should already have
     * been quit by release. The controller listens for all player events.
     */
    private void createPlayer() {
        handlerThread = new HandlerThread("DataSourceThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        MediaPlayer.MediaPlayerOptions op = new MediaPlayer.MediaPlayerOptions();
        op.mediaPlayerMode = 1;
        op.recordMode = 0;
        op.videoDecodeMode = 2;
        op.externalRenderMode = 1;
        mediaPlayer = new MediaPlayer(op, "", null, 1);
        /**
         * 注册播放器各种状态监听器
         */
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void resetPosition() {
        this.position = 0;
    }

    public int getCurrentPosition() {
        return position;
    }

    /**
     * 设置播放地址(dataSource URL)并开始准备播放
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
        // release quits the old thread, and createPlayer assigns the new handler that the post
        // below uses.
        if (mediaPlayer != null) {
            release();
            createPlayer();
        }
        if (callback != null) {
            callback.onPreparing();
        }
        startPositionTimer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SuningLog.e(logTag, "setDataSource");
                    String url = AudioPlayerController.this.dataSource;
                    // Example with format 1: a URL that already has a query string gets &ft=1
                    // added, and one without gets ?ft=1.
                    if (format != -1) {
                        if (url != null && url.contains("?")) {
                            url = url + "&ft=" + format;
                        } else {
                            url = url + "?ft=" + format;
                        }
                    }
                    SuningLog.e(logTag, "Audio audioUrl-->" + url);
                    mediaPlayer.setDataSource(url, 3);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    hasError = true;
                    if (callback != null) {
                        callback.onPlayFailed();
                    }
                }
            }
        });
    }

    /**
     * A positive playBackTime is kept as the offset to seek to after prepare; 0 or a negative
     * value plays from the start. Example: seekToChapter(3, 0) loads index 3 in MODE_START with
     * position 0.
     */
    public void seekToChapter(int index, int playBackTime) {
        if (playBackTime > 0) {
            seekMode = MODE_RESUME;
        } else {
            seekMode = MODE_START;
        }
        position = playBackTime;
        this.chapterIndex = index;
        loadChapter();
    }

    /**
     * If nothing is prepared, or the chapter has finished, the current chapter is reloaded from
     * its start. Otherwise start is posted to the player thread, focus is taken again and the save
     * timer restarts.
     */
    public void resume() {
        if (!prepared || completed) {
            seekToChapter(chapterIndex, 0);
            return;
        }
        if (playing) {
            return;
        }
        playing = true;
        SuningSP.getInstance().putPreferencesVal("read_start_time", System.currentTimeMillis());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.start();
            }
        });
        audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (callback != null) {
            callback.onPlayStarted();
        }
        startPositionTimer();
    }

    /**
     * Clears playing at once, while the player itself pauses later on its own thread.
     */
    public void pause() {
        if (!playing) {
            return;
        }

        playing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.pause();
            }
        });

        if (callback != null) {
            callback.onPlayPaused();
        }
        // Saves progress immediately and zeroes read_start_time, so time spent paused is not
        // counted as listening.
        stopPositionTimer();
    }

    /**
     * Runs on the player thread; position only catches up on the next tick.
     */
    public void seekTo(final int progress) {
        SuningLog.d(logTag, "seekTo progress==" + progress);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.seekTo(progress);
            }
        });
    }

    /**
     * After completion it reloads the chapter near its end: a duration of 300000 gives 285000. If
     * the chapter is shorter than the step, the negative offset makes seekToChapter start from 0.
     * Otherwise the target is position minus 15000, floored at 0, so 10000 becomes 0.
     */
    public void rewind() {
        if (completed) {
            int start = duration - SEEK_STEP_MS;
            seekToChapter(chapterIndex, start);
        } else {
            if (!playing) {
                resume();
            }
            int target = position - SEEK_STEP_MS;
            if (target < 0) {
                target = 0;
            }
            seekTo(target);
        }
    }

    /**
     * After completion it skips to the next chapter. Otherwise the target is capped at duration:
     * position 290000 with duration 300000 seeks to 300000.
     */
    public void fastForward() {
        if (completed) {
            playNext();
        } else {
            if (!playing) {
                resume();
            }
            int target = position + SEEK_STEP_MS;
            if (target > duration) {
                target = duration;
            }
            seekTo(target);
        }
    }

    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Saves progress, frees the player, quits its thread and stops the ticker. Book and chapter
     * state are kept; reset clears them.
     */
    public void release() {
        stopPositionTimer();
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }

        // Stops the ticker from posting itself again on the old handler.
        if (handler != null) {
            handler.removeCallbacks(positionTicker);
        }
    }

    /**
     * Clears playback and book state, drops the callback and unregisters from events. seekMode,
     * chapterId and pausedByFocus keep their values.
     */
    public void reset() {
        playing = false;
        completed = false;
        prepared = false;
        dataSource = "";
        position = 0;
        callback = null;
        duration = 0;
        bookRecord = null;
        bookId = "";
        chapterIndex = 0;
        previousIndex = 0;
        if (chapters != null) {
            chapters.clear();
            chapters = null;
        }
        chapterCount = 0;
        loadingChapter = false;
        hasError = false;
        format = -1;
        SuningApplication.unregisterEventBus(this);
    }

    /**
     * At the first chapter only seekMode changes and nothing is loaded.
     */
    public void playPrevious() {
        seekMode = MODE_PREVIOUS;
        if (chapterIndex > 0) {
            chapterIndex--;
            loadChapter();
        }
    }

    /**
     * At the last chapter a sticky ActivityStateEvent is posted instead of loading a chapter.
     */
    public void playNext() {
        seekMode = MODE_NEXT;
        if (chapterIndex < chapterCount - 1) {
            chapterIndex++;
            loadChapter();
        } else {
            EventBusProvider.postSticky(new ActivityStateEvent(-1, "", -1));
        }
    }

    /**
     * 加载章节信息
     */
    private void loadChapter() {
        NetConnectService service = (NetConnectService) Module.getService("net_connect");
        if (!service.isNetworkAvailable()) {
            SuningToast.showMessage(SuningApplication.getInstance().getApplicationContext(), R.string.network_withoutnet);
            return;
        }

        if (chapters == null || chapters.isEmpty() || chapterIndex >= chapters.size()) {
            return;
        }

        if (loadingChapter) {
            return;
        }
        if (callback != null) {
            callback.onLoadStart();
        }
        loadingChapter = true;

        /**
         * 音频章节级别的格式是否改变
         */
        String url = chapters.get(chapterIndex).getUrl();
        // When the URL lacks the text of the current format, the format becomes the first of 1, 0
        // or 2 whose digit the URL contains. Example: format -1 and a URL holding a 0 but no 1
        // give format 0, which is reported.
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains(String.valueOf(format))) {
                if (url.contains("1")) {
                    format = 1;
                } else if (url.contains("0")) {
                    format = 0;
                } else if (url.contains("2")) {
                    format = 2;
                }
                if (callback != null) {
                    callback.onFormatChanged(format);
                }
            }
        } else {
            // An empty chapter URL reports 1 to the callback but stores -1, so no ft parameter is
            // added.
            if (callback != null) {
                callback.onFormatChanged(1);
            }
            format = -1;
        }

        // Captures the index requested, because chapterIndex can change before the result arrives.
        final int loadIndex = chapterIndex;
        AudioPlayRequest audioPlayRequest = new AudioPlayRequest(bookId, chapters.get(chapterIndex).getId());
        audioPlayRequest.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess()) {
                    chapterIndex = loadIndex;
                    previousIndex = chapterIndex;//保留上次index
                    chapterId = chapters.get(chapterIndex).getId();
                    String audioUrl = (String) result.getData();
                    setDataSource(audioUrl);
                    // Chapters whose id is beyond the book's last free chapter number trigger a
                    // purchase check.
                    if (chapters != null && bookRecord != null && chapters.get(chapterIndex).getId() > bookRecord.getLastFreeChapterNo()) {
                        BookManager2.getInstance().checkChapterPurchase(bookId, chapters.get(chapterIndex).getId());
                    }
                } else {
                    EventBusProvider.postSticky(new ActivityStateEvent(-1, "", -1));
                    pause();
                    stopPositionTimer();
                    if (callback != null) {
                        callback.onLoadError((String) result.getData());
                    }
                }
                // Runs on both outcomes: on success previousIndex equals loadIndex, and on failure
                // the index goes back to the last chapter that loaded.
                chapterIndex = previousIndex;
                loadingChapter = false;
            }
        });
        audioPlayRequest.setLoadingType(1);
        audioPlayRequest.execute();
    }

    /**
     * Schedules a single save message one minute from now; messageHandler then keeps it repeating.
     */
    private void startPositionTimer() {
        messageHandler.sendEmptyMessageDelayed(MSG_POSITION, SAVE_INTERVAL_MS);
    }

    /**
     * Cancels the repeating save, saves once immediately and closes the listening span.
     */
    private void stopPositionTimer() {
        messageHandler.removeMessages(MSG_POSITION);
        saveProgress();
        SuningSP.getInstance().putPreferencesVal("read_start_time", 0L);
    }

    /**
     * 保存进度
     */
    private void saveProgress() {
        if (bookRecord != null && chapters != null && !chapters.isEmpty() && chapterCount > 0) {
            int totalChapterNum = chapters.get(chapterCount - 1).getId();
            float progress = ((float) chapterId) * 1.0f / totalChapterNum;
            // 0 stays 0, 1 or more becomes 100, and anything in between is scaled by 100.
            if (progress == 0) {
                progress = 0.0f;
            } else if (progress >= 1) {
                progress = 100.0f;
            } else {
                progress = progress * 100.0f;
            }
            try {
                progress = Float.parseFloat(percentFormat.format(progress));
            } catch (Exception e) {
                SuningLog.e(null, e);
            }
            bookRecord.setReadChapterNum(chapterId);
            bookRecord.setReadPosition((long) position);
            bookRecord.setReadProgress(progress);
            BookManager2.getInstance().insertBook(bookRecord);
            //登录状态下上传播放进度
            if (SuningApplication.getInstance2().isLoggedIn() && bookRecord != null) {
                ReadingProgressTask task = new ReadingProgressTask(bookRecord);
                task.setLoadingType(0);
                task.execute();
            }
            //计算需要上传的阅读时长
            long currentTime = System.currentTimeMillis();
            long exityTime = SuningSP.getInstance().getPreferencesVal("read_start_time", 0L);
            // Zero means no span is open, for example after a pause; a new span starts and no time
            // is added.
            if (exityTime == 0) {
                SuningSP.getInstance().putPreferencesVal("read_start_time", System.currentTimeMillis());
                return;
            }
            // Example: a start 60000 ms before now adds 60 seconds to the stored total.
            long readTime = (currentTime - exityTime) / 1000;
            long cacheTime = SuningSP.getInstance().getPreferencesVal("read_time", 0L);
            cacheTime = cacheTime + readTime;
            SuningSP.getInstance().putPreferencesVal("read_time", cacheTime);
            SuningSP.getInstance().putPreferencesVal("read_start_time", System.currentTimeMillis());
            SuningLog.e("cacheTime==" + cacheTime);
            if (SuningApplication.getInstance2().isLoggedIn()) {
                ServerTimeTask serverTimeTask = new ServerTimeTask(cacheTime);
                serverTimeTask.setOnResultListener(new SuningNetTask.OnResultListener() {
                    @Override
                    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                        if (result.isSuccess()) {
                            // read_time is cleared only when the server accepts it; otherwise the
                            // total carries over into the next save.
                            SuningSP.getInstance().putPreferencesVal("read_time", 0L);
                        }
                    }
                });
                serverTimeTask.setLoadingType(0);
                serverTimeTask.execute();
            }
        }
    }

    public Book getBookRecord() {
        return bookRecord;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * A new format pauses playback and reloads the current chapter in MODE_RESUME, so it continues
     * at position; the same format does nothing. loadChapter then checks the value again against
     * the chapter URL.
     */
    public void setFormat(int format) {
        if (this.format != format) {
            seekMode = MODE_RESUME;
            pause();
            this.format = format;
            loadChapter();
        }
    }

    public int getFormat() {
        return format;
    }

    /**
     * onPositionChanged and onPlayCompleted, and onPlayFailed from setDataSource, are called on
     * the player's handler thread, so implementations that update views must switch to the main
     * thread.
     */
    public interface PlayerCallback {

        void onPreparing();

        void onPlayStarted();

        void onPlayCompleted();

        void onPlayPaused();

        void onPlayFailed();

        /**
         * Duration in milliseconds.
         */
        void onDurationChanged(int duration);

        void onPositionChanged(int position);

        void onLoadStart();

        void onLoadError(String error);

        void onFormatChanged(int format);
    }

    /**
     * State 0 resumes only if an earlier event or focus loss caused the pause; any other state
     * pauses a playing chapter and marks it for resuming. It shares pausedByFocus with
     * focusListener.
     */
    public void onSuningEvent(AudioPlayerStateEvent state) {
        if (state != null) {
            int value = state.getState();
            if (value == 0) {
                if (pausedByFocus) {
                    pausedByFocus = false;
                    resume();
                }
            } else {
                if (playing) {
                    pausedByFocus = true;
                    pause();
                }
            }
        }
    }

    /**
     * User events cause no change here.
     */
    @Override
    public void onSuningEvent(UserEvent userInfo) {

    }

    /**
     * Exit events cause no change here.
     */
    @Override
    public void onSuningEvent(ExitAppEvent exitEvent) {

    }
}
