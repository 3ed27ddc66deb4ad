package com.mivaro.mobile.epa.paypwdmanager.b;

/**
 * Created by the ID-card step of the manual path for the password step that follows; the result
 * itself goes to PayPwdManager's SetPayPwdListener.
 */
public final class PayPwdSetCallback {
}
