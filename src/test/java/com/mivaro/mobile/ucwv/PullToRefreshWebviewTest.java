/*
 * Tests two parts of the web view screen under Robolectric, against a local HTTP server that is
 * started once for the class. The first test builds a pull-to-refresh container and loads a page
 * from the server into its web view. No web engine runs, so the test fires the page-start, title
 * and page-finish callbacks by hand and checks the order in which the host interface hears of
 * them. The second test opens the picture dialog, clicks its camera button and checks the activity
 * that was started for a result.
 */
package com.mivaro.mobile.ucwv;

import android.app.Activity;
import android.app.Dialog;
import android.provider.MediaStore;
import android.webkit.WebViewClient;

import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.ucwv.view.SelectPicture;
import com.mivaro.mobile.ucwv.view.ptr.PullToRefreshWebview;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshWebviewTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Static, so every test shares one base URL, and page paths are appended to it directly.
        server = LocalServer.start();
    }

    /** The container loads a local page and tells its screen of the loading and of the page's title. */
    @Test
    public void showsLocalPageWithItsTitle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshWebview refreshView = new PullToRefreshWebview(activity, null);
        activity.setContentView(refreshView);
        BusyWebView webView = refreshView.getContentView();
        // Each host callback appends a tag here, so the final list shows which callbacks ran and
        // in what order.
        final List<String> host = new ArrayList<>();
        webView.setPluginInterface(new SNPluginInterface() {
            @Override
            public void showTitle(String title) {
                host.add("title:" + title);
            }

            @Override
            public void showLoadingProgress() {
                host.add("loading");
            }

            @Override
            public void hideLoadingProgress() {
                host.add("loaded");
            }

            @Override
            public void finishSelf() {
                host.add("finish");
            }
        });

        String url = server + "ui/page/help";
        webView.loadUrl(url);
        // The shadow only records loadUrl, so this checks the address that would have been
        // requested.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // Robolectric has no web engine: the page is fetched here and its events are given as the engine gives them
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The three callbacks are fired in the order an engine gives them, and the expected list
        // below is written in that same order.
        client.onPageStarted(webView, url, null);
        webView.getWebChromeClient().onReceivedTitle(webView, titleOf(url));
        client.onPageFinished(webView, url);

        assertEquals("[loading, title:help, loaded]", host.toString());
        assertEquals("help", webView.getPageTitle());
    }

    /** The camera button of the picture dialog starts the capture, whose result comes back as request 1015. */
    @Test
    public void cameraButtonStartsCapture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPicture selectPicture = new SelectPicture(activity);
        selectPicture.showDialog();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_picture_selectfrom_camera).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(1015, started.requestCode);
    }

    /**
     * Fetches the page over HTTP, decodes it as UTF-8 and returns the text between the first title
     * tags, or an empty string when there are none. The dot does not match line breaks, so a title
     * split over lines also gives an empty string. For a body holding <title>help</title> it
     * returns help.
     */
    private static String titleOf(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop, and every chunk that
            // is read is appended to out.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            Matcher m = Pattern.compile("<title>(.*)</title>").matcher(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : "";
        }
    }
}
