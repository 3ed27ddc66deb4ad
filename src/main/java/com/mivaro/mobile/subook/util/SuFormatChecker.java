package com.mivaro.mobile.subook.util;

import com.mivaro.mobile.subook.core.entity.Book;

/**
 * Tells which SU books are whole offline files (read by SuReaderPage) rather than read chapter by
 * chapter.
 */
public final class SuFormatChecker {

    private SuFormatChecker() {
    }

    public static boolean check(Book book) {
        return book.getBookType() == Book.Format.SU.value && book.getBookSource() == Book.Freshness.OLD.value;
    }
}
