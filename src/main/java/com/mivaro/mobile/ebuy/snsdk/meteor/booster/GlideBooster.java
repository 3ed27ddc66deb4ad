/*
 * Routes image loads through a Glide RequestManager and delivers results to the view or listener
 * targets passed in. URLs judged GIF by LoadUtil are fetched as raw bytes, with options asking for
 * GifDrawable decoding. Every other URL is fetched as a Drawable, or as a Bitmap when there is no
 * view. The view overloads without an id fall back to the constructor's default placeholder, and
 * every load passes its URL through LoadUtil.httpFilter first. The LoadOptions overload adds
 * caching, size and placeholder settings and an optional one-time retry with a replacement URL.
 * The isDestroyed flag, set by onDestroy and cleared by onStart, gates every load.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.BitmapTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ByteArrayTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.DrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ViewByteArrayTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.target.ViewDrawableTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

public class GlideBooster implements Booster {
    private RequestManager requestManager;
    /**
     * While true, each loadImage overload returns before building a request, and the
     * replacement-URL wrappers drop the results they receive.
     */
    private boolean isDestroyed;
    /**
     * Only ids above zero are applied as placeholders, so this -1 default, zero or any negative id
     * means the load shows no placeholder.
     */
    private int defaultPlaceHolderResId = -1;

    public GlideBooster(RequestManager requestManager, int defaultPlaceHolderResId) {
        this.requestManager = requestManager;
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    @Override
    public void loadImage(String url, View view) {
        loadImage(url, view, defaultPlaceHolderResId);
    }

    @Override
    public void loadImage(String url, View view, int placeholderResId) {
        if (isDestroyed || TextUtils.isEmpty(url) || view == null) {
            return;
        }
        url = LoadUtil.httpFilter(url);
        // GIFs are requested as byte arrays, and ViewByteArrayTarget receives the bytes; the
        // decodeTypeOf option carries the GifDrawable type with the request.
        if (LoadUtil.isGif(url)) {
            RequestBuilder<byte[]> rq = requestManager.as(byte[].class);
            RequestOptions requestOptions = RequestOptions.decodeTypeOf(GifDrawable.class);
            if (placeholderResId > 0) {
                requestOptions = requestOptions.placeholder(placeholderResId);
            }
            rq.apply(requestOptions);
            rq.load(url).into(new ViewByteArrayTarget(view));
        } else {
            // This overload sets no size override, so the load is sized from the view.
            RequestBuilder<Drawable> rq = requestManager.asDrawable();
            if (placeholderResId > 0) {
                rq.apply(RequestOptions.placeholderOf(placeholderResId));
            }
            rq.load(url).into(new ViewDrawableTarget(view));
        }
    }

    @Override
    public void loadImage(String url, View view, LoadListener loadCallback) {
        loadImage(url, view, defaultPlaceHolderResId, loadCallback);
    }

    @Override
    public void loadImage(String url, View view, int placeholderResId, LoadListener loadCallback) {
        // A destroyed booster, empty URL or null view returns silently, so loadCallback is never
        // called for these inputs.
        if (isDestroyed || TextUtils.isEmpty(url) || view == null) {
            return;
        }
        url = LoadUtil.httpFilter(url);
        if (LoadUtil.isGif(url)) {
            RequestBuilder<byte[]> rq = requestManager.as(byte[].class);
            RequestOptions requestOptions = RequestOptions.decodeTypeOf(GifDrawable.class);
            if (placeholderResId > 0) {
                requestOptions = requestOptions.placeholder(placeholderResId);
            }
            rq.apply(requestOptions);
            ViewByteArrayTarget viewByteArrayTarget = new ViewByteArrayTarget(view);
            viewByteArrayTarget.setLoadListener(loadCallback);
            rq.load(url).into(viewByteArrayTarget);
        } else {
            RequestBuilder<Drawable> rq = requestManager.asDrawable();
            if (placeholderResId > 0) {
                rq.apply(RequestOptions.placeholderOf(placeholderResId));
            }
            if (view.getLayoutParams() == null) {
                // a view in no layout (a preload) never gets a size to wait for: load at the image's own size
                rq.apply(RequestOptions.overrideOf(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL));
            }
            ViewDrawableTarget viewDrawableTarget = new ViewDrawableTarget(view);
            viewDrawableTarget.setLoadListener(loadCallback);
            rq.load(url).into(viewDrawableTarget);
        }
    }

    @Override
    public void loadImage(String url, LoadListener loadCallback) {
        // With no view there is no placeholder or size option: GIFs arrive as bytes in
        // ByteArrayTarget, and everything else is decoded to a Bitmap for BitmapTarget.
        if (isDestroyed || TextUtils.isEmpty(url)) {
            return;
        }
        url = LoadUtil.httpFilter(url);
        if (LoadUtil.isGif(url)) {
            RequestBuilder<byte[]> rq = requestManager.as(byte[].class);
            ByteArrayTarget target = new ByteArrayTarget();
            target.setLoadListener(loadCallback);
            rq.load(url).into(target);
        } else {
            RequestBuilder<Bitmap> rq = requestManager.asBitmap();
            BitmapTarget target = new BitmapTarget();
            target.setLoadListener(loadCallback);
            rq.load(url).into(target);
        }
    }

    @Override
    public void loadImage(final String url, final LoadOptions loadOptions) {
        // Null options return at once; after filtering, options with neither a view nor a callback
        // also return, since there is nowhere to deliver a result.
        if (isDestroyed || TextUtils.isEmpty(url) || loadOptions == null) {
            return;
        }
        String nUrl = LoadUtil.httpFilter(url);
        if (loadOptions.getView() == null && loadOptions.getCallback() == null) {
            return;
        }
        if (LoadUtil.isGif(nUrl)) {
            RequestBuilder<byte[]> rq = requestManager.as(byte[].class);
            RequestOptions requestOptions = RequestOptions.decodeTypeOf(GifDrawable.class);
            requestOptions.skipMemoryCache(loadOptions.isSkipMemoryCache());
            // The output width and height from the options are passed to override in both
            // branches.
            requestOptions.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());
            if (loadOptions.getPlaceholderResId() > 0) {
                requestOptions = requestOptions.placeholder(loadOptions.getPlaceholderResId());
            }
            rq.apply(requestOptions);
            if (loadOptions.getView() != null) {
                ViewByteArrayTarget viewByteArrayTarget = new ViewByteArrayTarget(loadOptions.getView());
                // A replacement URL is honoured only when a view is present; the view-less targets
                // get the caller's callback directly and never retry.
                if (TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    viewByteArrayTarget.setLoadListener(loadOptions.getCallback());
                } else {
                    // Wrapper that forwards success to the caller's callback and turns failure
                    // into a retry; for example, if URL A fails with replacement B, this calls
                    // loadImage(B, loadOptions), and a failure of B then reaches the callback
                    // directly.
                    viewByteArrayTarget.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View view, ImageInfo imageInfo) {
                            if (!isDestroyed) {
                                if (imageInfo.isLoadSuccess()) {
                                    if (loadOptions.getCallback() != null) {
                                        loadOptions.getCallback().onLoadCompleted(view, imageInfo);
                                    }
                                } else {
                                    // retry once with the replacement url
                                    String url = loadOptions.getReplaceUrl();
                                    // Clearing the replacement before recursing bounds the retries
                                    // to one, because the recursive call sees an empty replacement
                                    // URL and attaches the plain callback. Without it, a failing
                                    // replacement would keep retrying itself. This mutates the
                                    // caller's LoadOptions object.
                                    loadOptions.replaceWith("");
                                    loadImage(url, loadOptions);
                                }
                            }
                        }
                    });
                }
                rq.load(nUrl).into(viewByteArrayTarget);
            } else {
                ByteArrayTarget target = new ByteArrayTarget();
                target.setLoadListener(loadOptions.getCallback());
                rq.load(nUrl).into(target);
            }
        } else {
            RequestBuilder<Drawable> rq = requestManager.asDrawable();
            // The drawable branch carries the same skip-memory-cache, size and placeholder
            // settings as the GIF branch.
            RequestOptions requestOptions = RequestOptions.skipMemoryCacheOf(loadOptions.isSkipMemoryCache());
            requestOptions = requestOptions.override(loadOptions.getOutputWidth(), loadOptions.getOutputHeight());
            if (loadOptions.getPlaceholderResId() > 0) {
                requestOptions = requestOptions.placeholder(loadOptions.getPlaceholderResId());
            }
            rq.apply(requestOptions);

            if (loadOptions.getView() != null) {
                ViewDrawableTarget viewDrawableTarget = new ViewDrawableTarget(loadOptions.getView());
                if (TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                    viewDrawableTarget.setLoadListener(loadOptions.getCallback());
                } else {
                    viewDrawableTarget.setLoadListener(new LoadListener() {
                        @Override
                        public void onLoadCompleted(View view, ImageInfo imageInfo) {
                            if (!isDestroyed) {
                                if (imageInfo.isLoadSuccess()) {
                                    if (loadOptions.getCallback() != null) {
                                        loadOptions.getCallback().onLoadCompleted(view, imageInfo);
                                    }
                                } else {
                                    // retry once with the replacement url
                                    String url = loadOptions.getReplaceUrl();
                                    // Same one-retry rule as the GIF branch: the cleared
                                    // replacement makes the recursive call attach the caller's
                                    // callback without a wrapper.
                                    loadOptions.replaceWith("");
                                    loadImage(url, loadOptions);
                                }
                            }
                        }
                    });
                }
                rq.load(nUrl).into(viewDrawableTarget);
            } else {
                // Without a view the result goes to a DrawableTarget, and only the callback sees
                // it.
                DrawableTarget target = new DrawableTarget();
                target.setLoadListener(loadOptions.getCallback());
                rq.load(nUrl).into(target);
            }
        }
    }

    @Override
    public void onStart() {
        // Clearing the flag lets loadImage calls start requests again; the RequestManager itself
        // is not touched.
        isDestroyed = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Only the flag is set, so requests already started are not cancelled, but their
        // replacement-URL wrappers check the flag and drop the result.
        isDestroyed = true;
    }
}
