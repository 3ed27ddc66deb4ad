/*
 * Pop-up that shows a web page with a title and a loading progress bar, and can be anchored to the
 * bottom of a parent view. The base constructor finds the title, web view, progress bar and bottom
 * layout, then binds clicks. A click on the bottom layout or on the whole content view dismisses
 * the window. Nothing loads until showWebPage is called. The caller shows the window with
 * showAtBottom.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;

/**
 * 协议popWindow
 */
public class SdkPopWindow extends BasePopUpWindow implements
        android.view.View.OnClickListener {
    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private RelativeLayout bottomLayout;

    /**
     * 弹出框
     * @param context 上下文
     * @param height 高度
     */
    public SdkPopWindow(Context context, int height) {
        super(LayoutInflater.from(context).inflate(
                R.layout.recharge_sms_pop_fragment, null), height);
    }

    @Override
    public final void initViews() {
        // Hold these views in fields: showWebPage and the progress callback use them long after
        // construction.
        bottomLayout = (RelativeLayout) findView(R.id.sdk2_pop_bottom);
        titleView = (TextView) findView(R.id.sdk_protol_title);
        webView = (WebView) findView(R.id.sdk_wv_pop_sdk);
        progressBar = (ProgressBar) findView(R.id.sdk_pb_pop_loading);
    }

    @Override
    public final void bindListeners() {
        bottomLayout.setOnClickListener(this);
        // Click listener sits on the root content view, so a tap on any part that does not handle
        // its own clicks closes the window.
        contentView.setOnClickListener(this);
    }

    /**
     * Empty on purpose: content arrives later through showWebPage.
     */
    @Override
    public final void initData() {

    }

    /**
     * 显示界面
     * @param url 展示链接
     * @param title 标题
     */
    public final void showWebPage(String url, String title) {
        titleView.setText(title);
        // Width fills the parent and height wraps the page content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
        // Turns off the WebView's password saving for pages shown here.
        webView.getSettings().setSavePassword(false);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 shows the bar and sets its value, e.g. 40 shows the bar
                // at 40. Reaching 100 hides it. A later page load shows the bar again.
                if(newProgress != 100){
                    if(progressBar.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }else{
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Every click source registered here closes the window, whatever its id.
        dismiss();
    }

    /**
     * 底部显示弹出框
     * @param rootView 父布局
     */
    public final void showAtBottom(View rootView) {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
