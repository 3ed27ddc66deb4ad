package com.mivaro.f.a.b.model;

import com.mivaro.f.a.b.e.reader.CommandPacket;
import com.mivaro.f.a.b.e.reader.EpubWriter;
import com.mivaro.f.a.b.e.reader.IntField;
import com.mivaro.f.a.b.e.reader.Packet;
import com.mivaro.f.a.c.error.SuFileException;

import java.util.ArrayList;

/**
 * <pre>
 * 
 * write SuBook packet data, similar to a writer for SuBook.
 * 
 *
 * <pre>
 */
public final class BookPacketWriter extends PacketBuffer {

	/**
	 * Book's DRM Record.
	 */
	private Drm drm;

	/**
	 * Initialises the inherited packet list, which PacketBuffer leaves null.
	 */
	public BookPacketWriter(Drm drm) {
		this.drm = drm;
		this.packets = new ArrayList<Packet>();
	}

	/**
	 * BookPacketWriter concrete write operator.
	 * writes every packet to the given writer.
	 * 
	 * @param pBookWriter
	 *            the SuBook data writer.
	 * @throws SuFileException
	 */
	public final void write(EpubWriter pBookWriter)
			throws SuFileException {
		// DRM packet
		ArrayList<Packet> output = new ArrayList<Packet>(packets);
		output.add(drm.buildPacket());
		// The 0xff packet always follows the DRM packet. Output follows list order.
		CommandPacket commandPacket = new CommandPacket(0xff, 1);
		ArrayList<Object> collection = new ArrayList<Object>();
		collection.add(new IntField(0));
		collection.add(new IntField(5));
		output.add(commandPacket.withFields(collection));

		for (Packet p: output) {
			p.write(pBookWriter);
		}
	}
}
