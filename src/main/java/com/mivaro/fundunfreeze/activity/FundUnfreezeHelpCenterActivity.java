package com.mivaro.fundunfreeze.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.mobile.epa.kits.common.Environment_Config;

/**
 * The help center's page (Environment_Config.helpCenterUrl), for users who get no SMS code.
 */
public class FundUnfreezeHelpCenterActivity extends BaseUnfreezeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(Environment_Config.getInstance().getHelpCenterUrl());
    }
}
