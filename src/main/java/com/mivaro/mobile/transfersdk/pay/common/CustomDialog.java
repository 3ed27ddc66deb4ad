/*
 * Configurable pop-up dialog with an optional title, text, web page, image and up to two buttons.
 * Callers fill a Bundle through the static setters, register button listeners in static fields,
 * and then call showDialog. showDialog removes any earlier dialog with the same tag and shows a
 * new one. onCreateView reads the Bundle, hides each part whose value is missing, and loads any
 * URL into an embedded WebView with a progress bar. It uses the static listeners once and then
 * clears them, so they must be set before each showDialog. The current instance and its WebView
 * are shared statically, and dismissDialog or onDestroyView tears them down.
 */
package com.mivaro.mobile.transfersdk.pay.common;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.statistics.tools.SNInstrumentation;

/**
 * 自定义Dialog
 */
public class CustomDialog extends DialogFragment {
    /**
     * Latest dialog: set in showDialog and again in onCreateView; dismissDialog acts only on this
     * one.
     */
    private static CustomDialog dialogInstance;
    /**
     * Static so it can be set before the dialog exists; the next onCreateView uses it and sets it
     * back to null.
     */
    private static View.OnClickListener leftClickListener;
    private static View.OnClickListener rightClickListener;
    /**
     * WebView of the current dialog. Whichever of dismissDialog or onDestroyView runs first
     * destroys it and nulls this field, so the other does not destroy it twice.
     */
    private static WebView webView;
    private LinearLayout contentLayout;
    ProgressBar progressBar;

    /**
     * 外部调用关闭Dialog的接口
     */
    public static void dismissDialog() {
        if (dialogInstance != null) {
            try {
                // The view is hidden, its history cleared and it is removed from its parent before
                // destroy, and the field is nulled so onDestroyView's match check fails.
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                    webView.clearHistory();
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    if (parent != null) {
                        parent.removeView(webView);
                    }
                    webView.destroy();
                    webView = null;
                }
                // Failures here, such as dismissing a dialog whose fragment manager is gone, are
                // only logged.
                dialogInstance.dismissAllowingStateLoss();
            } catch (Exception e) {
                EpaLog.errorLogThrowable(e);
            }

        }

    }

    public static void setContent(Bundle bundle, int contentRes) {
        // Resolves the resource id to text now, at call time; the String overload below stores the
        // text under the same key.
        bundle.putString("content", ResUtil.getString(contentRes));
    }

    public static void setContent(Bundle bundle,String contentRes){
        bundle.putString("content",contentRes);
    }

    public static void setH5Content(Bundle bundle, String h5ContentUrl) {
        bundle.putString("h5Content", h5ContentUrl);
    }

    public static void setImageContent(Bundle bundle, int contentRes) {
        // The value 0 means "no image", because onCreateView hides the image view when it reads 0.
        bundle.putInt("imgContent", contentRes);
    }

    public static void setLeftClickListener(View.OnClickListener leftClickListener) {
        CustomDialog.leftClickListener = leftClickListener;
    }

    public static void setLeftButtonText(Bundle bundle,int leftBtnTxtRes) {
        bundle.putString("leftBtnTxt", ResUtil.getString(leftBtnTxtRes));
    }

    public static void setLeftButtonText(Bundle bundle,String leftBtnTxt){
        bundle.putString("leftBtnTxt",leftBtnTxt);
    }

    public static void setRightClickListener(View.OnClickListener rightClickListener) {
        CustomDialog.rightClickListener = rightClickListener;
    }

    public static void setRightButtonText(Bundle bundle, int rightBtnTxtRes) {
        bundle.putString("rightBtnTxt", ResUtil.getString(rightBtnTxtRes));
    }

    public static void setRightButtonText(Bundle bundle,String rightBtnTxt){
        bundle.putString("rightBtnTxt",rightBtnTxt);
    }

    public static void setDialogTitle(Bundle bundle, String dialogTitle) {
        bundle.putString("title", dialogTitle);
    }

    /**
     * 显示自定义弹窗
     */
    public static CustomDialog showDialog(FragmentManager manager, Bundle bundle) {
        final String TAG = "custom_dialog";
        try {
            try {
                // Flushes queued transactions so findFragmentByTag also sees a dialog whose show
                // is still pending; if this is called mid-transaction, the IllegalStateException
                // is logged and the flow goes on.
                manager.executePendingTransactions();
            } catch (IllegalStateException e) {
                EpaLog.errorLogThrowable(e);
            }
            CustomDialog frg = (CustomDialog) manager.findFragmentByTag(TAG);
            FragmentTransaction ft = null;
            // A transaction is opened only when an old dialog exists, so the old one is removed
            // and at most one dialog with this tag stays.
            if (frg != null) {
                ft = manager.beginTransaction();
            }
            if (ft != null) {
                ft.remove(frg).commitAllowingStateLoss();
            }

            dialogInstance = new CustomDialog();
            dialogInstance.setStyle(STYLE_NO_FRAME, R.style.paysdk_dialog);
            dialogInstance.setCancelable(true);
            if (bundle != null) {
                // Records whether listeners were registered, so onCreate can close a
                // system-recreated copy whose static listeners are gone; with a null Bundle no
                // flag is stored and a recreated copy stays open.
                bundle.putBoolean("hasListener", leftClickListener != null || rightClickListener != null);
            }
            dialogInstance.setArguments(bundle);
            dialogInstance.show(manager, TAG);
        } catch (IllegalStateException e) {
            // If show fails with IllegalStateException, only a warning is logged and the caller
            // still gets dialogInstance: the new object, or the previous one if the failure came
            // before it was created.
            EpaLog.warnLog("Double remove of error dialog fragment: ");
        } catch (Exception e) {
            EpaLog.errorLogThrowable(e);
        }
        // Can be null if no dialog has ever been created.
        return dialogInstance;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Replaces the default show with a commit that allows state loss, so showing after the
        // host saved its state does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brought back by the system, a dialog given a listener has lost it, so it closes.
        if (savedInstanceState != null && getArguments() != null && getArguments().getBoolean("hasListener")) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView only if it is still the shared one; when a newer dialog has already
        // replaced webView, that newer view is left alone.
        View root = getView();
        if (root != null) {
            WebView wv = root.findViewById(R.id.sdk_wv_pop_sdk);
            if (wv != null && wv == webView) {
                webView = null;
                ViewGroup parent = (ViewGroup) wv.getParent();
                if (parent != null) {
                    parent.removeView(wv);
                }
                wv.destroy();
            }
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A dialog recreated by the system also becomes the target of dismissDialog.
        dialogInstance = this;
        View view = inflater.inflate(R.layout.transfer_dialog_coustom, container, false);
        contentLayout = view.findViewById(R.id.sdk2_h5_content_lay);
        webView = view.findViewById(R.id.sdk_wv_pop_sdk);
        // The web content fills the width and grows only as tall as the page.
        RelativeLayout.LayoutParams wvParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(wvParam);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Removes the JavaScript interface registered under this name, so script in the loaded
            // page cannot call it; removeJavascriptInterface exists only from API 11, hence the
            // version check.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        progressBar = view.findViewById(R.id.sdk_pb_pop_loading);
        // Stops the WebView from offering to store passwords typed into the loaded page.
        webView.getSettings().setSavePassword(false);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // While loading, the bar is shown and set to the progress value, for example 40;
                // at 100 it is hidden.
                if (newProgress != 100) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // 初始化
        String title = null;
        String content = null;
        String h5Content = null;
        int imgContent = 0;
        String leftBtnTxt = null;
        String rightBtnTxt = null;

        // A key that is missing keeps its default of null or 0, and the matching part of the
        // dialog is then hidden below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("content")) {
                content = bundle.getString("content");
            }
            if (bundle.containsKey("h5Content")) {
                h5Content = bundle.getString("h5Content");
            }
            if (bundle.containsKey("imgContent")) {
                imgContent = bundle.getInt("imgContent");
            }
            if (bundle.containsKey("leftBtnTxt")) {
                leftBtnTxt = bundle.getString("leftBtnTxt");
            }
            if (bundle.containsKey("rightBtnTxt")) {
                rightBtnTxt = bundle.getString("rightBtnTxt");
            }
        }

        if (!TextUtils.isEmpty(title)) {
            TextView titleTV = view.findViewById(R.id.dialog_title);
            titleTV.setText(title);
        } else {
            view.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            TextView contentTV = view.findViewById(R.id.dialog_content);
            // 文本直接由外部传入
            contentTV.setText(content);
        } else {
            view.findViewById(R.id.dialog_content).setVisibility(View.GONE);
        }

        // The web container is shown and the URL loaded only when a non-empty URL was given;
        // otherwise the WebView stays blank and hidden.
        if (!TextUtils.isEmpty(h5Content)) {
            contentLayout.setVisibility(View.VISIBLE);
            SNInstrumentation.loadUrl(webView, h5Content);
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        if (imgContent != 0) {
            view.findViewById(R.id.sdk2_img_content).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.sdk2_img_content)).setImageResource(imgContent);
        } else {
            view.findViewById(R.id.sdk2_img_content).setVisibility(View.GONE);
        }

        Button leftBtn = view.findViewById(R.id.dd_left);
        Button rightBtn = view.findViewById(R.id.dd_right);

        // When the left label is empty, the right button gets the single-button background; the
        // right-label block below does the mirror image.
        if (!TextUtils.isEmpty(leftBtnTxt)) {
            leftBtn.setText(leftBtnTxt);
        } else {
            leftBtn.setVisibility(View.GONE);
            rightBtn.setBackgroundResource(R.drawable.paysdk_dialog_btn);
        }

        // With no left listener, the left button is hidden even if it has a label; the dismiss
        // listener is still attached.
        if (leftClickListener != null) {
            leftBtn.setOnClickListener(leftClickListener);
        } else {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            leftBtn.setVisibility(View.GONE);
        }
        // Cleared so a later dialog does not inherit this listener.
        leftClickListener = null;

        if (!TextUtils.isEmpty(rightBtnTxt)) {
            rightBtn.setText(rightBtnTxt);
        } else {
            rightBtn.setVisibility(View.GONE);
            leftBtn.setBackgroundResource(R.drawable.paysdk_dialog_btn);
        }

        // Unlike the left button, the right one stays visible when it has a label and no listener,
        // and then simply dismisses the dialog.
        if (rightClickListener != null) {
            rightBtn.setOnClickListener(rightClickListener);
        } else {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Cleared for the same reason as the left listener.
        rightClickListener = null;

        return view;
    }
}
