/*
 * Result page shown after a third-party account is bound to a phone account. It picks the icon,
 * texts and statistics labels from the provider type and shows the account with its middle digits
 * masked. It closes with RESULT_OK when the user taps confirm or when a five-second countdown runs
 * out. When a customer number is present and the "FreshmanGift" switch is "1", it starts
 * FreshGiftTask. As that task's listener, it then shows or hides the gift-pack entry based on the
 * result. onDestroy cancels the pending countdown tick.
 */
package com.mivaro.mobile.ebuy.member.login.unionLogin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.PageRouterHelper;
import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.common.task.FreshGiftTask;
import com.mivaro.mobile.ebuy.member.login.unionLogin.model.UnionUserInfo;
import com.mivaro.mobile.ebuy.member.login.util.PasswordStrength;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;

/**
 * 联合登录-账号绑定结果页
 *
 */
public class UnionLogonBindSuccessActivity extends SuningBaseActivity implements SuningNetTask.OnResultListener {
    private UnionUserInfo userInfo;
    private String account;
    /**
     * Lowered once per second by countdownRunnable; when it reaches 0 the page closes.
     */
    private int countdown = 5;// 倒计时（秒）
    private Handler handler = new Handler();

    private Button confirmButton;

    private RelativeLayout giftPacksLayout;
    private String custNum;
    /**
     * providerIndex 0 微信 ；1 QQ；2 易付宝 ; 3 支付宝
     */
    int providerIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_unionlogon_success, true);

        hideActionView();
        setHeaderTitleRes(R.string.unionlogon_pagetitle_step4);

        userInfo = (UnionUserInfo) getIntent().getSerializableExtra("model");
        account = getIntent().getStringExtra("account");
        custNum = getIntent().getStringExtra("custNum");
        // Masking needs more than 9 characters. Otherwise onCreate returns here, so no button
        // handlers, gift request or countdown are set up.
        if (TextUtils.isEmpty(account) || account.length() <= 9) {
            return;
        }
        ImageView iconImageView = (ImageView) findViewById(R.id.unionlogon_icon);
        ImageView redIconImageView = (ImageView) findViewById(R.id.unionlogon_bind_icon);
        TextView tv1 = (TextView) findViewById(R.id.tv_union_logon_tip1);
        TextView tv2 = (TextView) findViewById(R.id.tv_union_logon_tip2);
        // Keeps the first 3 and the characters from index 9 on; "13812345678" becomes
        // "138******78".
        String maskAccount = account.substring(0, 3) + "******" + account.substring(9, account.length());

        boolean bIsUnionProvider = false;
        // Each block runs only if no earlier one matched, so at most one provider is applied.
        // providerType must be non-null whenever userInfo is present.
        if (!bIsUnionProvider && (userInfo != null) && userInfo.providerType.equals("SNReaderWeixinProvider")) {
            bIsUnionProvider = true;
            providerIndex = 0;
            iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_wechat));
            tv1.setText(PasswordStrength.getFormattedString(R.string.unionlogon_bind_success_tip1, userInfo.nickName + getString(R.string.union_logon_wechat)));
            tv2.setText(PasswordStrength.getFormattedString(R.string.unionlogon_bind_success_tip2, maskAccount));
            getPageStatisticsData().setLayer4(getString(R.string.layer4_wx_success));
        }

        if (!bIsUnionProvider && (userInfo != null) && userInfo.providerType.equals("AppQQProvider")) {
            bIsUnionProvider = true;
            providerIndex = 1;
            iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_qq));
            tv1.setText(PasswordStrength.getFormattedString(R.string.unionlogon_bind_success_tip1, userInfo.nickName + getString(R.string.union_logon_qq)));
            tv2.setText(PasswordStrength.getFormattedString(R.string.unionlogon_bind_success_tip2, maskAccount));
            getPageStatisticsData().setLayer4(getString(R.string.layer4_qq_success));
        }

        if (!bIsUnionProvider && (userInfo != null) && userInfo.providerType.equals("EppProvider")) {
            bIsUnionProvider = true;
            providerIndex = 2;
            iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_yfb));
            // An extra icon is shown only when the login context's state equals 2.
            if (LoginContext.getInstance().getState() == 2) {
                redIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_redbaby));
            }
            tv1.setText(PasswordStrength.getFormattedString(R.string.unionlogon_bind_success_tip1, userInfo.nickName + getString(R.string.union_logon_yfb)));
            tv2.setText(PasswordStrength.getFormattedString(R.string.unionlogon_bind_success_tip2, maskAccount));
            getPageStatisticsData().setLayer4(getString(R.string.layer4_yfb_success));
        }

        if (!bIsUnionProvider && (userInfo != null) && userInfo.providerType.equals("AppAlipayProvider")) {
            bIsUnionProvider = true;
            providerIndex = 3;
            iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_unionlogon_zfb));
            tv1.setText(PasswordStrength.getFormattedString(R.string.unionlogon_bind_success_tip1, userInfo.nickName + getString(R.string.union_logon_zfb)));
            tv2.setText(PasswordStrength.getFormattedString(R.string.unionlogon_bind_success_tip2, maskAccount));
            getPageStatisticsData().setLayer4(getString(R.string.layer4_zfb_success));
        }

        // The page name is read after providerIndex is set, so getPageName reflects the matched
        // provider.
        getPageStatisticsData().setPageName(getPageName());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");

        confirmButton = (Button) findViewById(R.id.btn_ok);
        confirmButton.setText(getString(R.string.unionlogon_success_confirm));
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each provider index reports its own click event id before the page closes.
                if (providerIndex == 0) {
                    StatisticsTools.setClickEvent("1160229");
                } else if (providerIndex == 1) {
                    StatisticsTools.setClickEvent("1170229");
                } else if (providerIndex == 3) {
                    StatisticsTools.setClickEvent("1040229");
                } else if (providerIndex == 2) {
                    StatisticsTools.setClickEvent("1170329");
                }
                // The result is set before finish so the calling screen receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });

        /**
         * 去看看
         */
        giftPacksLayout = (RelativeLayout) findViewById(R.id.giftpacks_layout);
        findViewById(R.id.giftpacks_goto_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = SuningUrl.C_M_SUNING_COM + "newPacket.html";
                PageRouterHelper helper = new PageRouterHelper(UnionLogonBindSuccessActivity.this);
                // The gift link opens the new-packet page through the router's static
                // routeHomeButton call.
                PageRouterHelper.routeHomeButton(url);
            }
        });
        /**
         * 请求新人礼包接口
         */
        if (!TextUtils.isEmpty(custNum) && SwitchManager.getInstance(LoginContext.getInstance().getApplication()).getSwitchValue("FreshmanGift", "0").equals("1")) {
            FreshGiftTask giftTask = new FreshGiftTask(custNum);
            giftTask.setOnResultListener(this);
            giftTask.execute();
        } else {
            giftPacksLayout.setVisibility(View.GONE);
        }
        // The first countdown tick runs one second after the page is built.
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Each tick lowers the count and re-posts itself. Starting from 5, the button shows (4), (3),
     * (2) and (1), and the fifth tick reaches 0 and closes with RESULT_OK about five seconds in.
     * Before the first tick, the button shows the static confirm text set in onCreate.
     */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            countdown--;
            if (countdown == 0) {
                setResult(RESULT_OK);
                finish();
            } else {
                handler.postDelayed(this, 1000);
                confirmButton.setText(getString(R.string.pub_confirm) + "(" + countdown + ")");
            }
        }
    };

    @Override
    public final String getPageName() {
        String strClickName;
        switch (providerIndex) {
            case 0:
                strClickName = getString(R.string.unionlogon_pagetitle_statistic_step4_wx);
                break;
            case 1:
                strClickName = getString(R.string.unionlogon_pagetitle_statistic_step4_qq);
                break;
            case 2:
                strClickName = getString(R.string.unionlogon_pagetitle_statistic_step4_yfb);
                break;
            case 3:
                strClickName = getString(R.string.unionlogon_pagetitle_statistic_step4_zfb);
                break;
            // An unexpected index falls back to the WeChat page name.
            default:
                strClickName = getString(R.string.unionlogon_pagetitle_statistic_step4_wx);
                break;
        }
        return strClickName;
    }

    @Override
    protected void onDestroy() {
        // The pending tick is removed so it cannot call finish or touch the button after the
        // activity is destroyed.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    @Override
    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
        // Results that arrive after the page is closing are ignored, so the layout is not touched
        // while it is being torn down.
        if (isFinishing()) {
            return;
        }
        // A successful gift lookup shows the entry; any failure hides it.
        if (suningNetResult.isSuccess()) {
            giftPacksLayout.setVisibility(View.VISIBLE);
        } else {
            giftPacksLayout.setVisibility(View.GONE);
        }
    }
}
