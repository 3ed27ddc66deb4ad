/*
 * Shows an agreement page in a WebView. The title comes from the "name" extra, or from the default
 * title resource when that extra is absent. The WebView has zoom enabled and password saving off,
 * and three named JavaScript interfaces are removed. It loads the "url" extra and is inserted into
 * a container found by walking the base layout's children.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;

/**
 * 快速支付协议h5界面
 */
public class QPayProtocolActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int HeadTitleId = R.string.paysdk_qpay_protocol_title;

        // With no intent extras, the title is left as it is.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name")) {
                setTitleText(getIntent().getExtras().getString("name"));
            } else {
                TextView textView = findViewById(R.id.title);
                textView.setText(HeadTitleId);
            }
        }

        // Depends on the base layout's structure: layout_base's second child must be a
        // RelativeLayout whose second child is a FrameLayout. Otherwise a cast fails or a null is
        // dereferenced.
        FrameLayout content = (FrameLayout) ((RelativeLayout) ((FrameLayout) findViewById(R.id.layout_base)).getChildAt(1)).getChildAt(1);
        WebView webview = new WebView(this);
        WebSettings settings = webview.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setSavePassword(false);
        try {
            // Removal runs only on API 11 and later. Any exception is swallowed so the page still
            // opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
                webview.removeJavascriptInterface("accessibilityTraversal");
                webview.removeJavascriptInterface("accessibility");
            }
        } catch (Exception e) {
        }
        webview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Without extras the WebView is still added, but it loads nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            webview.loadUrl(getIntent().getExtras().getString("url"));
        }
        content.addView(webview);
    }
}
