package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin;

import java.util.ArrayList;

/** One city of the area list: its name (n) and its districts (a). */
public class WeelC {
    private String n;
    private ArrayList<WeelS> a;

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public ArrayList<WeelS> getA() {
        return a;
    }

    public void setA(ArrayList<WeelS> a) {
        this.a = a;
    }
}
