/*
 * Records which chapters of a book a user has cached, as ReadChapter rows in the application's
 * ORMLite database. A book is keyed by user plus product code, or by user plus book id when the
 * product code is empty, and both findChapters and insert follow that choice. insert calls exists
 * first, so each chapter number is stored at most once per book key. SQL errors are printed and
 * turned into null, false or -1 rather than thrown.
 */
package com.mivaro.reader.base.dao;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.ReadChapter;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.mivaro.reader.SuningApplication;

import java.sql.SQLException;
import java.util.List;

/**
 * 已下载的章节信息DAO类
 */
public final class ChapterDownloadDao {

    /**
     * Set once in the constructor; the other methods use it without a null check, so they rely on
     * the lookup there having worked.
     */
    private Dao<ReadChapter, Long> dao;

    public ChapterDownloadDao() {
        SuningDBHelper dbHelper = SuningApplication.getInstance2().getSuningDBHelper();
        try {
            dao = dbHelper.getDao(ReadChapter.class);
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }
    }

    /**
     * 根据userId，bookId或productCode查找所有缓存的章节信息，按照章节号排序
     */
    public List<ReadChapter> findChapters(Book book) {
        // Sorting is set before the where clause, so chapters stored as 5, 2, 9 come back as 2, 5,
        // 9.
        QueryBuilder<ReadChapter, Long> builder = dao.queryBuilder();
        builder.orderBy("chapter_num", true);
        List<ReadChapter> list = null;
        try {
            // A null or empty product code switches the key column to book_id.
            if (TextUtils.isEmpty(book.getProductCode())) {
                list = builder.where().eq("user_id", book.getUserId())
                    .and().eq("book_id", book.getBookId()).query();
            } else {
                list =
                    builder.where().eq("user_id", book.getUserId())
                        .and().eq("product_code", book.getProductCode()).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null, not an empty list, when the query throws.
        return list;
    }

    /**
     * 插入数据
     */
    public int insert(ChapterInfo item) {
        // An existing row yields 1, which is also what a single successful create returns, so the
        // result alone does not tell the two apart.
        if (exists(item)) {// 查找数据库 不存在才进行插入
            return 1; // 已存在
        } else {
            ReadChapter chapter = new ReadChapter();
            chapter.setUserId(item.getUserId());
            chapter.setProductCode(item.getProductCode());
            chapter.setBookId(item.getBookId());
            chapter.setChapterNum(item.getChapterNo());
            try {
                return dao.create(chapter);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Reached only when create threw.
        return -1;
    }

    /**
     * 根据userId、章节号以及productCode（为空时用bookId）查找数据库中是否存在
     *
     * @return true存在
     */
    private boolean exists(ChapterInfo item) {
        ReadChapter chapter = null;
        try {
            if (TextUtils.isEmpty(item.getProductCode())) {
                chapter = dao.queryBuilder().where().eq("user_id", item.getUserId()).and()
                    .eq("book_id", item.getBookId()).and()
                    .eq("chapter_num", item.getChapterNo()).queryForFirst();
            } else {
                chapter = dao.queryBuilder().where().eq("user_id", item.getUserId()).and()
                    .eq("product_code", item.getProductCode()).and()
                    .eq("chapter_num", item.getChapterNo()).queryForFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A query error leaves chapter null, so it counts as absent and insert goes on to try
        // create.
        return chapter != null;
    }

}
