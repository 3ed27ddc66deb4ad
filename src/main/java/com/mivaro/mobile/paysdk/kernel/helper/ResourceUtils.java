/*
 * Looks up colors, strings and resource ids through the resources of the PayKernelApplication
 * instance. getColor and getString need that instance to exist.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

public final class ResourceUtils {

    public static int getColor(int id) {
        return PayKernelApplication.getInstance().getResources().getColor(id);
    }

    public static String getString(int id) {
        return PayKernelApplication.getInstance().getResources().getString(id);
    }

    /**
     * Searches the app's own package. Returns 0 when there is no application instance or no
     * resource matches the name and type.
     */
    public static int getResourceId(String name, String defType) {
        if (PayKernelApplication.getInstance() != null) {
            return PayKernelApplication.getInstance().getResources().getIdentifier(name, defType, PayKernelApplication.getInstance().getPackageName());
        } else {
            return 0;
        }
    }
}
