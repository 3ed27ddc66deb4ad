/* Stand-in for the video player SDK's player (android.slkmedia.mediaplayer, served by no registry): its options,
 * and the audio player's calls, handed on to the framework's android.media.MediaPlayer. */
package android.slkmedia.mediaplayer;

import java.io.IOException;

public class MediaPlayer {

    public static class MediaPlayerOptions {
        public int mediaPlayerMode;
        public int recordMode;
        public int videoDecodeMode;
        public int externalRenderMode;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();

    /**
     * @param options  the SDK's modes (not used by the framework player)
     * @param libPath  where the SDK's native libraries lie (none here)
     * @param view     the surface owner (none for audio)
     * @param logLevel the SDK's log level
     */
    public MediaPlayer(MediaPlayerOptions options, String libPath, Object view, int logLevel) {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(this, width, height));
    }

    /** @param type the SDK's source type (3: a remote audio stream) */
    public void setDataSource(String url, int type) throws IOException {
        player.setDataSource(url);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public void release() {
        player.release();
    }
}
