package com.mivaro.reader.webview.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.TextView;

import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The web pages' picture picker opens on its folder list, its confirm action in the header. */
@RunWith(RobolectricTestRunner.class)
public class PicFromFolders1ActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void pickerOpensWithConfirmInTheHeader() {
        ActivityController<PicFromFolders1Activity> controller = Robolectric.buildActivity(PicFromFolders1Activity.class);
        // the image loader sizes its cache by the free memory, which Robolectric reports as none
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 256L * 1024 * 1024;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        PicFromFolders1Activity picker = controller.setup().get();
        TextView confirm = ReflectionHelpers.getField(picker, "confirmButton");
        assertEquals("OK", confirm.getText().toString());
        // nothing chosen yet
        assertFalse(confirm.isEnabled());
    }
}
