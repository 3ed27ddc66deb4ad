/*
 * Builds the registration agreement sentence in a TextView: a lead-in string, the user-rule title
 * as a link, an "and" string, then the second rule title as a link. Each link is a RuleLinkSpan
 * that opens an AgreementDialog on a bundled HTML asset. For known source values, the span records
 * a click event before opening the dialog. All the work happens in the constructor, and the
 * context is kept for the spans' later clicks.
 */
package com.mivaro.mobile.ebuy.member.login.register.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.custom.view.AgreementDialog;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

/**
 * 规则帮助类
 */
public final class RegisterRuleHelper {
    private TextView textView;
    private Context context;
    /**
     * Chooses which click-event code is recorded: 0, 1, 2 and 3 each have their own, and other
     * values record none. The two-argument constructor leaves it at 0.
     */
    private int source;

    public RegisterRuleHelper(Context context, TextView rule) {
        this.context = context;
        textView = rule;
        applyRuleLinks(textView);
    }

    public RegisterRuleHelper(Context context, TextView rule, int source) {
        this.context = context;
        textView = rule;
        this.source = source;
        applyRuleLinks(textView);
    }

    private void applyRuleLinks(TextView textView) {
        String userRule = context.getResources().getString(R.string.register_user_rule);
        String yfbRule = context.getResources().getString(R.string.register_yfb_rule);
        String adRule = context.getResources().getString(R.string.register_ad_rule);
        SpannableString userSpan = new SpannableString(userRule);
        SpannableString yfbSpan = new SpannableString(yfbRule);
        SpannableString adSpan = new SpannableString(adRule);
        RuleLinkSpan userName = new RuleLinkSpan(userRule);
        RuleLinkSpan yfbName = new RuleLinkSpan(yfbRule);
        RuleLinkSpan adName = new RuleLinkSpan(adRule);
        // Each span covers its whole string; SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the
        // start would fall inside the span.
        userSpan.setSpan(userName, 0, userRule.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        yfbSpan.setSpan(yfbName, 0, yfbRule.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        adSpan.setSpan(adName, 0, adRule.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(Color.parseColor("#fff2f2f2"));
        BackgroundColorSpan bgColorSpan2 = new BackgroundColorSpan(Color.parseColor("#fff2f2f2"));
        userSpan.setSpan(bgColorSpan, 0, userRule.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        yfbSpan.setSpan(bgColorSpan2, 0, yfbRule.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText replaces whatever the view held, so a second helper on the same view rebuilds
        // the sentence instead of adding to it.
        textView.setText(context.getString(R.string.cp_lottery_lottery_confirm));
        textView.append(userSpan);
        textView.append(context.getString(R.string.and));
        textView.append(yfbSpan);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private final class RuleLinkSpan extends ClickableSpan {
        String ruleText;

        public RuleLinkSpan(String text) {
            ruleText = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call the superclass, so the default link colour and underline are skipped
            // and only the resource colour is applied.
            ds.setColor(context.getResources().getColor(R.color.login_text_normal));
        }

        @Override
        public void onClick(View widget) {
            // The rule is found by checking its text against each resource string in turn, user
            // rule first. The first match wins, and nothing happens if none match.
            if (ruleText.contains(context.getResources().getString(R.string.register_user_rule))) {
                if (source == 0) {
                    StatisticsTools.setClickEvent("1160226");
                } else if (source == 1){
                    StatisticsTools.setClickEvent("1170226");
                }else if (source == 3){
                    StatisticsTools.setClickEvent("1040226");
                } else if (source == 2) {
                    StatisticsTools.setClickEvent("1170326");
                }
                new AgreementDialog(context, "file:///android_asset/register_user_rule.html").show();
            } else if (ruleText.contains(context.getResources().getString(R.string.register_yfb_rule))) {
                if (source == 0) {
                    StatisticsTools.setClickEvent("1160227");
                } else if (source == 1){
                    StatisticsTools.setClickEvent("1170227");
                }else if (source == 3){
                    StatisticsTools.setClickEvent("1040227");
                } else if (source == 2) {
                    StatisticsTools.setClickEvent("1170327");
                }
                new AgreementDialog(context, "file:///android_asset/register_yifubao_rule.html").show();
            } else if (ruleText.contains(context.getResources().getString(R.string.register_ad_rule))) {
                new AgreementDialog(context, "file:///android_asset/register_advert_rule.html").show();
            }
        }

    }
}
