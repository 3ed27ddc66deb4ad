/* Stand-in for the CFCA SCAP SDK's native log (libcfcaMLog, a vendor SDK that no registry serves): keeps the settings. */
package com.cfca.mobile.log;

public final class MLog {

    private static String logFile;
    private static int maxSize;

    private MLog() {
    }

    public static void init(String file, int max) {
        logFile = file;
        maxSize = max;
    }
}
