package com.mivaro.reader.webview;

import android.content.Intent;
import android.webkit.WebView;

import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page's call to a native plugin reaches the plugin, and its answer goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @Test
    public void pagesPluginCallIsAnswered() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("background", server + "ui/page/plugins");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = ReflectionHelpers.getField(screen, "webView");
        // what the page's script calls: SNNativeBridge.exec("NetworkPlugin", "getNetworkInfo", "cb1", "[]")
        Object bridge = shadowOf(web).getJavascriptInterface("SNNativeBridge");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, "NetworkPlugin", "getNetworkInfo", "cb1", "[]");
        ShadowLooper.idleMainLooper();

        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:window.SNNativeClient&&SNNativeClient.callback(\"cb1\",true,{")
                && answer.contains("\"networkType\""));
        exec.invoke(bridge, "NetworkPlugin", "noSuchAction", "cb2", "[]");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("callback(\"cb2\",false,"));
    }
}
