package com.mivaro.f.a.b.model;

import com.mivaro.f.a.b.e.reader.EpubWriter;
import com.mivaro.f.a.c.error.SuFileException;

/**
 * <pre>
 * SUBook's Java simulation handling
 * through access packet data,
 * similar to a writer for SuBook.
 * 
 *
 * <pre>
 */
public final class BookWriter {

	/**
	 * the packet writer.
	 */
	private BookPacketWriter packetWriter;

	/**
	 * Captures the book's Drm reference at construction. pSuBook must not be null.
	 */
	public BookWriter(SuBook pSuBook) {
		this.packetWriter = new BookPacketWriter(pSuBook.getDrm());
	}

	/**
	 * BookWriter concrete write operator.
	 * 
	 * @param writer
	 *            the SuBook data writer.
	 */
	public final void write(EpubWriter writer) throws SuFileException {
		// Writes the DRM packet followed by the closing packet.
		this.packetWriter.write(writer);
	}
}
