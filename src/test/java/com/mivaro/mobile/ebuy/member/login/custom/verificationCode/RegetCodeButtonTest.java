/*
 * Checks that a RegetCodeButton countdown started twice in a row still moves by one tick per
 * second of looper time.
 */
package com.mivaro.mobile.ebuy.member.login.custom.verificationCode;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegetCodeButtonTest {

    /** A countdown started again while one runs (a second code sent) counts once a second, not twice. */
    @Test
    public void restartedCountdownCountsOnceASecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RegetCodeButton button = new RegetCodeButton(activity);
        button.setTime(60);
        button.startCountDown();
        // The second start, as when a second code is sent, must not add a second tick.
        button.startCountDown();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("60 s", button.getText().toString());
        // One second of looper time takes the counter from 60 to 59; a doubled countdown would
        // leave 58. The text still reads 60 s at that point.
        assertEquals(59, button.countdown);
    }
}
