/* Stand-in for the HTTP-DNS SDK's config request body (com.mivaro.dnscache core, served by no registry). */
package com.mivaro.dnscache.model;

public class MAAConfigReqeust {

    public final String config;

    public MAAConfigReqeust(String config) {
        this.config = config;
    }
}
