/*
 * Bundles a book's header, content and DRM record, all fixed at construction with no setters. The
 * getters return the stored references, and BookWriter reads the DRM through getDrm to build its
 * packet writer.
 */
package com.mivaro.f.a.b.model;

import com.mivaro.f.a.b.e.query.Source;

/**
 * <pre>
 * 
 * SUBook's Java representing this file record.
 * 
 *
 * <pre>
 */
public final class SuBook extends Source {
	
	/**
	 * book header.
	 */
	private SuBookHeader header;
	
	/**
	 * book Content.
	 */
	private SuContent content;
	
	/**
	 * DRM.
	 */
	private Drm drm;
	
	public SuBook(SuBookHeader header, SuContent content, Drm drm) {
		this.header = header;
		this.content = content;
		this.drm = drm;
	}
	
	public final SuBookHeader getHeader() {
		return header;
	}

	public final SuContent getContent() {
		return content;
	}

	public final Drm getDrm() {
		return drm;
	}
	
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n-").append("====== start of SUBOOK dump")
				.append(" to string ======-\n");
		// Joins each part's own start/end block in header, DRM, content order; a null part appends
		// the text null.
		sb.append(header).append(drm).append(content);
		sb.append("-")
				.append("====== end of SUBOOK dump to string ======-")
				.append("\n");
		return sb.toString();
	}
}
