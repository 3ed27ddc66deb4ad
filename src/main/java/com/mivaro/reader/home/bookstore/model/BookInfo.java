package com.mivaro.reader.home.bookstore.model;

import java.io.Serializable;

/**
 * @Package: com.mivaro.reader.home.bookstore.model
 * @ClassName: BookInfo
 * @Description: (书籍基本信息类)
 */
public final class BookInfo implements Serializable {
    /**
     * These package-private fields can be set directly by other classes in this package, as well
     * as through the setters.
     */
    String bookType;
    String author;
    String productCode;
    String picUrl;
    String name;
    String des;
    /**
     * Price, read count and distance are kept as text. Nothing here parses or checks them as
     * numbers.
     */
    String price;
    String readNum;
    String headUrl;
    String peopleName;
    String distance;
    /**
     * Defaults to an empty string, so getSale returns non-null unless setSale is given null.
     */
    String sale = "";
    /**
     * Only these two fields are private, so outside the setters they can be reached only through
     * their accessors.
     */
    private String handWork;
    private String supplierCode;

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getHandWork
     *
     * @return String
     */
    public final String getHandWork() {
        // Null until setHandWork is called.
        return handWork;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setHandWork
     * 设置
     *
     * @param handWork handWork
     */
    public final void setHandWork(String handWork) {
        this.handWork = handWork;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getSupplierCode
     *
     * @return String
     */
    public final String getSupplierCode() {
        // Null until setSupplierCode is called.
        return supplierCode;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setSupplierCode
     * 设置
     *
     * @param supplierCode
     *            supplierCode
     */
    public final void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getBookType
     *
     * @return String
     */
    public final String getBookType() {
        return bookType;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setBookType
     * 设置
     *
     * @param bookType
     *            bookType
     */
    public final void setBookType(String bookType) {
        this.bookType = bookType;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getSale
     *
     * @return String
     */
    public final String getSale() {
        // Returns the stored text as is. The empty default means "no sale text", not null.
        return sale;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setSale
     * 设置
     *
     * @param sale
     *            sale
     */
    public final void setSale(String sale) {
        // A null argument replaces the empty default, and getSale will then return null.
        this.sale = sale;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getProductCode
     *
     * @return String
     */
    public final String getProductCode() {
        return productCode;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setProductCode
     * 设置
     *
     * @param productCode
     *            productCode
     */
    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getAuthor
     *
     * @return String
     */
    public final String getAuthor() {
        return author;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setAuthor
     * 设置
     *
     * @param author
     *            author
     */
    public final void setAuthor(String author) {
        this.author = author;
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
     * setPicUrl
     * 设置
     *
     * @param picUrl
     *            picUrl
     */
    public final void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getName
     *
     * @return String
     */
    public final String getName() {
        return name;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setName
     * 设置
     *
     * @param name
     *            name
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getDes
     *
     * @return String
     */
    public final String getDes() {
        return des;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setDes
     * 设置
     *
     * @param des
     *            des
     */
    public final void setDes(String des) {
        this.des = des;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getPrice
     *
     * @return String
     */
    public final String getPrice() {
        return price;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setPrice
     * 设置
     *
     * @param price
     *            price
     */
    public final void setPrice(String price) {
        this.price = price;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getReadNum
     *
     * @return String
     */
    public final String getReadNum() {
        return readNum;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setReadNum
     * 设置
     *
     * @param readNum
     *            readNum
     */
    public final void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getHeadUrl
     *
     * @return String
     */
    public final String getHeadUrl() {
        return headUrl;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setHeadUrl
     * 设置
     *
     * @param headUrl
     *            headUrl
     */
    public final void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getPeopleName
     *
     * @return String
     */
    public final String getPeopleName() {
        return peopleName;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setPeopleName
     * 设置
     *
     * @param peopleName
     *            peopleName
     */
    public final void setPeopleName(String peopleName) {
        this.peopleName = peopleName;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getDistance
     *
     * @return String
     */
    public final String getDistance() {
        return distance;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setDistance
     * 设置
     *
     * @param distance
     *            distance
     */
    public final void setDistance(String distance) {
        this.distance = distance;
    }
}
