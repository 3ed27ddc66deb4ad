/*
 * Stores one BookDecrypt row per user and product code. Its ka and ck values pass through
 * PbeCipher.encrypt before saving and through PbeCipher.decrypt when findByUserAndProduct reads
 * them back. insert copies the given item into a new object, so the caller's ka and ck are left as
 * given. deleteByUserAndBook removes rows by book id rather than by product code.
 */
package com.mivaro.reader.base.dao;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.data.entity.BookDecrypt;
import com.mivaro.mobile.subook.textutil.PbeCipher;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.mivaro.reader.SuningApplication;

public final class PurchaseDao {

    private Dao<BookDecrypt, Integer> dao;

    public PurchaseDao() {
        SuningDBHelper dbHelper = SuningApplication.getInstance2().getSuningDBHelper();
        try {
            dao = dbHelper.getDao(BookDecrypt.class);
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }
    }

    /**
     * 不存在相同userId和productCode的记录时插入，ka、ck字段加密后存储
     */
    public int insert(BookDecrypt item) {
        // The duplicate check reuses findByUserAndProduct, so any existing row is also decrypted
        // here before being discarded.
        BookDecrypt record = findByUserAndProduct(item.getUserId(), item.getProductCode());
        if (record != null) {
            return -1;
        }
        BookDecrypt bookDecrypt = new BookDecrypt();
        bookDecrypt.setBookId(item.getBookId());
        bookDecrypt.setUserId(item.getUserId());
        bookDecrypt.setProductCode(item.getProductCode());
        bookDecrypt.setDv(item.getDv());
        bookDecrypt.setDs(item.getDs());
        bookDecrypt.setKv(item.getKv());
        // If encryption throws, an empty string is stored in place of the value.
        bookDecrypt.setKa(encrypt(item.getKa()));
        bookDecrypt.setCk(encrypt(item.getCk()));
        try {
            return dao.create(bookDecrypt);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 根据userId和bookId删除数据
     */
    public int deleteByUserAndBook(String userId, long bookId) {
        DeleteBuilder<BookDecrypt, Integer> builder = dao.deleteBuilder();
        try {
            builder.where().eq("user_id", userId).and().eq("book_id", bookId);
            // Number of rows removed: 0 when none match, -1 on error.
            return builder.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 查询结果中的ka、ck字段会被解密
     */
    public BookDecrypt findByUserAndProduct(String userId, String productCode) {
        BookDecrypt item = null;
        try {
            item = dao.queryBuilder().where().eq("user_id", userId).and()
                    .eq("product_code", productCode).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decryption runs only after a row is found; a stored empty ka or ck comes back as an
        // empty string, as does one whose decryption fails.
        if (item != null) {
            item.setKa(getKa(item.getKa()));
            item.setCk(getCk(item.getCk()));
        }
        return item;
    }

    /**
     * Any exception from PbeCipher is logged and replaced by an empty string, so insert never
     * fails at this step.
     */
    private String encrypt(String value) {
        String ret;
        try {
            ret = PbeCipher.encrypt(value);
        } catch (Exception e) {
            ret = "";
            SuningLog.e(e.getMessage());
        }
        return ret;
    }

    /**
     * Null or empty input skips decryption and returns an empty string; getCk below applies the
     * same rule to ck.
     */
    private String getKa(String ka) {
        String ret = "";
        if (!TextUtils.isEmpty(ka)) {
            try {
                ret = PbeCipher.decrypt(ka);
            } catch (Exception e) {
                SuningLog.e(e.getMessage());
            }
        }
        return ret;
    }

    private String getCk(String ck) {
        String ret = "";
        if (!TextUtils.isEmpty(ck)) {
            try {
                ret = PbeCipher.decrypt(ck);
            } catch (Exception e) {
                SuningLog.e(e.getMessage());
            }
        }
        return ret;
    }

}
