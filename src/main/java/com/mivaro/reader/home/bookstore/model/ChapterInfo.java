/*
 * Describes one chapter of a product. Its number, name, free state and id can be read, while the
 * text link, timestamps, word count and slice count are held without getters.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Description: 章节信息
 */
public final class ChapterInfo implements Serializable {

    private long id;
    private String productCode;
    private int chapterNums;
    private String chapterName;
    private int freeState;
    private String txtUrl;
    private String createTime;
    private String updateTime;
    private int words;
    private int sliceNums;

    public final int getFreeState() {
        return freeState;
    }

    public final int getChapterNums() {
        return chapterNums;
    }

    public final String getChapterName() {
        return chapterName;
    }

    public final long getId() {
        return id;
    }
}
