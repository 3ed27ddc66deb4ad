/*
 * Carries chapter purchase figures: how many chapters to buy, the leftover count, the starting
 * chapter number and its name, all read-only with no setters.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Description: 章节购买信息类
 */
public class ChapterPurchaseInfo implements Serializable {

    private int purchase;//需要购买的章节数 >0表示要购买的数量 =0表示没有章节需要购买
    private int remainder;//余数，低于一个包月的章节数量
    private int chapterNums;//购买起始章节
    private String chapterName;//章节名称

    public final int getPurchase() {
        return purchase;
    }

    public final int getRemainder() {
        return remainder;
    }

    public final int getChapterNums() {
        return chapterNums;
    }

    public final String getChapterName() {
        return chapterName;
    }
}
