/*
 * Decides once, when the class loads, whether OCR can be offered, and that decision holds for the
 * process: the application must exist, have a fixed package name and provide an OCR activity class
 * that can be loaded by name. isOcrSupported also requires the user's id type to be the ID card
 * code, which is checked on each call.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;

public final class OcrSupport {

    private static boolean ocrEnabled = false;
    private static Class ocrActivityClass = null;

    static {
        if (EpaKitsApplication.getInstance() != null) {
            if ("com.mivaro.mobile.epa".equals(EpaKitsApplication.getInstance().getPackageName())) {
                ocrEnabled = true;
                try {
                    ocrActivityClass = Class.forName("com.mivaro.mobile.epa.ui.ocr.SDKOcrTransferActivity");
                } catch (ClassNotFoundException ex) {
                    ocrActivityClass = null;
                } catch (Exception e) {
                    ocrActivityClass = null;
                }
            }
        }
    }

    public static boolean isOcrSupported() {
        return (ocrEnabled && ocrActivityClass != null && "131000000010".equals(UserInfoHelper.getIdType()));
    }

    public static Class getOcrActivityClass() {
        return ocrActivityClass;
    }

}
