/*
 * Picks a reader implementation from the book's format, choosing between two readers for SU books
 * by freshness, and records the latest EPUB or SUE reader.
 */
package com.mivaro.mobile.subook.core.reader2;

import android.content.Context;

import com.mivaro.mobile.subook.core.entity.Book;

/**
 * 解析工厂，用于创建解析类
 */
public final class ReaderFactory {

	/**
	 * Last EPUB or SUE reader created. findResumeIndex reads it; the factory never clears it.
	 */
	public static EpubReader current;

    /**  功能描述 : 创建一个解析类*/

	public static BaseBookReader createReader(Book book, Context context) {
		BaseBookReader reader;
		int bookType = book.getBookType();
		if (bookType == Book.Format.SU.value) {
			if (book.getBookSource() == Book.Freshness.OLD.value) {
				reader = new SuReaderPage(book, context);
			} else {
				reader = new ChapterReaderPage(book, context);
			}
		} else if (bookType == Book.Format.TXT.value) {
			reader = new PlainTextPager(book, context);
		} else if (bookType == Book.Format.EPUB.value) {
			reader = new EpubReader(book, context);
			current = (EpubReader) reader;
		} else if (bookType == Book.Format.SUE.value) {
			reader = new SueBookLoader(book, context);
			// The cast relies on SueBookLoader extending EpubReader.
			current = (EpubReader) reader;
		} else {
			reader = new BasePageReader(book, context);
		}
		return reader;
	}
}
