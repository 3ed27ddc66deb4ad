/*
 * Sets the SuningUrl host fields to the pre-release hosts, overwriting whatever environment was
 * set before, so it must run before the fields are read.
 */
package com.mivaro.service.ebuy.config;

/**
 * The hosts of the pre-release environment.
 */
public final class PreUrl {

    private PreUrl() {
    }

    /**
     * Sets the same seventeen fields as the production init, with the pre-release hosts; the plain
     * vfast field stays on http while the others use https.
     */
    public static void initPreUrl() {
        SuningUrl.PASSPORT_SUNING_COM = "https://passportpre.mall-test.example/";
        SuningUrl.PAYPASSPORT_SUNING_COM = "https://paypassportpre.mall-test.example/";
        SuningUrl.AQ_SUNING_COM = "https://aqpre.mall-test.example/";
        SuningUrl.REG_SUNING_COM = "https://regpre.mall-test.example/";
        SuningUrl.MY_API_SUNING_COM = "https://myapipre.mall-test.example/";
        SuningUrl.IPSERVICE_SUNING_COM = "https://ipservicepre.mall-test.example/";
        SuningUrl.VFAST_SUNING_COM = "https://vfastpre.mall-test.example/";
        SuningUrl.HTTP_VFAST_SUNING_COM = "http://vfastpre.mall-test.example/";
        SuningUrl.C_M_SUNING_COM = "https://cmpre.mall-test.example/";
        SuningUrl.S_SUNING_COM = "https://spre.mall-test.example/";
        SuningUrl.WWW_SUNING_COM = "https://wwwpre.mall-test.example/";
        SuningUrl.VCS_SUNING_COM = "https://vcspre.mall-test.example/";
        SuningUrl.SOLP_SUNING_COM = "https://solppre.mall-test.example/";
        SuningUrl.M_SUNING_COM = "https://mpre.mall-test.example/";
        SuningUrl.MOIS_SUNING_COM = "https://moispre.mall-test.example/";
        SuningUrl.FAST_SUNING_COM = "https://fastpre.mall-test.example/";
        SuningUrl.CMS_API_SUNING_COM = "https://cmsapipre.mall-test.example/";
    }
}
