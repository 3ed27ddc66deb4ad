/* Stand-in for the video SDK's buffering-end log (com.zalnera.ppylogsdk, served by no registry). */
package com.zalnera.ppylogsdk.mode;

public class PlayBufferEndLog extends PlayLog {
    private int buffer_duration;
    private int buffer_position;

    public void setBuffer_duration(int duration) {
        this.buffer_duration = duration;
    }

    public void setBuffer_position(int position) {
        this.buffer_position = position;
    }
}
