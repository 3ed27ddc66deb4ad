/*
 * Carries one comment record together with its author profile and a short book summary. Only a few
 * fields have getters, and beanType is the only field with a setter, so callers can tag an
 * instance after it is built.
 */
package com.mivaro.reader.home.model;

import com.mivaro.reader.home.mine.model.BookComment;
import com.mivaro.reader.home.mine.model.UserProfile;

import java.io.Serializable;

public final class CommentInfo implements Serializable {

    /**
     * Separate from the type field below.
     */
    private int beanType;
    /**
     * id and commentId are distinct fields, returned by getId and getCommentId respectively.
     */
    private int id;
    private String productCode;
    private String content;
    private int state;
    private String createTime;
    private String updateTime;
    private UserProfile userInfoDto;
    private BookComment.BookSummary bookSimpleDto;
    private int sensitiveState;
    private String updateTimeStamp;
    private long sort;
    private int publicity;
    private String custno;

    /**
     * Of the fields from here on, only text, description and commentId have accessors in this
     * class.
     */
    private String text;
    private int star;
    private String description;
    private String chapterTitle;
    private String operUser;
    private String operTime;
    private int chapterNum;
    private int startPos;
    private int endPos;
    private int commentId;
    private int type;

    public final int getBeanType() {
        return beanType;
    }

    public final void setBeanType(int beanType) {
        this.beanType = beanType;
    }

    public final UserProfile getUserInfoDto() {
        return userInfoDto;
    }

    public final BookComment.BookSummary getBookSimpleDto() {
        return bookSimpleDto;
    }

    public final String getProductCode() {
        return productCode;
    }

    public final int getCommentId() {
        return commentId;
    }

    public final String getContent() {
        return content;
    }

    public final int getId() {
        return id;
    }

    public final String getDescription() {
        return description;
    }

    public final String getText() {
        return text;
    }
}
