package com.mivaro.f.a.c.text;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility for processing date strings
 */
public final class DateParser {
	/**
	 * Returns null for null input, for fewer than 10 characters after trimming, or on a parse
	 * failure. Longer text is first trimmed and then cut to the pattern's length.
	 */
	private static Date parseDate(String date, String pattern, Locale locale) {
		Date result = null;

		if (date != null && date.trim().length() >= 10) {
			date = date.trim();
			if (date.trim().length() >= pattern.length()) {
				date = date.substring(0, pattern.length());
			}
			// A new parser on each call, because SimpleDateFormat instances are not thread-safe.
			final SimpleDateFormat parser = new SimpleDateFormat(pattern, locale);
			try {
				result = parser.parse(date);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}

		return result;
	}

	/*
     * use pattern as yyyy-MM-dd
     * @param date,the string of date
     */
	public static Date parseDefaultDate(String date) {
		return parseDate(date, "yyyy-MM-dd", Locale.getDefault());
	}
}
