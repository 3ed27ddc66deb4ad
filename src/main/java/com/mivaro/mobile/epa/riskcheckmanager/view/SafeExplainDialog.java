/*
 * Shows a cancelable dialog fragment with a title, optional title and content images, text and up
 * to two buttons, all configured through a Bundle. showWithImage, the only public way in, fills
 * the bundle, stores the left listener in a static field and calls the private showDialog.
 * showDialog removes any fragment under the shared tag, creates a new instance, remembers it for
 * dismissDialog and adds it with a commit that allows state loss. onCreateView reads the bundle
 * and the static listeners, then resets the listeners to null, so they apply only to the view
 * being built.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.R;

/**
 * 自定义样式的安全识别提示框，弹框内容区域可显示图片。
 */

public class SafeExplainDialog extends DialogFragment {

    private TextView titleView;
    private ImageView contentImage;
    private Button leftButton, rightButton;
    /**
     * Pending listeners for the next onCreateView, read once there and then reset.
     */
    private static View.OnClickListener leftListener, rightListener;
    /**
     * Last dialog shown, used by dismissDialog and cleared in onDestroy only while it still refers
     * to that dialog.
     */
    private static SafeExplainDialog instance;

    private static SafeExplainDialog showDialog(FragmentManager fragMan,
                                                Bundle args) {
        SafeExplainDialog fragment = (SafeExplainDialog) fragMan
                .findFragmentByTag("my_hint_dialog");
        try {
            // Runs queued transactions before the removal; an IllegalStateException is logged and
            // ignored so the new dialog is still shown.
            fragMan.executePendingTransactions();
            FragmentTransaction removeTransaction = null;
            if (fragment != null) {
                removeTransaction = fragMan.beginTransaction();
            }

            if (removeTransaction != null) {
                removeTransaction.remove(fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            LogUtils.w("Double remove of error dialog fragment: " + fragment);
        }
        instance = new SafeExplainDialog();
        instance.setStyle(STYLE_NO_FRAME, R.style.rcm_sdk_dialog);
        instance.setArguments(args);

        instance.show(fragMan, "my_hint_dialog");
        // Back key and outside taps close this dialog as well as the buttons.
        instance.setCancelable(true);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.rcm_sdk_dialog_bankcard_safe_explain, container, false);

        Bundle args = getArguments();

        // Missing keys read as null strings or 0 ints; 0 later means keep the layout default.
        String content = args.getString("content");
        String leftBtnTxt = args.getString("leftBtnTxt");// 左button
        String rightBtnTxt = args.getString("rightBtnTxt");// 右button
        String title = args.getString("title");// 标题
        int titleImgResId = args.getInt("titleImage");
        int contentImgResId = args.getInt("contentImage");

        // With empty content the layout's own text is kept.
        if (!TextUtils.isEmpty(content))
            ((TextView) rootView.findViewById(R.id.dialog_myhint_content))
                    .setText(content);

        leftButton = (Button) rootView.findViewById(R.id.dialog_leftbtn);
        rightButton = (Button) rootView.findViewById(R.id.dialog_rightbtn);

        titleView = (TextView) rootView.findViewById(R.id.dialog_myhint_title);
        contentImage = (ImageView) rootView
                .findViewById(R.id.image_bank_icon);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (args.getInt("titleImage") != 0) {
            titleView.setCompoundDrawables(null, EpaKitsApplication.getInstance()
                    .getResources().getDrawable(titleImgResId), null, null);
        }

        // A content image of 0 keeps the image set in the layout.
        if (args.getInt("contentImage") != 0) {
            contentImage.setImageResource(contentImgResId);
        }

        if (!TextUtils.isEmpty(leftBtnTxt)) {
            leftButton.setText(leftBtnTxt);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }

        // A key stored with a null value still counts as present, so only an absent key gives the
        // single-button background.
        if (!args.containsKey("rightBtnTxt")) {
            leftButton.setBackgroundResource(R.drawable.rcm_sdk_dialog_btn);
        }
        if (!args.containsKey("leftBtnTxt")) {
            rightButton.setBackgroundResource(R.drawable.rcm_sdk_dialog_btn);
        }

        if (leftListener != null) {
            leftButton.setOnClickListener(leftListener);
        } else {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SafeExplainDialog.this.dismissAllowingStateLoss();
                }
            });
        }
        // Reset after use so a later dialog without its own listener falls back to dismissing.
        leftListener = null;

        // Through showWithImage the right text is null, so the right button is hidden and only the
        // left one shows.
        if (!TextUtils.isEmpty(rightBtnTxt)) {
            rightButton.setText(rightBtnTxt);
            rightButton.setVisibility(View.VISIBLE);
            // The right button takes the full background when it is alone and the right-side one
            // when the left button is visible.
            if (leftButton.getVisibility() == View.GONE) {
                rightButton.setBackgroundResource(R.drawable.rcm_sdk_dialog_btn);
            } else {
                rightButton
                        .setBackgroundResource(R.drawable.rcm_sdk_dialog_btn_right);
            }
        } else {
            rightButton.setVisibility(View.GONE);
        }
        if (rightListener != null) {
            rightButton.setOnClickListener(rightListener);
        } else {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SafeExplainDialog.this.dismissAllowingStateLoss();
                }
            });
        }
        rightListener = null;

        return rootView;
    }

    /**
     * 展示Dialog.
     */
    public static void showWithImage(String title, int contentImg, String content, String leftBtn, View.OnClickListener leftL,
                                     FragmentManager fragmentManager) {
        Bundle b = new Bundle();
        // Stored as null so the right button stays hidden; the key still exists in the bundle.
        b.putString("rightBtnTxt", null);
        b.putString("leftBtnTxt", leftBtn);
        b.putString("content", content);
        // Cleared so no leftover right listener reaches this dialog's view.
        rightListener = null;
        // Must be stored before showDialog, since onCreateView reads it when the view is built.
        leftListener = leftL;
        b.putString("title", title);
        b.putInt("contentImage", contentImg);
        showDialog(fragmentManager, b);
    }

    public static void dismissDialog() {
        if (instance != null) {
            instance.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a newer dialog having already replaced the static reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits allowing state loss, so showing after the activity saved its state does not
        // throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
