/*
 * Loads a book's chapter catalogue in the background when the local chapter store has none for it.
 * Each call starts its own thread, so the check and the load never block the caller.
 */
package com.mivaro.reader.bookmanager;

import android.text.TextUtils;

import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.reader2.CatalogLoader;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.mobile.subook.util.SuFormatChecker;

public final class BackgroundSync {

	public static void syncBook(final Book book) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 1.书籍目录不存在，加载目录；
				boolean needChapter = false;
				// A book without a product code is looked up by numeric book id. Any other book is
				// looked up by product code.
				if(TextUtils.isEmpty(book.getProductCode())){
					needChapter = !ChapterManager.getInstance().hasChapters(book.getUserId(), book.getBookId());

				}else{
					needChapter=!ChapterManager.getInstance().hasChaptersFor(book.getUserId(), book.getProductCode());

				}
				if(needChapter){
					boolean isSu = book.getBookType() == Book.Format.SU.value;
					DownloadManager.getInstance();
					boolean formatOk = SuFormatChecker.check(book);
					// Loading is skipped only for an SU-format book on a phone whose
					// SuFormatChecker check fails. Tablets and other formats always load.
					if (ScreenUtils.isTablet(SNApplication.getInstance().getApplicationContext())
							|| !isSu
							|| formatOk) {
						CatalogLoader.loadChapters(book);
					}
				}
			}
		});
		thread.start();
	}

}
