/*
 * Carries a video's path, title, playback position and three flags (playing, muted, completed)
 * between Android components as a Parcelable. The flags are kept as 0/1 bytes so they can be
 * written and read with writeByte and readByte. The Parcel constructor must read the fields in the
 * same order that writeToParcel writes them.
 */
package com.mivaro.mobile.components.media.view;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {
    private String videoPath;
    private String videoTitle;
    private int playProgress;
    private byte playState;
    private byte isMute;
    private byte isCompleted;

    public VideoInfo(String videoPath) {
        // The defaults are an empty title, progress 0 and all three flags false.
        this(videoPath, "", 0, false, false, false);
    }

    public VideoInfo(String videoPath, String videoTitle, int playProgress, boolean playState, boolean isMute, boolean isCompleted) {
        this.videoPath = videoPath;
        this.videoTitle = videoTitle;
        this.playProgress = playProgress;
        this.playState = playState ? (byte)1 : (byte)0;
        this.isMute = isMute ? (byte)1 : (byte)0;
        this.isCompleted = isCompleted ? (byte) 1 : (byte) 0;
    }

    /**
     * If the read order here and the write order in writeToParcel differ, values end up in the
     * wrong fields or the read fails.
     */
    protected VideoInfo(Parcel in) {
        videoPath = in.readString();
        videoTitle = in.readString();
        playProgress = in.readInt();
        playState = in.readByte();
        isMute = in.readByte();
        isCompleted = in.readByte();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public boolean isPlaying() {
        // Only a byte of exactly 1 counts as true, so any other value read from a parcel reads as
        // false.
        return playState == 1;
    }

    public boolean isMute() {
        return isMute == 1;
    }

    public boolean isCompleted() {
        return isCompleted == 1;
    }

    @Override
    public int describeContents() {
        // A return of 0 declares that the parcel holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(videoTitle);
        dest.writeInt(playProgress);
        dest.writeByte(playState);
        dest.writeByte(isMute);
        dest.writeByte(isCompleted);
    }
}
