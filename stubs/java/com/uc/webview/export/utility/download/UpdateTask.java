/* Stand-in for the UC web kernel's update task (com.uc.webview.export, served by no registry): the folder where
 * kernel updates would be kept, under the app's files. */
package com.uc.webview.export.utility.download;

import android.content.Context;

import java.io.File;

public final class UpdateTask {

    private UpdateTask() {
    }

    public static File getUpdateRoot(Context context) {
        return new File(context.getFilesDir(), "ucupdate");
    }
}
