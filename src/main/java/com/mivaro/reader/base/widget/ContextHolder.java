package com.mivaro.reader.base.widget;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Remembers the last screen that handed itself over, without keeping it alive.
 */
public final class ContextHolder {
    private static WeakReference<Context> last;

    public ContextHolder(Context context) {
        last = new WeakReference<Context>(context);
    }
}
