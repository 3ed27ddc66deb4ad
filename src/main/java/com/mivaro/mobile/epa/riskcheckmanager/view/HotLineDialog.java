/*
 * Shows a frameless, non-cancelable dialog fragment built from a Bundle of texts, colors and
 * flags, with optional left and right buttons. showDialog removes any fragment already added under
 * the shared tag, creates a new instance, keeps it in a static field and adds it through the
 * overridden show, which commits while allowing state loss. Click listeners reach the dialog
 * through static fields set before the call, by showWithButtons or the setters. onCreateView reads
 * those fields and then resets them to null, so each listener applies only to the next view
 * created. A button with no listener just dismisses the dialog.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ResourceUtils;

/**
 * 一般的对话框，有做标题、内容等部定义，可绑定左按钮或右按钮事件，不绑定时默认点击关闭对话框.
 */

public final class HotLineDialog extends DialogFragment
{

    /**
     * Point at the views of the most recently created dialog; set in onCreateView and cleared in
     * onDestroyView.
     */
    private static TextView titleView;
    private static Button leftButton, rightButton;
    /**
     * Last dialog shown, used by dismissDialog; onDestroy clears it only while it still refers to
     * the same object, so destroying an older dialog leaves a newer one reachable.
     */
    private static HotLineDialog instance;
    /**
     * Pending listeners for the next onCreateView, read once there and then reset to null.
     */
    private static View.OnClickListener leftListener, rightListener;

    public static HotLineDialog showDialog(FragmentManager manager, Bundle args)
    {
        // Any earlier dialog under the same tag is removed so only one of these is added at a
        // time.
        HotLineDialog fragment = (HotLineDialog) manager.findFragmentByTag("my_hint_dialog");
        try
        {
            // Runs queued transactions before the removal starts; an IllegalStateException from
            // this or the commit is ignored, so the new dialog is still shown.
            manager.executePendingTransactions();
            FragmentTransaction removeTransaction = null;
            if (fragment != null)
            {
                removeTransaction = manager.beginTransaction();
            }

            if (removeTransaction != null)
            {
                removeTransaction.remove(fragment).commitAllowingStateLoss();
            }
        }
        catch (IllegalStateException e)
        {
        }

        instance = new HotLineDialog();
        instance.setStyle(STYLE_NO_FRAME, R.style.rcm_sdk_dialog);
        instance.setArguments(args);

        // Goes through the overridden show, which uses commitAllowingStateLoss, so showing after
        // the activity saved its state does not throw.
        instance.show(manager, "my_hint_dialog");

        // Back key and outside taps do not close it, so closing is left to the buttons or
        // dismissDialog.
        instance.setCancelable(false);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.rcm_sdk_dialog_hot_line, container, false);

        Bundle args = getArguments();
        String content = args.getString("content");
        // Missing int keys read as 0, and 0 is treated below as keep the layout default, so color
        // or drawable 0 cannot be requested.
        int contentColor = args.getInt("contentColor");
        String leftBtnTxt = args.getString("leftBtnTxt");
        String rightBtnTxt = args.getString("rightBtnTxt");
        String title = args.getString("title");
        int titleColor = args.getInt("titleColor");
        int titleImgResId = args.getInt("titleImage");
        boolean isTitleBold = args.getBoolean("titleBold", false);
        boolean isTitleBlack = args.getBoolean("titleBlack", false);
        boolean isLeftGrey = args.getBoolean("leftGray", false);

        if (!TextUtils.isEmpty(content))
        {
            ((TextView) rootView.findViewById(R.id.dialog_myhint_content)).setText(content);
            if (contentColor != 0)
            {
                ((TextView) rootView.findViewById(R.id.dialog_myhint_content)).setTextColor(contentColor);
            }
        }
        leftButton = (Button) rootView.findViewById(R.id.dialog_leftbtn);
        rightButton = (Button) rootView.findViewById(R.id.dialog_rightbtn);

        titleView = (TextView) rootView.findViewById(R.id.dialog_myhint_title);

        if (!TextUtils.isEmpty(title))
        {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            // A custom title color also turns on fake bold; without one the title takes the SDK
            // protocol color.
            if (titleColor != 0)
            {
                titleView.setTextColor(titleColor);
                titleView.getPaint().setFakeBoldText(true);
            }
            else
            {
                titleView.setTextColor(ResourceUtils.getColor(R.color.rcm_sdk_colorprotocal));
            }
        }
        else
        {
            titleView.setVisibility(View.GONE);
        }

        // Puts the drawable above the title text, using its intrinsic size as bounds.
        if (args.getInt("titleImage") != 0)
        {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(titleImgResId), null, null);
        }

        if (!TextUtils.isEmpty(leftBtnTxt))
        {
            leftButton.setText(leftBtnTxt);
            leftButton.setVisibility(View.VISIBLE);
        }
        else
        {
            leftButton.setVisibility(View.GONE);
        }

        // A key stored with a null value still counts as present, so only an absent key, not a
        // null text, gives the left button the single-button background.
        if (!args.containsKey("rightBtnTxt"))
        {
            leftButton.setBackgroundResource(R.drawable.rcm_sdk_dialog_btn);
        }

        if (!args.containsKey("leftBtnTxt"))
        {
            rightButton.setBackgroundResource(R.drawable.rcm_sdk_dialog_btn);
        }

        if (leftListener != null)
        {
            leftButton.setOnClickListener(leftListener);
        }
        else
        {
            leftButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    HotLineDialog.this.dismissAllowingStateLoss();
                }
            });
        }
        // Reset after use so a later dialog without its own listener falls back to dismissing.
        leftListener = null;

        if (!TextUtils.isEmpty(rightBtnTxt))
        {
            rightButton.setText(rightBtnTxt);
            rightButton.setVisibility(View.VISIBLE);
            // The right button takes the full background when it is alone; for example
            // showWithButtons with a null left text hides the left button, so the right gets
            // rcm_sdk_dialog_btn, while two texts give it the right-side background.
            if (leftButton.getVisibility() == View.GONE)
            {
                rightButton.setBackgroundResource(R.drawable.rcm_sdk_dialog_btn);
            }
            else
            {
                rightButton.setBackgroundResource(R.drawable.rcm_sdk_dialog_btn_right);
            }
        }
        else
        {
            rightButton.setVisibility(View.GONE);
        }

        if (rightListener != null)
        {
            rightButton.setOnClickListener(rightListener);
        }
        else
        {
            rightButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    HotLineDialog.this.dismissAllowingStateLoss();
                }
            });
        }
        rightListener = null;

        if (isLeftGrey)
        {
            leftButton.setTextColor(ResourceUtils.getColor(R.color.rcm_sdk_color_353D44));
        }

        // Runs after the title color branch, so titleBlack overrides both titleColor and the
        // default color.
        if (isTitleBlack)
        {
            titleView.setTextColor(ResourceUtils.getColor(R.color.rcm_sdk_black));
        }

        if (isTitleBold)
        {
            titleView.getPaint().setFakeBoldText(true);
        }

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        titleView = null;
        leftButton = null;
        rightButton = null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Guards against a newer dialog having already replaced the static reference.
        if (instance == this)
        {
            instance = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        // Adds the fragment in a transaction committed allowing state loss, so a show during a
        // saved state does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示带左右按钮的提示对话框.
     *
     * @param content 提示内容
     */
    public static void showWithButtons(String content, String leftBtn, String rightBtn, View.OnClickListener leftL,
                                       View.OnClickListener rightL, FragmentManager fragmentManager)
    {
        // Both button keys are stored even when the text is null, so both containsKey checks in
        // onCreateView see them.
        Bundle b = new Bundle();
        b.putString("rightBtnTxt", rightBtn);
        b.putString("leftBtnTxt", leftBtn);
        b.putString("content", content);
        // Listeners must be stored before showDialog, since onCreateView reads them when the view
        // is built.
        rightListener = rightL;
        leftListener = leftL;
        showDialog(fragmentManager, b);
    }

    public static void dismissDialog()
    {
        if (instance != null)
        {
            instance.dismissAllowingStateLoss();
        }
    }

    /**
     * Takes effect only if called before the next dialog's view is created.
     */
    public static void setLeftListener(View.OnClickListener listener)
    {
        leftListener = listener;
    }

    public static void setRightListener(View.OnClickListener listener)
    {
        rightListener = listener;
    }
}
