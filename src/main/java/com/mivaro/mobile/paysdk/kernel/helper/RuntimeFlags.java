/*
 * Holds one process-wide switch, which stays false until setEnabled changes it.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

public final class RuntimeFlags {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }
}
