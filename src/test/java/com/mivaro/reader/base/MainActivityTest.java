package com.mivaro.reader.base;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mivaro.reader.R;
import com.mivaro.reader.base.pageroute.DefaultPageRouter;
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
import org.robolectric.shadows.ShadowLooper;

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

    private static MainActivity launch(boolean grantStorage) {
        Application app = RuntimeEnvironment.getApplication();
        if (grantStorage) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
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
        List<Fragment> tabs = main.getFragmentManager().getFragments();
        assertEquals(5, tabs.size());
        assertTrue(shown(main) instanceof BookStoreFragment);
        assertFalse(main.isFinishing());

        main.findViewById(R.id.btn_shelf).performClick();
        assertTrue(shown(main) instanceof BookShelfFragment);
        main.findViewById(R.id.btn_cate).performClick();
        assertTrue(shown(main) instanceof CategoryFragment);
        main.findViewById(R.id.btn_audio).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.btn_mine).performClick();
        assertTrue(shown(main) instanceof MineFragment);

        assertTrue(PageRouterUtils.getInstance().getPageRouter() instanceof DefaultPageRouter);
    }

    /** Refusing the storage permission closes the main screen; refusing location does not. */
    @Test
    public void refusingStorageClosesTheApp() {
        MainActivity main = launch(false);
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(main.isFinishing());
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }
}
