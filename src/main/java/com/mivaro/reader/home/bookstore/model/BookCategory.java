package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Package: com.mivaro.reader.home.bookstore.model
 * @ClassName: BookCategory
 * @Description: (分类数据，包含用户书籍记录列表)
 */
public final class BookCategory implements Serializable {
    /**
     * id is the only field with a setter. HomeData.getReadingData overwrites it on every call.
     */
    private String id;
    /**
     * Defaults to 0 when not set. No method here orders anything by it.
     */
    private int sort;
    private String title;
    private String description;
    private List<UserBookRecord> data;

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getId
     *
     * @return String
     */
    public final String getId() {
        return id;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setId
     * 设置
     *
     * @param id
     *            id
     */
    public final void setId(String id) {
        this.id = id;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getSort
     *
     * @return int
     */
    public final int getSort() {
        return sort;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getTitle
     *
     * @return String
     */
    public final String getTitle() {
        return title;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getDescription
     *
     * @return String
     */
    public final String getDescription() {
        return description;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getData
     *
     * @return List<UserBookRecord>
     */
    public final List<UserBookRecord> getData() {
        // Returns the stored list itself, which may be null. It is not copied.
        return data;
    }

}
