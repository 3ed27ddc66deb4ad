/*
 * A two-state toggle built by inflating a switcher layout into this LinearLayout. Each tap on the
 * inflated layout flips the checked flag, swaps the toggle icon and then tells the single
 * registered listener. setOperateView installs a listener that shows or masks an EditText's text
 * to match the state.
 */
package com.mivaro.mobile.ebuy.member.login.custom;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.member.R;

public class SwitchButtonView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private RelativeLayout switcherLayout;
    private ImageView toggleImage;
    /**
     * Starts unchecked, and no icon is set until the first tap, so the initial look comes from the
     * layout. The first tap checks the toggle and shows the display icon.
     */
    private boolean checked = false;
    private OnSwitchStateChangeListener stateChangeListener;


    public SwitchButtonView(Context context) {
        super(context);
        initView(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent and then added with match-parent params, so it fills this
        // view.
        switcherLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.view_switcher_login, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(switcherLayout, layoutParams);

        toggleImage = (ImageView) switcherLayout.findViewById(R.id.toggle_circle);

        // Clicks are taken on the inflated layout, not on this view itself.
        switcherLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (checked) {
            checked = false;
            toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_hidden));
        } else {
            checked = true;
            toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_display));
        }

        // The listener sees the state after the flip.
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(checked);
        }
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Replaces any listener set earlier, since only one is held. Checked shows plain text and
     * unchecked masks it, so the two stay in step only if the EditText starts masked.
     */
    public void setOperateView(final EditText editText) {
        setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean check) {
                if (check) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Puts the cursor back at the end of the text after the switch.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    public interface OnSwitchStateChangeListener {
        void onStateChanged(boolean check);
    }
}
