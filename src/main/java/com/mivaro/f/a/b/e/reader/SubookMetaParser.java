package com.mivaro.f.a.b.e.reader;

import com.mivaro.f.a.b.model.QuickView;
import com.mivaro.f.a.b.model.SuBook;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.f.a.c.error.SuFileException;

import java.io.File;

/**
 * Reads the meta information of a .su file into a QuickView.
 */
public final class SubookMetaParser {

	public static QuickView parse(File file) throws SuException, SuFileException {
		SuBook book = SuStreamReader.readFile(file);
		QuickView view = new QuickView();
		view.setBookId(book.getDrm().getBookIdDigest());
		view.markLoaded("quick_view_book_id");
		view.setTitle(book.getHeader().getWriter());
		view.markLoaded("quick_view_book_title");
		view.setAuthor(book.getHeader().getAuthor());
		view.markLoaded("quick_view_book_author");
		view.setVersion(book.getDrm().getVersion());
		view.markLoaded("quick_view_book_version");
		return view;
	}
}
