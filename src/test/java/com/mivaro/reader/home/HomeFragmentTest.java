/*
 * Exercises the discover tab (HomeFragment, reached with main_tab_index 4 or through the store's
 * btn_audio) against LocalServer, each test building MainActivity under Robolectric. Waiting is
 * done by polling: each round idles the main looper, sleeps 10 ms so background loads can finish,
 * and re-reads the views, for up to 1000 rounds. Recursive helpers walk view trees to collect
 * texts, to take one discover card of each kind, or to find the read button of a card by its book
 * title. signedInDiscover signs in, opens the tab and keeps the controller in the static screen
 * field so that a test can destroy the screen later. Registration on the event bus is checked
 * through EventBusProvider before and after a screen or floor is replaced.
 */
package com.mivaro.reader.home;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.reader.LaunchApp;
import com.mivaro.reader.Pictures;
import com.mivaro.reader.R;
import com.mivaro.reader.SignIn;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.base.MainActivityTest;
import com.mivaro.reader.home.search.SearchActivity;
import com.mivaro.reader.home.view.PullToRefreshListView;
import com.mivaro.reader.reader.ui.BookReaderActivity;
import com.mivaro.reader.home.bookstore.floor.DiscoveryLoginFloor;
import com.mivaro.reader.home.bookstore.floor.item.DiscoveryFloor2ItemView;
import com.mivaro.reader.home.bookstore.floor.item.DiscoveryFloor4ItemView;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's discover tab, against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Depth-first, in child order, appends the text of every TextView under view; any other leaf
     * view adds nothing.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Opened on the discover tab, the tab loads its sections and the newest comments and shows them. */
    @Test
    public void discoverTabShowsTheServersSectionsAndComments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityTest.likeADevice();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tab index 4 makes the activity open with the discover fragment showing.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("main_tab_index", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        HomeFragment discover = null;
        // Scans every fragment; if more than one HomeFragment were present, the last one found
        // would be used.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                discover = (HomeFragment) f;
            }
        }
        assertTrue(!discover.isHidden());
        // The pull view wraps a ListView whose adapter supplies one row per floor.
        ListView list = (ListView) ((PullToRefreshListView) discover.getView().findViewById(R.id.home_floor_scrollview)).getContentView();
        // from its first layout pass a pull view's list sits at its top, the header above it
        PullToRefreshListView fresh = new PullToRefreshListView(main, null);
        // Exact specs of 720 by 1072 give the layout pass fixed bounds that do not depend on the
        // test device's screen.
        fresh.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1072, View.MeasureSpec.EXACTLY));
        fresh.layout(0, 0, 720, 1072);
        assertEquals(0, fresh.getContentView().getTop());

        List<String> shown = new ArrayList<>();
        // Stops once the comment text appears, or after 1000 rounds of about 10 ms each; the list
        // is cleared every round, so texts from a half-loaded adapter never linger.
        for (int round = 0; round < 1000 && !shown.contains("The flood chapter is wonderful."); round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            shown.clear();
            ListAdapter floors = list.getAdapter();
            for (int i = 0; i < floors.getCount(); i++) {
                // getView with a null convertView builds a fresh row for every floor, so floors
                // that are not laid out are read too.
                texts(floors.getView(i, null, list), shown);
            }
        }
        assertTrue(shown.toString(), shown.contains("Friends Share"));
        // the commented book's title, cut at 13 characters by the floor
        assertTrue(shown.toString(), shown.contains("The River Tow..."));
        assertTrue(shown.toString(), shown.contains("The flood chapter is wonderful."));
        assertTrue(shown.toString(), shown.contains("By noon the dunes had swallowed the road"));
        // The network-error background stays gone once the loads succeed.
        assertEquals(View.GONE, discover.getView().findViewById(R.id.bg_net_error_f).getVisibility());
        // the sections' covers, from the server
        for (int round = 0; round < 1000 && !Pictures.showsACover(list); round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(Pictures.showsACover(list));
    }

    /** The screen that signedInDiscover opened last. */
    private static ActivityController<MainActivity> screen;

    /** Signed in, the discover tab opened, its list laid out once the member's floor shows. */
    private static ListView signedInDiscover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityTest.likeADevice();
        // Signing in before the activity is built makes the tab's first load a member's load.
        SignIn.as("reader@test.example", "Read1234");
        screen = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("main_tab_index", 4)).setup();
        MainActivity main = screen.get();
        View discover = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            // Keeps the view of the last HomeFragment found; other fragments leave the value
            // unchanged.
            discover = f instanceof HomeFragment ? f.getView() : discover;
        }
        ListView list = (ListView) ((PullToRefreshListView) discover.findViewById(R.id.home_floor_scrollview)).getContentView();
        // findViewById on the list searches only its current children, so this waits until the
        // member floor's tv_qiandao row exists and is shown.
        for (int round = 0; round < 1000 && (list.findViewById(R.id.tv_qiandao) == null || !list.findViewById(R.id.tv_qiandao).isShown()); round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return list;
    }

    /** Signed in, the discover tab's sign-in counts one more day. */
    @Test
    public void theDailySignInCountsOneMoreDay() throws Exception {
        TextView sign = (TextView) signedInDiscover().findViewById(R.id.tv_qiandao);
        // The click goes to the server, and the text only changes once the answer arrives, so the
        // test polls for the count that LocalServer's answer produces.
        sign.performClick();
        for (int round = 0; round < 1000 && !sign.getText().toString().equals("Signed in 13 days"); round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("Signed in 13 days", sign.getText().toString());
    }

    /** A member's floor built again (its screen recreated, its list rebuilt) takes the earlier one off the bus. */
    @Test
    public void aMembersFloorBuiltAgainTakesTheEarlierOneOffTheBus() {
        // The built SearchActivity only serves as the Context that createView needs.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        DiscoveryLoginFloor first = new DiscoveryLoginFloor();
        first.createView(screen, null);
        DiscoveryLoginFloor second = new DiscoveryLoginFloor();
        second.createView(screen, null);
        // Creating the second floor must unregister the first, so only one member floor stays
        // registered on the bus.
        assertFalse(EventBusProvider.isRegistered(first));
        assertTrue(EventBusProvider.isRegistered(second));
    }

    /** The discover tab's screen closed, its book cards no longer take download events. */
    @Test
    public void aClosedScreensBookCardsLeaveTheBus() throws Exception {
        ListView list = signedInDiscover();
        List<View> cards = new ArrayList<>();
        for (int round = 0; round < 1000 && cards.size() < 2; round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            // A list 20000 px tall lays out rows for every floor, so cards in the lower floors
            // become children that can be found.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 20000);
            cards.clear();
            cards(list, cards);
        }
        // cards keeps at most one view per card class, so two means one DiscoveryFloor2ItemView
        // and one DiscoveryFloor4ItemView.
        assertEquals(2, cards.size());
        for (View card : cards) {
            assertTrue(EventBusProvider.isRegistered(card));
        }
        // Destroying the screen is what must take each card off the bus.
        screen.pause().stop().destroy();
        for (View card : cards) {
            assertFalse(card.getClass().getSimpleName(), EventBusProvider.isRegistered(card));
        }
        // the tests after this one open the tab signed out
        SuningApplication.getInstance2().getUserService().logoutByWeb();
    }

    /** One discover card of each kind (2 and 4) under the view. */
    private static void cards(View view, List<View> into) {
        // A card whose class is already in into returns early, so into ends with at most one card
        // per class; a card's own children are not searched.
        if (view instanceof DiscoveryFloor2ItemView || view instanceof DiscoveryFloor4ItemView) {
            for (View card : into) {
                if (card.getClass() == view.getClass()) {
                    return;
                }
            }
            into.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Signed in, sharing a book of Friends Share opens the share with a link that ends in a short code. */
    @Test
    public void aFriendShareLinkEndsInAShortCode() throws Exception {
        ListView list = signedInDiscover();
        // the floor below the member's
        list.setSelection(1);
        // Selecting position 1 lays out that floor, and the poll waits until its share button
        // exists.
        for (int round = 0; round < 1000 && list.findViewById(R.id.share) == null; round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        list.findViewById(R.id.share).performClick();
        Intent share = null;
        for (int round = 0; round < 1000 && share == null; round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            // Drains every started intent in each round and keeps the last one aimed at
            // FriendFreeShareActivity; intents without a component are skipped.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                share = i.getComponent() != null && i.getComponent().getClassName().endsWith(".FriendFreeShareActivity") ? i : share;
            }
        }
        // LocalServer's /share/friend.html address, then ?code= and one to six digits or capital
        // letters (for example ?code=A7K2); quote() makes the address's dots and colon match
        // literally.
        assertTrue(share.getStringExtra("webpageUrl"), share.getStringExtra("webpageUrl")
                .matches(java.util.regex.Pattern.quote(LocalServer.address("/share/friend.html")) + "\\?code=[0-9A-Z]{1,6}"));
    }

    /** The discover tab, opened from the store, locates the device; pulled down, its readers nearby are measured from its place. */
    @Test
    public void readersNearbyAreMeasuredFromTheDevicesPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityTest.likeADevice();
        LaunchApp.likeADevice(app);
        // Location permission is granted so the app can locate the device.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The launcher intent carries no tab index; the click on btn_audio is what brings up the
        // discover tab.
        main.findViewById(R.id.btn_audio).performClick();
        // Polls for up to 500 rounds (about 5 s); a latitude of 0 means no place has been recorded
        // yet.
        for (int round = 0; round < 500 && SuningApplication.getInstance2().getLatitude() == 0; round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The 1e-6 tolerance matches the recorded latitude to its fourth decimal and beyond.
        assertEquals(32.0418, SuningApplication.getInstance2().getLatitude(), 1e-6);
        HomeFragment discover = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                discover = (HomeFragment) f;
            }
        }
        PullToRefreshListView pull = (PullToRefreshListView) discover.getView().findViewById(R.id.home_floor_scrollview);
        // refresh() reloads the tab after the place is known, so nearby readers are measured from
        // it.
        pull.refresh();
        ListView list = (ListView) pull.getContentView();
        List<String> shown = new ArrayList<>();
        // Here texts walks the laid-out children of the list, not its adapter, so only rows that
        // are currently laid out are counted.
        for (int round = 0; round < 1000 && !shown.contains("2.7km"); round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            shown.clear();
            texts(list, shown);
        }
        // the test reader in Nanjing is 2.7 km from the device's place, the one in Suzhou farther
        assertTrue(shown.toString(), shown.contains("2.7km"));
    }

    /** A discover card of Stars over the Desert: its Read opens the book in the reader. */
    @Test
    public void discoversReadOpensItsBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivityTest.likeADevice();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("main_tab_index", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View discover = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            discover = f instanceof HomeFragment ? f.getView() : discover;
        }
        ListView list = (ListView) ((PullToRefreshListView) discover.findViewById(R.id.home_floor_scrollview)).getContentView();
        View read = null;
        for (int round = 0; round < 1000 && read == null; round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            // a list tall enough for every floor (a floor's pager makes its cards once on the screen)
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 20000);
            // The list is re-laid out and searched each round, because a card exists only once its
            // floor's pager has made it.
            read = readButton(list, "Stars over the Desert");
        }
        read.performClick();
        // the reader's start (a screen started by an implicit intent at the app's start, its ad, is passed over)
        Intent started = null;
        for (int round = 0; round < 1000 && started == null; round++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            // Drains main's started intents and keeps the last one that names BookReaderActivity;
            // intents without a component are passed over.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                started = next.getComponent() != null && BookReaderActivity.class.getName().equals(next.getComponent().getClassName()) ? next : started;
            }
        }
        // The book_info extra is a serializable Book, and its title identifies which book was
        // opened.
        assertEquals("Stars over the Desert", ((Book) started.getSerializableExtra("book_info")).getTitle());
    }

    /** The read button of the discover card that names the book. */
    private static View readButton(View view, String title) {
        // A card is not searched further: one with a different name returns null, and the search
        // goes on with its siblings.
        if (view instanceof DiscoveryFloor2ItemView || view instanceof DiscoveryFloor4ItemView) {
            return title.contentEquals(((TextView) view.findViewById(R.id.name)).getText()) ? view.findViewById(R.id.btn_read) : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = readButton(((ViewGroup) view).getChildAt(i), title);
                // The first match in depth-first order is returned at once, so later cards for the
                // same title are never examined.
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
