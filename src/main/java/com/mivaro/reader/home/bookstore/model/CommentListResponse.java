/*
 * Wraps a comment-list reply: envelope fields, a reported realCount and a list of CommentItem
 * records. Each CommentItem carries the comment's id, custno, star count, content, and update time
 * as text and as a long timestamp. It also nests a CommentUserInfo for the commenter, of which
 * only the nickname and face image link can be read. Nothing here has a setter, so values come
 * from whatever fills the private fields.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 书籍评价列表
 */
public class CommentListResponse implements Serializable {

    private String api;
    private String msg;
    private String code;
    private String v;
    private int realCount;
    private List<CommentItem> data;

    public final int getRealCount() {
        return realCount;
    }

    public final List<CommentItem> getData() {
        return data;
    }

    @SuppressWarnings("serial")
    public static final class CommentItem implements Serializable {
        private String commentId;
        private String custno;
        private String updateTime;
        private int star;
        private String content;
        /**
         * Numeric twin of the text updateTime; the getter returns it as a long, which
         * CommentEntry.setUpdateTimeStamp accepts directly.
         */
        private long updateTimeStamp;
        private String productCode;
        private String createTime;
        private int state;
        private int sensitiveState;
        private long sort;
        /**
         * Null until set, so getUserInfoDto().getNick() throws a NullPointerException when no user
         * object was filled in.
         */
        private CommentUserInfo userInfoDto;

        public final long getUpdateTimeStamp() {
            return updateTimeStamp;
        }

        public final CommentUserInfo getUserInfoDto() {
            return userInfoDto;
        }

        public final String getCustno() {
            return custno;
        }

        public final String getUpdateTime() {
            return updateTime;
        }

        public final String getCommentId() {
            return commentId;
        }

        public final int getStar() {
            return star;
        }

        public final String getContent() {
            return content;
        }

        @SuppressWarnings("serial")
        public static final class CommentUserInfo implements Serializable {
            private String custno;
            private String deviceId;
            private String lastReadTime;
            private String lastSignTime;
            private String createTime;
            private int type;
            private String nick;
            private String faceUrl;
            private int totalReadBook;
            private int readTimeToday;
            private int readTimeAll;
            private int totalSign;
            private int moreThen;
            private int clientType;
            private String lastUpdate;
            private int disabled;

            public final String getNick() {
                return nick;
            }

            public final String getFaceUrl() {
                return faceUrl;
            }

        }
    }
}
