package com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin;

/** A province as the address picker's first wheel shows it. */
public class SdkProvinceBean {
    private final long id;
    private final String name;
    private final String description;
    private final String others;

    public SdkProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    /** the text the picker shows */
    public String getPickerViewText() {
        return name;
    }
}
