/*
 * Persists BookMark rows and serves overlap, listing, lookup and sync-flag operations on them
 * through an ORMLite DAO. A book is selected by product code when one is given and by book_id
 * otherwise. Most reads exclude rows whose action_flag equals Book.SyncAction.DELETE; such rows
 * stay stored, queryDeletedByProduct lists them, and only deleteByBookmarkId removes a row. Rows
 * are addressed by book_mark_id or by online_id: setOnlineId writes the online id for a row found
 * by book_mark_id, after which setActionFlag and updateByOnlineId can reach it.
 */
package com.mivaro.reader.base.dao;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mivaro.reader.SuningApplication;

import java.sql.SQLException;
import java.util.List;

/**
 * 笔记主表
 *
 */
public final class NoteDao {

    /**
     * Stays null if the constructor's getDao call throws.
     */
    private Dao<BookMark, Integer> dao;

    @SuppressWarnings("unchecked")
    public NoteDao() {
        final SuningDBHelper mDBHelper = SuningApplication.getInstance2().getSuningDBHelper();
        try {
            dao = (Dao<BookMark, Integer>) mDBHelper.getDao(BookMark.class);
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }
    }

    /**
     * 插入一条笔记记录
     *
     * @return <b>int</b> 插入的行数, -1表示已存在或出错
     */
    public int insertUnique(BookMark note) {
        int _id = -1;
        try {
            // 检查是否已存在同样的笔记
            boolean hasProductCode = !TextUtils.isEmpty(note.getProductCode());
            // A note counts as a duplicate when user, book key, chapter, start and end all match.
            // Type and action_flag are not compared, so a row flagged DELETE or of another type at
            // the same span also blocks the insert.
            BookMark tmp = dao.queryBuilder().where().eq("user_id", note.getUserId()).and()
                    .eq(hasProductCode ? "product_code" : "book_id",
                            hasProductCode ? note.getProductCode() : note.getBookId()).and()
                    .eq("chapter_id", note.getChapterNum()).and()
                    .eq("start_position", note.getStartPos()).and()
                    .eq("end_position", note.getEndPos()).queryForFirst();
            if (tmp == null) {
                // create returns the number of rows inserted, so a new note yields 1 rather than a
                // generated id.
                _id = dao.create(note);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return _id;
    }

    /**
     * 查看指定章节、位置的书签
     */
    private List<BookMark> queryByChapterAndStart(int chapterNum, long startPos, int type, long bookId, String userId) {
        List<BookMark> marks = null;
        try {
            // Matches by exact start position. This path always keys on book_id, even when
            // queryOverlapping received a product code.
            marks = dao.queryBuilder().where().in("user_id", userId, "local").and()
                    .eq("book_id", bookId).and().eq("type", type).and()
                    .eq("chapter_id", chapterNum).and().eq("start_position", startPos).and()
                    .ne("action_flag", Book.SyncAction.DELETE.value).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marks;
    }

    /**
     * 查询所有和指定范围重叠的划线笔记<br>
     * 前闭后开<br>
     * <br>
     * <b> xxxx|xxxxx|</b>
     */
    public List<BookMark> queryOverlapping(int chapterNum, long startPos, long endPos, int type, long bookId,
            String productCode, String userId) {
        List<BookMark> marks = null;
        try {
            if (startPos == endPos) {
                return queryByChapterAndStart(chapterNum, startPos, type, bookId, userId);
            }

            QueryBuilder<BookMark, Integer> queryBuilder = dao.queryBuilder();
            boolean hasProductCode = !TextUtils.isEmpty(productCode);
            Where<BookMark, Integer> where = queryBuilder.where();

            // Each where.eq, in or ne call pushes a clause, and and(...) combines the listed
            // clauses into one conjunction. The or below does the same, and the final
            // where.and(and, or) joins the two groups, so the clauses must be built in this order.
            Where<BookMark, Integer> and = where.and(
                    where.in("user_id", userId, "local"),
                    hasProductCode ? where.eq("product_code", productCode) : where.eq(
                            "book_id", bookId), where.eq("type", type),
                    where.ne("action_flag", Book.SyncAction.DELETE.value),
                    where.eq("chapter_id", chapterNum));

            // Three cases for a stored note [s, e] against [startPos, endPos]: s lies inside the
            // half-open range, e lies inside the closed range, or the note encloses the range.
            // Example: for 10..20, notes 15..30, 5..12 and 5..25 match, but 20..30 does not.
            Where<BookMark, Integer> or = where.or(
                    /**
                     * xxxx------<br>
                     * -----xxxx-<br>
                     * -----xxxxx<br>
                     */
                    where.and(where.ge("start_position", startPos),
                            where.lt("start_position", endPos)),
                    /**
                     * -xxx-----<br>
                     * xxxx-----<br>
                     * xxxxx----<br>
                     */
                    where.and(where.ge("end_position", startPos), where.le("end_position", endPos)),
                    where.and(where.lt("start_position", startPos), where.gt("end_position",
                            endPos)));

            where.and(and, or);

            // Returns null if any step throws.
            marks = where.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marks;
    }

    /**
     * 返回指定电子书的最新删除笔记
     */
    public List<BookMark> queryDeletedByProduct(String productCode, int type, String userId) {
        List<BookMark> marks = null;
        try {
            // Only rows flagged DELETE, newest update_time first. Matching is by product code
            // alone, so books without a code are not found here.
            marks = dao.queryBuilder().orderBy("update_time", false).where()
                    .in("user_id", userId, "local").and()
                    .eq("product_code", productCode).and().eq("type", type).and()
                    .eq("action_flag", Book.SyncAction.DELETE.value).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marks;
    }

    /**
     * 查询指定电子书的笔记，按更新时间降序排序
     */
    public List<BookMark> queryNotes(String userId, long bookId, String productCode, int type) {
        List<BookMark> marks = null;
        try {
            boolean hasProductCode = !TextUtils.isEmpty(productCode);
            marks = dao.queryBuilder()
                    .orderBy("update_time", false) // 按照更新时间降序
                    .where().in("user_id", userId, "local").and()
                    .eq(hasProductCode ? "product_code" : "book_id",
                            hasProductCode ? productCode : bookId).and().eq("type", type).and()
                    .ne("action_flag", Book.SyncAction.DELETE.value).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marks;
    }

    /**
     * 查询指定id的笔记
     */
    public BookMark findByBookmarkId(long bookMarkId) {
        BookMark bookMark = null;
        try {
            // Rows flagged DELETE are skipped, so such a note returns null even though its row
            // exists.
            bookMark = dao.queryBuilder().where().eq("book_mark_id", bookMarkId).and()
                    .ne("action_flag", Book.SyncAction.DELETE.value).queryForFirst();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookMark;
    }

    /**
     * 根据bookMarkId更新笔记
     */
    public int updateByBookmarkId(BookMark book) {
        int rows = -1;
        UpdateBuilder<BookMark, Integer> builder = dao.updateBuilder();
        try {
            builder.where().eq("book_mark_id", book.getBookMarkId());
            builder.updateColumnValue("annotation", book.getAnnotation());
            builder.updateColumnValue("release_type", book.getReleaseType());
            // Only annotation and release_type are copied from the argument, and update_time is
            // set to now; updateByOnlineId leaves update_time unchanged.
            builder.updateColumnValue("update_time", System.currentTimeMillis());
            rows = builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 根据bookMardId删除指定的笔记
     */
    public int deleteByBookmarkId(long bookMarkId) {
        int rows = -1;
        try {
            DeleteBuilder<BookMark, Integer> builder = dao.deleteBuilder();
            builder.where().eq("book_mark_id", bookMarkId);
            // Removes the row whatever its action_flag, unlike the flag-based deletion that the
            // queries filter out.
            rows = builder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 设置本地笔记的onlineId
     */
    public int setOnlineId(long bookMarkId, long onlineId) {
        int rows = -1;
        UpdateBuilder<BookMark, Integer> builder = dao.updateBuilder();
        try {
            builder.where().eq("book_mark_id", bookMarkId);
            builder.updateColumnValue("online_id", onlineId);
            rows = builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 设置指定的笔记同步状态
     */
    public int setActionFlag(long onlineId, int actionFlag) {
        int rows = -1;
        UpdateBuilder<BookMark, Integer> builder = dao.updateBuilder();
        try {
            // Every row sharing the online id is updated, so the returned count can exceed 1.
            builder.where().eq("online_id", onlineId);
            builder.updateColumnValue("action_flag", actionFlag);
            rows = builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 根据onlineId更新笔记
     */
    public int updateByOnlineId(BookMark book) {
        int rows = -1;
        UpdateBuilder<BookMark, Integer> builder = dao.updateBuilder();
        try {
            builder.where().eq("online_id", book.getOnlineId());
            builder.updateColumnValue("annotation", book.getAnnotation());
            builder.updateColumnValue("release_type", book.getReleaseType());
            rows = builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

    public boolean existsOnlineId(long onlineId) {
        BookMark mark = null;
        try {
            // Matches any action_flag, including DELETE.
            mark = dao.queryBuilder().where().eq("online_id", onlineId).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mark != null;
    }

    /**
     * 查找与指定笔记同一用户、同一本书、同一位置的笔记
     */
    public BookMark findExisting(BookMark note) {
        BookMark mark = null;
        try {
            // 检查是否已存在同样的笔记
            boolean hasProductCode = !TextUtils.isEmpty(note.getProductCode());
            // Same match as insertUnique without the chapter column, so notes at equal positions
            // in different chapters also match.
            mark = dao.queryBuilder().where().eq("user_id", note.getUserId()).and().eq(hasProductCode
                    ? "product_code"
                    : "book_id", hasProductCode ? note.getProductCode() : note.getBookId()).and().eq(
                    "start_position", note.getStartPos()).and().eq("end_position", note.getEndPos())
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mark;
    }
}
