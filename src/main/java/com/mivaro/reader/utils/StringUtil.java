package com.mivaro.reader.utils;

import java.util.Locale;

import com.mivaro.reader.SuningApplication;

/**
 * Texts that the screens show or report.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** A click statistics element number: the area's number and the 1-based position in three digits ("11", 0 gives "11001"). */
    public static String appendEventNo(String areaNo, int position) {
        return areaNo + String.format(Locale.US, "%03d", position + 1);
    }

    /** A count as shown: as is below 10000, else in units of 10000 with one decimal ("1.2万"). */
    public static String getShowTxtFromInt(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1f万", count / 10000.0);
    }

    /** The app's text with this resource id. */
    public static String getString(int resId) {
        return SuningApplication.getInstance().getString(resId);
    }

    /**
     * The longest leading part of text whose UTF-8 encoding takes at most maxBytes bytes, cut on
     * whole characters.
     */
    public static String substringByte(String text, int maxBytes) {
        if (text == null) {
            return null;
        }
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int cp = text.codePointAt(end);
            int len = new String(Character.toChars(cp)).getBytes(java.nio.charset.Charset.forName("UTF-8")).length;
            if (bytes + len > maxBytes) {
                break;
            }
            bytes += len;
            end += Character.charCount(cp);
        }
        return text.substring(0, end);
    }
}
