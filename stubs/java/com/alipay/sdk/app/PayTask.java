/* Stand-in for the Alipay app-payment SDK's PayTask (its AAR is not served by the Maven Central mirror here): a billing
   stand-in that pays nothing. Every order comes back unpaid, as the user backing out of the Alipay cashier. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The result status the SDK gives when the user leaves the cashier without paying. */
    private static final String STATUS_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string: here never paid; the result map holds resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "not paid");
        return result;
    }
}
