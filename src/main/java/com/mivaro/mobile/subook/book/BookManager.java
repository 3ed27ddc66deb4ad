/*
 * Lazily creates one shared instance with double-checked locking, and opens named book files under
 * the "book/" path through FileCache with the application instance.
 */
package com.mivaro.mobile.subook.book;

import com.mivaro.mobile.subook.SNApplication;

public class BookManager {

	private static BookManager instance;

	public static BookManager getInstance() {
		if (instance == null) {
			synchronized (BookManager.class) {
				if (instance == null) {
					instance = new BookManager();
				}
			}
		}
		return instance;
	}

	public static FileCache getBook(String fileName) {
		return FileCache.open(SNApplication.getInstance(),
				"book/" + fileName);
	}
}
