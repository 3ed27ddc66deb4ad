/* Stand-in for the fields shared by the video SDK's play logs (com.zalnera.ppylogsdk, served by no registry). */
package com.zalnera.ppylogsdk.mode;

public class PlayLog {
    protected long event_time;
    protected LogPlayType play_type;
    protected String preId;

    public void setEvent_time(long eventTime) {
        this.event_time = eventTime;
    }

    public void setPlay_type(LogPlayType playType) {
        this.play_type = playType;
    }

    public void setPreId(String preId) {
        this.preId = preId;
    }
}
