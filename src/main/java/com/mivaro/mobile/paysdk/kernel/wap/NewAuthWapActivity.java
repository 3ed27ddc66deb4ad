/*
 * Runs an authentication flow in a WebView and reports how it ended to the caller through the
 * activity result code. onCreate syncs cookies, hardens the WebView as in the common web screen
 * but with zoom allowed, hides the header layout and loads the "url" extra. NewAuthWebViewClient
 * compares each navigation with UrlConfig. If successUrl starts loading, the activity finishes
 * with result 2. If a page under authUrl finishes, the WebView's cookies for that URL are copied
 * into the application's auth cookie store and the activity finishes with result 3. The back key
 * walks history first and then asks for confirmation before finishing with result 2.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.wapview.WebViewCookieUtils;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.config.UrlConfig;
import com.mivaro.mobile.paysdk.kernel.helper.DeviceInfo;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.statistics.tools.SNInstrumentation;

import org.apache.http.impl.cookie.BasicClientCookie;

public class NewAuthWapActivity extends BaseActivity {

    private WebView webView;

    private String url;

    private TextView titleView;
    /**
     * Hidden in onCreate and hidden again on every received title.
     */
    private RelativeLayout commonWapLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_kernel_comm_webview);
        webView = findViewById(R.id.wapview);
        titleView = findViewById(R.id.sheet_pay_wapview_title_tv);
        commonWapLayout = findViewById(R.id.pay_common_wap_layout);
        commonWapLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 3.0以上
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // 移除系统默认注入的JS接口
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                    webView.removeJavascriptInterface("accessibility");
                }
            } catch (Exception e) {
            }
        }
        // The cookie sync runs before the WebView is configured and before the first URL is
        // loaded.
        WebViewCookieUtils.syncCookie(this);
        // 设置WebView属性，能够执行Javascript脚本
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 滚动条设置 start
        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 滚动条设置 end
        // 自适应屏幕等部分属性设置
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Unlike the common web screen, pinch and built-in zoom stay enabled here.
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置 缓存模式
        // 设置安全属性
        settings.setSavePassword(false);
        // 设置useragent，适配H5
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString(userAgent
                .concat(";ClientType/Android;SNYifubao/" + DeviceInfo.getAppVersionName(getApplicationContext())));

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // 获取焦点
        webView.requestFocus();
        // 设置 WebViewClient 对象
        webView.setWebViewClient(new NewAuthWebViewClient());
        // 设置 WebChromeClient 对象
        webView.setWebChromeClient(new NewAuthChromeClient());

        // With no extras at all nothing loads and no message appears; only an empty or missing
        // "url" inside the extras shows the toast.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            url = mBundle.getString("url");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.showMessage("网络地址为空");
            } else {
                SNInstrumentation.loadUrl(webView, url); // 加载网页
            }
        }

    }

    private final class NewAuthWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A navigation to any URL that starts with authUrl makes the WebView invisible while
            // keeping its layout space, so the auth page is not seen before onPageFinished closes
            // the activity. Any other URL makes it visible again.
            if (url != null && url.startsWith(UrlConfig.getInstance().authUrl)) {
                webView.setVisibility(View.INVISIBLE);
            } else {
                webView.setVisibility(View.VISIBLE);
            }
            // Defers to the default, so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.logDebug("errorCode", String.valueOf(errorCode));
            try {
                webView.stopLoading();
            } catch (Exception e) {
                Logger.logError2(e);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.logError("NewAuthWapActivity", "onPageStarted-url=" + url);
            // This is an exact string match, so successUrl with an extra query string does not
            // count. Calling equals on the config value means a null url simply does not match.
            if (UrlConfig.getInstance().successUrl.equals(url)) {
                NewAuthWapActivity.this.setResult(2);
                NewAuthWapActivity.this.finish();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            Logger.logInfo("onPageFinished", url);
            // This is a prefix match on authUrl, guarded against a null url. Every matching page
            // ends the activity below, whether or not any cookie was found.
            if (url != null && url.startsWith(UrlConfig.getInstance().authUrl)) {
                // 将WebView中的cookie同步到认证CookieStore
                String cookieStr = CookieManager.getInstance().getCookie(url);
                if (!TextUtils.isEmpty(cookieStr)) {
                    // The header string is split into name=value pieces, e.g. "sid=abc; lang=zh"
                    // gives "sid=abc" and " lang=zh". Names and values are trimmed below, so the
                    // leading space is dropped.
                    String[] cookies = cookieStr.split(";");
                    for (int i = 0; i < cookies.length; i++) {
                        String cookie = cookies[i];
                        if (!TextUtils.isEmpty(cookie)) {
                            int index = cookie.indexOf("=");
                            int length = cookie.length();
                            // A piece with no "=" (index -1) or starting with "=" (index 0) is
                            // skipped. A name that trims to empty, such as " =x", is rejected just
                            // below.
                            if (index > 0) {
                                String cookieKey = cookie.substring(0, index).trim();
                                String cookieValue = "";
                                if (index < length) {
                                    // For a piece like "a=" this yields an empty value, and the
                                    // cookie is still stored with it.
                                    cookieValue = cookie.substring(index + 1, length).trim();
                                }
                                if (!TextUtils.isEmpty(cookieKey)) {
                                    BasicClientCookie clientCookie = new BasicClientCookie(cookieKey, cookieValue);
                                    // The domain comes from the config rather than from the page
                                    // URL, so every copied cookie is bound to cookieDomain.
                                    clientCookie.setDomain(UrlConfig.getInstance().cookieDomain);
                                    PayKernelApplication.getAuthCookieStore().addCookie(clientCookie);
                                }
                            }
                        }
                    }
                }
                // Result 3 marks the auth page as reached once its cookies have been copied.
                NewAuthWapActivity.this.setResult(3);
                NewAuthWapActivity.this.finish();
            }
            super.onPageFinished(view, url);

        }

    }

    private final class NewAuthChromeClient extends WebChromeClient {
        // 运行在主线程
        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // Only delegates; progress is not shown anywhere on this screen.
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            Logger.logDebug("ChromeClient", "onReceivedTitle");
            // Each new title hides the title view and the header layout, so this screen never
            // shows a header.
            titleView.setVisibility(View.GONE);
            commonWapLayout.setVisibility(View.GONE);
            super.onReceivedTitle(view, title);
        }

        @Override
        public final boolean onJsAlert(WebView view, String url, final String message,
                                       final JsResult result) {
            // Returning true tells the WebView the alert is handled. The script stays blocked
            // until OK calls confirm, and the dialog cannot be cancelled, so OK is the only way to
            // continue.
            AlertDialog.Builder builder = new AlertDialog.Builder(NewAuthWapActivity.this);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                        JsPromptResult result) {
            // Every JavaScript prompt() is refused at once, so the page receives the cancelled
            // result and no dialog is shown.
            result.cancel();
            return true;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key is always consumed. With history it goes back a page; without history it
        // opens a non-cancelable confirmation dialog instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && keyCode == KeyEvent.KEYCODE_BACK
                    && webView.canGoBack()) {
                webView.goBack(); // 返回前一个页面
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCancelable", false);
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);

                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_confrim);

                CustomDialog.setContent(bundle, "尚未完善信息，确定放弃当前操作？");
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                    }
                });
                // Confirming leaves the flow with result 2, the same code used when successUrl
                // starts loading, while the left button only dismisses the dialog.
                CustomDialog.setRightBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        setResult(2);
                        finish();
                    }
                });
                // The dialog is shown through the support fragment manager, using the bundle built
                // above for its text and cancelability.
                CustomDialog.show(NewAuthWapActivity.this.getSupportFragmentManager(), bundle);
            }
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, keyEvent);
    }

}
