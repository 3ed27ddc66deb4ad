/*
 * Decodes GIF bytes with GifDecoder into a looping CompatGifDrawable. Each kept frame becomes a
 * BitmapDrawable added with a delay, and frames that look fully transparent are dropped. The
 * drawable is created from the first frame that decodes, which fixes its width and height.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.CompatGifDrawable;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.gif.GifDecoder;

/**
 * build gif drawable
 *
 */
public final class GifDrawableBuilder {

    /**
     * <p> 新建gif drawable
     *
     * @param res      resources
     * @param data     gif流数据
     * @param imageUrl url地址
     * @return gif drawable 对象
     */
    public static CompatGifDrawable createGifDrawable(Resources res, byte[] data, String imageUrl) {
        CompatGifDrawable newGife = null;

        if (data != null) {
            final GifDecoder gifDecord = new GifDecoder();
            gifDecord.read(data);

            final int frameCount = gifDecord.getFrameCount();
            Bitmap bitmap = null;
            int index = 0;
            int delayTime = 0;

            // index always equals i, so each pass decodes the frame before it (prevIndex) and
            // pairs that bitmap with index's delay. With 4 frames, i = 0 is skipped, and i = 1..3
            // add frames 0, 1, 2 with the delays of frames 1, 2, 3.
            for (int i = 0; i < frameCount; i++) {
                // 上一帧序号
                final int prevIndex = (i + (frameCount - 1)) % frameCount;
                // 当前帧序号
                index = (prevIndex + 1) % frameCount;

                // 去除循环的头尾帧
                final boolean removable = frameCount > 2 && index == 0;
                // With one or two frames nothing is skipped; for two frames, i = 0 adds frame 1
                // with frame 0's delay.
                if (removable) {
                    continue;
                }

                gifDecord.setFrameIndex(prevIndex);
                bitmap = gifDecord.getCurrentFrame();

                if (newGife == null && bitmap != null) {
                    // The drawable takes its size from the first frame that decodes.
                    newGife = new CompatGifDrawable(bitmap.getWidth(), bitmap.getHeight());
                    newGife.setOneShot(false);
                    newGife.setImageUrl(imageUrl);
                }

                // 过滤透明图
                boolean isEnable = false;
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Sixteen random pixels are read, and the frame is kept once one is non-zero,
                    // so a mostly transparent frame can pass on one call and fail on another.
                    for (int sample = 0; sample < 16; sample++) {
                        int pixel = bitmap.getPixel((int) (Math.random() * width), (int) (Math.random() * height));
                        if (pixel != 0) {
                            isEnable = true;
                            break;
                        }
                    }
                }

                // newGife is non-null here because isEnable is only true for a non-null bitmap,
                // and such a bitmap created the drawable above.
                if (isEnable) {
                    delayTime = gifDecord.getDelay(index);
                    newGife.addFrame(new BitmapDrawable(res, bitmap), delayTime);
                } else {
                    SuningLog.e("ImageLoaderUtil", "Invalid bitmap : " + index + ", " + imageUrl);
                }
            }
        }
        // Null when data is null or no frame decodes to a bitmap.
        return newGife;
    }
}
