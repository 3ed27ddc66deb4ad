/*
 * Runs DownloadManager against the local server: a test queues a download, takes the service
 * intent Robolectric recorded, starts the download service from it by hand and waits on the main
 * looper until the result shows up in the shelf data or in a listener. Managers are reset before
 * each test, and the service controller a test keeps is destroyed after it. The await helper here
 * is shared with the other test classes that import it.
 */
package com.mivaro.reader.bookmanager;

import android.content.Intent;
import android.os.Environment;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.mobile.subook.core.service.ReadListener;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookDownload;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.home.event.DownloadEvent;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.stubs.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A free book downloaded through DownloadManager, as the shelf and the store start it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Base address returned by the local server; every download URL is built on it.
     */
    private static String server;

    @Before
    public void freshManagers() {
        Managers.reset();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    /** Idles the main looper until the check gives a value (non-null, or true). */
    public static <T> T await(Callable<T> check) throws Exception {
        // Up to 1000 rounds with a 10 ms sleep after each failed check, about ten seconds; the
        // looper is idled before each check so callbacks posted by background work run first. A
        // result counts when it is non-null and not Boolean.FALSE, so a Boolean check waits for
        // true, any other check waits for a value, and that value is returned.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Held so the tear-down can destroy it; it stays null in tests that never start the service.
     */
    private ServiceController<SuningDownloadService> service;

    /** The download service keeps its tasks and database access process-wide until it is destroyed. */
    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void downloadedBookIsOnDiskAndMarkedDownloaded() throws Exception {
        SuningApplication app = (SuningApplication) RuntimeEnvironment.getApplication();
        // Registers block counts for external storage so storage queries on the download path
        // report free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Book book = new Book();
        book.setUserId("-1");
        book.setProductCode("101003");
        book.setTitle("River Songs");
        book.setBookType(Book.Format.EPUB.value);
        book.setActionFlag(Book.SyncAction.ADD.value);
        // The shelf record must exist first, because the wait below reads its local path, which
        // the finished download fills in.
        BookManager2.getInstance().saveOnlineBook(book, true);
        final String url = server + "rbs-web/books/file/101003.epub";

        DownloadManager.getInstance().downloadFile(app, "-1", url, "101003");
        // The manager records the task as downloading as soon as it is queued, before the service
        // has run.
        assertEquals(BookDownload.DownloadStatus.DOWNLOADING.value, DownloadManager.getInstance().findFile("-1", url).getStatus());
        Intent start = shadowOf(app).getNextStartedService();
        // Kept in the field so the service is destroyed after the test.
        service = Robolectric.buildService(SuningDownloadService.class, start).create().startCommand(0, 1);

        // The file lands under the book path, in a folder per user, named by product code and
        // format.
        final File file = new File(DownloadManager.bookPath + "-1/101003.epub");
        // Waits until the shelf record's local path points at that file.
        await(() -> file.getAbsolutePath().equals(BookManager2.getInstance().findBook("-1", "101003").getLocalPath()));
        assertTrue(file.length() > 0);
        assertEquals(BookDownload.DownloadStatus.SUCCESS.value, DownloadManager.getInstance().findFile("-1", url).getStatus());
    }

    /** The file name keeps the book's format: ".sue" is told from ".su", an unknown type gets no extension. */
    @Test
    public void fileIsNamedByProductAndFormat() throws Exception {
        SuningApplication app = (SuningApplication) RuntimeEnvironment.getApplication();
        // The three downloads differ only in the URL's suffix; each records a service start, and
        // the starts are read back below in the same order.
        DownloadManager.getInstance().downloadFile(app, "-1", server + "rbs-web/books/file/101002.sue", "101002");
        DownloadManager.getInstance().downloadFile(app, "-1", server + "rbs-web/books/file/101002.su", "101002");
        DownloadManager.getInstance().downloadFile(app, "-1", server + "rbs-web/books/file/101002", "101002");
        assertEquals("101002.sue", fileName(shadowOf(app).getNextStartedService()));
        assertEquals("101002.su", fileName(shadowOf(app).getNextStartedService()));
        assertEquals("101002", fileName(shadowOf(app).getNextStartedService()));
    }

    /**
     * Reads the DownloadInfo the manager put in the start intent and returns its file name.
     */
    private static String fileName(Intent start) {
        com.mivaro.mobile.download.core.DownloadInfo info =
                start.getParcelableExtra(com.mivaro.mobile.download.DownloadController.downloadDataKey);
        return info.getFileName();
    }

    /** A chapter's download answers its reader; the sticky event of a book's finished download does not. */
    @Test
    public void chapterListenerHearsOnlyItsChapter() throws Exception {
        SuningApplication app = (SuningApplication) RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Describes a download of 101003.epub into the user's folder; posted sticky, it is handed
        // to subscribers that register after it is posted.
        DownloadInfo book = new DownloadInfo();
        book.setDownloadpath(server + "rbs-web/books/file/101003.epub");
        book.setFiledir(DownloadManager.bookPath + "-1");
        book.setFileName("101003.epub");
        book.setStatus(5);
        EventBusProvider.postSticky(new DownloadEvent(book));
        final String[] heard = new String[1];
        // Downloads chapter 1 of product 101002 with a listener that records the path on success,
        // or "failed" on failure.
        BookManager2.getInstance().downloadChapter(app, "101002", "-1", server + "rbs-web/books/slice/101002/1", 1,
                new ReadListener() {
                    @Override
                    public void onSuccess(String path) {
                        heard[0] = path;
                    }

                    @Override
                    public void onFailure() {
                        heard[0] = "failed";
                    }
                });
        ShadowLooper.idleMainLooper();
        // After the looper has run, the listener must still be silent: the sticky event of the
        // other download did not answer it.
        assertNull(heard[0]);

        service = Robolectric.buildService(SuningDownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await(() -> heard[0] != null);
        // The chapter file is expected at the book path, then the user folder, the product folder
        // and the chapter number.
        assertEquals(DownloadManager.bookPath + "-1/101002/1", heard[0]);
    }
}
