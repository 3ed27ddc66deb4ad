package com.mivaro.reader;

import com.mivaro.service.ebuy.service.user.task.LoginTask;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Signs an account of the stand-in's data set in through the app's user service, as the login screen does. */
public final class SignIn {

    private SignIn() {
    }

    /** Waits (up to 10 s) for the sign-in's answer and asserts that it succeeded. */
    public static void as(String account, String password) throws InterruptedException {
        final Boolean[] done = new Boolean[1];
        SuningApplication.getInstance2().getUserService().login(new LoginTask(account, password, "", ""),
                (success, bundle) -> done[0] = success);
        for (long end = System.currentTimeMillis() + 10000; done[0] == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("signed in as " + account, Boolean.TRUE.equals(done[0]));
    }
}
