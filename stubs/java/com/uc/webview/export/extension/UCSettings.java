/* Stand-in for the UC web kernel's global settings (com.uc.webview.export, served by no registry): keeps the two
 * switches. */
package com.uc.webview.export.extension;

public final class UCSettings {

    static boolean globalEnableUCProxy;
    static boolean enableDispatcher;

    private UCSettings() {
    }

    public static void setGlobalEnableUCProxy(boolean enabled) {
        globalEnableUCProxy = enabled;
    }

    public static void setEnableDispatcher(boolean enabled) {
        enableDispatcher = enabled;
    }
}
