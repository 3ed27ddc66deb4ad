package com.mivaro.mobile.subook.fileio;

import java.io.Closeable;
import java.io.DataInput;

/**
 * {@code SeekableDataInput} describes a closeable source of data that can be
 * read through the {@code DataInput} methods.
 */
public interface SeekableDataInput extends Closeable, DataInput {
	// Simply combines the DataInput and Closable interfaces

}
