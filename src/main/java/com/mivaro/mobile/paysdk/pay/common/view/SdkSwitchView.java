/*
 * Binds a Switch to the boolean stored under "sdkSwitch": initSdkSwitchStatus loads it, and every
 * later toggle, by user or code, goes to the registered SwitchOffInterface with the new checked
 * state. Nothing here writes the preference back.
 */
package com.mivaro.mobile.paysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;

/**
 * The SDK switch of the settings page: shows the stored "sdkSwitch" preference and reports each
 * change.
 */
public class SdkSwitchView extends Switch {
    /**
     * Null until setSwitchOffInterface runs; toggles before then are dropped.
     */
    private SwitchOffInterface switchOffInterface;

    public interface SwitchOffInterface {
        void onSwitchOffChanged(boolean isSwitchOff);
    }

    public SdkSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switchOffInterface != null) {
                    switchOffInterface.onSwitchOffChanged(isChecked);
                }
            }
        });
    }

    /**
     * setChecked fires the listener only when the state actually changes, so call this after
     * setSwitchOffInterface if the loaded value should be reported, and before it if not.
     */
    public void initSdkSwitchStatus() {
        setChecked(SdkPreferenceUtil.getBoolean(getContext(), "sdkSwitch", false));
    }

    public void setSwitchOffInterface(SwitchOffInterface switchOffInterface) {
        this.switchOffInterface = switchOffInterface;
    }
}
