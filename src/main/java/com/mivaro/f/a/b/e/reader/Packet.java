package com.mivaro.f.a.b.e.reader;

import com.mivaro.f.a.c.error.SuFileException;

/**
 * One record of a su stream.
 */
public abstract class Packet {

	/** The tag that opens every record. */
	public static final int RECORD_TAG = 0xAB;

	public abstract void write(EpubWriter writer) throws SuFileException;
}
