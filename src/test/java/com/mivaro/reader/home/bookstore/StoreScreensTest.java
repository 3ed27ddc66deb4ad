package com.mivaro.reader.home.bookstore;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.reader.R;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.home.advertisement.AdvertisementActivity;
import com.mivaro.reader.home.bookstore.model.ActivityBanner;
import com.mivaro.reader.home.router.Router;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store's jobs from the screens' own starts, against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    private static final String CLOCKMAKER = "000000000000101004";

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Idles the main looper until the check gives a value (non-null, or true). */
    private static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static <A extends Activity> A open(Class<A> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bookDetailLoadsTheBookAndShowsIt() throws Exception {
        final BookDetailActivity detail = open(BookDetailActivity.class, "BookDetailActivity.id", "101004");
        assertEquals("The Clockmaker", await(() -> text(detail, R.id.book_name).isEmpty() ? null : text(detail, R.id.book_name)));
        assertEquals("Wang Jun", text(detail, R.id.book_auther));
        assertEquals("Chapter 30 Midnight", text(detail, R.id.book_chapter));
    }

    @Test
    public void buyingChaptersThroughTheCashierUnpaidGrantsNothing() throws Exception {
        // the reader chose the cashier (SNPay) as the way to pay; the balance (2500) does not cover 10 chapters
        SuningSP.getInstance().putPreferencesVal("pay_type", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final BuyBookActivity buy = open(BuyBookActivity.class, "buy.productCode", CLOCKMAKER);
        // the price of the first 10 chapters to buy, less the balance, is left to pay
        await(() -> text(buy, R.id.show_pay).endsWith(" yuan"));
        assertEquals("From: Chapter 5", text(buy, R.id.chapter_title));

        buy.findViewById(R.id.btn_buy).performClick();
        // the pay SDK's screens run as they are started; the pay server answers that the order is not paid
        final List<String> started = new ArrayList<>();
        String message = await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(i.getComponent().getClassName());
                if (i.getComponent().getClassName().startsWith("com.mivaro.mobile.paysdk.")) {
                    Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
                }
            }
            return ShadowToast.getTextOfLatestToast();
        });
        assertEquals("订单未支付", message);
        assertFalse(started.toString(), started.contains(BuySuccessActivity.class.getName()));
        assertFalse(buy.isFinishing());
        assertNull(BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(), CLOCKMAKER));
    }

    @Test
    public void tappingAnAdOpensTheScreenThatItsLinkNames() {
        ActivityBanner banner = new Gson().fromJson(
                "{\"actId\":7,\"isMustTake\":0,\"targetUrl\":\"http://books.example?adTypeCode=2002&adid=101004\"}", ActivityBanner.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class).putExtra("ad_item", banner);
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();

        ad.findViewById(R.id.ad_bg).performClick();
        Intent detail = null;
        for (Intent i; (i = shadowOf(ad).getNextStartedActivity()) != null; ) {
            if (BookDetailActivity.class.getName().equals(i.getComponent().getClassName())) {
                detail = i;
            }
        }
        assertEquals("101004", detail.getStringExtra("BookDetailActivity.id"));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theStoreOpensTheRunningActivityOfItsChannelOnStart() throws Exception {
        com.mivaro.reader.base.MainActivityTest.likeADevice();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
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
        assertEquals(7, ((ActivityBanner) ad.getSerializableExtra("ad_item")).getActId());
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
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertFalse(channel.isFinishing());
    }

    @Test
    public void routerOpensOnlyTheLinksOfTheBookHostWithAKnownCode() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(Router.route("http://elsewhere.example?adTypeCode=2002&adid=101004", host));
        assertFalse(Router.route("http://books.example?adTypeCode=9999&adid=101004", host));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(Router.route("https://books.example?adTypeCode=3001&adid=0", host));
        assertEquals(RechargeFullScreenActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookIdsArePaddedToTheProductCode() {
        assertEquals(CLOCKMAKER, BookDetailActivity.padBookId("e101004"));
        assertEquals(CLOCKMAKER, BookDetailActivity.padBookId("101004"));
        assertEquals("", BookDetailActivity.padBookId("1234567890123456789"));
    }
}
