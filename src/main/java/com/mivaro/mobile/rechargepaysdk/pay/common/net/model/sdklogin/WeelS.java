package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin;

/** One district of the area list: its name (s). */
public class WeelS {
    private String s;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
