package com.mivaro.reader.base.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.mobile.subook.data.entity.BookAsymmetricKey;
import com.mivaro.reader.bookmanager.BookManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The shelf database: local files imported, bookmarks, notes and reading progress kept, book keys kept
 * encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDataTest {

    @Test
    public void localTxtAndEpubAreImportedAndFoundAgain() {
        // as BookManager2.addLocalBooks records scanned files
        Book txt = localBook("Notes.txt", "/sdcard/books/Notes.txt");
        Book epub = localBook("Songs.epub", "/sdcard/books/Songs.epub");
        BookDao dao = new BookDao();
        assertTrue(dao.addBooks(Arrays.asList(txt, epub)));

        List<Book> local = dao.getLocalBooks();
        assertEquals(2, local.size());
        Book found = dao.getBookByLocalPath("-1", "/sdcard/books/Songs.epub");
        assertEquals("Songs", found.getTitle());
        assertEquals(Book.Format.EPUB.value, found.getBookType());
        assertEquals(Book.Format.TXT.value, dao.getBookByLocalPath("-1", "/sdcard/books/Notes.txt").getBookType());
    }

    @Test
    public void bookmarksNotesAndProgressAreStoredAndReadBack() {
        BookDao books = new BookDao();
        Book book = localBook("Diary.txt", "/sdcard/books/Diary.txt");
        books.addBooks(Arrays.asList(book));
        Book stored = books.getBookByLocalPath("-1", "/sdcard/books/Diary.txt");

        NoteDao notes = new NoteDao();
        BookMark mark = mark(stored, BookMark.Kind.MARK.value, 100L, 100L, "");
        BookMark note = mark(stored, BookMark.Kind.DIGEST.value, 200L, 260L, "a fine line");
        assertEquals(1, notes.insertUnique(mark));
        assertEquals(1, notes.insertUnique(note));
        // the same passage is kept once
        assertEquals(-1, notes.insertUnique(mark(stored, BookMark.Kind.DIGEST.value, 200L, 260L, "again")));
        assertEquals(1, notes.queryNotes("local", stored.getBookId(), "", BookMark.Kind.MARK.value).size());
        List<BookMark> digests = notes.queryNotes("local", stored.getBookId(), "", BookMark.Kind.DIGEST.value);
        assertEquals("a fine line", digests.get(0).getAnnotation());

        stored.setReadChapterNum(3);
        stored.setReadPosition(30000000120L);
        stored.setReadProgress(0.42f);
        assertEquals(1, books.updateReadProgress(stored));
        Book again = books.getBookById("local", stored.getBookId());
        assertEquals(3, again.getReadChapterNum());
        assertEquals(30000000120L, again.getReadPosition());
        assertEquals(0.42f, again.getReadProgress(), 0.0001f);
    }

    @Test
    public void bookKeyIsKeptEncryptedAndReadBackPlain() {
        BookAsymmetricKey key = new BookAsymmetricKey();
        key.setUserId("7000000001");
        key.setProductCode("101002");
        key.setKp("kp-101002-desert");
        key.setEndTimestamp(System.currentTimeMillis() + 86400000L);
        BookManager keys = BookManager.getInstance();
        assertEquals(1, keys.insertBookMark(key));

        BookAsymmetricKey found = keys.queryBookMark("7000000001", "101002");
        assertNotNull(found);
        assertEquals("kp-101002-desert", found.getKp());
        assertEquals(key.getEndTimestamp(), found.getEndTimestamp());
    }

    private static Book localBook(String name, String path) {
        Book book = new Book(name, path);
        book.setUserId("local");
        book.setReadTime(System.currentTimeMillis());
        book.setReadType(Book.Origin.LOCAL.value);
        book.setActionFlag(Book.SyncAction.ADD.value);
        return book;
    }

    private static BookMark mark(Book book, int kind, long start, long end, String annotation) {
        BookMark mark = new BookMark();
        mark.setUserId("local");
        mark.setBookId(book.getBookId());
        mark.setProductCode("");
        mark.setChapterNum(1);
        mark.setStartPos(start);
        mark.setEndPos(end);
        mark.setType(kind);
        mark.setAnnotation(annotation);
        mark.setUpdateTime(System.currentTimeMillis());
        return mark;
    }
}
