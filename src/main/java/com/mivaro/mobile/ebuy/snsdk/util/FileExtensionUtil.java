/*
 * Returns the URL's last two dot-separated parts. The loop stops after the second-last dot, so
 * "a.b.webp.png" gives ".webp.png". With fewer than two dots the URL is returned unchanged.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

public final class FileExtensionUtil {
    /**
     * 含两个及以上的(.)时，返回倒数第二个(.)之后的内容，并以(.)开头；否则原样返回
     *
     * @param url
     * @return 以(.)开头的字符串，或原字符串
     */
    public static String getFileExtension(String url) {

        int extensionStart = 0;
        int start = url.indexOf('.'), end = url.lastIndexOf('.');

        while (start < end) {
            extensionStart = start + 1;
            start = url.indexOf('.', extensionStart);
        }

        return extensionStart > 0 ? ("." + url.substring(extensionStart)) : url;

    }
}
