/*
 * Drives advanced real-name auth from its entry point. openAuth resets shared state, starts the
 * flow from a plain host activity, and builds the auth activity from the intent the host started.
 * shown waits for the expected step fragment in the activity's container, and waitFor repeats a
 * check while idling the main looper. One test follows the ID-card step until the capture SDK's
 * licence is refused; the other opens the agreement page from that step.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.advancedauth.fragments.NoneCheckedFragment;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.WalletEndpoints;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Advanced real-name auth from its entry: the status picks the step; the ID capture needs its SDK licence. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedAuthHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Opens advanced real-name auth from its entry for the wallet user 13800000001. */
    private static AdvancedAuthActivity openAuth() throws Exception {
        EpaKitsApplication.setmContext(RuntimeEnvironment.getApplication());
        NetKitApplication.getInstance().setmContext(RuntimeEnvironment.getApplication());
        // Clears the connection class's cookies and, when the default handler is a CookieManager,
        // its store as well, so a session left by another test cannot carry into this one.
        EpaHttpUrlConnection.clearCookieStore();
        if (java.net.CookieHandler.getDefault() instanceof java.net.CookieManager) {
            ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().removeAll();
        }
        ExchangeRmdNumUtil.setUserInfo(new JSONObject().put("logonId", "13800000001"));
        Activity host = Robolectric.setupActivity(Activity.class);
        AdvancedAuthHelper.instance.doAdvancedRealName(host, "app", SourceConfig.SourceType.SDK_ANDROID, "13800000001",
                "order-1", "", null, new AdvancedAuthHelper.AuthCallback() {
                });
        // Robolectric records started activities without launching them, so the test builds
        // AdvancedAuthActivity itself from the host's next started intent.
        final AdvancedAuthActivity auth = Robolectric.buildActivity(AdvancedAuthActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        return auth;
    }

    @Test
    public void queriesStatusThenIdCaptureWaitsForItsLicence() throws Exception {
        final AdvancedAuthActivity auth = openAuth();

        // authLevel 01 with nothing uploaded yet: the ID-card step
        Fragment none = shown(auth, NoneCheckedFragment.class);
        ((CheckBox) none.getView().findViewById(R.id.checkBox)).setChecked(true);
        none.getView().findViewById(R.id.toCardId).performClick();
        // Polls the latest toast text until it equals the message expected when the licence is
        // refused, failing after ten seconds.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "宝宝的授权失败了，换个姿势再试下吧".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // the capture SDK's licence is refused, so no capture screen opens and nothing is sent
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertNull(WalletEndpoints.advancedAuth("13800000001"));
    }

    /** The agreement link of the ID-card step opens the agreement with its text. */
    @Test
    public void agreementPageShowsItsText() throws Exception {
        AdvancedAuthActivity auth = openAuth();
        shown(auth, NoneCheckedFragment.class).getView().findViewById(R.id.treaty).performClick();
        AdvancedAuthTreatyActivity treaty = Robolectric.buildActivity(AdvancedAuthTreatyActivity.class,
                shadowOf(auth).getNextStartedActivity()).setup().get();
        WebView page = (WebView) treaty.findViewById(R.id.webView);
        // Reads the HTML the page loaded through loadDataWithBaseURL and checks that it contains
        // the expected agreement text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("人脸识别服务协议"));
    }

    private static Fragment shown(final Activity activity, final Class<? extends Fragment> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The step fragments share the layout_frament container, so the current step is
                // whatever fragment sits there.
                Fragment f = activity.getFragmentManager().findFragmentById(R.id.layout_frament);
                // A fragment of the right type can be attached before its view exists, hence the
                // second condition.
                return type.isInstance(f) && f.getView() != null;
            }
        });
        // Looks the fragment up again, because the callable can only return a Boolean and cannot
        // hand the fragment out.
        return activity.getFragmentManager().findFragmentById(R.id.layout_frament);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each sleep, so one that is already true returns at once;
        // the deadline is asserted inside the loop and fails with "timed out" after ten seconds.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
