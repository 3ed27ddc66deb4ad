/*
 * Drives the Me tab's screens under Robolectric against a local server. Setup signs a member in,
 * launches the main activity through the app's own launcher intent, switches to the Me tab and
 * waits until the application holds the member's profile. Each test then taps an entry, and
 * tapAndOpen or opened scans the started intents for one naming the wanted activity class and
 * builds that activity from it. Screens reached through another, such as help to feedback or
 * invite to rewards, are chained the same way. await, imported from the download manager test, is
 * given suppliers that return null or false until the awaited state shows.
 */
package com.mivaro.reader.home.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.view.pading.PullBaseView;
import com.mivaro.reader.Pictures;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.base.MainActivityTest;
import com.mivaro.reader.home.bookstore.FriendFreeShareActivity;
import com.mivaro.reader.home.bookstore.MyInfoShareActivity;
import com.mivaro.reader.home.bookstore.floor.item.DiscoveryFloor1ItemView;
import com.mivaro.reader.home.view.PullRefreshListView;
import com.mivaro.reader.home.view.PullToRefreshNormalListView;
import com.mivaro.stubs.LocalServer;
import com.mivaro.reader.SignIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's screens, each opened from its entry on the tab by a signed-in member, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * The main activity, already on the Me tab; openTheMeTab rebuilds it before every test, and
     * tests open their first screen from its entries.
     */
    private MainActivity main;

    /**
     * Runs once for the class, before any setup signs in or any screen requests data from the
     * server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }


    /** Signs the test member in and opens the main screen on the Me tab (which loads the member's profile). */
    @Before
    public void openTheMeTab() throws Exception {
        // Called before signing in and building the activity, so whatever it prepares is in place
        // when MainActivity is created.
        MainActivityTest.likeADevice();
        SignIn.as("reader@test.example", "Read1234");
        // The package's launcher intent is used so MainActivity is built from the app's own entry
        // intent rather than a bare one.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible, so the tab buttons
        // exist and accept clicks.
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        main.findViewById(R.id.btn_mine).performClick();
        // Opening the Me tab loads the profile. Waiting for mineModel to be set keeps the tests
        // from tapping entries before the profile has arrived.
        await(() -> SuningApplication.getInstance2().mineModel);
    }

    /** Taps an entry of the screen and opens the screen of the given type that it started. */
    private static <A extends Activity> A tapAndOpen(Activity from, int entry, Class<A> type) throws Exception {
        // Under Robolectric the click only records the intent it starts; opened turns that intent
        // into a live activity.
        from.findViewById(entry).performClick();
        return opened(type);
    }

    /** Opens the screen of the given type that the app started. */
    private static <A extends Activity> A opened(Class<A> type) throws Exception {
        // Drains the application's queue of started intents until one names the wanted class.
        // Intents with no component, or for other screens, are consumed and dropped on the way. If
        // none matches, the supplier returns null and await polls again.
        Intent started = await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        // The matching intent, extras included, builds the activity, so the new screen receives
        // what the tapping screen put into it.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * The list id holds one of two pull-to-refresh wrappers, and getContentView returns the
     * ListView holding the rows. Any other view type under that id fails the cast.
     */
    private static ListView list(Activity activity) {
        View list = activity.findViewById(R.id.list);
        return (ListView) (list instanceof PullRefreshListView ? ((PullRefreshListView) list).getContentView()
                : ((PullToRefreshNormalListView) list).getContentView());
    }

    /**
     * Reads a row's TextView by id; an id missing from the row makes getText throw and fails the
     * test.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void purchasesListTheBooksBought() throws Exception {
        // At least two rows must be laid out before the first is read; its title carries the book
        // name inside the screen's 《》 brackets.
        final BuyRecordActivity purchases = tapAndOpen(main, R.id.bg_buy, BuyRecordActivity.class);
        await(() -> list(purchases).getChildCount() >= 2);
        assertEquals("《Stars over the Desert》", text(list(purchases).getChildAt(0), R.id.title));
    }

    @Test
    public void inviteShowsTheFriendsInvitedAndTheirRewards() throws Exception {
        final InviteFriendsActivity invite = tapAndOpen(main, R.id.bg_invite_friends, InviteFriendsActivity.class);
        // The count text stays empty until the server answers, so an empty string maps to null and
        // await keeps polling.
        assertEquals("累计邀请2人加入苏宁悦读", await(() -> {
            String count = ((TextView) invite.findViewById(R.id.number_invite)).getText().toString();
            return count.isEmpty() ? null : count;
        }));
        await(() -> Pictures.showsACover(invite.findViewById(R.id.image_config)));
        // the rule's link opens the whole rule
        TextView rule = (TextView) invite.findViewById(R.id.rule_text);
        ((Spanned) rule.getText()).getSpans(0, rule.length(), ClickableSpan.class)[0].onClick(rule);
        // The started intent is read straight from the invite activity's shadow rather than
        // through opened. The whole rule travels in its rule extra.
        Intent toRule = shadowOf(invite).getNextStartedActivity();
        assertEquals(RuleShareActiovity.class.getName(), toRule.getComponent().getClassName());
        assertTrue(toRule.getStringExtra("rule").contains("each of you gets 5 coupons"));

        // The rewards screen is opened from the invite screen, not from main; its total and its
        // first row both come from the server's reward data.
        final LookRewardActivity rewards = tapAndOpen(invite, R.id.btn_look_reward, LookRewardActivity.class);
        await(() -> list(rewards).getChildCount() >= 2);
        assertEquals("累计获得10悦券奖励", ((TextView) rewards.findViewById(R.id.all_coupon)).getText().toString());
        assertEquals("Reader Two通过您的邀请来到书海阅读", text(list(rewards).getChildAt(0), R.id.tip_success));
    }

    @Test
    public void signingInWithTheMeTabOpenRegistersTheDeviceThatTheMembersInfoNames() throws Exception {
        // Reading the device id needs READ_PHONE_STATE, so the permission is granted before the
        // telephony shadow is given its id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        // Signing in again while the Me tab is open must refresh mineModel. The wait ends only
        // once the new profile reports the same id set above.
        SignIn.as("reader@test.example", "Read1234");
        await(() -> SuningApplication.getInstance2().mineModel != null
                && "356938035643809".equals(SuningApplication.getInstance2().mineModel.getDeviceId()));
    }

    @Test
    public void accountListsTheMembersCoupons() throws Exception {
        final MyAccountActivity account = tapAndOpen(main, R.id.bg_account, MyAccountActivity.class);
        // the first row is the list's header; a used-up coupon shows its whole denomination
        await(() -> list(account).getChildCount() >= 2);
        // Row 1 is the first coupon because row 0 is the header; its denomination and its source
        // are read from that row.
        assertEquals("300", text(list(account).getChildAt(1), R.id.left_number));
        assertEquals("Recharge bonus", text(list(account).getChildAt(1), R.id.right_from));
    }

    @Test
    public void tappingAnUnreadMessageMarksItRead() throws Exception {
        final MessagesActivity messages = tapAndOpen(main, R.id.bg_message, MessagesActivity.class);
        await(() -> list(messages).getChildCount() >= 2);
        // The view with id read is visible while a message is unread and gone once it is read, as
        // the checks before and after the tap require.
        assertEquals(View.VISIBLE, list(messages).getChildAt(0).findViewById(R.id.read).getVisibility());
        ListView rows = list(messages);
        // performItemClick goes through the list's item listener with position 0 and id 0, like a
        // tap on the first row.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        await(() -> list(messages).getChildAt(0).findViewById(R.id.read).getVisibility() == View.GONE);
        // the server keeps it read: the list loaded again shows it read
        final MessagesActivity again = tapAndOpen(main, R.id.bg_message, MessagesActivity.class);
        await(() -> list(again).getChildCount() >= 2);
        assertEquals(View.GONE, list(again).getChildAt(0).findViewById(R.id.read).getVisibility());
    }

    @Test
    public void reviewsListTheMembersOwnReviews() throws Exception {
        final ReviewOrIdeaActivity reviews = tapAndOpen(main, R.id.bg_review_or_idea, ReviewOrIdeaActivity.class);
        // Polls until the review text both exists and is shown, since the view can be present
        // before its page displays it.
        View review = await(() -> {
            View row = reviews.findViewById(R.id.text_top);
            return row != null && row.isShown() ? row : null;
        });
        assertTrue(((TextView) review).getText().toString().startsWith("A quiet book about the desert"));
    }

    @Test
    public void helpOpensAnAnswerAndSendsFeedback() throws Exception {
        HelpActivity help = tapAndOpen(main, R.id.bg_help, HelpActivity.class);
        // btn_free expands its answer in place, so the answer must be shown right after the click
        // without any wait.
        help.findViewById(R.id.btn_free).performClick();
        assertTrue(help.findViewById(R.id.tv_free).isShown());
        assertTrue(((TextView) help.findViewById(R.id.tv_free)).getText().toString().startsWith("Books priced 0 are free"));
        FeedBackActivity feedback = tapAndOpen(help, R.id.btn_feedback, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.input_message)).setText("The night mode is too dark.");
        feedback.findViewById(R.id.btn_commit).performClick();
        // The success toast is the only sign that feedback was sent; await returns the latest
        // toast text once one exists.
        assertEquals("已提交成功，感谢您的反馈", await(ShadowToast::getTextOfLatestToast));
    }

    /** A feedback that the server refuses is not reported as sent, and the page stays open with its text. */
    @Test
    public void feedbackTheServerRefusesKeepsThePageAndItsText() throws Exception {
        HelpActivity help = tapAndOpen(main, R.id.bg_help, HelpActivity.class);
        FeedBackActivity feedback = tapAndOpen(help, R.id.btn_feedback, FeedBackActivity.class);
        // only blanks: the screen sends it, the server refuses an empty text
        ((EditText) feedback.findViewById(R.id.input_message)).setText("   ");
        feedback.findViewById(R.id.btn_commit).performClick();
        // Any toast ends the first wait. Idling three more seconds lets a delayed finish or a
        // later toast happen before the checks, so a late close is still caught.
        String toast = await(ShadowToast::getTextOfLatestToast);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(toast, "已提交成功，感谢您的反馈".equals(toast));
        // The page must not be finishing and must keep the three blanks exactly as typed.
        assertFalse(feedback.isFinishing());
        assertEquals("   ", ((EditText) feedback.findViewById(R.id.input_message)).getText().toString());
    }

    /** Pulls the list down far past its refresh point and lets go, as a finger does. */
    private static void pullDown(View list) {
        // Every event shares one down time and event time t. The moves step 20 pixels from y 120
        // to 1100, which is 50 moves, so the list sees a 1000-pixel drag from the down point at
        // 100 before the release at 1100.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 1100; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1100, 0));
        // Idling the main looper for a second runs whatever the release posted, such as starting
        // and ending the refresh.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Pulling the coupons to refresh while offline ends the refresh at once: the spinner does not stay. */
    @Test
    public void anOfflinePullToRefreshOfTheCouponsEnds() throws Exception {
        final MyAccountActivity account = tapAndOpen(main, R.id.bg_account, MyAccountActivity.class);
        await(() -> list(account).getChildCount() >= 2);
        // The network is removed only after the coupons have loaded online. A null active network
        // makes the connectivity manager report no connection when the pull starts its refresh.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        PullBaseView<?> coupons = (PullBaseView<?>) account.findViewById(R.id.list);
        pullDown(coupons);
        // After the pull and one second of idling, the view must no longer be refreshing.
        assertFalse(coupons.isPullRefreshing());
    }

    /** Turned with its screen, the reviews page holds its two pages once each, not a second copy over the first. */
    @Test
    public void reviewsTurnedWithTheScreenHoldEachPageOnce() throws Exception {
        // Built directly, not from the Me tab. recreate() destroys the activity and builds a new
        // one from its saved state. Afterwards the container must still hold exactly two pages,
        // exactly one of them shown.
        ActivityController<ReviewOrIdeaActivity> reviews = Robolectric.buildActivity(ReviewOrIdeaActivity.class).setup();
        // Idling after setup and again after recreate runs posted work, so the pages are counted
        // only once both passes have settled.
        ShadowLooper.idleMainLooper();
        reviews.recreate();
        ShadowLooper.idleMainLooper();
        ViewGroup pages = (ViewGroup) reviews.get().findViewById(R.id.container);
        assertEquals(2, pages.getChildCount());
        assertTrue(pages.getChildAt(0).isShown() != pages.getChildAt(1).isShown());
    }

    /** On a fresh install "Push messages" and "Reading reminders" show on; the first tap on each turns it off. */
    @Test
    public void settingsTogglesChangeOnTheFirstTap() throws Exception {
        SetActivity settings = tapAndOpen(main, R.id.bg_set, SetActivity.class);
        ImageView message = (ImageView) settings.findViewById(R.id.iv_message);
        ImageView remind = (ImageView) settings.findViewById(R.id.iv_remind);
        // getCreatedFromResId names the resource the ImageView's drawable came from, so on and off
        // are told apart by resource rather than by pixels.
        assertEquals(R.drawable.btn_choose_on, shadowOf(message.getDrawable()).getCreatedFromResId());
        settings.findViewById(R.id.btn_message).performClick();
        settings.findViewById(R.id.btn_remind).performClick();
        assertEquals(R.drawable.btn_choose_off, shadowOf(message.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.btn_choose_off, shadowOf(remind.getDrawable()).getCreatedFromResId());
        // A second tap turns messages back on, so the toggle flips on every tap, not only the
        // first.
        settings.findViewById(R.id.btn_message).performClick();
        assertEquals(R.drawable.btn_choose_on, shadowOf(message.getDrawable()).getCreatedFromResId());
    }

    /** Each view shows on the screen as it opens, and each text view has its text. */
    private static void shownOnTheFirstScreen(Activity screen, int... ids) {
        // The resource entry name labels each failure. A view must be shown and have a visible
        // rectangle on the window, and any TextView, buttons included, must have text.
        for (int id : ids) {
            View view = screen.findViewById(id);
            String name = screen.getResources().getResourceEntryName(id);
            assertTrue(name, view.isShown() && view.getGlobalVisibleRect(new Rect()));
            assertFalse(name, view instanceof TextView && ((TextView) view).length() == 0);
        }
    }

    /** Whether the text view shows all of its text, each line within its width. */
    private static boolean readsWhole(TextView text) {
        int lines = Math.min(text.getLineCount(), text.getMaxLines());
        boolean whole = text.getLayout().getLineEnd(lines - 1) == text.length();
        for (int i = 0; i < lines; i++) {
            whole &= text.getLayout().getLineWidth(i) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight();
        }
        return whole;
    }

    /** The grid of Discover's Friends Share books (a DiscoveryFloor1ItemView) once it shows them. */
    private static GridView friendsShareBooks(View view) {
        // Depth-first search of the view tree. A DiscoveryFloor1ItemView yields its grid only once
        // the grid has children; otherwise it yields null and the search moves on to its siblings.
        // Leaves that are not ViewGroups end the loop at once. A null result makes await poll
        // again.
        if (view instanceof DiscoveryFloor1ItemView) {
            GridView grid = (GridView) view.findViewById(R.id.gridview);
            return grid.getChildCount() > 0 ? grid : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = friendsShareBooks(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    /**
     * Discover's two shares: Friends Share shows its books' whole names and a book's share opens the sheet with the
     * book and the four targets; the member's Share opens their whole reading card and the targets.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void discoversSharesOpenWithAllTheirPartsOnTheFirstScreen() throws Exception {
        // The qualifiers fix a 360 by 640 dp xhdpi screen, and native graphics mode measures text
        // for real, which readsWhole and the visible-rectangle checks rely on.
        main.findViewById(R.id.btn_audio).performClick();
        GridView books = await(() -> friendsShareBooks(main.getWindow().getDecorView()));
        // Each book's name must be visible and fit whole, and each book's share button must carry
        // a label.
        for (int i = 0; i < books.getChildCount(); i++) {
            TextView name = (TextView) books.getChildAt(i).findViewById(R.id.name);
            assertTrue(name.getText().toString(), name.getGlobalVisibleRect(new Rect()) && readsWhole(name));
            assertTrue(((TextView) books.getChildAt(i).findViewById(R.id.share)).length() > 0);
        }
        books.getChildAt(0).findViewById(R.id.share).performClick();
        // The first book's share is clicked inside the grid, so opened, not tapAndOpen, picks up
        // the intent it started.
        FriendFreeShareActivity sheet = opened(FriendFreeShareActivity.class);
        await(() -> Pictures.showsACover(sheet.findViewById(R.id.book)));
        shownOnTheFirstScreen(sheet, R.id.book, R.id.title, R.id.price, R.id.tv_share_wechat, R.id.tv_share_wechat_friend,
                R.id.tv_share_qq, R.id.tv_share_qzone, R.id.close);

        // main's btn_share opens the member's reading card, which is checked the same way as the
        // sheet.
        MyInfoShareActivity card = tapAndOpen(main, R.id.btn_share, MyInfoShareActivity.class);
        shownOnTheFirstScreen(card, R.id.share_pic, R.id.my_head, R.id.tv_name, R.id.tv_qiandao, R.id.progress,
                R.id.tv_all_people, R.id.tv_all_time, R.id.tv_today_time, R.id.tv_all_books, R.id.qrcode,
                R.id.tv_share_wechat, R.id.tv_share_wechat_friend, R.id.tv_share_qq, R.id.tv_share_qzone, R.id.close);
    }
}
