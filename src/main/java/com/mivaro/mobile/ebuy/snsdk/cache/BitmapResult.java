/*
 * Pairs a decoded Bitmap with the ImageLoadedParams of the request that produced it. isAvailable
 * reports whether that bitmap is non-null and not yet recycled.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;

/**
 * 请求图片结果的封装，包含bitmap和请求时的参数
 *
 */
public final class BitmapResult {
    /**
     * Bitmap对象
     */
    public Bitmap bitmap;

    /**
     * 请求图片时的参数
     */
    public ImageLoadedParams params;

    public BitmapResult(final Bitmap bitmap, final ImageLoadedParams params) {
        this.bitmap = bitmap;
        this.params = params;
    }

    /**
     * bitmap存在且未被回收
     */
    public final boolean isAvailable() {
        return bitmap != null && !bitmap.isRecycled();
    }

}
