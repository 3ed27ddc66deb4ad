/* Stand-in for the CFCA SCAP SDK's native call result (a vendor SDK that no registry serves). */
package cfca.mobile.exception;

import java.util.ArrayList;
import java.util.List;

public class JniResult {

    private long errorCode;
    private byte[] byteResult;
    private List<byte[]> listByte = new ArrayList<byte[]>();

    public long getErrorCode() {
        return errorCode;
    }

    public byte[] getByteResult() {
        return byteResult;
    }

    public List<byte[]> getListByte() {
        return listByte;
    }
}
