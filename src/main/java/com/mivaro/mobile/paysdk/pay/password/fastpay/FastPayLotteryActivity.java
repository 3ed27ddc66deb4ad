/*
 * Shows the one-click-pay lottery H5 page in a WebView loaded from the intent extra "url".
 * JavaScript is on, while file access and saved passwords are off. The on-screen back icon and the
 * system back key share handleBack. handleBack walks the web history first and exits the SDK with
 * SUCCESS once there is nothing to go back to. onDestroy detaches and destroys the WebView before
 * the activity is torn down.
 */
package com.mivaro.mobile.paysdk.pay.password.fastpay;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.wapview.WebViewCookieUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

/**
 * 一键支付抽奖H5页面
 */
public class FastPayLotteryActivity extends BaseActivity {
    private WebView webView;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_comm_webview);
        webView = (WebView) findViewById(R.id.wapview);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.paysdk2_web_back));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.pay_common_wap_layout);
        relativeLayout.setBackgroundColor(ResUtil.getColor(R.color.paysdk_colorWhite));

        titleView = (TextView) findViewById(R.id.sheet_pay_wapview_title_tv);
        titleView.setText(R.string.paysdk_fastpay_lead_text);
        titleView.setTextColor(ResUtil.getColor(R.color.paysdk_colorBlack));
        titleView.setVisibility(View.VISIBLE);

        // These named JavaScript interfaces are removed before any page loads. An exception here
        // is swallowed so that setup continues.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    webView.removeJavascriptInterface("searchBoxJavaBridge_");
                    webView.removeJavascriptInterface("accessibilityTraversal");
                    webView.removeJavascriptInterface("accessibility");
                }
            } catch (Exception ex) {
            }
        }
        // Cookies are synced before the URL is loaded, so the first request already carries them.
        WebViewCookieUtils.syncCookie(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        // Pages may open windows from script on their own.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setHorizontalFadingEdgeEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings.setLoadWithOverviewMode(true);
        // Together with overview mode, the wide viewport lays the page out to fit the screen
        // width.
        webSettings.setUseWideViewPort(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // LOAD_NO_CACHE makes every load go to the network rather than reuse cached content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSavePassword(false);

        // Returning true consumes the long press, so the WebView shows no default long-press
        // action.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.requestFocus();

        Bundle bd = getIntent().getExtras();
        // If the extras or the "url" value are missing or empty, nothing is loaded and the page
        // stays blank.
        if (bd != null) {
            String url = bd.getString("url");
            if (!TextUtils.isEmpty(url)) {
                SNInstrumentation.loadUrl(webView, url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden, cleared and removed from its parent before destroy(), so a
        // destroyed view is never left attached to the layout.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        try {
            // Emptying the decor view drops the remaining view tree; any exception is logged and
            // does not stop super.onDestroy.
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            rootView.removeAllViews();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    final void handleBack() {
        // Each back action moves one page back in the WebView history; only at the first page does
        // the activity exit the SDK with SUCCESS.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }
}
