/*
 * Holds two content URIs under the reader authority, one for bookshelf changes and one for read
 * positions.
 */
package com.mivaro.reader.base.provider;

import android.net.Uri;

/**
 * 
 * 阅读器Content Provider URI集合
 * 
 * 
 */
public interface ReaderProviderUris {

	public static final Uri bookshelfChangeUri = Uri.parse("content://reader/book/bookshelf_change");

	public static final Uri readPositionUri = Uri.parse("content://reader/book/read_position");
}
