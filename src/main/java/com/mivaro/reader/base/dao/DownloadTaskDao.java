/*
 * Stores BookDownload tasks keyed by user and download URL, and resets task status in bulk. insert
 * calls findByUserAndUrl first and saves the passed object only when that pair is not yet present.
 */
package com.mivaro.reader.base.dao;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.subook.core.entity.BookDownload;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mivaro.reader.SuningApplication;

/**
 * 下载任务操作DAO类
 */
public final class DownloadTaskDao {

    private Dao<BookDownload, Integer> dao;

    public DownloadTaskDao() {
        SuningDBHelper dbHelper = SuningApplication.getInstance2().getSuningDBHelper();
        try {
            dao = dbHelper.getDao(BookDownload.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入数据
     */
    public int insert(BookDownload item) {
        BookDownload record = findByUserAndUrl(item.getUserId(), item.getUrl());
        if (record == null) {
            try {
                // The caller's item itself is persisted, not a copy of it.
                return dao.create(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // -1 covers both a duplicate user and URL pair and a failed create.
        return -1;
    }

    /**
     * 根据用户和下载url查找
     */
    public BookDownload findByUserAndUrl(String userId, String url) {
        BookDownload record = null;
        try {
            record = dao.queryBuilder().where().eq("user_id", userId).and().eq("url", url).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * 更新该用户所有未成功任务的状态
     */
    public int updateStatus(String userId, int status) {
        UpdateBuilder<BookDownload, Integer> updateBuilder = dao.updateBuilder();
        try {
            // Rows already marked SUCCESS are skipped, so a user with three tasks, one of them
            // successful, gets two rows changed.
            updateBuilder.where().eq("user_id", userId).and().ne("status", BookDownload.DownloadStatus.SUCCESS.value);
            updateBuilder.updateColumnValue("status", status);
            // Returns the number of rows changed, or -1 on error.
            return updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
