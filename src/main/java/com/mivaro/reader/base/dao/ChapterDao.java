/*
 * Caches chapter rows per book and answers lookups, deletes and purchase-flag updates on them
 * through an ORMLite DAO. Most queries match the caller's user_id together with rows whose user_id
 * is the literal "local", and they select the book either by numeric book_id or by product code.
 * Bulk writes go through applyBatch inside a TransactionManager transaction, and a batch succeeds
 * only when every item affected exactly one row. markChapters and setChaptersFlag first reload a
 * product's chapters, recompute their bought flags against the book's last free chapter number,
 * and then write them back in one batch.
 */
package com.mivaro.reader.base.dao;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.mivaro.reader.SuningApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 章节表
 *
 */
public final class ChapterDao {

    /**
     * Codes passed to applyBatch. A value outside these three turns each row into a no-op, so the
     * batch then succeeds only for an empty list.
     */
    static final class Operation {
        public static final int CREATE = 1;
        public static final int UPDATE = 2;
        public static final int DELETE = 3;
    }

    /**
     * Shared by all methods; stays null if the constructor's getDao call throws.
     */
    private Dao<ChapterInfo, Integer> dao;

    @SuppressWarnings("unchecked")
    public ChapterDao() {
        final SuningDBHelper sDBHelper = SuningApplication.getInstance2().getSuningDBHelper();
        try {
            dao = (Dao<ChapterInfo, Integer>) sDBHelper.getDao(ChapterInfo.class);
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }
    }

    /**
     * 插入所有章节信息
     */
    public boolean insertAll(final List<ChapterInfo> chapters) {
        // A null or empty list is rejected before any transaction is opened, so the caller gets
        // false rather than a vacuous success.
        if (chapters == null || chapters.isEmpty()) {
            return false;
        }
        boolean flag = false;
        final ConnectionSource cs = dao.getConnectionSource();
        final TransactionManager manager = new TransactionManager(cs);

        final Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return applyBatch(chapters, Operation.CREATE);
            }
        };
        try {
            // callInTransaction rolls back only when the callable throws. applyBatch catches
            // per-row errors and returns false instead, so rows created before a failure stay
            // committed.
            flag = manager.callInTransaction(callable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;

    }

    /**
     * Applies the operation row by row and sums the affected-row counts; a failing row is logged
     * and skipped. Example: with three chapters where the second create throws, result is 2, which
     * differs from size 3, so false is returned.
     */
    private boolean applyBatch(final List<ChapterInfo> chapters, int op) {
        final int listSize = chapters.size();
        int result = 0;
        for (int i = 0; i < listSize; i++) {
            @SuppressWarnings("unused")
            ChapterInfo info = chapters.get(i);
            try {
                switch (op) {
                    case Operation.CREATE:
                        result += dao.create(chapters.get(i));
                        break;
                    case Operation.UPDATE:
                        result += dao.update(chapters.get(i));
                        break;
                    case Operation.DELETE:
                        result += dao.delete(chapters.get(i));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
        }
        return result == chapters.size();
    }

    /**
     * 判断指定的电子书是否有缓存的信息/目录
     */
    public boolean hasChapters(String userId, long bookId) {
        List<ChapterInfo> chapters = null;
        try {
            // Full rows are fetched just to test for presence; the in clause also admits rows
            // stored under "local".
            chapters = dao.queryBuilder().where().in("user_id", userId, "local")
                    .and().eq("book_id", bookId).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chapters != null && !chapters.isEmpty();
    }

    /**
     * 判断指定的电子书是否有缓存的信息/目录
     */
    public boolean hasChaptersByProduct(String userId, String productCode) {
        List<ChapterInfo> chapters = null;
        try {
            chapters = dao.queryBuilder().where().in("user_id", userId, "local")
                    .and().eq("product_code", productCode).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chapters != null && !chapters.isEmpty();
    }

    public List<ChapterInfo> getChapters(String userId, long bookId) {
        List<ChapterInfo> chapters = null;
        try {
            // Sorted ascending by chapter_no. A failed query returns null, while no matching rows
            // returns an empty list.
            chapters = dao.queryBuilder().orderBy("chapter_no", true).where()
                    .in("user_id", userId, "local").and()
                    .eq("book_id", bookId).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapters;
    }

    public List<ChapterInfo> getChaptersByProduct(String userId, String productCode) {
        List<ChapterInfo> chapters = null;
        try {
            chapters = dao.queryBuilder().orderBy("chapter_no", true).where()
                    .in("user_id", userId, "local").and()
                    .eq("product_code", productCode).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     * 删除指定电子书的缓存信息/目录
     */
    public int deleteChapters(String userId, long bookId) {
        // Returns the deleted row count, or -1 if building or running the delete throws.
        int rows = -1;
        try {
            DeleteBuilder<ChapterInfo, Integer> builder = dao.deleteBuilder();
            builder.where().in("user_id", userId, "local").and()
                    .eq("book_id", bookId);
            rows = builder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    public int deleteChaptersByProduct(String userId, String productCode) {
        int rows = -1;
        try {
            DeleteBuilder<ChapterInfo, Integer> builder = dao.deleteBuilder();
            builder.where().in("user_id", userId, "local").and()
                    .eq("product_code", productCode);
            rows = builder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 查询当前页所在的章节信息
     */
    public ChapterInfo findByPosition(String userId, long bookId, int pos) {
        ChapterInfo info = null;
        try {
            // Orders by chapter_pos descending and keeps only starts at or before pos, so the
            // first row is the chapter that contains pos. Example: starts 0, 1200 and 3400 with
            // pos 2000 pick the chapter at 1200; a pos below every start gives null.
            info = dao.queryBuilder().orderBy("chapter_pos", false).where()
                    .in("user_id", userId, "local").and()
                    .eq("book_id", bookId).and().le("chapter_pos", pos)
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 查询第N章的章节信息
     */
    public ChapterInfo getChapterAt(String userId, long bookId, int pos) {
        ChapterInfo info = null;
        List<ChapterInfo> chapters = null;
        try {
            // The whole list for the book is loaded so that pos can serve as a zero-based index
            // into chapter_no order.
            chapters = dao.queryBuilder().orderBy("chapter_no", true).where()
                    .in("user_id", userId, "local").and()
                    .eq("book_id", bookId).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An out-of-range pos, an empty result or a failed query all give null.
        if (chapters == null || chapters.isEmpty() || pos < 0 || pos > chapters.size() - 1) {
            return info;
        }
        return chapters.get(pos);
    }

    /**
     * 查询第N章的章节信息
     */
    public ChapterInfo getChapterByProductIndex(String userId, String productCode, int pos) {
        ChapterInfo info = null;
        List<ChapterInfo> chapters = null;
        try {
            // Unlike getChapterAt, user_id must equal userId exactly, so "local" rows are not
            // included.
            chapters = dao.queryBuilder().orderBy("chapter_no", true).where().eq("user_id", userId)
                    .and().eq("product_code", productCode).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chapters == null || chapters.isEmpty() || pos < 0 || pos > chapters.size() - 1) {
            return info;
        }
        return chapters.get(pos);
    }

    /**
     * 查询第N章的章节信息
     */
    public ChapterInfo getChapterByIndex(String userId, long bookId, String productCode, int pos) {
        ChapterInfo info = null;
        List<ChapterInfo> chapters = null;
        try {
            // With a product code, rows are ordered by chapter_no and matched on the exact user.
            // Otherwise they are matched by book_id with user_id in userId or "-1", and no
            // ordering is requested, so pos indexes whatever order the database returns.
            if (!TextUtils.isEmpty(productCode)) {
                chapters = dao.queryBuilder().orderBy("chapter_no", true).where().eq("user_id", userId)
                        .and().eq("product_code", productCode).query();
            } else {
                chapters = dao.queryBuilder().where().in("user_id", userId, "-1").and()
                        .eq("book_id", bookId).query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chapters == null || chapters.isEmpty() || pos < 0 || pos > chapters.size() - 1) {
            return info;
        }
        return chapters.get(pos);
    }

    public int countChapters(String userId, String productCode) {
        List<ChapterInfo> chapters = null;
        try {
            // Counts by loading all matching rows. Only the exact user is matched, and a failed
            // query counts as 0.
            chapters = dao.queryBuilder().where().eq("user_id", userId).and()
                    .eq("product_code", productCode).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == chapters) {
            return 0;
        } else {
            return chapters.size();
        }
    }

    /**
     * Used by markChapters to reread one chapter by number; it matches the exact user only.
     */
    private ChapterInfo findChapterByNo(String userId, String productCode, int no) {
        ChapterInfo info = null;
        try {
            info = dao.queryBuilder().where().eq("user_id", userId).and()
                    .eq("product_code", productCode).and().eq("chapter_no", no)
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 查询指定章节编号的章节索引<br>
     * 章节索引从0开始<br>
     * <br>
     * 章节列表： | <br>
     * ----------1-------------2---------------3 |_| <br>
     * 假如chapterNo=3, 则返回的索引为2
     */
    public int indexOfChapter(String userId, String productCode, long bookId, int chapterNo) {
        List<ChapterInfo> chapters = null;
        try {
            if (!TextUtils.isEmpty(productCode)) {
                chapters = dao.queryBuilder().orderBy("chapter_no", true).where()
                        .eq("user_id", userId).and().eq("product_code", productCode)
                        .query();
            } else {
                chapters = dao.queryBuilder().orderBy("chapter_no", true).where()
                        .eq("user_id", userId).and().eq("book_id", bookId)
                        .query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallbacks: with no rows, the chapter number minus one is returned (chapterNo 5 gives 4).
        // If rows exist but none has chapterNo, the result is 0.
        if (chapters == null || chapters.isEmpty()) {
            return chapterNo - 1;
        }
        int count = chapters.size();
        // Linear scan over the sorted list. The index is the position in chapter_no order, so gaps
        // in numbering shift it: numbers 1, 2 and 4 give index 2 for chapterNo 4.
        for (int i = 0; i < count; i++) {
            if (chapters.get(i).getChapterNo() == chapterNo) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 标志指定章节已经购买/下载
     */
    public boolean markChapters(Book book, final String[] chapterNos) {
        boolean flag = false;
        if (chapterNos == null || chapterNos.length <= 0) {
            return flag;
        }

        int len = chapterNos.length;
        // Chapters are loaded by product code under the book's user id, including "local" rows.
        final List<ChapterInfo> chapters = getChaptersByProduct(book.getUserId(), book.getProductCode());
        if (chapters == null || chapters.isEmpty()) {
            return flag;
        }

        int size = chapters.size();
        // Every chapter up to the book's last free chapter number is marked bought and every later
        // one is cleared. With last free 3 and chapters 1 to 5, chapters 1-3 become bought and 4-5
        // not bought.
        for (int i = 0; i < size; i++) {
            ChapterInfo tmp = chapters.get(i);
            if (tmp.getChapterNo() <= book.getLastFreeChapterNo()) {
                tmp.setBought(true);
            } else {
                tmp.setBought(false);
            }
        }
        final ConnectionSource cs = dao.getConnectionSource();
        final TransactionManager manager = new TransactionManager(cs);
        final Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return applyBatch(chapters, Operation.UPDATE);
            }
        };
        try {
            // The reset must succeed before individual purchases are applied; a failed batch ends
            // the method with false.
            flag = manager.callInTransaction(callable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!flag) {
            return flag;
        }

        final List<ChapterInfo> matched = new ArrayList<ChapterInfo>();
        // Each number is parsed and its row is reread from the database, which now holds the reset
        // flags. A string that is not an integer is logged and skipped.
        for (int i = 0; i < len; i++) {
            try {
                String tmp = chapterNos[i];
                int no = Integer.parseInt(tmp);
                ChapterInfo mChapter = findChapterByNo(book.getUserId(), book.getProductCode(), no);
                if (mChapter != null) {
                    // Only chapters not already bought are collected, so numbers inside the free
                    // range add nothing.
                    if (!mChapter.isBought()) {
                        mChapter.setBought(true);
                        matched.add(mChapter);
                    }
                }
            } catch (Exception e) {
                SuningLog.e(e.getMessage());
            }
        }
        // With nothing new to mark, the method returns false even though the reset batch was
        // written. Example: last free 3 and chapterNos {"2"}.
        if (matched.isEmpty()) {
            return false;
        }
        final ConnectionSource sCs = dao.getConnectionSource();
        final TransactionManager sManager = new TransactionManager(sCs);
        final Callable<Boolean> sCallable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return applyBatch(matched, Operation.UPDATE);
            }
        };
        try {
            // This is a second, separate transaction, and its outcome alone becomes the return
            // value.
            flag = sManager.callInTransaction(sCallable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 设置所有章节是否购买/下载
     */
    public boolean setChaptersFlag(Book book, final boolean buy) {
        boolean flag = false;

        final List<ChapterInfo> chapters = getChaptersByProduct(book.getUserId(), book.getProductCode());
        if (chapters == null || chapters.isEmpty()) {
            return flag;
        }

        int size = chapters.size();
        for (int i = 0; i < size; i++) {
            ChapterInfo tmp = chapters.get(i);
            // Same rule as markChapters: free chapters are always bought, and buy decides the flag
            // of every later chapter.
            if (tmp.getChapterNo() <= book.getLastFreeChapterNo()) {
                tmp.setBought(true);
            } else {
                tmp.setBought(buy);
            }
        }
        final ConnectionSource cs = dao.getConnectionSource();
        final TransactionManager manager = new TransactionManager(cs);
        final Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return applyBatch(chapters, Operation.UPDATE);
            }
        };
        try {
            flag = manager.callInTransaction(callable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

}
