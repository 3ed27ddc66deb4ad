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

/**
 * The reader core's holder: the application context, the reading settings and the services that
 * the app hands to the reader (implemented by com.mivaro.reader.bookmanager).
 */
public class SNApplication extends ContextWrapper {

    private static SNApplication instance;

    /** The current user: getName() is the user id, "-1" for a guest. */
    public Named bookAccount;
    public BookService bookReader;
    public BookMarkRepository bookDownloader;
    public StateHolder bookShelf;
    public BookMarkApi bookCache;
    public ServiceMarker bookPager;
    public ChapterService bookParser;
    public ChapterUpdater bookNotifier;
    public ChapterLoader bookSettings;
    public CategoryService bookSearcher;
    public ReadRecordService bookSync;

    protected SNApplication(Context base) {
        super(base);
    }

    /** Called once with the application; later calls keep the first holder. */
    public static synchronized SNApplication init(Context context) {
        if (instance == null) {
            instance = new SNApplication(context.getApplicationContext());
        }
        return instance;
    }

    public static SNApplication getInstance() {
        return instance;
    }

    public static ReaderSettings getBookDatabase() {
        return ReaderSettings.getInstance(instance);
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
