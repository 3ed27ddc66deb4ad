/*
 * Exercises WebViewActivity under Robolectric by playing the part of the page's script. Each
 * plugin test opens the activity on a page from the local server and pulls out its WebView by
 * reflection. It then calls the bridge's exec as script would, and reads the native answer as the
 * last URL loaded into the WebView. That answer is a javascript: URL calling
 * SNNativeClient.callback with the callback id, a success flag and a payload. Answers that come
 * later are awaited by answer(), which idles the main looper and polls.
 */
package com.mivaro.reader.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.mivaro.mobile.components.area.SelectAreaDialog;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.reader.LaunchApp;
import com.mivaro.reader.SignIn;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.stubs.LocalServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page's call to a native plugin reaches the plugin, and its answer goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Base address returned by LocalServer.start(); paths are appended to it directly, as in
     * server + "ui/page/plugins", so every test builds its URLs from this one value.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so every test talks to the same server.
        server = LocalServer.start();
    }

    @Test
    public void pagesPluginCallIsAnswered() throws Exception {
        WebViewActivity screen = openPluginsPage();
        // The field is looked up by its name, webView, so renaming that field in the activity
        // breaks every plugin test here.
        WebView web = ReflectionHelpers.getField(screen, "webView");
        exec(web, "NetworkPlugin", "getNetworkInfo", "cb1", "[]");
        // Idling runs whatever the plugin posted to the main thread, so the answer is loaded
        // before the URL is read.
        ShadowLooper.idleMainLooper();

        String answer = shadowOf(web).getLastLoadedUrl();
        // The assertion message is the actual URL, so a failure shows what the page was sent
        // instead of the expected success call for cb1.
        assertTrue(answer, answer.startsWith("javascript:window.SNNativeClient&&SNNativeClient.callback(\"cb1\",true,{")
                && answer.contains("\"networkType\""));
        // An unknown action on a known plugin must still answer, under its own id cb2 and with
        // false; contains leaves the error payload unchecked.
        exec(web, "NetworkPlugin", "noSuchAction", "cb2", "[]");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("callback(\"cb2\",false,"));
    }

    /** A page asks for the device's place: getGeoPosition and getLesPosition answer with its fix and address. */
    @Test
    public void pagesLocationCallsAnswerWithTheDevicesPlace() throws Exception {
        // The exact strings expected below hold only for the place that likeADevice gives the
        // device.
        LaunchApp.likeADevice(RuntimeEnvironment.getApplication());
        WebViewActivity screen = openPluginsPage();
        WebView web = ReflectionHelpers.getField(screen, "webView");
        // answer() is used because the place may arrive only after several rounds of polling.
        exec(web, "LocationPlugin", "getGeoPosition", "geo", "[]");
        assertEquals("javascript:window.SNNativeClient&&SNNativeClient.callback(\"geo\",true,"
                + "\"1,118.7784,32.0418,江苏省,南京市,秦淮区,中山南路\")", answer(web, "\"geo\""));
        exec(web, "LocationPlugin", "getLesPosition", "les", "[]");
        // getLesPosition answers the same comma-joined place as getGeoPosition with one more
        // field, 025, at the end.
        assertTrue(answer(web, "\"les\"").contains("\"1,118.7784,32.0418,江苏省,南京市,秦淮区,中山南路,025\""));
    }

    /** The city picked in selectCity's dialog answers selectCity, though the page asked getCityInfo meanwhile. */
    @Test
    public void pickedCityAnswersSelectCity() throws Exception {
        WebViewActivity screen = openPluginsPage();
        WebView web = ReflectionHelpers.getField(screen, "webView");
        // selectCity only opens the area dialog and leaves the "pick" callback waiting; idling
        // lets the dialog fragment be shown.
        exec(web, "CityPlugin", "selectCity", "pick", "[\"city\",\"0\"]");
        ShadowLooper.idleMainLooper();
        // A second call made while the dialog is open must get its own answer without taking over
        // the waiting "pick" id.
        exec(web, "CityPlugin", "getCityInfo", "info", "[]");
        answer(web, "\"info\"");
        SelectAreaDialog dialog = (SelectAreaDialog) screen.getFragmentManager().findFragmentByTag("SelectAreaDialog");
        // Calling onAreaSelected directly stands in for the reader's choice; the address carries
        // nothing but cityName.
        dialog.onAreaSelected(SNAddress.fromJSON(new JSONObject("{\"cityName\":\"南京市\"}")));
        String picked = answer(web, "\"pick\"");
        assertTrue(picked, picked.contains("\"cityName\":\"南京市\""));
    }

    /** A cropped picture is uploaded off the main thread; its address reaches the page on the main thread. */
    @Test
    public void uploadedPictureAddressReachesThePage() throws Exception {
        // The url in this reply is what must later reach the page in uploadSuccess.
        LocalServer.add("/webview-upload-test/", request -> "{\"errorCode\":\"0\",\"url\":\"http://img/p6.jpg\"}");
        WebViewActivity screen = openPluginsPage();
        WebView web = ReflectionHelpers.getField(screen, "webView");
        File picture = new File(screen.getFilesDir(), "pic_6.jpg");
        // A real 4x4 JPEG is written so that the upload has a readable picture file.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Sets up the state a crop request would have left: the picture's path and the address to
        // upload to.
        ReflectionHelpers.setField(screen, "imagePath", picture.getPath());
        screen.uploadUrl = server + "webview-upload-test/";
        // Threads alive now are remembered so that the ones started by onActivityResult can be
        // told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        screen.onActivityResult(241, Activity.RESULT_OK, null);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only new threads whose class is nested in WebViewActivity (name prefix ending in $)
            // are joined, each for at most 10 s.
            if (!before.contains(t) && t.getClass().getName().startsWith(WebViewActivity.class.getName() + "$")) {
                t.join(10000);
            }
        }
        // The upload has finished but the main looper has not run, so the page must not have the
        // result yet; String.valueOf turns a null last URL into text.
        assertFalse("the page was called off the main thread",
                String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("uploadSuccess"));
        // Running the work the upload thread posted delivers exactly uploadSuccess with the
        // server's url.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:uploadSuccess('http://img/p6.jpg')", shadowOf(web).getLastLoadedUrl());
    }

    /** A not-close screen opened without an address stays open, empty; leaving it does not crash. */
    @Test
    public void emptyNotCloseScreenCanBeLeft() {
        // Passes as long as creating, pausing and stopping throw nothing; there is no assertion.
        Robolectric.buildActivity(WebViewActivity.class, emptyNotCloseIntent()).setup().pause().stop();
    }

    /** On that empty screen, a logged-in reader's message count and a tap on the menu button do not crash. */
    @Test
    public void emptyNotCloseScreensMenuDoesNotCrash() throws Exception {
        // Gives the screen a signed-in reader and a stored message type and count, so the menu has
        // those to show.
        SignIn.as("reader@test.example", "Read1234");
        SuningSP.getInstance().putPreferencesVal("yunxin_message_type", 2);
        SuningSP.getInstance().putPreferencesVal("yunxin_message_num_text", "3");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, emptyNotCloseIntent()).setup().get();
        screen.titleBar.mBtnMenu.performClick();
        assertFalse(screen.isFinishing());
    }

    /**
     * Intent carrying an empty background extra with webview_isnotclose set.
     */
    private static Intent emptyNotCloseIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("background", "").putExtra("webview_isnotclose", true);
    }

    /** Opens the page whose script calls the native plugins. */
    private static WebViewActivity openPluginsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("background", server + "ui/page/plugins");
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** What the page's script calls: SNNativeBridge.exec(plugin, action, callback, args). */
    private static void exec(WebView web, String plugin, String action, String callback, String args) throws Exception {
        // Robolectric's WebView shadow keeps the objects added with addJavascriptInterface by
        // name, so the bridge is found as SNNativeBridge.
        Object bridge = shadowOf(web).getJavascriptInterface("SNNativeBridge");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        // Without setAccessible, reflecting a public method of a class that is not public throws
        // IllegalAccessException.
        exec.setAccessible(true);
        exec.invoke(bridge, plugin, action, callback, args);
    }

    private static String answer(WebView web, String callback) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep, about 5 s in all. Callers pass the id in
        // quotes, e.g. "\"geo\"", so it matches only the callback argument. Only the last loaded
        // URL is seen, so an answer replaced by a later load between two polls is never returned.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && url.contains(callback)) {
                return url;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + callback);
    }
}
