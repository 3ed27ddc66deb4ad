/*
 * Builds a tiny animated GIF in memory from a list of frame delays, then checks that the decoded
 * drawable reports each frame's own duration, converted from hundredths of a second to
 * milliseconds.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GifAnimationDrawableTest {

    /** A 1x1 GIF whose frames show for the given times, in hundredths of a second. */
    private static byte[] gif(int... delays) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("GIF89a".getBytes(), 0, 6);
        out.write(new byte[] {1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff}, 0, 13);
        for (int delay : delays) {
            // The delay goes into a single byte followed by a zero byte, so only delays of 0 to
            // 255 hundredths fit; the blocks written for each frame differ only in this byte.
            out.write(new byte[] {0x21, (byte) 0xf9, 4, 0, (byte) delay, 0, 0, 0}, 0, 8);
            out.write(new byte[] {0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4c, 1, 0}, 0, 15);
        }
        out.write(0x3b);
        return out.toByteArray();
    }

    @Test
    public void eachFrameShowsForItsOwnDelay() throws Exception {
        GifAnimationDrawable drawable = new GifAnimationDrawable(gif(10, 20, 30));
        // Polls for up to about five seconds, idling the main looper each round, until all three
        // frames are counted; delays of 10, 20 and 30 then read back as 100, 200 and 300 ms.
        for (int i = 0; i < 500 && drawable.getNumberOfFrames() < 3; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, drawable.getNumberOfFrames());
        // the last frame comes first, then frames 0 and 1
        assertEquals(300, drawable.getDuration(0));
        assertEquals(100, drawable.getDuration(1));
        assertEquals(200, drawable.getDuration(2));
    }
}
