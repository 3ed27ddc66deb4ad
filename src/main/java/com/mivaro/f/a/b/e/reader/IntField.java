package com.mivaro.f.a.b.e.reader;

/**
 * An int field of a record header.
 */
public final class IntField {

	private final int value;

	public IntField(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}
