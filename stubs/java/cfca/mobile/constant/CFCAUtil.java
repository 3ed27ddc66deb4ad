/* Stand-in for the CFCA SCAP SDK's argument and result checks (a vendor SDK that no registry serves). */
package cfca.mobile.constant;

import cfca.mobile.exception.CodeException;

public final class CFCAUtil {

    private CFCAUtil() {
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkArgument(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    /** A native result code other than 0 is an error. */
    public static void checkResultCode(int code, String message) throws CodeException {
        if (code != 0) {
            throw new CodeException(code, message);
        }
    }
}
