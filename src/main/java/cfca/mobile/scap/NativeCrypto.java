/*
 * Bridges to the native crypto libraries. A static block loads them when the class is first used.
 * The constructor sets up a size-capped log file in the app's files directory and then calls
 * native init with the context and an OS version string. Every other method is a native entry
 * point returning a JniResult, which SCAP checks for an error code.
 */
package cfca.mobile.scap;

import android.content.Context;
import android.os.Build;

import cfca.mobile.exception.JniResult;

import com.cfca.mobile.log.MLog;

import java.io.File;

final class NativeCrypto {

    /**
     * 100 * 1024 = 102400, passed to MLog.init as the log size limit.
     */
    private final static int maxLogFile = 100 * 1024; //100k
    /**
     * The leading separator lets it be appended directly to the files-directory path, giving
     * "<filesDir>/cfcalog.log".
     */
    private final static String logFileName = File.separator + "cfcalog.log";

    static {
        // Runs once when the class is initialized, so the libraries are loaded before any native
        // method here can be called.
        System.loadLibrary("cfcaMLog");
        System.loadLibrary("smkernel");
        System.loadLibrary("SCAP");
    }

    private final Context context;

    final Context getContext() {
        return context;
    }

    NativeCrypto(final Context context) {
        this.context = context;
        // Logging is set up before native init, so output from init can go to the log file.
        MLog.init(context.getFilesDir().getAbsolutePath() + logFileName, maxLogFile);
        // Built from the API level; e.g. API level 28 gives "Android_28".
        String osver = "Android_" + Build.VERSION.SDK_INT;
        init(context, osver);
    }

    final native void init(Context context, String osverStr);

    final native JniResult createP10Request(final String subjectdn, final String pwd, final int keyType, final int signCertType);


    final native JniResult importCert(final byte[] certBin);

    final native JniResult importDoubleCert(final byte[] cert1bin, final byte[] cert2bin, final String priB64);

    final native JniResult deleteCert(final byte[] certBin);

    final native JniResult deleteAllCert();

    final native JniResult signHashData(final String pin, final byte[] inData, final int inHashType, final int inSignFormat, final byte[] certBin);

    final native JniResult signMsg(final String pin, final byte[] inData, final int inHashType, final int inSignFormat, final byte[] certBin);

    final native JniResult changePwd(final String oldPwd, final String newPwd, final byte[] certBin);

    final native JniResult envelopeEncryption(final byte[] inData, final int algorithm, final byte[] certBin);

    final native JniResult envelopeDecryption(final String password, final byte[] bytCipherText, final byte[] certBin);

    final native JniResult getAllCert();

    final native JniResult generateTimestampReq(final int inHashType, final byte[] TSAOrgShaData);

    final native JniResult updateTimestamp(final byte[] p7SignedData, final byte[] timestampResp);

    final native JniResult encodeP7WithTimestamp(final byte[] pkcs1Signature, final byte[] certificate, final byte[] timestampResp,
                                                 final byte[] src, final boolean withSrc, final int hashType);


}
