/* Stand-in for the video SDK's listener of PPYVideoView (com.zalnera.ppysdk core, served by no registry). */
package com.zalnera.ppysdk;

public interface PPYVideoViewListener {
    void onPrepared();

    void onError(int frameworkErr, int implErr);

    void onInfo(int what, int extra);

    void onCompletion();

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(int percent);

    void OnSeekComplete();
}
