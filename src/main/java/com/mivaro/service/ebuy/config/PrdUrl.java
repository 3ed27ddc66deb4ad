/*
 * Sets the SuningUrl host fields to the production hosts; all four environment classes set the
 * same seventeen fields, so whichever init method runs last decides the environment.
 */
package com.mivaro.service.ebuy.config;

/**
 * The hosts of the production environment.
 */
public final class PrdUrl {

    private PrdUrl() {
    }

    /**
     * Call before anything reads SuningUrl; a value read earlier keeps the host it had then. Only
     * the plain vfast field uses http, the rest use https.
     */
    public static void initPrdUrl() {
        SuningUrl.PASSPORT_SUNING_COM = "https://passport.mall.example/";
        SuningUrl.PAYPASSPORT_SUNING_COM = "https://paypassport.mall.example/";
        SuningUrl.AQ_SUNING_COM = "https://aq.mall.example/";
        SuningUrl.REG_SUNING_COM = "https://reg.mall.example/";
        SuningUrl.MY_API_SUNING_COM = "https://myapi.mall.example/";
        SuningUrl.IPSERVICE_SUNING_COM = "https://ipservice.mall.example/";
        SuningUrl.VFAST_SUNING_COM = "https://vfast.mall.example/";
        SuningUrl.HTTP_VFAST_SUNING_COM = "http://vfast.mall.example/";
        SuningUrl.C_M_SUNING_COM = "https://c.m.mall.example/";
        SuningUrl.S_SUNING_COM = "https://s.mall.example/";
        SuningUrl.WWW_SUNING_COM = "https://www.mall.example/";
        SuningUrl.VCS_SUNING_COM = "https://vcs.mall.example/";
        SuningUrl.SOLP_SUNING_COM = "https://solp.mall.example/";
        SuningUrl.M_SUNING_COM = "https://m.mall.example/";
        SuningUrl.MOIS_SUNING_COM = "https://mois.mall.example/";
        SuningUrl.FAST_SUNING_COM = "https://fast.mall.example/";
        SuningUrl.CMS_API_SUNING_COM = "https://cmsapi.mall.example/";
    }
}
