/*
 * Drives the reader's online-book paths end to end against the local book server inside
 * Robolectric: fetching a chapter list, resolving a chapter's address, loading and deciphering its
 * slice, and buying and reading chapters through the catalogue, buy and detail screens. The screen
 * tests share a chain of helpers. catalogue opens a book's detail and then its catalogue.
 * readFromCatalogue taps a chapter and hands the resulting download request to runDownload, while
 * started and downloaded poll for the reader's launch and for the finished file. runDownload keeps
 * the service it starts in a static field that stopService destroys after every test, and network
 * answers arrive through listeners into one-element arrays that the local await polls while idling
 * the main looper.
 */
package com.mivaro.reader.bookmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.drm.client.SubookDrmHelper;
import com.mivaro.drm.sdk.engine.crypto.CryptoHelper;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.mobile.subook.book.BookManager;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.book.FileCache;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.net.SliceLoader;
import com.mivaro.reader.R;
import com.mivaro.reader.SignIn;
import com.mivaro.reader.custom.dialog.CustomDialog2;
import com.mivaro.reader.home.bookstore.BookCatalogActivity;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.bookstore.BuyBookActivity;
import com.mivaro.reader.reader.task.ChapterInfoTask;
import com.mivaro.reader.reader.ui.BookReaderActivity;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.SuBookMaker;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * An online book from the local book server: its chapter list through ChapterManager, a chapter's
 * address through ChapterInfoTask, and its content slice through SliceLoader, each kept locally; a paid
 * book's free and bought chapters read from its catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineChapterTest {

    /**
     * The book codes the tests use: DESERT in a short six-digit form, the other two padded with
     * zeros to 18 digits; the screen tests pass short forms such as "101001" to the detail and
     * catalogue screens, and the padded ones where a product code is sent to buying or compared.
     */
    private static final String DESERT = "101002";
    private static final String RIVER_TOWN = "000000000000101001";
    private static final String CLOCKMAKER = "000000000000101004";

    /**
     * Runs once for the class, before any test asks the server for chapters, books or purchases.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Set by runDownload, so each test here has at most one download service it started; static
     * because the helpers that start it are static, and set back to null after each destroy so a
     * test that downloads nothing leaves it alone.
     */
    private static ServiceController<SuningDownloadService> service;

    /** The download service keeps its tasks and database access process-wide until it is destroyed. */
    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    @Test
    public void chapterListAndContentComeFromServerAndAreCached() throws Exception {
        // A one-element array lets the anonymous listener hand the result back; await polls this
        // slot until it is filled or ten seconds pass.
        final SuningNetResult[] listed = new SuningNetResult[1];
        ChapterManager.getInstance().fetchChapters(DESERT, new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                listed[0] = result;
            }
        });
        await(listed);
        assertTrue(listed[0].isSuccess());
        // The list is read from local storage after the fetch, so these checks show that the
        // server's three chapters were kept, under user id "-1".
        List<ChapterInfo> chapters = ChapterManager.getInstance().listChaptersByBook("-1", DESERT);
        assertEquals(3, chapters.size());
        assertEquals("Chapter 2 Dunes", chapters.get(1).getChapterName());

        final SuningNetResult[] address = new SuningNetResult[1];
        // The listener is set before execute, since the answer can arrive while await idles the
        // main looper; the result's data is cast to ChapterInfo below.
        ChapterInfoTask task = new ChapterInfoTask(RIVER_TOWN, 1, true);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                address[0] = result;
            }
        });
        task.execute();
        await(address);
        ChapterInfo chapter = (ChapterInfo) address[0].getData();
        // The address the task returned must also be the one RecordManager holds as the chapter's
        // position, so the lookup is recorded locally as well as returned.
        assertEquals(chapter.getChapterUrl(),
                RecordManager.getInstance().getChapterPosition(chapter).getChapterUrl());

        // The book's file cache is where SliceLoader keeps slices, which the offline load at the
        // end reads back.
        FileCache cache = BookManager.getBook(RIVER_TOWN);
        // Loaded with the last argument true, which fills the cache; the same call with false must
        // then return the same bytes without the server.
        byte[] slice = SliceLoader.loadSlice(0, chapter.getChapterUrl(), cache, true);
        // The slice is ciphered; it is turned back into text with the hash of the transformation
        // the test's book maker names and the book's key string, then read as UTF-8.
        String text = new String(SubookDrmHelper.cipherBytesWithKey(CryptoHelper.hash(SuBookMaker.TRANSFORMATION),
                "RiverTownKey2026", slice), "UTF-8");
        // Passing the text as the message shows the deciphered content if the check fails.
        assertTrue(text, text.startsWith("Chapter 1 The Ferry") && text.contains("the ferry crossed the brown river"));
        // offline, the slice comes from the cache
        assertArrayEquals(slice, SliceLoader.loadSlice(0, chapter.getChapterUrl(), cache, false));
    }

    /**
     * River Town: chapter 1 read free (its trial copy), then chapter 2 bought; from the catalogue and from the detail's
     * read button chapter 2 reads, from a copy of chapters 1 and 2.
     */
    @Test
    public void chapterBoughtAfterAFreeReadReads() throws Exception {
        // Fresh manager singletons, then a signed-in session for the reading and buying below.
        Managers.reset();
        SignIn.as("reader@test.example", "Read1234");
        // Position 0 is chapter 1, the free read; downloaded waits until its copy is on disk
        // before buying starts.
        downloaded(readFromCatalogue("101001", 0));

        // Opened with the padded product code; the price text ends with " e-points" once the
        // order's price has loaded.
        BuyBookActivity buy = open(BuyBookActivity.class, "buy.productCode", RIVER_TOWN);
        DownloadManagerTest.await(() -> ((TextView) buy.findViewById(R.id.show_pay)).getText().toString().endsWith(" e-points"));
        // One press of the minus button; the test then waits until the shown price starts with 900
        // before buying.
        buy.findViewById(R.id.btn_minus).performClick();
        DownloadManagerTest.await(() -> ((TextView) buy.findViewById(R.id.show_pay)).getText().toString().startsWith("900"));
        buy.findViewById(R.id.btn_buy).performClick();
        // The confirmation is a dialog fragment: pending transactions are run each poll so it can
        // be found by its tag, and it is taken only once its Dialog exists, the poll returning
        // null until then.
        CustomDialog2 confirm = DownloadManagerTest.await(() -> {
            buy.getFragmentManager().executePendingTransactions();
            CustomDialog2 shown = (CustomDialog2) buy.getFragmentManager().findFragmentByTag(CustomDialog2.getDialogName());
            return shown != null && shown.getDialog() != null ? shown : null;
        });
        // The right button confirms; the test waits for the buy screen to finish before reading
        // chapter 2.
        confirm.getDialog().findViewById(R.id.btn_cdialog_right).performClick();
        DownloadManagerTest.await(buy::isFinishing);

        // Position 1 is chapter 2, now bought; the book handed to the reader reports 2 from
        // getReadChapterNum, matching a copy of chapters 1 and 2.
        Book book = readFromCatalogue("101001", 1);
        assertEquals(2, book.getReadChapterNum());
        // the EPUB copy's files by name
        String copy = new String(Files.readAllBytes(downloaded(book).toPath()), StandardCharsets.UTF_8);
        // The copy is read as UTF-8 only to search for entry names, which a zip file stores
        // uncompressed in its headers.
        assertTrue(copy.contains("chapter2.xhtml") && !copy.contains("chapter3.xhtml"));
        // the copy opens again from the catalogue (the bought chapter is not sent to buying) and from the detail's read
        ((ListView) catalogue("101001").get().findViewById(R.id.list)).performItemClick(null, 1, 0);
        assertEquals(book.getLocalPath(), ((Book) started(BookReaderActivity.class).getSerializableExtra("book_info")).getLocalPath());
        // The detail is opened afresh and waited on until its title has loaded before its read
        // button is pressed.
        BookDetailActivity detail = open(BookDetailActivity.class, "BookDetailActivity.id", "101001");
        DownloadManagerTest.await(() -> !((TextView) detail.findViewById(R.id.book_name)).getText().toString().isEmpty());
        detail.findViewById(R.id.free_read_tv).performClick();
        assertEquals(book.getLocalPath(), ((Book) started(BookReaderActivity.class).getSerializableExtra("book_info")).getLocalPath());
    }

    /** The Clockmaker: chapters 1 to 4 free; from the catalogue chapter 4 reads (a copy of the free chapters), chapter 5 leads to buying. */
    @Test
    public void freeChaptersOfAPaidBookReadAndAnUnboughtOneLeadsToBuying() throws Exception {
        Managers.reset();
        SignIn.as("reader@test.example", "Read1234");
        // Position 3 is chapter 4, the last free one; its copy must be an EPUB file.
        Book book = readFromCatalogue("101004", 3);
        assertTrue(downloaded(book).getName().endsWith(".epub"));

        BookCatalogActivity catalogue = catalogue("101004").get();
        ListView list = (ListView) catalogue.findViewById(R.id.list);
        // Position 4 is chapter 5, not bought, so the tap starts the buy screen for the padded
        // code instead of the reader.
        list.performItemClick(null, 4, 0);
        assertEquals(CLOCKMAKER, started(BuyBookActivity.class).getStringExtra("buy.productCode"));
    }

    /** The book's file once its download is done. */
    private static File downloaded(Book book) throws Exception {
        return DownloadManagerTest.await(() -> {
            // The path is looked up afresh each poll, since the stored book gets its local path
            // only when the download ends; null keeps the poll going while the path is empty or
            // the file is not yet on disk.
            String path = BookManager2.getInstance().findBook(book.getUserId(), book.getProductCode()).getLocalPath();
            return path == null || path.isEmpty() || !new File(path).exists() ? null : new File(path);
        });
    }

    /** Opens the book's catalogue from its detail. */
    private static ActivityController<BookCatalogActivity> catalogue(String id) throws Exception {
        BookDetailActivity detail = open(BookDetailActivity.class, "BookDetailActivity.id", id);
        // The detail's title fills once its data has come from the server; only then is its
        // catalogue button pressed.
        DownloadManagerTest.await(() -> !((TextView) detail.findViewById(R.id.book_name)).getText().toString().isEmpty());
        detail.findViewById(R.id.bg_catalog).performClick();
        // Robolectric records the start instead of performing it, so the catalogue is built from
        // the recorded intent.
        Intent started = shadowOf(detail).getNextStartedActivity();
        ActivityController<BookCatalogActivity> catalogue = Robolectric.buildActivity(BookCatalogActivity.class, started).setup();
        ListView list = (ListView) catalogue.get().findViewById(R.id.list);
        // Chapters load asynchronously; the catalogue is returned only once its list has at least
        // one entry.
        DownloadManagerTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return catalogue;
    }

    /**
     * Taps the chapter at the position in the book's catalogue; the book downloads; returns the book the reader is
     * started with. The catalogue is then left.
     */
    private static Book readFromCatalogue(String id, int position) throws Exception {
        // Without registered stats Robolectric reports no space on the card; here total, free and
        // available are 100000 blocks each.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ActivityController<BookCatalogActivity> catalogue = catalogue(id);
        ((ListView) catalogue.get().findViewById(R.id.list)).performItemClick(null, position, 0);
        // The tap only asks the download service for the book; runDownload runs that request.
        runDownload();
        Book book = (Book) started(BookReaderActivity.class).getSerializableExtra("book_info");
        // The catalogue is torn down before the remaining starts are drained, so the next call
        // begins with an empty queue of started activities.
        catalogue.pause().stop().destroy();
        // what it started on the way (the download's end may start the single-task reader twice; the main screen)
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return book;
    }

    /** Runs the download that the app asked the download service for. */
    private static void runDownload() throws Exception {
        Intent download = DownloadManagerTest.await(() -> {
            // Started services are drained in order; others started on the way are discarded, and
            // null (queue empty) keeps the outer poll waiting.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(SuningDownloadService.class.getName())) {
                    return i;
                }
            }
            return null;
        });
        // create, then startCommand with flags 0 and start id 1, runs the service on the recorded
        // intent as the system would; it is kept in the static field for stopService.
        service = Robolectric.buildService(SuningDownloadService.class, download).create().startCommand(0, 1);
    }

    /** The next start of an activity of the type (others started on the way are passed over). */
    private static Intent started(Class<? extends Activity> type) throws Exception {
        return DownloadManagerTest.await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // A started intent can lack a component (an implicit one), so that is checked
                // before its class name.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    return i;
                }
            }
            return null;
        });
    }

    private static <A extends Activity> A open(Class<A> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        // setup takes the activity through create, start and resume, so its views exist and its
        // loading has begun when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }


    /**
     * Waits up to 10000 ms for the listener to fill the slot, idling the main looper each round so
     * results posted to it are delivered, with a 5 ms sleep between rounds (at most about 2000
     * rounds).
     */
    private static void await(SuningNetResult[] result) {
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt restores the flag and stops waiting; the assertion below then fails
                // if nothing arrived.
                Thread.currentThread().interrupt();
                break;
            }
        }
        assertNotNull(result[0]);
    }
}
