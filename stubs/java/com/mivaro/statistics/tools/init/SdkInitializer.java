/* Stand-in for the statistics SDK's initializer (com.mivaro.statistics.tools.init), which no registry serves. */
package com.mivaro.statistics.tools.init;

import android.content.Context;

public final class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();
    private Context context;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** Whether init has run. */
    public boolean isStarted() {
        return context != null;
    }
}
