/*
 * Shows a protocol page in a WebView. The title comes from the name extra or from a default string
 * resource, and the page loads the url extra. The WebView is created in code and added to a frame
 * inside the BaseActivity layout.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;

/**
 * 支付协议页面<br>
 */
public class QPayProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name")) {
                String rightTxt = getIntent().getExtras().getString("name");
                TextView title = findViewById(R.id.title);
                // Longer titles get a smaller font. A 20-character name gets 15sp, a 14-character
                // name gets 17sp, and 12 characters or fewer keep the layout's size.
                if (rightTxt.length() > 16) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else if (rightTxt.length() > 12) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
                title.setText(rightTxt);
            } else {
                int resId = R.string.paysdk_qpay_protocol_title;
                ((TextView) findViewById(R.id.title)).setText(resId);
            }
        }

        // Finds the content frame by position: child 1 of layout_base, then that view's child 1.
        // Changing the child order of the base layout breaks these casts.
        FrameLayout content = (FrameLayout)
                ((RelativeLayout) ((FrameLayout) findViewById(R.id.layout_base)).getChildAt(1)).getChildAt(1);

        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setSavePassword(false);
        try {
            // removeJavascriptInterface exists from API 11. The three named interfaces are removed
            // so the loaded page cannot reach them, and any exception is ignored so page setup
            // continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibilityTraversal");
                webView.removeJavascriptInterface("accessibility");
            }
        } catch (Exception e) {
        }
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Without extras, the WebView is still added but loads nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            webView.loadUrl(getIntent().getExtras().getString("url"));
        }

        content.addView(webView);
    }
}
