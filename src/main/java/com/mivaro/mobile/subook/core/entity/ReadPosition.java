/*
 * Holds a user's reading spot in a book. Its fields start at -1 or empty as unset markers, and
 * resetChapterId sets the chapter to 0 rather than back to -1.
 */
package com.mivaro.mobile.subook.core.entity;

import java.io.Serializable;

/**
 * 阅读位置
 */
public final class ReadPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    private long bookId = -1;
    private String userId = "";
    private int chapterId = -1;

    public final void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void resetChapterId() {
        this.chapterId = 0;
    }
}
