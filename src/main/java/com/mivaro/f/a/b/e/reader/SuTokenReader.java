package com.mivaro.f.a.b.e.reader;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Token and byte reader over a su stream. Tags, lengths and counts are 4-byte big-endian ints,
 * record classes one unsigned byte, chars two bytes (UTF-16), as EpubWriter writes them.
 */
public final class SuTokenReader {

	private final DataInputStream in;

	public SuTokenReader(InputStream in) {
		this.in = new DataInputStream(in);
	}

	/** A record tag (0xAB) or the length field of a string. */
	public final int readTag() throws IOException {
		return in.readInt();
	}

	/** The record class that follows a 0xAB tag. */
	public final int readType() throws IOException {
		return in.readUnsignedByte();
	}

	public final byte readByte() throws IOException {
		return in.readByte();
	}

	public final char readChar() throws IOException {
		return in.readChar();
	}

	public final int readInt() throws IOException {
		return in.readInt();
	}

	public final void readBytes(byte[] buffer) throws IOException {
		in.readFully(buffer);
	}

	public final void skip(int count) throws IOException {
		for (int i = 0; i < count; i++) {
			if (in.read() < 0) {
				throw new EOFException();
			}
		}
	}

	public final void close() throws IOException {
		in.close();
	}
}
