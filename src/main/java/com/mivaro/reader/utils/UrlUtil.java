package com.mivaro.reader.utils;

import android.net.Uri;
import android.os.Bundle;

/**
 * Url helpers.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    /** the query parameters of a url, by name (an empty bundle for a url without them) */
    public static Bundle getParamsInBundle(String url) {
        Bundle bundle = new Bundle();
        if (url == null) {
            return bundle;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return bundle;
        }
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }
}
