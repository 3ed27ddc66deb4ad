/*
 * Tests UserService's login, auto-login after a restart, logout, the wrong-password answer and the
 * login cookies restored at start. Each test calls the service and then waits in await, which
 * idles the main looper until a condition built on callback results holds. A restart is simulated
 * by clearing the HTTP caller's cookie jar and running the application's onCreate again. The new
 * service must then rebuild the login from what was saved. A recorder on the event bus collects
 * user event types so that auto-login and logout can be checked.
 */
package com.mivaro.service.ebuy.service.user;

import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.reader.SignIn;
import com.mivaro.reader.SuningApplication;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.user.task.LoginTask;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Idles the main looper until the condition holds (or fails after 5 s). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of about 10 ms each; the condition is checked after each idle, so one
        // already true returns after the first round.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Records the user events that the bus hands out. */
    public static final class Events {
        /**
         * Types in order of delivery; the test checks only whether a type is present.
         */
        final List<Integer> types = new ArrayList<Integer>();

        public void onSuningEvent(UserEvent event) {
            types.add(event.getEventType());
        }
    }

    @Test
    public void loginAutoLoginAfterRestartAndLogout() throws Exception {
        final SuningApplication app = SuningApplication.getInstance2();
        final Events events = new Events();
        // Registered before login and removed in finally, so a failed assertion does not leave the
        // recorder on the bus for later tests.
        EventBusProvider.register(events);
        try {
            final UserService user = app.getUserService();
            // Stays null until the callback runs, which is what await waits for.
            final Boolean[] loggedIn = new Boolean[1];
            user.login(new LoginTask("reader@test.example", "Read1234", "", ""), new UserService.LoginCallback() {
                @Override
                public void onLoginResult(boolean isSuccess, Bundle bundle) {
                    loggedIn[0] = isSuccess;
                }
            });
            await(() -> loggedIn[0] != null);
            assertTrue(loggedIn[0]);
            assertTrue(app.isLogin());
            // Customer number given by the server for this account.
            assertEquals("7000000001", user.getCustNum());
            // the default receiver of the member becomes the selected one
            await(() -> user.getSelectedReceiver() != null);
            assertEquals("A001", user.getSelectedReceiver().getAddressNo());
            // and is corrected to the transport region that the server resolves from its city, district and town
            await(() -> "917391730191730101".equals(user.getSelectedReceiver().getJurstCode()));

            // restart: the process's cookie jar is gone, the app and its services start again
            SuningCaller.getInstance().removeAllCookies();
            // onCreate builds the services again, so getUserService returns the restarted one,
            // which has no cookies to go on.
            app.onCreate();
            final UserService restarted = app.getUserService();
            assertFalse(restarted.isConvincedLogin());
            // Auto-login must succeed from the saved login alone, since the cookie jar is empty.
            restarted.autoLogin();
            await(() -> restarted.isConvincedLogin());
            // The same recorder hears the restarted service, as registration is on the bus, not on
            // the service.
            assertTrue(events.types.contains(UserEvent.TYPE_AUTO_LOGIN));

            final Boolean[] loggedOut = new Boolean[1];
            restarted.logout(new UserService.LogoutCallback() {
                @Override
                public void onLogoutResult(boolean isSuccess) {
                    loggedOut[0] = isSuccess;
                }
            });
            await(() -> loggedOut[0] != null);
            assertTrue(loggedOut[0]);
            assertFalse(app.isLogin());
            assertTrue(events.types.contains(UserEvent.TYPE_LOGOUT));

            // nothing is kept for auto-login after a logout
            app.onCreate();
            // After logout and another restart no saved login is left, so no login cookie can be
            // set.
            assertFalse(app.getUserService().checkAndSetLoginCookie());
        } finally {
            EventBusProvider.unregister(events);
        }
    }

    @Test
    public void wrongPasswordFailsWithRemainingTimes() throws Exception {
        final Bundle[] result = new Bundle[1];
        final Boolean[] success = new Boolean[1];
        SuningApplication.getInstance2().getUserService().login(new LoginTask("reader@test.example", "wrong", "", ""),
                new UserService.LoginCallback() {
                    @Override
                    public void onLoginResult(boolean isSuccess, Bundle bundle) {
                        success[0] = isSuccess;
                        result[0] = bundle;
                    }
                });
        await(() -> success[0] != null);
        assertFalse(success[0]);
        // A bad password is answered with its fail type and with a remaining count below 5.
        assertEquals(UserService.LOGIN_FAIL_BAD_PASSWORD, result[0].getInt("loginFailType"));
        assertTrue(result[0].getInt("loginFailRemainTimes") < 5);
        assertFalse(SuningApplication.getInstance2().isLogin());
    }

    @Test
    public void restoredLoginCookiesGoToTheShopSite() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        try {
            // restart: the cookie jar is filled again from the saved login
            SuningCaller.getInstance().removeAllCookies();
            // The new application instance must refill the emptied cookie jar from the login saved
            // by SignIn.as.
            SuningApplication.getInstance2().onCreate();
            List<String> sent = new ArrayList<String>();
            // Only cookies the jar would send to the shop site's address are collected, each as
            // name=value.
            for (HttpCookie cookie : SuningCaller.getInstance().getCookies(new URI("http://www.shop.example/"))) {
                sent.add(cookie.getName() + "=" + cookie.getValue());
            }
            assertTrue(sent.toString(), sent.contains("custno=7000000001"));
        } finally {
            // Clears the jar so later tests do not start with this login's cookies.
            SuningCaller.getInstance().removeAllCookies();
        }
    }
}
