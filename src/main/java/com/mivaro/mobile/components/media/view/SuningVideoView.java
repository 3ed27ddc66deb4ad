/*
 * Wraps the base video view with an overlay media controller and a small status machine that
 * decides which centre widget shows: play, reload or loading. The controller is built on the first
 * setRender call. init then puts its own player listeners on the superclass, and each one forwards
 * the event to the listener kept by the matching public setter. start, pause, resume, buffering,
 * completion and error each pass through onVideoStatus, which records the status and toggles the
 * three centre widgets. attachIn adds a view-less lifecycle fragment whose callbacks pause, resume
 * and release playback with the host screen, and proceedWith copies status, title, mute and that
 * fragment link from a view being replaced.
 */
package com.mivaro.mobile.components.media.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.mivaro.mobile.components.media.IjkVideoView;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * mMediaController stays null until setRender runs init, and most methods here dereference it, so
 * setRender must be called before any other setup or playback call.
 */
public class SuningVideoView extends IjkVideoView implements
        LifecycleFragment.LifecycleListener {
    /**
     * Status codes passed only to onVideoStatus and kept in mVideoStatus; NONE and PLAYING both
     * hide all three centre widgets.
     */
    private static final int STATUS_NONE = -1;
    private static final int STATUS_PAUSE = 1;
    private static final int STATUS_ERROR = 2;
    private static final int STATUS_LOADING = 3;
    private static final int STATUS_PLAYING = 4;

    /**
     * Set by onPause when the player was playing, read by onResume to restart it, and cleared when
     * a result comes back from another screen.
     */
    private boolean isPlayingWhenStop;//video状态
    /**
     * True from a buffering-start event until the next buffering event of any other kind; the
     * middle play button uses it to show loading at once.
     */
    private boolean isOnBuffering;
    private int mVideoStatus = STATUS_NONE;
    private SuningMediaController mMediaController;
    private String mVideoTitle;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private LifecycleFragment mLifecycleFragment;

    public SuningVideoView(Context context) {
        super(context);
    }

    public SuningVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuningVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRender(int render) {
        super.setRender(render);
        // The null check makes init run once per view even if the render type is changed again
        // later.
        if (mMediaController == null) {
            init(getContext());
        }
    }

    @Override
    public void proceedWith(IjkVideoView ijkVideoView) {
        super.proceedWith(ijkVideoView);
        if (ijkVideoView != null) {
            // A non-null tag means the black cover from init is still up; clearing it here lets
            // the inherited picture show through at once.
            if (mMediaController.getTag() != null) {
                mMediaController.setBackgroundColor(0);
                mMediaController.setTag(null);
            }

            if (ijkVideoView instanceof SuningVideoView) {
                SuningVideoView suningVideoView = ((SuningVideoView) ijkVideoView);
                mVideoTitle = suningVideoView.mVideoTitle;
                setMute(suningVideoView.mMediaController.isMute());
                isPlayingWhenStop = suningVideoView.isPlayingWhenStop;
                isOnBuffering = suningVideoView.isOnBuffering;
                onVideoStatus(suningVideoView.mVideoStatus);
                //替换Fragment的时候 magic
                if (mLifecycleFragment == null && suningVideoView.mLifecycleFragment != null) {
                    suningVideoView.mLifecycleFragment.addLifecycleListener(this);
                    suningVideoView.mLifecycleFragment.removeLifecycleListener(suningVideoView);
                } else if (mLifecycleFragment != null) {
                    mLifecycleFragment.addLifecycleListener(this);
                    mLifecycleFragment.removeLifecycleListener(suningVideoView);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        SuningLog.d(this, "onSizeChanged[w:" + w + ",h:" + h + "]");
        // Keeps the overlay the same size as the view; layout params are null until addView in
        // init has run.
        if (mMediaController.getLayoutParams() != null) {
            mMediaController.getLayoutParams().width = w;
            mMediaController.getLayoutParams().height = h;
            mMediaController.requestLayout();
        }
    }

    private void init(Context context) {
        // Builds the controller, covers it in black, and routes every player event through
        // wrappers so status changes happen before the caller's listener runs.
        setBackgroundColor(Color.BLACK);
        mMediaController = new SuningMediaController(context);
        mMediaController.setEnabled(false);
        setMediaController(mMediaController);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mMediaController, layoutParams);
        mMediaController.setBackgroundColor(Color.BLACK);
        // The tag marks that the black cover is still up; it is cleared on the first rendered
        // frame or when another view hands over.
        mMediaController.setTag(true);
        mMediaController.setTitleEnable(false);

        mMediaController.setOnMuteChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means muted, so volume goes to 0 on both channels; unchecked restores
                // full volume of 1.
                if (isChecked) setVolume(0, 0);
                else setVolume(1f, 1f);
            }
        });
        mMediaController.setMiddlePlayClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the player is still buffering, the loading widget replaces the play button
                // before start is called.
                if (isOnBuffering) onVideoStatus(STATUS_LOADING);
                SuningVideoView.this.start();
                mMediaController.updatePlayState();
            }
        });
        mMediaController.setMiddleReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoStatus(STATUS_LOADING);
                SuningVideoView.this.retry();
            }
        });

        super.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mMediaController.hide();
                // A visible loading widget means playback was asked for before the player was
                // ready, so it starts now and the centre widgets are hidden.
                if (mMediaController.isLoadingVisible()) {
                    onVideoStatus(STATUS_PLAYING);
                    SuningVideoView.this.start();
                }
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
            }
        });

        super.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                onVideoStatus(STATUS_ERROR);
                // With no caller listener the error is reported as handled by returning true,
                // while the reload button is still shown.
                return mOnErrorListener != null
                        ? mOnErrorListener.onError(mp, what, extra) : true;
            }
        });

        super.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // 10001: 视频旋转变化
                if (what == 10001) {
                    // Applies the controller's mute state to the player again so the volume
                    // matches the mute button.
                    if (mMediaController.isMute()) setVolume(0, 0);
                    else setVolume(1f, 1f);
                }

                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mMediaController.getTag() != null) {
                    mMediaController.setBackgroundColor(0);
                    mMediaController.setTag(null);
                }

                // With no caller listener the info event is reported as not handled by returning
                // false.
                return mOnInfoListener != null
                        ? mOnInfoListener.onInfo(mp, what, extra) : false;
            }
        });

        super.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // After completion the play button shows, so a tap replays through the middle play
                // listener.
                onVideoStatus(STATUS_PAUSE);
                if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mp);
            }
        });
    }

    /**
     * 初始化后才会生效
     */
    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        // Replaces any earlier listener rather than adding one; passing null stops forwarding but
        // keeps the internal status handling.
        this.mOnPreparedListener = l;
    }

    /**
     * 初始化后才会生效
     */
    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        this.mOnErrorListener = l;
    }

    /**
     * 初始化后才会生效
     */
    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        this.mOnInfoListener = l;
    }

    /**
     * 初始化后才会生效
     */
    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        this.mOnCompletionListener = l;
    }

    /**
     * 在不同情况下面要处理返回按钮有时简单点击finish就好，有时要横竖屏切换,所以重新提供一个接口设置
     */
    public void setOnBackListener(View.OnClickListener l) {
        // Requires init to have run, as mMediaController is used directly.
        mMediaController.setOnBackClickListener(l);
    }

    /**
     * -1、4 不显示 1 播放按钮 2 重播按钮 3 加载中
     */
    private void onVideoStatus(int state) {
        // Each call first hides all three widgets and then shows at most one. For example,
        // STATUS_ERROR makes only reload VISIBLE, and an unknown code leaves all three GONE.
        this.mVideoStatus = state;
        int playVisible = View.GONE;
        int reloadVisible = View.GONE;
        int loadingVisible = View.GONE;
        switch (mVideoStatus) {
            case STATUS_NONE:
                break;
            case STATUS_PAUSE:
                playVisible = View.VISIBLE;
                break;
            case STATUS_ERROR:
                reloadVisible = View.VISIBLE;
                break;
            case STATUS_LOADING:
                loadingVisible = View.VISIBLE;
                break;
            case STATUS_PLAYING:
                break;
        }
        mMediaController.setMiddlePlayVisibility(playVisible);
        mMediaController.setMiddleReloadVisibility(reloadVisible);
        mMediaController.setMiddleLoadingVisibility(loadingVisible);
    }

    /**
     * 建议无特殊情况不要调用
     * 设置了播放地址，并马上去播放视频
     */
    public void startVideoViewImmediate(String url) {
        // Loading is shown before the path is set, so the prepared wrapper sees it visible and
        // starts playback once the player is ready.
        onVideoStatus(STATUS_LOADING);
        setVideoPath(url);
        super.start();
    }

    /**
     * 建议无特殊情况不要调用
     * 设置了播放地址，并马上去播放视频
     */
    public void startVideoViewImmediate(Uri uri) {
        onVideoStatus(STATUS_LOADING);
        setVideoURI(uri);
        super.start();
    }

    /**
     * 默认情况下MediaController是显示的，如果不想显示可以设置为false
     */
    public void setMediaControllerEnable(boolean enable) {
        mMediaController.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void setVideoURI(Uri uri) {
        // A null URI is ignored, and so is the URI already loaded, so calling this again does not
        // reload or restart the current video.
        if (uri != null) {
            Uri originalURL = getVideoURI();
            if (originalURL != null && originalURL.equals(uri)) {
                return;
            }
            super.setVideoURI(uri);
        }
    }

    /**
     * 设置全屏按钮点击事件，如果全屏设置enable，必须调用此方法
     */
    public void setOnFullScreenListener(View.OnClickListener onClickListener) {
        mMediaController.setOnFullScreenListener(onClickListener);
    }

    /**
     * 如果设置true 必须设置setOnFullScreenListener
     */
    public void setFullScreenEnable(boolean enable) {
        mMediaController.setFullScreenEnable(enable);
    }

    /**
     * 设置标题布局的隐藏和显示
     */
    public void setTitleLayoutEnable(boolean enable) {
        mMediaController.setTitleEnable(enable);
    }

    public void setVideoTitle(String videoTitle) {
        this.mVideoTitle = videoTitle;
        mMediaController.setTitle(videoTitle);
    }

    /**
     * 设置静音，还支持在播放过程中设置
     */
    public void setMute(boolean mute) {
        mMediaController.setMute(mute);
    }

    @Override
    protected void onVideoBuffer(int what) {
        // The status changes only while playing, so a paused view keeps its play button during
        // buffering, but the flag is always updated.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (isPlaying()) onVideoStatus(STATUS_LOADING);
            isOnBuffering = true;
        } else {
            if (isPlaying()) onVideoStatus(STATUS_PLAYING);
            isOnBuffering = false;
        }
    }

    /**
     * 初始化成功后，开始播放
     */
    @Override
    public void start() {
        super.start();
        // If the player is already prepared, the status follows isPlaying; otherwise the
        // controller is hidden and loading shows until the prepared wrapper starts playback.
        if (isInPlaybackState()) onVideoStatus(isPlaying()
                ? STATUS_PLAYING : STATUS_PAUSE);
        else {
            mMediaController.hide();
            onVideoStatus(STATUS_LOADING);
        }
    }

    /**
     * 暂停播放，不会改变 当前播放时间
     */
    @Override
    public void pause() {
        super.pause();
        // If the player still reports playing after the pause request, the status stays PLAYING;
        // otherwise the play button shows.
        onVideoStatus(isPlaying() ? STATUS_PLAYING : STATUS_PAUSE);
    }

    /**
     * 隐藏下面的MediaController 一般在左右滑屏调用
     */
    public void hideMediaController() {
        mMediaController.hide();
    }

    /**
     * 设置错误文字提示
     */
    public void setErrorText(String errorText) {
        mMediaController.setErrorInfo(errorText);
    }

    /**
     * 重新开始播放
     */
    @Override
    public void resume() {
        super.resume();
        // Same status rule as start, but the controller is not hidden when the player is not yet
        // ready.
        if (isInPlaybackState()) onVideoStatus(isPlaying() ? STATUS_PLAYING : STATUS_PAUSE);
        else onVideoStatus(STATUS_LOADING);
    }

    public VideoInfo getVideoInfo() {
        // With no URI loaded the path is an empty string and not null.
        String videoPath = getVideoURI() != null ? getVideoURI().toString() : "";
        // Bundles path, title, position, play and mute state and completion, the same data
        // onActivityResult reads back from a returned result.
        return new VideoInfo(videoPath, mVideoTitle, getCurrentPosition(), isPlaying(), mMediaController.isMute(), isCompleted());
    }

    public void attachIn(Activity activity) {
        attachIn(activity.getFragmentManager());
    }

    public void attachIn(Fragment fragment) {
        attachIn(fragment.getChildFragmentManager());
    }

    public void attachIn(FragmentManager fm) {
        // Three cases by the fragment found under the tag: none is added fresh; this view's own
        // fragment is only subscribed to again; a different one is removed and replaced in the
        // same transaction.
        FragmentTransaction ft = fm.beginTransaction();
        Fragment existing = fm.findFragmentByTag(LifecycleFragment.TAG);
        if (existing == null) {
            if (mLifecycleFragment == null) mLifecycleFragment = new LifecycleFragment();
            ft.add(mLifecycleFragment, LifecycleFragment.TAG);
            mLifecycleFragment.addLifecycleListener(this);
            // Commits with state loss allowed so attaching does not throw after the host has saved
            // its state.
            ft.commitAllowingStateLoss();
        } else if (existing == mLifecycleFragment) {
            //已添加的就是当前的 Fragment
            mLifecycleFragment.addLifecycleListener(this);
        } else {
            //Fragment 是旧的 需要移除
            ft.remove(existing);
            if (mLifecycleFragment == null) mLifecycleFragment = new LifecycleFragment();
            ft.add(mLifecycleFragment, LifecycleFragment.TAG);
            mLifecycleFragment.addLifecycleListener(this);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * 加载播放器库
     */
    @Override
    public void onStart() {
        // The native player libraries are loaded when the host starts, before any playback on
        // resume.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    @Override
    public void onResume() {
        SuningLog.d(this, "onResume : " + toString());
        // Restarts only if onPause found the player playing, so a video paused by the user stays
        // paused.
        if (isPlayingWhenStop) start();
    }

    @Override
    public void onPause() {
        SuningLog.i(this, "onPause : " + toString());
        // Records whether playback was running, so onResume restarts only that case.
        if (isPlaying()) {
            isPlayingWhenStop = true;
            pause();
        } else isPlayingWhenStop = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        // Mutes first, then stops, releases the player and ends background playback when the host
        // is destroyed.
        setMute(true);
        stopPlayback();
        release(true);
        stopBackgroundPlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 2017 with an OK result and the "video_info" extra, restoring
        // the state returned by another screen.
        if (requestCode == 2017
                && resultCode == Activity.RESULT_OK && data != null) {
            VideoInfo videoInfo = data.getParcelableExtra("video_info");
            if (videoInfo != null) {
                // Cleared so onResume does not restart playback on its own; the returned playing
                // flag decides instead.
                isPlayingWhenStop = false;
                // A completed video is rewound to 0; otherwise the stored progress is used, for
                // example 30000 seeks to 30000.
                seekTo(videoInfo.isCompleted() ? 0 : videoInfo.getPlayProgress());
                setMute(videoInfo.isMute());
                if (videoInfo.isPlaying()) start();
                else pause();
            }
            SuningLog.d(this, "onActivityResult : "+ toString());
        }
    }

    @Override
    public String toString() {
        // Adds the status fields to the base string for the log lines in the lifecycle callbacks;
        // it prints "null" before init has built the controller.
        return new StringBuffer(super.toString()).append("[isPlayingWhenStop :")
                .append(isPlayingWhenStop ).append("][isOnBuffering :")
                .append(isOnBuffering ).append("][VideoStatus :")
                .append(mVideoStatus ).append("][MediaController_Enable :")
                .append(mMediaController == null ? "null" : mMediaController.isEnabled())
                 .append("]").toString();
    }
}
