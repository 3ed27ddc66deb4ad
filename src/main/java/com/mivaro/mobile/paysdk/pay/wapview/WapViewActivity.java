/*
 * Hosts a WebView that loads a URL passed in the launching intent and watches navigation for known
 * result pages. initWebview wires the layout, copies the app's cookies into the WebView,
 * configures settings, attaches the two inner clients and loads the url last. WapWebViewClient
 * maps certain UrlConfig page URLs to a redirect or to a result code and finish. WapChromeClient
 * shows the title bar only in shift mode and turns JavaScript alerts into native dialogs. The
 * intent flags isShift, isOverseas, protolTag and isAuth decide what the back key does.
 */
package com.mivaro.mobile.paysdk.pay.wapview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.statistics.tools.SNInstrumentation;

@SuppressLint("NewApi")
public class WapViewActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private WebView mWebView;
    /**
     * Read from the isOverseas extra; when true and shift mode is off, back asks whether to
     * abandon real-name verification.
     */
    private boolean isOverseas;
    /**
     * Stays false unless the intent carries the protolTag key.
     */
    private boolean protolTag = false;
    /**
     * The url extra; when empty or missing, a toast is shown and nothing is loaded.
     */
    private String TargetUrl;
    private TextView titleBar;
    private RelativeLayout commonWapLayout;
    /**
     * Shift mode: back goes straight to default handling, and each received title shows the title
     * bar with a fixed heading.
     */
    private boolean isShift = false;
    /**
     * Read only when the extra is present; otherwise keeps the Java default false.
     */
    private boolean isAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_comm_webview);
        initWebview();
    }

    private void initWebview() {
        mWebView = (WebView) findViewById(R.id.wapview);
        titleBar = (TextView) findViewById(R.id.sheet_pay_wapview_title_tv);
        commonWapLayout = (RelativeLayout) findViewById(R.id.pay_common_wap_layout);
        // Hidden at start; WapChromeClient.onReceivedTitle decides whether it becomes visible.
        commonWapLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Removes script bridge objects by name; any exception is swallowed so setup
                    // continues.
                    mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                    mWebView.removeJavascriptInterface("accessibilityTraversal");
                    mWebView.removeJavascriptInterface("accessibility");
                }
            } catch (Exception e) {
            }
        }

        /* 同步Cookie */

        WebViewCookieUtils.syncCookie(this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // File access is turned off here and, on Jelly Bean and later, also for pages loaded from
        // file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setHorizontalFadingEdgeEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // No cache, so every load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSavePassword(false);
        String myUserAgent = webSettings.getUserAgentString();
        // Appends a client type tag and the app's version name to the default user agent, so
        // served pages can tell they run inside this app.
        webSettings.setUserAgentString(myUserAgent.concat(";ClientType/Android;SNYifubao/"
                + DeviceInfoUtil.getVerName(getApplicationContext())));
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming every long press with true suppresses the WebView's default long-press
                // handling.
                return true;
            }
        });
        mWebView.requestFocus();
        mWebView.setWebViewClient(new WapWebViewClient());
        mWebView.setWebChromeClient(new WapChromeClient());

        // With no extras at all, nothing is loaded and no message is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            TargetUrl = bundle.getString("url");
            isOverseas = bundle.getBoolean("isOverseas");
            if (TextUtils.isEmpty(TargetUrl)) {
                ToastUtil.showMessage("网络地址为空");
            } else {
                // These optional flags are read only when a url is present; with an empty url they
                // keep their defaults.
                if (bundle.containsKey("isAuth")) {
                    isAuth = bundle.getBoolean("isAuth");
                }
                if (bundle.containsKey("protolTag")) {
                    protolTag = bundle.getBoolean("protolTag");
                }
                if (bundle.containsKey("shift")) {
                    isShift = bundle.getBoolean("shift");
                }
                // The load comes after the clients and cookies are set, so the first page's
                // callbacks already reach WapWebViewClient and its requests carry the synced
                // cookies.
                SNInstrumentation.loadUrl(mWebView, TargetUrl);
            }
        }
    }

    /**
     * Turns page starts on known UrlConfig URLs into redirects or activity results, cancels on SSL
     * errors and logs navigation.
     */
    private final class WapWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("WapViewActivity", "shouldOverrideUrlLoading-url=" + url);
            // Only logs; returning the superclass result leaves the navigation decision to the
            // WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so the page is not shown.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.d("errorCode", String.valueOf(errorCode));
            try {
                // Stops the current load after an error; a failure to stop is logged rather than
                // thrown.
                mWebView.stopLoading();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.i("WapViewActivity", "onPageStarted-url=" + url);
            // Checks run when a page starts, before its content arrives. Registration success is a
            // prefix match and activation success an exact match, and both redirect to the
            // identity page. Auth success finishes with result 1, auth-status success with result
            // 2, and shift success finishes without setting a result.
            if (url.startsWith(UrlConfig.getInstance().registSuccessUrl) || UrlConfig.getInstance().activateSuccessUrl.equals(url)) {
                SNInstrumentation.loadUrl(mWebView, UrlConfig.getInstance().identityUrl);
            } else if (UrlConfig.getInstance().authSuccessUrl.equals(url)) {
                setResult(1);
                finish();
            } else if (UrlConfig.getInstance().authStatusSuccessUrl.equals(url)) {
                setResult(2);
                finish();
            } else if (UrlConfig.getInstance().shiftSuccessUrl.equals(url)) {
                finish();
            }
            // The superclass is still called after finish, since finish only schedules the
            // activity's end.
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i("WebViewClient", "pageFinish");
            LogUtils.i("WebViewClient", url);
            super.onPageFinished(view, url);
        }

    }

    /**
     * Controls title bar visibility and replaces JavaScript alert and prompt dialogs.
     */
    private final class WapChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.d("ChromeClient", "onReceivedTitle");
            // Both views are hidden on every title, then shown with the fixed heading only in
            // shift mode; the page's own title is never displayed.
            titleBar.setVisibility(View.GONE);
            commonWapLayout.setVisibility(View.GONE);
            if (isShift) {
                commonWapLayout.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.VISIBLE);
                titleBar.setText("账户类型");
            }
            super.onReceivedTitle(view, title);
        }

        // 下面2个函数为重写的提示函数，这让js中的alert可将警告信息通知给用户，从而为用户呈现了一个确认框。参数result是js中通告操作结果的对象，给使用者返回结果。
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)// 警告框
        {// message为警告信息，result用于调用js函数告知操作结果
            // Returning true tells the WebView the alert is handled here; the script stays paused
            // until the dialog's OK confirms the result.
            showAlertDialog(message, result);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)// 文本输入框
        {
            // Prompts are cancelled at once, so page scripts get no input back.
            result.cancel();
            return true;
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Because the dialog cannot be cancelled, OK is the only way out, and it confirms the JsResult
     * so the paused script can continue.
     */
    private void showAlertDialog(String content, final JsResult jResult) {
        // 构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框的标题
        builder.setTitle("提示");
        // 设置对话框的显示内容
        builder.setMessage(content);
        // 设置正面按钮
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jResult.confirm();
                    }
                });
        builder.setCancelable(false);
        // 创建对话框
        builder.create();
        // 显示对话框
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Branch order sets priority among the flags: shift over overseas, overseas over
        // protolTag, and protolTag over isAuth. Keys other than back skip to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isShift) {
            return super.onKeyDown(keyCode, event);
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && isOverseas) {
            showBackDialog(true);
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && protolTag) {
            if (mWebView != null && keyCode == KeyEvent.KEYCODE_BACK) {
                super.onKeyDown(keyCode, event);
            }
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && isAuth) {
            // In auth mode back first walks the WebView history; only on the first page does it
            // ask before leaving.
            if (mWebView != null && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            showBackDialog(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a confirm dialog that the isCancelable flag keeps from being dismissed by tapping
     * outside. The left button only closes it, and the right one closes it and finishes with
     * RESULT_CANCELED. The overseas flag picks the message text.
     */
    private void showBackDialog(boolean isOverSeaRegister) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_confrim);
        if (isOverSeaRegister) {
            CustomDialog.setContent(bundle, "是否放弃实名认证？");
        } else {
            CustomDialog.setContent(bundle, "尚未完成高级实名认证，确定放弃当前操作？");
        }
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.dismissDialog();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);
    }

    @Override
    protected void onDestroy() {

        // The WebView is hidden, its history cleared and it is detached from its parent before
        // destroy, so destroy runs on a view no longer in the layout.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.removeAllViews();

            mWebView.destroy();

        }
        try {
            // Clears the whole decor view; errors are only logged so super.onDestroy still runs.
            ViewGroup view = (ViewGroup) getWindow().getDecorView();
            view.removeAllViews();
        } catch (Exception e) {
            LogUtils.e(e);
        }

        super.onDestroy();
    }

}
