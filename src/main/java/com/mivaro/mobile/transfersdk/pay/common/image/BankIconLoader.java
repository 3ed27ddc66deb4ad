package com.mivaro.mobile.transfersdk.pay.common.image;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;

public final class BankIconLoader extends ImageLoader {
    /**
     * Each instance builds its own cache, so icons cached by one loader are not seen by another.
     * All loaders share the primary request queue.
     */
    public BankIconLoader() {
        this(RequestManager.getInstance().getPrimaryQueue(), new BitmapLruCache());
    }

    private BankIconLoader(RequestQueue requestQueue, ImageLoader.ImageCache imageCache) {
        super(requestQueue, imageCache);
    }

    @Override
    public final ImageLoader.ImageContainer get(String str, ImageLoader.ImageListener imageListener, int i, int i2) {
        return super.get(str, imageListener, i, i2);
    }

    @Override
    public final ImageLoader.ImageContainer get(String str, ImageLoader.ImageListener imageListener) {
        return super.get(str, imageListener);
    }
}
