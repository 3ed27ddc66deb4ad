/*
 * Tests the shared base activity under Robolectric through TitledScreen, a minimal subclass that
 * sets a title and records network results. The tests cover the title bar text, the loading dialog
 * shown around a task against the local server, a login listener registered from inside another
 * login answer, and the security-check dialog opened from stored preferences. Pending fragment
 * transactions are executed before each fragment lookup, so added or removed dialogs are seen.
 */
package com.mivaro.mobile;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.SignIn;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.user.task.QueryUserInfoTask;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuningBaseActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** A screen on the base activity: its title bar, and the loading view around a network task against the server. */
    public static class TitledScreen extends SuningBaseActivity {
        /**
         * onJsonResult fills this on the main thread, and the test's polling loop reads it after
         * idling the looper.
         */
        final List<SuningNetResult> results = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The loading layout serves only as content under the header.
            setContentViewWithHeader(com.mivaro.mobile.components.R.layout.cpt_layout_dialog_loading, true);
        }

        @Override
        protected void setupHeader(HeaderBuilder builder) {
            super.setupHeader(builder);
            builder.setTitle("My shelf");
        }

        @Override
        public String getPageName() {
            return "titled";
        }

        @Override
        public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
            results.add(result);
        }
    }

    @Test
    public void opensWithTitleBarAndShowsLoadingWhileTaskRuns() throws Exception {
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();
        TextView title = (TextView) screen.findViewById(com.mivaro.mobile.components.R.id.cpt_tv_title);
        assertEquals("My shelf", title.getText().toString());

        // The task runs against the server without a signed-in session; the loading fragment is
        // present as soon as the pending transaction executes.
        screen.executeTask(new QueryUserInfoTask("nobody"));
        screen.getFragmentManager().executePendingTransactions();
        assertNotNull(loading(screen));

        // Waits up to ten seconds, idling the main looper every 20 ms so that the result posted
        // back from the worker thread is delivered.
        long end = System.currentTimeMillis() + 10000;
        while (screen.results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        screen.getFragmentManager().executePendingTransactions();
        assertEquals(1, screen.results.size());
        assertFalse(screen.results.get(0).isSuccess());
        assertEquals("not logged in", screen.results.get(0).getErrorMessage());
        // The loading dialog is removed once the result is delivered, even when the result is a
        // failure.
        assertNull(loading(screen));
    }

    /** A login asked for from a waiting listener's answer is answered once, not again on the next login. */
    @Test
    public void loginAskedWhileLoggedInIsAnsweredOnce() throws Exception {
        final TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();
        final List<Integer> second = new ArrayList<>();
        // The outer listener, answered on login, registers a second listener. That one must get 1
        // exactly once and must not be kept for the next login.
        screen.requestLogin(result -> screen.requestLogin(second::add));

        try {
            SignIn.as("reader@test.example", "Read1234");
            screen.onSuningEvent(new UserEvent(UserEvent.TYPE_LOGIN));
        } finally {
            // Cookies are removed in finally so the signed-in session does not carry into other
            // tests.
            SuningCaller.getInstance().removeAllCookies();
        }

        assertEquals(Collections.singletonList(1), second);
    }

    /** The security check dialog's cancel button closes the dialog and opens nothing. */
    @Test
    public void securityCheckDialogCancelOnlyClosesIt() {
        // These preference keys, spelled as the base activity reads them, make it open the
        // security dialog during setup.
        SuningSP.getInstance().putPreferencesVal("sucureType", 1);
        SuningSP.getInstance().putPreferencesVal("sucureUrl", "https://aq.example/asc/wap/loginpro/getinfo.do?ticket=t1");
        TitledScreen screen = Robolectric.buildActivity(TitledScreen.class).setup().get();
        screen.getFragmentManager().executePendingTransactions();
        Fragment dialog = screen.getFragmentManager().findFragmentByTag("CustomDialog");
        // The left button is cancel.
        dialog.getView().findViewById(com.mivaro.mobile.components.R.id.btn_cdialog_left).performClick();
        screen.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        assertNull(screen.getFragmentManager().findFragmentByTag("CustomDialog"));
        // Cancelling must neither leave the dialog in place nor start an activity, such as a page
        // for the stored URL.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Returns null when no loading dialog is showing.
     */
    private static Fragment loading(SuningBaseActivity screen) {
        return screen.getFragmentManager().findFragmentByTag("LoadingDialog");
    }
}
