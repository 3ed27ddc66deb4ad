/*
 * Sets the SuningUrl host fields to the xg pre-release hosts; its method shares the name
 * initPreUrl with PreUrl's, so the class is what tells the two environments apart.
 */
package com.mivaro.service.ebuy.config;

/**
 * The hosts of the pre-release (xg) environment.
 */
public final class PreXGUrl {

    private PreXGUrl() {
    }

    /**
     * Overwrites the same seventeen fields as the other environments, so calling it after another
     * init switches every host; the plain vfast field keeps http.
     */
    public static void initPreUrl() {
        SuningUrl.PASSPORT_SUNING_COM = "https://passportprexg.mall-test.example/";
        SuningUrl.PAYPASSPORT_SUNING_COM = "https://paypassportprexg.mall-test.example/";
        SuningUrl.AQ_SUNING_COM = "https://aqprexg.mall-test.example/";
        SuningUrl.REG_SUNING_COM = "https://regprexg.mall-test.example/";
        SuningUrl.MY_API_SUNING_COM = "https://myapiprexg.mall-test.example/";
        SuningUrl.IPSERVICE_SUNING_COM = "https://ipserviceprexg.mall-test.example/";
        SuningUrl.VFAST_SUNING_COM = "https://vfastprexg.mall-test.example/";
        SuningUrl.HTTP_VFAST_SUNING_COM = "http://vfastprexg.mall-test.example/";
        SuningUrl.C_M_SUNING_COM = "https://cmprexg.mall-test.example/";
        SuningUrl.S_SUNING_COM = "https://sprexg.mall-test.example/";
        SuningUrl.WWW_SUNING_COM = "https://wwwprexg.mall-test.example/";
        SuningUrl.VCS_SUNING_COM = "https://vcsprexg.mall-test.example/";
        SuningUrl.SOLP_SUNING_COM = "https://solpprexg.mall-test.example/";
        SuningUrl.M_SUNING_COM = "https://mprexg.mall-test.example/";
        SuningUrl.MOIS_SUNING_COM = "https://moisprexg.mall-test.example/";
        SuningUrl.FAST_SUNING_COM = "https://fastprexg.mall-test.example/";
        SuningUrl.CMS_API_SUNING_COM = "https://cmsapiprexg.mall-test.example/";
    }
}
