package com.mivaro.fundunfreeze.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;

import org.json.JSONObject;

/**
 * The unfreeze service's answer.
 */
public class FundUnfreezeResponse extends NetworkBean {
    public FundUnfreezeResponse(JSONObject result) {
        super(result);
    }
}
