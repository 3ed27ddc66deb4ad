/*
 * Wraps a like-count reply: envelope fields and a list of LikeItem entries, each holding a product
 * code, a like count and a comment count. Only the like count can be read from an entry.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 点赞数列表
 */
public class LikeListResponse implements Serializable {

    private String api;
    private String msg;
    private String code;
    private String v;
    private List<LikeItem> data;

    public final List<LikeItem> getData() {
        return data;
    }


    @SuppressWarnings("serial")
    public static final class LikeItem implements Serializable {
        private String productCode;
        private long likeCnt;
        private long commentCnt;

        public final long getLikeCnt() {
            return likeCnt;
        }
    }
}
