package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Package: com.mivaro.reader.home.bookstore.model
 * @ClassName: TagElement
 * @Description: (标签属性类)
 */
public final class TagElement implements Serializable {
    /**
     * partnumber, picUrl and itemPrice are package-private and can be set directly within this
     * package. The other fields are private.
     */
    String partnumber;
    /**
     * 元素名称
     */
    private String elementName;
    /**
     * 元素描述
     */
    private String elementDesc;
    /**
     * Fields with no getter here, such as elementType, linkType, sequence, color and bakUrl,
     * cannot be read from outside this class.
     */
    private int elementType;
    private String linkUrl;
    private String color;
    /**
     * 图片地址
     */
    String picUrl;
    private String trickPoint;
    /**
     * 商品价格
     */
    String itemPrice;
    /**
     * No accessor.
     */
    private String bakUrl;
    private int linkType;
    private int sequence;
    private int modelFullId;
    private int templateFullId;

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getPartnumber
     *
     * @return String
     */
    public final String getPartnumber() {
        return partnumber;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getItemPrice
     *
     * @return String
     */
    public final String getItemPrice() {
        // The price is kept as text and is not parsed here.
        return itemPrice;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getPicUrl
     *
     * @return String
     */
    public final String getPicUrl() {
        return picUrl;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getElementDesc
     *
     * @return String
     */
    public final String getElementDesc() {
        return elementDesc;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getElementName
     *
     * @return String
     */
    public final String getElementName() {
        return elementName;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getLinkUrl
     *
     * @return String
     */
    public final String getLinkUrl() {
        return linkUrl;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getTrickPoint
     *
     * @return String
     */
    public final String getTrickPoint() {
        return trickPoint;
    }
}
