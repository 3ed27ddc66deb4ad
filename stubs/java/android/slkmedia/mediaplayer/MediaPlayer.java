/* Stand-in for the video player SDK's player (android.slkmedia.mediaplayer, served by no registry): only its options. */
package android.slkmedia.mediaplayer;

public class MediaPlayer {

    public static class MediaPlayerOptions {
        public int mediaPlayerMode;
        public int recordMode;
        public int videoDecodeMode;
        public int externalRenderMode;
    }
}
