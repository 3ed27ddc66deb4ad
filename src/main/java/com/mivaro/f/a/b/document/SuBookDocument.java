/*
 * Holds a book document's header and DRM record on top of Source, with the header kept as an inner
 * class whose instances belong to an enclosing document. The getters and setters only swap
 * references and check nothing, so a null that is set stays null. HeaderInfo keeps metadata and a
 * cover name with its index, and its toString prints only the author and the writer.
 */
package com.mivaro.f.a.b.document;

import com.mivaro.f.a.b.model.Drm;
import com.mivaro.f.a.b.e.query.Source;

/**
 * <pre>
 * SUBook's Java structured document for access.
 * 
 *
 * <pre>
 */
public final class SuBookDocument extends Source {
	
	private HeaderInfo header;
	private Drm drm;
	
	
	public final HeaderInfo getHeader() {
		return header;
	}
	public final void setHeader(HeaderInfo header) {
		this.header = header;
	}
	public final Drm getDrm() {
		return drm;
	}
	public final void setDrm(Drm drm) {
		this.drm = drm;
	}
	
	/**
	 * Header information about SuBook.
	 * 
	 *
	 */
	public final class HeaderInfo {
		
		/**
		 * meta-data.
		 */
		private String writer;
		private String author;
		private java.util.Date date;
		private String publisher;
		private String copyright;
		
		/**
		 * cover image and related.
		 */
		private String cover = "";
		/**
		 * Stays -1 until setCover supplies an index.
		 */
		private int coverIndex = -1;
		
		
		/**
		 * A null or empty cover keeps the earlier name, which starts empty, but coverIndex is
		 * always overwritten, so setCover(null, 3) keeps the old name with index 3.
		 */
		public final void setCover(String cover, int coverIndex) {
			if(cover != null && cover.length() > 0) {
				this.cover = cover;
			}
			this.coverIndex = coverIndex;
		}		
		public final void setWriter(String writer) {
			this.writer = writer;
		}
		public final void setAuthor(String author) {
			this.author = author;
		}
		public final void setDate(java.util.Date date) {
			this.date = date;
		}
		public final void setPublisher(String publisher) {
			this.publisher = publisher;
		}		
		public final void setCopyright(String copyright) {
			this.copyright = copyright;
		}
		
		
		@Override
		public final String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("\n");
			sb.append("---- suHeader start ----\n");
			// An unset author or writer prints as the text null.
			sb.append("author:").append(this.author).append("  write ")
				.append(this.writer).append(" book\n");
			sb.append("\n---- suHeader end ----\n");
			return sb.toString();
		}
	}
	
}
