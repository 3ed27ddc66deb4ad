/*
 * A serializable holder of a block code and its element list; its package-private fields are
 * filled from outside, and the getter returns the stored list itself.
 */
package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 书城楼层模板中的一个区块: 区块编码(如 L1001)及其元素
 */
public final class FloorBlock implements Serializable {
    String code;
    List<TagElement> elements;

    public final String getCode() {
        return code;
    }

    public final List<TagElement> getElements() {
        return elements;
    }
}
