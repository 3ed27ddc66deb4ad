/*
 * Resolves colours and strings through the application singleton's resources, so no Context is
 * needed, but EpaKitsApplication must be initialised first.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;

public final class ResourceUtils {

    /**
     * get color
     *
     * @param resId 资源文件id
     * @return color
     */
    public static int getColor(int resId) {
        return EpaKitsApplication.getInstance().getResources().getColor(resId);
    }


    /**
     * get string
     *
     * @param resId 资源文件id
     * @return String
     */
    public static String getString(int resId) {
        return EpaKitsApplication.getInstance().getResources().getString(resId);
    }



    @SuppressWarnings("SameParameterValue")
    public static String getFormattedString(int resId, Object... args) {
        // The args fill the format specifiers of the string resource, as with Resources.getString
        // given format arguments.
        return EpaKitsApplication.getInstance().getResources().getString(resId,args);
    }

}
