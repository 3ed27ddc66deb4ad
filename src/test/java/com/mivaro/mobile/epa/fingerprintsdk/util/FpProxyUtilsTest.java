/*
 * Opens and closes fingerprint pay through the proxy singleton against stub endpoints. Opening
 * starts FpMainActivity, whose password sheet takes the pay password on the secure keyboard. After
 * the sixth digit the callback reports success, and the endpoint holds the proxy's device id for
 * the session; closing then removes it. The second test reaches the same sheet from the pay SDK's
 * entry for a signed-in member. It checks that the device is registered for that member's wallet
 * session.
 */
package com.mivaro.mobile.epa.fingerprintsdk.util;

import static com.mivaro.fundunfreeze.FundUnfreezeEntryTest.await;
import static com.mivaro.fundunfreeze.FundUnfreezeEntryTest.session;
import static com.mivaro.fundunfreeze.FundUnfreezeEntryTest.typeOnKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.fingerprintsdk.FpApplication;
import com.mivaro.mobile.epa.fingerprintsdk.R;
import com.mivaro.mobile.epa.fingerprintsdk.activity.FpMainActivity;
import com.mivaro.mobile.epa.fingerprintsdk.view.SecurityPasswordEditText;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.paysdk.kernel.helper.FingerprintAuth;
import com.mivaro.reader.SignIn;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.WalletBaseEndpoints;

import org.apache.http.impl.client.BasicCookieStore;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FpProxyUtilsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void openWithPayPasswordOnSecureKeyboardThenClose() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // what the host does at start (PayKernelApplication.setmContext in the pay SDK)
        FpApplication.setFpApplication(host.getApplication());
        EpaKitsApplication.setmContext(host.getApplication());
        Environment_Config.initNetWord(Environment_Config.NetType.PRD);
        // A cookie store for the named stub session; the endpoint later looks the device up under
        // the same name.
        BasicCookieStore cookies = session("wb-fp-user");
        final List<String> results = new ArrayList<>();

        FpProxyUtils.getInstance().openFpPay(FpProxyUtils.SourceType.SDK_ANDROID, "biz-1", host, cookies, "trade-1",
                (result, data) -> results.add(result.getResult()));
        // Robolectric only records the started intent, so the test builds FpMainActivity from it
        // itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        final Activity main = Robolectric.buildActivity(FpMainActivity.class, intent).setup().get();

        // the six-digit pay password on the secure keyboard, shown as dots only
        Fragment sheet = await(() -> main.getFragmentManager().findFragmentByTag("FpSimplePwdFragmentDialog"));
        // The supplier returns null until the sheet has a view, so the wait goes on past the
        // moment the fragment is merely attached.
        SecurityPasswordEditText password = await(() -> sheet.getView() == null ? null
                : (SecurityPasswordEditText) sheet.getView().findViewById(R.id.fp_sdk_simple_edit));
        EditText edit = password.getSecurityEdit();
        // The secure keyboard is kept in the inner EditText's tag; five digits leave the password
        // one short.
        typeOnKeyboard((NewSafeKeyboard) edit.getTag(), "13579");
        assertEquals("13579", edit.getText().toString());
        ArrayList<View> dots = new ArrayList<>();
        password.findViewsWithText(dots, "●", View.FIND_VIEWS_WITH_TEXT);
        // Five digits typed, so five masked dots are shown in the password view.
        assertEquals(5, dots.size());
        // Only after this sixth digit does the test wait for the callback.
        typeOnKeyboard((NewSafeKeyboard) edit.getTag(), "0");

        assertEquals("success", await(() -> results.isEmpty() ? null : results.get(0)));
        String device = WalletBaseEndpoints.fingerprintDevice("wb-fp-user");
        // The device recorded for the session must be the id the proxy itself reports.
        assertEquals(FpProxyUtils.getInstance().getIfaaDeviceId(), device);

        FpProxyUtils.getInstance().closeFpPay(FpProxyUtils.SourceType.SDK_ANDROID, "biz-2", cookies, "trade-2", true, "u1",
                (result, msg) -> results.add(result.getResult()));
        // Waits for a second entry; index 1 is close's result, while index 0 stays the open's.
        assertEquals("success", await(() -> results.size() < 2 ? null : results.get(1)));
        // Closing removed the recorded device, so the lookup is null.
        assertNull(WalletBaseEndpoints.fingerprintDevice("wb-fp-user"));
    }

    /** The pay SDK opens fingerprint pay for the signed-in member: the pay password checked is that member's wallet account's. */
    @Test
    public void paySdkOpensFingerprintPayForTheSignedInMember() throws Exception {
        // Signs in a member; the device is then looked up under that member's wallet session name.
        SignIn.as("reader@test.example", "Read1234");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        FingerprintAuth.openFingerprintPay(host, results::add);
        final Activity main = Robolectric.buildActivity(FpMainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Fragment sheet = await(() -> main.getFragmentManager().findFragmentByTag("FpSimplePwdFragmentDialog"));
        SecurityPasswordEditText password = await(() -> sheet.getView() == null ? null
                : (SecurityPasswordEditText) sheet.getView().findViewById(R.id.fp_sdk_simple_edit));
        typeOnKeyboard((NewSafeKeyboard) password.getSecurityEdit().getTag(), "123456");
        assertEquals("success", await(() -> results.isEmpty() ? null : results.get(0)));
        assertEquals(FpProxyUtils.getInstance().getIfaaDeviceId(), WalletBaseEndpoints.fingerprintDevice("wb-reader"));
    }
}
