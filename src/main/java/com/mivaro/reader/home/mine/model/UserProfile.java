/*
 * Serializable user profile holding device id, total and today's read time, customer number,
 * nickname, face URL, client type, type, tag, description, last read, create and update times,
 * disabled value, total books read, totalSign and moreThen. It has getters only, with no setters
 * or constructor.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;

/**
 * The class is not final, so it can be subclassed, but every getter is final and cannot be
 * overridden.
 */
public class UserProfile implements Serializable {
    private String deviceId;

    private long readTimeAll;

    private long readTimeToday;

    private String custno;

    private String nick;

    private String faceUrl;

    private int clientType;

    private int type;

    private String tag;

    private String description;

    private String lastReadTime;

    private String createTime;

    private int disabled;

    private String lastUpdate;

    private long totalReadBook;

    /**
     * totalSign starts as an empty string rather than null, so getTotalSign returns a non-null
     * value unless the field is later assigned null.
     */
    private String totalSign = "";

    private int moreThen;

    public final String getCustno() {
        return custno;
    }

    public final long getReadTimeAll() {
        return readTimeAll;
    }

    public final long getReadTimeToday() {
        return readTimeToday;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getNick() {
        return nick;
    }

    public final String getFaceUrl() {
        return faceUrl;
    }

    public final int getType() {
        return type;
    }

    public final long getTotalReadBook() {
        return totalReadBook;
    }

    public final String getTotalSign() {
        return totalSign;
    }

    public final int getMoreThen() {
        return moreThen;
    }
}
