/*
 * Keeps the app's book records in one shared BookDao and links them to network lookups, downloads
 * and the catalog, reader, audio, purchase and share screens. Imported files become records under
 * the user id "local" through addLocalBooks. Store books are fetched with BookDetailTask, turned
 * into records by resolveBook and passed to openBook, which either starts the reader or first asks
 * for a download address. downloadBook and refreshBook refuse to run while the one-second buying
 * flag raised by showBook is set, and several paths end in checkChapterPurchase. Chapter and
 * voice-package downloads report back through onSuningEvent, which matches each event's download
 * path against chapterUrl or ttsUrl.
 */
package com.mivaro.reader.bookmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.service.ReadListener;
import com.mivaro.mobile.subook.core.reader2.EpubReader;
import com.mivaro.mobile.subook.core.service.BookService;
import com.mivaro.mobile.subook.core.service.DownloadSuccessListener;
import com.mivaro.mobile.subook.data.entity.BookDecrypt;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.audio.AudioPlayerActivity;
import com.mivaro.reader.base.dao.BookDao;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookshelf.model.FileItem;
import com.mivaro.reader.bookshelf.task.DownloadUrlTask;
import com.mivaro.reader.home.bookstore.BuyBookActivity;
import com.mivaro.reader.home.bookstore.ShareActivity;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.bookstore.model.PriceResponse;
import com.mivaro.reader.home.event.DownloadEvent;
import com.mivaro.reader.home.event.StartIntoBuyEvent;
import com.mivaro.reader.home.task.ProductCheckTask;
import com.mivaro.reader.home.task.ProductCheckTask3;
import com.mivaro.reader.home.task.ProductInfoTask2;
import com.mivaro.reader.reader.task.BookDetailTask;
import com.mivaro.reader.reader.task.ChapterAccessTask;
import com.mivaro.reader.reader.task.ChapterInfoTask;
import com.mivaro.reader.reader.task.ChapterUrlTask;
import com.mivaro.reader.reader.task.GetUrlTask;
import com.mivaro.reader.reader.ui.BookReaderActivity;
import com.mivaro.reader.reader.ui.CatalogActivity;
import com.mivaro.reader.utils.FileUtil;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图书管理实现类
 */
public class BookManager2 implements BookService, EventBusSubscriber {

    /**
     * 单例对象
     */
    private static volatile BookManager2 instance;
    /**
     * The one BookDao behind every persisted read and write in this class. It is created once in
     * the constructor, so every caller of getInstance shares it.
     */
    private BookDao store;
    /**
     * Stops the purchase page from opening twice. showBook sets it and a delayed task clears it
     * 1000 ms later. While it is set, downloadBook and refreshBook answer with a failed result
     * instead of sending a request.
     */
    private boolean buying = false;

    /**
     * 构造函数
     */
    private BookManager2() {
        store = new BookDao();
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static BookManager2 getInstance() {
        // Double-checked locking. The unlocked test skips the monitor once the instance exists.
        // The second test inside the lock stops two threads that both saw null from each building
        // one. The volatile field makes the fully built object visible to other threads.
        if (instance == null) {
            synchronized (BookManager2.class) {
                if (instance == null) {
                    instance = new BookManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 批量添加扫描到的本地图书
     *
     * @param fileItems 本地图书信息
     * @return 操作是否成功
     */
    public boolean addLocalBooks(List<FileItem> fileItems) {
        boolean result = false;
        // The list must not be null. An empty list writes nothing and returns false.
        if (!fileItems.isEmpty()) {
            List<Book> bookList = new ArrayList<Book>();

            int length = fileItems.size();
            for (int i = 0; i < length; i++) {
                FileItem item = fileItems.get(i);
                Book book = new Book(item.getFileName(), item.getPath());
                // The user id "local" marks imported files. queryBook looks them up under the same
                // id, and deleteBookFiles leaves their files on disk.
                book.setUserId("local");
                // 读取时间按列表顺序依次递增
                book.setReadTime(System.currentTimeMillis() + i);
                book.setReadType(Book.Origin.LOCAL.value);
                book.setActionFlag(Book.SyncAction.ADD.value);

                bookList.add(book);
            }

            // All records go to the store in one batch. EPUB pre-parsing runs only after the store
            // reports success, so a failed insert leaves every file unparsed.
            result = store.addBooks(bookList);
            if (result) {
                removeEpubFiles(fileItems);
            }
        }

        return result;
    }

    /**
     * 预解析扫描到的EPUB本地图书
     */
    private static void removeEpubFiles(List<FileItem> fileItems) {
        int size = fileItems.size();
        for (int i = 0; i < size; i++) {
            FileItem item = fileItems.get(i);
            // The extension test ignores case, so "Book.EPUB" and "book.epub" are both pre-parsed.
            // Files with other extensions are skipped.
            String lowerName = item.getFileName().toLowerCase();
            if (lowerName.endsWith(".epub")) {
                File file = new File(item.getPath());
                EpubReader.preParse(file);
            }
        }
    }

    /**
     * 获取当前书架上图书
     *
     * @param userId 用户Id
     * @return 图书列表
     */
    public List<Book> getShelfBooks(String userId) {
        return store.getAddedBooks(userId);
    }

    /**
     * 获取本地导入的图书
     *
     * @return 图书列表
     */
    public List<Book> getLocalBooks() {
        return store.getLocalBooks();
    }

    /**
     * 获取指定用户书架上有商品编码的图书
     *
     * @param userId 用户Id
     * @return 图书列表
     */
    public List<Book> getAddedProductBooks(String userId) {
        return store.getAddedProductBooks(userId);
    }

    /**
     * 获取指定Id的图书
     *
     * @param userId 用户Id
     * @param bookId 图书Id
     * @return 图书对象
     */
    public Book getBook(String userId, long bookId) {
        return store.getBookById(userId, bookId);
    }

    /**
     * 根据路径得到图书对象
     *
     * @param userId     用户Id
     * @param localPaths 图书文件路径
     * @return 图书对象
     */
    @Override
    public Book queryBookByPath(String userId, String localPaths) {
        // The caller chooses the user id here, while queryBook fixes it to "local".
        return store.getBookByLocalPath(userId, localPaths);
    }

    /**
     * 修改指定图书的某个字段，将操作记录在临时字段中
     *
     * @param bookId       图书Id
     * @param categoryName 书夹名称
     * @return 是否操作成功
     */
    public int updateCategory(long bookId, String categoryName) {
        return store.updateCategory(bookId, categoryName);
    }

    /**
     * 修改指定图书的某个字段，将操作记录在临时字段中
     *
     * @param userId 用户Id
     * @param bookId 图书Id
     * @param index  书架排序值
     * @return 是否操作成功
     */
    public int updateIndex(String userId, long bookId, long index) {
        return store.updateIndex(userId, bookId, index);
    }

    /**
     * 把传入列表中的指定图书从数据库中删除
     *
     * @param books 图书对象集合
     * @return 操作是否成功
     */
    public boolean deleteBooks(List<Book> books) {
        // The database delete runs first and alone decides the return value. Removing files
        // afterwards does not change it, and a null or empty list skips the file loop.
        boolean result = store.deleteBooks(books);
        if (books != null && !books.isEmpty()) {
            int total = books.size();
            for (int i = 0; i < total; i++) {
                deleteBookFiles(books.get(i));
            }
        }
        return result;
    }

    /**
     * 把传入的指定图书从数据库中删除
     *
     * @param book 图书对象
     * @return book.action位的数值
     */
    public int deleteBook(Book book) {
        // Same order as deleteBooks, for a single record. The store's int result is returned
        // whatever happens to the files.
        int result = store.deleteBook(book);
        deleteBookFiles(book);
        return result;
    }

    /**
     * 根据本地路径查询图书详情,用于打开本地图书(查询到时不一定可读)
     *
     * @param localPath 图书文件路径
     * @return 图书对象
     */
    @Override
    public Book queryBook(String localPath) {
        // The user id is fixed to "local", the id addLocalBooks writes, so only imported files are
        // found here.
        return store.getBookByLocalPath("local", localPath);
    }

    /**
     * 检查图书文件是否有效，有效时作为本地图书添加
     *
     * @param context  Context
     * @param bookFile 图书文件对象
     * @return 是否添加成功
     */
    @Override
    public boolean checkBookFile(Context context, File bookFile) {
        boolean result = false;

        // A file that does not exist returns false without touching the store.
        if (bookFile.exists()) {
            // The formatter is created on first use and kept in the dateFormat field for later
            // calls.
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            }
            List<FileItem> fileItems = new ArrayList<FileItem>();

            FileItem fileItem = new FileItem();

            fileItem.setPath(bookFile.getAbsolutePath());
            fileItem.setFileName(bookFile.getName());
            // Formatter.formatFileSize turns the byte count into a localized size string with
            // units, using the given context.
            fileItem.setFileSize(Formatter.formatFileSize(context,
                    bookFile.length()));
            fileItem.setDate(dateFormat.format(new Date(bookFile
                    .lastModified())));

            fileItems.add(fileItem);

            // Reuses the batch path with a one-element list. This file therefore also gets the
            // "local" user id, a fresh read time and EPUB pre-parsing.
            result = addLocalBooks(fileItems);
        }
        return result;
    }

    /**
     * 把图书信息放到数据库中
     *
     * @param book 图书对象
     * @return book.id
     */
    @Override
    public int insertBook(Book book) {
        // A null book returns -1 without touching the store. Otherwise the result of
        // store.updateReadProgress is returned.
        return book == null ? -1 : store.updateReadProgress(book);
    }

    /**
     * 更新图书信息
     *
     * @param book 图书对象
     * @return book.action位的数值
     */
    @Override
    public int updateBook(Book book) {
        // Same null guard as insertBook, returning -1. Otherwise the result of
        // store.updateEncoding is returned.
        return book == null ? -1 : store.updateEncoding(book);
    }

    /**
     * 打开图书目录
     *
     * @param context       Context
     * @param book          图书对象
     * @param txtChapFirst  TXT首章
     * @param epubChapFirst EPUB首章
     */
    @Override
    public void openBookAt(Activity context, Book book, int txtChapFirst,
                           int epubChapFirst) {
        // The event is posted as sticky, so a subscriber that registers after this call still
        // receives it.
        EventBusProvider.postSticky(new StartIntoBuyEvent());

        Intent intent = new Intent(context, CatalogActivity.class);
        intent.putExtra("book_info", book);
        // TXT books start at txtChapFirst. EPUB, SUE and every other format take epubChapFirst, so
        // the last two branches put the same extra.
        if (book.getBookType() == Book.Format.TXT.value) {
            intent.putExtra("chapter_index", txtChapFirst);
        } else if (book.getBookType() == Book.Format.EPUB.value
                || book.getBookType() == Book.Format.SUE.value) {
            intent.putExtra("chapter_index", epubChapFirst);
        } else {
            intent.putExtra("chapter_index", epubChapFirst);
        }
        context.startActivity(intent);
        // The catalog slides in with anim_left_in. Passing 0 gives the current screen no exit
        // animation.
        context.overridePendingTransition(R.anim.anim_left_in, 0);
    }

    /**
     * 异步获取图书详情
     *
     * @param pc       PC
     * @param userId   用户Id
     * @param syncFlag 同步操作标识
     */
    public void fetchBookDetail(final String pc, final String userId, final Book.SyncAction syncFlag) {
        // An empty or null product code makes this a no-op: no request is sent and no message is
        // shown.
        if (!TextUtils.isEmpty(pc)) {
            BookDetailTask task = new BookDetailTask(pc);
            task.setLoadingType(1);
            task.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task,
                                         SuningNetResult result) {
                    if (result.isSuccess()) {
                        BookItem item = (BookItem) result.getData();
                        // Passes true for full access, so resolveBook may hand guest records to
                        // userId and turn an EPUB record into SUE.
                        resolveBook(item, userId, syncFlag, true);
                    } else {
                        // On failure, the result data is read as message text and shown as a
                        // toast.
                        ToastUtil.showMessage((String) result.getData());
                    }
                }

            });
            task.execute();
        }
    }

    /**
     * 查找或创建图书记录
     *
     * @param item         图书详情
     * @param userId       用户Id
     * @param syncFlag     同步操作标识
     * @param isValideBook 是否可获取完整图书
     * @return 图书对象
     */
    public Book resolveBook(BookItem item, String userId,
                            Book.SyncAction syncFlag, boolean isValideBook) {
        // A null item returns null. openBook relies on this to do nothing when the detail fetch
        // gave no item.
        if (item == null) {
            return null;
        }

        // Records match on user id plus product code, so the same product held under a different
        // user id counts as new.
        Book book = findBook(userId, item.getProductCode());
        if (book != null) {
            // 用户Id为"-1"时处理当前用户的图书
            if (isValideBook && "-1".equals(book.getUserId())) {
                // Runs only with full access and when the found record is held by the user id
                // "-1". The store's adoptGuestBooks is called for userId, while the in-memory book
                // keeps "-1" as its user id.
                store.adoptGuestBooks(userId);

            }

            // 该图书状态为试读
            if (book.getActionFlag() == Book.SyncAction.TRIAL.value) {
                // 修改状态
                if (book.getActionFlag() != syncFlag.value) {
                    // The new flag is saved under the record's own user id and product code. It is
                    // then copied onto the in-memory object, so the caller sees the new state
                    // without reloading.
                    setBookStatus(book.getUserId(), book.getProductCode(), syncFlag);
                    book.setActionFlag(syncFlag.value);

                    // Reached only when the flag actually moves away from trial.
                    markBookRead(item.getProductCode());
                }
            }
            // epub模式处理
            if (book.getBookType() == Book.Format.EPUB.value && isValideBook) {
                // An EPUB record opened with full access becomes SUE. The store marks it online,
                // the in-memory copy loses its download address and local path, and the chapter
                // list kept for the EPUB form is dropped. With the local path now empty, openBook
                // goes on to request a new download address.
                markAsOnlineBook(userId, item.getProductCode());
                book.setBookType(Book.Format.SUE.value);
                book.setDownloadUrl("");
                book.setLocalPath("");

                // 删除epub模式下的章节列表数据
                ChapterManager.getInstance()
                        .removeChaptersByProduct(userId, item.getProductCode());
            }

        } else {
            // No record exists yet, so one is built from the detail item, with syncFlag as its
            // action flag.
            book = new Book();

            book.setUserId(userId);
            book.setActionFlag(syncFlag.value);

            book.setAuthor(item.getAuthor());
            book.setCoverUrl(item.getImageUrl());

            book.setProductCode(item.getProductCode());
            book.setLastFreeChapterNo(item.getLastFreeChapter());
            book.setTitle(item.getTitle());
            book.setNetType(item.getBookType());
            book.setChaptersNumber(item.getChapterNums());

            // Format choice: publish books become SUE with full access and EPUB without it.
            // Network books become ONLINE when the data source equals OLD, and SU otherwise. Audio
            // books become AUDIO. Any other kind keeps the format a new Book starts with.
            if (item.getBookType() == Book.BookKind.PUBLISH.value) {
                if (isValideBook) {
                    book.setBookType(Book.Format.SUE.value);
                } else {
                    book.setBookType(Book.Format.EPUB.value);
                }

            } else if (item.getBookType() == Book.BookKind.NETWORK.value) {
                if (item.getDataSource() == Book.Freshness.OLD.value) {
                    book.setBookType(Book.Format.ONLINE.value);
                } else {
                    book.setBookType(Book.Format.SU.value);
                }

            } else if (item.getBookType() == Book.BookKind.AUDIO.value) {
                book.setBookType(Book.Format.AUDIO.value);
            }
            book.setLatestChapterNo(item.getLatestChapterNo());
            book.setBookSource(item.getDataSource());
            book.setPromotionType(item.getPromotionType());
            // Only an ADD sync flag passes isAddType as true. TRIAL and every other flag pass
            // false.
            saveOnlineBook(book, syncFlag == Book.SyncAction.ADD);

        }
        return book;
    }

    /**
     * 直接添加或更新图书到书架
     *
     * @param book      图书
     * @param isAddType 是否加货架
     * @return 是否操作成功
     */
    public int saveOnlineBook(Book book, boolean isAddType) {
        // Every book saved here is stamped with the ONLINE origin before the store call, replacing
        // whatever read type it had.
        book.setReadType(Book.Origin.ONLINE.value);
        return store.addBook(book, isAddType);
    }

    /**
     * 异步获取图书详情并打开
     *
     * @param uc      Context
     * @param pc      PC
     * @param listner 下载地址回调
     */
    public void fetchAndOpen(final Context uc, final String pc, final DownloadUrlCallback listner) {
        // Unlike fetchBookDetail, the product code is not checked for emptiness before the
        // request.
        BookDetailTask task = new BookDetailTask(pc);
        task.setLoadingType(1);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task,
                                     SuningNetResult result) {
                if (result.isSuccess()) {
                    BookItem item = (BookItem) result.getData();
                    if (item != null) {
                        // Audio goes to the audio player as a trial with no set chapter (-1).
                        // Publish and network books take the priced path, and any other type
                        // does nothing.
                        if (item.getBookType() == Book.BookKind.AUDIO.value) {
                            openAudioBook(uc, item, -1, Book.SyncAction.TRIAL, false);

                        } else if (item.getBookType() == Book.BookKind.PUBLISH.value
                                || item.getBookType() == Book.BookKind.NETWORK.value) {
                            // 保存解密密钥
                            BookDecrypt bd = new BookDecrypt();
                            // The encryption method, content key and product code are saved for
                            // the current user id before the price request starts, whatever the
                            // price outcome turns out to be.
                            bd.setKa(item.getEncryptionMethod());
                            bd.setCk(item.getContentKey());
                            bd.setProductCode(item.getProductCode());
                            bd.setUserId(UserIdProvider.getInstance()
                                    .getUserId());
                            ResourceManager.getInstance().saveResource(bd);
                            ProductInfoTask2 infoTask = new ProductInfoTask2(
                                    item.getProductCode());
                            infoTask.setOnResultListener(new SuningNetTask.OnResultListener() {
                                @Override
                                public <U> void onResult(
                                        SuningNetTask<U> task,
                                        SuningNetResult result) {
                                    // If the price request fails or returns no data, nothing is
                                    // opened and no message is shown.
                                    if (result.isSuccess()) {
                                        PriceResponse resp = ((ProductInfoTask2) task)
                                                .getProduct();
                                        if (resp != null
                                                && resp.getData() != null) {
                                            PriceResponse.PriceDetail detail = resp
                                                    .getData();
                                            // Operator precedence groups this as (userType > 0 and
                                            // insPrice == 0) or price == 0 or promotionPrice == 0.
                                            // For example, userType 0, price 30 and promotionPrice
                                            // 0 still opens with full access. userType 1, insPrice
                                            // 5, price 30 and promotionPrice 20 falls through to
                                            // the login check.
                                            if (detail.getUserType() > 0
                                                    && detail.getInsPrice() == 0
                                                    || detail.getPrice() == 0
                                                    || detail.getPromotionPrice() == 0) {
                                                startTrialRead(uc, item, true,
                                                        listner);
                                            } else {
                                                // A priced book for a logged-out user opens as a
                                                // trial without full access. No login prompt is
                                                // shown here.
                                                if (!SuningApplication
                                                        .getInstance2()
                                                        .isLogin()) {
                                                    startTrialRead(uc, item,
                                                            false, listner);
                                                } else {
                                                    // For a logged-in user, the product check's
                                                    // isAvailable result becomes the full-access flag. A
                                                    // failed check leaves available false, and the book
                                                    // still opens as a trial.
                                                    ProductCheckTask3 ct = new ProductCheckTask3(
                                                            item.getProductCode());
                                                    ct.setOnResultListener(new SuningNetTask.OnResultListener() {
                                                        @Override
                                                        public <V> void onResult(
                                                                SuningNetTask<V> task,
                                                                SuningNetResult result) {
                                                            boolean available = false;
                                                            if (result
                                                                    .isSuccess()) {
                                                                available = ((ProductCheckTask3) task)
                                                                        .isAvailable();
                                                            }
                                                            startTrialRead(
                                                                    uc, item,
                                                                    available,
                                                                    listner);
                                                        }
                                                    });
                                                    ct.execute();
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            infoTask.execute();
                        }
                    }
                } else {
                    ToastUtil.showMessage((String) result.getData());
                }
            }
        });
        task.execute();
    }

    /**
     * 开始试读图书
     *
     * @param uc        Context
     * @param item      图书详情
     * @param available 是否可获取完整图书
     * @param listner   下载地址回调
     */
    public void startTrialRead(Context uc, BookItem item, boolean available,
                               DownloadUrlCallback listner) {
        // Always uses the current user id, chapter -1, the TRIAL flag and fromDetails false.
        // available becomes isOpenStore, which decides between SUE and EPUB for publish books.
        openBook(uc, item, UserIdProvider.getInstance().getUserId(), -1,
                Book.SyncAction.TRIAL, available, false, listner);
    }

    /**
     * Receives the download address that openBook obtains for a publish book with no local file.
     * It is called before the address is saved and before the download starts.
     */
    public interface DownloadUrlCallback {
        void onUrlReady(String url);
    }

    /**
     * 异步获取图书详情并阅读
     *
     * @param uc       Context
     * @param pc       PC
     * @param userId   用户Id
     * @param chapId   章节Id
     * @param syncFlag 同步操作标识
     */
    public void fetchBookAndRead(final Context uc,
                                 final String pc, final String userId, final int chapId,
                                 final Book.SyncAction syncFlag) {
        // Does the same detail fetch as fetchAndOpen, but has no type split and no price lookup.
        // The book is opened with full access under the given user id, chapter and flag.
        BookDetailTask task = new BookDetailTask(pc);
        task.setLoadingType(1);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task,
                                     SuningNetResult result) {
                if (result.isSuccess()) {
                    BookItem item = (BookItem) result.getData();
                    if (item != null) {
                        // The decryption keys are saved only for a non-null item. openBook is
                        // still called afterwards, with true for full access and no callback, and
                        // a null item makes it a no-op because resolveBook returns null.
                        BookDecrypt bd = new BookDecrypt();
                        bd.setKa(item.getEncryptionMethod());
                        bd.setCk(item.getContentKey());
                        bd.setProductCode(item.getProductCode());
                        bd.setUserId(UserIdProvider.getInstance().getUserId());
                        ResourceManager.getInstance().saveResource(bd);
                    }

                    // 处理图书数据
                    openBook(uc, item, userId, chapId, syncFlag, true, false, null);

                } else {
                    ToastUtil.showMessage((String) result.getData());
                }
            }
        });
        task.execute();
    }

    /**
     * 处理服务器返回图书
     *
     * @param uc          Context
     * @param item        图书详情
     * @param userId      用户Id
     * @param chapId      章节Id
     * @param syncFlag    同步操作标识
     * @param isOpenStore 是否可获取完整图书
     * @param fromDetails 是否从图书详情进入
     * @param listner     下载地址回调
     */
    public void openBook(final Context uc, final BookItem item,
                         final String userId, final int chapId, final Book.SyncAction syncFlag,
                         boolean isOpenStore, boolean fromDetails, final DownloadUrlCallback listner) {
        // The record is created or updated first, so the download branch and the reader branch
        // both work on a stored book.
        final Book book = resolveBook(item, userId, syncFlag, isOpenStore);
        if (book != null) {
            // Only publish books without a local file take the download-address path. Every other
            // case opens the reader with the record as it is.
            if (item.getBookType() == Book.BookKind.PUBLISH.value && TextUtils.isEmpty(book.getLocalPath())) {
                // 确认阅读模式
                int format = 0;
                if (item.getBookType() == Book.BookKind.PUBLISH.value) {
                    // Full access asks for the SUE file and otherwise the EPUB one. The same value
                    // is passed to DownloadUrlTask as the format.
                    format = isOpenStore ? Book.Format.SUE.value
                            : Book.Format.EPUB.value;
                } else if (item.getBookType() == Book.BookKind.NETWORK.value) {
                    format = Book.Format.SU.value;
                }

                // 本地不存在,重新获取下载地址
                if (format == Book.Format.SUE.value) {
                    // SUE downloads need a logged-in user. Without a user service or a login, the
                    // login screen is shown and the method returns before any request.
                    UserService userService = SuningApplication.getInstance2().getUserService();
                    if (userService == null || !userService.isLogin()) {
                        routeToLogin(uc);
                        return;
                    }
                }

                // Copied into a final local so the anonymous listener can read it after this
                // method has returned.
                final int downloadFormat = format;
                DownloadUrlTask task = new DownloadUrlTask(
                        item.getProductCode(), format, -1L);
                task.setId(1008);
                task.setLoadingType(1);
                task.setOnResultListener(new SuningNetTask.OnResultListener() {
                    @Override
                    public <T> void onResult(SuningNetTask<T> task,
                                             SuningNetResult result) {
                        if (result.isSuccess()) {
                            String downUrl = (String) result.getData();
                            // An empty address shows the failed-address toast and starts neither
                            // the callback nor a download.
                            if (!TextUtils.isEmpty(downUrl)) {
                                if (listner != null) {
                                    // The callback hears the address before the record is updated
                                    // and before the download begins.
                                    listner.onUrlReady(downUrl);
                                }
                                // The record is looked up again through the singleton, not taken
                                // from the captured book, so the address is written to the row as
                                // it stands now. The background download then starts for userId
                                // and the product code even when no record is found.
                                Book book = getInstance().findBook(userId,
                                        item.getProductCode());
                                if (book != null) {
                                    // 更新下载地址
                                    getInstance().updateBookField(book.getUserId(), book.getProductCode(), downUrl);
                                }

                                // 后台下载
                                DownloadManager.getInstance().downloadFile(uc, userId, downUrl, item.getProductCode());
                            } else {
                                ToastUtil.showMessage(uc.getResources().getString(R.string.get_download_url_failed2));
                            }
                            // Runs after any successful address request, an empty address
                            // included, but only for the SUE format. Chapter 1 is checked.
                            if (downloadFormat == Book.Format.SUE.value) {
                                checkChapterPurchase(item.getProductCode(), 1);
                            }
                        }
                    }
                });
                task.execute();

            } else {
                // 直接打开阅读
                openReader(uc, book, chapId, fromDetails);
            }
        }
    }

    /**
     * 获取用户的指定图书
     *
     * @param userId      用户Id
     * @param downloadUrl 下载地址
     * @return 图书对象
     */
    public Book getUserBook(String userId, String downloadUrl) {
        // Matches on the download address, the field that the three-argument updateBookField
        // writes.
        return store.getBookByDownloadUrl(userId, downloadUrl);
    }

    /**
     * 直接进行SDK阅读
     *
     * @param uc          Context
     * @param book        图书
     * @param chapId      章节Id
     * @param isOpenStore 是否从图书详情进入
     */
    public void openReader(Context uc, Book book, int chapId,
                           boolean isOpenStore) {
        // Keeps the application context, not the activity, in the context field.
        context = uc.getApplicationContext();

        // When isOpenStore is true, the book opens at the start of chapId. Otherwise only SU and
        // ONLINE books with zero progress and zero position are moved to chapId, and every other
        // book keeps its saved place.
        if (isOpenStore) {
            book.setReadPosition(0);
            book.setReadChapterNum(chapId);
        } else {
            // 线上图书无阅读记录时从指定章节开始
            if ((book.getBookType() == Book.Format.SU.value || book.getBookType() == Book.Format.ONLINE.value)
                    && (book.getReadProgress() == 0 && book.getReadPosition() == 0)) {
                book.setReadPosition(0);
                book.setReadChapterNum(chapId);
            }
        }

        Intent intent = new Intent(uc, BookReaderActivity.class);
        // The adjusted book object travels in the intent. These position changes are not written
        // to the store here.
        intent.putExtra("book_info", book);
        intent.putExtra("isFromDetails", isOpenStore);
        uc.startActivity(intent);

        // Runs in a background thread after the reader has already been started.
        markBookRead(book.getProductCode());
    }

    /**
     * 获取指定图书
     *
     * @param userId 用户Id
     * @param pc     PC
     * @return 图书对象
     */
    public Book findBook(String userId, String pc) {
        return store.getBookByProductCode(userId, pc);
    }

    /**
     * 获取当前用户指定图书
     *
     * @param pc PC
     * @return 图书对象
     */
    public Book findUserBook(String pc) {
        // Takes the user id from UserIdProvider, so callers pass only the product code.
        return findBook(UserIdProvider.getInstance().getUserId(), pc);
    }

    /**
     * 移除图书的本地路径
     *
     * @param userId 用户Id
     * @param pc     PC
     * @return 是否移除成功
     */
    @Override
    public int updateBookField(String userId, String pc) {
        // Clears the local file entry through store.clearLocalFile for this user and product. The
        // three-argument overload with the same name stores a download address instead.
        return store.clearLocalFile(userId, pc);
    }

    /**
     * 分享批注
     *
     * @param ctx       Context
     * @param title     书名
     * @param desc      描述
     * @param imgUrl    封面URL
     * @param postilSeq 批注Id
     */
    @Override
    public void saveBookFile(Context ctx, String title, String desc,
                             String imgUrl, final long postilSeq) {
        String targetUrl = "";
        // Without a home model the share link stays empty. Otherwise it is the idea-share head
        // plus "?type=2&postilId=" and the annotation id; for example, id 42 gives head +
        // "?type=2&postilId=42".
        if (SuningApplication.getInstance2().homeModel != null) {
            targetUrl = SuningApplication.getInstance2().homeModel
                    .getShareModule().getIdeaShareUrlHead()
                    + "?type=2"
                    + "&postilId="
                    + postilSeq;
        }

        Intent intent = new Intent(ctx, ShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", desc);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("webpageUrl", targetUrl);
        ctx.startActivity(intent);
    }

    /**
     * 在阅读页发起登录
     *
     * @param uc Activity
     */
    @Override
    public void openBook(Activity uc) {
        // Only a BookReaderActivity starts login, with a null listener. Any other activity is
        // ignored.
        if (uc instanceof BookReaderActivity) {
            ((BookReaderActivity) uc)
                    .login3((LoginListener) null);
        }
    }

    /**
     * 根据下载任务更新图书路径
     *
     * @param userId 用户Id
     * @param task   下载任务
     * @return 是否更新成功
     */
    public int updateFromDownload(String userId, DownloadInfo task) {
        int result = -1;
        // A null task returns -1, and so does a task whose product has no record.
        if (task != null) {
            Book book = findBook(userId, task.getProdectCode());
            if (book != null) {
                // 线上模式不更新
                if (book.getBookType() != Book.Format.SU.value
                        && book.getBookType() != Book.Format.ONLINE.value) {
                    String localPath = task.getFiledir() + "/"
                            + task.getFileName();

                    int type = 0;
                    // The order of tests matters, because every ".sue" path also contains ".su",
                    // so ".sue" must be tested before ".su". For example, "/d/book.sue" becomes
                    // SUE, while "/d/book.su" passes the first three tests and becomes SU. A path
                    // containing none of the four strings gets type 0.
                    if (localPath.contains(".epub")) {
                        type = Book.Format.EPUB.value;
                    } else if (localPath.contains(".sue")) {
                        type = Book.Format.SUE.value;
                    } else if (localPath.contains(".txt")) {
                        type = Book.Format.TXT.value;
                    } else if (localPath.contains(".su")) {
                        type = Book.Format.SU.value;
                    }

                    // The store's result replaces the initial -1.
                    result = store.updateLocalPath(userId, task.getProdectCode(),
                            localPath, type);
                }
            }
        }
        return result;
    }

    /**
     * 修改图书本地存储路径
     *
     * @param userId         用户Id
     * @param chapChaptersId 图书Id
     * @param localPath      图书存储路径
     * @return 操作是否成功
     */
    public int updateBookLocation(String userId, long chapChaptersId,
                                  String localPath) {
        return store.updateDownloadUrl(userId, chapChaptersId, localPath);
    }

    /**
     * 修改指定图书的下载地址
     *
     * @param userId 用户Id
     * @param pc     PC
     * @param url    下载地址
     * @return 操作是否成功
     */
    public int updateBookField(String userId, String pc, String url) {
        // Stores the address by user id and product code. openBook calls this after a successful
        // address request that returned an address.
        return store.updateDownloadUrlByProduct(userId, pc, url);
    }

    /**
     * 更新指定图书的数据
     *
     * @param userId  用户Id
     * @param mlcount 图书Id
     * @param dzcount 数据
     * @return 操作是否成功
     */
    @Override
    public int countChapters(String userId, long mlcount, String dzcount) {
        // Passes the id and the string to store.updateCoverUrl and returns its result.
        return store.updateCoverUrl(userId, mlcount, dzcount);
    }

    /**
     * 购买图书
     *
     * @param uc Context
     * @param pc PC
     * @param co 付费章节ID
     */
    @Override
    public void showBook(Context uc, String pc, int co) {
        // A second call while buying is set does nothing at all, not even a login prompt.
        if (!buying) {
            UserService userService = SuningApplication.getInstance2().getUserService();
            if (userService == null || !userService.isLogin()) {
                // When not logged in, the login screen is shown and buying stays unset, so the
                // next call can try again.
                routeToLogin(uc);
            } else {
                buying = true;

                // The same sticky event that openBookAt posts is sent before the purchase page
                // opens.
                EventBusProvider.postSticky(new StartIntoBuyEvent());

                Intent intent = new Intent(uc, BuyBookActivity.class);
                intent.putExtra("buy.productCode", pc);
                intent.putExtra("buy.from.read", true);
                // A value of -1 means no chapter. Only other values add buyChapterIdFromPostion.
                if (co != -1) {
                    intent.putExtra("buyChapterIdFromPostion", co);
                }
                // uc must be an Activity, because the next line casts it to set the bottom
                // slide-in animation.
                uc.startActivity(intent);
                ((Activity) uc).overridePendingTransition(R.anim.anim_bottom_in, 0);

                // new Handler() binds to the calling thread's Looper, so this path must run on a
                // thread that has one. The flag clears after 1000 ms whether or not the purchase
                // page is still open.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buying = false;
                    }
                }, 1000);
            }
        }
    }

    /**
     * 获取当前用户所有显示的图书
     *
     * @param userId 用户Id
     * @return 图书列表
     */
    public List<Book> getBookListByUser(String userId) {
        return store.getVisibleBooks(userId);
    }

    /**
     * 图书批量下载
     *
     * @param uc         Context
     * @param pc         PC
     * @param co         章节ID
     * @param chapterNum 章节编号
     * @param listener   回调
     */
    @Override
    public void downloadBook(final Context uc, final String pc,
                             final int co, final int chapterNum,
                             final SuningNetTask.OnResultListener listener) {
        // A chapter counts as free when chapterNum is at least co. For example, chapterNum 10 with
        // co 8 is free, and chapterNum 10 with co 12 is paid. The same rule is used by all four
        // chapter methods below.
        boolean free = chapterNum >= co;// 免费图书
        // Paid chapters need a login: the listener gets a failed result carrying "not.login" and
        // the login screen is shown. listener must be non-null here and in the buying branch,
        // since only the task callback checks it for null.
        if (!free && !SuningApplication.getInstance2().isLogin()) {
            listener.onResult(null, new DefaultNetResult(false, "not.login"));
            routeToLogin(uc);
        } else if (buying) {
            // While the purchase page is being opened, the request is refused with an empty
            // failure message.
            listener.onResult(null, new DefaultNetResult(false, ""));
        } else {
            ChapterInfoTask task = new ChapterInfoTask(pc, co, free);
            task.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task,
                                         SuningNetResult result) {
                    // The caller's listener hears the result first. The purchase redirect or the
                    // price check follows after it.
                    if (listener != null) {
                        listener.onResult(task, result);
                    }
                    if (!result.isSuccess()) {
                        // A failure whose data is "book.download.nopermission" opens the purchase
                        // page for this product and chapter. Any other failure reaches only the
                        // listener.
                        String code = (String) result.getData();
                        // 判断收费问题
                        if (code != null
                                && "book.download.nopermission".equals(code)) {
                            // 跳入购买界面
                            showBook(uc, pc, co);

                        }
                    } else {
                        // After a paid chapter succeeds, checkChapterPurchase may fire
                        // ChapterAccessTask, depending on the user's price details.
                        if (!free) {
                            checkChapterPurchase(pc, co);
                        }
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * 获取图书章节列表
     *
     * @param pc         PC
     * @param co         章节ID
     * @param chapterNum 章节编号
     * @param listener   回调
     */
    @Override
    public void fetchBookList(final String pc, final int co, final int chapterNum,
                              final SuningNetTask.OnResultListener listener) {
        // Uses the same free rule as downloadBook, but has no login or buying check and no
        // purchase redirect on failure. Only the price check after a successful paid chapter
        // remains.
        boolean free = chapterNum >= co;// 免费图书
        ChapterInfoTask task = new ChapterInfoTask(pc, co, free);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task,
                                     SuningNetResult result) {
                if (listener != null) {
                    listener.onResult(task, result);
                }
                if (result.isSuccess()) {
                    if (!free) {
                        checkChapterPurchase(pc, co);
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * 刷新图书
     *
     * @param uc         Context
     * @param pc         PC
     * @param co         章节ID
     * @param chapterNum 章节编号
     * @param listener   回调
     */
    @Override
    public void refreshBook(final Context uc, final String pc,
                            final int co, final int chapterNum,
                            final SuningNetTask.OnResultListener listener) {
        boolean free = chapterNum >= co;// 免费图书
        // Mirrors downloadBook, but uses ChapterUrlTask in place of ChapterInfoTask. The buying
        // refusal carries "repeat" instead of an empty message.
        if (!free && !SuningApplication.getInstance2().isLogin()) {
            listener.onResult(null, new DefaultNetResult(false, "not.login"));
            routeToLogin(uc);
        } else if (buying) {
            listener.onResult(null, new DefaultNetResult(false, "repeat"));
        } else {
            ChapterUrlTask task = new ChapterUrlTask(pc, co, free);
            task.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task,
                                         SuningNetResult result) {
                    if (listener != null) {
                        listener.onResult(task, result);
                    }
                    if (!result.isSuccess()) {
                        String code = (String) result.getData();
                        // 判断收费问题
                        if (code != null
                                && "book.download.nopermission".equals(code)) {
                            // 跳入购买界面
                            showBook(uc, pc, co);

                        }
                    } else {
                        if (!free) {
                            checkChapterPurchase(pc, co);
                        }
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * 获取图书指定章节文本信息
     *
     * @param pc         PC
     * @param co         章节ID
     * @param chapterNum 章节编号
     * @param listener   回调
     */
    @Override
    public void fetchBookPage(final String pc, final int co,
                              final int chapterNum,
                              final SuningNetTask.OnResultListener listener) {
        // Like fetchBookList, but uses ChapterUrlTask. listener may be null here because every use
        // is checked.
        boolean free = chapterNum >= co;// 免费图书
        ChapterUrlTask task = new ChapterUrlTask(pc, co, free);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task,
                                     SuningNetResult result) {
                if (listener != null) {
                    listener.onResult(task, result);
                }
                if (result.isSuccess()) {
                    if (!free) {
                        checkChapterPurchase(pc, co);
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * 书架上的图书数量 (the user's, the guest's and the local books, without deleted and trial ones)
     */
    public int countActiveBooks(String userId) {
        return store.countActiveBooks(userId);
    }

    /**
     * This is a store call separate from adoptGuestBooks, which is the one resolveBook uses.
     */
    public int transferGuestBooks(String userId) {
        return store.transferGuestBooks(userId);
    }

    /**
     * The reader's listener for the chapter download in flight. A new downloadChapter call
     * replaces it, and onSuningEvent clears it just before calling it.
     */
    private ReadListener downloadListener;
    /** The address of the chapter that downloadListener waits for. */
    private String chapterUrl;

    /**
     * 下载图书的某个章节
     *
     * @param uc       Context
     * @param pc       PC
     * @param userId   用户Id
     * @param url      图书下载URL
     * @param booktype 图书类型
     * @param listener 回调
     */
    @Override
    public void downloadChapter(Context uc, String pc, String userId,
                                String url, int booktype, ReadListener listener) {
        downloadListener = null;
        downloadListener = listener;
        // onSuningEvent compares each event's download path with chapterUrl, so events from other
        // downloads are ignored while this listener waits.
        chapterUrl = url;
        // This registration is undone in onSuningEvent once a download reaches a finished or
        // failed status. It comes after the listener is set, so that a sticky event handed on at
        // once is checked against this chapter.
        SuningApplication.registerEventBus(this);
        // The chapter download starts after registration, so its status events find this
        // subscriber listening.
        DownloadManager dm = DownloadManager.getInstance();
        dm.downloadChapterFile(uc, userId, url, pc, booktype);
    }

    /**
     * Told only when the voice-package download finishes. It stays set after that call.
     */
    private DownloadSuccessListener ttsListener;
    /** The address of the voice package that ttsListener waits for. */
    private String ttsUrl;

    @Override
    public void setTtsListener(DownloadSuccessListener listener) {
        // Registers before the address request, so the subscriber is already listening when the
        // package download starts. ttsUrl keeps the value from any earlier call until a new
        // address arrives.
        SuningApplication.registerEventBus(this);
        ttsListener = listener;
        // 获取语音包下载地址,开始下载
        GetUrlTask task = new GetUrlTask();
        // A failed request or an empty address starts no download and tells the listener nothing.
        task.setId(100);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task,
                                     SuningNetResult result) {
                if (result.isSuccess()) {
                    String url = (String) result.getData();
                    if (!TextUtils.isEmpty(url)) {
                        // Saved before the download starts, so the first status event can be
                        // matched against it.
                        ttsUrl = url;
                        DownloadManager.getInstance().downloadTtsPackage(url);
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * 更新指定用户的图书记录
     *
     * @param userId 用户Id
     * @return 操作结果
     */
    public int adoptGuestBooks(String userId) {
        // This is the same store call resolveBook makes when it finds a record held by the "-1"
        // user id.
        return store.adoptGuestBooks(userId);
    }

    /**
     * 处理下载事件，回调下载结果
     *
     * @param event 下载事件
     */
    public void onSuningEvent(DownloadEvent event) {
        // A null event, or an event without download info, is reported to downloadListener as a
        // failure without unregistering.
        if (event == null) {
            downloadListener.onFailure();
        } else {
            // When a chapter listener waits, only events for chapterUrl pass. Otherwise, when a
            // voice listener waits, only events for ttsUrl pass. With neither listener set, every
            // event reaches the status checks.
            DownloadInfo info = event.getInfo();
            if (info == null) {
                downloadListener.onFailure();
            } else if (downloadListener != null ? !TextUtils.equals(info.getDownloadpath(), chapterUrl)
                    : ttsListener != null && !TextUtils.equals(info.getDownloadpath(), ttsUrl)) {
                // another download's event (a book's file, or the sticky one of an earlier
                // download) is not the awaited answer
                return;
            } else {
                // Finished is handled as success, and failed, timed out or offline as failure; all
                // of these unregister this subscriber. Any other status keeps it listening. The TTS
                // listener is told only of success. Both listeners receive the same path, filedir
                // + "/" + fileName.
                if (info.getStatus() == DownloadInfo.STATUS_FINISH) {
                    // Unregisters before calling back, so a callback that calls downloadChapter
                    // again registers afresh and is not undone here.
                    SuningApplication.unregisterEventBus(this);
                    if (downloadListener != null) {
                        // The field is cleared before onSuccess, so a listener that starts the
                        // next chapter inside its callback keeps the new listener stored.
                        ReadListener listener = downloadListener;
                        downloadListener = null;
                        listener.onSuccess(info.getFiledir() + "/" + info.getFileName());
                    }

                    // Only an event whose path equals ttsUrl reaches the voice listener. While a
                    // chapter listener waits, this also requires chapterUrl to be that same
                    // address.
                    if (ttsListener != null && TextUtils.equals(info.getDownloadpath(), ttsUrl)) {
                        ttsListener.onDownloadSuccess(info.getFiledir() + "/" + info.getFileName());
                    }

                } else if (info.getStatus() == DownloadInfo.STATUS_FAIL || info.getStatus() == DownloadInfo.STATUS_CONNECT_TIMEOUT
                        || info.getStatus() == DownloadInfo.STATUS_NO_NETWORK) {
                    // Only the chapter listener hears of failures. The voice listener gets no
                    // failure call.
                    SuningApplication.unregisterEventBus(this);
                    if (downloadListener != null) {
                        ReadListener listener = downloadListener;
                        downloadListener = null;
                        listener.onFailure();
                    }
                }
            }
        }
    }

    /**
     * Required by EventBusSubscriber. User events are ignored here.
     */
    @Override
    public void onSuningEvent(UserEvent userEvent) {

    }

    /**
     * Required by EventBusSubscriber. Exit events are ignored here.
     */
    @Override
    public void onSuningEvent(ExitAppEvent exitAppEvent) {
    }

    /**
     * 同步图书列表
     *
     * @param books 图书列表
     */
    public void syncBooks(List<Book> books) {
        store.reindexBooks(books);
    }

    /**
     * 重置图书状态
     *
     * @param userId   用户Id
     * @param pc       PC
     * @param syncFlag 同步操作标识
     * @return 操作是否成功
     */
    public int setBookStatus(String userId, String pc, Book.SyncAction syncFlag) {
        // Writes the flag by user id and product code. resolveBook and openAudioBook call this
        // when a trial record changes state.
        return store.updateActionFlag(userId, pc, syncFlag);
    }

    /**
     * 将图书标记为线上图书
     *
     * @param userId 用户Id
     * @param pc     PC
     * @return 操作结果
     */
    public int markAsOnlineBook(String userId, String pc) {
        // resolveBook calls this when an EPUB record is opened with full access.
        return store.markAsOnlineBook(userId, pc);
    }

    /**
     * 修改指定图书的某个字段
     *
     * @param userId 用户Id
     * @param bookID 图书Id
     * @param timer  定时时间
     * @param opera  到达操作
     * @return 是否操作成功
     */
    public int updateBookState(String userId, int bookID, int timer,
                               int opera) {
        // Forwards bookID, timer and opera to store.updateChapterInfo and returns its result.
        return store.updateChapterInfo(userId, bookID, timer, opera);
    }

    /**
     * 获取当前用户已删除（DELETE）的图书
     *
     * @param userId 用户Id
     * @return 图书列表
     */
    public List<Book> getDeletedBooks(String userId) {
        return store.getDeletedBooks(userId);
    }

    /**
     * 本地图书同步操作临时字段标志位状态
     *
     * @param books 图书列表
     * @return 操作是否成功
     */
    public boolean updateBooks(List<Book> books) {
        return store.updateBooks(books);
    }

    /**
     * 删除图书对应的本地文件
     *
     * @param book 图书对象
     */
    private static void deleteBookFiles(Book book) {
        // Imported records, with user id "local", and null books keep their files.
        if (book != null && !"local".equals(book.getUserId())) {
            // EPUB and SUE use the stored local path. Other formats use a folder per user and
            // product; for example, user "u1" and product "P9" give DownloadManager.bookPath +
            // "u1/P9".
            String localPath = book.getBookType() == Book.Format.EPUB.value
                    || book.getBookType() == Book.Format.SUE.value ? book.getLocalPath()
                    : DownloadManager.bookPath + book.getUserId() + "/"
                    + book.getProductCode();

            File file = new File(localPath);
            if (file.exists()) {
                // FileUtil.deleteDirOrFile is given either a single file or a folder. A path that
                // does not exist is skipped.
                FileUtil.deleteDirOrFile(file);
            }
        }
    }

    /**
     * 异步获取图书详情并打开播放页
     *
     * @param uc          Context
     * @param pc          PC
     * @param chapId      章节Id
     * @param syncAction  同步操作标识
     * @param isFromCatel 是否从章节菜单
     */
    public void fetchAndAddBook(final Context uc, final String pc, final int chapId, final Book.SyncAction syncAction, final boolean isFromCatel) {
        // An empty or null product code does nothing.
        if (!TextUtils.isEmpty(pc)) {
            // For ADD with a logged-in user, a ProductCheckTask starts alongside the detail
            // request. It has no listener, so its result is not used here.
            if (syncAction.value == Book.SyncAction.ADD.value && SuningApplication.getInstance2().isLogin()) {
                ProductCheckTask checkTask = new ProductCheckTask(pc);
                checkTask.setLoadingType(1);
                checkTask.execute();
            }

            BookDetailTask task = new BookDetailTask(pc);
            task.setLoadingType(1);
            task.setOnResultListener(new SuningNetTask.OnResultListener() {

                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    if (result.isSuccess()) {
                        BookItem item = (BookItem) result.getData();
                        // Every successful detail goes to the audio path whatever its book kind. A
                        // null item is ignored there.
                        openAudioBook(uc, item, chapId, syncAction, isFromCatel);
                    } else {
                        ToastUtil.showMessage((String) result.getData());
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * 保存音频图书记录并打开播放页
     *
     * @param uc            Context
     * @param item          图书详情
     * @param chapId        章节Id
     * @param syncAction    同步操作标识
     * @param isFromCatalog 是否从章节菜单
     */
    private void openAudioBook(Context uc, BookItem item, int chapId,
                               Book.SyncAction syncAction, boolean isFromCatalog) {
        if (item != null) {
            // The record is kept under the current user id, since this method takes no user id.
            String userId = UserIdProvider.getInstance().getUserId();

            Book book = findBook(userId, item.getProductCode());
            if (book != null) {
                // 该图书状态为试读时修改状态
                if (book.getActionFlag() == Book.SyncAction.TRIAL.value
                        && book.getActionFlag() != syncAction.value) {
                    setBookStatus(book.getUserId(), book.getProductCode(), syncAction);
                    book.setActionFlag(syncAction.value);
                }
            } else {
                book = new Book();

                book.setUserId(userId);
                book.setActionFlag(syncAction.value);

                book.setAuthor(item.getAuthor());
                book.setCoverUrl(item.getImageUrl());

                book.setProductCode(item.getProductCode());
                book.setLastFreeChapterNo(item.getLastFreeChapter());
                book.setTitle(item.getTitle());
                book.setNetType(item.getBookType());
                book.setChaptersNumber(item.getChapterNums());
                // New records made here are always AUDIO, unlike resolveBook's choice by book
                // kind.
                book.setBookType(Book.Format.AUDIO.value);
                book.setBookSource(item.getDataSource());
                book.setPromotionType(item.getPromotionType());
                book.setLatestChapterNo(item.getLatestChapterNo());

                // isAddType is true only for ADD.
                saveOnlineBook(book, syncAction == Book.SyncAction.ADD);
            }

            // 打开音频播放器
            Intent intent = new Intent(uc, AudioPlayerActivity.class);
            // The chapter_num extra below: outside the catalog, any saved chapter number, progress
            // or position sends -1, and from the catalog chapId is always sent. For example,
            // isFromCatalog false with readChapterNum 3 gives -1, and isFromCatalog false with all
            // three at 0 gives chapId.
            intent.putExtra("product_code", item.getProductCode());
            // 非目录进入且已有播放记录时传-1
            intent.putExtra("chapter_num", !isFromCatalog
                    && (book.getReadChapterNum() > 0
                    || book.getReadProgress() > 0
                    || book.getReadPosition() > 0) ? -1 : chapId);
            intent.putExtra("from_catalog", isFromCatalog);
            uc.startActivity(intent);

            markBookRead(item.getProductCode());
        }
    }

    /**
     * 在后台线程中更新图书记录
     *
     * @param pc PC
     */
    private void markBookRead(final String pc) {
        // Each call starts its own thread and the caller does not wait, so store.removeBook may
        // finish after the screen has opened.
        new Thread(new Runnable() {
            @Override
            public void run() {
                store.removeBook(pc);
            }
        }).start();
    }

    /**
     * Created by checkBookFile on first use, with the pattern "yyyy/MM/dd".
     */
    private SimpleDateFormat dateFormat;
    /**
     * Set by openReader to the application context of the reader opened last.
     */
    private Context context;

    /**
     * 查询商品价格信息，满足条件时执行章节任务
     *
     * @param pc PC
     * @param co 章节Id
     */
    public void checkChapterPurchase(final String pc, final int co) {
        // Fetches the product's price details. Only success with data where userType > 0 and
        // insPrice == 0 fires ChapterAccessTask for pc and co, with no listener. Every other
        // outcome does nothing.
        ProductInfoTask2 task = new ProductInfoTask2(pc);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess()) {
                    PriceResponse resp = ((ProductInfoTask2) task).getProduct();
                    if (resp != null && resp.getData() != null) {
                        PriceResponse.PriceDetail detail = resp.getData();
                        boolean isVip = detail.getUserType() > 0 && detail.getInsPrice() == 0;
                        if (isVip) {
                            new ChapterAccessTask(pc, co).execute();
                        }
                    }
                }
            }
        });
        task.execute();
    }

    private static void routeToLogin(Context uc) {
        // Inside the app's base activity class, login goes through login2. Any other context
        // routes through PageRouterUtils with page number 1052 and an empty bundle.
        if (uc instanceof SuningActivity) {
            SuningActivity activity = (SuningActivity) uc;
            activity.login2();
        } else {
            Bundle bundle = new Bundle();
            PageRouterUtils.getInstance().route(0, 1052, "", bundle);
        }
    }
}
