package com.mivaro.f.a.b.e.reader;

import com.mivaro.f.a.c.error.SuFileException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A record of one class: the 0xAB tag, the class byte, the header fields (the first one is the
 * one-byte class length, the others ints) and the value (a String as its chars, a number as an
 * int). A string record is written with the fields [class length, chars * 2 + 5], which is the
 * layout SuStreamReader reads.
 */
public final class CommandPacket extends Packet {

	private final int type;
	private final Object value;
	private List<Object> fields = new ArrayList<Object>();

	public CommandPacket(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	public final Packet withFields(List<Object> fields) {
		this.fields = fields;
		return this;
	}

	@Override
	public final void write(EpubWriter writer) throws SuFileException {
		try {
			writer.writeTag(RECORD_TAG);
			writer.writeType(type);
			for (int i = 0; i < fields.size(); i++) {
				int field = ((IntField) fields.get(i)).getValue();
				if (i == 0) {
					writer.writeByte(field);
				} else {
					writer.writeInt(field);
				}
			}
			if (value instanceof String) {
				writer.writeChars((String) value);
			} else if (value instanceof Number) {
				writer.writeInt(((Number) value).intValue());
			}
		} catch (IOException e) {
			throw new SuFileException("CommandPacket--write--IOException Error!");
		}
	}
}
