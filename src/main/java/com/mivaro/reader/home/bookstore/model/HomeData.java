package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Package: com.mivaro.reader.home.bookstore.model
 * @ClassName: HomeData
 * @Description: (书城首页数据类)
 */
public class HomeData implements Serializable {
    /**
     * Each getter below stamps a fixed section id onto the stored section before returning it, so
     * the matching field must be non-null when its getter is called.
     */
    String backgroundUrl;
    BookCategory readingData;
    BookSection newRecomendData;
    BookSection userRecomendData;
    BookSection zeroBuyData;
    BookSection friendShareData;

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getReadingData
     * 正在阅读
     *
     * @return BookSection
     */
    public final BookSection getReadingData() {
        // The id is written to the stored readingData itself, and then copied into a new
        // BookSection. Callers never get the BookCategory instance.
        readingData.setId("D0002");
        BookSection bookSection = new BookSection();
        bookSection.updateFrom(readingData);
        return bookSection;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getUserRecommendData
     * 用户推荐
     *
     * @return BookSection
     */
    public final BookSection getUserRecommendData() {
        userRecomendData.setId("D0004");
        // The stored instance is returned, so changes the caller makes show up on later calls.
        return userRecomendData;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getNewRecommendData
     * 新书推荐
     *
     * @return BookSection
     */
    public final BookSection getNewRecommendData() {
        newRecomendData.setId("D0003");
        return newRecomendData;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getZeroBuyData
     * 0元购
     *
     * @return BookSection
     */
    public final BookSection getZeroBuyData() {
        zeroBuyData.setId("D0005");
        return zeroBuyData;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getFriendShareData
     * 朋友分享
     *
     * @return BookSection
     */
    public final BookSection getFriendShareData() {
        friendShareData.setId("D0001");
        return friendShareData;
    }
}
