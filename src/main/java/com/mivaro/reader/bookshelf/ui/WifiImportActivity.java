/*
 * Runs an HTTP upload server on the device's Wi-Fi address and adds each file it receives to the
 * local shelf. onCreate checks network, Wi-Fi, a nonzero IP and a usable storage folder in that
 * order, and only when every step succeeds starts the server on port 8080 and shows its http
 * address. The activity registers with the application event bus in onCreate and unregisters in
 * onDestroy, where the server is also stopped. onSuningEvent takes a WifiBookEvent and hands the
 * named file to BookManager2 under the same 99-book limit the local import uses.
 */
package com.mivaro.reader.bookshelf.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.bookshelf.event.WifiBookEvent;
import com.mivaro.reader.bookshelf.model.FileItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 书架WiFi导入页面
 *
 */

public class WifiImportActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Directory handed to the upload server for storing files; onCreate creates it if missing.
     */
    private final String wifiBooksDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/SNBook/wifibooks";
    private TextView addressText;
    private TextView nameText;
    /** Receives the books sent from a browser while this screen is open. */
    private WifiUploadServer uploadServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_import, true);
        setHeaderTitle(R.string.shelf_menu_wifi);
        initHeader();

        addressText = (TextView) findViewById(R.id.address_tv);
        nameText = (TextView) findViewById(R.id.name_tv);
        findViewById(R.id.copy_btn).setOnClickListener(this);
        SuningApplication.registerEventBus(this);

        // address stays null after any failed check, and then the address view keeps its layout
        // text.
        String address = null;
        if (!ScreenUtils.isNetworkAvailable(this)) {
            displayToast(R.string.no_net);
        } else {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                displayToast(R.string.no_wifi);
            } else {
                int ip = wifiManager.getConnectionInfo()
                        .getIpAddress();
                // The int holds the address lowest byte first; 16820416 (0x0100A8C0) becomes
                // 192.168.0.1. Masking with 0xff after each shift keeps the parts in 0–255 even
                // when a high byte makes the int negative. A value of 0 means no address.
                address = ip == 0 ? null : (ip & 0xff) + "." + (ip >> 8 & 0xff) + "."
                        + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);

                if (address == null) {
                    displayToast(R.string.open_wifi_failed);
                } else {
                    // The server is only built when storage is available and the folder exists or
                    // can be created.
                    boolean canBuild = false;
                    if (ScreenUtils.isSdCardAvailable()) {
                        File file = new File(wifiBooksDir);
                        if (file.exists() || file.mkdirs()) {
                            canBuild = true;
                        } else {
                            displayToast(R.string.create_dir_failed);
                        }
                    }
                    // If storage is unavailable only this toast appears; if mkdirs fails, the
                    // create-directory toast comes first and then this one.
                    if (!canBuild) {
                        displayToast(R.string.open_sdcard_failed);
                        address = null;
                    } else {
                        address = "http://" + address + ":8080";
                        // The port matches the one in the address built above. If start throws,
                        // the address is cleared so it is not shown, but uploadServer stays set
                        // and onDestroy still stops it.
                        uploadServer = new WifiUploadServer(8080, new File(wifiBooksDir));
                        try {
                            uploadServer.start();
                        } catch (IOException e) {
                            SuningLog.e(null, e);
                            displayToast(R.string.open_wifi_failed);
                            address = null;
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(address)) {
            addressText.setText(address);
        }
    }

    @Override
    protected void onDestroy() {
        SuningApplication.unregisterEventBus(this);
        // Null when onCreate stopped before creating the server.
        if (uploadServer != null) {
            uploadServer.stop();
        }
        super.onDestroy();
    }

    @Override
    public final String getPageName() {
        return getString(R.string.shelf_menu_wifi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_btn:
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the address view currently shows, which is the layout's own text
                // when no server was started.
                ClipData clipData = ClipData.newPlainText("Book", addressText.getText());
                clip.setPrimaryClip(clipData);
                displayToast(R.string.copy_address_success);
                break;
        }
    }

    /**
     * Checks the shelf limit before touching the file: with 99 active books, 99 + 1 exceeds 99, so
     * the upload is reported as a full shelf and not added.
     */
    public void onSuningEvent(WifiBookEvent event) {
        if (event != null) {
            if (BookManager2.getInstance().
                    countActiveBooks(UserIdProvider.getInstance().getUserId()) + 1 > 99) {
                displayToast(R.string.bookshelf_full_tip);
            } else {
                String path = event.getFilePath();
                File file = new File(path);
                // A path that no longer exists is ignored without a message. Only the name and
                // path are set on the item passed to addLocalBooks.
                if (file.exists()) {
                    nameText.setText(getString(R.string.wifi_upload_success,
                            file.getName()));
                    List<FileItem> items = new ArrayList<>();
                    FileItem item = new FileItem();
                    item.setFileName(file.getName());
                    item.setPath(file.getAbsolutePath());
                    items.add(item);
                    BookManager2.getInstance().addLocalBooks(items);
                }
            }
        }
    }

}
