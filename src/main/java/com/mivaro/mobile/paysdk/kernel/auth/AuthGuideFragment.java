/*
 * Shows the auth guide screen, set up from intent extras, with one button that either returns
 * result 2 to the activity or starts AuthManager's auth for the given url.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.AuthManager;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;

public class AuthGuideFragment extends BaseFragment {

    private Button authButton;
    private String url;
    private boolean isVerifying;
    private boolean isNewAuth;
    private TextView tipLabel;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_kernel_fragment_authguide, null);
        interceptClicks(view);
        authButton = (Button) view.findViewById(R.id.paysdk_auth_btn);
        tipLabel = (TextView) view.findViewById(R.id.paysdk_auth_lab);
        // The listener reads isVerifying, isNewAuth and url only when clicked, so those fields are
        // filled below before any click can arrive.
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a new auth outside verification starts AuthManager. For example,
                // isVerifying false with isNewAuth false still finishes with result 2, although
                // the label set below is the auth text.
                if (isVerifying || !isNewAuth) {
                    getActivity().setResult(2);
                    getActivity().finish();
                } else {
                    AuthManager.getInstance().startAuth(getActivity(), url);
                }
            }
        });
        Intent intent = getActivity().getIntent();
        isVerifying = intent.getBooleanExtra("isVerifying", false);
        isNewAuth = intent.getBooleanExtra("isNewAuth", false);
        url = intent.getStringExtra("url");
        String tipMsg = intent.getStringExtra("tipMsg");
        // An empty or missing tip keeps the layout's own text.
        if (!TextUtils.isEmpty(tipMsg)) {
            tipLabel.setText(tipMsg);
        }
        if (isVerifying) {
            authButton.setText(R.string.paysdk_kernel_back_text);
        } else {
            authButton.setText(R.string.paysdk_kernel_auth_text);
        }
        return view;
    }
}
