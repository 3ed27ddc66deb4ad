/*
 * Shows the profile of the account already linked to a phone number so the user can say whether it
 * is theirs. onCreate reads account and token from the Intent, shows a masked copy of the number
 * and calls requestCustInfo. The reply reaches onResult, which fills the name, date and avatar
 * views and stores verifyToken. If a province code came back, a second task turns the three region
 * codes into names for the address line. "Is me" goes to LoginActivity with the account, "not me"
 * goes to RebindFillNewInfoActivity with verifyToken (null until the first lookup succeeds), and
 * both finish this page.
 */
package com.mivaro.mobile.ebuy.member.login.rebind.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.common.ui.LoginActivity;
import com.mivaro.mobile.ebuy.member.login.rebind.model.RebindAddressInfo;
import com.mivaro.mobile.ebuy.member.login.rebind.model.RebindCustInfo;
import com.mivaro.mobile.ebuy.member.login.rebind.task.RebindAddressTask;
import com.mivaro.mobile.ebuy.member.login.rebind.task.RebindCustInfoTask;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.reader.home.bookstore.view.CircleImageView;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.utils.ImageUrlBuilder;

public class RebindVerifyOldinfoActivity extends SuningBaseActivity implements View.OnClickListener, SuningNetTask.OnResultListener {
    /**
     * Both tasks report to this activity, and these ids let onResult tell their replies apart.
     */
    private final int oldInfoTaskId = 1001;
    private final int addressTaskId = 1002;
    private String account;
    private String token;
    /**
     * Token returned by the account lookup; this one, not token, is handed to the next step.
     */
    private String verifyToken;
    /**
     * City and district codes kept from the lookup so the address reply can decide how many levels
     * to print.
     */
    private String addressCity;
    private String addressDistrict;
    private TextView codeSentNotice;
    private CircleImageView oldHeader;
    private TextView oldNickName;
    private TextView oldUserName;
    private TextView oldRegisterDate;
    private TextView oldRealName;
    private TextView oldAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithHeader(R.layout.activity_rebind_verify_oldinfo, true);
        hideActionView();
        setHeaderTitleRes(R.string.rebind_verify_old_info);

        codeSentNotice = (TextView) findViewById(R.id.code_sent_notice_tv);
        oldHeader = (CircleImageView) findViewById(R.id.iv_old_header);
        oldNickName = (TextView) findViewById(R.id.tv_old_nick_name);
        oldUserName = (TextView) findViewById(R.id.tv_old_user_name);
        oldRegisterDate = (TextView) findViewById(R.id.tv_old_register_date);
        oldRealName = (TextView) findViewById(R.id.tv_old_real_name);
        oldAddress = (TextView) findViewById(R.id.tv_old_address);

        findViewById(R.id.btn_isme_login).setOnClickListener(this);
        findViewById(R.id.btn_notme_register).setOnClickListener(this);

        account = getIntent().getStringExtra("mAccount");
        token = getIntent().getStringExtra("token");
        // Keeps the first three and last two digits of an eleven-digit run and stars the middle
        // six; e.g. "12345678901" becomes "123******01". Text with no such run is left unchanged.
        String sentText = getString(R.string.login_confirm_user_info, account.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2"));
        SpannableString value = new SpannableString(sentText);

        // Colors the first account.length() characters of the formatted text, counted from its
        // start.
        value.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, account.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        codeSentNotice.setText(value);
        // The lookup starts only after the views are bound, because its reply writes into them.
        requestCustInfo();

        getPageStatisticsData().setPageName(getString(R.string.page_rebind_statistic_step2));
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_rebind_verify_info));
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_rebind_statistic_step2);
    }

    /**
     * 查询旧账号信息
     */
    private void requestCustInfo() {
        // Without both account and token no request is made and the fields stay as the layout set
        // them.
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)){
            StringBuilder s = new StringBuilder();
            // Ten random digits, each from 0 to 9 because the cast truncates a value below 10.
            for(int idx=0;idx<10;idx++){
                s.append((int) (10 * Math.random()));
            }
            // The request number is "SRS-", the current milliseconds, "-", then the ten digits.
            String reqNo = "SRS-" + System.currentTimeMillis() + "-" + s;
            RebindCustInfoTask rebindCustInfoTask = new RebindCustInfoTask(reqNo, account, token);
            rebindCustInfoTask.setId(oldInfoTaskId);
            rebindCustInfoTask.setOnResultListener(this);
            rebindCustInfoTask.execute();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each branch logs a click, starts the next page and finishes this one.
        if (viewId == R.id.btn_isme_login) {
            StatisticsTools.setClickEvent("899002001");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("sourceFlag", "1001");
            intent.putExtra("account", account);
            startActivity(intent);
            finish();
        } else if (viewId == R.id.btn_notme_register) {
            StatisticsTools.setClickEvent("899002002");
            Intent fillNewInfoIntent = new Intent(this, RebindFillNewInfoActivity.class);
            fillNewInfoIntent.putExtra("mAccount", account);
            // verifyToken goes under the "token" key that the next page reads.
            fillNewInfoIntent.putExtra("token", verifyToken);
            startActivity(fillNewInfoIntent);
            finish();
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
        //查询旧账号信息
        if(suningNetTask.getId() == oldInfoTaskId){
            // Lookup replies that arrive while the page is finishing are ignored.
            if (!isFinishing()) {
                if (suningNetResult.isSuccess()) {
                    if (suningNetResult.getData() instanceof RebindCustInfo) {
                        RebindCustInfo custInfo = (RebindCustInfo)suningNetResult.getData();
                        verifyToken = custInfo.getToken();
                        //设置基础信息
                        Meteor.with(this).loadImage(ImageUrlBuilder.getCMSImgPrefixURI() + custInfo.getHeadImage(), oldHeader);
                        // Each empty field shows "--" in place of text.
                        oldNickName.setText(TextUtils.isEmpty(custInfo.getNickName()) ? "--" : custInfo.getNickName());
                        oldUserName.setText(TextUtils.isEmpty(custInfo.getUserName()) ? "--" : custInfo.getUserName());
                        oldRegisterDate.setText(TextUtils.isEmpty(custInfo.getRegisterDate()) ? "--" : custInfo.getRegisterDate());
                        //真实姓名
                        oldRealName.setText(TextUtils.isEmpty(custInfo.getRealName()) ? "--" : custInfo.getRealName());
                        // Placeholder until the address reply arrives; no address request is made
                        // if there is no province code.
                        oldAddress.setText("--");
                        //查询地址转换地址code
                        String addressCode = custInfo.getProvinceCode();
                        addressCity = custInfo.getCityCode();
                        addressDistrict = custInfo.getDistrictCode();
                        // Only the province code decides whether to ask. The codes are joined as
                        // "province-city-district" with hyphens even when the later parts are
                        // empty.
                        if(!TextUtils.isEmpty(addressCode)){
                            String addressCodeList = custInfo.getProvinceCode() + "-" + custInfo.getCityCode()
                                    + "-" + custInfo.getDistrictCode();
                            RebindAddressTask rebindAddressTask = new RebindAddressTask(addressCodeList);
                            rebindAddressTask.setId(addressTaskId);
                            rebindAddressTask.setOnResultListener(this);
                            rebindAddressTask.execute();
                        }
                    }
                } else {
                    // A failed lookup shows the server message, and the views keep their
                    // placeholders.
                    showToast(suningNetResult.getErrorMessage());
                }
            }
        } else if(suningNetTask.getId() == addressTaskId){
            //查询地址信息
            if(suningNetResult.isSuccess()){
                if(suningNetResult.getData() instanceof RebindAddressInfo) {
                    RebindAddressInfo address = (RebindAddressInfo)suningNetResult.getData();
                    // The address has as many levels as there are codes, followed by the hide
                    // suffix. No province name gives "--", no city code gives the province only,
                    // no district code gives province and city, and otherwise all three. Province
                    // uses the returned name, while city and district use the codes stored from
                    // the lookup.
                    if(TextUtils.isEmpty(address.getProvince())){
                        oldAddress.setText("--");
                    } else if(TextUtils.isEmpty(addressCity)){
                        oldAddress.setText(address.getProvince() + getString(R.string.rebind_hide_info));
                    }else if(TextUtils.isEmpty(addressDistrict)){
                        oldAddress.setText(address.getProvince() + address.getCity() + getString(R.string.rebind_hide_info));
                    }else{
                        oldAddress.setText(address.getProvince() + address.getCity() + address.getDistrict() + getString(R.string.rebind_hide_info));
                    }
                }
            }
        }
    }

    /**
     * The dialog's first button logs and finishes the page; the second only logs, keeping the user
     * on this step.
     */
    @Override
    protected final boolean interceptBackKey() {
        //自定义内容，替换提示语，自定义按钮样式
        StatisticsTools.setClickEvent("899002003");
        showCustomDialog(getText(R.string.rebind_email_bind_cancel), false, getText(R.string.rebind_email_confirm_cancel), R.color.black, R.color.white,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("899002004");
                        finish();
                    }
                },
                getText(R.string.rebind_email_continue), R.color.white, R.color.login_tab_select_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsTools.setClickEvent("899002005");
                    }
                });
        return true;
    }
}
