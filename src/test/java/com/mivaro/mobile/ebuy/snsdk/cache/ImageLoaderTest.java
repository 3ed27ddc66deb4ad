/*
 * Checks that the legacy ImageLoader first shows the default drawable, then fetches the image from
 * the local server. It then reports the image to the listener and keeps it in the disk cache. The
 * test polls for the listener while idling the main looper, because the result is delivered there.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.reader.R;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    /** The legacy loader shows the default image, then the image from the server, and keeps it on disk. */
    @Test
    public void loadsImageAfterDefaultAndCachesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the memory cache takes 1/16 of the free memory, which Robolectric reports as none
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 256 MB of free memory gives a 16 MB memory cache.
        memory.availMem = 256L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ImageView view = new ImageView(activity);
        ImageLoader loader = new ImageLoader(activity);
        final List<Bitmap> loaded = new ArrayList<>();
        String url = server + "ui/image/shelf_30x20_cc3333.png";

        loader.loadImage(url, view, R.drawable.default_image, new ImageLoader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Bitmap result, View v, String requestUrl, ImageLoadedParams params) {
                loaded.add(result);
            }
        });
        // The default drawable is set synchronously, so it can be checked before waiting; its
        // bitmap is expected to be 48 pixels wide.
        assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // Polls for up to 10 seconds, idling the main looper so that the completion posted to it
        // is delivered.
        long end = System.currentTimeMillis() + 10000;
        while (loaded.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The served image is 30 pixels wide. Once it is loaded, the view holds a SuningDrawable,
        // and the disk cache returns the same width for that URL.
        assertEquals(30, loaded.get(0).getWidth());
        assertTrue(view.getDrawable() instanceof SuningDrawable);
        assertEquals(30, loader.getBitmapFromDiskCache(url).getWidth());
    }
}
