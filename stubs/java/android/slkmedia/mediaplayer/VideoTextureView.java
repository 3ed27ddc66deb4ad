/* Stand-in for the video player SDK's video view (android.slkmedia.mediaplayer, served by no registry). The native
 * player is not rebuilt: this is a plain View that keeps the source, options, play state and position, and tells its
 * listener when a source is set (prepared), a seek is done and playback is stopped. */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoTextureView extends View {

    protected MediaPlayer.MediaPlayerOptions options;
    protected String dataSource;
    protected int sourceType;
    protected boolean playing;
    private int position;
    private VideoViewListener listener;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initialize() {
        initialize(new MediaPlayer.MediaPlayerOptions());
    }

    public void initialize(MediaPlayer.MediaPlayerOptions options) {
        this.options = options;
    }

    public void setListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String path, int type) {
        dataSource = path;
        sourceType = type;
        position = 0;
        playing = false;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    public void start() {
        playing = dataSource != null;
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(int msec) {
        position = Math.max(0, msec);
        if (listener != null) {
            listener.OnSeekComplete();
        }
    }

    public void stop(boolean clearLastFrame) {
        playing = false;
        position = 0;
    }

    public int getCurrentPosition() {
        return position;
    }

    public boolean isPlaying() {
        return playing;
    }
}
