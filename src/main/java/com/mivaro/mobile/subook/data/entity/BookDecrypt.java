package com.mivaro.mobile.subook.data.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 
 * 
 * @title BookDecrypt
 */
@DatabaseTable(tableName = "book_decrypt")
public class BookDecrypt implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @DatabaseField(columnName = "decrypt_id", generatedId = true)
    private int decryptId;

    /**
     * 图书id
     */
    @DatabaseField(columnName = "book_id")
    private long bookId;

    /**
     * 商品编码
     */
    @DatabaseField(columnName = "product_code")
    private String productCode;

    /**
     * 用户id
     */
    @DatabaseField(columnName = "user_id")
    private String userId;

    /**
     * dv
     */
    @DatabaseField(columnName = "dv")
    private String dv;

    /**
     * kv
     */
    @DatabaseField(columnName = "kv")
    private String kv;

    /**
     * ka
     */
    @DatabaseField(columnName = "ka")
    private String ka;

    /**
     * ds
     */
    @DatabaseField(columnName = "ds")
    private String ds;

    /**
     * ck
     */
    @DatabaseField(columnName = "ck")
    private String ck;

    /**
     * @return the dv
     */
    public final String getDv() {
        return dv;
    }

    /**
     * @return the kv
     */
    public final String getKv() {
        return kv;
    }

    /**
     * @return the ka
     */
    public final String getKa() {
        return ka;
    }

    /**
     * @return the ds
     */
    public final String getDs() {
        return ds;
    }

    /**
     * @return the ck
     */
    public final String getCk() {
        return ck;
    }

    /**
     * @param ka the ka to set
     */
    public final void setKa(final String ka) {
        this.ka = ka;
    }

    /**
     * @param ck the ck to set
     */
    public final void setCk(final String ck) {
        this.ck = ck;
    }

    /**
     * @return the userId
     */
    public final String getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the bookId
     */
    public final long getBookId() {
        return bookId;
    }

    /**
     * @param bookId the bookId to set
     */
    public final void setBookId(long bookId) {
        this.bookId = bookId;
    }

    /**
     * @param dv the dv to set
     */
    public final void setDv(String dv) {
        this.dv = dv;
    }

    /**
     * @param kv the kv to set
     */
    public final void setKv(String kv) {
        this.kv = kv;
    }

    /**
     * @param ds the ds to set
     */
    public final void setDs(String ds) {
        this.ds = ds;
    }

    /**
     * @return the productCode
     */
    public final String getProductCode() {
        return productCode;
    }

    /**
     * @param productCode the productCode to set
     */
    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    @Override
    public boolean equals(Object object) {
        // Equality covers userId, bookId, dv, ds, kv, ka and ck. It ignores decryptId and
        // productCode, so two rows with different keys or product codes can compare equal.
        boolean isEqual = false;
        // instanceof is already false for null. It also admits subclasses of BookDecrypt.
        if (object != null && object instanceof BookDecrypt) {
            BookDecrypt bookDecrypt = (BookDecrypt)object;
            // TextUtils.equals returns true when both values are null. Two records with the same
            // unset string fields therefore compare equal on those fields. Changing the compared
            // set changes which records count as duplicates.
            if (TextUtils.equals(userId, bookDecrypt.userId) && bookId == bookDecrypt.bookId && TextUtils.equals(dv, bookDecrypt.dv)
                    && TextUtils.equals(ds, bookDecrypt.ds) && TextUtils.equals(kv, bookDecrypt.kv) && TextUtils.equals(ka, bookDecrypt.ka)
                    && TextUtils.equals(ck, bookDecrypt.ck)) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {userId, bookId, dv, ds, kv, ka, ck});
    }
}
