package com.mivaro.service.ebuy.service.location.localization;

/**
 * 定位结果: the last fix with its address and the shop's city codes.
 */
public class EBuyLocation {
    /** when the fix was taken (ms); 0 before any */
    public long locateTimeMillion;
    /** the city's B2C code */
    public String cityId;
    /** the city's PD code */
    public String cityCodePd;
    public double latitude;
    public double longitude;
    public String province;
    /** the city as the fix names it */
    public String cityName;
    /** the city as the shop's address data names it */
    public String snCityName;
    public String district;
    public String street;
}
