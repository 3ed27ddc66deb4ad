/*
 * Drives the fund-unfreeze flow under Robolectric against a local stub server. Each test starts
 * the entry with its own session id, and the server leads those ids to different first screens.
 * The test then follows the flow by building each started activity from the captured intent. await
 * polls the main looper while network answers arrive on other threads. session places the cookie
 * both in the app's default cookie handler and in the store handed to the entry. typeOnKeyboard
 * and findKey press secure-keyboard keys by their labels. Where a screen is opened without the
 * full flow, static state of IDCardUtil and FundUnfreezeEntry is set directly.
 */
package com.mivaro.fundunfreeze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.fundunfreeze.activity.FundUnfreezeFaceVerifyActivity;
import com.mivaro.fundunfreeze.activity.FundUnfreezeFailActivity;
import com.mivaro.fundunfreeze.activity.FundUnfreezeHelpCenterActivity;
import com.mivaro.fundunfreeze.activity.FundUnfreezeIDCardOCRScanActivity;
import com.mivaro.fundunfreeze.activity.FundUnfreezeIDCardVerifyActivity;
import com.mivaro.fundunfreeze.activity.FundUnfreezeSMSCheckActivity;
import com.mivaro.fundunfreeze.activity.FundUnfreezeSuccessActivity;
import com.mivaro.fundunfreeze.model.IFundUnfreezeResult;
import com.mivaro.mobile.epa.riskcheckmanager.view.CommEdit;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.WalletBaseEndpoints;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FundUnfreezeEntryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test; session calls start again only to read the address it
        // returns.
        LocalServer.start();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static <T> T await(Callable<T> condition) throws Exception {
        // Runs up to 500 rounds with a 20 ms sleep each, about ten seconds plus the time taken by
        // the checks, before failing with "timed out".
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Both null and Boolean.FALSE mean "not yet", so the condition can be a getter of a
            // nullable value or a boolean such as isEnabled.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The host's logged-in session: in its cookie store, and in the app's cookie handler if it has one. */
    public static BasicCookieStore session(String id) throws Exception {
        // The app's cookie handler gets the cookie only when it is a java.net CookieManager;
        // otherwise only the returned store carries the session.
        if (CookieHandler.getDefault() instanceof CookieManager) {
            HttpCookie cookie = new HttpCookie("JSESSIONID", id);
            cookie.setPath("/");
            // Version 0 makes this a plain Netscape-style cookie rather than an RFC 2965 one.
            cookie.setVersion(0);
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().add(new URI(LocalServer.start()), cookie);
        }
        BasicCookieStore store = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie("JSESSIONID", id);
        cookie.setDomain("127.0.0.1");
        cookie.setPath("/");
        store.addCookie(cookie);
        return store;
    }

    /** Presses the secure keyboard's keys that show these characters. */
    public static void typeOnKeyboard(NewSafeKeyboard keyboard, String text) {
        for (char c : text.toCharArray()) {
            View key = findKey(keyboard, String.valueOf(c));
            // Each press is a down touch followed by an up touch at 0,0 on the key found for the
            // character.
            keyboard.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            keyboard.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }

    public static View findKey(View view, String text) {
        // An invisible view is skipped together with its whole subtree, so keys on a hidden
        // keyboard page are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Searches depth first in child order; the first TextView whose whole text equals the
        // label wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findKey(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void frozenAccountPassesSmsCheckAndFaceCaptureStopsAtRefusedLicence() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<IFundUnfreezeResult.FU_Result> results = new ArrayList<>();
        // The first screen starts only after the server answers, so it is awaited below.
        FundUnfreezeEntry.startFundUnfreeze(host, Environment_Config.NetType.PRD, session("wb-frozen-face"),
                FundUnfreezeEntry.SourceType.SDK_ANDROID, "mobile-token", results::add);

        Intent smsIntent = await(() -> shadowOf(host).getNextStartedActivity());
        assertEquals(FundUnfreezeSMSCheckActivity.class.getName(), smsIntent.getComponent().getClassName());
        final Activity sms = Robolectric.buildActivity(FundUnfreezeSMSCheckActivity.class, smsIntent).setup().get();
        // The SMS screen shows the phone number masked in groups of 3, 4 and 4.
        assertEquals("138 **** **11", ((TextView) sms.findViewById(R.id.phone_num)).getText().toString());

        // Reads the code that the server issued to this session from the stub endpoint, waiting
        // until the code has been sent.
        String code = await(() -> WalletBaseEndpoints.smsCode("wb-frozen-face"));
        EditText hidden = ((CommEdit) sms.findViewById(R.id.sms_hide_digits)).getEditText();
        // Tapping the visible digits opens the secure keyboard, whose instance the hidden edit
        // keeps as its tag.
        sms.findViewById(R.id.sms_digits).performClick();
        typeOnKeyboard((NewSafeKeyboard) hidden.getTag(), code);
        assertEquals(code, hidden.getText().toString());

        // Entering every digit submits the code, and a correct code leads to face verification
        // with a validateid extra.
        Intent faceIntent = await(() -> shadowOf(sms).getNextStartedActivity());
        assertEquals(FundUnfreezeFaceVerifyActivity.class.getName(), faceIntent.getComponent().getClassName());
        assertNotNull(faceIntent.getStringExtra("validateid"));

        Activity face = Robolectric.buildActivity(FundUnfreezeFaceVerifyActivity.class, faceIntent).setup().get();
        face.findViewById(R.id.face_verify_id).performClick();
        // Face capture ends in this toast: no further screen opens and the host gets no result, so
        // the flow stays at the face step.
        assertEquals("宝宝的授权失败了，换个姿势再试下吧", await(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(face).getNextStartedActivity());
        assertEquals(0, results.size());
    }

    @Test
    public void idCheckAccountEndsOnThePageTheServerNames() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<IFundUnfreezeResult.FU_Result> results = new ArrayList<>();
        FundUnfreezeEntry.startFundUnfreeze(host, Environment_Config.NetType.PRD, session("wb-frozen-idno"),
                FundUnfreezeEntry.SourceType.SDK_ANDROID, "mobile-token", results::add);
        Intent idIntent = await(() -> shadowOf(host).getNextStartedActivity());
        assertEquals(FundUnfreezeIDCardVerifyActivity.class.getName(), idIntent.getComponent().getClassName());

        // The server refuses the first number, and the flow opens the failure screen.
        final Activity id = Robolectric.buildActivity(FundUnfreezeIDCardVerifyActivity.class, idIntent).setup().get();
        ((EditText) id.findViewById(R.id.fuf_idno_edit)).setText("110101199003070011");
        id.findViewById(R.id.fuf_idno_commit).performClick();
        Intent fail = await(() -> shadowOf(id).getNextStartedActivity());
        assertEquals(FundUnfreezeFailActivity.class.getName(), fail.getComponent().getClassName());

        // A fresh screen built from the same intent retries with a second number, which the server
        // accepts.
        final Activity again = Robolectric.buildActivity(FundUnfreezeIDCardVerifyActivity.class, idIntent).setup().get();
        ((EditText) again.findViewById(R.id.fuf_idno_edit)).setText("11010119900307003X");
        again.findViewById(R.id.fuf_idno_commit).performClick();
        Intent success = await(() -> shadowOf(again).getNextStartedActivity());
        assertEquals(FundUnfreezeSuccessActivity.class.getName(), success.getComponent().getClassName());
        // Pressing finish on the success screen delivers SUCCESS as the host's first result.
        Robolectric.buildActivity(FundUnfreezeSuccessActivity.class, success).setup().get()
                .findViewById(R.id.success_finish_id).performClick();
        assertEquals(IFundUnfreezeResult.FU_Result.SUCCESS, results.get(0));
    }

    /** A launch without a source type ends in a failure result rather than a crash. */
    @Test
    public void launchWithoutSourceTypeReportsFailure() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<IFundUnfreezeResult.FU_Result> results = new ArrayList<>();
        FundUnfreezeEntry.startFundUnfreeze(host, Environment_Config.NetType.PRD, session("wb-frozen-card"),
                null, "mobile-token", results::add);
        // A null source type is answered with FAILURE through the callback. It is awaited rather
        // than read at once, and no screen is started.
        assertEquals(IFundUnfreezeResult.FU_Result.FAILURE, await(() -> results.isEmpty() ? null : results.get(0)));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** "Can't get the code?" on the SMS check opens the help centre, whose page the server answers. */
    @Test
    public void smsCheckOpensTheHelpCentrePage() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FundUnfreezeEntry.startFundUnfreeze(host, Environment_Config.NetType.PRD, session("wb-frozen-card"),
                FundUnfreezeEntry.SourceType.SDK_ANDROID, "mobile-token", result -> { });
        Intent smsIntent = await(() -> shadowOf(host).getNextStartedActivity());
        final Activity sms = Robolectric.buildActivity(FundUnfreezeSMSCheckActivity.class, smsIntent).setup().get();
        sms.findViewById(R.id.can_not_receive_sms_tv).performClick();
        // Builds the help screen from the intent that the SMS screen started.
        Activity help = Robolectric.buildActivity(FundUnfreezeHelpCenterActivity.class,
                shadowOf(sms).getNextStartedActivity()).setup().get();
        // The help page is the web view placed first in the content view. The URL it last loaded
        // is fetched directly to check that the server serves the help text.
        WebView page = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        // The \A delimiter makes next() return the whole body as one token.
        String text = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(text.contains("收不到短信验证码怎么办？"));
    }

    /** Manual review: back from the camera, commit waits until the face photo is uploaded. */
    @Test
    public void manualReviewCommitWaitsForTheFacePhotoUpload() throws Exception {
        FundUnfreezeEntry.startFundUnfreeze(Robolectric.setupActivity(Activity.class), Environment_Config.NetType.PRD,
                session("wb-frozen-other"), FundUnfreezeEntry.SourceType.SDK_ANDROID, "mobile-token", result -> { });
        // both card sides as the scanner leaves them
        Object[][] scan = {{"bitmapIdCardFront", Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888)},
                {"bitmapIdCardBack", Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888)},
                {"idfront", new byte[]{1, 2, 3}}, {"idback", new byte[]{4, 5, 6}}};
        // Sets, by reflection, the static fields that the card scanner would have filled: both
        // card pictures and their bytes.
        for (Object[] part : scan) {
            Field field = IDCardUtil.class.getDeclaredField((String) part[0]);
            field.setAccessible(true);
            field.set(null, part[1]);
        }
        File photo = File.createTempFile("camera_", ".jpg");  // where the camera app writes the face photo
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bundle saved = new Bundle();
        // Puts the camera photo's uri in the saved state, so the screen starts as if recreated
        // after leaving for the camera.
        saved.putParcelable("CameraUri", Uri.fromFile(photo));
        ActivityController<FundUnfreezeIDCardOCRScanActivity> screen =
                Robolectric.buildActivity(FundUnfreezeIDCardOCRScanActivity.class).setup(saved);
        FundUnfreezeIDCardOCRScanActivity ocr = screen.get();
        View commit = ocr.findViewById(R.id.idcard_ocr_commit);
        // confirm starts reading the scanned card, and the commit button becomes enabled once that
        // read has been answered.
        ocr.confirm();
        // the card is read as someone else's, so the commit press switches to manual review
        await(commit::isEnabled);
        commit.performClick();
        // Pausing and stopping, delivering result 102, then restarting mirror a trip to the camera
        // and back with a photo. The result comes before resume, as Android delivers it.
        screen.pause().stop();
        shadowOf(ocr).callOnActivityResult(102, Activity.RESULT_OK, null);
        screen.restart().start().resume();
        assertFalse(commit.isEnabled());  // the face photo is still uploading
        assertTrue(await(commit::isEnabled));
        // IDCardUtil's pictures are static, so they are cleared here to keep them out of later
        // tests.
        IDCardUtil.clearIdBitmap();
    }

    /** An audit sheet that the server refuses opens the failure page, not the under-review page. */
    @Test
    public void refusedAuditSheetOpensTheFailurePage() throws Exception {
        // The screen is opened without the entry, so the static result callback is set here for
        // the code paths that report to it.
        FundUnfreezeEntry.FundUnfreezeResult = result -> { };
        FundUnfreezeIDCardOCRScanActivity ocr = Robolectric.setupActivity(FundUnfreezeIDCardOCRScanActivity.class);
        // Feeds the audit answer straight to the screen with the code "1784".
        ocr.onAuditResult("1784");
        assertEquals(FundUnfreezeFailActivity.class.getName(),
                shadowOf(ocr).getNextStartedActivity().getComponent().getClassName());
    }
}
