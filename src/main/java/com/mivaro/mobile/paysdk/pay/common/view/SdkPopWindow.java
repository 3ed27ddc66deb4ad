/*
 * Builds a popup in code: a header with a title and a cancel text that dismisses it, above a web
 * view 900 pixels high. initCustomPop stores the URL and title, and showPopWindow loads that URL,
 * when one was set, and shows the popup at the bottom of the parent's window.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 * Bottom sheet with a title and a web page (e.g. "no SMS received?" help), closed by its button
 * or by a tap outside.
 */
public class SdkPopWindow extends PopupWindow {
    private final TextView titleView;
    private final WebView webView;
    private String url;

    public SdkPopWindow(Context context, int width, int height) {
        super(width, height);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        head.setPadding(24, 24, 24, 24);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF111827);
        head.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText(ResUtil.getString(R.string.paysdk_cancel));
        close.setTextColor(0xFF2563EB);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        head.addView(close);
        content.addView(head);
        webView = new WebView(context);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        content.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 900));
        setContentView(content);
        // Focusable, outside-touchable and a non-null transparent background together let a tap
        // outside or Back close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void initCustomPop(String url, String title) {
        this.url = url;
        titleView.setText(title);
    }

    public void showPopWindow(View parent) {
        // The page reloads on every show. Without a URL from initCustomPop, the web view keeps
        // whatever it last showed.
        if (url != null) {
            webView.loadUrl(url);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
