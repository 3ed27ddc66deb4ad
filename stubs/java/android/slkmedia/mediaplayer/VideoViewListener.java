/* Stand-in for the video player SDK's view listener (android.slkmedia.mediaplayer, served by no registry). */
package android.slkmedia.mediaplayer;

public interface VideoViewListener {
    void onPrepared();

    void onError(int frameworkErr, int implErr);

    void onInfo(int what, int extra);

    void onCompletion();

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(int percent);

    void OnSeekComplete();
}
