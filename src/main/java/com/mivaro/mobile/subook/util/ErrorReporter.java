package com.mivaro.mobile.subook.util;

import android.util.Log;

/**
 * Reports a book that failed to open or parse.
 */
public final class ErrorReporter {

	private static final String TAG = "ErrorReporter";

	private ErrorReporter() {
	}

	public static void report(long bookId, String title, String message, Throwable error) {
		Log.e(TAG, "book " + bookId + " (" + title + "): " + message, error);
	}

	/** Reports an error of the reader by its code. */
	public static void report(String bookId, String code, String message) {
		Log.e(TAG, "book " + bookId + ": error " + code + " " + message);
	}
}
