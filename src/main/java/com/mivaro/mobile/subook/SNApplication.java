package com.mivaro.mobile.subook;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.mivaro.mobile.subook.core.service.BookMarkApi;
import com.mivaro.mobile.subook.core.service.BookMarkRepository;
import com.mivaro.mobile.subook.core.service.BookService;
import com.mivaro.mobile.subook.core.service.CategoryService;
import com.mivaro.mobile.subook.core.service.ChapterLoader;
import com.mivaro.mobile.subook.core.service.ChapterService;
import com.mivaro.mobile.subook.core.service.ChapterUpdater;
import com.mivaro.mobile.subook.core.service.Named;
import com.mivaro.mobile.subook.core.service.ReadRecordService;
import com.mivaro.mobile.subook.core.service.ServiceMarker;
import com.mivaro.mobile.subook.core.service.StateHolder;
import com.mivaro.mobile.subook.data.ReaderSettings;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.BookmarkManager;
import com.mivaro.reader.bookmanager.DownloadManager;
import com.mivaro.reader.bookmanager.BookManager;
import com.mivaro.reader.bookmanager.BookRecordStore;
import com.mivaro.reader.bookmanager.BookshelfDataProvider;
import com.mivaro.reader.bookmanager.ChapterManager;
import com.mivaro.reader.bookmanager.RecordManager;
import com.mivaro.reader.bookmanager.ResourceManager;
import com.mivaro.reader.bookmanager.UserIdProvider;

/**
 * The reader core's holder: the application context, the reading settings and the services that
 * the app hands to the reader (implemented by com.mivaro.reader.bookmanager).
 */
public class SNApplication extends ContextWrapper {

    private static SNApplication instance;

    /** The current user: getName() is the user id, "-1" for a guest. */
    public Named bookAccount;
    public BookService bookService;
    public BookMarkRepository bookMarkRepository;
    public StateHolder stateHolder;
    public BookMarkApi bookMarkApi;
    public ServiceMarker serviceMarker;
    public ChapterService chapterService;
    public ChapterUpdater chapterUpdater;
    public ChapterLoader chapterLoader;
    public CategoryService categoryService;
    public ReadRecordService readRecordService;

    protected SNApplication(Context base) {
        super(base);
    }

    /** Made by the application at its start, with its context. */
    public static synchronized void init(Context context) {
        instance = new SNApplication(context.getApplicationContext());
    }

    /**
     * The holder; once the application's database is open it is handed the app's book managers.
     */
    public static synchronized SNApplication getInstance() {
        SuningApplication app = SuningApplication.getInstance2();
        if (instance == null && app != null) {
            init(app);
        }
        if (instance != null && instance.bookAccount == null && app != null && app.getSuningDBHelper() != null) {
            instance.bookAccount = UserIdProvider.getInstance();
            instance.bookMarkApi = BookManager.getInstance();
            instance.chapterService = ChapterManager.getInstance();
            instance.chapterUpdater = BookshelfDataProvider.getInstance();
            instance.chapterLoader = RecordManager.getInstance();
            instance.categoryService = ResourceManager.getInstance();
            instance.readRecordService = BookRecordStore.getInstance();
            instance.bookService = BookManager2.getInstance();
            instance.bookMarkRepository = BookmarkManager.getInstance();
            instance.stateHolder = DownloadManager.getInstance();
        }
        return instance;
    }

    public static ReaderSettings getReaderSettings() {
        return ReaderSettings.getInstance(getInstance());
    }

    /** A user is signed in. */
    public final boolean isReady() {
        return bookAccount != null && !TextUtils.isEmpty(bookAccount.getName())
                && !"-1".equals(bookAccount.getName());
    }

    /** Sets the named font family on the paint; an empty name keeps the default face. */
    public static void applyFont(Paint paint, String fontName) {
        paint.setTypeface(TextUtils.isEmpty(fontName) ? Typeface.DEFAULT
                : Typeface.create(fontName, Typeface.NORMAL));
    }
}
