/*
 * Shows the gift screen opened from RegisterLoginActivity. It has a close icon that only finishes
 * the screen, a left button and a gift button. onCreate wires the three views, colours part of the
 * gift text, then starts a RegisterPromotionTask whose result can replace each button's text and
 * store a link in its tag. On a tap, each button opens its tagged link or a fixed fallback, then
 * finishes the screen.
 */
package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.PageRouterHelper;
import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.common.model.PromotionItem;
import com.mivaro.mobile.ebuy.member.login.common.task.RegisterPromotionTask;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import java.util.HashMap;
import java.util.List;

public class RegisterSuccessActivity extends SuningBaseActivity {
    private ImageView closeView;
    /**
     * Its tag holds the freshLeftButton promotion link once the result supplies one.
     */
    Button hangoutButton;
    /**
     * Its tag holds the freshRightButton promotion link once the result supplies one.
     */
    Button getGiftButton;
    private TextView giftText;
    public RegisterSuccessActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentViewWithHeader(R.layout.activity_register_success, false);
        this.hideActionView();
        // The window fills the screen.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.closeView = (ImageView)this.findViewById(R.id.iv_gift_close);
        this.closeView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatisticsTools.setClickEvent("1391402");
                finish();
            }
        });
        this.hangoutButton = (Button)this.findViewById(R.id.btn_gift_hangout);
        this.hangoutButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatisticsTools.setClickEvent("1030229");
                StatisticsTools.setSPMClick("103", "2", "1030229", null, null);
                // Without a tag, routing uses the fixed code "1001", the same fallback as the exit
                // text in RegisterLoginActivity.
                if(hangoutButton.getTag() != null) {
                    // This button goes through PageRouterUtils.homeBtnForward, while the gift
                    // button below goes through PageRouterHelper.routeHomeButton.
                    PageRouterUtils.homeBtnForward((String)hangoutButton.getTag());
                } else {
                    PageRouterUtils.getInstance().route(0, "1001", "");
                }

                finish();
            }
        });
        this.getGiftButton = (Button)this.findViewById(R.id.btn_get_gift);
        this.getGiftButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                StatisticsTools.setClickEvent("1391401");
                if(getGiftButton.getTag() != null) {
                    // The helper instance is not kept; the route is the static call on the next
                    // line.
                    new PageRouterHelper(RegisterSuccessActivity.this);
                    PageRouterHelper.routeHomeButton((String)getGiftButton.getTag());
                } else {
                    // The fallback page is a fixed file name under the SuningUrl.C_M_SUNING_COM
                    // base.
                    String url = SuningUrl.C_M_SUNING_COM + "xrhb0718.html";
                    new PageRouterHelper(RegisterSuccessActivity.this);
                    PageRouterHelper.routeHomeButton(url);
                }

                finish();
            }
        });
        this.giftText = (TextView)this.findViewById(R.id.tv_success_gift);
        SpannableString text = new SpannableString(this.getString(R.string.register_gift_bag));
        // Characters 7 to 9 get the fixed colour -65536 (end index 10 is exclusive). Flag 33 is
        // SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not coloured. The
        // register_gift_bag string needs at least 10 characters, or setSpan throws.
        text.setSpan(new ForegroundColorSpan(-65536), 7, 10, 33);
        this.giftText.setText(text);
        RegisterPromotionTask registerPromotionTask = new RegisterPromotionTask();
        // Only the freshLeftButton and freshRightButton keys are read. For each, the first item's
        // non-empty title replaces the button text, and its non-empty link becomes the tag the
        // click listener reads. A failed result, a missing key or an empty list keeps the layout
        // text and the fallbacks.
        registerPromotionTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public final <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if(result != null && result.isSuccess()) {
                    HashMap promotions = (HashMap)result.getData();
                    List list;
                    if(promotions.containsKey("freshLeftButton")) {
                        list = (List)promotions.get("freshLeftButton");
                        if(list != null && list.size() > 0) {
                            PromotionItem item = (PromotionItem)list.get(0);
                            if(!TextUtils.isEmpty(item.getTitle())) {
                                hangoutButton.setText(item.getTitle());
                            }

                            if(!TextUtils.isEmpty(item.getLinkUrl())) {
                                hangoutButton.setTag(item.getLinkUrl());
                            }
                        }
                    }

                    if(promotions.containsKey("freshRightButton")) {
                        list = (List)promotions.get("freshRightButton");
                        if(list != null && list.size() > 0) {
                            PromotionItem item = (PromotionItem)list.get(0);
                            if(!TextUtils.isEmpty(item.getTitle())) {
                                getGiftButton.setText(item.getTitle());
                            }

                            if(!TextUtils.isEmpty(item.getLinkUrl())) {
                                getGiftButton.setTag(item.getLinkUrl());
                            }
                        }
                    }

                    SuningLog.i("promotions size " + promotions.size());
                }

            }
        });
        registerPromotionTask.execute();
        // The layer1 and layer3 values match RegisterLoginActivity; the page name and layer4
        // differ.
        this.getPageStatisticsData().setPageName(this.getPageName());
        this.getPageStatisticsData().setLayer1("10009");
        this.getPageStatisticsData().setLayer3("null/null");
        this.getPageStatisticsData().setLayer4(this.getString(R.string.layer4_register_gift));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public final String getPageName() {
        return this.getResources().getString(R.string.page_register_success_gift);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
