package com.mivaro.mobile.epa.paypwdmanager.util;

import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;

/**
 * Asks whether the user has fingerprint pay registered on this device, so that the flow can offer
 * to open it after the pay password is set.
 */
public final class FingerprintManager {
    private static final FingerprintManager INSTANCE = new FingerprintManager();

    public interface FingerprintCallback {
        void onSuccess(FingerprintResult result);

        void onFail(FingerprintResult result);
    }

    /** code "0": fingerprint pay is open; status "-1": not opened yet. */
    public static final class FingerprintResult {
        public String code;
        public String status;
        public String message;
    }

    public static FingerprintManager getInstance() {
        return INSTANCE;
    }

    public void queryFpStatus(FingerprintCallback callback) {
        FingerprintResult result = new FingerprintResult();
        FpProxyUtils.UserStatus status = FpProxyUtils.getInstance().checkUserStatus(PayPwdConfig.getLogonId());
        result.status = status == FpProxyUtils.UserStatus.FP_REGISTERED ? String.valueOf(status.getStaus()) : "-1";
        result.code = status == FpProxyUtils.UserStatus.FP_REGISTERED ? "0" : "1";
        result.message = result.status;
        callback.onSuccess(result);
    }
}
