package com.mivaro.f.a.b.model;

/**
 * <pre>
 * 
 * SUBook's Java representing Book internal model for SuBookHeader.
 * 
 *
 * <pre>
 */
public final class SuBookHeader {
	
	
	/**
	 * A null or empty cover keeps the earlier name, which starts empty, while coverIndex is always
	 * replaced; setCover("", 2) leaves cover empty and sets the index to 2.
	 */
	public final void setCover(String cover, int coverIndex) {
		if(cover != null && cover.length() > 0) {
			this.cover = cover;
		}
		this.coverIndex = coverIndex;
	}		
	public final String getWriter() {
		return writer;
	}
	public final String getAuthor() {
		return author;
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
	

	/**
	 * return Object's string description .
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("---- suHeader start ----\n");
		// An unset author or writer prints as null.
		sb.append("author:").append(this.author).append("  write ")
			.append(this.writer).append(" book\n");
		sb.append("\n---- suHeader end ----\n");
		return sb.toString();
	}
	
	
	
	/**
	 * meta-data.
	 * 字段属性
	 */
	private String writer;
	private String author;
	private java.util.Date date;
	private String publisher;
	private String copyright;
	
	/**
	 * cover image meta data.
	 * 字段属性
	 */
	private String cover = "";
	/**
	 * -1 until setCover supplies an index.
	 */
	private int coverIndex = -1;
}
