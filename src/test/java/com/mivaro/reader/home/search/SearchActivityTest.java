package com.mivaro.reader.home.search;

import android.app.Dialog;
import android.view.View;

import com.mivaro.reader.Pictures;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A screen built on SuningActivity: its bar, its loading view and its first request. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** The search screen opens with its search bar, shows the loading view for its start request and hides it when the local server has answered. */
    @Test
    public void opensWithItsBarAndLoadsItsStartPage() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.bg_top).isShown());
        assertTrue(activity.findViewById(R.id.et).isShown());
        // the loading view came up for the start request (Robolectric keeps the last dialog shown)
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull("loading view shown for the start request", loading);

        View hot = activity.findViewById(R.id.bg_hot);
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse("loading view hidden once the server answered", loading.isShowing());
        // the server's search floor names its hot words
        android.widget.GridView words = (android.widget.GridView) activity.findViewById(R.id.list_hot);
        assertEquals(3, words.getAdapter().getCount());
        assertEquals("River", words.getAdapter().getItem(0));
        assertTrue(hot.getVisibility() != View.GONE);
    }

    /** A screen opened while the client configuration is missing loads it and keeps it for the app. */
    @Test
    public void aScreenLoadsTheMissingClientConfiguration() throws Exception {
        SuningApplication.getInstance2().homeModel = null;
        Robolectric.buildActivity(SearchActivity.class).setup();
        await(() -> SuningApplication.getInstance2().homeModel != null);
    }

    /** A search lists the books found on the screen; a word that finds none shows the no-results state. */
    @Test
    public void searchShowsTheBooksFoundOrThatNoneWere() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        android.widget.EditText box = (android.widget.EditText) activity.findViewById(R.id.et);
        typeAndSearch(activity, box, "River");
        android.widget.ListView books = (android.widget.ListView) ((com.mivaro.reader.home.view.PullToRefreshNormalListView)
                activity.findViewById(R.id.list_book)).getContentView();
        for (int i = 0; i < 1000 && (books.getChildCount() < 2 || !Pictures.showsACover(books)); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("The River Town", ((android.widget.TextView) books.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertTrue(Pictures.showsACover(books));
        assertTrue(books.getChildAt(1).isShown());

        typeAndSearch(activity, box, "Nothing like this");
        View empty = activity.findViewById(R.id.bg_empty);
        for (int i = 0; i < 500 && !empty.isShown(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(empty.getHeight() > 0);
        assertFalse(books.isShown());
        // the recommendations under it, with their covers from the server
        View recommended = activity.findViewById(R.id.list_find);
        for (int i = 0; i < 1000 && !Pictures.showsACover(recommended); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(Pictures.showsACover(recommended));
    }

    /** Types a word, waits for its suggestions as a reader would see them, then searches, so a late suggestion does not replace the results. */
    private static void typeAndSearch(SearchActivity activity, android.widget.EditText box, String word) throws Exception {
        box.setText(word);
        for (int i = 0; i < 1000 && activity.isLoading; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }
}
