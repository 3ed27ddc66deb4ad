package com.mivaro.reader.audio.model;

import java.io.Serializable;

/**
 * 音频章节: one chapter of an audio book's catalogue.
 */
public class AudioChapter implements Serializable {

    /** the chapter's id at the server (its number in the book) */
    private int id;
    private int chapterId;
    private int chapterNo;
    private String name;
    /** the play address; its format digit (0 fluent, 1 standard, 2 high) tells the quality */
    private String url;
    /** the qualities offered, e.g. "0,1,2" */
    private String qualities;
    /** duration in seconds */
    private int duration;
    /** 1 locked (to be bought), 0 open */
    private int lockState;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getChapterId() {
        return chapterId;
    }

    public final void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public final int getChapterNo() {
        return chapterNo;
    }

    public final void setChapterNo(int chapterNo) {
        this.chapterNo = chapterNo;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getQualities() {
        return qualities;
    }

    public final void setQualities(String qualities) {
        this.qualities = qualities;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final int getLockState() {
        return lockState;
    }

    public final void setLockState(int lockState) {
        this.lockState = lockState;
    }
}
