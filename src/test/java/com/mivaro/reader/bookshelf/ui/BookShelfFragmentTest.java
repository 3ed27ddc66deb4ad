/*
 * Exercises the shelf tab of MainActivity against the local server and the books database:
 * listing, making and emptying folders by drag and drop, removing books, importing files from the
 * card, the read-today minutes, and downloading and reading synced books. Each test stores books
 * through addBook, or signs in so that the synced shelf is shown, and then opens the screen with
 * openShelf, which keeps its controller in a field. Views are measured and laid out at 1080 by
 * 1920 by hand so that the RecyclerView has children to touch. Process-wide state that outlives a
 * test, such as cookies, the broadcast manager and sticky events, is cleared before and after each
 * test.
 */
package com.mivaro.reader.bookshelf.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.PageItem;
import com.mivaro.reader.R;
import com.mivaro.reader.audio.AudioService;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.bookshelf.widget.ShelfView;
import com.mivaro.reader.bookmanager.Managers;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.reader.bookshelf.model.FileItem;
import com.mivaro.reader.bookshelf.task.BookDetailTask;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.reader.custom.dialog.CustomDialog2;
import com.mivaro.reader.reader.ui.BookReaderActivity;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.stubs.LocalServer;
import com.mivaro.reader.SignIn;

import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ServiceController;

import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shelf tab lists the books of the database, and ends in the add-book slot. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    @Before
    public void freshManagers() {
        // Fresh manager singletons, so no book stored by another test is on the shelf.
        Managers.reset();
        // a fresh install's empty cookie jar (the network caller's jar is JVM-wide, other tests sign in)
        if (CookieHandler.getDefault() instanceof CookieManager) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Stores an online SU-format book under user id "-1", flagged as added.
     */
    private static void addBook(String code, String title) {
        Book book = new Book();
        book.setUserId("-1");
        book.setProductCode(code);
        book.setTitle(title);
        book.setBookType(Book.Format.SU.value);
        book.setActionFlag(Book.SyncAction.ADD.value);
        BookManager2.getInstance().saveOnlineBook(book, true);
    }

    /**
     * The open MainActivity's controller, kept so closeScreen can tear the screen down;
     * aRemovedBookStaysOffTheMembersShelf replaces it by opening the shelf a second time.
     */
    private ActivityController<MainActivity> controller;

    /** The screen is closed, so that its requests still on the way end with it; its download receiver and events go. */
    @After
    public void closeScreen() throws InterruptedException {
        // requests still on the way are answered within the test (a shelf sync's answer changes the database on
        // the network's thread, which the next test's application would otherwise get)
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of idling with 20 ms sleeps give pending answers about a second to be
            // delivered on the main looper.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // each test's application registers its download receiver with the process-wide broadcast manager, and
        // starts with no sticky event of another test's (a sign-in's)
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(EventBusProvider.class, "STICKY")).clear();
    }

    @Test
    public void shelfTabListsTheDatabasesBooks() {
        addBook("101002", "Stars over the Desert");
        addBook("101003", "River Songs");
        MainActivity activity = openShelf();

        RecyclerView list = ((ShelfView) activity.findViewById(R.id.shelf_view)).getMainRecyclerView();
        // Without a measure and layout pass the RecyclerView has no child views, so getChildAt
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Three items: the two stored books and the add-book slot at the end.
        assertEquals(3, list.getAdapter().getItemCount());
        Set<String> shown = new HashSet<>();
        // The first two children are the books; the set ignores their order on the shelf.
        for (int i = 0; i < 2; i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Stars over the Desert", "River Songs")), shown);
    }

    /** A book dragged onto another makes a folder of the two; tapping the folder shows its books. */
    @Test
    public void bookDroppedOnAnotherMakesAFolder() {
        addBook("101002", "Stars over the Desert");
        addBook("101003", "River Songs");
        MainActivity activity = openShelf();
        ShelfView shelf = (ShelfView) activity.findViewById(R.id.shelf_view);
        RecyclerView list = shelf.getMainRecyclerView();
        layOut(shelf);
        long now = SystemClock.uptimeMillis();
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // The long press starts the drag; the shelf is laid out again before the target's centre
        // is read.
        first.performLongClick();
        layOut(shelf);
        // An up event at the second book's centre, 900 ms after the press, ends the drag over it;
        // idling then lets the shelf's posted work run.
        shelf.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP,
                second.getLeft() + second.getWidth() / 2f, second.getTop() + second.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();

        layOut(shelf);
        // After the merge the shelf's adapter holds a single entry, the folder.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Dialog folder = folderDialog();
        assertTrue(folder.isShowing());
        // The folder's book list is found by its place in the layout: the third child of the
        // title's grandparent.
        RecyclerView books = (RecyclerView) ((ViewGroup) folder.findViewById(R.id.text_title).getParent().getParent())
                .getChildAt(2);
        assertEquals(2, books.getAdapter().getItemCount());
        // The list's width must fill the dialog.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, books.getLayoutParams().width);
    }

    /** In an open folder a tapped book opens in the reader; a book dragged out of the folder's list leaves the folder. */
    @Test
    public void aBookInAFolderOpensAndOneMovesOut() throws Exception {
        addBook("101002", "Stars over the Desert");
        addBook("101003", "River Songs");
        addBook("101005", "Notes from the Mountain");
        MainActivity activity = openShelf();
        ShelfView shelf = (ShelfView) activity.findViewById(R.id.shelf_view);
        RecyclerView list = shelf.getMainRecyclerView();
        // Dropping the first entry on the second makes a folder; the screen's complete button is
        // then pressed before the folder is opened.
        drop(shelf, 0, 1);
        activity.findViewById(R.id.text_complete).performClick();
        ShadowLooper.idleMainLooper();
        layOut(shelf);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        Dialog folder = folderDialog();
        RecyclerView books = (RecyclerView) ((ViewGroup) folder.findViewById(R.id.text_title).getParent().getParent()).getChildAt(2);
        View decor = folder.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();

        // a tap on the folder's first book opens it
        int[] at = new int[2];
        books.getChildAt(0).getLocationInWindow(at);
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        // Other started activities are skipped; the poll returns null until the reader's intent
        // appears.
        Intent read = await(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(BookReaderActivity.class.getName())) {
                    return i;
                }
            }
            return null;
        });
        assertEquals("Notes from the Mountain", ((Book) read.getSerializableExtra("book_info")).getTitle());

        // the second one, held and released above the folder's list, leaves the folder
        books.getChildAt(1).getLocationInWindow(at);
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        // Idling one second between down and up is longer than the long-press timeout, turning the
        // touch into a drag.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The release at y = 1 lies above the folder's list, which takes the book out and closes
        // the folder.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, at[0] + 10, 1, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(folder.isShowing());
        layOut(shelf);
        assertEquals("River Songs", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        Set<String> shelved = new HashSet<>();
        for (Book entry : BookManager2.getInstance().getShelfBooks("-1")) {
            // Each shelf entry is keyed by title and book count; the folder keeps one book, and
            // the loose books count 0.
            shelved.add(entry.getTitle() + " " + entry.getBookCount());
        }
        assertEquals(new HashSet<>(Arrays.asList("River Songs 0", "Folder1 1", "Stars over the Desert 0")), shelved);
    }

    /** With two folders, deleting all the books of the second leaves the first on the shelf. */
    @Test
    public void deletingTheBooksOfOneFolderLeavesTheOther() throws Exception {
        addBook("101002", "Stars over the Desert");
        addBook("101003", "River Songs");
        addBook("101005", "Notes from the Mountain");
        addBook("101004", "The Clockmaker");
        MainActivity activity = openShelf();
        ShelfView shelf = (ShelfView) activity.findViewById(R.id.shelf_view);
        RecyclerView list = shelf.getMainRecyclerView();
        // Two drops make two folders: the first from entries 0 and 1, the second from what are
        // then entries 1 and 2.
        drop(shelf, 0, 1);
        drop(shelf, 1, 2);
        activity.findViewById(R.id.text_complete).performClick();
        ShadowLooper.idleMainLooper();

        // the shelf's manage menu, the second folder's "choose all", remove
        activity.findViewById(R.id.menu_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.manager_layout).performClick();
        layOut(shelf);
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Dialog folder = folderDialog();
        assertEquals("Folder2", ((TextView) folder.findViewById(R.id.text_title)).getText().toString());
        // Choosing all in the folder marks its books; cancelling the dialog keeps that choice for
        // the remove button.
        folder.findViewById(R.id.sub_text_select_all).performClick();
        folder.cancel();
        activity.findViewById(R.id.remove_layout).performClick();
        // The removal asks first; confirm presses the question's right button.
        confirm(activity);
        ShadowLooper.idleMainLooper();

        layOut(shelf);
        // Only the first folder remains, still holding both of its books.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Folder1", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals(2, BookManager2.getInstance().getShelfBooks("-1").get(0).getBookCount());
    }

    /** Signed in, a book removed from the shelf stays removed when the shelf is synced again. */
    @Test
    public void aRemovedBookStaysOffTheMembersShelf() throws Exception {
        // Signed in, the shelf is filled from the server; the removal below must hold, so that the
        // next sync does not bring the book back.
        SignIn.as("reader@test.example", "Read1234");
        MainActivity activity = openShelf();
        View stars = entry(activity, "Stars over the Desert");
        stars.performLongClick();
        activity.findViewById(R.id.remove_layout).performClick();
        confirm(activity);
        // The removal is checked in the database under the signed-in user's id, not "-1", and may
        // finish after the confirm returns.
        await(() -> BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(), "101002") == null);

        // The first screen is closed and the managers reset before reopening, so the second shelf
        // is built afresh from the database and the sync.
        controller.pause().stop().destroy();
        Managers.reset();
        MainActivity again = openShelf();
        entry(again, "River Songs");
        // The count of two shows that the removed book did not come back with the sync.
        assertEquals(2, ((ShelfView) again.findViewById(R.id.shelf_view)).getMainRecyclerView().getAdapter().getItemCount());
    }

    /** The shelf's entry with the title, once the shelf shows it. */
    private static View entry(MainActivity activity, String title) throws Exception {
        ShelfView shelf = (ShelfView) activity.findViewById(R.id.shelf_view);
        RecyclerView list = shelf.getMainRecyclerView();
        // Polled because the shelf fills after the sync answers; each round lays the shelf out
        // again so that new entries become child views.
        return await(() -> {
            layOut(shelf);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText())) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    /** The open folder's dialog (the one with a title, among the dialogs shown). */
    private static Dialog folderDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched from the most recently shown; the folder's dialog is told apart from other
        // dialogs by its text_title view, and null is returned if none is shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.text_title) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Presses the confirming button of the screen's question. */
    private static void confirm(MainActivity activity) throws Exception {
        // Pending fragment transactions are run each poll so a just-shown question can be found by
        // its tag; it is used only once its Dialog exists.
        CustomDialog2 dialog = await(() -> {
            activity.getFragmentManager().executePendingTransactions();
            CustomDialog2 shown = (CustomDialog2) activity.getFragmentManager().findFragmentByTag(CustomDialog2.getDialogName());
            return shown != null && shown.getDialog() != null ? shown : null;
        });
        dialog.getDialog().findViewById(R.id.btn_cdialog_right).performClick();
    }

    /** Long-presses the shelf's entry at one position and releases it over the entry at another. */
    private static void drop(ShelfView shelf, int from, int to) {
        RecyclerView list = shelf.getMainRecyclerView();
        layOut(shelf);
        long now = SystemClock.uptimeMillis();
        // The target view is taken before the long press, but its centre is read after the
        // relayout, where it then sits.
        View target = list.getChildAt(to);
        list.getChildAt(from).performLongClick();
        layOut(shelf);
        shelf.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP,
                target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void layOut(View view) {
        // Exact specs force the given pixel size whatever the view's layout parameters ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The shelf menu's import scans the card; "choose all" and "add" put a TXT and an EPUB file on the shelf. */
    @Test
    public void importAddsTheCardsTextAndEpubBooks() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        StringBuilder text = new StringBuilder("Chapter 1 Departure\n");
        // Both files are made at least 12000 bytes long: the text by repeating a line, the EPUB by
        // one 12000-byte entry.
        while (text.length() < 12000) {
            text.append("The night train left the town at nine.\n");
        }
        Files.write(new File(dir, "Night Train.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        byte[] filler = new byte[12000];
        // A fixed seed keeps the filler bytes the same on every run; the zip holds just one entry,
        // cover.jpg.
        new Random(1).nextBytes(filler);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "Songs.epub")))) {
            zip.putNextEntry(new ZipEntry("cover.jpg"));
            zip.write(filler);
        }
        MainActivity activity = openShelf();
        activity.findViewById(R.id.menu_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.import_layout).performClick();
        // The import click is recorded rather than performed, so LocalImportActivity is built from
        // the recorded intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        LocalImportActivity importer = Robolectric.buildActivity(LocalImportActivity.class, started).setup().get();
        RecyclerView found = (RecyclerView) importer.findViewById(R.id.recycler_view);
        // The scan runs in the background; up to 100 rounds of 50 ms, five seconds in all, are
        // allowed for the list to get its adapter.
        for (int i = 0; i < 100 && found.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Two files found: the text and the EPUB.
        assertEquals(2, found.getAdapter().getItemCount());
        importer.findViewById(R.id.choose_all_tv).performClick();
        importer.findViewById(R.id.add_btn).performClick();

        // Adding finishes the importer; the shelf titles are the file names without their
        // extensions.
        assertTrue(importer.isFinishing());
        Set<String> shelf = new HashSet<>();
        for (Book book : BookManager2.getInstance().getShelfBooks("-1")) {
            shelf.add(book.getTitle());
        }
        assertEquals(new HashSet<>(Arrays.asList("Night Train", "Songs")), shelf);
    }

    /** Signed in, the minutes read in the reader are the shelf's "read today". */
    @Test
    public void minutesReadAreTheShelfsReadToday() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        File file = new File(Environment.getExternalStorageDirectory(), "Night Train.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "Chapter 1 Departure\nThe night train left the town at nine.\n".getBytes(StandardCharsets.UTF_8));
        FileItem item = new FileItem();
        item.setFileName(file.getName());
        item.setPath(file.getAbsolutePath());
        // Registered as a local book from its path; queryBook then finds the stored book by that
        // path to hand to the reader.
        BookManager2.getInstance().addLocalBooks(Collections.singletonList(item));
        Intent read = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra("book_info", BookManager2.getInstance().queryBook(file.getAbsolutePath()));
        ActivityController<BookReaderActivity> reader = Robolectric.buildActivity(BookReaderActivity.class, read).setup();
        // three minutes and a little of reading
        SuningSP.getInstance().putPreferencesVal("read_start_time", System.currentTimeMillis() - 190000);
        reader.pause().stop().destroy();

        MainActivity activity = openShelf();
        TextView today = (TextView) activity.findViewById(R.id.time_tv);
        // The shelf's figure is polled until it reads 3.
        await(() -> "3".contentEquals(today.getText()));
        // framed by its label and unit
        android.view.ViewGroup frame = (android.view.ViewGroup) today.getParent();
        assertEquals("Read today", ((TextView) frame.getChildAt(0)).getText().toString());
        assertEquals("min", ((TextView) frame.getChildAt(2)).getText().toString());
    }

    /** Signed in, the shelf's synced River Songs has no download address yet: its first tap downloads it, with one toast. */
    @Test
    public void aSyncedBookWithNoAddressDownloadsOnItsFirstTap() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        // Without registered stats Robolectric reports no space on the card; here total, free and
        // available are 100000 blocks each.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MainActivity activity = openShelf();
        View songs = entry(activity, "River Songs");
        songs.performClick();
        // The tap asks the download service for the book; its intent is taken from the
        // application's started services, and others are skipped.
        Intent download = await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(SuningDownloadService.class.getName())) {
                    return i;
                }
            }
            return null;
        });
        // Created and given start id 1 with flags 0, as the system would start it for the recorded
        // intent.
        ServiceController<SuningDownloadService> service = Robolectric.buildService(SuningDownloadService.class, download)
                .create().startCommand(0, 1);
        try {
            // the download runs on its own threads; its notices wait for the main looper
            Thread.sleep(2000);
            await(() -> {
                // Done once the stored book under the padded code has a local path.
                Book book = BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(), "000000000000101003");
                return book.getLocalPath() != null && !book.getLocalPath().isEmpty();
            });
            // A further second of idling delivers the notices still queued, so a second toast
            // would also be counted.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            int toasts = 0;
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                // The toast's text is read from its shadow by reflection and must match exactly;
                // the total must be 1.
                toasts += "River Songs downloaded".equals(ReflectionHelpers.getField(Shadow.extract(toast), "text")) ? 1 : 0;
            }
            assertEquals(1, toasts);
        } finally {
            service.destroy();
        }
    }

    /** Signed in on a fresh install, the shelf's synced SU book (its detail never opened) reads as text, also reopened. */
    @Test
    public void aSyncedSuBookReadsAsTextFromTheShelf() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        // the member's shelf holds the book (put there from another device; another test takes it off)
        boolean[] joined = new boolean[1];
        // The detail task's success is awaited before the shelf opens, so the book is on the
        // server's shelf when the shelf is synced.
        BookDetailTask join = new BookDetailTask("101002");
        join.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                joined[0] = result.isSuccess();
            }
        });
        join.execute();
        await(() -> joined[0]);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MainActivity activity = openShelf();
        entry(activity, "Stars over the Desert").performClick();
        // The next started activity, whatever it is, is taken as the reader's intent and reused
        // for both passes.
        Intent open = await(() -> shadowOf(activity).getNextStartedActivity());
        // the download service (one process-wide: its last start is destroyed)
        List<ServiceController<SuningDownloadService>> downloads = new ArrayList<>();
        // Two passes: the first read, then the reopen.
        for (int i = 0; i < 2; i++) {
            ActivityController<BookReaderActivity> reader = Robolectric.buildActivity(BookReaderActivity.class, open).setup();
            await(() -> {
                Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                // Any download service start seen while polling is created and started, so the
                // book's content can arrive; every controller is kept.
                if (download != null && SuningDownloadService.class.getName().equals(download.getComponent().getClassName())) {
                    downloads.add(Robolectric.buildService(SuningDownloadService.class, download).create().startCommand(0, 1));
                }
                StringBuilder text = new StringBuilder();
                // The reader's page text is read by reflection from its pageLoader's pageContents;
                // a copy of the list is iterated, not the live one.
                Object pages = ReflectionHelpers.getField(ReflectionHelpers.getField(reader.get(), "pageLoader"), "pageContents");
                for (Object item : new ArrayList<>((List<?>) pages)) {
                    text.append(((PageItem) item).getText());
                }
                return text.toString().contains("The survey team left the oasis");
            });
            reader.pause().stop().destroy();
        }
        downloads.get(downloads.size() - 1).destroy();
    }


    private MainActivity openShelf() {
        // Tab index 0 selects the shelf tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("main_tab_index", 0);
        // the tab screen binds the audio service; Robolectric hands it the service's own binder
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                Robolectric.buildService(AudioService.class).create().get().onBind(new Intent(app, AudioService.class)));
        controller = Robolectric.buildActivity(MainActivity.class, intent);
        // the shelf's image loader sizes its cache by the free memory, which Robolectric reports as none
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 256 MiB, 268435456 bytes, of free memory is reported to the image loader.
        memory.availMem = 256L * 1024 * 1024;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // setup runs the activity through create, start and resume; the idle then runs the shelf's
        // posted loading.
        MainActivity activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
