/*
 * Builds a centered confirmation dialog fragment with an optional title, an optional message and
 * up to two buttons. Builder stores texts, color resource IDs and the cancelable flag in an
 * arguments Bundle, while it hands listeners to the fragment through setters, so listeners live
 * only in instance fields. onCreateView reads the arguments, hides empty parts and styles the
 * visible buttons. onStart sizes the window to 72% of the display width, shows the button divider
 * only when both buttons are visible, and attaches the show listener. A button click runs its
 * listener first and then dismisses with state loss allowed.
 */
package com.mivaro.reader.custom.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.custom.shape.CornerRectShape;

public final class CustomDialog2 extends BaseDialogFragment {

    private Button leftButton;

    private Button rightButton;

    /**
     * 左边按钮点击回调接口
     */
    private View.OnClickListener leftClickListener;
    /**
     * 右边按钮点击回调接口
     */
    private View.OnClickListener rightClickListener;
    /**
     * 关闭对话框回调接口
     */
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * dismiss对话框回调接口
     */
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnShowListener showListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the dialog fragment adds the returned view itself.
        View dialog = inflater.inflate(R.layout.dialog_custom, container, false);
        Bundle arguments = getArguments();
        // Without arguments the raw layout is returned, and both button fields stay null; onStart
        // checks for that before touching the divider.
        if (arguments != null) {
            CharSequence title = arguments.getCharSequence("c_title");
            TextView tvCdialogTitle = (TextView) dialog.findViewById(R.id.tv_cdialog_title);
            // isEmpty treats null as empty, so a Builder that never called setTitle hides the
            // title.
            if (TextUtils.isEmpty(title)) {
                tvCdialogTitle.setVisibility(View.GONE);
            } else {
                tvCdialogTitle.setVisibility(View.VISIBLE);
                tvCdialogTitle.setText(title);
            }
            CharSequence msg = arguments.getCharSequence("c_message");
            TextView tvCdialogContent = (TextView) dialog.findViewById(R.id.tv_cdialog_content);
            if (TextUtils.isEmpty(msg)) {
                tvCdialogContent.setVisibility(View.GONE);
            } else {
                tvCdialogContent.setVisibility(View.VISIBLE);
                tvCdialogContent.setText(msg);
            }

            CharSequence sleftBtnText = arguments.getCharSequence("c_left_btn_text");
            leftButton = (Button) dialog.findViewById(R.id.btn_cdialog_left);
            // A non-empty text shows the button with that text. If there is no text, the button
            // still appears when a listener was set, keeping whatever label the layout defines.
            if (!TextUtils.isEmpty(sleftBtnText)) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(sleftBtnText);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != leftClickListener) {
                            leftClickListener.onClick(v);
                        }
                        // The listener runs before dismissal, so it can still read dialog state;
                        // dismissAllowingStateLoss avoids an exception if state was already saved.
                        CustomDialog2.this.dismissAllowingStateLoss();
                    }
                });
            } else {
                if (leftClickListener == null) {
                    leftButton.setVisibility(View.GONE);
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != leftClickListener) {
                                leftClickListener.onClick(v);
                            }
                            CustomDialog2.this.dismissAllowingStateLoss();
                        }
                    });
                }
            }
            CharSequence srightBtnText = arguments.getCharSequence("c_right_btn_text");
            rightButton = (Button) dialog.findViewById(R.id.btn_cdialog_right);
            if (!TextUtils.isEmpty(srightBtnText)) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(srightBtnText);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != rightClickListener) {
                            rightClickListener.onClick(v);
                        }
                        CustomDialog2.this.dismissAllowingStateLoss();
                    }
                });
            } else {
                if (rightClickListener == null) {
                    rightButton.setVisibility(View.GONE);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != rightClickListener) {
                                rightClickListener.onClick(v);
                            }
                            CustomDialog2.this.dismissAllowingStateLoss();
                        }
                    });
                }
            }
            // Visibility is read only after both buttons are settled, because each button's corner
            // shape depends on whether the other one shows.
            boolean isLeftVisiable = leftButton.getVisibility() == View.VISIBLE ? true : false;
            boolean isRightVisiable = rightButton.getVisibility() == View.VISIBLE ? true : false;
            /*--------------------------左边按钮样式--------------------------------*/
            int leftBtnTnShapeIndex = 0;

            // Only positive values are used, as color resource IDs rather than ARGB values; the -1
            // default and a 0 from the Builder both leave the layout's background. With both
            // buttons visible and colored, the left gets shape index 4 and the right 5; a lone
            // colored button gets 9.
            int lbtnBgColor = arguments.getInt("c_left_btn_bg_color", -1);
            if (isLeftVisiable && lbtnBgColor > 0) {
                leftBtnTnShapeIndex = isRightVisiable ? 4 : 9;
                ShapeDrawable mShapeDrawable = new ShapeDrawable();
                // getColor resolves a resource ID, so passing a literal color int here would be
                // looked up as an ID.
                mShapeDrawable.getPaint().setColor(getResources().getColor(lbtnBgColor));
                mShapeDrawable.setShape(new CornerRectShape(
                        getResources().getDimension(R.dimen.android_public_space_10px), leftBtnTnShapeIndex));
                leftButton.setBackgroundDrawable(mShapeDrawable);
            }

            int lbtnTextColor = arguments.getInt("c_left_btn_text_color", -1);
            if (isLeftVisiable && lbtnTextColor > 0) {
                leftButton.setTextColor(getResources().getColor(lbtnTextColor));
            }
            /*--------------------------右边按钮样式--------------------------------*/
            int rightBtnTnShapeIndex = 0;

            int rbtnBgColor = arguments.getInt("c_right_btn_bg_color", -1);
            if (isRightVisiable && rbtnBgColor > 0) {
                // Index 5 pairs with the left button's 4 when both are visible; 9 is the same
                // single-button index the left side uses.
                rightBtnTnShapeIndex = isLeftVisiable ? 5 : 9;
                ShapeDrawable mShapeDrawable = new ShapeDrawable();
                mShapeDrawable.getPaint().setColor(getResources().getColor(rbtnBgColor));
                mShapeDrawable.setShape(new CornerRectShape(
                        getResources().getDimension(R.dimen.android_public_space_10px), rightBtnTnShapeIndex));
                rightButton.setBackgroundDrawable(mShapeDrawable);
            }
            /*---------------------右边字体颜色-----------------*/
            int rbtnTextColor = arguments.getInt("c_right_btn_text_color", -1);
            if (isRightVisiable && rbtnTextColor > 0) {
                rightButton.setTextColor(getResources().getColor(rbtnTextColor));
            }

            // Cancelable by default when the builder never called setCancelable.
            boolean cancelable = arguments.getBoolean("cancelable", true);
            setCancelable(cancelable);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the style is set before the fragment builds its Dialog.
        setStyle(STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Fragment bookkeeping runs first, then the caller's listener.
        super.onCancel(dialog);
        if (null != cancelListener) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != dismissListener) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Width and gravity are set before super.onStart shows the dialog. On a 1080 px wide display
     * the width is (int)(777.6) = 777.
     */
    @Override
    public void onStart() {
        Window window = getDialog().getWindow();

        if (window != null) {
            WindowManager windowManager = window.getWindowManager();
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            //设置窗体的宽高
            window.getAttributes().width = (int) (point.x * 0.72f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            //设置对话框居中
            window.setGravity(Gravity.CENTER);
        }

        super.onStart();
        View view = getView();
        if (view != null) {
            // The divider sits between the buttons, so it shows only when both are visible; a lone
            // button hides it.
            view = view.findViewById(R.id.view_cdialog_btn_divider);
            if (leftButton != null && rightButton != null && view != null) {
                if (leftButton.getVisibility() == View.VISIBLE
                        && rightButton.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
        // Overwrites any show listener on the dialog with the stored one, null included.
        getDialog().setOnShowListener(showListener);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public static String getDialogName() {
        return "CustomDialog";
    }

    /*
    * 左边按钮的事件监听器
    */
    public void setLeftClickListener(View.OnClickListener mOnclikListener) {
        this.leftClickListener = mOnclikListener;
    }

    /*
    * 设置右边按钮的事件监听器
    */
    public void setRightClickListener(View.OnClickListener mOnclikListener) {
        this.rightClickListener = mOnclikListener;
    }

    /*
    * 关闭对话框监听器
    */
    public void setCancelListener(DialogInterface.OnCancelListener mOnCancelListener) {
        this.cancelListener = mOnCancelListener;
    }

    /*
    * dismiss对话框监听器
    */
    public void setDismissListener(DialogInterface.OnDismissListener mOnDismissListener) {
        this.dismissListener = mOnDismissListener;
    }

    /**
     * 对话框显示后监听器
     */
    public void setShowListener(DialogInterface.OnShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * Collects arguments and listeners, then build() produces a configured CustomDialog2. Each
     * setter returns this for chaining.
     */
    public static final class Builder {

        private Bundle args = new Bundle();
        private View.OnClickListener leftListener;
        private View.OnClickListener rightListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;

        public Builder() {

        }

        public Builder setTitle(CharSequence title) {
            args.putCharSequence("c_title", title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            args.putCharSequence("c_message", message);
            return this;
        }

        /**
         * textcolor and bgcolor are color resource IDs; passing 0 leaves that style from the
         * layout, and an empty text hides the button unless a listener is given.
         */
        public Builder setLeftButton(CharSequence text, int textcolor, int bgcolor, View.OnClickListener listener) {
            args.putCharSequence("c_left_btn_text", text);
            args.putInt("c_left_btn_text_color", textcolor);
            args.putInt("c_left_btn_bg_color", bgcolor);
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, int textcolor, int bgcolor, View.OnClickListener listener) {
            args.putCharSequence("c_right_btn_text", text);
            args.putInt("c_right_btn_text_color", textcolor);
            args.putInt("c_right_btn_bg_color", bgcolor);
            this.rightListener = listener;
            return this;
        }

        /**
         * When this is never called, the dialog reads true.
         */
        public Builder setCancelable(boolean cancelable) {
            args.putBoolean("cancelable", cancelable);
            return this;
        }

        /**
         * Each call creates a new fragment; the Bundle carries the data, and the listener fields
         * are copied by reference through the setters.
         */
        public CustomDialog2 build() {
            CustomDialog2 dialog = new CustomDialog2();
            dialog.setArguments(args);
            // 设置dialog回调监听
            dialog.setLeftClickListener(leftListener);
            dialog.setRightClickListener(rightListener);
            dialog.setCancelListener(cancelListener);
            dialog.setDismissListener(dismissListener);
            dialog.setShowListener(showListener);
            return dialog;
        }

    }

}
