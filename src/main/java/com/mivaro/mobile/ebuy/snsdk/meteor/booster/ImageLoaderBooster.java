/*
 * Adapts the Booster calls to an ImageLoader that the booster creates and owns. Each load passes
 * the URL through LoadUtil.httpFilter and then picks a loader method in two steps. The URL type
 * comes first: GIF, local file per LoadUtil.isFile, or other. Then the view decides: an ImageView
 * gets the image as its content, and any other view gets it as a background. ImageLoader's own
 * completion callbacks are wrapped into ImageInfo objects for the caller's LoadListener. Empty
 * URLs reset the view through setPlaceholder instead of loading. The LoadOptions overload adds
 * output sizes for file URLs and a one-time replacement-URL retry.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class ImageLoaderBooster implements Booster {
    /**
     * Built from the constructor's context and released by onDestroy.
     */
    private ImageLoader imageLoader;
    private boolean isDestroyed;
    /**
     * setPlaceholder clears the view for this -1 default, since only ids above zero are drawn and
     * only -2 leaves the view untouched.
     */
    private int defaultPlaceHolderResId = -1;

    public ImageLoaderBooster(Context context, int defaultPlaceHolderResId) {
        this.imageLoader = new ImageLoader(context);
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    @Override
    public void loadImage(String url, View view) {
        loadImage(url, view, defaultPlaceHolderResId);
    }

    @Override
    public void loadImage(String url, View view, int placeholderResId) {
        // Funnels into the four-argument overload with no listener, so the loaded image only
        // reaches the view.
        loadImage(url, view, placeholderResId, null);
    }

    @Override
    public void loadImage(String url, View view, LoadListener loadCallback) {
        loadImage(url, view, defaultPlaceHolderResId, loadCallback);
    }

    @Override
    public void loadImage(String url, View view, int placeholderResId, final LoadListener loadCallback) {
        // A destroyed booster or null view returns silently. An empty URL still resets the view
        // below, which the Glide booster does not do.
        if (isDestroyed || view == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            setPlaceholder(view, placeholderResId);
            return;
        }

        url = LoadUtil.httpFilter(url);
        // This final copy is what the GIF listener hands back, because the GIF completion callback
        // supplies no view of its own.
        final View v = view;
        if (LoadUtil.isGif(url)) {
            ImageLoader.OnGifLoadCompleteListener onGifLoadCompleteListener = new ImageLoader.OnGifLoadCompleteListener() {
                @Override
                public void onGifLoadComplete(String imageUri, Drawable drawable) {
                    if (loadCallback != null) {
                        ImageInfo imageInfo = new ImageInfo(drawable);
                        loadCallback.onLoadCompleted(v, imageInfo);
                    }
                }
            };
            if (view instanceof ImageView) {
                imageLoader.loadGifImage(url, (ImageView) view, placeholderResId, onGifLoadCompleteListener);
            } else {
                imageLoader.loadGifImageBackground(url, view, placeholderResId, onGifLoadCompleteListener);
            }
        } else {
            ImageLoader.OnLoadCompleteListener onLoadCompleteListener = new ImageLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Bitmap loadedImage, View view, String requestUrl, ImageLoadedParams params) {
                    if (loadCallback != null) {
                        // ImageInfo gets the view's Resources when ImageLoader passes a view back,
                        // and null otherwise.
                        ImageInfo imageInfo = new ImageInfo(view != null ? view.getResources() : null, loadedImage);
                        loadCallback.onLoadCompleted(view, imageInfo);
                    }
                }
            };
            // URLs that LoadUtil.isFile accepts go through the disk variants, and all others
            // through the general loadImage variants; each pair still splits on ImageView versus
            // other views.
            if (LoadUtil.isFile(url)) {
                if (view instanceof ImageView) {
                    imageLoader.loadDiskImage(url, (ImageView) view, placeholderResId, onLoadCompleteListener);
                } else {
                    imageLoader.loadDiskImageBackground(url, view, placeholderResId, onLoadCompleteListener);
                }
            } else if (view instanceof ImageView) {
                imageLoader.loadImage(url, (ImageView) view, placeholderResId, onLoadCompleteListener);
            } else {
                imageLoader.loadImageBackground(url, view, placeholderResId, onLoadCompleteListener);
            }
        }
    }

    @Override
    public void loadImage(String url, final LoadListener loadCallback) {
        // Without a view an empty URL has nothing to reset, so it simply returns.
        if (isDestroyed || TextUtils.isEmpty(url)) {
            return;
        }
        url = LoadUtil.httpFilter(url);
        if (LoadUtil.isGif(url)) {
            imageLoader.loadGifImage(url, new ImageLoader.OnGifLoadCompleteListener() {
                @Override
                public void onGifLoadComplete(String imageUri, Drawable drawable) {
                    if (loadCallback != null) {
                        ImageInfo imageInfo = new ImageInfo(drawable);
                        // There is no view in this overload, so the GIF result is reported with a
                        // null view.
                        loadCallback.onLoadCompleted(null, imageInfo);
                    }
                }
            });
        } else {
            ImageLoader.OnLoadCompleteListener onLoadCompleteListener = new ImageLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(Bitmap loadedImage, View view, String requestUrl, ImageLoadedParams params) {
                    if (loadCallback != null) {
                        ImageInfo imageInfo = new ImageInfo(view != null ? view.getResources() : null, loadedImage);
                        loadCallback.onLoadCompleted(view, imageInfo);
                    }
                }
            };

            if (LoadUtil.isFile(url)) {
                imageLoader.loadDiskImage(url, onLoadCompleteListener);
            } else {
                imageLoader.loadImage(url, onLoadCompleteListener);
            }
        }
    }

    @Override
    public void loadImage(String url, final LoadOptions loadOptions) {
        // The empty-URL check comes after the null-options check; setPlaceholder itself returns
        // when the options carry no view.
        if (isDestroyed ||  loadOptions == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            setPlaceholder(loadOptions.getView(), loadOptions.getPlaceholderResId());
            return;
        }

        url = LoadUtil.httpFilter(url);
        // Neither a view nor a callback means no one would see the result, so nothing is loaded.
        if (loadOptions.getView() == null && loadOptions.getCallback() == null) {
            return;
        }

        if (loadOptions.getView() != null) {
            if (TextUtils.isEmpty(loadOptions.getReplaceUrl())) {
                View view = loadOptions.getView();
                int placeholderResId = loadOptions.getPlaceholderResId();

                // The output width and height reach ImageLoader only here, for a file URL with a
                // view and no replacement. The other paths delegate to overloads without size
                // parameters.
                if (LoadUtil.isFile(url)) {
                    ImageLoader.OnLoadCompleteListener onLoadCompleteListener = new ImageLoader.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(Bitmap loadedImage, View view, String requestUrl, ImageLoadedParams params) {
                            if (loadOptions.getCallback() != null) {
                                ImageInfo imageInfo = new ImageInfo(view != null ? view.getResources() : null, loadedImage);
                                loadOptions.getCallback().onLoadCompleted(view, imageInfo);
                            }
                        }
                    };
                    if (view instanceof ImageView) {
                        imageLoader.loadDiskImage(url, (ImageView) view, loadOptions.getOutputWidth(), loadOptions.getOutputHeight(), placeholderResId, onLoadCompleteListener);
                    } else {
                        imageLoader.loadDiskImageBackground(url, view, loadOptions.getOutputWidth(), loadOptions.getOutputHeight(), placeholderResId, onLoadCompleteListener);
                    }
                } else {
                    // Non-file URLs reuse the four-argument overload, which handles GIF and
                    // ImageView dispatch but drops the output size.
                    loadImage(url, view, placeholderResId, loadOptions.getCallback());
                }
            } else {
                // The four-argument overload calls this wrapper whenever a load completes, because
                // the wrapper itself is never null. For example, if URL A fails with replacement
                // B, this calls loadImage(B, loadOptions), which now takes the no-replacement
                // branch above.
                loadImage(url, loadOptions.getView(), loadOptions.getPlaceholderResId(), new LoadListener() {
                    @Override
                    public void onLoadCompleted(View v, ImageInfo imageInfo) {
                        if (!isDestroyed) {
                            if (imageInfo.isLoadSuccess()) {
                                if (loadOptions.getCallback() != null) {
                                    loadOptions.getCallback().onLoadCompleted(v, imageInfo);
                                }
                            } else {
                                // retry once with the replacement url
                                String url = loadOptions.getReplaceUrl();
                                // Clearing the replacement first limits the retry to one and stops
                                // a failing replacement from retrying itself; it also changes the
                                // caller's LoadOptions.
                                loadOptions.replaceWith("");
                                loadImage(url, loadOptions);
                            }
                        }
                    }
                });
            }
        } else {
            // With no view, the placeholder, sizes and replacement URL are ignored, and only the
            // callback receives the result.
            loadImage(url, loadOptions.getCallback());
        }
    }

    @Override
    public void onStart() {
        // Only the flag is cleared, so loadImage calls are accepted again.
        isDestroyed = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // The flag blocks new loads and makes the replacement wrappers drop late results; the
        // loader is then released through its destory method.
        isDestroyed = true;
        imageLoader.destory();
    }

    /**
     * Shows the placeholder for an id above zero and leaves the view as it is for -2. Any other id
     * clears it: for example, the -1 default removes the image from an ImageView, or the
     * background from any other view.
     */
    private static void setPlaceholder(View view, int placeholderResId) {
        if (view == null) {
            return;
        }
        try {
            // -2 leaves the current image untouched
            if (view instanceof ImageView) {
                if (placeholderResId > 0) {
                    ((ImageView) view).setImageResource(placeholderResId);
                } else if (placeholderResId != -2) {
                    ((ImageView) view).setImageDrawable(null);
                }
            } else {
                if (placeholderResId > 0) {
                    view.setBackgroundResource(placeholderResId);
                } else if (placeholderResId != -2) {
                    view.setBackgroundDrawable(null);
                }
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            // Decoding a large placeholder resource can throw OutOfMemoryError; it is logged
            // instead of propagated, leaving the view as it was.
            SuningLog.e("ImageLoaderBooster", outOfMemoryError);
        }
    }
}
