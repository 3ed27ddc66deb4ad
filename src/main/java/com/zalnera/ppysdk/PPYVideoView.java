/*
 * Wraps the texture-based video view to add playback analytics. Each session starts in
 * setDataSource, which creates a new id and starts the first-frame clock. It is timed by start and
 * pause, and ends in stop_log, which posts one end record and resets every counter. The wrapper
 * installed by setListener watches info events to post begin, buffering and heartbeat records, and
 * it remembers the last error. Two Timer fields run periodic tasks on their own threads, and
 * stop_log and the stall task share the buffer counters under the view's monitor.
 */
package com.zalnera.ppysdk;

import android.content.Context;
import android.net.Uri;
import android.slkmedia.mediaplayer.MediaPlayer;
import android.slkmedia.mediaplayer.VideoTextureView;
import android.slkmedia.mediaplayer.VideoViewListener;
import android.util.AttributeSet;
import android.util.Log;

import com.zalnera.ppylogsdk.PPYLog;
import com.zalnera.ppylogsdk.mode.LogPlayType;
import com.zalnera.ppylogsdk.mode.PlayBeginLog;
import com.zalnera.ppylogsdk.mode.PlayBufferEndLog;
import com.zalnera.ppylogsdk.mode.PlayEndLog;
import com.zalnera.ppylogsdk.mode.PlayHeartbeatLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class PPYVideoView extends VideoTextureView
{
   private static final String TAG = "---PPYSDK---Impl";
   public static final int BACKWARD_RECORD_MODE = 1;
   public static final int FILTER_AMARO = 2;
   public static final int FILTER_ANTIQUE = 3;
   public static final int FILTER_BEAUTY = 5;
   public static final int FILTER_BLACKCAT = 4;
   public static final int FILTER_RGB = 0;
   public static final int FILTER_SKETCH = 1;
   public static final int FORWARD_RECORD_MODE = 2;
   public static final int INFO_ASYNC_PREPARE_ALREADY_PENDING = 406;
   public static final int INFO_AUDIO_EOS = 405;
   public static final int INFO_BUFFERING_END = 402;
   public static final int INFO_BUFFERING_START = 401;
   public static final int INFO_CONNECTED_SERVER = 601;
   public static final int INFO_CURRENT_SOURCE_ID = 2000;
   public static final int INFO_DOWNLOAD_STARTED = 602;
   public static final int INFO_GOT_FIRST_KEY_FRAME = 603;
   public static final int INFO_NOT_SEEKABLE = 404;
   public static final int INFO_NO_AUDIO_STREAM = 701;
   public static final int INFO_NO_VIDEO_STREAM = 702;
   public static final int INFO_PLAYBACK_STATE = 301;
   public static final int INFO_REAL_BITRATE = 501;
   public static final int INFO_REAL_BUFFER_DURATION = 503;
   public static final int INFO_REAL_FPS = 502;
   public static final int INFO_RECORD_FILE_FAIL = 3000;
   public static final int INFO_RECORD_FILE_SUCCESS = 3001;
   public static final int INFO_UPDATE_PLAY_SPEED = 1000;
   public static final int INFO_VIDEO_RENDERING_START = 403;
   public static final int LIVE_HIGH_DELAY = 1;
   public static final int LIVE_LOW_DELAY = 2;
   public static final int LOCAL_FILE = 5;
   public static final int NO_RECORD_MODE = 0;
   public static final int PRIVATE_MEDIAPLAYER_MODE = 2;
   public static final int REAL_TIME = 7;
   public static final int SYSTEM_MEDIAPLAYER_MODE = 1;
   public static final int VIDEO_NO_ROTATION = 0;
   public static final int VIDEO_ROTATION_180 = 3;
   public static final int VIDEO_ROTATION_LEFT = 1;
   public static final int VIDEO_ROTATION_RIGHT = 2;
   public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
   public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;
   public static final int VOD_HIGH_CACHE = 3;
   public static final int VOD_LOW_CACHE = 4;
   public static final int VOD_QUEUE_HIGH_CACHE = 6;


   /**
    * Posts a heartbeat record every MAX_PLAY_HEARTBEAT_PRE ms once the first key frame has
    * arrived. It is null when no heartbeat is running.
    */
   private Timer mPlayHeartbeatRunableTimer;
   /**
    * Non-null while a buffering episode is open. It is created on INFO_BUFFERING_START and
    * cancelled on INFO_BUFFERING_END or in cancelTimers.
    */
   private Timer mStartBufferRunableTimer;
   /**
    * setDataSource fills this in only while it is still UNKNOW_TYPE, so a value given earlier
    * through setPlayType wins. stop_log resets it.
    */
   private LogPlayType mPlayType = LogPlayType.UNKNOW_TYPE;
   /**
    * A random id made on each setDataSource and attached to every record of that session. stop_log
    * empties it.
    */
   private String mPreId;
   /**
    * Wall-clock mark of the last start or pause. Zero means no session is open, and stop_log then
    * posts nothing.
    */
   private long mStartPlayTime = 0L;
   private boolean mPaused = false;
   /**
    * Running time in ms. Paused spans are not added.
    */
   private long mTotalPlayDuration = 0L;
   /**
    * Set when setDataSource hands the source to the player. It serves as the event time and as the
    * base for the first-frame delay.
    */
   private long mStartFirstFrameTime = 0L;
   /**
    * Stays -1 until the first key frame is seen.
    */
   private long mFristFrameDuration = -1L;
   /**
    * Start of the current buffering span. Each stall tick moves it forward 10 s, and it is zero
    * when no buffering is open.
    */
   private long mStartBufferTime = 0L;
   /**
    * Holds the last framework error or ERROR_BUFFER_TOO_LONG_FAIL. Zero makes the end record
    * report status 1, and any other value reports status 2.
    */
   private int mLastErrorCode = 0;
   private long mTotalBufferDuration = 0L;
   private int mTotalBufferTimes = 0;
   /**
    * Heartbeat period and first delay: 120000 ms, which is two minutes.
    */
   private long MAX_PLAY_HEARTBEAT_PRE = 120000L;

   public PPYVideoView(Context context)
   {
      super(context);
   }

   public PPYVideoView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public PPYVideoView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
   }

   /**
    * Closes the session. It adds the running span unless paused, posts one PlayEndLog, then resets
    * every counter and cancels both timers. It is synchronized so a stall tick cannot change the
    * buffer counters mid-report. Example: start at 0, pause at 30000 and stop at 45000 report a
    * duration of 30000, because pause already added 30000 and the paused span is skipped.
    */
   private synchronized void stop_log()
   {
      if (mStartPlayTime > 0) {
         if (!mPaused) {
            mTotalPlayDuration += System.currentTimeMillis() - mStartPlayTime;
         }
         PlayEndLog endLog = new PlayEndLog();
         endLog.setEvent_time(mStartFirstFrameTime);
         // These casts narrow the long counters to the int fields of the record.
         endLog.setDuration((int)mTotalPlayDuration);
         endLog.setFirst_frame_load_duration((int)mFristFrameDuration);
         endLog.setPlay_type(mPlayType);
         endLog.setPreId(mPreId);
         endLog.setPlay_status(mLastErrorCode == 0 ? 1 : 2);
         endLog.setError_code(mLastErrorCode);
         endLog.setTotal_stuck_duration((int)mTotalBufferDuration);
         endLog.setTotal_stuck_times(mTotalBufferTimes);
         PPYLog.getInstance().post(endLog);

         mPlayType = LogPlayType.UNKNOW_TYPE;
         mTotalPlayDuration = 0L;
         mFristFrameDuration = -1L;
         mStartPlayTime = 0L;
         mPaused = false;
         mStartFirstFrameTime = 0L;
         cancelTimers();

         mPreId = "";
         mLastErrorCode = 0;
         mTotalBufferDuration = 0;
         mTotalBufferTimes = 0;
         mStartBufferTime = 0L;
      }
   }

   @Override
   public void initialize()
   {
      // A decodeMethod of 0 selects the hardware path.
      boolean useHardDecode = PPYSdk.decodeMethod == 0;
      initializedWithDecodeType(useHardDecode);
   }

   public void initializedWithDecodeType(boolean hardDecode)
   {
      Log.e(TAG,"harddecode: "+hardDecode);
      // Both branches use the private player with recording off. They differ only in
      // videoDecodeMode (2 against 1) and externalRenderMode (1 against 0).
      MediaPlayer.MediaPlayerOptions options =new MediaPlayer.MediaPlayerOptions();
      if(hardDecode)
      {
         options.mediaPlayerMode= PRIVATE_MEDIAPLAYER_MODE;
         options.recordMode= NO_RECORD_MODE;
         options.videoDecodeMode= 2;
         options.externalRenderMode= 1;
      }
      else
      {
         options.mediaPlayerMode= PRIVATE_MEDIAPLAYER_MODE;
         options.recordMode= NO_RECORD_MODE;
         options.videoDecodeMode= 1;
         options.externalRenderMode= 0;
      }

      super.initialize(options);

   }


   @Override
   public void pause()
   {
      super.pause();
      // Only an open, running session adds its span. Resetting the mark keeps it nonzero, so
      // stop_log still posts. The paused span itself is not added.
      if (mStartPlayTime > 0 && !mPaused) {
         mTotalPlayDuration += (System.currentTimeMillis() - mStartPlayTime);
         mStartPlayTime = System.currentTimeMillis();
         mPaused = true;
      }
   }


   @Override
   public void seekTo(int msec)
   {
      // Seeking only delegates, so play time and buffer counters are unaffected.
      super.seekTo(msec);
   }

   @Override
   public void setDataSource(String path, int type)
   {
      Log.e(TAG, "setDataSource type="+type);
      // A null, empty or whitespace-only path is only logged. Nothing reaches the player and no
      // session starts.
      if (path != null && !path.isEmpty() && !path.trim().isEmpty())
      {
         String scheme = "";
         // Only http, https and rtmp URLs get analytics parsing and the ydpf_ut parameter. Local
         // paths go straight to the player.
         if ((path.startsWith("http")) || (path.startsWith("rtmp")))
         {
            Uri uri = Uri.parse(path);
            if (uri != null)
            {
               scheme = uri.getScheme();
               String cpn = uri.getQueryParameter("cpn");
               String chid = uri.getQueryParameter("ppyunid");
               String ydpf_ut = uri.getQueryParameter("ydpf_ut");
               String lastpath = uri.getLastPathSegment();
               if (lastpath == null) {
                  lastpath = "";
               }
               if (lastpath.indexOf(".m3u8") != -1) {
                  scheme = "m3u8";
               } else if (lastpath.indexOf(".mp4") != -1) {
                  scheme = "mp4";
               } else if (lastpath.indexOf(".flv") != -1) {
                  scheme = "flv";
               }
               // For HLS, a chid parameter takes precedence over ppyunid.
               if ((scheme.equals("m3u8")) &&
                       (uri.getQueryParameter("chid") != null)) {
                  chid = uri.getQueryParameter("chid");
               }

               Log.d(TAG, "scheme=" + scheme + " cpn=" + cpn + " ppyunid=" + chid + " lastpath=" + lastpath + " ydpf_ut=" + ydpf_ut);

               // Falls back to the client name "ppysdk" when cpn is missing or empty.
               if ((cpn != null) && (!cpn.isEmpty())) {
                  PPYLog.getInstance().setClientName(cpn);
               } else {
                  PPYLog.getInstance().setClientName("ppysdk");
               }

               // Stays 0 when no numeric id parameter is present.
               int ppyunid = 0;
               if ((chid != null) && (!chid.isEmpty())) {
                  try {
                     ppyunid = Integer.parseInt(chid);
                  } catch (NumberFormatException e) {
                     Log.d(TAG, "ppyunid not numeric: " + chid);
                  }
               }

               // Any other non-empty scheme is reported as flv
               int drm_mode = 0;
               // The mapping is m3u8 to 2, rtmp to 1 and mp4 to 4. A plain http URL with no known
               // extension also lands in the last branch.
               if ((scheme != null) && (!scheme.isEmpty())) {
                  if (scheme.equals("m3u8")) {
                     drm_mode = 2;
                  } else if (scheme.equals("rtmp")) {
                     drm_mode = 1;
                  } else if (scheme.equals("mp4")) {
                     drm_mode = 4;
                  } else {
                     drm_mode = 3;
                  }
               }

               PPYLog.getInstance().setMediaLogInfo(ppyunid, drm_mode, 0);
               if (ydpf_ut == null) {
                  if (path.indexOf("?") == -1) {
                     path = path + "?ydpf_ut=" + PPYLog.getInstance().getAppUuid();
                  } else {
                     path = path + "&ydpf_ut=" + PPYLog.getInstance().getAppUuid();
                  }
               }
            }
         }

         // REAL_TIME, LOCAL_FILE and VOD_QUEUE_HIGH_CACHE leave the type at UNKNOW_TYPE.
         if (mPlayType == LogPlayType.UNKNOW_TYPE) {
            if ((type == VOD_HIGH_CACHE) || (type == VOD_LOW_CACHE)) {
               mPlayType = LogPlayType.VOD;
            } else if ((type == LIVE_HIGH_DELAY) || (type == LIVE_LOW_DELAY)) {
               mPlayType = LogPlayType.LIVE;
            }
         }
         int typeSent = type;

         // The suffix is appended after any ydpf_ut query, so it always ends the string passed to
         // the player.
         if (path.startsWith("rtmp://")) {
            path = path + " timeout=2";
         }
         Log.d(TAG, "setDataSource url=" + path);

         Log.e(TAG,"setDataSource typeSent="+typeSent);
         super.setDataSource(path, typeSent);
         // Both values are set after the player call, so the first-frame delay includes preparing.
         // Every call gets a fresh id, even when no stop came in between.
         mStartFirstFrameTime = System.currentTimeMillis();
         mPreId = UUID.randomUUID().toString();
      } else {
         Log.d(TAG, "setDataSource url=null");
      }
   }

   /**
    * A null listener is ignored and no wrapper is installed. Otherwise every callback is forwarded
    * to the listener, with the analytics updated around it.
    */
   public void setListener(final PPYVideoViewListener listener)
   {
      if (listener != null) {
         super.setListener(new VideoViewListener() {

            @Override
            public final void OnSeekComplete() {
               listener.OnSeekComplete();
            }

            @Override
            public final void onBufferingUpdate(int arg0) {
               listener.onBufferingUpdate(arg0);
            }

            @Override
            public final void onCompletion() {
               listener.onCompletion();
               // stop_log runs after the user callback. If that callback calls stop(), the end
               // record is posted there, and this call then finds mStartPlayTime at zero and posts
               // nothing.
               stop_log();
            }

            @Override
            public final void onError(int framework_err, int impl_err) {
               synchronized (PPYVideoView.this) {
                  // Only the framework code is kept, and a later error overwrites an earlier one.
                  mLastErrorCode = framework_err;
               }
               listener.onError(framework_err, impl_err);
            }

            @Override
            public final void onInfo(int whatInfo, int extra) {
               if (whatInfo == PPYVideoView.INFO_BUFFERING_START){
                  synchronized (PPYVideoView.this) {
                     mStartBufferTime = System.currentTimeMillis();
                  }
                  // A repeated BUFFERING_START while the timer runs only resets mStartBufferTime.
                  if (mStartBufferRunableTimer == null)
                  {
                     // Report every 10 s of continued buffering as a stall
                     mStartBufferRunableTimer = new Timer();
                     // The task runs on the Timer's own thread. Each 10 s tick counts one stall,
                     // adds 10000 ms, marks ERROR_BUFFER_TOO_LONG_FAIL and moves the buffer start
                     // on by 10000 ms.
                     mStartBufferRunableTimer.schedule(new TimerTask() {
                                                          @Override
                                                          public final void run() {
                                                             synchronized (PPYVideoView.this) {
                                                                // A tick that waited while buffering ended or the session stopped counts nothing.
                                                                if (mStartBufferTime == 0L) {
                                                                   return;
                                                                }
                                                                ++mTotalBufferTimes;
                                                                mTotalBufferDuration += 10000L;
                                                                mLastErrorCode = ERROR_BUFFER_TOO_LONG_FAIL;
                                                                mStartBufferTime += 10000L;
                                                             }
                                                              // The record is built outside the lock, and
                                                              // getCurrentPosition is called from the Timer
                                                              // thread.
                                                              PlayBufferEndLog endLog=new PlayBufferEndLog();
                                                             endLog.setPlay_type(mPlayType);
                                                             endLog.setBuffer_duration(10000);
                                                             endLog.setBuffer_position(getCurrentPosition());
                                                             endLog.setPreId(mPreId);
                                                             PPYLog.getInstance().post(endLog);
                                                          }
                                                       }
                              , 10000L, 10000L);
                  }
               }
               // Cancelling first stops further ticks, then the time since the last tick or since
               // the start is measured. Spans of 500 ms or less are not counted. Example: 23400 ms
               // of buffering gives two 10000 ms ticks plus a final record of 3400, for 3 stalls
               // and 23400 ms in total.
               if (whatInfo == PPYVideoView.INFO_BUFFERING_END) {
                  if (mStartBufferRunableTimer != null) {
                     mStartBufferRunableTimer.cancel();
                     mStartBufferRunableTimer.purge();
                     mStartBufferRunableTimer = null;
                  }
                  synchronized (PPYVideoView.this) {
                  long temp = System.currentTimeMillis() - mStartBufferTime;
                  if (temp > 500L) {
                     ++mTotalBufferTimes;
                     mTotalBufferDuration += temp;
                     PlayBufferEndLog endLog= new PlayBufferEndLog();
                     endLog.setPlay_type(mPlayType);
                     endLog.setBuffer_duration((int)temp);
                     endLog.setBuffer_position(getCurrentPosition());
                      endLog.setPreId(mPreId);
                      PPYLog.getInstance().post(endLog);
                  }
                  mStartBufferTime = 0L;
                  }
               }

               if (whatInfo == PPYVideoView.INFO_GOT_FIRST_KEY_FRAME) {
                  // Measured from setDataSource. A repeated first-key-frame event posts another
                  // begin record, but the heartbeat timer is created only once.
                  mFristFrameDuration = (System.currentTimeMillis() - mStartFirstFrameTime);
                  PlayBeginLog beginLog = new PlayBeginLog();
                  beginLog.setEvent_time(mStartFirstFrameTime);
                  beginLog.setFirst_frame_load_duration((int)mFristFrameDuration);
                  beginLog.setPlay_type(mPlayType);
                  beginLog.setPreId(mPreId);
                  PPYLog.getInstance().post(beginLog);
                  if (mPlayHeartbeatRunableTimer == null)
                  {
                     Log.d(TAG, "send play heartbeat");
                     mPlayHeartbeatRunableTimer = new Timer();
                     // The first heartbeat comes after two minutes, then one every two minutes
                     // until cancelTimers runs.
                     mPlayHeartbeatRunableTimer.schedule(new TimerTask()
                                                         {

                                                            @Override
                                                            public final void run() {
                                                               PlayHeartbeatLog heartbeatLog = new PlayHeartbeatLog();
                                                               heartbeatLog.setEvent_time(mStartFirstFrameTime);
                                                               heartbeatLog.setPlay_type(mPlayType);
                                                               heartbeatLog.setPreId(mPreId);
                                                               PPYLog.getInstance().post(heartbeatLog);
                                                            }
                                                         }
                              , MAX_PLAY_HEARTBEAT_PRE, MAX_PLAY_HEARTBEAT_PRE);
                  }
               }
               // The user listener gets each info event only after the analytics have handled it.
               listener.onInfo(whatInfo, extra);
            }

            @Override
            public final void onPrepared() {
               listener.onPrepared();
            }

            @Override
            public final void onVideoSizeChanged(int width, int height) {
               listener.onVideoSizeChanged(width, height);
            }
         });
      }
   }

   /**
    * Overrides the type derived in setDataSource when called before it, since that derivation runs
    * only while the type is UNKNOW_TYPE. stop_log resets it.
    */
   public void setPlayType(LogPlayType playType)
   {
      mPlayType = playType;
   }


   @Override
   public void start()
   {
      super.start();
      // A zero mark means a fresh session, so the total is cleared. Resuming after pause keeps it,
      // and in both cases the new mark starts the next running span.
      if (mStartPlayTime == 0L) {
         mTotalPlayDuration = 0L;
      }
      mStartPlayTime = System.currentTimeMillis();
      mPaused = false;
   }

   @Override
   public void stop(boolean clearLastFrame)
   {
      super.stop(clearLastFrame);
      // cancelTimers runs again because stop_log skips it when no session was started, for example
      // on a stop before start while the buffering timer is active.
      stop_log();
      cancelTimers();
   }

   /**
    * Not synchronized itself. It is called from stop_log under the lock and from stop without it.
    */
   private void cancelTimers()
   {
      if (mStartBufferRunableTimer != null) {
         mStartBufferRunableTimer.cancel();
         mStartBufferRunableTimer.purge();
         mStartBufferRunableTimer = null;
      }
      if (mPlayHeartbeatRunableTimer != null) {
         mPlayHeartbeatRunableTimer.cancel();
         mPlayHeartbeatRunableTimer.purge();
         mPlayHeartbeatRunableTimer = null;
      }
   }


   public static final int COMPLETED = 256;
   public static final int ERROR = 512;
   public static final int INITIALIZED = 128;
   public static final int PAUSED = 16;
   public static final int PREPARED = 2;
   public static final int PREPARING = 1;
   public static final int SEEKING = 4096;
   public static final int STARTED = 4;
   public static final int STOPPED = 32;
   public static final int UNKNOWN = 0;

   public static final int ERROR_UNKNOWN = 201;
   public static final int ERROR_DEMUXER_READ_FAIL = 210;
   public static final int ERROR_VIDEO_DECODE_FAIL = 211;
   public static final int ERROR_AUDIO_DECODE_FAIL = 212;
   public static final int ERROR_SOURCE_URL_INVALID = 301;
   public static final int ERROR_DEMUXER_PREPARE_FAIL = 302;
   public static final int ERROR_VIDEO_DECODER_OPEN_FAIL = 303;
   public static final int ERROR_VIDEO_RENDER_OPEN_FAIL = 304;
   public static final int ERROR_AUDIO_PLAYER_PREPARE_FAIL = 305;
   public static final int ERROR_AUDIO_DECODER_OPEN_FAIL = 306;
   public static final int ERROR_AUDIO_FILTER_OPEN_FAIL = 307;
   /**
    * Set by the stall timer in setListener as mLastErrorCode, not passed in from the player's
    * error callback.
    */
   public static final int ERROR_BUFFER_TOO_LONG_FAIL = 1308;

}
