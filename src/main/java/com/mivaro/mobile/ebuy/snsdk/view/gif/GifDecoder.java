package com.mivaro.mobile.ebuy.snsdk.view.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

/**
 * Decodes the frames of a GIF (Glide's GIF decoder does the work): read the data, choose a frame,
 * take its bitmap and delay.
 */
public class GifDecoder {

    private final StandardGifDecoder decoder =
            new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
    private Bitmap currentFrame;

    public void read(byte[] data) {
        decoder.read(data);
        currentFrame = null;
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    /** Decodes frames up to the one at index (a frame draws over the ones before it). */
    public void setFrameIndex(int index) {
        decoder.resetFrameIndex();
        currentFrame = null;
        for (int i = 0; i <= index && i < decoder.getFrameCount(); i++) {
            decoder.advance();
            currentFrame = decoder.getNextFrame();
        }
    }

    public Bitmap getCurrentFrame() {
        return currentFrame;
    }

    /** in milliseconds */
    public int getDelay(int index) {
        return decoder.getDelay(index);
    }
}
