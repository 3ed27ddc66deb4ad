/*
 * Holds summary fields of a book (id, title, author, type, description and version) and, through
 * LoadTracker, one load flag per field name. The LoadTracker constructor calls initDefaults, which
 * registers five flags, all false. markLoaded flips one of them, and allLoaded turns true only
 * once all five are marked. The setters here mark no flags, and the description has no flag of its
 * own.
 */
package com.mivaro.f.a.b.model;

/**
 * <pre>
 * 
 * SUBook's Java representing a quick view of a book.
 * 
 *
 * <pre>
 */
public final class QuickView extends LoadTracker {
	/**
	 * internal Model Attributes.
	 */
	// BOOKID
	private String bookId = "";
	// BOOK_TITLE;BOOK_AUTHOR;BOOK_TYPEDESC
	private String title = "";
	private String author = "";
	/**
	 * Stays -1 until setBookType is called.
	 */
	private int bookType = -1;
	// BOOK_DESCRIPTION
	private String description = "";
	// VERSION
	private String version = "";

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String pVal) {
		version = pVal;
	}

	public final void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public final void setTitle(String pTitle) {
		this.title = pTitle;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * return Object's string description info .
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("---- SUQuickView start ----\n");
		sb.append("bookID:").append(bookId).append(": [ ")
				.append(title).append(",").append(author).append(",")
				.append(bookType).append(",").append(version).append("]");
		sb.append("\n---- SUQuickView end ----\n");
		return sb.toString();
	}

	@Override
	protected final void initDefaults() {
		// These keys must match the names passed to markLoaded; an unknown name makes markLoaded
		// return false and change nothing.
		flags.put("quick_view_book_id", false);
		flags.put("quick_view_book_title", false);
		flags.put("quick_view_book_author", false);
		flags.put("quick_view_book_typedesc", false);
		flags.put("quick_view_book_version", false);
	}
}
