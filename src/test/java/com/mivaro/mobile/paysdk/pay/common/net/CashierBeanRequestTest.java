/*
 * Drives CashierBeanRequest.parseNetworkResponse directly with hand-built NetworkResponse objects,
 * so no request is queued. A plain JSON answer parses to a success with code 0000 and leaves the
 * host's CashierInterface uncalled. The same body with either session header set to true instead
 * becomes a SessionTimeoutError, reports NEEDLOGON to the CashierInterface registered on the SNPay
 * singleton, and gets an empty message from VolleyErrorMessage. The result field is written by the
 * registered callback and is how the test sees whether a report was made.
 */
package com.mivaro.mobile.paysdk.pay.common.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cashier's answers: a session-expiry header ends the payment with NEEDLOGON (the store then
 * asks the reader to log in again) whatever the body says; without it the body is the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierBeanRequestTest {

    /**
     * Started once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }
    /**
     * A success body with an empty message and empty data; the same bytes go into every response,
     * so only the headers differ between cases.
     */
    private static final byte[] BODY = "{\"responseCode\":\"0000\",\"responseMsg\":\"\",\"responseData\":\"\"}"
            .getBytes(StandardCharsets.UTF_8);
    /**
     * Written only by the host callback; it stays null while no report has been made.
     */
    private SNPay.SDKResult result;

    @Test
    public void sessionExpiryHeaderEndsThePaymentWithNeedLogon() {
        SNPay.getInstance().setCashierInterface(new CashierInterface() {
            @Override
            public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                result = sdkResult;
            }
        });
        // The request is only built, never sent; the test uses nothing but its parsing.
        CashierBeanRequest request = new CashierBeanRequest(Request.Method.POST, "http://127.0.0.1/sdkservice/pays/submitPays.do",
                (Map<String, String>) null, null, null);

        Map<String, String> plain = new HashMap<String, String>();
        plain.put("Content-Type", "application/json; charset=UTF-8");
        // Status 200 with the plain headers only; the last argument marks the response as not a
        // not-modified answer.
        Response<CashierResponse> answer = request.parseNetworkResponse(new NetworkResponse(200, BODY, plain, false));
        assertTrue(answer.isSuccess());
        assertEquals("0000", answer.result.getResponseCode());
        // A plain answer must not reach the host at all, so result is still null here.
        assertNull(result);

        // Each header is tried on its own, with result cleared at the start of each round, so each
        // header must produce its own NEEDLOGON report.
        for (String header : new String[]{"sdk.session.timeout", "passport.login.flag"}) {
            result = null;
            SNPay.getInstance().setCashierInterface(new CashierInterface() {
                @Override
                public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                    result = sdkResult;
                }
            });
            // Copied from the plain headers, so Content-Type stays and exactly one expiry header
            // is added per round while plain is left unchanged.
            Map<String, String> expired = new HashMap<String, String>(plain);
            expired.put(header, "true");
            answer = request.parseNetworkResponse(new NetworkResponse(200, BODY, expired, false));
            // The header name is passed as the assertion message, so a failure shows which header
            // broke.
            assertTrue(header, answer.error instanceof SessionTimeoutError);
            assertEquals(header, SNPay.SDKResult.NEEDLOGON, result);
            // the ended session shows no network message on top
            assertEquals("", VolleyErrorMessage.getErrorMessage(answer.error));
        }
    }
}
