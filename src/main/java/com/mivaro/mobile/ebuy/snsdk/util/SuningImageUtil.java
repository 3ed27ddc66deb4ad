package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 图片工具
 */
public class SuningImageUtil {

    /**
     * The picture stored at the path.
     *
     * @return the bitmap, or null when there is no such file or it is no picture
     */
    public static Bitmap getBitmapFromSd(String path) {
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }
}
