/*
 * Checks shelf synchronization against the local server, with fresh manager singletons for each
 * test. The first test signs in, stores a local book flagged as added, runs the sync task, and
 * expects the server's books to be stored with their formats while the local book is removed. The
 * second clears the cookies so the sync is refused, and expects the local book to stay.
 */
package com.mivaro.reader.bookshelf.task;


import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.Managers;
import com.mivaro.stubs.LocalServer;
import com.mivaro.reader.SignIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shelf of a signed-in user follows the server's shelf. */
@RunWith(RobolectricTestRunner.class)
public class ShelfSyncTaskTest {

    @Before
    public void freshManagers() {
        Managers.reset();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }


    @Test
    public void remoteShelfIsAddedAndBooksGoneFromItAreRemoved() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        // an online book that was removed from the shelf on another device
        Book gone = new Book();
        // Stored under user id "-1" with the short code, the same key the last assertion looks up
        // after the sync.
        gone.setUserId("-1");
        gone.setProductCode("101001");
        gone.setTitle("The River Town");
        // The ADD flag marks it as a local addition; after the sync it must nonetheless be gone.
        gone.setActionFlag(Book.SyncAction.ADD.value);
        BookManager2.getInstance().saveOnlineBook(gone, true);

        final SuningNetResult[] synced = new SuningNetResult[1];
        ShelfSyncTask task = new ShelfSyncTask();
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                synced[0] = result;
            }
        });
        task.execute();
        // The task reports through its listener; the shared await polls the one-element slot until
        // it is set.
        await(() -> synced[0] != null);

        assertTrue(synced[0].isSuccess());
        Book desert = BookManager2.getInstance().findBook("-1", "000000000000101002");
        assertNotNull(desert);
        assertEquals("Stars over the Desert", desert.getTitle());
        // The server's format is kept for each book: 101002 as SU, 101003 as EPUB.
        assertEquals(Book.Format.SU.value, desert.getBookType());
        assertEquals(Book.Format.EPUB.value, BookManager2.getInstance().findBook("-1", "000000000000101003").getBookType());
        assertNull(BookManager2.getInstance().findBook("-1", "101001"));
    }

    /** A refused sync (not signed in) leaves the local shelf as it is. */
    @Test
    public void refusedSyncKeepsTheShelf() throws Exception {
        // Without cookies the request carries no session and the sync is refused; the book saved
        // next must outlive the failed sync.
        SuningCaller.getInstance().removeAllCookies();
        Book local = new Book();
        local.setUserId("-1");
        local.setProductCode("101001");
        local.setActionFlag(Book.SyncAction.ADD.value);
        BookManager2.getInstance().saveOnlineBook(local, true);
        final SuningNetResult[] synced = new SuningNetResult[1];
        ShelfSyncTask task = new ShelfSyncTask();
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                synced[0] = result;
            }
        });
        task.execute();
        await(() -> synced[0] != null);
        assertFalse(synced[0].isSuccess());
        assertNotNull(BookManager2.getInstance().findBook("-1", "101001"));
    }
}
