/*
 * Exercises the image loader against the local test server. One test checks that a placeholder
 * resource appears at once and is then replaced by the downloaded image, with its proportions
 * kept. The other checks that an image can be saved to a directory when no listener is given. Both
 * tests poll for up to ten seconds, idling the main looper between checks.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.utils.MeteorCompat;
import com.mivaro.reader.R;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeteorTest {

    /**
     * The base URL the server returns, set once for the whole class; each test appends an image
     * path to it.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @Test
    public void imageLoadsFromServerAfterPlaceholder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // Gives the view a fixed 200×200 layout; the idle after it lets the pending main-thread
        // work run before the load starts.
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 200));
        ShadowLooper.idleMainLooper();

        Meteor.with(activity).loadImage(server + "ui/image/cover_40x60_3366cc.png", view, R.drawable.default_image);

        Drawable placeholder = view.getDrawable();
        assertNotNull(placeholder);
        assertEquals(48, ((BitmapDrawable) placeholder).getBitmap().getWidth());
        long end = System.currentTimeMillis() + 10000;
        // The comparison is by identity, so the loop ends as soon as the view holds any drawable
        // object other than the placeholder.
        while (view.getDrawable() == placeholder && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A 40×60 image gives a height-to-width ratio of 60 / 40 = 1.5, which the check allows to
        // within 0.01.
        Drawable loaded = view.getDrawable();
        assertTrue(loaded != placeholder);
        // the 40x60 image, scaled by Glide to the 200-pixel view with its proportions kept
        assertEquals(1.5, loaded.getIntrinsicHeight() / (double) loaded.getIntrinsicWidth(), 0.01);
    }

    @Test
    public void savesImageWithoutAListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getCacheDir(), "saved");

        MeteorCompat.saveImage(activity, server + "ui/image/cover_40x60_3366cc.png", dir.getPath(), null);

        File saved = new File(dir, "cover_40x60_3366cc.png");
        long end = System.currentTimeMillis() + 10000;
        // File.length() is 0 both for a missing file and for an empty one, so this single check
        // waits until the file exists with some content.
        while (saved.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(saved.length() > 0);
    }
}
