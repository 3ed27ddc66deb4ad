/*
 * Checks that the photo screen, started once its static parameters hold a listener, the current
 * date and a true flag, stays open and shows the layout that asks for the photo.
 */
package com.mivaro.mobile.faceid.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.faceid.FaceIdResult;
import com.mivaro.mobile.faceid.util.FaceIdParams;
import com.mivaro.mobile.faceid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HandIdCardPhotoActivityTest {

    /** Started with a listener, today's date and the validity asked, the screen opens and asks for the validity. */
    @Test
    public void startedWithItsParamsTheScreenAsksForThePhotoAndValidity() {
        // Set before the activity is built, because setup() runs onCreate through onResume and the
        // screen is then already reading its parameters.
        FaceIdParams.setParams(new FaceIdResult.ResultCallback() {
        }, new Date(), true);
        HandIdCardPhotoActivity screen = Robolectric.buildActivity(HandIdCardPhotoActivity.class).setup().get();
        // False here means the screen did not close itself during setup.
        assertFalse(screen.isFinishing());
        // isShown is true only when the view and every ancestor are visible and attached to a
        // window.
        assertTrue(screen.findViewById(R.id.face_id_hand_tv_layout).isShown());
    }
}
