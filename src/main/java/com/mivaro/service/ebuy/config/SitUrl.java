/*
 * Sets the SuningUrl host fields to the system-integration test hosts, replacing whatever
 * environment was set before; it must run before the fields are read.
 */
package com.mivaro.service.ebuy.config;

/**
 * The hosts of the system-integration test environment.
 */
public final class SitUrl {

    private SitUrl() {
    }

    /**
     * Sets the same seventeen fields as the other environment classes; the plain vfast field keeps
     * http and the others use https.
     */
    public static void initSitUrl() {
        SuningUrl.PASSPORT_SUNING_COM = "https://passportsit.mall-test.example/";
        SuningUrl.PAYPASSPORT_SUNING_COM = "https://paypassportsit.mall-test.example/";
        SuningUrl.AQ_SUNING_COM = "https://aqsit.mall-test.example/";
        SuningUrl.REG_SUNING_COM = "https://regsit.mall-test.example/";
        SuningUrl.MY_API_SUNING_COM = "https://myapisit.mall-test.example/";
        SuningUrl.IPSERVICE_SUNING_COM = "https://ipservicesit.mall-test.example/";
        SuningUrl.VFAST_SUNING_COM = "https://vfastsit.mall-test.example/";
        SuningUrl.HTTP_VFAST_SUNING_COM = "http://vfastsit.mall-test.example/";
        SuningUrl.C_M_SUNING_COM = "https://cmsit.mall-test.example/";
        SuningUrl.S_SUNING_COM = "https://ssit.mall-test.example/";
        SuningUrl.WWW_SUNING_COM = "https://wwwsit.mall-test.example/";
        SuningUrl.VCS_SUNING_COM = "https://vcssit.mall-test.example/";
        SuningUrl.SOLP_SUNING_COM = "https://solpsit.mall-test.example/";
        SuningUrl.M_SUNING_COM = "https://msit.mall-test.example/";
        SuningUrl.MOIS_SUNING_COM = "https://moissit.mall-test.example/";
        SuningUrl.FAST_SUNING_COM = "https://fastsit.mall-test.example/";
        SuningUrl.CMS_API_SUNING_COM = "https://cmsapisit.mall-test.example/";
    }
}
