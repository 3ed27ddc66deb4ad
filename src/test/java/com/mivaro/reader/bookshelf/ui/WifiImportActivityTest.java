/*
 * Drives the Wi-Fi import screen under Robolectric. A shadowed Wi-Fi connection supplies the
 * device address that the screen displays. An HTTP multipart POST to port 8080 on loopback then
 * delivers a book, which the screen reports by name and the shelf then holds. Managers are reset
 * before each test and LocalServer starts once for the class. A screen built by a test is driven
 * through pause, stop and destroy afterwards, so no test inherits another's shelf contents or open
 * screen.
 */
package com.mivaro.reader.bookshelf.ui;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.TextView;

import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.R;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.Managers;
import com.mivaro.stubs.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A book sent from a browser to the Wi-Fi import screen's address lands on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class WifiImportActivityTest {

    @Before
    public void freshManagers() {
        // Runs before every test, so a book imported by one test cannot satisfy another test's
        // check of the first shelf book.
        Managers.reset();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, before any test builds a screen.
        LocalServer.start();
    }

    /**
     * Set by a test when it builds the screen, and null otherwise; JUnit makes a new instance per
     * test, so closeScreen only touches the screen of the test that just ran.
     */
    private ActivityController<WifiImportActivity> controller;

    /** Closing the screen stops its upload receiver. */
    @After
    public void closeScreen() {
        if (controller != null) {
            // setup() left the screen resumed, so the remaining lifecycle steps run in their
            // normal order.
            controller.pause().stop().destroy();
        }
    }

    /** Turns Wi-Fi on, joined to a network that gave the device the address ip. */
    private static void joinWifi(String ip) throws Exception {
        // The shadowed WifiManager's getConnectionInfo() then returns the WifiInfo built below,
        // whose address is the given ip.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void uploadedBookIsAddedToTheShelf() throws Exception {
        joinWifi("192.168.1.5");
        // Set before the screen is built, because setup() runs onCreate through onResume at once.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(WifiImportActivity.class).setup();
        WifiImportActivity screen = controller.get();
        assertEquals("http://192.168.1.5:8080", ((TextView) screen.findViewById(R.id.address_tv)).getText().toString());

        // The address exists only on the shadow and not on a real interface, so the upload goes to
        // loopback on the same port.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:8080/").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = post.getOutputStream()) {
            // One form-data part named book with filename Lake Days.txt and a two-line text body,
            // closed by --XyZ--, which matches the boundary declared in the Content-Type header.
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"book\"; filename=\"Lake Days.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\nChapter 1 Ice\nThe lake froze in one night.\n\r\n--XyZ--\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code finishes sending the body and waits for the receiver's reply.
        assertEquals(200, post.getResponseCode());

        TextView name = (TextView) screen.findViewById(R.id.name_tv);
        // The name is filled in after the HTTP reply, so the test polls until the TextView holds
        // any text.
        await(() -> name.length() > 0);
        assertEquals("Lake Days.txt received", name.getText().toString());
        // The first book on the shelf keyed "-1" is the upload, and its title is the filename
        // without the .txt extension.
        Book book = BookManager2.getInstance().getShelfBooks("-1").get(0);
        assertEquals("Lake Days", book.getTitle());
    }

    /** Wi-Fi on but joined to no network: no address is offered, and the screen says so. */
    @Test
    public void noAddressIsShownWhenWifiHasNoNetwork() throws Exception {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // Wi-Fi is enabled, but no connection info is set, so the screen finds no address.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(WifiImportActivity.class).setup();
        WifiImportActivity screen = controller.get();

        assertEquals("", ((TextView) screen.findViewById(R.id.address_tv)).getText().toString());
        // The screen tells the user through a toast holding the open_wifi_failed string, and the
        // address view stays empty.
        assertEquals(screen.getString(R.string.open_wifi_failed), ShadowToast.getTextOfLatestToast());
    }
}
