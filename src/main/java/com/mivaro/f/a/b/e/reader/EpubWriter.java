package com.mivaro.f.a.b.e.reader;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes su records to a stream, in the encoding that SuTokenReader reads: ints big-endian,
 * record classes as one byte, chars as two bytes.
 */
public final class EpubWriter {

	private final DataOutputStream out;

	public EpubWriter(OutputStream out) {
		this.out = new DataOutputStream(out);
	}

	public final void writeTag(int tag) throws IOException {
		out.writeInt(tag);
	}

	public final void writeType(int type) throws IOException {
		out.writeByte(type);
	}

	public final void writeByte(int value) throws IOException {
		out.writeByte(value);
	}

	public final void writeInt(int value) throws IOException {
		out.writeInt(value);
	}

	public final void writeChars(String value) throws IOException {
		out.writeChars(value);
	}

	public final void writeBytes(byte[] value) throws IOException {
		out.write(value);
	}

	public final void flush() throws IOException {
		out.flush();
	}

	public final void close() throws IOException {
		out.close();
	}
}
