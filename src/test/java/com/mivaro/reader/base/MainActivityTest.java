/*
 * Drives the app's launch under Robolectric. Each test prepares device state with likeADevice,
 * builds MainActivity from the package's launcher intent and idles the main looper. It then checks
 * the tab fragments, a rebuild from saved state, permission refusal, the double back press to exit
 * and the first-start guide. The tabs helper collects the SuningBaseFragment instances from the
 * activity's fragment manager. The shown helper picks the single one that is not hidden. The local
 * server starts once, before any test, so the screens' network calls reach it.
 */
package com.mivaro.reader.base;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.mivaro.reader.R;
import com.mivaro.reader.audio.AudioService;
import com.mivaro.reader.base.pageroute.DefaultPageRouter;
import com.mivaro.reader.base.widget.SuningBaseFragment;
import com.mivaro.reader.bookshelf.ui.BookShelfFragment;
import com.mivaro.reader.home.BookStoreFragment;
import com.mivaro.reader.home.CategoryFragment;
import com.mivaro.reader.home.HomeFragment;
import com.mivaro.reader.home.MineFragment;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the launcher opens the main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * What a device gives that Robolectric does not by itself: free memory (the shelf's image cache
     * is sized from it) and the audio service's binder when the main screen binds it; and a fresh
     * install's empty cookie jar (the network caller's jar is JVM-wide, other tests sign in).
     */
    public static void likeADevice() {
        Application app = RuntimeEnvironment.getApplication();
        // Only a CookieManager exposes a store that can be cleared; any other default handler is
        // left as it is.
        if (CookieHandler.getDefault() instanceof CookieManager) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 × 1024 × 1024 = 536,870,912 bytes reported as free memory.
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Intent audio = new Intent(app, AudioService.class);
        // Binding an AudioService intent then delivers the onBind result of a service built and
        // created here, so the main screen gets a live binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(audio, audio.getComponent(),
                Robolectric.buildService(AudioService.class, audio).create().get().onBind(audio));
    }

    /**
     * With grantStorage false, WRITE_EXTERNAL_STORAGE stays ungranted; refusingStorageClosesTheApp
     * relies on that.
     */
    private static MainActivity launch(boolean grantStorage) {
        Application app = RuntimeEnvironment.getApplication();
        likeADevice();
        if (grantStorage) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs tasks posted during setup so that fragment transactions are committed before the
        // tabs are inspected.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static List<Fragment> tabs(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            // Other fragments in the manager are filtered out so that only SuningBaseFragment tabs
            // are counted.
            if (f instanceof SuningBaseFragment) {
                tabs.add(f);
            }
        }
        return tabs;
    }

    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : tabs(main)) {
            if (!f.isHidden()) {
                // Fails the test as soon as a second tab is not hidden; if every tab is hidden,
                // the method returns null.
                assertTrue("one tab shows at a time", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    /** The launcher opens the five tabs on the store; a tab button switches; the app started the page router. */
    @Test
    public void launcherOpensTheTabsOnTheStore() {
        MainActivity main = launch(true);
        // Five tabs, one per button clicked below: store, shelf, category, audio (a HomeFragment)
        // and mine.
        assertEquals(5, tabs(main).size());
        assertTrue(shown(main) instanceof BookStoreFragment);
        assertFalse(main.isFinishing());

        main.findViewById(R.id.btn_shelf).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof BookShelfFragment);
        main.findViewById(R.id.btn_cate).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof CategoryFragment);
        main.findViewById(R.id.btn_audio).performClick();
        ShadowLooper.idleMainLooper();
        // The audio button shows HomeFragment, not an audio-specific fragment.
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.btn_mine).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main) instanceof MineFragment);

        assertTrue(PageRouterUtils.getInstance().getPageRouter() instanceof DefaultPageRouter);
    }

    /** A main screen rebuilt from its saved state (a turn of the device) keeps its five tabs, one of them shown. */
    @Test
    public void aRebuiltMainScreenKeepsItsFiveTabs() {
        Application app = RuntimeEnvironment.getApplication();
        likeADevice();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The controller is kept rather than the activity so that recreate can rebuild it from its
        // saved state.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper();
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // Read after recreate, because the controller now holds the new instance.
        MainActivity main = screen.get();
        assertEquals(5, tabs(main).size());
        assertTrue(shown(main) instanceof BookStoreFragment);
    }

    /** Refusing the storage permission closes the main screen; refusing location does not. */
    @Test
    public void refusingStorageClosesTheApp() {
        MainActivity main = launch(false);
        // Result 101 with location denied must leave the screen open; result 100 with storage
        // denied must finish it.
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(main.isFinishing());
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    /** Back on the store tab asks to press again; the second press exits (every screen gets the exit event). */
    @Test
    public void backTwiceExits() {
        MainActivity main = launch(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same key event is sent twice: the first press only shows the toast, and the second
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.click_twice_to_exit_app), ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** A first start opens the guide; its last page opens the main screen, and the next start has no guide. */
    @Test
    public void firstStartShowsTheGuideWhoseLastPageOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        launch(true);
        Intent guideIntent = null;
        // Drains every intent that was started and keeps the last one aimed at GuideActivity,
        // since the launch may start other activities too.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
                guideIntent = next;
            }
        }
        assertTrue("the guide opens", guideIntent != null);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages, counting from zero; idling lets the pager attach
        // that page's fragment.
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        View start = null;
        // The last page is found by its fragment type; if none is attached, start stays null and
        // the click throws a NullPointerException.
        for (Fragment page : guide.getFragmentManager().getFragments()) {
            if (page instanceof GuidePageFourFragment) {
                start = page.getView().findViewById(R.id.btn_start);
            }
        }
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second launch in the same test, after the guide's last page was used; every intent it
        // starts is checked so that none reopens the guide.
        launch(true);
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent() != null && GuideActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
