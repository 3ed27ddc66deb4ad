/*
 * Caches ChapterItem rows per user, chapter and layout setting, so the same chapter laid out with
 * a different font, size or row spacing is kept as a separate row. insert rejects null or invalid
 * items, then uses findBySettings as a duplicate check before creating a row. The book is matched
 * by product code, falling back to bookId when the code is empty.
 */
package com.mivaro.reader.base.dao;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.ChapterItem;
import com.j256.ormlite.dao.Dao;
import com.mivaro.reader.SuningApplication;

/**
 * 分页设置DAO类，按章节及排版相关设置（字体、字号、行距）存取数据
 */
public final class PageSettingsDao {

    private Dao<ChapterItem, Integer> dao;

    public PageSettingsDao() {
        SuningDBHelper dbHelper = SuningApplication.getInstance2().getSuningDBHelper();
        try {
            dao = dbHelper.getDao(ChapterItem.class);
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }
    }

    /**
     * 插入数据，数据库中已有相同章节及排版设置的记录时不插入
     */
    public int insert(String userId, String productCode, ChapterItem chapter) {
        // 查找数据库 不存在才进行插入
        if (chapter == null || !chapter.isValid()) {
            // -1 is also returned for an existing record and for a failed create, so it does not
            // identify the cause.
            return -1;
        }
        ChapterItem record =
            findBySettings(userId, chapter.getBookId(), productCode, chapter.getChapterIndex(), chapter.getFont(),
                chapter.getFontSize(), chapter.getRowSpace());
        if (record != null) {
            return -1;
        }
        // These overwrite fields on the caller's chapter object, and that same instance is what
        // gets stored.
        chapter.setUserId(userId);
        chapter.setProductCode(productCode);
        try {
            return dao.create(chapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 根据参数查找，productCode为空时按bookId查找
     */
    public ChapterItem findBySettings(String userId, long bookId, String productCode, int chapterIndex, String font,
        float fontSize, int rowSpace) {
        ChapterItem chapter = null;
        try {
            if (!TextUtils.isEmpty(productCode)) {
                // font_size is a float compared for exact equality, so 16.0 and 16.01 count as
                // different settings.
                chapter = dao.queryBuilder().where().eq("user_id", userId).and()
                    .eq("product_code", productCode).and().eq("chapter_index", chapterIndex).and()
                    .eq("font", font).and().eq("font_size", fontSize).and()
                    .eq("row_space", rowSpace).queryForFirst();
            } else {
                chapter = dao.queryBuilder().where().eq("user_id", userId).and()
                    .eq("book_id", bookId).and().eq("chapter_index", chapterIndex).and()
                    .eq("font", font).and().eq("font_size", fontSize).and()
                    .eq("row_space", rowSpace).queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when nothing matches or the query threw.
        return chapter;
    }

}
