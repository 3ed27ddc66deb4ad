/* Stand-in for the statistics SDK's log prefix (com.mivaro.statistics.tools), which no registry serves. */
package com.mivaro.statistics.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogPrefix {

    private LogPrefix() {
    }

    /** The time of the log line. */
    public static String getPrefix() {
        return new SimpleDateFormat("MM-dd HH:mm:ss.SSS ", Locale.US).format(new Date());
    }
}
