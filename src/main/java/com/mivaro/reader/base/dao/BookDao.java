/*
 * Persists Book rows through an ORMLite Dao and answers the bookshelf's queries, scoping most of
 * them by the user_id column, where the current user's id is matched together with the literal ids
 * "-1" and, in some lists, "local". Shelf order lives in the "index" column: shiftIndexes pushes
 * active books down before new ones take the front slots, while removeBook and reindexBooks
 * rewrite it. Batch add, update and delete run applyBatch inside a TransactionManager transaction.
 * Writes that change the shelf call notifyChange on the application's content resolver so
 * observers reload. Database exceptions are printed or logged, and null, -1, 0 or false is
 * returned instead.
 */
package com.mivaro.reader.base.dao;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.Book.SyncAction;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.provider.ReaderProviderUris;
import com.mivaro.reader.bookmanager.UserIdProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Each instance fetches its own Dao handle when it is constructed. Its only other field is the log
 * tag, so instances share nothing beyond the database itself.
 */
public final class BookDao {

    private final String tag = "BookDao";

    /**
     * Assigned only in the constructor and used by every query, update and transaction below.
     */
    private Dao<Book, Integer> dao;

    public BookDao() {
        SuningDBHelper dbHelper = SuningApplication
                .getInstance2().getSuningDBHelper();
        // A failure to get the Dao is logged with its message instead of thrown, so the
        // constructor always returns.
        try {
            dao = dbHelper.getDao(Book.class);
        } catch (Exception e) {
            SuningLog.e(this, e.getMessage());
        }
    }

    /**
     * Kind of batch operation run inside a transaction by applyBatch.
     */
    static final class SyncMode {

        /**
         * Values passed as the mode argument of applyBatch; any other value makes applyBatch touch
         * no rows.
         */
        public static final int ADD = 1;
        public static final int UPDATE = 2;
        public static final int DELETE = 3;

        private static final int[] ALL_VALUES = new int[]{
                ADD, UPDATE, DELETE
        };

        public static int[] getAll(){
            // Hands out a copy, so a caller that writes into the returned array cannot change
            // ALL_VALUES.
            return ALL_VALUES.clone();
        }
    }

    /**
     * Returns false without any database work for an empty list. On success the new books occupy
     * indexes 0 to size-1 in list order, and bookshelf observers are notified.
     */
    public final boolean addBooks(final List<Book> books) {
        boolean result = false;
        if (books.isEmpty()) {
            return result;
        }
        // Moves every active book down by the number of new books first, so the indexes 0..n-1
        // that applyBatch gives the new ones are free. With shelved books at 0 and 1 and three
        // books added, the old ones become 3 and 4 and the new ones 0, 1 and 2. This step runs
        // before, and outside, the transaction below.
        shiftIndexes(books.size());
        ConnectionSource connectionSource = dao.getConnectionSource();
        TransactionManager manager = new TransactionManager(connectionSource);
        Callable<Object> task = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return applyBatch(books, SyncMode.ADD);
            }
        };
        try {
            // The callable's Boolean is unboxed here. It is true only when applyBatch created a
            // row for every book, and an exception from the transaction leaves result false.
            result = (boolean) manager.callInTransaction(task);
        } catch (Exception e) {
            SuningLog.e(tag, e);
        }
        // Observers hear about the shelf change only on full success.
        if (result) {
            SuningApplication.getInstance2().getContentResolver().notifyChange(ReaderProviderUris.bookshelfChangeUri, null);
        }
        return result;
    }

    /**
     * Returns -1 for a null book or a failed query. Otherwise it returns the row count from
     * whichever update or insert it chose, normally 1.
     */
    public final int addBook(Book book, boolean isNotify) {
        int result = -1;
        if (book == null) {
            return result;
        }
        try {
            // Looks for a row with the same product code under the current user id or "-1". An
            // existing row is revived by setting its action flag to ADD instead of inserting a
            // second row.
            Book existingBook = dao.queryBuilder().where().in("user_id",
                    UserIdProvider.getInstance().getUserId(), "-1").and().eq("product_code",
                    book.getProductCode()).queryForFirst();

            if (existingBook != null) {
                // The stored row's own user id is used, so a match found under "-1" is updated
                // there. updateActionFlag notifies by itself when exactly one row changes, so this
                // path can notify even when isNotify is false.
                result = updateActionFlag(existingBook.getUserId(), existingBook.getProductCode(), SyncAction.ADD);
            } else {
                // A new book goes to the front: the active books move down one, then this one is
                // stored at index 0.
                shiftIndexes(1);
                book.setIndex(0);
                result = dao.create(book);
            }
            if (result == 1 && isNotify) {
                SuningApplication.getInstance2().getContentResolver().notifyChange(ReaderProviderUris.bookshelfChangeUri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs one operation per book and adds up the affected row counts, catching each book's
     * exception so the rest are still tried. The result is true only when the total equals the
     * list size. For example, three deletes where one throws give 2 and false, while an empty list
     * gives true.
     */
    private boolean applyBatch(List<Book> books, int mode) {
        int size = books.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            try {
                switch (mode) {
                    case SyncMode.ADD:
                        // ADD overwrites each book's index with its list position before creating
                        // it.
                        books.get(i).setIndex(i);
                        count = count + dao.create(books.get(i));
                        break;
                    case SyncMode.UPDATE:
                        // A fresh builder is made for each book, since the where clause depends on
                        // that book's product code.
                        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
                        try {
                            // Matches by product code under the current user id or "-1" and copies
                            // only the three reading-state columns. If both ids hold a matching
                            // row, one book adds 2 to count and the final comparison fails.
                            ub.where().in("user_id",
                                    UserIdProvider.getInstance().getUserId(), "-1").and().eq("product_code",
                                    books.get(i).getProductCode());
                            ub.updateColumnValue("read_chapters_id", books.get(i).getReadChapterNum());
                            ub.updateColumnValue("read_position", books.get(i).getReadPosition());
                            ub.updateColumnValue("read_progress", books.get(i).getReadProgress());
                            count = count + ub.update();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case SyncMode.DELETE:
                        // Deletes by the entity's id, not by product code.
                        count = count + dao.delete(books.get(i));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count == books.size();
    }

    /**
     * Builds the shelf list for userId from ADD-flagged rows under userId, "local" and "-1". Books
     * sharing a category name are wrapped in one new Book titled with that name, placed where its
     * lowest-index member falls. Rows A (category X), B (none) and C (category X) give [X holding
     * A and C, B]. Returns null when nothing matches or the query fails.
     */
    public final List<Book> getAddedBooks(String userId) {
        List<Book> result = null;
        Map<String, Book> cateBooks = new HashMap();
        List<Book> originalBooks = null;
        try {
            originalBooks = dao.queryBuilder().
                    orderBy("index", true).
                    where().in("user_id", userId, "local", "-1").and().eq("action_flag",
                    SyncAction.ADD.value).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (originalBooks == null || originalBooks.isEmpty()) {
            return result;
        }

        Map<String, Book> productBooks = new HashMap();
        result = new ArrayList();
        int size = originalBooks.size();

        for (int i = 0; i < size; i++) {
            Book book = originalBooks.get(i);
            // Ordering by index means the lowest-index record of each product code is the one
            // kept. Local files have no product code and are never duplicates of each other.
            if (TextUtils.isEmpty(book.getProductCode()) || productBooks.get(book.getProductCode()) == null) {
                productBooks.put(book.getProductCode(), book);
            } else {
                // duplicate product code: drop the extra record
                deleteBook(book);
                // Removing element i shifts the next one into slot i, so i and size step back to
                // visit it without skipping it.
                originalBooks.remove(i);
                i--;
                size--;
                continue;
            }
            // Category entries are new Books that are never stored in the database; cateBooks maps
            // each name to its entry so later members join it.
            if (!TextUtils.isEmpty(book.getCategoryName())) {
                if (!cateBooks.containsKey(book.getCategoryName())) {
                    Book cate = new Book();
                    cate.setTitle(book.getCategoryName());
                    cate.setCategoryName(book.getCategoryName());
                    cate.addBook(book);
                    result.add(cate);
                    cateBooks.put(book.getCategoryName(), cate);
                } else {
                    Book cate = cateBooks.get(book.getCategoryName());
                    cate.addBook(book);
                }
            } else {
                result.add(book);
            }
        }
        productBooks.clear();
        return result;
    }

    /**
     * Returns rows stored under the literal user id "local", whatever their action flag, or null
     * if the query fails.
     */
    public final List<Book> getLocalBooks() {
        List<Book> books = null;
        try {
            books = dao.queryBuilder().where().eq("user_id", "local").query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    /**
     * Returns ADD-flagged rows under userId or "-1" whose product_code is not the empty string,
     * with no ordering requested.
     */
    public final List<Book> getAddedProductBooks(String userId) {
        List<Book> books = null;
        try {
            books = dao.queryBuilder().where().in("user_id",
                    userId, "-1")
                    .and().ne("product_code", "")
                    .and().eq("action_flag",
                    SyncAction.ADD.value).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    /**
     * The working set for index changes: rows under userId, "local" or "-1" that are neither
     * DELETE nor TRIAL, sorted by ascending index. Returns null on failure.
     */
    @SuppressWarnings("rawtypes")
    private List<Book> getActiveBooks(String userId) {
        List books = null;
        try {
            books = dao.queryBuilder().orderBy("index", true).
                    where().in("user_id", userId, "local", "-1").
                    and().ne("action_flag", SyncAction.DELETE.value).
                    and().ne("action_flag", SyncAction.TRIAL.value).
                    query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    /**
     * Matches userId or "local" but not "-1", and returns the first match or null.
     */
    public final Book getBookById(String userId, long bookId) {
        Book book = null;
        try {
            book = dao.queryBuilder().where().in("user_id", userId, "local")
                    .and().eq("book_id", bookId).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return book;
    }

    /**
     * Uses the same user scope as getBookById, keyed by local_path.
     */
    public final Book getBookByLocalPath(String userId, String localPath) {
        Book book = null;
        try {
            book = dao.queryBuilder().
                    where().
                    in("user_id", userId, "local").
                    and().
                    eq("local_path", localPath).
                    queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return book;
    }

    /**
     * Only rows under userId itself are searched here.
     */
    public final Book getBookByDownloadUrl(String userId, String downloadUrl) {
        Book book = null;
        try {
            book = dao.queryBuilder().
                    where().
                    eq("user_id", userId).
                    and().
                    eq("download_url", downloadUrl).
                    queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return book;
    }

    /**
     * Filters on book_id alone, so the category changes for that id under every user id. Returns
     * the rows updated, or -1 if the update throws.
     */
    public final int updateCategory(long bookId, String categroyName) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("book_id",
                    bookId);
            ub.updateColumnValue("category_name", categroyName);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the number of rows updated, 0 when no row matches userId and bookId, or -1 if the
     * update throws.
     */
    public final int updateIndex(String userId, long bookId, long index) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", userId).and().eq("book_id",
                    bookId);
            ub.updateColumnValue("index", index);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Deletes the books by id in one transaction and returns true only if the deleted-row total
     * equals the list size. Unlike addBooks and updateBooks, it sends no bookshelf notification.
     */
    public final boolean deleteBooks(final List<Book> books) {
        boolean result = false;
        if (books == null || books.isEmpty()) {
            return result;
        }
        ConnectionSource connectionSource = dao.getConnectionSource();
        TransactionManager manager = new TransactionManager(connectionSource);
        Callable<Object> task = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return applyBatch(books, SyncMode.DELETE);
            }
        };
        try {
            result = (boolean) manager.callInTransaction(task);
        } catch (Exception e) {
            SuningLog.e(tag, e);
        }
        return result;
    }

    /**
     * Deletes by the entity's id and returns the rows deleted, or -1 if the delete throws.
     */
    public final int deleteBook(Book book) {
        int count = -1;
        try {
            count = dao.delete(book);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Writes chapter, position, progress and read time to the row matching the book's user id and
     * book id.
     */
    public final int updateReadProgress(Book book) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", book.getUserId()).
                    and().eq("book_id", book.getBookId());
            ub.updateColumnValue("read_chapters_id", book.getReadChapterNum());
            ub.updateColumnValue("read_position", book.getReadPosition());
            ub.updateColumnValue("read_progress", book.getReadProgress());
            ub.updateColumnValue("read_time", book.getReadTime());
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read-position observers are told only when exactly one row changed and the passed book's
        // own flag, not the stored one, is neither TRIAL nor DELETE.
        if (count == 1
                && book.getActionFlag() != SyncAction.TRIAL.value
                && book.getActionFlag() != SyncAction.DELETE.value) {
            SuningApplication.getInstance2().getContentResolver().notifyChange(ReaderProviderUris.readPositionUri, null);
        }
        return count;
    }

    public final int updateEncoding(Book book) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", book.getUserId()).
                    and().eq("book_id", book.getBookId());
            ub.updateColumnValue("encoding", book.getEncoding());
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Searches userId and "-1", the same scope addBook uses for its duplicate check, and returns
     * the first match or null.
     */
    public final Book getBookByProductCode(String userId, String productCode) {
        Book book = null;
        try {
            book = dao.queryBuilder().
                    where().
                    in("user_id", userId, "-1").
                    and().
                    eq("product_code", productCode).
                    queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return book;
    }

    /**
     * Observers hear of the new path only when exactly one row was updated.
     */
    public final int updateLocalPath(String userId, String productCode, String localPath, int bookType) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", userId).
                    and().eq("product_code", productCode);
            ub.updateColumnValue("local_path", localPath);
            ub.updateColumnValue("book_type", bookType);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count == 1) {
            SuningApplication.getInstance2().getContentResolver().notifyChange(ReaderProviderUris.bookshelfChangeUri, null);
        }
        return count;
    }

    /**
     * Blanks both the local path and the download URL of the row, leaving the row itself and its
     * action flag as they were.
     */
    public final int clearLocalFile(String userId, String productCode) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", userId).
                    and().eq("product_code", productCode);
            ub.updateColumnValue("local_path", "");
            ub.updateColumnValue("download_url", "");
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count == 1) {
            SuningApplication.getInstance2().getContentResolver().notifyChange(ReaderProviderUris.bookshelfChangeUri, null);
        }
        return count;
    }

    public final int updateDownloadUrl(String userId, long bookId, String downloadUrl) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", userId).
                    and().eq("book_id", bookId);
            ub.updateColumnValue("download_url", downloadUrl);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Works like updateDownloadUrl but is keyed by product code, and likewise sends no
     * notification.
     */
    public final int updateDownloadUrlByProduct(String userId, String productCode, String downloadUrl) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", userId).
                    and().eq("product_code", productCode);
            ub.updateColumnValue("download_url", downloadUrl);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public final int updateCoverUrl(String userId, long bookId, String coverUrl) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", userId).
                    and().eq("book_id", bookId);
            ub.updateColumnValue("cover_url", coverUrl);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count == 1) {
            SuningApplication.getInstance2().getContentResolver().notifyChange(ReaderProviderUris.bookshelfChangeUri, null);
        }
        return count;
    }

    /**
     * Differs from getActiveBooks by leaving out "local" rows and by not sorting.
     */
    public final List<Book> getVisibleBooks(String userId) {
        List<Book> books = null;
        try {
            books = dao.queryBuilder().
                    where().in("user_id", userId, "-1").
                    and().ne("action_flag", SyncAction.DELETE.value).
                    and().ne("action_flag", SyncAction.TRIAL.value)
                    .query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    /**
     * Rewrites every row stored under "-1" to userId, so queries that include "-1" no longer find
     * them there. Returns the rows moved, or -1 if the update throws.
     */
    public final int transferGuestBooks(String userId) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", "-1");
            ub.updateColumnValue("user_id", userId);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Loads the same rows as getActiveBooks and returns how many there are, or 0 if the query
     * fails.
     */
    public final int countActiveBooks(String userId) {
        List books = null;
        int count = 0;
        try {
            books = dao.queryBuilder().
                    orderBy("index", true).
                    where().in("user_id", userId, "local", "-1").
                    and().ne("action_flag", SyncAction.DELETE.value).
                    and().ne("action_flag", SyncAction.TRIAL.value).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        count = books == null ? count : books.size();
        return count;
    }

    /**
     * Keyed by book_id alone, with no user filter; shiftIndexes, removeBook and reindexBooks all
     * write indexes through it.
     */
    private int setBookIndex(long bookId, int index) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("book_id", bookId);
            ub.updateColumnValue("index", index);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Adds delta to the stored index of each active book of the current user, one UPDATE per book.
     * With delta 1, indexes 0, 1 and 2 become 1, 2 and 3.
     */
    private void shiftIndexes(int delta) {
        List<Book> books = getActiveBooks(UserIdProvider.getInstance().getUserId());
        if (books == null || books.isEmpty()) {
            return;
        }
        int size = books.size();

        for (int i = 0; i < size; i++) {
            Book book = books.get(i);
            setBookIndex(book.getBookId(), book.getIndex() + delta);
        }
    }

    /**
     * Moves the book with the given product code to index 0 and renumbers the others after it.
     */
    public final void removeBook(String productCode) {
        // Positions come from the active list sorted by index: a matching book gets 0 and the book
        // at list position i gets i + 1. So A, B, C, D with C matching become A=1, B=2, C=0, D=4,
        // and every matching book gets 0.
        if (TextUtils.isEmpty(productCode)) {
            return;
        }
        List<Book> books = getActiveBooks(UserIdProvider.getInstance().getUserId());
        if (books == null || books.isEmpty()) {
            return;
        }
        int size = books.size();
        boolean shouldNotify = false;
        for (int i = 0; i < size; i++) {
            Book book = books.get(i);
            if (productCode.equals(book.getProductCode())) {
                // The bookshelf is notified only if a matching book carries the ADD flag.
                if (book.getActionFlag() == SyncAction.ADD.value) {
                    shouldNotify = true;
                }
                setBookIndex(book.getBookId(), 0);
            } else {
                setBookIndex(book.getBookId(), i + 1);
            }
        }
        if (shouldNotify) {
            SuningApplication.getInstance2().getContentResolver().notifyChange(ReaderProviderUris.bookshelfChangeUri, null);
        }
    }

    /**
     * Stores each book's list position as its index, so the list order becomes the shelf order;
     * null or empty lists are ignored.
     */
    public final void reindexBooks(List<Book> sortedBooks) {
        if (sortedBooks == null || sortedBooks.isEmpty()) {
            return;
        }
        int size = sortedBooks.size();
        Book book;
        for (int i = 0; i < size; i++) {
            book = sortedBooks.get(i);
            setBookIndex(book.getBookId(), i);
        }
    }

    /**
     * Sets the action flag on the row for userId and productCode. The bookshelf is notified when
     * exactly one row changed, except when the new flag is DELETE.
     */
    public final int updateActionFlag(String userId, String productCode, SyncAction flag) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", userId)
                    .and().eq("product_code", productCode);
            ub.updateColumnValue("action_flag", flag.value);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count == 1 && flag.value != SyncAction.DELETE.value) {
            SuningApplication.getInstance2().getContentResolver().notifyChange(ReaderProviderUris.bookshelfChangeUri, null);
        }
        return count;
    }

    /**
     * Sets book_type to Book.Format.SUE.value and blanks the download URL and local path, without
     * notifying observers.
     */
    public final int markAsOnlineBook(String userId, String productCode) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", userId).
                    and().eq("product_code", productCode);
            ub.updateColumnValue("book_type", Book.Format.SUE.value);
            ub.updateColumnValue("download_url", "");
            ub.updateColumnValue("local_path", "");
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Keyed by product code under every user id, and besides the chapter counts it forces
     * action_flag to ADD. vipStartChapter is stored in last_free_chapter_no.
     */
    public final int updateChapterInfo(String productCode, int chapterCount, int vipStartChapter, int lastChapter) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("product_code", productCode);
            ub.updateColumnValue("chapters_number", chapterCount);
            ub.updateColumnValue("last_free_chapter_no", vipStartChapter);
            ub.updateColumnValue("latest_chapter_num", lastChapter);
            ub.updateColumnValue("action_flag", SyncAction.ADD.value);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Runs the same update as transferGuestBooks, moving every "-1" row to userId.
     */
    public final int adoptGuestBooks(String userId) {
        int count = -1;
        UpdateBuilder<Book, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq("user_id", "-1");
            ub.updateColumnValue("user_id", userId);
            count = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns DELETE-flagged rows under userId only, or null on failure.
     */
    public final List<Book> getDeletedBooks(String userId) {
        List<Book> books = null;
        try {
            books = dao.queryBuilder().where().
                    eq("user_id", userId).
                    and().eq("action_flag", SyncAction.DELETE.value).
                    query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    /**
     * Copies each book's reading state onto its stored row in one transaction. It returns true,
     * and notifies the bookshelf, only when the summed update counts equal the list size.
     */
    public final boolean updateBooks(final List<Book> books) {
        boolean result = false;
        if (books == null || books.isEmpty()) {
            return result;
        }
        ConnectionSource connectionSource = dao.getConnectionSource();
        TransactionManager manager = new TransactionManager(connectionSource);
        Callable<Object> task = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return applyBatch(books, SyncMode.UPDATE);
            }
        };
        try {
            result = (boolean) manager.callInTransaction(task);
        } catch (Exception e) {
            SuningLog.e(tag, e);
        }
        if (result) {
            SuningApplication.getInstance2().getContentResolver().notifyChange(ReaderProviderUris.bookshelfChangeUri, null);
        }
        return result;
    }

}
