package com.mivaro.mobile.subook.util;

/**
 * Character tests for page layout.
 */
public final class CharUtil {

	private CharUtil() {
	}

	/** Whitespace, including the ideographic space and no-break space. */
	public static boolean isBlank(char ch) {
		return Character.isWhitespace(ch) || ch == '\u3000' || ch == '\u00a0';
	}
}
