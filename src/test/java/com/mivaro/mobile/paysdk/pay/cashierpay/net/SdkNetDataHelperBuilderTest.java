/*
 * Checks that the request observer from SdkChannelNetHelper, typed for PaymentResponse, calls its
 * UpdateCallback once with null when a CashierResponse cannot become a PaymentResponse. Two cases
 * are covered: responseData that decrypts to JSON not fitting the type, and an answer with no
 * responseData at all. updatesFor records every onUpdate argument in a list, so each test can
 * count the calls and look at the value passed.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** How a cashier answer reaches the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class SdkNetDataHelperBuilderTest {

    @Test
    public void anAnswerThatDoesNotFitItsTypeIsReportedOnceAsAFailure() throws Exception {
        // The key is generated here, before AesCipher.encrypt runs on the next line; the second
        // test encrypts nothing and skips this.
        AesCipher.generateKey();
        // A success code with encrypted data in which needCert holds the text later, which the
        // test's name treats as not fitting PaymentResponse.
        CashierResponse answer = new CashierResponse(new JSONObject().put("responseCode", "0000")
                .put("responseData", AesCipher.encrypt("{\"needCert\":\"later\"}")));
        List<CashierResponse> updates = updatesFor(answer);
        assertEquals(1, updates.size());
        // One null update is the failure report; a size of 1 also shows the failure is not
        // reported twice.
        assertNull(updates.get(0));
    }

    @Test
    public void anAnswerWithoutResponseDataIsReportedOnceAsAFailure() throws Exception {
        // An error code and a message, with no responseData key at all.
        CashierResponse answer = new CashierResponse(new JSONObject().put("responseCode", "0001")
                .put("responseMsg", "busy"));
        List<CashierResponse> updates = updatesFor(answer);
        assertEquals(1, updates.size());
        assertNull(updates.get(0));
    }

    /** The updates that a payment request's observer hands its screen for one answer. */
    private static List<CashierResponse> updatesFor(CashierResponse answer) {
        // Declared final so the anonymous callback below can add to it.
        final List<CashierResponse> updates = new ArrayList<CashierResponse>();
        // Calling onResponse directly skips the network, and the list is returned as soon as that
        // call ends, so only updates made during the call are counted.
        new SdkChannelNetHelper<PaymentResponse>().getRequestObserver(new UpdateCallback<CashierResponse>() {
            @Override
            public void onUpdate(CashierResponse response) {
                updates.add(response);
            }
        }, PaymentResponse.class).onResponse(answer);
        return updates;
    }
}
