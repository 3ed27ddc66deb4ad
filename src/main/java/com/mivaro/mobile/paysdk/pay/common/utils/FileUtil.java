package com.mivaro.mobile.paysdk.pay.common.utils;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The SDK's debug log file (paysdk_log.txt in the app's files directory).
 */
public class FileUtil {

    /** Appends one line "tag: text"; failures to write are ignored. */
    public static synchronized void writeStringToFile(String tag, String text) {
        if (PayKernelApplication.getInstance() == null) {
            return;
        }
        File file = new File(PayKernelApplication.getInstance().getFilesDir(), "paysdk_log.txt");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(tag + ": " + text + "\n");
        } catch (IOException e) {
            // logging must never break the payment
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
