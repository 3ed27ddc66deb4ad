/*
 * Models a book both as an ORMLite row in the book table and, in memory, as a shelf group that
 * holds other Book objects. Fields marked @DatabaseField map to columns. The rest, such as score,
 * the selection flag, the child list and the parent link, exist only in memory. Grouping goes
 * through addBook, addBookAt, removeBook and removeBookAt, which set or clear each child's link
 * back to its group. equals and hashCode use the pair of userId and bookId. The nested enums carry
 * int codes, as the local-file constructor shows when it stores Format and SerialStatus values in
 * bookType and status.
 */
package com.mivaro.mobile.subook.core.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 图书
 */
@DatabaseTable(tableName = "book")
public class Book implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by ORMLite when the row is created. There is no setter, so it stays 0 in an object
     * that has been neither stored nor loaded.
     */
    @DatabaseField(columnName = "book_id", generatedId = true)
    private long bookId;

    @DatabaseField(columnName = "product_code")
    private String productCode;

    @DatabaseField(columnName = "user_id")
    private String userId;

    @DatabaseField(columnName = "read_progress")
    private float readProgress;

    @DatabaseField(columnName = "read_position")
    private long readPosition;

    @DatabaseField(columnName = "read_time")
    private long readTime;

    @DatabaseField(columnName = "category_name")
    private String categoryName;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "author")
    private String author;

    @DatabaseField(columnName = "cover_url")
    private String coverUrl;

    @DatabaseField(columnName = "encoding")
    private String encoding;

    @DatabaseField(columnName = "local_path")
    private String localPath;

    @DatabaseField(columnName = "read_chapters_id")
    private int readChapterNum;

    @DatabaseField(columnName = "action_flag")
    private int actionFlag;

    @DatabaseField(columnName = "chapters_number")
    private int chaptersNumber;

    @DatabaseField(columnName = "chapter_update_time")
    private long latestChapterUpdateTime;

    @DatabaseField(columnName = "book_type")
    private int bookType;

    @DatabaseField(columnName = "status")
    private int status;

    @DatabaseField(columnName = "has_bought")
    private boolean hasBought;

    @DatabaseField(columnName = "download_url")
    private String downloadUrl;

    @DatabaseField(columnName = "net_type")
    private int netType;

    @DatabaseField(columnName = "summary")
    private String summary;

    @DatabaseField(columnName = "price")
    private float price;

    private float score;

    @DatabaseField(columnName = "last_free_chapter_no")
    private int lastFreeChapterNo;

    @DatabaseField(columnName = "read_type")
    private int readType;

    @DatabaseField(columnName = "index")
    private int index;

    @DatabaseField(columnName = "latest_chapter_num")
    private int latestChapterNo;

    @DatabaseField(columnName = "book_source")
    private int bookSource;

    /**
     * This field and every field below it down to promotionType have no column, so they hold
     * in-memory state only.
     */
    private int praiseCount;

    private int updateChapterNum;

    private boolean isBad;

    private boolean isDownloading = false;

    private String size;

    private String nodeName;

    private boolean isLimitFreeFlag;

    private boolean allFreeActivityFlag;

    /**
     * Read by getChosenCount on the parent group to count selected children.
     */
    private boolean isChoose = false;

    /**
     * Children when this Book acts as a group. It is null until the first addBook, and
     * getBookCount reports 0 for null.
     */
    private List<Book> bookList;

    /**
     * Link from a child to the group that holds it. addBook and addBookAt set it, and both remove
     * methods clear it.
     */
    private Book bookModel;

    private int promotionType;

    /**
     * Text fields start as empty strings, and chaptersNumber, status and bookType start at -1 as
     * an unknown marker. When ORMLite loads a row it overwrites the mapped columns, so the
     * defaults last only for unmapped fields such as score and nodeName.
     */
    public Book() { // ormlite use
        productCode = "";
        title = "";
        author = "";
        coverUrl = "";
        chaptersNumber = -1;
        status = -1;
        localPath = "";
        bookType = -1;
        summary = "";
        score = 0;
        nodeName = "";
        updateChapterNum = 0;
    }

    /**
     * 创建本地书籍对象
     *
     * @param title 文件名，去掉后缀名后作为书名
     * @param path  完整文件路径，包括文件名称
     */
    public Book(String title, String path) {

        this.productCode = "";
        // title must contain a dot, or lastIndexOf returns -1 and substring throws. Only the last
        // suffix is cut, so "notes.v2.txt" becomes "notes.v2".
        this.title = title.substring(0, title.lastIndexOf('.')); // 本地文件以书名为标题，后缀名除去
        this.author = "";
        this.coverUrl = "";
        this.chaptersNumber = -1;
        // Every book built by this constructor is marked finished with SerialStatus.OVER, code 2.
        this.status = SerialStatus.OVER.value;
        this.localPath = path;

        // 根据后缀名判断格式
        String lowerPath = path.toLowerCase(Locale.getDefault());
        // Stays -1 for any other suffix, e.g. ".pdf", which matches the no-arg constructor's
        // unknown marker.
        int type = -1;
        if (lowerPath.endsWith(".txt")) {
            type = Format.TXT.value;
        } else if (lowerPath.endsWith(".epub")) {
            type = Format.EPUB.value;
        } else if (lowerPath.endsWith(".sue")) {
            type = Format.SUE.value;
        } else if (lowerPath.endsWith(".su")) {
            type = Format.SU.value;
        }

        this.bookType = type;
        this.summary = "";
        this.score = 0;
        this.nodeName = "";
        updateChapterNum = 0;
    }

    public static enum BookKind {
        PUBLISH(1), NETWORK(2), PERIODICAL(4), AUDIO(5);

        public int value;

        private BookKind(int value) {
            this.value = value;
        }
    }

    /**
     * 同一用户下书籍ID相同即视为同一本书
     */
    @Override
    public boolean equals(Object bookObject) {

        boolean result = false;
        if (bookObject == null || !(bookObject instanceof Book)) {
            result = false;
        } else {
            Book book = (Book) bookObject;
            // TextUtils.equals treats two null userIds as equal. While bookId is still 0 before
            // insertion, two unsaved books of the same user compare equal.
            if (TextUtils.equals(userId, book.userId) && bookId == book.bookId) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal books hash alike. The long id is folded by
        // xor of its two halves; e.g. a null userId and bookId 5 give 31*0 + 5 = 5.
        int hash = userId == null ? 0 : userId.hashCode();
        hash = 31 * hash + (int) (bookId ^ (bookId >>> 32));
        return hash;
    }

    /**
     * 书籍文件格式
     */
    public static enum Format {

        /**
         * Codes stored in bookType. The local-file constructor picks SU, SUE, EPUB or TXT from the
         * suffix and never picks ONLINE or AUDIO.
         */
        ONLINE(0), SU(1), SUE(2), EPUB(3), TXT(4), AUDIO(5);

        public int value;

        private Format(int value) {
            this.value = value;
        }
    }

    public static enum SerialStatus {

        SERIALIZE(1), OVER(2);

        public int value;

        private SerialStatus(int value) {
            this.value = value;
        }
    }

    public final long getBookId() {
        return bookId;
    }

    public final String getProductCode() {
        return productCode;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final float getReadProgress() {
        return readProgress;
    }

    public final void setReadProgress(float readProgress) {
        this.readProgress = readProgress;
    }

    public final long getReadPosition() {
        return readPosition;
    }

    public final void setReadPosition(long readPosition) {
        this.readPosition = readPosition;
    }

    public final long getReadTime() {
        return readTime;
    }

    public final void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final void setNetType(int netType) {
        this.netType = netType;
    }

    public final String getLocalPath() {
        return localPath;
    }

    public final void setLocalPath(String localPath) {
        // Null becomes "", which keeps the empty-string default that both constructors give
        // localPath.
        if (localPath == null) {
            this.localPath = "";
        } else
            this.localPath = localPath;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public final int getChaptersNumber() {
        return chaptersNumber;
    }

    public final void setChaptersNumber(int chaptersNumber) {
        this.chaptersNumber = chaptersNumber;
    }

    public final int getReadChapterNum() {
        return readChapterNum;
    }

    public final void setReadChapterNum(int readChapterNum) {
        this.readChapterNum = readChapterNum;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final int getBookType() {
        return bookType;
    }

    public final void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final List<Book> getBookList() {
        return bookList;
    }

    public final boolean isChoose() {
        return isChoose;
    }

    public final void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public final Book getBookModel() {
        return bookModel;
    }

    public final int getActionFlag() {
        return actionFlag;
    }

    public final void setActionFlag(int actionFlag) {
        this.actionFlag = actionFlag;
    }

    public final int getReadType() {
        return readType;
    }

    public final void setReadType(int readType) {
        this.readType = readType;
    }

    public final void markBad() {
        this.isBad = true;
    }

    public final void resetUpdateChapterNum() {
        updateChapterNum = 0;
    }

    public final int getLastFreeChapterNo() {
        return lastFreeChapterNo;
    }

    public final void setLastFreeChapterNo(int lastFreeChapterNo) {
        this.lastFreeChapterNo = lastFreeChapterNo;
    }

    public final int getPromotionType() {
        return promotionType;
    }

    public final void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public final int getBookSource() {
        return bookSource;
    }

    public final void setBookSource(int bookSource) {
        this.bookSource = bookSource;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getLatestChapterNo() {
        return latestChapterNo;
    }

    public final void setLatestChapterNo(int latestChapterNo) {
        this.latestChapterNo = latestChapterNo;
    }

    /**
     * 分组中已选中的书籍数量
     */
    public final int getChosenCount() {
        // Walks the children and counts those whose isChoose is set. With no list or an empty list
        // the result is 0; three children with two chosen give 2.
        int count = 0;
        if (bookList != null && !bookList.isEmpty()) {
            int total = bookList.size();
            for (int i = 0; i < total; i++) {
                count = bookList.get(i).isChoose ? count + 1 : count;
            }
        }
        return count;
    }

    public final int getBookCount() {
        return bookList == null ? 0 : bookList.size();
    }

    /**
     * 从分组中移除指定位置的书籍，并解除其分组关系
     */
    public final Book removeBookAt(int position) {
        // Returns null when no list exists, and an out-of-range position throws from List.remove.
        // The removed child gets categoryName "" and bookModel null, so it no longer points at
        // this group.
        Book book;
        if (bookList == null) {
            book = null;
        } else {
            book = bookList.remove(position);
            book.categoryName = "";
            book.bookModel = null;
        }
        return book;
    }

    public final boolean removeBook(Book book) {
        // bookList must already exist. The link is cleared before the lookup, even when the book
        // is not in the list. Removal matches by equals, so userId and bookId decide which entry
        // goes, and the child's categoryName is left unchanged.
        book.bookModel = null;
        return bookList.remove(book);
    }

    /**
     * 加入分组，分组名取本对象的书名
     */
    public final void addBook(Book book) {
        // The child copies this group's current title. Renaming the group later with setTitle does
        // not update children that were already added.
        book.categoryName = title;
        book.bookModel = this;
        if (bookList == null) {
            bookList = new ArrayList<>();
        }
        bookList.add(book);
    }

    public final void addBookAt(int position, Book book) {
        // Unlike addBook, this does not create the list, so it must already exist, e.g. from an
        // earlier addBook. position may range from 0 to the current size.
        book.bookModel = this;
        book.categoryName = title;
        bookList.add(position, book);
    }

    public final Book getBookAt(int position) {
        // Throws from List.get on a bad position, and fails on a Book whose list was never
        // created.
        return bookList.get(position);
    }

    // ***********************************类型枚举********************************//
    public static enum Freshness {
        NEW(1), OLD(2);

        public int value;

        private Freshness(int value) {
            this.value = value;
        }
    }

    /**
     * 数据来源标识
     */
    public static enum Origin {

        ONLINE(1), // 网上检索或列表
        UPDATE(2), // 更新
        DOWNLOAD(3), // 下载
        RECOMMEND(4), // 推荐
        LOCAL(5); // 本地书籍

        public int value;

        private Origin(int value) {
            this.value = value;
        }
    }

    /**
     * 更新图书动作标识
     */
    public static enum SyncAction {

        ADD(1), // 新增图书
        UPDATE(2), // 更新章节
        NO_ACTION(3), // 无操作
        DELETE(4), // 下架
        TRIAL(5); // 试读

        public int value;

        private SyncAction(int value) {
            this.value = value;
        }
    }

    public static enum Promotion2 {
        NONE(0), DISCOUNT(1), FREE(2), UPDATE(3), RECOMMEND(4);

        public int value;

        private Promotion2(int value) {
            this.value = value;
        }
    }

    @Override
    public String toString() {

        // Debug dump of most fields. latestChapterUpdateTime is printed through Date.toGMTString,
        // so 0 prints the epoch start, and null strings print as "null".
        StringBuffer sd = new StringBuffer();
        sd.append("book→productCode:").append(productCode).append("||title:").append(title).append("||author:")
                .append(author).append("||status:").append(status).append("||netType:").append(netType).append("||localPath:")
                .append(localPath).append("||encoding:").append(encoding).append("||chaptersNumber:").append(chaptersNumber)
                .append("||coverUrl:").append(coverUrl).append("||latestChapterUpdateTime:")
                .append(new Date(latestChapterUpdateTime).toGMTString()).append("||type:").append(bookType).append("||summary:")
                .append(summary).append("||price:").append(price).append("||score:").append(score).append("||nodeName:")
                .append(nodeName).append("||size:").append(size);

        return sd.toString();
    }
}
