/*
 * Stores one encrypted key record per user and product code in the BookAsymmetricKey table,
 * through an ORMLite DAO taken from the application's database helper. saveRecord replaces any
 * existing record by deleting it and inserting a fresh one whose kp is encrypted with PbeCipher.
 * findRecord decrypts kp on the way out, so callers only handle plaintext. deleteRecords removes
 * matching rows directly.
 */
package com.mivaro.reader.base.dao;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.data.entity.BookAsymmetricKey;
import com.mivaro.mobile.subook.textutil.PbeCipher;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.mivaro.reader.SuningApplication;

/**
 * 阅读器：阅读记录和加锁密钥对应数据库
 * 
 * 
 */
public final class ReadRecordDao {
	
    /**
     * Stays null when the DAO lookup in the constructor fails; that failure is only logged.
     */
    private Dao<BookAsymmetricKey, Integer> recordDao;
    
    public ReadRecordDao() {
        SuningDBHelper suningDBHelper = SuningApplication.getInstance2().getSuningDBHelper();
        try {
            this.recordDao = suningDBHelper.getDao(BookAsymmetricKey.class);
        } catch (Exception ex) {
            SuningLog.e(this, ex.getMessage());
        }
    }

    /**
     * 保存密钥信息
     * 
     * @param bookAsymmetricKey 待保存的记录
     * @return 创建的行数，失败时为-1
     */
    public final int saveRecord(BookAsymmetricKey bookAsymmetricKey){
        // Keeps -1 unless the create call below returns; a failed delete of the old record does
        // not stop the insert.
        int result = -1;
        // 判断本地数据库中是否已有，有覆盖
        BookAsymmetricKey record = findRecord(bookAsymmetricKey.getUserId(), bookAsymmetricKey.getProductCode());
        if (record != null) {
            try {
                recordDao.delete(record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // A new object is built rather than reusing the argument, so the caller's kp stays
        // unencrypted. Only these five fields are copied.
        record = new BookAsymmetricKey();
        record.setUserId(bookAsymmetricKey.getUserId());
        record.setBookId(bookAsymmetricKey.getBookId());
        record.setProductCode(bookAsymmetricKey.getProductCode());
        record.setEndTimestamp(bookAsymmetricKey.getEndTimestamp());
        // 加密数据
        String encryptKp = "";
        try {
        	encryptKp = PbeCipher.encrypt(bookAsymmetricKey.getKp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption threw, the empty default is what gets stored.
        record.setKp(encryptKp);
        try {
            result = recordDao.create(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除对应记录
     * 
     * @param userId 用户ID
     * @param productCode 产品编号
     * @return 删除的行数，失败时为-1
     */
    public final int deleteRecords(String userId, String productCode) {
        int result = -1;
        DeleteBuilder<BookAsymmetricKey, Integer> deleteBuilder =
                recordDao.deleteBuilder();
        try {
            Where<BookAsymmetricKey, Integer> where = deleteBuilder.where();
            where.eq("user_id", userId).and()
                    .eq("product_code", productCode);
            // Returns the number of rows removed, which is 0 when nothing matched both user_id and
            // product_code.
            result = deleteBuilder.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * 查询对应记录
     * 
     * @param userId 用户ID
     * @param productCode 产品编号
     * @return 查询到的记录，没有时为null
     */
    public final BookAsymmetricKey findRecord(String userId, String productCode) {
        BookAsymmetricKey record = null;
        try {
            QueryBuilder<BookAsymmetricKey, Integer> qb = recordDao.queryBuilder();
            Where<BookAsymmetricKey, Integer> where = qb.where();
            where.eq("user_id", userId).and()
                    .eq("product_code", productCode);
            // queryForFirst yields the first matching row or null, so any duplicates beyond the
            // first are ignored here.
            record = qb.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (record != null) {
            String decryptKp = "";
            try {
            	decryptKp = PbeCipher.decrypt(record.getKp());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Decryption only changes the returned object; the stored row keeps its ciphertext,
            // matching what saveRecord wrote.
            record.setKp(decryptKp);
        }
        return record;
    }
    
}
