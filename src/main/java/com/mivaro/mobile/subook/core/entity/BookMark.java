/*
 * Holds a user's mark or excerpt in a book as a row of the book_mark table. Each row ties a user,
 * a book id, a product code and a chapter to a start and end position, a reading percent and an
 * optional annotation. It also keeps copies of the book's title, author and format, plus the name
 * and header URL of the annotating user. bookCoverUrl and state are plain fields that ORMLite does
 * not store. Kind gives the int codes MARK 1 and DIGEST 2.
 */
package com.mivaro.mobile.subook.core.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 书签数据
 */
@DatabaseTable(tableName = "book_mark")
public class BookMark implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Generated by ORMLite on insert and readable only through getBookMarkId, so it is 0 until the
     * mark is stored. onlineId is a separate id with its own setter.
     */
    @DatabaseField(columnName = "book_mark_id", generatedId = true)
    private long bookMarkId; // 书签ID

    @DatabaseField(columnName = "online_id")
    private long onlineId; // 线上ID

    @DatabaseField(columnName = "title")
    private String title; // 标题

    @DatabaseField(columnName = "user_id")
    private String userId; // 用户账号

    @DatabaseField(columnName = "book_id")
    private long bookId; // 图书ID

    @DatabaseField(columnName = "product_code")
    private String productCode; // 书籍产品编号

    @DatabaseField(columnName = "chapter_id")
    private int chapterNum; // 章节序号

    @DatabaseField(columnName = "chapter_name")
    private String chapterName; // 章节名称

    /**
     * startPos and endPos are stored as given. Nothing here checks their order or ties them to
     * chapterNum.
     */
    @DatabaseField(columnName = "start_position")
    private long startPos;

    @DatabaseField(columnName = "end_position")
    private long endPos;

    @DatabaseField(columnName = "update_time")
    private long updateTime; // 更新时间

    @DatabaseField(columnName = "type")
    private int type; // 记录标识

    @DatabaseField(columnName = "percent")
    private float percent; // 阅读进度

    @DatabaseField(columnName = "action_flag")
    private int actionFlag; // 操作标记

    @DatabaseField(columnName = "content")
    private String content; // 选取的内容

    /**
     * Starts as "" rather than null for new objects, though setAnnotation stores whatever it is
     * given, null included.
     */
    @DatabaseField(columnName = "annotation")
    private String annotation = ""; // 批注

    //图书相关字段
    @DatabaseField(columnName = "book_title")
    private String bookTitle; // 书名

    @DatabaseField(columnName = "book_author")
    private String bookAuthor; // 作者

    @DatabaseField(columnName = "book_type")
    private int bookType; // 格式

    //图书相关
    private String bookCoverUrl; // 书籍封面地址

    @DatabaseField(columnName = "release_type")
    private int releaseType;

    private int state;


    //批注用户信息
    @DatabaseField(columnName = "annotation_user_id")
    private String annotationUserId;

    @DatabaseField(columnName = "annotation_user_name")
    private String annotationUserName;

    @DatabaseField(columnName = "annotation_user_header_url")
    private String annotationUserHeadUrl;


    public final long getBookMarkId() {
        return bookMarkId;
    }

    public final long getOnlineId() {
        return onlineId;
    }

    public final void setOnlineId(long onlineId) {
        this.onlineId = onlineId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final long getBookId() {
        return bookId;
    }

    public final void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public final String getProductCode() {
        return productCode;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final int getChapterNum() {
        return chapterNum;
    }

    public final void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public final String getChapterName() {
        return chapterName;
    }

    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public final long getStartPos() {
        return startPos;
    }

    public final void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public final long getEndPos() {
        return this.endPos;
    }

    public final void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * type, percent and actionFlag have setters but no getters, so outside ORMLite their values
     * show up only in toString.
     */
    public final void setType(int type) {
        this.type = type;
    }

    public final void setPercent(float percent) {
        this.percent = percent;
    }

    public final void setActionFlag(int actionFlag) {
        this.actionFlag = actionFlag;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getAnnotation() {
        return this.annotation;
    }

    public final void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public final void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public final void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public final void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public final int getReleaseType() {
        return releaseType;
    }

    public final void setReleaseType(int releaseType) {
        this.releaseType = releaseType;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public final void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    @Override
    public String toString() {
        // Lists ids, positions, flags and the copied book fields, with updateTime printed through
        // Date.toGMTString. It leaves out chapterName, the cover URL, releaseType, state and the
        // annotation user fields.
        StringBuffer sd = new StringBuffer();
        sd.append("bookMark→id:").append(bookMarkId).append("||onlineId:").append(onlineId).append("||bookId:")
                .append(bookId).append("||userId:").append(userId).append("||title:").append(title).append("||chapterNum:")
                .append(chapterNum).append("||startPos:").append(startPos).append("||endPos:").append(endPos).append("||updateTime:")
                .append(new Date(updateTime).toGMTString()).append("||type:").append(type).append("||percent:").append(percent)
                .append("||actionFlag:").append(actionFlag).append("||bookType:").append(bookType).append("||content:").append(content)
                .append("||annotation:").append(this.annotation).append("||bookTitle:").append(this.bookTitle).append("||bookAuthor:")
                .append(this.bookAuthor);

        return sd.toString();
    }

    public static enum Kind {
        MARK(1), DIGEST(2);

        public int value;

        private Kind(int value) {
            this.value = value;
        }
    }
}
