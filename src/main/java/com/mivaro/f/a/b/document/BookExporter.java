package com.mivaro.f.a.b.document;

import com.mivaro.f.a.b.model.BookPacketWriter;
import com.mivaro.f.a.b.e.reader.EpubWriter;
import com.mivaro.f.a.c.error.SuFileException;

/**
 * <pre>
 * 
 * export SuBook packet data.
 * 
 *
 * <pre>
 */
public final class BookExporter {
	
	/**
	 * the packet writer.
	 */
	private BookPacketWriter packetWriter;
	
	
	/**
	 * Captures the document's current Drm reference. A later setDrm on the document does not reach
	 * this exporter.
	 */
	public BookExporter(SuBookDocument document) {
		this.packetWriter = new BookPacketWriter(document.getDrm());
	}
	
	/**
	 * concrete export operator.
	 * 
	 * @param writer    the SuBook data container.
	 * @throws SuFileException
	 */
	public final void export(EpubWriter writer) 
			throws SuFileException {
		// Writes the DRM packet followed by the closing packet.
		packetWriter.write(writer);
	}

}
