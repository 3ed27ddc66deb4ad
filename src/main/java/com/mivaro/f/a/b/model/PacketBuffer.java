package com.mivaro.f.a.b.model;

import com.mivaro.f.a.b.e.reader.Packet;

import java.util.ArrayList;

/**
 * <pre>
 * 
 * Base class holding a list of packets.
 * 
 *
 * <pre>
 */
public abstract class PacketBuffer {

	/**
	 * Null until a subclass assigns it; BookPacketWriter does so in its constructor.
	 */
	protected ArrayList<Packet> packets;
}
