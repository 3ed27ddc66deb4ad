/*
 * Checks that books, marks and reading progress written through BookDao and NoteDao outlive the
 * DAO object that wrote them: each test writes with one instance and reads back with a fresh one.
 * Books are built by localBook and marks by mark, and a local server is started once for the
 * class. Each test gets its own temporary folder, so the imported file paths differ from test to
 * test.
 */
package com.mivaro.reader.base.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.stubs.LocalServer;

import org.junit.Rule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The shelf database as the app's start makes it (SuningApplication with the reader's table set):
 * local books, bookmarks, notes and reading progress.
 */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** As the shelf's local import adds scanned files: owner "local", origin LOCAL, flagged ADD. */
    private static Book localBook(File file) {
        // The constructor gets the file name and path; the test later expects the title without
        // the extension and the format taken from the extension.
        Book book = new Book(file.getName(), file.getPath());
        book.setUserId("local");
        book.setReadTime(System.currentTimeMillis());
        book.setReadType(Book.Origin.LOCAL.value);
        book.setActionFlag(Book.SyncAction.ADD.value);
        return book;
    }

    @Test
    public void localTxtAndEpubAreImportedAndFoundAgain() throws Exception {
        File txt = tmp.newFile("River Notes.txt");
        File epub = tmp.newFile("Desert.epub");
        BookDao store = new BookDao();

        // Both books go in one addBooks call, which reports success as true.
        assertTrue(store.addBooks(Arrays.asList(localBook(txt), localBook(epub))));

        // A second DAO instance reads the same database, so the lookups show the rows were written
        // and not just held by the first object.
        BookDao again = new BookDao();
        assertEquals(2, again.getLocalBooks().size());
        // The books were built with owner "local" but are looked up under user id "-1" by their
        // exact temporary path; the test expects them to be found there.
        Book foundTxt = again.getBookByLocalPath("-1", txt.getPath());
        // "River Notes.txt" must come back as title "River Notes" with format TXT, and
        // "Desert.epub" as EPUB.
        assertEquals("River Notes", foundTxt.getTitle());
        assertEquals(Book.Format.TXT.value, foundTxt.getBookType());
        Book foundEpub = again.getBookByLocalPath("-1", epub.getPath());
        assertEquals(Book.Format.EPUB.value, foundEpub.getBookType());
    }

    @Test
    public void bookmarksNotesAndReadingProgressAreStoredAndReadBack() throws Exception {
        BookDao books = new BookDao();
        books.addBooks(Arrays.asList(localBook(tmp.newFile("Harbour.txt"))));
        // The imported book is read back so the marks get the book id the database assigned.
        Book book = books.getLocalBooks().get(0);
        NoteDao notes = new NoteDao();

        BookMark mark = mark(book, BookMark.Kind.MARK.value, 3, 120, 120);
        // insertUnique returns 1 for a new row and, as the next call shows, -1 when a mark of the
        // same book, kind, chapter and start and end offsets is already stored.
        assertEquals(1, notes.insertUnique(mark));
        // the same place again is not stored twice
        assertEquals(-1, notes.insertUnique(mark(book, BookMark.Kind.MARK.value, 3, 120, 120)));
        // The digest spans offsets 200 to 260 in chapter 3 and carries both the quoted content and
        // the reader's annotation.
        BookMark note = mark(book, BookMark.Kind.DIGEST.value, 3, 200, 260);
        note.setContent("the ferry crossed the river");
        note.setAnnotation("first crossing");
        assertEquals(1, notes.insertUnique(note));
        book.setReadChapterNum(3);
        book.setReadPosition(245L);
        book.setReadProgress(0.42f);
        // Exactly one row, the book's, is expected to change.
        assertEquals(1, books.updateReadProgress(book));

        NoteDao readBack = new NoteDao();
        // The empty product code matches the "" that mark() sets, and the kind filter separates
        // the one mark from the one digest.
        List<BookMark> marks = readBack.queryNotes("-1", book.getBookId(), "", BookMark.Kind.MARK.value);
        assertEquals(1, marks.size());
        assertEquals(120, marks.get(0).getStartPos());
        List<BookMark> digests = readBack.queryNotes("-1", book.getBookId(), "", BookMark.Kind.DIGEST.value);
        assertEquals("first crossing", digests.get(0).getAnnotation());
        assertEquals("the ferry crossed the river", digests.get(0).getContent());
        Book progress = new BookDao().getBookById("-1", book.getBookId());
        assertNotNull(progress);
        assertEquals(3, progress.getReadChapterNum());
        assertEquals(245L, progress.getReadPosition());
        // Progress is a float, so it is compared with a small tolerance rather than exactly.
        assertEquals(0.42f, progress.getReadProgress(), 0.0001f);
    }

    /**
     * Builds a mark of the given kind at the chapter and start and end offsets for the book's id,
     * with owner "local", an empty product code and the current time.
     */
    private static BookMark mark(Book book, int type, int chapter, long start, long end) {
        BookMark mark = new BookMark();
        mark.setUserId("local");
        mark.setBookId(book.getBookId());
        mark.setProductCode("");
        mark.setType(type);
        mark.setChapterNum(chapter);
        mark.setStartPos(start);
        mark.setEndPos(end);
        mark.setUpdateTime(System.currentTimeMillis());
        return mark;
    }
}
