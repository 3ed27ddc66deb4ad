package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Package: com.mivaro.reader.home.bookstore.model
 * @ClassName: UserInfo2
 * @Description: (用户基本信息类)
 */
public final class UserInfo2 implements Serializable {
    /**
     * Only nick and faceUrl have getters. The other fields cannot be reached from outside this
     * class.
     */
    private String custno;
    private String nick;

    private String faceUrl;
    private int type;
    private int disabled;
    private String createTime;
    private String lastUpdate;
    private String lastReadTime;
    private int clientType;
    private String deviceId;
    private int totalReadBook;
    private int readTimeToday;
    private int readTimeAll;
    private int totalSign;
    private int moreThen;

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getNick
     * 用户昵称
     * @return String 用户昵称
     */
    public final String getNick() {
        // Null if never populated.
        return nick;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getFaceUrl
     * 用户头像地址
     * @return String 用户头像地址
     */
    public final String getFaceUrl() {
        return faceUrl;
    }
}
