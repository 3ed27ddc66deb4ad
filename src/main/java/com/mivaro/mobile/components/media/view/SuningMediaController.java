/*
 * A custom video control overlay that wraps a MediaPlayerControl and draws a title bar, a middle
 * play, reload and loading area, and a bottom bar with a seek bar, times, mute and full screen.
 * The bottom bar decides whether the controller counts as showing. A Handler drives three timed
 * jobs: hiding after a timeout, refreshing progress about once a second while playing, and closing
 * a 300 ms double-tap window. Touches go through a GestureDetector whose onDown toggles the
 * controls or pauses and starts playback. setMediaPlayer must come before any touch or show, and
 * setAnchorView must come before the pause buttons and seek bar respond.
 */
package com.mivaro.mobile.components.media.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.media.IMediaController;

import java.util.Formatter;
import java.util.Locale;

public class SuningMediaController extends FrameLayout implements GestureDetector.OnGestureListener, IMediaController{

    private MediaController.MediaPlayerControl mPlayer;
    /**
     * True while the user drags the seek bar. setProgress then returns 0 without touching the
     * views, and the once-a-second refresh stops rescheduling.
     */
    private boolean mProgressDragging;
    /**
     * Handler message codes: hide the bottom bar, refresh progress, and end the double-tap window.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SINGLE_TAP = 3;
    private static final int DEFAULT_TIME_OUT = 3000;

    private GestureDetector mGestureDetector;

    private ViewGroup mTitleLayout;
    private TextView mTitleView;
    private View mBackButton;
    private ViewGroup mMControlLayout;
    private ImageView mMPauseButton;

    private TextView mMReloadButton;
    private ProgressBar mMLoadingBar;

    private ViewGroup mBControlLayout;
    private ImageView mBPauseButton;

    private SeekBar mProgressBar;
    private TextView mTVTotalTime;
    private TextView mTVCurrentTime;
    private CheckBox mMuteButton;
    private View mFullScreenButton;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * Set after a tap that toggled the controls during playback, and cleared 300 ms later by
     * SINGLE_TAP. A second down inside that window pauses playback.
     */
    private boolean isDoubleClick=false;   //标识双击播放/暂停事件
    private OnVisibleChangedListener mVisibleChangedListener=null;

    /**
     * Still null when init runs inside the constructor, so init attaches no click handler;
     * setOnFullScreenListener attaches the real one later.
     */
    private View.OnClickListener mFullScreenListener;

    public SuningMediaController(Context context) {
        super(context);
        init(context);
    }

    public SuningMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuningMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(getContext(), this);

        // Inflates with attach set to true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.ijk_extra_controller, this, true);

        mTitleLayout = findViewById(R.id.rl_extra_title_sva);
        mTitleView =  mTitleLayout.findViewById(R.id.tv_extra_title_sva);
        mBackButton = mTitleLayout.findViewById(R.id.iv_extra_back_sva);
        //中间播放
        mMControlLayout = findViewById(R.id.fl_extra_middle_control);
        mMPauseButton =  mMControlLayout.findViewById(R.id.ib_extra_play);
        mMReloadButton=mMControlLayout.findViewById(R.id.tv_extra_reload);
        // Reload and loading views start hidden; callers reveal them through the
        // setMiddle...Visibility methods.
        mMReloadButton.setVisibility(GONE);
        mMLoadingBar=mMControlLayout.findViewById(R.id.pb_extra_loading);
        mMLoadingBar.setVisibility(GONE);
        //bottom
        mBControlLayout = findViewById(R.id.fl_extra_bottom_control);
        mBPauseButton =  mBControlLayout.findViewById(R.id.ib_pause);
        mProgressBar = (SeekBar)  mBControlLayout.findViewById(R.id.mediacontroller_progress);
        mTVCurrentTime =  mBControlLayout.findViewById(R.id.time_current);
        mTVTotalTime =  mBControlLayout.findViewById(R.id.time);
        mMuteButton =  mBControlLayout.findViewById(R.id.cb_mute);
        mFullScreenButton =  mBControlLayout.findViewById(R.id.ib_full_screen);

        mFullScreenButton.setOnClickListener(mFullScreenListener);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Makes the overlay focusable and requests focus, letting child buttons take focus first.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * Shared by the middle and bottom pause buttons, but attached only in setAnchorView. Toggles
     * playback and restarts the three-second hide timer.
     */
    private final View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show(DEFAULT_TIME_OUT);
        }
    };

    //用于更新进度
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the controls up for the whole drag; onStopTrackingTouch
            // restores the normal timeout.
            show(3600000);
            mProgressDragging = true;
            // Stops pending refreshes so they don't move the thumb under the finger.
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }

            // Progress uses a 0..1000 scale set in setAnchorView. For duration 120000 ms and
            // progress 250, this gives 30000 ms, shown as "00:30". The long cast keeps duration
            // times progress from overflowing int.
            long newposition = ((long) mPlayer.getDuration() * progress) / 1000L;
            mPlayer.seekTo((int) newposition);
            mTVCurrentTime.setText(stringForTime((int) newposition));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            mProgressDragging = false;
            setProgress();
            updatePausePlay();
            show(DEFAULT_TIME_OUT);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * Also disables the child controls. onTouchEvent checks isEnabled, so a disabled controller
     * ignores touches.
     */
    public void setEnabled(boolean enabled) {
        mMPauseButton.setEnabled(enabled);
        mBPauseButton.setEnabled(enabled);
        mProgressBar.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Updates only the bottom button's icon and needs mPlayer to be set; the middle button's look
     * is left to callers.
     */
    private void updatePausePlay() {
        if (mBPauseButton == null)
            return;

        if (mPlayer.isPlaying()) {
            mBPauseButton.setImageResource(R.drawable.ijk_ic_media_pause);
        } else {
            mBPauseButton.setImageResource(R.drawable.ijk_ic_media_play);
        }
    }

    private void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    /**
     * Created during construction, so it runs on the Looper of the constructing thread, normally
     * the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mProgressDragging && isShowing(mBControlLayout) && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Schedules the next refresh at the next whole second of playback: pos
                        // 12300 gives a delay of 700 ms and a tick near 13000. The chain stops
                        // once dragging starts, the bottom bar hides, or playback pauses.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case SINGLE_TAP:
                    isDoubleClick=false;
                    break;
            }
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPlayer != null) {
            show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // onDown always returns true, so the detector keeps receiving the rest of each gesture.
        return mGestureDetector.onTouchEvent(event);

    }

    /**
     * 3725000 ms becomes 3725 s and then "1:02:05"; 65000 ms becomes "01:05". The shared builder
     * is cleared first so earlier text doesn't pile up.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
    @Override
    public void hide() {
        // Hides only the bottom bar, leaving the middle area alone, and stops the progress
        // refresh. A pending FADE_OUT stays queued but has no effect once hidden.
        if (isShowing(mBControlLayout)) {
            mHandler.removeMessages(SHOW_PROGRESS);
            mBControlLayout.setVisibility(INVISIBLE);
            onVisibleChanged(false);
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing(mBControlLayout);
    }

    @Override
    public void setAnchorView(View view) {
        // The view argument is not used; this only wires the pause buttons and seek bar and sets
        // the 0..1000 scale that the seek math expects.
        mMPauseButton.setOnClickListener(mPauseListener);
        //底部的监听
        mBPauseButton.requestFocus();
        mBPauseButton.setOnClickListener(mPauseListener);
        mProgressBar.setOnSeekBarChangeListener(mSeekListener);
        mProgressBar.setMax(1000);
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        // updatePausePlay calls isPlaying right away, so the player passed in must not be null.
        mPlayer = player;
        updatePausePlay();
    }
    @Override
    public void show(int timeout) {
        // Only the first show from hidden refreshes progress, moves focus and notifies listeners;
        // later calls just refresh the icon and start a progress tick.
        if (!isShowing(mBControlLayout)) {
            setProgress();
            mBPauseButton.requestFocus();
            mBControlLayout.setVisibility(VISIBLE);
            onVisibleChanged(true);
        }
        updatePausePlay();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        // With a timeout of 0, no new fade-out is queued, but one already pending stays. Any other
        // value replaces the earlier hide timer.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    private int setProgress() {
        if (mPlayer == null || mProgressDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // A duration of 0 or less leaves the thumb where it is, but the times still update.
        // Position 30000 of 120000 gives 250 of 1000.
        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            mProgressBar.setProgress((int) pos);
        }
        int percent = mPlayer.getBufferPercentage();
        // Buffer percent 0..100 is scaled by 10 to match the 1000-step bar.
        mProgressBar.setSecondaryProgress(percent * 10);

        mTVTotalTime.setText(stringForTime(duration));
        mTVCurrentTime.setText(stringForTime(position));

        // The position is returned so the handler can line up the next tick on a second boundary.
        return position;
    }
    @Override
    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    @Override
    public void updatePlayState() {
        updatePausePlay();
    }


    @Override
    public void setOnVisibleChangedListener(OnVisibleChangedListener listener) {
        mVisibleChangedListener=listener;
    }

    public void setOnFullScreenListener(View.OnClickListener listener) {
        // The listener is stored and attached to the button straight away.
        this.mFullScreenListener = listener;
        if(mFullScreenButton!=null){
            mFullScreenButton.setOnClickListener(mFullScreenListener);
        }
    }

    public void setFullScreenEnable(boolean fullScreenButtonEnable) {
        mFullScreenButton.setVisibility(fullScreenButtonEnable?VISIBLE:GONE);
    }

    private boolean isShowing(View layout){
        return layout.getVisibility() == VISIBLE;
    }

    /**
     * The title follows the bottom bar only if setTitleEnable stored Boolean true as its tag;
     * otherwise it keeps its own visibility.
     */
    private void onVisibleChanged(boolean visible){
        boolean titleEnable=false;
        Object tag=mTitleLayout.getTag();
        if(tag!=null&&(tag instanceof Boolean)){
            titleEnable=(Boolean)tag;
        }
        if(titleEnable){
            mTitleLayout.setVisibility(visible?VISIBLE:INVISIBLE);
        }
        if(mVisibleChangedListener!=null){
            mVisibleChangedListener.onVisibleChanged(visible);
        }
    }

    public void setTitleEnable(boolean enable) {
        // The tag carries the flag that onVisibleChanged reads. Disabling sets the title to GONE
        // so it also takes no space.
        mTitleLayout.setTag(enable);
        mTitleLayout.setVisibility(enable?VISIBLE:GONE);
    }

    public void setTitle(CharSequence text){
        mTitleView.setText(text);
    }

    public void setOnBackClickListener(OnClickListener listener){
        mBackButton.setOnClickListener(listener);
    }

    public void setOnMuteChangedListener(CompoundButton.OnCheckedChangeListener listener){
        // CompoundButton calls this listener whenever the checked state changes, including changes
        // made through setMute.
        mMuteButton.setOnCheckedChangeListener(listener);
    }
    public void setMute(boolean isCheck){
        mMuteButton.setChecked(isCheck);
    }

    public boolean isMute(){
        return mMuteButton.isChecked();
    }

    public void setMiddlePlayClickListener(OnClickListener listener){
        // Replaces the mPauseListener set in setAnchorView, so calling this after setAnchorView
        // decides which handler stays.
        mMPauseButton.setOnClickListener(listener);
    }

    public void setErrorInfo(CharSequence text){
        mMReloadButton.setText(text);
    }

    public void setMiddleReloadClickListener(OnClickListener listener){
        mMReloadButton.setOnClickListener(listener);
    }
    public boolean isLoadingVisible(){
        return mMLoadingBar.getVisibility()==VISIBLE;
    }
    public void setMiddleLoadingVisibility(int visibility){
        // Takes View.VISIBLE, INVISIBLE or GONE; the same holds for the two setters below.
        mMLoadingBar.setVisibility(visibility);
    }

    public void setMiddleReloadVisibility(int visibility) {
        mMReloadButton.setVisibility(visibility);
    }

    public void setMiddlePlayVisibility(int visibility){
        mMPauseButton.setVisibility(visibility);
    }


    /*==GestureDetector.OnGestureListener==*/
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Runs on touch-down. If paused, any touch starts playback. During playback, a first tap
        // toggles the controls and opens a 300 ms window, and a second tap inside it pauses. For
        // example, taps at 0 and 200 ms toggle the controls and then pause, while a tap at 400 ms
        // toggles them again.
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        } else {
            if (isDoubleClick){
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
                isDoubleClick=false;
            }else {
                if(isShowing()){
                    hide();
                }else {
                    show();
                }
                isDoubleClick=true;
                mHandler.sendEmptyMessageDelayed(SINGLE_TAP,300);
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }
    /**
     * Returns false; each remaining gesture callback here does nothing, since all handling happens
     * in onDown.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }
}
