package com.mivaro.reader.home.bookstore;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayFragment;
import com.mivaro.reader.R;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.home.advertisement.AdvertisementActivity;
import com.mivaro.reader.home.bookstore.model.ActivityBanner;
import com.mivaro.reader.home.router.Router;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.PayEndpoints;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
        // the pay SDK's screens run as they are started, up to the cashier sheet: the order's amount, the
        // member's pay balance; the short pay password that the wallet keeps
        final NewPayEnteryActivity sheet = payOnCashierSheet("123456");
        // the pay server answers that the order is not paid
        final Callable<CustomDialog> dialog = () -> {
            for (Fragment f : sheet.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomDialog && f.getView() != null) {
                    return (CustomDialog) f;
                }
            }
            return null;
        };
        assertEquals("订单未支付", ((TextView) await(dialog).getView().findViewById(
                com.mivaro.mobile.paysdk.kernel.R.id.dialog_content)).getText().toString());
        dialog.call().getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sheet.isFinishing());
        assertFalse(buy.isFinishing());
        assertNull(BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(), CLOCKMAKER));
    }

    @Test
    public void buyingChaptersThroughTheCashierPaidOwnsThem() throws Exception {
        SuningSP.getInstance().putPreferencesVal("pay_type", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final BuyBookActivity buy = open(BuyBookActivity.class, "buy.productCode", CLOCKMAKER);
        await(() -> text(buy, R.id.show_pay).endsWith(" yuan"));
        assertEquals("From: Chapter 5", text(buy, R.id.chapter_title));
        buy.findViewById(R.id.btn_buy).performClick();
        PayEndpoints.setPaid(true);
        try {
            payOnCashierSheet("123456");
            // the success page plays, the SDK reports SUCCESS, the buy screen says so and closes
            await(() -> {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                return "购买成功".equals(ShadowToast.getTextOfLatestToast());
            });
            assertTrue(buy.isFinishing());
        } finally {
            PayEndpoints.setPaid(false);
        }
        // the store owns the 10 chapters: the next purchase starts after them
        final BuyBookActivity again = open(BuyBookActivity.class, "buy.productCode", CLOCKMAKER);
        await(() -> text(again, R.id.show_pay).endsWith(" yuan"));
        assertEquals("From: Chapter 15", text(again, R.id.chapter_title));
    }

    @Test
    public void rechargingThroughTheCashierPaidOpensTheSuccessPage() throws Exception {
        SuningSP.getInstance().putPreferencesVal("pay_type", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final RechargeActivity recharge = open(RechargeActivity.class, "suning.recharge.from", "store");
        final android.widget.GridView levels = (android.widget.GridView) recharge.findViewById(R.id.grid_charge);
        await(() -> levels.getAdapter().getCount() > 0);
        levels.performItemClick(levels.getAdapter().getView(0, null, levels), 0, 0);
        PayEndpoints.setPaid(true);
        try {
            payOnCashierSheet("123456");
            final StringBuilder started = new StringBuilder();
            await(() -> {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    started.append(i.getComponent().getClassName()).append(' ');
                }
                return started.toString().contains(RechargeSuccessActivity.class.getName());
            });
        } finally {
            PayEndpoints.setPaid(false);
        }
        assertTrue(recharge.isFinishing());
    }

    /** Opens the pay SDK's screens as they are started, pays on the cashier sheet with the short password. */
    private static NewPayEnteryActivity payOnCashierSheet(String password) throws Exception {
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
        ShadowLooper.idleMainLooper();
        sheet.getSupportFragmentManager().findFragmentByTag(NewPayFragment.class.getSimpleName()).getView()
                .findViewById(com.mivaro.mobile.paysdk.pay.R.id.sheet_pay_main_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((SecurityPasswordEditText) sheet.getSupportFragmentManager().findFragmentByTag("NewPayBaseFragment").getView()
                .findViewById(com.mivaro.mobile.paysdk.pay.R.id.sheet_pay_simple_edit)).getSecurityEdit().setText(password);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        return sheet;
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
