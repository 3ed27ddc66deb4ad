/*
 * Shows an account-freeze screen whose layout, picture, tip text and button label depend on intent
 * extras and on whether the host package equals one fixed package name. onCreateView reads the
 * extras into fields once, builds one of two layouts according to isOpen, and wires click
 * listeners that read those fields later. A click ends in one of three ways. It can send a
 * bind-phone broadcast, then finish and report CODE_THREE to FundUnfreezeManager. It can finish
 * with result 2. Or it can call startAuth, which begins the unfreeze flow either directly or after
 * a trust login.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.FundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.TrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment.AuthResultType;
import com.mivaro.mobile.paysdk.kernel.config.TrustLoginType;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;

public class AccountFreezeFragment extends BaseFragment {

    private ImageView freezeImage;
    private TextView tipText;
    private Button actionButton;
    /**
     * Comes from the isOpen extra, which defaults to false: true selects the newer layout and its
     * branch, false the older one.
     */
    private boolean isOpen;
    /**
     * These flags are filled once in onCreateView and only read afterwards, by the label setup and
     * the click listeners.
     */
    boolean needChangePhone;
    boolean toPcUnfreeze;
    /**
     * Optional tip from the intent; when it is null, each branch falls back to its own string
     * resource.
     */
    private String tipMsg;

    private TextView useOldLabel;

    private TextView changePhoneLabel;
    private TextView noEpaPhoneLabel;
    /**
     * True only when the host application's package name equals the fixed package compared in
     * onCreateView; it chooses the bind-phone broadcast or the direct unfreeze over the
     * trust-login path.
     */
    boolean isEpaApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isOpen = getActivity().getIntent().getBooleanExtra("isOpen", false);
        View view = null;
        if (isOpen) {
            view = inflater.inflate(R.layout.pay_kernel_fragment_account_freeze, null);
        } else {
            view = inflater.inflate(R.layout.pay_kernel_fragment_old_account_freeze, null);
        }
        needChangePhone = getActivity().getIntent().getBooleanExtra("needChangePhone", false);
        toPcUnfreeze = getActivity().getIntent().getBooleanExtra("toPcUnfreeze", false);
        isEpaApp = PayKernelApplication.getInstance().getPackageName().equals("com.mivaro.mobile.epa");
        tipMsg = getActivity().getIntent().getStringExtra("tipMsg");
        if (isOpen) {
            freezeImage = (ImageView) view.findViewById(R.id.paysdk_account_freeze_image);
            tipText = (TextView) view.findViewById(R.id.paysdk_account_freeze_text);
            actionButton = (Button) view.findViewById(R.id.paysdk_account_freeze_button);
            // Open layout routing: with needChangePhone and isEpaApp, send the bind-phone
            // broadcast, finish and report CODE_THREE; with needChangePhone alone, call startAuth;
            // otherwise toPcUnfreeze finishes with result 2, and the remaining case calls
            // startAuth.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (needChangePhone) {
                        if (isEpaApp) {
                            Intent intent = new Intent();
                            intent.setAction("com.mivaro.paysdk.ACTION_START_CHANGE_BINDPHONE");
                            // Restricting the broadcast to the host package means only receivers
                            // inside the host app get it.
                            intent.setPackage(PayKernelApplication.getInstance().getPackageName());
                            getActivity().sendBroadcast(intent);
                            // The activity is asked to finish before FundUnfreezeManager receives
                            // CODE_THREE, so the result is reported while the screen is already
                            // closing.
                            getActivity().finish();
                            FundUnfreezeManager.getInstance().onFreezeResult(AuthResultType.CODE_THREE);
                        } else {
                            startAuth();
                        }
                    } else {
                        if (toPcUnfreeze) {
                            getActivity().setResult(2);
                            getActivity().finish();
                        } else {
                            startAuth();
                        }
                    }
                }
            });
            // Both labels exist only in the open layout; at most one of them is made visible
            // below, and only when needChangePhone is set.
            changePhoneLabel = (TextView) view.findViewById(R.id.paysdk_account_freeze_phone_lab);
            noEpaPhoneLabel = (TextView) view.findViewById(R.id.paysdk_account_freeze_noepa_phone_lab);
            // The display mirrors the click routing: the phone picture and change-phone text for
            // isEpaApp, the complaint picture and use-old text otherwise.
            if (needChangePhone) {
                if (isEpaApp) {
                    freezeImage.setImageResource(R.drawable.paysdk_phone_freeze);
                    actionButton.setText(R.string.paysdk_kernel_account_freeze_change_phone);
                    changePhoneLabel.setVisibility(View.VISIBLE);
                    noEpaPhoneLabel.setVisibility(View.GONE);
                } else {
                    freezeImage.setImageResource(R.drawable.paysdk_account_freeze_complain);
                    actionButton.setText(R.string.paysdk_kernel_account_freeze_use_old);
                    changePhoneLabel.setVisibility(View.GONE);
                    noEpaPhoneLabel.setVisibility(View.VISIBLE);
                }
                if (tipMsg != null) {
                    tipText.setText(tipMsg);
                } else {
                    if (isEpaApp) {
                        tipText.setText(R.string.paysdk_kernel_account_freeze_phone_guide);
                    } else {
                        tipText.setText(R.string.paysdk_kernel_account_freeze_phone_guide_other);
                    }
                }
            } else {
                freezeImage.setImageResource(R.drawable.paysdk_account_freeze);
                if (tipMsg != null) {
                    tipText.setText(tipMsg);
                } else {
                    tipText.setText(R.string.paysdk_kernel_account_freeze_no_trade_guide);
                }
                // The label matches what a click does: back text when the click finishes with
                // result 2, an unfreeze label when it calls startAuth.
                if (toPcUnfreeze) {
                    actionButton.setText(R.string.paysdk_kernel_back_text);
                } else {
                    actionButton.setText("申请解冻");
                }
                changePhoneLabel.setVisibility(View.GONE);
                noEpaPhoneLabel.setVisibility(View.GONE);
            }
            // This label calls startAuth whatever the flags are, but it is visible only when
            // needChangePhone and isEpaApp are both set.
            changePhoneLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAuth();
                }
            });

        } else {
            freezeImage = (ImageView) view.findViewById(R.id.paysdk_account_freeze_image);
            tipText = (TextView) view.findViewById(R.id.paysdk_account_freeze_text);
            actionButton = (Button) view.findViewById(R.id.paysdk_account_freeze_button);
            // Old layout: the bind-phone broadcast goes out only when needChangePhone and isEpaApp
            // are both set; every click then finishes and reports CODE_THREE, so this layout never
            // calls startAuth.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (needChangePhone && isEpaApp) {
                        Intent intent = new Intent();
                        intent.setAction("com.mivaro.paysdk.ACTION_START_CHANGE_BINDPHONE");
                        intent.setPackage(PayKernelApplication.getInstance().getPackageName());
                        getActivity().sendBroadcast(intent);
                    }
                    getActivity().finish();
                    FundUnfreezeManager.getInstance().onFreezeResult(AuthResultType.CODE_THREE);
                }
            });
            useOldLabel = (TextView) view.findViewById(R.id.paysdk_account_freeze_use_old);
            // Opens an informational dialog whose single left button only dismisses it; nothing is
            // reported to FundUnfreezeManager.
            useOldLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    CustomDialog.setLeftBtnTxt(bundle, "好的");
                    CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                        }
                    });
                    CustomDialog.setContent(bundle, R.string.paysdk_kernel_account_freeze_show_text);
                    CustomDialog.show(getFragmentManager(), bundle);
                }
            });
            // With needChangePhone, the button reads change-phone and the use-old label shows only
            // for isEpaApp; every other case shows back text and hides the label.
            if (needChangePhone) {
                freezeImage.setImageResource(R.drawable.paysdk_old_phone_freeze);

                if (tipMsg != null) {
                    tipText.setText(tipMsg);
                } else {
                    if (isEpaApp) {
                        tipText.setText(R.string.paysdk_kernel_account_freeze_phone_guide);
                    } else {
                        tipText.setText(R.string.paysdk_kernel_account_freeze_phone_guide_other);
                    }
                }

                if (isEpaApp) {
                    actionButton.setText(R.string.paysdk_kernel_old_account_freeze_change_phone);
                    useOldLabel.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setText(R.string.paysdk_kernel_back_text);
                    // INVISIBLE rather than GONE keeps the label's space in the layout, so the
                    // rest of the screen does not shift.
                    useOldLabel.setVisibility(View.INVISIBLE);
                }
            } else {
                freezeImage.setImageResource(R.drawable.paysdk_old_account_freeze);
                if (tipMsg != null) {
                    tipText.setText(tipMsg);
                } else {
                    tipText.setText(R.string.paysdk_kernel_account_freeze_no_trade_guide);
                }
                actionButton.setText(R.string.paysdk_kernel_back_text);
                useOldLabel.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Without isEpaApp, a trust login of type ACCOUNT_FREEZE runs first, and its callback starts
     * the unfreeze whatever resultCode it receives; getActivity() in that callback is read when
     * the callback fires, not when the login starts.
     */
    final void startAuth() {
        if (isEpaApp){
            FundUnfreezeManager.getInstance().startUnfreeze(getActivity());
        }else{
            TrustLoginManager.getInstance().startTrustLogin(getActivity(), TrustLoginType.ACCOUNT_FREEZE,
                    new TrustLoginManager.TrustLoginCallback() {
                        @Override
                        public void onTrustLoginCallBack(int resultCode, String cookie) {
                            FundUnfreezeManager.getInstance().startUnfreeze(getActivity());
                        }
                    });
        }

    }
}
