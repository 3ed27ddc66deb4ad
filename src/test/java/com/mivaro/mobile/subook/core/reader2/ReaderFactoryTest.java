/*
 * Robolectric tests that write book files (an SU book built by SuBookMaker, TXT files, an EPUB
 * downloaded from LocalServer) and open each through ReaderFactory.createReader, with a PageReader
 * built around the reader. They then check the text of the laid-out pages. Before each test the
 * singletons' static "instance" fields are cleared and the book and bookmark services are replaced
 * by proxies; after each, the paused AsyncTask executor is reset. open writes and localizes the SU
 * file and stores its key with a chosen end time, then hands the book to read. read builds the
 * PageReader and drains the main looper so a first page exists when the test looks. Two catalogue
 * tests call CatalogLoader and TxtCatalogParser directly instead.
 */
package com.mivaro.mobile.subook.core.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.drm.client.SubookDrmHelper;
import com.mivaro.f.a.b.model.SuBook;
import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.reader.PageReader;
import com.mivaro.mobile.subook.core.service.BookMarkRepository;
import com.mivaro.mobile.subook.core.service.BookService;
import com.mivaro.mobile.subook.core.view.ControllerView;
import com.mivaro.mobile.subook.core.view.PageWidget;
import com.mivaro.mobile.subook.core.view.ZoomImageView;
import com.mivaro.mobile.subook.data.entity.BookAsymmetricKey;
import com.mivaro.mobile.subook.net.HttpDownloader;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.reader.bookmanager.BookManager;
import com.mivaro.reader.bookmanager.BookRecordStore;
import com.mivaro.reader.bookmanager.BookshelfDataProvider;
import com.mivaro.reader.bookmanager.ChapterManager;
import com.mivaro.reader.bookmanager.RecordManager;
import com.mivaro.reader.bookmanager.ResourceManager;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.SuBookMaker;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Books open in the engine the reading screen makes for them (ReaderFactory, driven by PageReader):
 * an SU book made by the book server's writer and bound to the user and this device by the app's
 * DRM helper only while its stored book key has not expired; a TXT book pages back and forth; an
 * EPUB is laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderFactoryTest {

    /**
     * The same KP goes to SuBookMaker, to localizeSubook and into the stored BookAsymmetricKey, so
     * all three agree on one book key.
     */
    private static final String KP = "book-key-of-p300";
    private static final String CONTENT_KEY = "0123456789abcdef";
    /**
     * USER and PRODUCT key both the stored book key and the ChapterManager lookups; the SU file is
     * also named PRODUCT + ".su".
     */
    private static final String USER = "u300";
    private static final String PRODUCT = "p300";

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; the EPUB test downloads from the address this server
        // publishes under the LocalServer.SETTING system property.
        LocalServer.start();
    }

    private Activity activity;

    @After
    public void resetExecutor() {
        // Undoes the synchronous executor set in freshServices, so it does not carry into other
        // test classes.
        ShadowPausedAsyncTask.reset();
    }

    @Before
    public void freshServices() {
        // The reader's holder and the app's managers are process-wide; they are made again for this
        // test's application (and its database)
        for (Class<?> single : new Class<?>[] {SNApplication.class, BookManager.class, ChapterManager.class,
                RecordManager.class, ResourceManager.class, BookshelfDataProvider.class, BookRecordStore.class,
                UserIdProvider.class}) {
            // Cleared before any getInstance call below, so SNApplication.getInstance() at the
            // proxy assignments works on this test's application.
            ReflectionHelpers.setStaticField(single, "instance", null);
        }
        // BookManager2 and BookmarkManager, the app's book and bookmark services, come with the reader
        // screens; here they know no book record and no bookmark
        InvocationHandler none = (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null;
        SNApplication.getInstance().bookService = (BookService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {BookService.class}, none);
        SNApplication.getInstance().bookMarkRepository = (BookMarkRepository) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {BookMarkRepository.class}, none);

        // Runnable::run runs each AsyncTask body at once on the calling thread, so background
        // loading finishes within createReader and the PageReader constructor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity's content is given image views with the ids R.id.iv_share and
        // R.id.iv_download, so lookups of these ids in the activity find a view.
        FrameLayout host = new FrameLayout(activity);
        ImageView share = new ImageView(activity);
        share.setId(R.id.iv_share);
        ImageView download = new ImageView(activity);
        download.setId(R.id.iv_download);
        host.addView(share);
        host.addView(download);
        activity.setContentView(host);
    }

    @Test
    public void suBookOpensWithItsKeyAndIsRefusedOnceTheKeyHasExpired() throws Exception {
        // Key end one hour ahead (now + 3,600,000 ms), so the key is still valid when the book
        // opens.
        BaseBookReader reader = open(System.currentTimeMillis() + 3600000L);
        assertTrue(reader instanceof SuReaderPage);
        // The page layout's toString() serves as the visible page text throughout these tests.
        String page = reader.getPageLayout().toString();
        assertTrue(page, page.contains("Chapter 1") && page.contains("The first chapter"));
        assertTrue(reader.nextPage());
        assertTrue(reader.getPageLayout().toString(), reader.getPageLayout().toString().contains("The second chapter"));

        // Key end one second in the past; the same file opened with this key yields an empty page
        // and progress 0.
        BaseBookReader expired = open(System.currentTimeMillis() - 1000L);
        assertEquals("", expired.getPageLayout().toString());
        assertEquals(0f, expired.getProgress(), 0f);
    }

    @Test
    public void txtBookPagesThroughPlainTextPager() throws Exception {
        File file = new File(activity.getFilesDir(), "notes.txt");
        StringBuilder text = new StringBuilder("Chapter One\n");
        // 80 lines are enough that the text spills past the first page, which the nextPage
        // assertion depends on.
        for (int i = 1; i <= 80; i++) {
            text.append("Line ").append(i).append(" of the plain text book.\n");
        }
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
        Book book = new Book(file.getName(), file.getPath());
        book.setUserId("local");

        BaseBookReader reader = read(book);
        assertTrue(reader instanceof PlainTextPager);
        String first = reader.getPageLayout().toString();
        assertTrue(first, first.startsWith("Chapter One") && first.contains("Line 1 of"));
        assertTrue(reader.nextPage());
        String second = reader.getPageLayout().toString();
        assertTrue(second, !second.contains("Line 1 of") && second.contains("of the plain text book"));
        assertTrue(reader.prevPage());
        // Going forward and back must give the identical first page string, not merely one that
        // starts at the same line.
        assertEquals(first, reader.getPageLayout().toString());
    }

    /** The progress bar's page 2 of a TXT book shows its second page, not the first. */
    @Test
    public void txtBookSeeksToItsSecondPage() throws Exception {
        File file = new File(activity.getFilesDir(), "pages.txt");
        StringBuilder text = new StringBuilder("Chapter One\n");
        // Here 200 lines are written, so a second page surely exists; seekToProgress(2) is treated
        // as page 2, which must begin with a "Line " row rather than the heading.
        for (int i = 1; i <= 200; i++) {
            text.append("Line ").append(i).append(" of the plain text book.\n");
        }
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
        Book book = new Book(file.getName(), file.getPath());
        book.setUserId("local");

        BaseBookReader reader = read(book);
        assertTrue(reader.getPageLayout().toString().startsWith("Chapter One"));
        assertTrue(reader.seekToProgress(2));
        String second = reader.getPageLayout().toString();
        assertTrue(second, !second.startsWith("Chapter One") && second.startsWith("Line "));
    }

    /** The catalogue of an old-source SU book is saved where its user's reader finds it. */
    @Test
    public void oldSuBooksCatalogueIsSavedForItsUser() throws Exception {
        File file = new File(activity.getFilesDir(), PRODUCT + ".su");
        Files.write(file.toPath(), SuBookMaker.su("Title", "Author", "digest300", "v3", KP, CONTENT_KEY,
                Arrays.asList("Chapter 1", "Chapter 1\nThe first chapter of the book.\n",
                        "Chapter 2", "Chapter 2\nThe second chapter of the book.\n")));
        Book book = new Book(file.getName(), file.getPath());
        book.setUserId(USER);
        book.setProductCode(PRODUCT);
        // Marks the book as old-source, the case whose catalogue this test expects CatalogLoader
        // to save.
        book.setBookSource(Book.Freshness.OLD.value);

        // The assertions follow at once, so the chapters must already be stored for USER and
        // PRODUCT when loadChapters returns.
        CatalogLoader.loadChapters(book);

        assertTrue(ChapterManager.getInstance().hasChaptersFor(USER, PRODUCT));
        // Index 1 is the second chapter, so lookups by path count from 0.
        assertEquals("Chapter 2", ChapterManager.getInstance().getChapterByPath(USER, PRODUCT, 1).getChapterName());
    }

    /** The chapters of a UTF-16 TXT file cut one byte short (an odd length) are still found. */
    @Test
    public void txtCatalogueOfAnOddLengthUtf16FileEnds() throws Exception {
        File file = new File(activity.getFilesDir(), "cut.txt");
        // The string begins with a byte-order mark, which UTF-16LE encodes like any other
        // character, and holds two chapter headings.
        byte[] text = "\ufeff第一章 出发\n天还没亮。\n第二章 山口\n风很大。".getBytes("UTF-16LE");
        // copyOf with length + 1 appends one zero byte, leaving the file with an odd number of
        // bytes.
        Files.write(file.toPath(), Arrays.copyOf(text, text.length + 1));
        TxtCatalogParser parser = new TxtCatalogParser(file, "local", 7L);
        // A one-element array lets the lambda hand the parsed list back to the test thread.
        java.util.List<?>[] chapters = new java.util.List<?>[1];
        // Parsing runs on its own daemon thread with a 5-second join, so a parser that never ends
        // fails on "still parsing" instead of hanging the run.
        Thread parse = new Thread(() -> chapters[0] = parser.parseChapters());
        parse.setDaemon(true);
        parse.start();
        parse.join(5000);

        assertTrue("still parsing", chapters[0] != null);
        assertEquals(2, chapters[0].size());
    }

    @Test
    public void epubBookIsLaidOutByEpubReader() throws Exception {
        File file = new File(activity.getFilesDir(), "101003.epub");
        Files.write(file.toPath(), HttpDownloader.download(System.getProperty(LocalServer.SETTING)
                + "rbs-web/books/file/101003.epub"));
        Book book = new Book(file.getName(), file.getPath());
        book.setUserId("local");

        BaseBookReader reader = read(book);
        // EpubReader paginates on its own thread; its two passes end with the page laid out
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("EpubReader$ParseThread")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader instanceof EpubReader);
        String page = reader.getPageLayout().toString();
        assertTrue(page, page.contains("Grey water, grey sky, a bell across the bank."));
    }

    private BaseBookReader open(long keyEnd) throws Exception {
        File file = new File(activity.getFilesDir(), PRODUCT + ".su");
        Files.write(file.toPath(), SuBookMaker.su("Title", "Author", "digest300", "v3", KP, CONTENT_KEY,
                Arrays.asList("Chapter 1", "Chapter 1\nThe first chapter of the book.\n",
                        "Chapter 2", "Chapter 2\nThe second chapter of the book.\n")));
        SuBook su = SubookDrmHelper.getInstance().loadDocument(file);
        // Binds the parsed book to KP, USER and this device's id, for the same file that read
        // opens afterwards.
        SubookDrmHelper.localizeSubook(su, KP, USER, ScreenUtils.getDeviceId(), file);

        BookAsymmetricKey key = new BookAsymmetricKey();
        key.setUserId(USER);
        key.setProductCode(PRODUCT);
        key.setKp(KP);
        key.setEndTimestamp(keyEnd);
        // The old key for USER and PRODUCT is deleted first, so a second open in the same test
        // leaves only the key with the new end time.
        SNApplication.getInstance().bookMarkApi.deleteBookMark(USER, PRODUCT);
        SNApplication.getInstance().bookMarkApi.insertBookMark(key);

        Book book = new Book(file.getName(), file.getPath());
        book.setUserId(USER);
        book.setProductCode(PRODUCT);
        book.setBookSource(Book.Freshness.OLD.value);
        return read(book);
    }

    /** Opens the book in the engine the reading screen makes for it, driven by its PageReader. */
    private BaseBookReader read(Book book) {
        // The reader is returned without the PageReader, which is built only so that its
        // construction drives the reader to lay out the book.
        BaseBookReader reader = ReaderFactory.createReader(book, activity);
        PageWidget pageWidget = new PageWidget(activity);
        ControllerView controllerView = new ControllerView(activity, book, reader, null);
        new PageReader(activity, book, reader, pageWidget, controllerView, new ZoomImageView(activity),
                new View(activity), new ImageView(activity), false);
        // Runs the work posted to the main thread during setup, so the first page is laid out
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }
}
