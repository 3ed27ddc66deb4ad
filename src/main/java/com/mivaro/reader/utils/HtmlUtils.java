package com.mivaro.reader.utils;

/**
 * HTML text helpers.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /** the text without its HTML tags, scripts and styles */
    public static String delHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .trim();
    }
}
