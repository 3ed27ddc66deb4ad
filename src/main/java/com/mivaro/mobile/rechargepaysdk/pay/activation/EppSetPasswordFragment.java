/*
 * Collects a payment password, a picked province, city and district, a detail address and an
 * occupation, then submits them with the phone number and SMS code from the fragment arguments
 * through PhoneActivationRequest.completeUserInfo. The shared params map is filled by several
 * listeners: the job popup adds the occupation, the area picker's selection callback adds
 * province, city and maybe district, and the next button adds password and address just before
 * submitting. Area options come from a JSON asset parsed into three nested lists that stay aligned
 * by index. The next button is enabled only while all four text fields are non-empty, and
 * ActivateCallback handles the reply by finishing the pay flow or showing the server message.
 */
package com.mivaro.mobile.rechargepaysdk.pay.activation;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.a_2;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.activation.sms.PhoneActivationRequest;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin.SdkCity;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin.SdkProvience;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin.SdkProvinceBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin.WeelC;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.sdklogin.WeelS;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.AssetFileReader;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.InputValidator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil2;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SdkJobListPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @category 设置支付密码
 */
public class EppSetPasswordFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = EppSetPasswordFragment.class.getSimpleName();

    EditText passwordInput;
    private TextView accountText;
    private TextView passwordTipsText;
    TextView addressText;
    EditText detailAddressInput;
    private LinearLayout locationLayout;
    TextView occupationText;
    private LinearLayout occupationLayout;
    private Button nextButton;
    private ImageView switchImage;

    private View rootView;
    a_2 cityPicker;
    private SdkJobListPop jobPop;

    /**
     * Starts true to match the masked state the field has when the view is first shown; the switch
     * icon toggles it.
     */
    private boolean passwordHidden = true;

    Bundle arguments;
    PhoneActivationRequest presenter;
    /**
     * Request body built up across listeners; it lives from onCreateView until the fragment goes
     * away, so values chosen earlier stay in it until overwritten or removed.
     */
    Map<String,Object> params;

    /**
     * Aligned by index: cities.get(i) holds the city names of provinces.get(i), and
     * districts.get(i).get(j) holds the district names of city j in province i. A province with
     * two cities gives cities.get(i) of size 2 and districts.get(i) of size 2.
     */
    ArrayList<SdkProvinceBean> provinces = new ArrayList<SdkProvinceBean>();
    ArrayList<ArrayList<String>> cities = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<ArrayList<ArrayList<String>>>();

    private ActivateCallback submitCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recharge_fragment_eppsetpassword_layout, container, false);

        setTitle(getString(R.string.paysdk_pay_password_setting));

        interceptClick(rootView);

        initViews(rootView);

        initLocationPicker();

        jobPop = new SdkJobListPop(getActivity());
        jobPop.setJobSelectedListener(new SdkJobListPop.OnJobSelectedListener() {
            @Override
            public void onJobSelected(String text) {
                // The map is created further down in onCreateView, but this listener fires only
                // after a user pick, so params already exists by then.
                params.put("occupation",text);
                occupationText.setText(text);
            }
        });

        params = new HashMap<String, Object>();
        params.put("phoneNo",arguments.getString("activateMobileNo"));
        // An empty string is passed as the default for a missing code key.
        params.put("smsCode",StringUtil2.getBundleStringOrDefault(arguments,"code",""));
        // quickAuthId is sent only when present and non-empty; TextUtils.isEmpty covers null as
        // well.
        if(!TextUtils.isEmpty(arguments.getString("quickAuthId"))){
            params.put("quickAuthId",arguments.getString("quickAuthId"));
        }

        occupationLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        switchImage.setOnClickListener(this);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!InputValidator.isValidPassword(passwordInput.getText().toString())){
                    // The message depends on the cause: Chinese characters or disallowed
                    // characters get the illegal-symbol message, anything else gets the
                    // length-and-composition rule message.
                    if(InputValidator.containsChinese(passwordInput.getText().toString())||!InputValidator.isAllowedPasswordChars(passwordInput.getText().toString())){
                        ToastUtil.showMessage("存在不合法的符号，请重新设置");
                    }else{
                        ToastUtil.showMessage("密码为6-20个字符，由大小写字母，数字和符号两种及以上组成");
                    }
                    // Clearing the field fires inputWatcher, which disables the next button until
                    // a new password is typed, and no request is sent.
                    passwordInput.getText().clear();
                    passwordInput.requestFocus();
                    return;
                }
                if(arguments == null)
                    return;
                String password = passwordInput.getText().toString().trim();
                // The loading dialog stays open until ActivateCallback.onUpdate dismisses it.
                LoadingDialog2.getInstance().show(getActivity(),ResourceUtil.getString(R.string.paysdk_loading));

                params.put("payPwd",password);
                params.put("address",detailAddressInput.getText().toString().trim());
                // The reply arrives through submitCallback, registered on the presenter below.
                presenter.completeUserInfo(params);
            }
        });

        // Validates on focus loss; clearing the field there also disables the next button through
        // the watcher.
        passwordInput.setOnFocusChangeListener(new FocusValidator());
        // One watcher on all four fields, so any edit to any of them re-checks the button state.
        passwordInput.addTextChangedListener(inputWatcher);
        addressText.addTextChangedListener(inputWatcher);
        detailAddressInput.addTextChangedListener(inputWatcher);
        occupationText.addTextChangedListener(inputWatcher);

        // Created after the click listener is set, which is fine because the presenter is read
        // only when the button is clicked.
        presenter = new PhoneActivationRequest();
        submitCallback = new ActivateCallback();
        presenter.setCompleteInfoListener(submitCallback);

        return rootView;
    }

    protected void initViews(View view) {
        // Cached here because onCreateView reads arguments for params right after this call, so
        // initViews must run before that.
        arguments = getArguments();

        this.passwordInput = view.findViewById(R.id.transpaysdk_epp_password);
        this.accountText = view.findViewById(R.id.transpaysdk_epp_account);
        this.passwordTipsText = view.findViewById(R.id.transpaysdk_epp_password_tips);
        this.addressText = view.findViewById(R.id.transpaysdk_epp_address);
        this.detailAddressInput = view.findViewById(R.id.transpaysdk_epp_detail_address);
        this.locationLayout = view.findViewById(R.id.transpaysdk_location_ll);
        this.occupationText = view.findViewById(R.id.transpaysdk_epp_occupation);
        this.occupationLayout = view.findViewById(R.id.transpaysdk_occupation_ll);
        this.nextButton = view.findViewById(R.id.transpaysdk_next);
        this.switchImage = view.findViewById(R.id.transpaysdk_epp_switch);
        String userName = arguments.getString("userName");
        String accountNumber = InputValidator.maskAccount(userName);
        accountText.setText(ResourceUtil.getFormattedString(R.string.paysdk_epp_account, accountNumber));
    }

    protected void initLocationPicker() {
        cityPicker = new a_2(getActivity());

        try{
            String info = AssetFileReader.readSdkAreaJson(CashierApplication.getInstance());
            SdkProvience model = JSON.parseObject(info, SdkProvience.class);
            ArrayList<SdkCity> data = model.getCitylist();
            // Each province gets a bean whose id is its index i, plus exactly one city list and
            // one district list, which keeps the three lists the same length.
            for (int i = 0; i < data.size(); i++) {
                SdkCity provinceInfo = data.get(i);
                provinces.add(new SdkProvinceBean(i,provinceInfo.getP(),"",""));
                ArrayList<String> city = new ArrayList<String>();
                ArrayList<ArrayList<String>> district  = new ArrayList<ArrayList<String>>();
                for (int j = 0; j < provinceInfo.getC().size(); j++) {
                    WeelC cityInfo = provinceInfo.getC().get(j);
                    city.add(cityInfo.getN());
                    ArrayList<String> area = new ArrayList<String>();
                    // A city with no area list still gets an empty list, so
                    // districts.get(i).get(j) exists for every city.
                    if(cityInfo.getA() != null){
                        for (int k = 0; k < cityInfo.getA().size(); k++) {
                            WeelS areaInfo = cityInfo.getA().get(k);
                            area.add(areaInfo.getS());
                        }
                    }
                    district.add(area);
                }
                cities.add(city);
                districts.add(district);

            }
        }catch (Exception e){
            // area data unavailable: the picker stays empty
        }
        // The callback gets three indexes into the aligned lists. With 0, 1 and 2, the address
        // text is province 0's name, then city 1 of province 0, then district 2 of that city, and
        // params gets the same three values.
        cityPicker.a(new a_2.a_3() {
            @Override
            public void a(int option1, int option2, int option3) {
                cityPicker.c();
                StringBuffer sb = new StringBuffer();
                sb.append(provinces.get(option1).getPickerViewText() + cities.get(option1).get(option2));
                try{
                    // A city read without an area list has an empty district entry, so this lookup
                    // can throw. The address then shows only province and city, and any earlier
                    // district key is removed.
                    sb.append(districts.get(option1).get(option2).get(option3));
                    params.put("district",districts.get(option1).get(option2).get(option3));
                }catch (Exception e){
                    // the selected city has no district level
                    params.remove("district");
                }
                // Province and city are always overwritten, so picking again replaces the earlier
                // choice.
                params.put("province",provinces.get(option1).getPickerViewText());
                params.put("city",cities.get(option1).get(option2));
                // Setting this text fires inputWatcher, which re-checks whether the next button
                // may be enabled.
                addressText.setText(sb.toString());
            }

            @Override
            public void a() {
                cityPicker.c();
            }
        });

        // The three lists must already be filled and aligned when they are handed over here.
        cityPicker.a(provinces,cities,districts);
        cityPicker.a("选择城市");
        cityPicker.b();
        cityPicker.a();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.transpaysdk_location_ll) {
            // The soft keyboard is hidden first so it does not cover the chooser.
            SdkUtil.hideSoftInputForView(getActivity(), locationLayout);
            cityPicker.d();
        } else if (id == R.id.transpaysdk_occupation_ll) {
            SdkUtil.hideSoftInputForView(getActivity(), occupationLayout);
            jobPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.transpaysdk_epp_switch) {
            // PasswordTransformationMethod masks the text; HideReturnsTransformationMethod shows
            // it plainly.
            passwordHidden = !passwordHidden ;
            if(passwordHidden){
                switchImage.setImageResource(R.drawable.rechargeoff);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                switchImage.setImageResource(R.drawable.rechargeon);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onResume() {
        // Replaces the title set in onCreateView each time the fragment resumes.
        setTitle("补全资料");
        super.onResume();
    }

    /**
     * Registered on the presenter; handles the completeUserInfo reply.
     */
    final class ActivateCallback implements UpdateCallback{

        @Override
        public void onUpdate(Object result) {
            // The result is cast straight to CashierBean.
            CashierBean model = (CashierBean)result;
            // Dismissed before the validity check, so the dialog closes even when the fragment is
            // no longer usable.
            LoadingDialog2.getInstance().dismiss();
            if (!ActivityUtil2.isActivityInvalid(getActivity(), EppSetPasswordFragment.this)) {
                // On 0000 the SDK is marked activated and the phone, cert number and holder name
                // are copied from the arguments before finishing with SUCCESS.
                if("0000".equals(model.getResponseCode())) {
                    ToastUtil.showMessage(ResourceUtil.getString(R.string.paysdk_activate_success));
                    SNRechargePay.getInstance().setActivated(true);
                    SNRechargePay.getInstance().setBindingCellPhone(arguments.getString("mobileNo"));
                    SNRechargePay.getInstance().setIdCardNum(arguments.getString("certNo"));
                    SNRechargePay.getInstance().setUserName(arguments.getString("cardHolderName"));
                    PayNavigator.finishPay(SNRechargePay.SDKResult.SUCCESS);
                } else if("0041".equals(model.getResponseCode())||"0042".equals(model.getResponseCode())||"0043".equals(model.getResponseCode())||"0044".equals(model.getResponseCode())||"0045".equals(model.getResponseCode())){
                    Bundle dialogExtras = new Bundle();
                    CustomDialog.setLeftBtnTxt(dialogExtras, R.string.paysdk_confrim);
                    CustomDialog.setContent(dialogExtras, model.getResponseMsg());
                    CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                            PayNavigator.finishPay(SNRechargePay.SDKResult.SUCCESS);
                        }
                    });
                    CustomDialog.show(getFragmentManager(), dialogExtras);
                }else{
                    ToastUtil.showMessage(model.getResponseMsg());
                }
            }
        }

    }

    /**
     * Attached only to passwordInput, so v and passwordInput are the same field.
     */
    private final class FocusValidator implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText editText = (EditText) v;
            if (!hasFocus) {
                // Empty text and invalid text get different messages; both clear the field, which
                // disables the next button.
                if (editText.getText().length() == 0) {
                    ToastUtil.showMessage(ResourceUtil.getString(R.string.paysdk_epp_password_null));
                    passwordInput.getText().clear();
                }else if(!InputValidator.isValidPassword(editText.getText().toString())){
                    ToastUtil.showMessage(ResourceUtil.getString(R.string.paysdk_epp_password_style_error));
                    passwordInput.getText().clear();
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts the SMS step's title back when that fragment is still held by the manager.
        if (getFragmentManager().findFragmentByTag(EppPhoneSMSFragment.TAG) != null) {
            setTitle(getString(R.string.paysdk_title_phone_sms));
        }
    }

    private TextWatcher inputWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when all four fields are non-empty; an address with a
            // blank occupation keeps it disabled. Password rules are not checked here but on
            // click.
            if(passwordInput.getText().toString().length()==0||occupationText.getText().toString().length()==0||addressText.getText().toString().length()==0||detailAddressInput.getText().toString().length()==0){
                nextButton.setEnabled(false);
            }else{
                nextButton.setEnabled(true);
            }
        }
    };

}
