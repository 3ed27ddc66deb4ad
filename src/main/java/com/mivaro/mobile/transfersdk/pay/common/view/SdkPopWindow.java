/*
 * Bottom-anchored popup that shows a titled web page with a loading bar. Tapping the bottom area
 * or the popup's root view closes it. Construction only finds and wires the views; showPage loads
 * the content and showAt displays the popup.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;

public class SdkPopWindow extends BasePopUpWindow implements View.OnClickListener {

    private RelativeLayout bottomLayout;
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * height goes to the base as the popup height; the width is always match-parent.
     */
    public SdkPopWindow(final Context context, final int height) {
        super(LayoutInflater.from(context).inflate(R.layout.transfer_sms_pop_fragment, null), height);
    }

    @Override
    public final void initViews() {
        bottomLayout = (RelativeLayout) findViewById(R.id.sdk2_pop_bottom);
        titleView = (TextView) findViewById(R.id.sdk_protol_title);
        webView = (WebView) findViewById(R.id.sdk_wv_pop_sdk);
        progressBar = (ProgressBar) findViewById(R.id.sdk_pb_pop_loading);
    }

    @Override
    public final void bindListeners() {
        bottomLayout.setOnClickListener(this);
        // The root view also listens, so a tap on the popup that no child consumes closes it.
        contentView.setOnClickListener(this);
    }

    @Override
    public final void setupData() {

    }

    public final void showPage(final String url, final String name) {
        titleView.setText(name);

        // Each call resets the WebView to full width and content-sized height.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(lParams);
        webView.getSettings().setSavePassword(false);
        // Each call installs a new client. It hides the bar at 100 and otherwise shows it with the
        // current value; for example, 40 makes the bar visible at 40.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);

                    }
                    progressBar.setProgress(newProgress);

                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(final View v) {
        dismiss();
    }

    public final void showAt(final View view) {
        // The popup sits at the bottom of the window that holds view, with no offset; view only
        // identifies that window.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

}
