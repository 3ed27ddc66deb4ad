/*
 * Serializable floor-template record holding a template code, a list of floor blocks and a list of
 * tag elements; isModelValid checks the code against a fixed set.
 */
package com.mivaro.reader.home.bookstore.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @Package: com.mivaro.reader.home.bookstore.model
 * @ClassName: HomeModel
 * @Description: (书城楼层模板数据类)
 */
public final class HomeModel implements Serializable {
    String modelFullCode;
    List<FloorBlock> nodes;
    List<TagElement> tag;

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getModelFullCode
     *
     * @return String
     */
    public final String getModelFullCode() {
        return modelFullCode;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getNodes
     *
     * @return List<FloorBlock>
     */
    public final List<FloorBlock> getNodes() {
        return nodes;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getTag
     *
     * @return List<TagElement>
     */
    public final List<TagElement> getTag() {
        return tag;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * isModelValid
     * 模板编码是否为 L0001 至 L0010 之一
     *
     * @return boolean
     */
    public final boolean isModelValid() {
        // The emptiness check comes first, so a null code returns false instead of failing on
        // equals. Matching is exact and case sensitive: "L0005" passes, while "l0005", "L0011" or
        // "L5" fail.
        return !TextUtils.isEmpty(modelFullCode) && (
                modelFullCode.equals("L0001")
                        || modelFullCode.equals("L0002")
                        || modelFullCode.equals("L0003")
                        || modelFullCode.equals("L0004")
                        || modelFullCode.equals("L0005")
                        || modelFullCode.equals("L0006")
                        || modelFullCode.equals("L0007")
                        || modelFullCode.equals("L0008")
                        || modelFullCode.equals("L0009")
                        || modelFullCode.equals("L0010"));
    }
}
