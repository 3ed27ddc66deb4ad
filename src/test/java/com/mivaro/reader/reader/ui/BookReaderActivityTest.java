/*
 * Robolectric tests that drive the reading screen end to end. Each test gets a book in one of
 * three ways: a text file written to external storage and imported, an EPUB fetched from the local
 * stub server, or a store book opened from its detail screen after signing in. It then opens
 * BookReaderActivity through the shared controller field and works the screen with synthetic
 * touches, clicks and main-looper idling. The helpers open, readFromDetail, tap, pageText,
 * jumpFrom and runDownloads carry the shared steps. The controller and downloads fields are the
 * only state kept between steps, and closeScreen tears both down after each test.
 */
package com.mivaro.reader.reader.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.mobile.subook.core.PageItem;
import com.mivaro.mobile.subook.core.CharBox;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.mobile.subook.core.reader2.BaseBookReader;
import com.mivaro.mobile.subook.core.view.ControllerView;
import com.mivaro.mobile.subook.core.view.ZoomImageView;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.net.HttpDownloader;
import com.mivaro.reader.R;
import com.mivaro.reader.bookmanager.BookmarkManager;
import com.mivaro.reader.custom.dialog.CustomDialog2;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.bookstore.BuyBookActivity;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookshelf.model.FileItem;
import com.mivaro.reader.bookmanager.Managers;
import com.mivaro.stubs.LocalServer;
import com.mivaro.reader.SignIn;
import com.mivaro.reader.bookshelf.task.ShelfSyncTask;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.reader.home.event.UserLoginEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A book imported from the device opens in the reading screen. */
@RunWith(RobolectricTestRunner.class)
public class BookReaderActivityTest {

    /**
     * JUnit runs this before each test, after the class-level server start below, so each test
     * works with managers reset by Managers.reset rather than with the previous test's.
     */
    @Before
    public void freshManagers() {
        Managers.reset();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * The reader under test. It is set by open and readFromDetail and by the tests that build
     * their own, and replaced when a test reopens a book. Only the last value assigned is torn
     * down in closeScreen.
     */
    private ActivityController<BookReaderActivity> controller;

    /** The download service, which keeps its tasks and database process-wide until it is destroyed. */
    private ServiceController<SuningDownloadService> downloads;

    /** The screen is closed, so that its requests still on the way end with it. */
    @After
    public void closeScreen() {
        // Null when a test never built a reader through this field; readerClosedAtOnceCloses, for
        // one, builds and destroys its reader on a controller of its own.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Set only by runDownloads, so tests that never fetch chapters leave it null and skip this
        // step.
        if (downloads != null) {
            downloads.destroy();
        }
    }

    /**
     * Writes a two-line UTF-8 text file, imports it as a local book and opens the reader with the
     * stored Book. The test passes if the screen has not finished itself and has its page view.
     */
    @Test
    public void importedTextBookOpens() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Night Train.txt");
        // The storage root may not exist yet in the test file system. mkdirs returns false when it
        // already exists, and that result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("Chapter 1 Departure\nThe night train left the town at nine.\n".getBytes(StandardCharsets.UTF_8));
        }
        FileItem item = new FileItem();
        item.setFileName(file.getName());
        item.setPath(file.getAbsolutePath());
        // addLocalBooks reports success as a boolean. queryBook then looks the book up by the same
        // absolute path, so the path is the key that links the two calls.
        assertTrue(BookManager2.getInstance().addLocalBooks(Collections.singletonList(item)));
        Book book = BookManager2.getInstance().queryBook(file.getAbsolutePath());
        assertNotNull(book);

        // The reader takes its book from the book_info extra, which is read back later in this
        // class with getSerializableExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class).putExtra("book_info", book);
        controller = Robolectric.buildActivity(BookReaderActivity.class, intent);
        // setup runs the whole start of the lifecycle (create, start, resume and making the window
        // visible) before returning the activity.
        BookReaderActivity activity = controller.setup().get();
        // With no time argument, this runs only the main-thread tasks that are due now; the clock
        // does not move.
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.view_reader));
    }

    /** An EPUB file from the card opens to its pages. */
    @Test
    public void importedEpubBookOpens() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "River Songs.epub");
        file.getParentFile().mkdirs();
        // HttpDownloader.download returns the bytes found at the server's base address plus the
        // book path, and the bytes are written straight to the card file.
        Files.write(file.toPath(), HttpDownloader.download(System.getProperty(LocalServer.SETTING) + "rbs-web/books/file/101003.epub"));
        BookReaderActivity activity = open(file);

        assertFalse(activity.isFinishing());
    }

    /** A tap on the right of a TXT book's page turns it, and the reading progress is kept as a number. */
    @Test
    public void pageTurnKeepsTheProgress() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Long Road.txt");
        file.getParentFile().mkdirs();
        StringBuilder text = new StringBuilder();
        // Forty chapters of two lines each give a book longer than one page, so a forward turn
        // should leave the stored progress strictly between 0 and 100.
        for (int i = 1; i <= 40; i++) {
            text.append("Chapter ").append(i).append(" Mile ").append(i).append("\nThe road went on past the river and the hills.\n");
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        BookReaderActivity activity = open(file);
        View page = activity.findViewById(R.id.view_reader);
        // Taps 10 px inside the right edge at half height. tap sends a down and an up 50 ms apart,
        // then idles the looper.
        tap(page, page.getWidth() - 10, page.getHeight() / 2);

        // Queried again from the manager rather than read from the screen, so the assertion checks
        // the value that was stored.
        float progress = BookManager2.getInstance().queryBook(file.getAbsolutePath()).getReadProgress();
        assertTrue(progress > 0 && progress < 100);
    }

    /** The menu's catalogue of a TXT book lists the chapter headings of its file. */
    @Test
    public void textBooksCatalogueListsItsChapters() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Mountain.txt");
        file.getParentFile().mkdirs();
        // Three heading lines, each followed by one line of text. The catalogue below is expected
        // to list exactly these three headings.
        Files.write(file.toPath(), "第一章 出发\n天还没亮。\n第二章 山口\n风很大。\n第三章 归来\n雪停了。\n".getBytes(StandardCharsets.UTF_8));
        BookReaderActivity activity = open(file);
        Thread.sleep(500);
        // a note on the first page, as the note screen saves it
        BookMark note = ReflectionHelpers.<BaseBookReader>getField(activity, "pageLoader").createBookMark(BookMark.Kind.DIGEST.value);
        note.setAnnotation("Before dawn");
        // The count of saved notes is checked as 1. The annotation text comes back later in the
        // notes tab as "Note: " followed by that text.
        assertEquals(1, BookmarkManager.getInstance().saveBookMark(note, null));
        View page = activity.findViewById(R.id.view_reader);
        // A tap in the centre opens the menu, which holds the catalogue entry clicked next.
        tap(page, page.getWidth() / 2, page.getHeight() / 2);
        activity.findViewById(R.id.catalog_layout).performClick();

        // Robolectric records started activities instead of launching them, so the catalogue is
        // built by hand from the recorded intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) catalog.findViewById(R.id.list_view);
        // a summary row, then the three chapters
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("第三章 归来", ((ChapterInfo) list.getAdapter().getItem(3)).getChapterName());
        // a chapter jumps the open reader there (one reader: its launch mode hands it the jump)
        Application app = RuntimeEnvironment.getApplication();
        // The test stands in for the system here. With singleTask, the reader that is already open
        // gets the catalogue's intent as a new intent, and controller.newIntent hands that intent
        // to the same activity instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, BookReaderActivity.class), 0).launchMode);
        // Clicks position 3 with id 3, on a row view taken from the adapter itself.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        // jumpFrom skips any other starts the catalogue recorded and returns the reader's intent.
        controller.newIntent(jumpFrom(catalog));
        // Advances the main looper by one second, so delayed page work runs before the page text
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // startsWith works because pageText joins the page items and turns newlines into spaces,
        // so the heading leads the text.
        assertTrue(pageText(activity).startsWith("第三章 归来"));

        // the notes list, and a note opens the reader at its place
        catalog.findViewById(R.id.note_tab).performClick();
        // After the notes tab is clicked, the notes list shows the single note saved above.
        ListView notes = (ListView) catalog.findViewById(R.id.mark_list);
        assertEquals(1, notes.getAdapter().getCount());
        View row = notes.getAdapter().getView(0, null, notes);
        assertEquals("Note: Before dawn", ((TextView) row.findViewById(R.id.annotation_tv)).getText().toString());
        notes.performItemClick(row, 0, 0);
        Intent jump = jumpFrom(catalog);
        // The jump carries the note's start position in the markpos extra; the -1 default would
        // show up if the extra were missing.
        assertEquals(note.getStartPos(), jump.getLongExtra("markpos", -1));
        controller.newIntent(jump);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The note was made on the first page, so the reader is back at the first chapter.
        assertTrue(pageText(activity).startsWith("第一章 出发"));
    }

    /** The reader's start that a screen asked for (closing the catalogue, which the test started alone, also brings up the main screen). */
    private static Intent jumpFrom(Activity screen) {
        // getNextStartedActivity removes recorded starts in order, and the loop discards every
        // start that is not the reader's. A reader start is expected: if there is none, the null
        // intent ends the loop with an exception that fails the test.
        Intent jump = shadowOf(screen).getNextStartedActivity();
        while (!BookReaderActivity.class.getName().equals(jump.getComponent().getClassName())) {
            jump = shadowOf(screen).getNextStartedActivity();
        }
        return jump;
    }

    /**
     * Signed in, a book detail's read button opens an SU book, whose first free chapter is fetched and shown; its
     * catalogue jumps to the third, a page back shows the second, and once closed it reopens there from the synced
     * shelf, as text.
     */
    @Test
    public void suBookFromTheDetailShowsItsFirstChapter() throws Exception {
        // Signs in before any screen opens, since the detail, reader and shelf sync below all act
        // for that user.
        SignIn.as("reader@test.example", "Read1234");
        // the Me tab's answer to a sign-in, kept for screens that open later
        EventBusProvider.postSticky(new UserLoginEvent());
        // Gives the storage root 100000 blocks, all free and all available, in the StatFs shadow,
        // so code that checks free space sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The detail screen reads the book id from the BookDetailActivity.id extra.
        Intent show = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("BookDetailActivity.id", "101002");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, show).setup().get();
        // Polls, through the shared await helper, until the detail screen has filled in the book's
        // title.
        await(() -> ((TextView) detail.findViewById(R.id.book_name)).length() > 0);
        detail.findViewById(R.id.bg_bottom_read).performClick();
        Intent[] reader = new Intent[1];
        // The one-slot array lets the lambda keep the intent it finds. getNextStartedActivity
        // removes the start as it returns it, so the first non-null result has to be stored right
        // then.
        await(() -> (reader[0] = shadowOf(detail).getNextStartedActivity()) != null);

        controller = Robolectric.buildActivity(BookReaderActivity.class, reader[0]);
        BookReaderActivity activity = controller.setup().get();
        // Each poll first starts any download service the app asked for, then checks the page. The
        // chapter text appears only after such a download has run.
        await(() -> {
            runDownloads();
            return pageText(activity).contains("The survey team left the oasis");
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View page = activity.findViewById(R.id.view_reader);
        tap(page, page.getWidth() / 2, page.getHeight() / 2);
        activity.findViewById(R.id.catalog_layout).performClick();
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> ((ListView) catalog.findViewById(R.id.list_view)).getAdapter() != null);
        ListView list = (ListView) catalog.findViewById(R.id.list_view);
        // Position 3 in the catalogue; the wait below looks for text from the chapter it leads to.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        controller.newIntent(jumpFrom(catalog));
        await(() -> {
            runDownloads();
            return pageText(activity).contains("a white dome rose");
        });
        // Taps 10 px from the left edge, which turns back a page, to the previous chapter's text.
        tap(page, 10, page.getHeight() / 2);
        await(() -> {
            runDownloads();
            return pageText(activity).contains("the dunes had swallowed the road");
        });
        // closed: the messages still on their way arrive after it
        controller.pause().stop().destroy();
        // Runs messages that are due within three seconds, which arrive after destroy, before the
        // shelf is synced.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // A one-slot array again, so the listener can set a flag that the await below reads.
        boolean[] synced = new boolean[1];
        ShelfSyncTask sync = new ShelfSyncTask();
        sync.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // Only the success flag is kept. A failed result leaves it false, and the await
                // keeps polling.
                synced[0] = result.isSuccess();
            }
        });
        sync.execute();
        await(() -> synced[0]);
        // Keeps the last shelf row with this title. It stays null if no row matches.
        Book row = null;
        for (Book book : BookManager2.getInstance().getShelfBooks(UserIdProvider.getInstance().getUserId())) {
            row = "Stars over the Desert".equals(book.getTitle()) ? book : row;
        }
        // the shelf opens an SU book with its row
        controller = Robolectric.buildActivity(BookReaderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class).putExtra("book_info", row));
        // A new reader built from the shelf row has to open at the place reached before closing.
        BookReaderActivity again = controller.setup().get();
        await(() -> {
            runDownloads();
            return pageText(again).contains("the dunes had swallowed the road");
        });
    }

    /** A store's TXT book read from its detail lists its chapters, jumps to one, and reopens there once closed. */
    @Test
    public void storeTextBookJumpsFromItsCatalogue() throws Exception {
        // readFromDetail leaves the reader set up with its menu already showing, so the catalogue
        // entry can be clicked at once.
        Intent reader = readFromDetail("101005", R.id.bg_bottom_read);
        BookReaderActivity activity = controller.get();
        activity.findViewById(R.id.catalog_layout).performClick();
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = (ListView) catalog.findViewById(R.id.list_view);
        // Five rows: the summary row and four chapters, so position 4 is the last chapter.
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        controller.newIntent(jumpFrom(catalog));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(pageText(activity).startsWith("第4章 Winter"));

        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The book as the detail screen passed it. Its user id and product code are used to find
        // the stored row, which is the one expected to hold the reading place.
        Book kept = (Book) reader.getSerializableExtra("book_info");
        controller = Robolectric.buildActivity(BookReaderActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra("book_info", BookManager2.getInstance().findBook(kept.getUserId(), kept.getProductCode())));
        BookReaderActivity again = controller.setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Reopened from the stored row, the reader shows the chapter chosen before it closed.
        assertTrue(pageText(again).startsWith("第4章 Winter"));
    }

    /**
     * River Town read free from its detail; the reader's Buy, one chapter, OK: the sheet closes, the trial copy's reader
     * with it, and a book opened afterwards opens.
     */
    @Test
    public void chapterBoughtFromTheReaderThenAnotherBookOpens() throws Exception {
        // This test uses the free-read button rather than the read button.
        readFromDetail("101001", R.id.free_read_tv);
        BookReaderActivity activity = controller.get();
        activity.findViewById(R.id.buy_tv).performClick();
        Intent[] sheet = new Intent[1];
        // Polls past other starts until the buy sheet's intent turns up.
        await(() -> (sheet[0] = shadowOf(activity).getNextStartedActivity()) != null
                && BuyBookActivity.class.getName().equals(sheet[0].getComponent().getClassName()));
        BuyBookActivity buy = Robolectric.buildActivity(BuyBookActivity.class, sheet[0]).setup().get();
        TextView balance = (TextView) buy.findViewById(R.id.balance);
        // Waits until the balance shown on the sheet contains 2500.
        await(() -> balance.getText().toString().contains("2500"));
        buy.findViewById(R.id.btn_minus).performClick();
        // After one press of minus, the amount to pay is expected to start with 900.
        await(() -> ((TextView) buy.findViewById(R.id.show_pay)).getText().toString().startsWith("900"));
        buy.findViewById(R.id.btn_buy).performClick();
        CustomDialog2[] confirm = new CustomDialog2[1];
        await(() -> {
            // executePendingTransactions commits the dialog fragment's show, so findFragmentByTag
            // can find it. getDialog stays null until the fragment has made its dialog, so both
            // checks are needed.
            buy.getFragmentManager().executePendingTransactions();
            confirm[0] = (CustomDialog2) buy.getFragmentManager().findFragmentByTag(CustomDialog2.getDialogName());
            return confirm[0] != null && confirm[0].getDialog() != null;
        });
        // The right button of the dialog confirms the purchase.
        confirm[0].getDialog().findViewById(R.id.btn_cdialog_right).performClick();
        await(buy::isFinishing);
        // The trial copy's reader finishes along with the sheet, as the test's description states.
        assertTrue(activity.isFinishing());
        // Destroyed here, so the reader opened below is the one left in controller for
        // closeScreen.
        controller.pause().stop().destroy();

        File file = new File(Environment.getExternalStorageDirectory(), "Ferry Notes.txt");
        Files.write(file.toPath(), "The boats came home at dusk.\n".getBytes(StandardCharsets.UTF_8));
        // Opening another book afterwards must not finish that reader at once.
        assertFalse(open(file).isFinishing());
    }

    /** A reader left and come back to before the idle check counts the time away as no reading. */
    @Test
    public void timeAwayFromTheReaderIsNotRead() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Lighthouse.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "The keeper climbed the stairs at dusk.\n".getBytes(StandardCharsets.UTF_8));
        open(file);
        // Pausing the reader ends its first stretch of reading.
        controller.pause();
        // The total before the away time is read, with 0 as the default when no value is stored.
        long read = SuningSP.getInstance().getPreferencesVal("read_time", 0L);
        // two minutes away
        SuningSP.getInstance().putPreferencesVal("read_start_time", System.currentTimeMillis() - 120000);
        // Resume and pause again: the total must not grow by the two minutes written above.
        controller.resume().pause();

        assertEquals(read, (long) SuningSP.getInstance().getPreferencesVal("read_time", 0L));
    }

    /** A reader closed at once, before its menu is set up, closes without setting it up on the released reader. */
    @Test
    public void readerClosedAtOnceCloses() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Short Visit.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "The guests left before the tea was poured.\n".getBytes(StandardCharsets.UTF_8));
        FileItem item = new FileItem();
        item.setFileName(file.getName());
        item.setPath(file.getAbsolutePath());
        assertTrue(BookManager2.getInstance().addLocalBooks(Collections.singletonList(item)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra("book_info", BookManager2.getInstance().queryBook(file.getAbsolutePath()));
        // Built on a controller of its own rather than the field, so closeScreen does not destroy
        // it a second time. There is no idling between setup and destroy, so work posted during
        // setup is still queued when the reader is released.
        Robolectric.buildActivity(BookReaderActivity.class, intent).setup().pause().stop().destroy();
        // Runs that queued work after destroy. The test passes if nothing throws.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Signed in, a note that has not reached the server stays when the reader syncs the book's notes from it. */
    @Test
    public void unsyncedNoteStaysWhenTheNotesSync() throws Exception {
        Book book = (Book) readFromDetail("101005", R.id.bg_bottom_read).getSerializableExtra("book_info");
        // The engine lives in the reader's private pageLoader field, read by reflection.
        BaseBookReader engine = ReflectionHelpers.getField(controller.get(), "pageLoader");
        BookMark kept = engine.createBookMark(BookMark.Kind.DIGEST.value);
        assertEquals(1, BookmarkManager.getInstance().saveBookMark(kept, null));
        // An online id above 0 is what this test takes as the server's acceptance, so it waits for
        // the upload.
        await(() -> kept.getOnlineId() > 0);
        // a second note, saved while the server could not be reached
        BookMark unsynced = engine.createBookMark(BookMark.Kind.DIGEST.value);
        // The end is moved one past the first note's end, so the two notes do not cover the same
        // range.
        unsynced.setEndPos(kept.getEndPos() + 1);
        assertTrue(BookmarkManager.getInstance().isSaved(unsynced));
        controller.pause().stop().destroy();

        // A fresh reader on the stored row of the same user and product code; its notes sync is
        // what the await below checks.
        controller = Robolectric.buildActivity(BookReaderActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra("book_info", BookManager2.getInstance().findBook(book.getUserId(), book.getProductCode())));
        controller.setup();
        // uploaded now, and both kept
        await(() -> {
            List<BookMark> notes = BookmarkManager.getInstance().queryDigests(book);
            // Both notes must be there and both must have an online id, which includes the one
            // that never reached the server before.
            return notes.size() == 2 && notes.get(0).getOnlineId() > 0 && notes.get(1).getOnlineId() > 0;
        });
    }

    /**
     * Signed in, the book's detail's read button (button): the reader that it starts, set up with its page tapped
     * (the menu shows); returns the reader's intent.
     */
    private Intent readFromDetail(String bookId, int button) throws Exception {
        // Signs in and fakes free space, as suBookFromTheDetailShowsItsFirstChapter does, so
        // either read button can go ahead.
        SignIn.as("reader@test.example", "Read1234");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Intent show = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("BookDetailActivity.id", bookId);
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, show).setup().get();
        await(() -> ((TextView) detail.findViewById(R.id.book_name)).length() > 0);
        detail.findViewById(button).performClick();
        Intent[] reader = new Intent[1];
        // Runs any requested downloads on each poll while waiting for the reader's start.
        await(() -> {
            runDownloads();
            return (reader[0] = shadowOf(detail).getNextStartedActivity()) != null;
        });
        controller = Robolectric.buildActivity(BookReaderActivity.class, reader[0]);
        // Kept in the field, so the test and closeScreen both reach this reader.
        View page = controller.setup().get().findViewById(R.id.view_reader);
        // One second of looper time lets the first page and the menu set themselves up before the
        // tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(page, page.getWidth() / 2, page.getHeight() / 2);
        return reader[0];
    }

    /** Robolectric starts no service by itself: the chapter downloads run as the app asks for them. */
    private void runDownloads() {
        // getNextStartedService removes the next recorded start. A start of any other service is
        // dropped.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (download != null && SuningDownloadService.class.getName().equals(download.getComponent().getClassName())) {
            // create, then startCommand with flags 0 and start id 1. Each call replaces the field,
            // so closeScreen destroys only the latest service.
            downloads = Robolectric.buildService(SuningDownloadService.class, download).create().startCommand(0, 1);
        }
    }

    private static String pageText(BookReaderActivity activity) {
        StringBuilder text = new StringBuilder();
        // pageLoader and its pageContents list are private, so both are read by reflection.
        Object reader = ReflectionHelpers.getField(activity, "pageLoader");
        // The list is copied before the loop, so changes made to it while the text is gathered do
        // not touch the iteration.
        for (PageItem item : new ArrayList<PageItem>(ReflectionHelpers.<List<PageItem>>getField(reader, "pageContents"))) {
            text.append(item.getText());
        }
        // Newlines become spaces, so phrases split across page items and lines still match
        // contains and startsWith.
        return text.toString().replace("\n", " ");
    }

    /**
     * The menu's listen button reads the page aloud; then a tap on the page (no loading dialog over it) shows the
     * read-aloud panel, whose stop ends it.
     */
    @Test
    public void listenSpeaksThePage() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Harbour.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "The boats came home at dusk.\nThe harbour lights were lit one by one.\n".getBytes(StandardCharsets.UTF_8));
        BookReaderActivity activity = open(file);
        // No dialog must be up, because the loading dialog takes every touch and the taps below
        // would not reach the page.
        assertFalse(dialogShown());
        View page = activity.findViewById(R.id.view_reader);
        tap(page, page.getWidth() / 2, page.getHeight() / 2);
        activity.findViewById(R.id.listen_ib).performClick();
        // the platform's speech engine reports that it has started
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        // The shadow never calls onInit itself. The test reports SUCCESS, so the app goes on and
        // speaks.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText() != null);
        // line by line, to the end of the page
        assertEquals("The harbour lights were lit one by one.", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialogShown());
        // With no dialog up, a tap on the page shows the read-aloud panel instead of the menu.
        tap(page, page.getWidth() / 2, page.getHeight() / 2);
        View panel = activity.findViewById(R.id.voice_controller_view);
        assertTrue(panel.isShown());
        panel.findViewById(R.id.close_layout).performClick();
        // Stopping from the panel shuts the speech engine down and hides the controller.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        assertFalse(ControllerView.controllerShown);
    }

    /** A picture larger than the screen both ways opens in the zoom view whole, fitted inside the screen. */
    @Test
    public void largePictureOpensWhole() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Atlas.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "The maps were drawn by hand.\n".getBytes(StandardCharsets.UTF_8));
        BookReaderActivity activity = open(file);
        ZoomImageView zoom = (ZoomImageView) activity.findViewById(R.id.zoomImageView);
        View page = activity.findViewById(R.id.view_reader);
        // Twice the page's width and four times its height, so the picture is larger than the
        // screen both ways.
        zoom.setImageBitmap(Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 4, Bitmap.Config.ARGB_8888));
        zoom.setVisibleAnimated(true);
        // One second of looper time lets the show animation finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Draws once, onto a scratch bitmap of the view's own size, before the image fields are
        // read.
        zoom.draw(new Canvas(Bitmap.createBitmap(zoom.getWidth(), zoom.getHeight(), Bitmap.Config.ARGB_8888)));

        // Both fitted sizes must be no more than the view's, so the picture is shown whole.
        assertTrue(ReflectionHelpers.<Float>getField(zoom, "imageWidth") <= zoom.getWidth());
        assertTrue(ReflectionHelpers.<Float>getField(zoom, "imageHeight") <= zoom.getHeight());
    }

    /** A speed chosen on the read-aloud panel while a line is read goes on reading, from that line, with a new engine. */
    @Test
    public void speedChangedWhileListeningGoesOnReading() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Quay.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "The ferry left at noon.\nThe gulls followed it out.\n".getBytes(StandardCharsets.UTF_8));
        BookReaderActivity activity = open(file);
        View page = activity.findViewById(R.id.view_reader);
        tap(page, page.getWidth() / 2, page.getHeight() / 2);
        activity.findViewById(R.id.listen_ib).performClick();
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The first engine is told it started, so it begins on the page.
        shadowOf(first).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // the first line is being read
        while (shadowOf(first).getLastSpokenText() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        SeekBar speed = (SeekBar) activity.findViewById(R.id.voice_controller_view).findViewById(R.id.percent_seek);
        speed.setProgress(100);
        // setProgress does not call onStopTrackingTouch, so the test calls the registered listener
        // the way a finger release would.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        ShadowLooper.idleMainLooper();

        TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // A speed change must make a new engine, not reuse the first one.
        assertTrue(second != first);
        shadowOf(second).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        // The new engine starts again from the line that was being read, which is the first line.
        assertEquals("The ferry left at noon.", shadowOf(second).getSpokenTextList().get(0));
    }

    /** The reader's loading dialog is up (it takes every touch). */
    private static boolean dialogShown() {
        // True only while the most recent dialog is still showing.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** A line long-pressed on the page and underlined is kept, and the page draws it as a mark. */
    @Test
    public void underlinedLineIsMarkedOnThePage() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Orchard.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "The apples fell in the night wind.\nIn the morning the children gathered them.\n".getBytes(StandardCharsets.UTF_8));
        BookReaderActivity activity = open(file);
        BaseBookReader engine = ReflectionHelpers.getField(activity, "pageLoader");
        // Character 2 of the page layout; the centre of its box is where the press lands.
        CharBox first = engine.getPageLayout().getChar(2);
        View page = activity.findViewById(R.id.view_reader);
        long now = SystemClock.uptimeMillis();
        float x = (first.left + first.right) / 2;
        float y = (first.top + first.bottom) / 2;
        // Down, one second of looper time, then an up 1000 ms after the down: a long press, which
        // brings up the selection popup.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // The popup is reached through the application shadow, and its add_crossed_tv entry
        // underlines the selection.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.add_crossed_tv).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, BookmarkManager.getInstance().queryMarks(engine.getBookInfo(), BookMark.Kind.DIGEST.value).size());
        // saveDigest comes before the layer count is read, which is expected to show one layer for
        // the single mark.
        engine.saveDigest();
        assertEquals(1, engine.getDigestManager().getLayers().size());

        // a note on the second line, written in the note screen
        CharBox second = engine.getPageLayout().getChar(40);
        // Character 40: the first line is 34 characters long plus its newline, so if indices run
        // from the start of the page, 40 falls within the second line.
        x = (second.left + second.right) / 2;
        y = (second.top + second.bottom) / 2;
        // The times start 2000 ms after the first gesture, so the two presses are separate events.
        page.dispatchTouchEvent(MotionEvent.obtain(now + 2000, now + 2000, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.dispatchTouchEvent(MotionEvent.obtain(now + 2000, now + 3000, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.add_annotation_tv).performClick();
        // The note screen is built from the start that the reader recorded.
        AnnotationActivity notes = Robolectric.buildActivity(AnnotationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((TextView) notes.findViewById(R.id.annotation_et)).setText("Harvest");
        notes.findViewById(R.id.save_btn).performClick();
        engine.saveDigest();
        // Two layers now: the underline and the note.
        assertEquals(2, engine.getDigestManager().getLayers().size());
    }

    /**
     * Sends a down and an up 50 ms apart at one point, so the gesture is a short tap rather than a
     * long press, then runs the main-thread tasks that are due.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private BookReaderActivity open(File file) {
        FileItem item = new FileItem();
        item.setFileName(file.getName());
        item.setPath(file.getAbsolutePath());
        // The import must succeed. queryBook then finds the row by the file's absolute path.
        assertTrue(BookManager2.getInstance().addLocalBooks(Collections.singletonList(item)));
        Book book = BookManager2.getInstance().queryBook(file.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class).putExtra("book_info", book);
        controller = Robolectric.buildActivity(BookReaderActivity.class, intent);
        // Kept in the field, so closeScreen destroys it and tests can resume or pause it.
        BookReaderActivity activity = controller.setup().get();
        // the reading screen sets its menu up a moment after the first page
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }
}
