/*
 * Shows one web page, passed in the launching Intent's "url" extra, inside a restricted WebView
 * under a title bar with a back arrow. onCreate removes three named JavaScript interfaces, turns
 * off file access, zoom and caching, and tags the user agent. It then attaches the two inner
 * clients and loads the page. Both clients pass page titles to updateTitle, once when a title
 * arrives and again when a page finishes, so the header follows navigation. The back arrow and the
 * system back key both step back through WebView history before closing, and onDestroy clears
 * cookies, history and cache before destroying the WebView.
 */
package com.mivaro.mobile.paysdk.kernel.wap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.wapview.WebViewCookieUtils;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.helper.DeviceInfo;
import com.mivaro.mobile.paysdk.kernel.helper.InputValidator;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.statistics.tools.SNInstrumentation;

public class CommonWapActivity extends BaseActivity {
    /**
     * Package-visible so the inner clients and the back-arrow listener can reach the same WebView.
     */
    WebView webView;
    private TextView titleView;
    private ImageView backButton;
    private String url;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_kernel_comm_webview);
        webView = findViewById(R.id.wapview);
        titleView = findViewById(R.id.sheet_pay_wapview_title_tv);
        titleView.setVisibility(View.VISIBLE);
        backButton = findViewById(R.id.imageView_back);
        backButton.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 3.0以上
            try {
                // Any exception while removing these interfaces is swallowed, so setup continues
                // with whatever was removed before it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // 移除系统默认注入的JS接口
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                    webView.removeJavascriptInterface("accessibility");
                }
            } catch (Exception e) {
            }
        }

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These two file-URL switches exist only from API 16, hence the version guard.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 滚动条设置 start
        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 滚动条设置 end
        // 自适应屏幕等部分属性设置
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        // With LOAD_NO_CACHE every load goes to the network, and onDestroy clears whatever cache
        // remains.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置 缓存模式
        // 设置安全属性
        settings.setSavePassword(false);
        // 设置useragent，适配H5
        String userAgent = settings.getUserAgentString();
        // The tag is appended to the platform default, e.g. "<default
        // UA>;ClientType/Android;SNYifubao/<versionName>", so pages can read the client type and
        // app version.
        settings.setUserAgentString(userAgent
                .concat(";ClientType/Android;SNYifubao/" + DeviceInfo.getAppVersionName(getApplicationContext())));

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // 设置 WebViewClient 对象
        webView.setWebViewClient(new CommonWebViewClient());
        // 设置 WebChromeClient 对象
        webView.setWebChromeClient(new CommonChromeClient());

        Intent mIntent = getIntent();
        url = mIntent.getStringExtra("url");
        // With an empty or missing url nothing loads and the back arrow gets no listener, so only
        // the system back key can leave the screen.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showMessage("网络地址为空");
        } else {
            SNInstrumentation.loadUrl(webView, url); // 加载网页
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the WebView has history, the arrow goes back a page; only with no
                    // history does it close the activity. If the WebView is not shown, a tap does
                    // nothing.
                    if (webView != null && webView.canGoBack() && webView.isShown()) {
                        webView.goBack();
                    } else if (webView != null && !webView.canGoBack() && webView.isShown()) {
                        CommonWapActivity.this.finish();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // 清理缓存cookie
        WebViewCookieUtils.clearCookie();
        // destroy() must come last, because the WebView cannot be used after it; super.onDestroy
        // follows the cleanup.
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
        super.onDestroy();
    }

    public final void updateTitle(String title) {
        // Only a non-empty title that contains Chinese characters is shown. For example, an
        // English title "Help Page" or a null title falls back to the fixed heading.
        if (!TextUtils.isEmpty(title) && InputValidator.hasChineseChars(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("帮助中心");
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key steps through WebView history first and falls through to the default
        // close only on the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack(); // 返回前一个页面
        } else {
            super.onBackPressed();
        }
    }

    /**
     * WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站标题、加载进度等
     */
    private final class CommonChromeClient extends WebChromeClient {
        // 运行在主线程
        @Override
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            updateTitle(title);
        }
    }

    private final class CommonWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps the default behaviour, so links load inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * After cancel the page is not loaded and no message is shown to the user.
         */
        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.logDebug("errorCode", String.valueOf(errorCode));
            try {
                // Stops through the field rather than the view parameter; both refer to the one
                // WebView that uses this client.
                webView.stopLoading();
            } catch (Exception e) {
                Logger.logError2(e);
            }

            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.logInfo("CommonWapActivity", "onPageStarted-url=" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            Logger.logInfo("CommonWapActivity", "pageFinish");
            Logger.logInfo("CommonWapActivity", url);
            // Stays empty if getTitle throws, so updateTitle then shows the fallback heading.
            String title = "";
            try {
                title = view.getTitle();
            } catch (Exception e) {
            }

            updateTitle(title);
            super.onPageFinished(view, url);
        }

    }
}
