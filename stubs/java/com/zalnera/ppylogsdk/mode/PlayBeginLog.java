/* Stand-in for the video SDK's play-begin log (com.zalnera.ppylogsdk, served by no registry). */
package com.zalnera.ppylogsdk.mode;

public class PlayBeginLog extends PlayLog {
    protected int first_frame_load_duration;

    public void setFirst_frame_load_duration(int duration) {
        this.first_frame_load_duration = duration;
    }
}
