/*
 * Exercises BookmarkManager's save path for a book from the store and for a book imported from the
 * device. The managers are reset before each test, so the singletons bind to that test's
 * application and database. The online case signs in, saves a digest and waits for the server
 * result delivered to its listener. The local case adds a file through BookManager2, then saves,
 * lists and deletes a digest without a listener.
 */
package com.mivaro.reader.bookmanager;


import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.reader.bookshelf.model.FileItem;
import com.mivaro.stubs.LocalServer;
import com.mivaro.reader.SignIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Marks and notes of the reader go through BookmarkManager: kept locally, sent to the server when signed in. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {

    @Before
    public void freshManagers() {
        // Clears the managers' static instances so they are made again for this test.
        Managers.reset();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Builds a digest with user "-1", book 7, chapter 1 and offsets 10 to 40; callers set the
     * product code and text and may overwrite the user and book.
     */
    private static BookMark digest(String productCode, String text) {
        BookMark mark = new BookMark();
        mark.setUserId("-1");
        mark.setBookId(7);
        mark.setProductCode(productCode);
        mark.setType(BookMark.Kind.DIGEST.value);
        mark.setChapterNum(1);
        mark.setChapterName("Chapter 1");
        mark.setStartPos(10);
        mark.setEndPos(40);
        mark.setContent(text);
        return mark;
    }

    @Test
    public void onlineBookMarkIsKeptAndSentWhenSignedIn() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        final BookMark mark = digest("101002", "The wind came over the dunes.");
        mark.setAnnotation("like the sea");
        final SuningNetResult[] sent = new SuningNetResult[1];
        // saveBookMark returns the local insert count at once; the server's answer reaches the
        // listener later, which stores it for the wait below.
        int saved = BookmarkManager.getInstance().saveBookMark(mark, new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                sent[0] = result;
            }
        });
        assertEquals(1, saved);
        // Idles the main looper until the listener has run.
        await(() -> sent[0] != null);
        assertTrue(sent[0].isSuccess());
        // The online id the server assigned is written onto the mark and, as the next lines check,
        // into the stored copy, which also keeps the annotation.
        assertTrue(mark.getOnlineId() > 0);
        BookMark stored = BookmarkManager.getInstance().getBookMarkById(mark.getBookMarkId());
        assertEquals(mark.getOnlineId(), stored.getOnlineId());
        assertEquals("like the sea", stored.getAnnotation());
    }

    /** A mark of a local book (no product code) never reaches the server and is deleted at once. */
    @Test
    public void localBookMarkIsListedAndDeletedLocally() throws Exception {
        FileItem file = new FileItem();
        file.setFileName("local.txt");
        file.setPath("/sdcard/local.txt");
        BookManager2.getInstance().addLocalBooks(Collections.singletonList(file));
        Book book = BookManager2.getInstance().queryBook("/sdcard/local.txt");
        BookMark mark = digest(null, "A line of a local book.");
        // The mark takes the owner and id the imported book was stored with, so queryDigests on
        // that book finds it.
        mark.setUserId(book.getUserId());
        mark.setBookId(book.getBookId());
        // A null listener is passed, since without a product code there is no server call to
        // report on.
        assertEquals(1, BookmarkManager.getInstance().saveBookMark(mark, null));
        List<BookMark> digests = BookmarkManager.getInstance().queryDigests(book);
        assertEquals(1, digests.size());
        assertEquals("A line of a local book.", digests.get(0).getContent());

        // Deletion reports one row, and a lookup by the same id then returns null.
        assertEquals(1, BookmarkManager.getInstance().deleteBookMarkById(mark.getBookMarkId()));
        assertNull(BookmarkManager.getInstance().getBookMarkById(mark.getBookMarkId()));
    }

}
