package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin;

import java.util.ArrayList;

/** The area list of the activation screen's address picker: its provinces. */
public class SdkProvience {
    private ArrayList<SdkCity> citylist;

    public ArrayList<SdkCity> getCitylist() {
        return citylist;
    }

    public void setCitylist(ArrayList<SdkCity> citylist) {
        this.citylist = citylist;
    }
}
