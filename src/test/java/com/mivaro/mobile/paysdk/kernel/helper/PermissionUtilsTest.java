/*
 * Grants one permission and denies another on the Robolectric application, then checks that
 * hasPermissions is true only when every named permission is granted.
 */
package com.mivaro.mobile.paysdk.kernel.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /** Every permission asked for is checked, not only the first; none asked for is no denial. */
    @Test
    public void aDeniedLaterPermissionIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        assertTrue(PermissionUtils.hasPermissions(app, Manifest.permission.READ_PHONE_STATE));
        // The first permission is granted but the second is denied, so the whole call must be
        // false.
        assertFalse(PermissionUtils.hasPermissions(app, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA));
        // Called with no names, the varargs array is empty and the result must be true.
        assertTrue(PermissionUtils.hasPermissions(app));
    }
}
