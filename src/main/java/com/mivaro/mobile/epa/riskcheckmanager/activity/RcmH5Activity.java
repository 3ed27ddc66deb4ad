/*
 * Shows a web page inside the app: onCreate sets the title from the "pageName" extra, configures
 * the WebView and loads the URL from the "load_url" extra. RcmWebClient shows the loading dialog
 * from LoadingDialog2.getInstance() when a page starts loading and dismisses it when the page
 * finishes. It also stops loading when an error is reported and cancels any load that hits a
 * certificate error. RcmChromeClient only passes its calls to the default behaviour. Both extras
 * come from the same launching intent, so with no extras the title keeps its layout text and no
 * URL is loaded.
 */
package com.mivaro.mobile.epa.riskcheckmanager.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;

/**
 * 描述：H5页面
 */
public class RcmH5Activity extends Activity {

    /**
     * [webView title]
     */
    private TextView titleView;
    /**
     * [webview]
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcm_webview);

        // The toolbar back icon takes the same path as the system back key.
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.titleView = (TextView) findViewById(R.id.title);
        this.webView = (WebView) findViewById(R.id.h5_webview);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            titleView.setText(bundle.getString("pageName"));
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Form data and passwords typed into the page are not stored by the WebView.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        this.webView.setFadingEdgeLength(0);
        this.webView.setHorizontalFadingEdgeEnabled(true);
        this.webView.setHorizontalScrollBarEnabled(true);
        // These calls remove interfaces the platform may expose to page scripts. The version check
        // limits removeJavascriptInterface to API levels that have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }

        // 长按屏蔽
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's own long-press
                // handling, such as text selection, never runs.
                return true;
            }
        });

        // 设置WebViewClient
        RcmWebClient webClient = new RcmWebClient();
        RcmChromeClient chrome = new RcmChromeClient();
        this.webView.setWebViewClient(webClient);
        this.webView.setWebChromeClient(chrome);

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            webView.loadUrl(extras.getString("load_url"));
        }
    }

    /**
     * 描述：WebClient
     */
    private final class RcmWebClient extends WebViewClient {


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This pairs with the show call in onPageStarted, so the dialog stays up only while a
            // page is loading.
            LoadingDialog2.getInstance().dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the loading dialog over this activity as soon as a page begins loading.
            LoadingDialog2.getInstance().show(RcmH5Activity.this);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description
                , String failingUrl) {
            try {
                // Halts the current load on an error; any exception thrown by stopLoading is
                // swallowed so the callback returns normally.
                RcmH5Activity.this.webView.stopLoading();
            } catch (Exception e) {
            }
        }

        /**
         * Cancelling rather than proceeding means a page with any certificate error is never
         * shown.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();
        }

       @Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) {
           // The default returns false, so links load inside this same WebView rather than being
           // handed elsewhere.
           return super.shouldOverrideUrlLoading(view, url);
        }
    }


    /**
     * 描述：ChromeClient
     */
    private final class RcmChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    }
}
