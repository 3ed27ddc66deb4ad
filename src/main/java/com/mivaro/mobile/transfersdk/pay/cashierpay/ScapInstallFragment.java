/*
 * Asks for the user's ID card number and shows the account nickname with its first character
 * masked. It sends the number, together with the current pay order id, through a CertRequest.
 * onCreate has to run before onCreateView, because the view code reads cashierInfo and uses
 * requester and responseCallback, which are all set there. CheckResponseCallback receives the
 * reply: on code "0000" it forwards the fragment arguments plus the ScapCheckResponse to
 * ScapSmsActivity and finishes this screen, and any other reply only shows a toast. A
 * SafeKeyboardPopWindow is bound to the input and dismissed on submit, on focus loss and on pause.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.transfersdk.pay.cashierpay.model.scap.ScapCheckResponse;
import com.mivaro.mobile.transfersdk.pay.cashierpay.request.BasePayRequest;
import com.mivaro.mobile.transfersdk.pay.cashierpay.request.CertRequest;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;

public class ScapInstallFragment extends BaseFragment {

    private CashierResponseInfoBean cashierInfo;
    private TextView userNameView;
    private EditText idCardInput;
    private ImageView deleteIcon;
    Button nextButton;
    BasePayRequest<ScapCheckResponse> requester;
    ResponseCallback<ResultBean> responseCallback;
    SafeKeyboardPopWindow safeKeyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the arguments that ScapInstallActivity copies from its intent; onCreateView
        // dereferences it, so a missing "cashierBean" fails there.
        cashierInfo = getArguments().getParcelable("cashierBean");
        requester = new CertRequest<>();
        // One callback instance is reused for every submit, so repeated taps share the same
        // response handling.
        responseCallback = new CheckResponseCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transfersdk_fragment_scap_layout, container, false);
        setTitleText(getString(R.string.paysdk_title_scap_install));
        interceptClicks(view);
        userNameView = view.findViewById(R.id.user_name);
        // Reads only the first entry of the account list, cast to AccountInfoBean; an empty list
        // throws IndexOutOfBoundsException.
        String nickName = ((AccountInfoBean) cashierInfo.getEppAccountUserInfoList().get(0)).getNickName();
        if (nickName != null && nickName.length() > 0) {
            // Mask the first character of the nickname
            StringBuilder stringBuilder = new StringBuilder(nickName);
            // Only the first character is replaced, for example "Alice" becomes "*lice" and "A"
            // becomes "*". For a null or empty nickname the view text is left untouched.
            stringBuilder.replace(0, 1, "*");
            nickName = stringBuilder.toString();
            userNameView.setText(nickName);
        }

        idCardInput = view.findViewById(R.id.idcard_num);
        deleteIcon = view.findViewById(R.id.id_peoplevalue_delete);
        TextFieldHelper.bindClearButtonAutoHide(idCardInput, deleteIcon);
        TextFieldHelper.bindIdCardMask(idCardInput);
        // nextButton is looked up further down, so this watcher depends on text changes arriving
        // only after that assignment.
        idCardInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button state follows the normalized number, so input made only of spaces,
                // such as "   ", becomes "" and disables it.
                if (getIdCardNumber().length() > 0) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        nextButton = view.findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the progress dialog appears, so the popup does not
                // stay over the loading state.
                safeKeyboard.dismiss();
                TransferProgressDialog.getInstance().show(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                Bundle bundle = new Bundle();
                bundle.putString("idNo", getIdCardNumber());
                bundle.putString("payOrderId", SNTransferPay.getInstance().getPayOrderId());
                // The reply is delivered to CheckResponseCallback as a ScapCheckResponse.
                requester.sendRequest(bundle, 1011, responseCallback, ScapCheckResponse.class);
            }
        });

        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), idCardInput, 1);
        safeKeyboard.markLongPressed();
        idCardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Uses v.hasFocus() instead of the hasFocus argument to decide whether to close
                // the keyboard.
                if (!v.hasFocus()) {
                    safeKeyboard.dismiss();
                }
                // The delete icon is visible only while the field is focused and holds text;
                // otherwise it is hidden.
                if (hasFocus && !TextUtils.isEmpty(idCardInput.getText().toString())) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    final String getIdCardNumber() {
        // Trims the text and removes every inner space, so " 1234 5678 " becomes "12345678"; this
        // value is both validated and sent.
        return idCardInput.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard popup so it is not left showing while the fragment is paused.
        safeKeyboard.dismiss();
    }

    final class CheckResponseCallback implements ResponseCallback {

        @Override
        public void onResponse(Object object) {
            ResultBean result = (ResultBean) object;
            // The progress dialog is dismissed before the validity check, so it closes even when
            // the reply arrives after the screen has gone.
            TransferProgressDialog.getInstance().dismiss();
            if (ActivityUtil2.isActivityInvalid(getActivity(), ScapInstallFragment.this)) {
                return;
            }
            // A null result means no usable reply, so a generic server-error message is shown.
            if (result == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                // The extra is cast before the code is checked, but only the "0000" branch uses
                // it.
                ScapCheckResponse response = (ScapCheckResponse)result.getExtra();
                if ("0000".equals(result.getResponseCode())) {
                    Intent intent = new Intent(getActivity(), ScapSmsActivity.class);
                    // The response is stored in the fragment's own arguments, and all of them,
                    // including "cashierBean", are copied into the intent. ScapSmsActivity
                    // therefore receives both the "scapSms" response and the original extras.
                    getArguments().putParcelable("scapSms", response);
                    intent.putExtras(getArguments());
                    startActivity(intent);
                    // Finishing this activity takes the install screen off the back stack once the
                    // SMS step starts.
                    getActivity().finish();
                } else {
                    ToastUtil.showMessage(result.getResponseMsg());
                }
            }
        }
    }
}
