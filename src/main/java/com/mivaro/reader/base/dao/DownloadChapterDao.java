/*
 * Keeps one DownloadChapter row per user, product code and chapter number, holding the chapter's
 * download URL, local file path and slice count copied from a ChapterInfo. insert runs exists
 * first and creates a row only when none matches. findByUserAndProduct runs the same three-column
 * match and returns the row itself. Unlike ChapterDownloadDao, every lookup here keys on
 * product_code alone, with no book id fallback.
 */
package com.mivaro.reader.base.dao;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.DownloadChapter;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.j256.ormlite.dao.Dao;
import com.mivaro.reader.SuningApplication;

import java.sql.SQLException;

/**
 * 章节下载dao
 */
public final class DownloadChapterDao {

    /**
     * Left null if getDao fails in the constructor.
     */
    private Dao<DownloadChapter, Integer> dao;

    public DownloadChapterDao() {
        SuningDBHelper dbHelper = SuningApplication.getInstance2().getSuningDBHelper();
        try {
            dao = dbHelper.getDao(DownloadChapter.class);
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }
    }

    /**
     * 插入数据
     */
    public int insert(ChapterInfo novelChapter) {
        // 查找数据库 不存在才进行插入
        if (!exists(novelChapter)) {
            // bookId is stored on the new row but is not part of the duplicate check.
            DownloadChapter chapter = new DownloadChapter();
            chapter.setUserId(novelChapter.getUserId());
            chapter.setBookId(novelChapter.getBookId());
            chapter.setProductCode(novelChapter.getProductCode());
            chapter.setChapterNum(novelChapter.getChapterNo());
            chapter.setChapterUrl(novelChapter.getChapterUrl());
            chapter.setChapterLocalPath(novelChapter.getLocalPath());
            chapter.setSliceNum(novelChapter.getSliceNums());
            try {
                return dao.create(chapter);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Returned both when the chapter already exists and when create threw.
        return -1;
    }

    /**
     * 根据userId、productCode和章节号查找
     */
    public DownloadChapter findByUserAndProduct(ChapterInfo novelChapter) {
        DownloadChapter downloadChapter = null;
        try {
            downloadChapter = dao.queryBuilder().where().eq("user_id", novelChapter.getUserId()).and()
                    .eq("product_code", novelChapter.getProductCode()).and().eq("chapter_num", novelChapter.getChapterNo())
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null both when no row matches and when the query threw.
        return downloadChapter;
    }

    /**
     * 根据userId、productCode和章节号查找数据库中是否存在
     *
     * @return true存在
     */
    private boolean exists(ChapterInfo novelChapter) {
        DownloadChapter downloadChapter = null;
        try {
            downloadChapter = dao.queryBuilder().where().eq("user_id", novelChapter.getUserId()).and()
                    .eq("product_code", novelChapter.getProductCode()).and().eq("chapter_num", novelChapter.getChapterNo())
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A query error counts as not existing, so insert still attempts create.
        return downloadChapter != null;
    }

}
