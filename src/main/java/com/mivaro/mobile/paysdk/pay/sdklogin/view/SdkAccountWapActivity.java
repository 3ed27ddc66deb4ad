/*
 * Hosts a WebView that loads either the registration page or the password-change page, chosen by
 * the boolean intent extra "isRegist", and closes itself when that flow completes. There are two
 * ways it detects completion. PageWebViewClient watches navigations for a URL that begins with
 * redirectUrl. JsPromptChromeClient, in the password flow only, treats a JavaScript prompt whose
 * JSON message names the method "closeWebView" as a request to close. Both inner classes read the
 * outer fields isRegist and redirectUrl, which onCreate sets before the first page loads.
 * onDestroy destroys the WebView and empties the window's decor view.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAccountWapActivity extends BaseActivity {
    private RelativeLayout layout;
    private TextView titleView;
    private ImageView backButton;
    WebView webView;
    /**
     * True selects the registration flow; both inner clients branch on it, so it is assigned
     * before the first page load.
     */
    boolean isRegist;

    String url;
    /**
     * Prefix that marks the flow as finished; navigations are compared against it with startsWith.
     */
    String redirectUrl;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.paysdk_comm_webview);
        layout = (RelativeLayout) findViewById(R.id.pay_common_wap_layout);
        webView = (WebView)findViewById(R.id.wapview);
        titleView = (TextView)findViewById(R.id.sheet_pay_wapview_title_tv);
        titleView.setText("");
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through WebView history first and only closes the activity when there
                // is no earlier page.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // These interface names are removed before any page loads; any exception is
                    // swallowed so setup continues either way.
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                    webView.removeJavascriptInterface("accessibility");
                }
            } catch (Exception e) {
            }
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The extra tokens are appended to the platform's default user agent, separated by
        // semicolons, rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                .concat(";" + "ClientType/Android;" + "SNYifubao/6.4.0"));
        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Pages are loaded from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSavePassword(false);

        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.requestFocus();
        webView.setWebViewClient(new PageWebViewClient());

        webView.setWebChromeClient(new JsPromptChromeClient());
        isRegist = getIntent().getBooleanExtra("isRegist",false);
        // Each flow gets a start URL and a matching success prefix from UrlConfig; only the
        // password-change flow hides the layout.
        if(isRegist){
            url = UrlConfig.getInstance().registOnlyUrl;
            redirectUrl = UrlConfig.getInstance().authStatusSuccessUrlAlt;
        }else{
            layout.setVisibility(View.GONE);
            url = UrlConfig.getInstance().modifyLoginPwdUrl;
            redirectUrl =  UrlConfig.getInstance().modifyLoginPwdSuccessUrl;
        }
        SNInstrumentation.loadUrl(webView, url);

    }

    private final class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.e("SdkAccountWapActivity", "onPageFinished:" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            LogUtils.e("SdkAccountWapActivity", "onPageStarted:" + url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e("SdkAccountWapActivity", "shouldOverrideUrlLoading:" + url);
            // Returns true only when the activity handled the URL by finishing; an empty URL shows
            // a toast and returns false, and any other URL defers to the default WebViewClient
            // result.
            boolean isOwnUrl = false;
            if(TextUtils.isEmpty(url)){
                ToastUtil.showMessage("url\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01");
            } else {
                // Uses a prefix match, so extra query or path text still counts: with success
                // prefix P, a navigation to P + "?state=1" matches and closes the page.
                isOwnUrl = url.startsWith(redirectUrl);
                if(isOwnUrl){
                    if(isRegist){
                        ToastUtil.showMessage("\u6ce8\u518c\u6210\u529f\uff0c\u8bf7\u767b\u5f55\uff01");
                    }else{
                        ToastUtil.showMessage("\u627e\u56de\u5bc6\u7801\u6210\u529f\uff0c\u8bf7\u767b\u5f55\uff01");
                    }
                    // The toast text depends on the flow, and the activity closes straight after
                    // it is shown.
                    finish();
                }else{
                    isOwnUrl = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return isOwnUrl;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Only logs after the default handling; the error is not passed to the page.
            super.onReceivedSslError(view, handler, error);
            LogUtils.e("SdkAccountWapActivity", "onReceivedSslError");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.e("SdkAccountWapActivity", "onReceivedError:" + failingUrl);
        }
    }

    private final class JsPromptChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompt messages are parsed only in the password-change flow; registration prompts
            // are confirmed without inspection.
            if(!isRegist){
                try {
                    // The message must be a JSON object with a string "methodName".
                    // {"methodName":"closeWebView"} closes the activity, any other name is
                    // ignored, and non-JSON input only prints the JSONException.
                    JSONObject json = new JSONObject(message);
                    String method = json.getString("methodName");
                    if("closeWebView".equals(method)){
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Every prompt is confirmed and reported as handled, so the page's prompt() call
            // returns and no native dialog is shown.
            result.confirm();
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after destroy, so a second pass through here does not touch the
        // destroyed view.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        try {
            // Removes every child of the decor view; any failure is only logged.
            ViewGroup root = (ViewGroup) this.getWindow().getDecorView();
            root.removeAllViews();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
