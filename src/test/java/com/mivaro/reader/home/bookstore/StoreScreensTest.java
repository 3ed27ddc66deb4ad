/*
 * Drives the store's screens (book detail, buy sheet, comments, recharge, ads, channel and column
 * pages, share) under Robolectric against LocalServer. Each screen is opened from an intent as the
 * app would open it, and the test then awaits the server's answer in its views. Helpers open a
 * screen with one extra, read a TextView, press a dialog's confirm button, run a task until it
 * yields a result, and walk the pay SDK's screens from the started-intent queue up to the cashier
 * sheet. Tests that need a paid order set PayEndpoints to paid and reset it in finally. Managers
 * are reset before every test, and the server starts once for the class.
 */
package com.mivaro.reader.home.bookstore;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayFragment;
import com.mivaro.reader.Pictures;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.Managers;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.custom.dialog.CustomDialog2;
import com.mivaro.reader.home.advertisement.AdvertisementActivity;
import com.mivaro.reader.home.bookstore.model.ActivityBanner;
import com.mivaro.reader.home.router.Router;
import com.mivaro.reader.home.task.HomeDataTask;
import com.mivaro.reader.reader.task.ChapterUrlTask;
import com.mivaro.stubs.LocalServer;
import com.mivaro.mobile.paysdk.pay.password.flashingpay.FlashingPayActivity;
import com.mivaro.stubs.PayEndpoints;
import com.mivaro.reader.SignIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's jobs from the screens' own starts, against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    /**
     * Product codes are 18 characters: the book id left-padded with zeros, so book 101004 is
     * 000000000000101004.
     */
    private static final String CLOCKMAKER = "000000000000101004";
    private static final String RIVER_TOWN = "000000000000101001";

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void freshManagers() {
        // Runs before every test, so a book added to the shelf by one test cannot answer another
        // test's findBook.
        Managers.reset();
    }

    /** Runs one of the app's tasks and waits for its result. */
    private static SuningNetResult run(SuningJsonTask task) throws Exception {
        // A one-element array lets the anonymous listener store the result, which await hands back
        // once it is set.
        final SuningNetResult[] result = new SuningNetResult[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult r) {
                result[0] = r;
            }
        });
        task.execute();
        return await(() -> result[0]);
    }

    /** Presses the right (confirming) button of the screen's open dialog. */
    private static void confirm(Activity activity) throws Exception {
        CustomDialog2 dialog = await(() -> {
            // Pending transactions run first, because a dialog shown by a click is only added on
            // the next transaction pass; the fragment counts only once its Dialog exists.
            activity.getFragmentManager().executePendingTransactions();
            CustomDialog2 shown = (CustomDialog2) activity.getFragmentManager().findFragmentByTag(CustomDialog2.getDialogName());
            return shown != null && shown.getDialog() != null ? shown : null;
        });
        // The right button is the confirming one, so this accepts whatever the dialog asks.
        dialog.getDialog().findViewById(R.id.btn_cdialog_right).performClick();
    }

    private static BookDetailActivity detail(String id) throws Exception {
        final BookDetailActivity detail = open(BookDetailActivity.class, "BookDetailActivity.id", id);
        // A non-empty book name means the detail's answer has arrived and been shown.
        await(() -> !text(detail, R.id.book_name).isEmpty());
        return detail;
    }


    private static <A extends Activity> A open(Class<A> type, String key, String value) {
        // The intent names the class directly with one string extra, and setup() runs create,
        // start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether the view shows on its screen as it opens (not pushed or scrolled off it). */
    private static boolean onScreen(View view) {
        // getGlobalVisibleRect is false when no part of the view lies inside the window, for
        // example when a view is pushed below the first screen.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bookDetailLoadsTheBookAndShowsIt() throws Exception {
        // a network book (an SU one) shows its latest chapter
        final BookDetailActivity detail = open(BookDetailActivity.class, "BookDetailActivity.id", "101002");
        // await gives back the name as soon as it is non-empty; null keeps it polling.
        assertEquals("Stars over the Desert", await(() -> text(detail, R.id.book_name).isEmpty() ? null : text(detail, R.id.book_name)));
        assertEquals("Zhou Ming", text(detail, R.id.book_auther));
        assertEquals("Chapter 3 The Observatory", text(detail, R.id.book_chapter));
        // the cover that the detail's answer names, from the server, with the name and author on the first screen
        await(() -> Pictures.showsACover(detail.findViewById(R.id.book)));
        // The cover, the name, the author and the price must all lie within the first screen.
        for (int id : new int[]{R.id.book, R.id.book_name, R.id.book_auther, R.id.real_price}) {
            assertTrue(onScreen(detail.findViewById(id)));
        }
        // a free book reads at once: the read bar replaces the buy bar, like and add-to-shelf stay
        await(() -> detail.findViewById(R.id.bg_bottom_read).isShown());
        assertTrue(detail.findViewById(R.id.btn_zan).isShown());
        assertTrue(detail.findViewById(R.id.btn_add_book_shelf).isShown());
    }

    @Test
    public void buyingChaptersThroughTheCashierUnpaidGrantsNothing() throws Exception {
        // the reader chose the cashier (SNPay) as the way to pay; the balance does not cover the 2 paid chapters
        SignIn.as("reader@test.example", "Read1234");
        // Stores pay type 1, the cashier path, before the buy sheet reads it.
        SuningSP.getInstance().putPreferencesVal("pay_type", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The sheet is opened for CLOCKMAKER by its full product code.
        final BuyBookActivity buy = open(BuyBookActivity.class, "buy.productCode", CLOCKMAKER);
        // the price of the first 10 chapters to buy, less the balance, is left to pay
        await(() -> text(buy, R.id.show_pay).endsWith(" yuan"));
        assertEquals("From: Chapter 5", text(buy, R.id.chapter_title));

        buy.findViewById(R.id.btn_buy).performClick();
        // the pay SDK's screens run as they are started, up to the cashier sheet: the order's amount, the
        // member's pay balance; the short pay password that the wallet keeps
        final NewPayEnteryActivity sheet = payOnCashierSheet("123456");
        // the cashier's order is for what the buy sheet showed left to pay
        assertEquals(String.format(java.util.Locale.US, "¥%.2f", Float.parseFloat(text(buy, R.id.show_pay).replace(" yuan", ""))),
                ((TextView) sheet.getSupportFragmentManager().findFragmentByTag(NewPayFragment.class.getSimpleName()).getView()
                        .findViewById(com.mivaro.mobile.paysdk.pay.R.id.sheet_pay_main_money_tv)).getText().toString());
        // the pay server answers that the order is not paid
        final Callable<CustomDialog> dialog = () -> {
            // Scans the sheet's support fragments for the SDK's CustomDialog with a view;
            // returning null until it appears keeps await polling.
            for (Fragment f : sheet.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomDialog && f.getView() != null) {
                    return (CustomDialog) f;
                }
            }
            return null;
        };
        // The dialog text is the pay server's unpaid message, compared character for character.
        assertEquals("订单未支付", ((TextView) await(dialog).getView().findViewById(
                com.mivaro.mobile.paysdk.kernel.R.id.dialog_content)).getText().toString());
        // dd_left closes the dialog; after idling, only the cashier sheet finishes and the buy
        // screen stays open.
        dialog.call().getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sheet.isFinishing());
        assertFalse(buy.isFinishing());
        // Nothing reached the member's shelf, and the server still refuses chapter 5's URL.
        assertNull(BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(), CLOCKMAKER));
        assertFalse(run(new ChapterUrlTask(CLOCKMAKER, 5, false)).isSuccess());
    }

    @Test
    public void buyingChaptersThroughTheCashierPaidOwnsThem() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        SuningSP.getInstance().putPreferencesVal("pay_type", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final BuyBookActivity buy = open(BuyBookActivity.class, "buy.productCode", CLOCKMAKER);
        await(() -> text(buy, R.id.show_pay).endsWith(" yuan"));
        buy.findViewById(R.id.btn_buy).performClick();
        // Must be set before the cashier pays, since the server's answer to the pay call decides
        // the outcome; finally resets it so that a failed assertion cannot leave later tests with
        // paid orders.
        PayEndpoints.setPaid(true);
        try {
            payOnCashierSheet("123456");
            laterOnTheGuideAfterThePayment();
            // the success page plays, the SDK reports SUCCESS, the buy screen says so and closes
            await(() -> {
                // Each poll moves the main looper forward one second so the success page's delayed
                // steps can run.
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                return "购买成功".equals(ShadowToast.getTextOfLatestToast());
            });
            assertTrue(buy.isFinishing());
        } finally {
            PayEndpoints.setPaid(false);
        }
        // the store owns the chapters that the paid order bought; the balance paid its part
        assertTrue(run(new ChapterUrlTask(CLOCKMAKER, 5, false)).isSuccess());
        assertTrue(run(new ChapterUrlTask(CLOCKMAKER, 6, false)).isSuccess());
        HomeDataTask wallet = new HomeDataTask();
        run(wallet);
        // The member's balance reads 0 after the paid order.
        assertEquals(0, wallet.getHomeData().getEponint());
    }

    /** The guide to a pay setting that follows a paid payment (small password-free pay): "later" ends the payment. */
    private static void laterOnTheGuideAfterThePayment() throws Exception {
        // Each poll moves the clock one second and builds the next started activity, so the first
        // activity started after payment has to be the guide.
        Activity guide = await(() -> {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i == null ? null : Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
                    .asSubclass(Activity.class), i).setup().get();
        });
        assertEquals(FlashingPayActivity.class, guide.getClass());
        // paysdk_miss_lab is the guide's "later" choice, which lets the payment finish.
        guide.findViewById(com.mivaro.mobile.paysdk.pay.R.id.paysdk_miss_lab).performClick();
    }

    /** Opens the pay SDK's screens as they are started, pays on the cashier sheet with the short password. */
    private static NewPayEnteryActivity payOnCashierSheet(String password) throws Exception {
        // Drains the app's started intents each round and builds every pay SDK activity in turn,
        // since each may start the next; it returns at the cashier sheet and drops intents from
        // other packages.
        NewPayEnteryActivity sheet = await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().startsWith("com.mivaro.mobile.paysdk.")) {
                    Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
                            .asSubclass(Activity.class), i).setup().get();
                    if (a instanceof NewPayEnteryActivity) {
                        return (NewPayEnteryActivity) a;
                    }
                }
            }
            return null;
        });
        // Idling lets the sheet commit its NewPayFragment before the fragment is looked up by tag.
        ShadowLooper.idleMainLooper();
        // The sheet's pay button moves on to the password step, which is shown by the fragment
        // tagged NewPayBaseFragment.
        sheet.getSupportFragmentManager().findFragmentByTag(NewPayFragment.class.getSimpleName()).getView()
                .findViewById(com.mivaro.mobile.paysdk.pay.R.id.sheet_pay_main_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((SecurityPasswordEditText) sheet.getSupportFragmentManager().findFragmentByTag("NewPayBaseFragment").getView()
                .findViewById(com.mivaro.mobile.paysdk.pay.R.id.sheet_pay_simple_edit)).getSecurityEdit().setText(password);
        // No button is pressed after the password is typed; the 300 ms of looper time lets the SDK
        // act on it before the caller checks the outcome.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        return sheet;
    }

    @Test
    public void aBalancePurchaseTakesItsCostOffTheBalanceAndItsChaptersRead() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        // Before buying, chapter 2 of this book is refused, so a success later comes from the
        // purchase.
        assertFalse(run(new ChapterUrlTask(RIVER_TOWN, 2, false)).isSuccess());
        HomeDataTask wallet = new HomeDataTask();
        run(wallet);
        // The balance before the purchase, the baseline for the check after it.
        int before = wallet.getHomeData().getEponint();

        final BuyBookActivity buy = open(BuyBookActivity.class, "buy.productCode", RIVER_TOWN);
        // chapters 2 and 3 at the member price (900 each), paid from the balance
        assertEquals("1800 e-points", await(() -> text(buy, R.id.show_pay).endsWith(" e-points") ? text(buy, R.id.show_pay) : null));
        // Buying asks for confirmation; confirm accepts it, and the buy screen finishing marks the
        // purchase as done.
        buy.findViewById(R.id.btn_buy).performClick();
        confirm(buy);
        await(buy::isFinishing);

        HomeDataTask after = new HomeDataTask();
        run(after);
        // 2 chapters × 900 = 1800 come off the balance.
        assertEquals(before - 1800, after.getHomeData().getEponint());
        assertTrue(run(new ChapterUrlTask(RIVER_TOWN, 2, false)).isSuccess());
        assertTrue(run(new ChapterUrlTask(RIVER_TOWN, 3, false)).isSuccess());
    }

    @Test
    public void aSecondMemberSeesTheirOwnBalanceAndPrices() throws Exception {
        SignIn.as("second@test.example", "Read5678");
        final BuyBookActivity buy = open(BuyBookActivity.class, "buy.productCode", CLOCKMAKER);
        // The balance and the price fill in separately, so the test waits for both.
        await(() -> text(buy, R.id.balance).startsWith("Balance") && !text(buy, R.id.real_price).isEmpty());
        assertEquals("Balance: 800 e-points, 150 coupons", text(buy, R.id.balance));
        // no member price for this member: 2 chapters at the full price
        assertEquals("6000 e-points", text(buy, R.id.real_price));
        // the chapter-count buttons' text (grey where the book has fewer chapters left) shows on their box
        TextView ten = (TextView) buy.findViewById(R.id.item1);
        // The label's color must differ from the fill of its GradientDrawable box, or the text
        // would not show on it.
        assertNotEquals(((android.graphics.drawable.GradientDrawable) ten.getBackground()).getColor().getDefaultColor(), ten.getCurrentTextColor());
    }

    @Test
    public void aMemberAddsToTheShelfLikesAndUnlikes() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        final BookDetailActivity detail = detail("101004");
        // LocalServer starts this book at 9 likes.
        await(() -> text(detail, R.id.btn_zan).equals("9 likes"));

        detail.findViewById(R.id.btn_add_book_shelf).performClick();
        assertEquals("On the shelf", await(() -> text(detail, R.id.btn_add_book_shelf).equals("On the shelf") ? "On the shelf" : null));
        // Each tap toggles: a like goes from 9 to 10, and the unlike goes back to 9.
        detail.findViewById(R.id.btn_zan).performClick();
        await(() -> text(detail, R.id.btn_zan).equals("10 likes"));
        detail.findViewById(R.id.btn_zan).performClick();
        await(() -> text(detail, R.id.btn_zan).equals("9 likes"));

        // opened again, the detail reads the member's shelf and likes from the server
        final BookDetailActivity again = detail("101004");
        assertEquals("On the shelf", await(() -> text(again, R.id.btn_add_book_shelf).equals("On the shelf") ? "On the shelf" : null));
        // The reopened detail shows 9, so the unlike reached the server and was not only shown on
        // the screen.
        assertEquals("9 likes", text(again, R.id.btn_zan));
    }

    @Test
    public void aGuestAddsTheBookToTheLocalShelf() throws Exception {
        // No one is signed in here, so the book goes to the shelf keyed "-1".
        final BookDetailActivity detail = detail("101002");
        detail.findViewById(R.id.btn_add_book_shelf).performClick();
        assertEquals("Added to the bookshelf", ShadowToast.getTextOfLatestToast());
        // Stored under its full 18-character product code, not the 6-digit id that the detail was
        // opened with.
        assertNotNull(BookManager2.getInstance().findBook("-1", "000000000000101002"));
    }

    /** The comment row of the detail's list that shows the text, made by the list's own adapter. */
    private static View commentRow(BookDetailActivity detail, String comment) throws Exception {
        // Builds each row from the adapter with a null convertView and matches the comment text
        // exactly; null keeps await polling until the comments have loaded.
        final ListView list = (ListView) detail.findViewById(R.id.list_comment);
        return await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (((TextView) row.findViewById(R.id.comment)).getText().toString().equals(comment)) {
                    return row;
                }
            }
            return null;
        });
    }

    @Test
    public void commentsShowTheirDatesAndAMemberChangesAndDeletesTheirOwn() throws Exception {
        SignIn.as("second@test.example", "Read5678");
        final BookDetailActivity detail = detail("101001");
        View other = commentRow(detail, "Slow start, lovely ending.");
        // Another member's row shows its time in the pattern the assertion spells out.
        assertEquals("2026年10月04日 11:00", ((TextView) other.findViewById(R.id.time)).getText().toString());

        View own = commentRow(detail, "The flood chapter is wonderful.");
        // btn_more opens the row's actions, and btn_edit starts the comment editor.
        own.findViewById(R.id.btn_more).performClick();
        own.findViewById(R.id.btn_edit).performClick();
        // Robolectric does not run started activities on its own, so the editor is built from the
        // intent that the detail started.
        AddCommentActivity editor = Robolectric.buildActivity(AddCommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((TextView) editor.findViewById(R.id.input_message)).setText("The flood chapter is still wonderful.");
        editor.findViewById(R.id.btn_commit).performClick();
        await(editor::isFinishing);

        // A new detail reloads the comments, so the edited text here comes from the server.
        final BookDetailActivity again = detail("101001");
        own = commentRow(again, "The flood chapter is still wonderful.");
        final ListView list = (ListView) again.findViewById(R.id.list_comment);
        // The count before deleting, so the check below proves exactly one row went.
        final int count = list.getAdapter().getCount();
        own.findViewById(R.id.btn_more).performClick();
        own.findViewById(R.id.btn_del).performClick();
        confirm(again);
        // After confirming, the list shrinks by exactly one row.
        await(() -> list.getAdapter().getCount() == count - 1);
    }

    @Test
    public void freeShareOpensTheShareWithTheBooksLinkAndAPaidBookShowsItsPrice() throws Exception {
        SignIn.as("second@test.example", "Read5678");
        final BookDetailActivity detail = detail("101004");
        await(() -> text(detail, R.id.free_share).equals("Share to read free") && !text(detail, R.id.real_price).isEmpty());
        // A price other than "Free" marks a paid book; the "Read free" label shows, and last_price
        // stays gone.
        assertNotEquals("Free", text(detail, R.id.real_price));
        assertTrue(detail.findViewById(R.id.free_read_tv).isShown());
        assertEquals("Read free", text(detail, R.id.free_read_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.last_price).getVisibility());

        detail.findViewById(R.id.free_share).performClick();
        // Waits for a started intent that names ZoreShareActivity; other intents are taken off the
        // queue and dropped.
        Intent share = await(() -> {
            Intent i = shadowOf(detail).getNextStartedActivity();
            return i != null && ZoreShareActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
        });
        // the shared link names the server; the share screen shows the book's picture on the card's own background
        assertEquals(LocalServer.address("/share/book.html") + "?id=" + CLOCKMAKER, share.getStringExtra("webpageUrl"));
        // The share screen is built from that same intent, so it gets the link and book shown
        // above.
        final ZoreShareActivity screen = Robolectric.buildActivity(ZoreShareActivity.class, share).setup().get();
        await(() -> Pictures.showsACover(screen.findViewById(R.id.book)));
        await(() -> ((ImageView) screen.findViewById(R.id.share_bg)).getDrawable() != null
                && ((ImageView) screen.findViewById(R.id.share_bg)).getDrawable().getIntrinsicWidth() > 0);
        // share_bg holds a picture, yet not the cover, so the background is the card's own.
        assertFalse(Pictures.showsACover(screen.findViewById(R.id.share_bg)));
    }

    @Test
    public void theBuySheetsPayTypeButtonWorksWhenTheConfigurationComesLater() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        // homeModel is cleared so the configuration is missing when the buy sheet opens; the wait
        // below shows the sheet loads it by itself.
        SuningApplication.getInstance2().homeModel = null;
        final BuyBookActivity buy = open(BuyBookActivity.class, "buy.productCode", CLOCKMAKER);
        await(() -> SuningApplication.getInstance2().homeModel != null);
        buy.findViewById(R.id.btn_buy_type).performClick();
        // Clicked after the late load, btn_buy_type still starts RechargeTypeActivity.
        assertEquals(RechargeTypeActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBuySheetsHelpOpensTheRulesUnderTheirTitleBar() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        final BuyBookActivity buy = open(BuyBookActivity.class, "buy.productCode", CLOCKMAKER);
        buy.findViewById(R.id.btn_question).performClick();
        Intent started = await(() -> shadowOf(buy).getNextStartedActivity());
        // The rules screen is built from the intent the help click started.
        ExchangeRuleActivity rules = Robolectric.buildActivity(ExchangeRuleActivity.class, started).setup().get();
        for (int id : new int[]{R.id.bg_title, R.id.title, R.id.btn_back, R.id.btn_close}) {
            assertTrue(onScreen(rules.findViewById(id)));
        }
        // The rules show at least one of their two sections within the window.
        assertTrue(onScreen(rules.findViewById(R.id.bg_wangwen)) || onScreen(rules.findViewById(R.id.bg_book)));
    }

    @Test
    public void aPaidRechargeShowsTheLevelsCouponBonusOnTheSuccessScreen() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        SuningSP.getInstance().putPreferencesVal("pay_type", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        final android.widget.GridView grid = (android.widget.GridView) recharge.findViewById(R.id.grid_charge);
        // Four recharge levels must load before any click; position 1 is the 30 yuan level.
        await(() -> grid.getAdapter().getCount() == 4);
        // the 30 yuan level gives 10% more as coupons; the cashier opens for its order, and it is paid
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        PayEndpoints.setPaid(true);
        Intent success;
        try {
            payOnCashierSheet("123456");
            laterOnTheGuideAfterThePayment();
            // Each second of looper time, drains started intents until RechargeSuccessActivity's
            // shows up.
            success = await(() -> {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    if (RechargeSuccessActivity.class.getName().equals(i.getComponent().getClassName())) {
                        return i;
                    }
                }
                return null;
            });
        } finally {
            PayEndpoints.setPaid(false);
        }
        // 30 yuan × 10% = 3 yuan, shown as +300 coupons.
        assertEquals("+300 coupons", success.getStringExtra("daijinquan"));
        assertTrue(recharge.isFinishing());
        RechargeSuccessActivity shown = Robolectric.buildActivity(RechargeSuccessActivity.class, success).setup().get();
        // The success screen puts its own prefix before the daijinquan extra.
        assertEquals("获赠+300 coupons", text(shown, R.id.daijinquan));
    }

    @Test
    public void tappingAnAdOpensTheScreenThatItsLinkNames() {
        // The targetUrl carries adTypeCode 2002 and adid 101004, which tapping the ad routes to
        // that book's detail.
        ActivityBanner banner = new Gson().fromJson(
                "{\"actId\":7,\"isMustTake\":0,\"targetUrl\":\"http://books.example?adTypeCode=2002&adid=101004\"}", ActivityBanner.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class).putExtra("ad_item", banner);
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();

        ad.findViewById(R.id.ad_bg).performClick();
        Intent detail = null;
        // Keeps the last BookDetailActivity intent among everything the ad screen started.
        for (Intent i; (i = shadowOf(ad).getNextStartedActivity()) != null; ) {
            if (BookDetailActivity.class.getName().equals(i.getComponent().getClassName())) {
                detail = i;
            }
        }
        assertEquals("101004", detail.getStringExtra("BookDetailActivity.id"));
        // The ad screen finishes once it has opened its target.
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theStoreOpensTheRunningActivityOfItsChannelOnStart() throws Exception {
        com.mivaro.reader.base.MainActivityTest.likeADevice();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        org.robolectric.android.controller.ActivityController<com.mivaro.reader.base.MainActivity> main =
                Robolectric.buildActivity(com.mivaro.reader.base.MainActivity.class, launcher).setup();
        // the feed's running activity of the highest priority for the app's channel opens by itself
        Intent ad = await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && AdvertisementActivity.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        // Activity 7 is the one the assertion expects as highest priority for the channel.
        assertEquals(7, ((ActivityBanner) ad.getSerializableExtra("ad_item")).getActId());
        // and only once
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null || !AdvertisementActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        // closed, the store shows the activity's floating button with its picture (the server's 120 by 120)
        Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get().findViewById(R.id.ad_btn_close).performClick();
        // Pausing and resuming the main screen lets it show the floating button once the ad is
        // closed.
        main.pause().resume();
        android.widget.ImageView button = (android.widget.ImageView) main.get().findViewById(R.id.btn_ads);
        // An intrinsic width of 120 shows that the picture is the server's image, not a
        // placeholder.
        await(() -> button.getDrawable() != null && button.getDrawable().getIntrinsicWidth() == 120);
        assertTrue(button.isShown());
    }

    @Test
    public void aChannelLinkOpensTheChannelPageWithItsBooks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the store's channel floor links to its page on the server
        assertTrue(Router.route("http://books.example?adTypeCode=2001&adid=" + LocalServer.start() + "app/home/CHfree.json", host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        final ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        final android.widget.ListView list = (android.widget.ListView) ((com.mivaro.reader.home.view.PullToRefreshNormalListView)
                channel.findViewById(R.id.home_floor_scrollview)).getContentView();
        // the books' rows are laid out on the page
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The page stays open once its rows are shown.
        assertFalse(channel.isFinishing());
    }

    @Test
    public void aBannerOfTwoAdsStopsTurningOnceItsPageIsClosed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.route("http://books.example?adTypeCode=2001&adid=" + LocalServer.start() + "app/home/CHfree.json", host));
        ActivityController<ChannelActivity> page = Robolectric.buildActivity(ChannelActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // A floor item of two ad summaries, each with its own image address on LocalServer.
        com.mivaro.reader.home.bookstore.model.FloorItem item = new com.mivaro.reader.home.bookstore.model.FloorItem();
        List<com.mivaro.reader.home.bookstore.model.BookSummary> ads = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ads.add(new com.mivaro.reader.home.bookstore.model.BookSummary());
            ads.get(i).setUrl(LocalServer.address("/img/ad" + i + ".png"));
        }
        item.setList(ads);
        View banner = new com.mivaro.reader.home.bookstore.floor.BannerFloor2().createView(page.get(), item);
        ((android.view.ViewGroup) page.get().findViewById(android.R.id.content)).addView(banner);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) banner.findViewById(R.id.ad_vp);
        // Five seconds of looper time gives one turn.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        // the banner turns every five seconds while its page is open
        int shown = pager.getCurrentItem();
        // 4001 is one turn past a starting item of 4000.
        assertEquals(4001, shown);
        page.pause().stop().destroy();
        // Fifteen more seconds would be three more turns if the banner were still turning.
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void aPullOnTheChannelPageWithoutANetworkEndsItsSpinner() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.route("http://books.example?adTypeCode=2001&adid=" + LocalServer.start() + "app/home/CHfree.json", host));
        final ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final com.mivaro.reader.home.view.PullToRefreshNormalListView pull =
                (com.mivaro.reader.home.view.PullToRefreshNormalListView) channel.findViewById(R.id.home_floor_scrollview);
        await(() -> pull.getContentView().getChildCount() > 0);
        // With no active network from here on, the pull's reload cannot reach the server.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the user pulls the list down from its top and lets go
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN at y 10, MOVE steps of 50 px from 60 to 1200, then UP at 1200: a pull far longer
        // than any refresh threshold.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 1200; y += 50) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1300, android.view.MotionEvent.ACTION_UP, 100, 1200, 0));
        // One second of looper time for the failed reload to finish.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // nothing can load, so the refresh header does not stay spinning
        assertFalse(pull.isPullRefreshing());
    }

    @Test
    public void deletingTheOnlyCommentOfABookEmptiesItsCommentList() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        // the member comments on a book no one has commented on yet
        AddCommentActivity editor = open(AddCommentActivity.class, "productCode", "000000000000101003");
        ((TextView) editor.findViewById(R.id.input_message)).setText("Songs to read aloud.");
        editor.findViewById(R.id.btn_commit).performClick();
        await(editor::isFinishing);

        com.mivaro.reader.home.bookstore.model.BookItem book = new com.mivaro.reader.home.bookstore.model.BookItem();
        book.setProductCode("000000000000101003");
        book.setTitle("River Songs");
        // CommentListActivity takes the book as a BookItem under the "bean" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("bean", book);
        final CommentListActivity page = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        final ListView list = (ListView) ((com.mivaro.reader.home.view.PullToRefreshNormalListView) page.findViewById(R.id.list)).getContentView();
        View own = await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (((TextView) row.findViewById(R.id.comment)).getText().toString().equals("Songs to read aloud.")) {
                    return row;
                }
            }
            return null;
        });
        own.findViewById(R.id.btn_more).performClick();
        own.findViewById(R.id.btn_del).performClick();
        confirm(page);
        // the list is reloaded and keeps only its end line, not the deleted comment
        await(() -> list.getAdapter().getCount() == 1);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        // The visible bg_last view is what marks that row as the end line.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.bg_last).getVisibility());
    }

    @Test
    public void aColumnLinkOpensItsBookListUnderItsTitleOnItsHeadPicture() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // adTypeCode 2004 with adid c-new-01 routes to BookListActivity for that column.
        assertTrue(Router.route("http://books.example?adTypeCode=2004&adid=c-new-01", host));
        final BookListActivity page = Robolectric.buildActivity(BookListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) ((com.mivaro.reader.home.view.PullToRefreshNormalListView) page.findViewById(R.id.list)).getContentView();
        // Waits for more than one row and for a head picture with a real height.
        await(() -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.ad).getHeight() > 0);
        assertEquals("New this month", text(page, R.id.title));
        // the bar and its (white) title lie over the head picture, the first row
        assertTrue(page.findViewById(R.id.bg_top).getBottom() <= list.getChildAt(0).getBottom());
        assertTrue(list.getChildAt(0).findViewById(R.id.ad).isShown());
    }

    @Test
    public void theRechargeLinkOpensTheFullScreenRechargeWithItsTitleAndEachLevelsLines() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // adTypeCode 3001 on https routes to RechargeFullScreenActivity.
        assertTrue(Router.route("https://books.example?adTypeCode=3001&adid=0", host));
        final RechargeFullScreenActivity recharge = Robolectric.buildActivity(RechargeFullScreenActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final android.widget.GridView grid = (android.widget.GridView) recharge.findViewById(R.id.grid_charge);
        // Four grid children laid out means every level is on the screen.
        await(() -> grid.getChildCount() == 4);
        assertTrue(recharge.findViewById(R.id.title).getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(recharge.findViewById(R.id.btn_back).getGlobalVisibleRect(new android.graphics.Rect()));
        // the 100 yuan level (its coupon bonus shown) lies above the pay-type row
        assertTrue(grid.getChildAt(3).findViewById(R.id.daijinquan).isShown());
        android.graphics.Rect level = new android.graphics.Rect();
        assertTrue(grid.getChildAt(3).getGlobalVisibleRect(level));
        android.graphics.Rect type = new android.graphics.Rect();
        assertTrue(recharge.findViewById(R.id.btn_type).getGlobalVisibleRect(type));
        // The level's bottom edge at or above the pay-type row's top edge means the two do not
        // overlap.
        assertTrue(level.bottom <= type.top);
    }

    @Test
    public void routerOpensOnlyTheLinksOfTheBookHostWithAKnownCode() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Another host, or the unknown code 9999, makes route return false and start nothing.
        assertFalse(Router.route("http://elsewhere.example?adTypeCode=2002&adid=101004", host));
        assertFalse(Router.route("http://books.example?adTypeCode=9999&adid=101004", host));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(Router.route("https://books.example?adTypeCode=3001&adid=0", host));
        // The accepted link is the one that starts an activity; the queue was empty before it.
        assertEquals(RechargeFullScreenActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookIdsArePaddedToTheProductCode() {
        // "e101004" gives the same code as "101004": zeros on the left up to 18 characters.
        assertEquals(CLOCKMAKER, BookDetailActivity.padBookId("e101004"));
        assertEquals(CLOCKMAKER, BookDetailActivity.padBookId("101004"));
        // A 19-digit id, longer than the 18-character code, gives an empty string.
        assertEquals("", BookDetailActivity.padBookId("1234567890123456789"));
    }
}
