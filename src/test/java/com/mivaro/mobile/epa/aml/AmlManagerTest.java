/*
 * Starts the AML check for different stub sessions and follows what each outcome does. A refused
 * capture licence shows a toast and starts nothing. A pending application opens the result screen,
 * whose back press reports PENDING once. The wallet app's own source type reports FAIL. The last
 * test checks that a destroyed result screen no longer reacts to the closing broadcast.
 */
package com.mivaro.mobile.epa.aml;

import static com.mivaro.fundunfreeze.FundUnfreezeEntryTest.await;
import static com.mivaro.fundunfreeze.FundUnfreezeEntryTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.aml.activity.AMLResultActivity;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmlManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void idCardCaptureStopsAtRefusedLicenceAndPendingApplicationShowsItsResult() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // what the host does at start (PayKernelApplication.setmContext in the pay SDK)
        EpaKitsApplication.setmContext(host.getApplication());
        Environment_Config.initNetWord(Environment_Config.NetType.PRD);
        // Collects every result code either start reports. At the end it holds one entry, so the
        // first start reported nothing and the PENDING comes from the second.
        final List<Integer> results = new ArrayList<>();

        // no application waiting: the ID card is to be scanned, which the refused licence stops
        AmlManager.start("u1", SourceConfig.SourceType.SDK_ANDROID, "biz-1", host, null, session("wb-frozen-face"), results::add);
        assertEquals("宝宝的授权失败了，换个姿势再试下吧", await(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(host).getNextStartedActivity());

        // an application waiting for review: its result page
        AmlManager.start("u2", SourceConfig.SourceType.SDK_ANDROID, "biz-2", host, null, session("wb-aml-pending"), results::add);
        // Waits for the second start's intent; getNextStartedActivity also removes it from the
        // host's queue.
        Intent intent = await(() -> shadowOf(host).getNextStartedActivity());
        assertEquals(AMLResultActivity.class.getName(), intent.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(AMLResultActivity.class, intent).setup().get();
        // Idles the main looper so work the screen posted during setup has run before its views
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(result, "您已提交过证件，正在审核中"));
        // The results are checked right after the back press with no waiting, so the report
        // happens within the press itself.
        result.onBackPressed();
        assertEquals(1, results.size());
        assertEquals(AmlResultCode.PENDING, (int) results.get(0));
    }

    /** The wallet app's own source type gets an answer too: FAIL, as the exchange has no request for it. */
    @Test
    public void walletSourceTypeFailsInsteadOfWaiting() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EpaKitsApplication.setmContext(host.getApplication());
        List<Integer> results = new ArrayList<>();
        AmlManager.start("u3", SourceConfig.SourceType.EPP_ANDROID, "biz-3", host, null, session("wb-aml-pending"), results::add);
        // Checked straight after start with no waiting, so FAIL is reported synchronously.
        assertEquals(1, results.size());
        assertEquals(AmlResultCode.FAIL, (int) results.get(0));
    }

    /** A result screen destroyed without a back press (e.g. on rotation) no longer answers the closing broadcast. */
    @Test
    public void destroyedResultScreenReportsNothingOnClosingBroadcast() throws Exception {
        List<Integer> results = new ArrayList<>();
        // Sets the manager's static listener directly instead of going through start.
        AmlManager.listener = results::add;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMLResultActivity.class).putExtra("RESULT_KEY", "0");
        // Runs the full lifecycle up to destroy, with no back press, before the broadcast is sent.
        Robolectric.buildActivity(AMLResultActivity.class, intent).setup().pause().stop().destroy();
        // sendBroadcastSync delivers to receivers before returning, so the empty list can be
        // checked at once.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent("AML_RESULT_CLOSING"));
        assertEquals(0, results.size());
    }

    private static TextView findText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; the
        // first match is returned, or null when there is none.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }
}
