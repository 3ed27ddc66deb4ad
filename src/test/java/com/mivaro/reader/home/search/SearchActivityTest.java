package com.mivaro.reader.home.search;

import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.GridView;

import com.mivaro.reader.R;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A screen built on SuningActivity: its bar, its loading view and its first request. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    private static DialogFragment loadingDialog(SearchActivity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** The search screen opens with its search bar, shows the loading view for its start request and hides it when the local server has answered. */
    @Test
    public void opensWithItsBarAndLoadsItsStartPage() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.bg_top).isShown());
        assertTrue(activity.findViewById(R.id.et).isShown());
        assertNotNull("loading view shows while the start request runs", loadingDialog(activity));

        for (int i = 0; i < 500 && loadingDialog(activity) != null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("loading view hidden once the server answered", loadingDialog(activity) == null);
        GridView hot = activity.findViewById(R.id.list_hot);
        assertTrue("the hot words of the server's search floor", hot.getAdapter().getCount() > 0);
    }
}
