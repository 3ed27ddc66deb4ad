/*
 * Shows the screen after registration and decides where the user goes next. onCreate masks the
 * registered account into the welcome text and starts a FreshGiftTask, whose result arrives in
 * onResult and shows or hides the gift view. It may also send the user straight to the eppNewUrl
 * page and finish. A RegisterPromotionTask then fills the promotion strip and can replace the text
 * and link tag of the red-packet button and the exit text. On a tap, a tagged link goes through
 * handleJump; an untagged red-packet button opens RegisterSuccessActivity instead.
 */
package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.PageRouterHelper;
import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.common.model.PromotionItem;
import com.mivaro.mobile.ebuy.member.login.common.task.FreshGiftTask;
import com.mivaro.mobile.ebuy.member.login.common.task.RegisterPromotionTask;
import com.mivaro.mobile.ebuy.member.login.util.UrlParamParser;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class RegisterLoginActivity extends SuningBaseActivity
        implements android.view.View.OnClickListener, SuningNetTask.OnResultListener
{

    /**
     * eppUrl, eppNewUrl and eppToken are read from the starting Intent's extras; eppUrl and
     * eppToken are passed on unchanged to RegisterSuccessActivity.
     */
    private String eppUrl;
    private String eppNewUrl;
    private String eppToken;
    private TextView successInfoView;
    /**
     * Its tag holds the link the button opens: first the decoded eppUrl, then the registerButton
     * promotion link if one arrives.
     */
    private Button redPacketButton;
    /**
     * Its tag holds the registerLink promotion link when the promotion result supplies one.
     */
    private TextView exitView;
    /**
     * Stays hidden unless FreshGiftTask reports success.
     */
    private TextView giftView;

    public RegisterLoginActivity()
    {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentViewWithHeader(R.layout.activity_register_logon, true);
        hideActionView();
        setHeaderTitleRes(R.string.register_success);
        successInfoView = (TextView) findViewById(R.id.tv_register_success_info);
        redPacketButton = (Button) findViewById(R.id.btn_register_success_get_red_packet);
        exitView = (TextView) findViewById(R.id.tv_register_success_exit);
        giftView = (TextView) findViewById(R.id.giftpacks_layout);
        redPacketButton.setOnClickListener(this);
        exitView.setOnClickListener(this);
        // An account longer than nine characters keeps its first three characters and everything
        // from index 9, with six asterisks between; "abcdefghijk" becomes "abc******jk". Shorter
        // or empty accounts leave the layout's default text.
        String account = getUserService2().getRegisterAccount();
        if(!TextUtils.isEmpty(account) && account.length() > 9)
        {
            account = (new StringBuilder()).append(account.substring(0, 3)).append("******").append(account.substring(9, account.length())).toString();
            successInfoView.setText(getString(R.string.register_success_info, new Object[] {
                account
            }));
        }
        String logonCustnum = SuningSP.getInstance().getPreferencesVal("logonCustnum", "");

        // The gift request runs only when a customer number is stored and the FreshmanGift switch
        // is "1"; otherwise the gift view is hidden at once.
        if(!TextUtils.isEmpty(logonCustnum) &&
        		SwitchManager.getInstance(LoginContext.getInstance().getApplication()).getSwitchValue("FreshmanGift", "0").equals("1"))
        {
            FreshGiftTask giftTask = new FreshGiftTask(logonCustnum);
            // This activity is the listener, so the gift result arrives in onResult below.
            giftTask.setOnResultListener(this);
            giftTask.execute();
        } else
        {
            giftView.setVisibility(View.GONE);
        }
        eppUrl = getIntent().getStringExtra("eppUrl");
        eppNewUrl = getIntent().getStringExtra("eppNewUrl");
        eppToken = getIntent().getStringExtra("eppToken");
        // The default here is "1", not the empty default used above, so a missing customer number
        // parses to 1.
        String custnumText = SuningSP.getInstance().getPreferencesVal("logonCustnum", "1");

        long custnum = 1L;
        // An unparsable value is logged and custnum stays 1. Because 1 is odd, these users never
        // take the even-number jump.
        try {
        	 custnum = Long.parseLong(custnumText);
        } catch (NumberFormatException e) {
        	SuningLog.e(className2, e);
		}
       
        // The link is decoded before being stored, so handleJump receives a plain URL. The
        // promotion result may overwrite this tag later.
        if(!TextUtils.isEmpty(eppUrl))
        	redPacketButton.setTag(URLDecoder.decode(eppUrl));
        String newRegSucJump = SwitchManager.getInstance(LoginContext.getInstance().getApplication()).getSwitchValue("newregsucjump", "0");
        String newRegSucJumpAb = SwitchManager.getInstance(LoginContext.getInstance().getApplication()).getSwitchValue("newregsucjumpab", "0");
        // With the A/B switch on, only even customer numbers are sent on to the new EPP page
        boolean jumpToEpp;
        // With newregsucjump "1", custnum 1024 jumps and 1023 does not. Otherwise the jump needs a
        // non-empty eppNewUrl and newregsucjumpab equal to "0". With both switches at their "0"
        // defaults, any non-empty eppNewUrl jumps.
        if("1".equals(newRegSucJump))
            jumpToEpp = custnum % 2L == 0L && !TextUtils.isEmpty(eppNewUrl);
        else
            jumpToEpp = !TextUtils.isEmpty(eppNewUrl) && "0".equals(newRegSucJumpAb);
        if(jumpToEpp)
        {
            // finish() only marks the activity to close. onCreate keeps running, so the promotion
            // task below still starts after this jump.
            openUrl(URLDecoder.decode(eppNewUrl));
            StatisticsTools.customEvent("regsuccessjump", "pgtype$@$memberId", (new StringBuilder()).append("eppsuc$@$").append(SuningSP.getInstance().getPreferencesVal("logonCustnum", "")).toString());
            finish();
        } else
        {
            // Both branches log the same event name; the value prefix, eppsuc or b2csuc, records
            // which path was taken.
            StatisticsTools.customEvent("regsuccessjump", "pgtype$@$memberId", (new StringBuilder()).append("b2csuc$@$").append(SuningSP.getInstance().getPreferencesVal("logonCustnum", "")).toString());
        }
        // The callback updates three areas, each only when its key is in the returned map:
        // registerAd builds the image strip, registerLink sets the exit text and tag, and
        // registerButton sets the red-packet button text and tag.
        RegisterPromotionTask promotionTask = new RegisterPromotionTask();
        promotionTask.setOnResultListener(new SuningNetTask.OnResultListener() {

            @Override
            public final <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if(result != null && result.isSuccess()) {
                    HashMap promotions = (HashMap) result.getData();
                    List list;
                    if(promotions.containsKey("registerAd")) {
                        list = (List) promotions.get("registerAd");
                        LinearLayout promotionLayout = (LinearLayout) findViewById(R.id.ll_show_promotion);
                        // A null or empty registerAd list hides the strip. A non-empty list first
                        // clears it, so a repeated result does not add images twice.
                        if(list != null && list.size() > 0) {
                            promotionLayout.removeAllViews();
                            int height = LoginContext.getInstance().getApplication().getResources()
                                    .getDimensionPixelSize(R.dimen.android_public_space_70dp);
                            // One or two items use the 70dp height dimension; three or more use
                            // the 188px dimension.
                            if(list.size() > 2)
                                height = LoginContext.getInstance().getApplication().getResources()
                                        .getDimensionPixelSize(R.dimen.ios_public_space_188px);
                            for(int i = 0; i < list.size(); i++) {
                                PromotionItem item = (PromotionItem) list.get(i);
                                ImageView imageView = new ImageView(RegisterLoginActivity.this);
                                // A width of 0 with weight 1 gives each image an equal share of
                                // the row's width.
                                android.widget.LinearLayout.LayoutParams layoutParams = new
                                        android.widget.LinearLayout.LayoutParams(0, height);
                                layoutParams.weight = 1.0F;
                                imageView.setLayoutParams(layoutParams);
                                Meteor.with(RegisterLoginActivity.this).loadImage(item.getImageUrl(), imageView);
                                // The position i becomes the tile's click-event offset in
                                // PromotionClickListener.
                                imageView.setOnClickListener(new PromotionClickListener(RegisterLoginActivity.this, i, item));
                                promotionLayout.addView(imageView);
                                // A 10px spacer goes only between neighbours. Three items give
                                // five children: image, spacer, image, spacer, image.
                                if(i < list.size() - 1) {
                                    View view = new View(RegisterLoginActivity.this);
                                    view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(10, height));
                                    promotionLayout.addView(view);
                                }
                            }

                            promotionLayout.setVisibility(View.VISIBLE);
                        } else {
                            promotionLayout.setVisibility(View.GONE);
                        }
                    }
                    if(promotions.containsKey("registerLink")) {
                        list = (List) promotions.get("registerLink");
                        if(list != null && list.size() > 0)
                        {
                            // Only the first item is used; an empty title or link keeps the
                            // current text or tag.
                            PromotionItem item = (PromotionItem) list.get(0);
                            if(!TextUtils.isEmpty(item.getTitle()))
                                exitView.setText(item.getTitle());
                            if(!TextUtils.isEmpty(item.getLinkUrl()))
                                exitView.setTag(item.getLinkUrl());
                        }
                    }
                    if(promotions.containsKey("registerButton")) {
                        list = (List) promotions.get("registerButton");
                        if(list != null && list.size() > 0) {
                            // Same rule as registerLink: only the first item is used and empty
                            // fields keep the existing value, so a link here replaces the decoded
                            // eppUrl tag.
                            PromotionItem item = (PromotionItem) list.get(0);
                            if(!TextUtils.isEmpty(item.getTitle()))
                                redPacketButton.setText(item.getTitle());
                            if(!TextUtils.isEmpty(item.getLinkUrl()))
                                redPacketButton.setTag(item.getLinkUrl());
                        }
                    }
                    SuningLog.i((new StringBuilder("promotions size ")).append(promotions.size()).toString());
                }
            }
        }
        );
        promotionTask.execute();
        getPageStatisticsData().setPageName(getPageName());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_register_success));

    }

    /**
     * Handles the red-packet button and the exit text, the two views onCreate registered this
     * activity on.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_register_success_get_red_packet) {
            StatisticsTools.setClickEvent("1030221");
            StatisticsTools.setSPMClick("103", "2", "1030221", null, null);
            // A tag exists only if eppUrl or a promotion link was set; without one, the gift
            // screen opens instead. This screen finishes in both cases.
            if(redPacketButton.getTag() != null) {
                handleJump((String) redPacketButton.getTag());
            } else {
                openRegisterSuccess();
            }

            finish();
        } else if(view.getId() == R.id.tv_register_success_exit) {
            StatisticsTools.setClickEvent("1030222");
            StatisticsTools.setSPMClick("103", "2", "1030222", null, null);
            // With the RegisterAd switch at "1", the exit text opens RegisterSuccessActivity and
            // this screen stays open. Otherwise it follows its tag, or routes with the fixed code
            // "1001", and then finishes.
            if("1".equals(SwitchManager.getInstance(LoginContext.getInstance().getApplication()).getSwitchValue("RegisterAd", "0"))) {
                openRegisterSuccess();
            } else {
                if(exitView.getTag() != null) {
                    handleJump((String) exitView.getTag());
                } else {
                    PageRouterUtils.getInstance().route(0, "1001", "");
                }

                finish();
            }
        }
    }

    /**
     * Passes eppUrl and eppToken, as received from the Intent, to the gift screen.
     */
    private void openRegisterSuccess() {
        Intent intent = new Intent(this, RegisterSuccessActivity.class);
        intent.putExtra("eppUrl", this.eppUrl);
        intent.putExtra("eppToken", this.eppToken);
        this.startActivity(intent);
    }

    /**
     * Example: for "page?adTypeCode=5&adId=7" the text after "?" is parsed, and a non-empty
     * adTypeCode routes with that code and the adId. A link with no "?" leaves the bundle empty,
     * so adTypeCode is null and openUrl handles it. Any link without "adTypeCode" also goes to
     * openUrl.
     */
    final void handleJump(String url) {
        if(url.contains("adTypeCode")) {
            Bundle bundle = new Bundle();
            // Only the text between the first and a second "?" is parsed; anything after a second
            // "?" is dropped.
            String[] params = url.split("\\?");
            if(params.length > 1){
                bundle = UrlParamParser.parseUrlParams(params[1]);
            }
            String adTypeCode = bundle.getString("adTypeCode");
            String adId = bundle.getString("adId");
            if(!TextUtils.isEmpty(adTypeCode)) {
                PageRouterUtils.getInstance().route(0, adTypeCode, adId);
            } else {
                openUrl(url);
            }
        } else {
            openUrl(url);
        }
    }

    private void openUrl(String url) {
        // The new PageRouterHelper instance is not kept; the routing itself is the static
        // routeHomeButton call.
        new PageRouterHelper(this);
        PageRouterHelper.routeHomeButton(url);
    }

    @Override
    public final String getPageName() {
        return this.getResources().getString(R.string.page_reg_success_static);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected final boolean interceptBackKey() {
        // The back key closes this screen directly and reports itself handled by returning true.
        this.finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives the FreshGiftTask result. It is ignored once the activity is finishing, for example
     * after the eppNewUrl jump in onCreate.
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if(!this.isFinishing()) {
            if(result.isSuccess()) {
                this.giftView.setVisibility(View.VISIBLE);
            } else {
                this.giftView.setVisibility(View.GONE);
            }

        }
    }

}
