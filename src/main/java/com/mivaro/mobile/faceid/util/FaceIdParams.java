package com.mivaro.mobile.faceid.util;

import com.mivaro.mobile.faceid.FaceIdResult;

import java.util.Date;

/**
 * What the hand-held ID photo screen is started with: who hears the result, today's date for the
 * validity pickers, and whether the validity is asked. Without a listener and a date the screen
 * closes at once.
 */
public class FaceIdParams {
    private static FaceIdResult.ResultCallback listener;
    private static Date currentDate;
    private static boolean showValidity;

    /** Set by the caller before it starts the screen. */
    public static void setParams(FaceIdResult.ResultCallback listener, Date currentDate, boolean showValidity) {
        FaceIdParams.listener = listener;
        FaceIdParams.currentDate = currentDate;
        FaceIdParams.showValidity = showValidity;
    }

    public static FaceIdResult.ResultCallback getListener() {
        return listener;
    }

    public static Date getCurrentDate() {
        return currentDate;
    }

    public static boolean isShowValidity() {
        return showValidity;
    }
}
