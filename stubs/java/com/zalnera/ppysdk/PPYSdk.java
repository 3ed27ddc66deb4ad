/* Stand-in for the video SDK's settings (com.zalnera.ppysdk core, served by no registry): decode method (0 = hard)
 * and the client name sent with the play-list request. */
package com.zalnera.ppysdk;

public final class PPYSdk {

    public static int decodeMethod = 0;
    public static String logClientName = "ppysdk";

    private PPYSdk() {
    }
}
