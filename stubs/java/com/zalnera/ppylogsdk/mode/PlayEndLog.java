/* Stand-in for the video SDK's play-end log (com.zalnera.ppylogsdk, served by no registry). */
package com.zalnera.ppylogsdk.mode;

public class PlayEndLog extends PlayBeginLog {
    private int duration;
    private int play_status;
    private int error_code;
    private int total_stuck_duration;
    private int total_stuck_times;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlay_status(int playStatus) {
        this.play_status = playStatus;
    }

    public void setError_code(int errorCode) {
        this.error_code = errorCode;
    }

    public void setTotal_stuck_duration(int duration) {
        this.total_stuck_duration = duration;
    }

    public void setTotal_stuck_times(int times) {
        this.total_stuck_times = times;
    }
}
