/* Stand-in for the MAA context holder of the statistics SDK (com.mivaro.maa), which no registry serves. */
package com.mivaro.maa;

import android.content.Context;

public final class GlobalContext {

    private static Context context;
    private static boolean debug;

    private GlobalContext() {
    }

    public static void setContext(Context ctx, boolean isDebug, boolean dnsFastest, boolean httpFastest,
                                  boolean httpsFastest, String maaKey) {
        context = ctx;
        debug = isDebug;
    }

    public static Context getContext() {
        return context;
    }
}
