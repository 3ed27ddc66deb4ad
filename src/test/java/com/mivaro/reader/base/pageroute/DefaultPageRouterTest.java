package com.mivaro.reader.base.pageroute;

import android.app.Application;
import android.content.Intent;

import com.mivaro.mobile.ebuy.member.login.common.ui.LoginActivity;
import com.mivaro.reader.R;
import com.mivaro.reader.SignIn;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.base.MainActivityTest;
import com.mivaro.reader.home.search.SearchActivity;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;
import com.mivaro.stubs.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Page codes open their screens; without a login the login routes and calls open the member login. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPageRouterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void freshDevice() {
        MainActivityTest.likeADevice();
    }

    private static ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    private static void assertOpens(Class<?> screen) {
        Intent next = app().getNextStartedActivity();
        assertNotNull("a screen opens", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** The router that the app registered opens the screen a page code names. */
    @Test
    public void pageCodeOpensItsScreen() {
        PageRouterUtils.getInstance().route(0, 1004, "");
        Intent next = app().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("main_tab_index", -1));

        PageRouterUtils.getInstance().route(0, 1052, "");
        assertOpens(LoginActivity.class);
    }

    /** A route that needs a login asks for it when nobody is logged in; an unknown code falls back to the store tab. */
    @Test
    public void loginRouteAsksForLogin() {
        assertFalse(((com.mivaro.service.ebuy.service.user.UserService) SuningApplication.getInstance2()
                .getService("user")).isLogin());
        PageRouterUtils.getInstance().route(0, 1031, "");
        assertOpens(LoginActivity.class);

        PageRouterUtils.getInstance().route(0, 1999, "");
        Intent next = app().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("main_tab_index", -1));
    }

    /** A screen's login call opens the member login, with and without the client configuration loaded. */
    @Test
    public void screenLoginCallOpensLogin() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        app().clearNextStartedActivities();
        SuningApplication.getInstance2().homeModel = null;
        screen.login3(null);
        assertOpens(LoginActivity.class);
    }

    /** With the client configuration loaded, a screen's login call tells its listener when the member has logged in. */
    @Test
    public void screenLoginCallTellsItsListenerOfTheLogin() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> SuningApplication.getInstance2().homeModel != null);
        app().clearNextStartedActivities();
        final List<Integer> results = new ArrayList<>();
        screen.login3(results::add);
        assertOpens(LoginActivity.class);

        SignIn.as("reader@test.example", "Read1234");
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(1), results);
    }

    /** The Me tab asks for a login before it opens the purchase records. */
    @Test
    public void meTabAsksForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_mine).performClick();
        ShadowLooper.idleMainLooper();
        app().clearNextStartedActivities();
        main.findViewById(R.id.bg_buy).performClick();
        assertOpens(LoginActivity.class);
    }
}
