/*
 * Runs a help screen with nine expandable entries, of which at most one is open at a time.
 * selectedIndex holds the open entry: 0 means none, and 1 to 9 stand for yidian, daijinquan,
 * findPwd, account, getDaijinquan, readSettings, manageBook, free and report, in that order.
 * onClick flips selectedIndex for the tapped entry and calls showSection, which first collapses
 * everything and then opens just the chosen entry. A separate feedback button opens
 * FeedBackActivity when isLogin2 is true and calls login2 otherwise.
 */
package com.mivaro.reader.home.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;

/**
 * 帮助页
 * 
 */
public class HelpActivity extends SuningActivity implements View.OnClickListener {
    // ------------------------------标题栏控件------------------------------
    // 顶部背景
    View topBg;
    // 状态栏兼容
    View statusBar;
    // ------------------------------文本控件------------------------------
    TextView yidianText;
    /**
     * Each entry's answer text is hidden until that entry is selected in showSection.
     */
    TextView daijinquanText;
    TextView findPwdText;
    TextView accountText;
    TextView getDaijinquanText;
    TextView readSettingsText;
    TextView manageBookText;
    TextView freeText;
    TextView reportText;
    // ------------------------------分割线------------------------------
    View firstDivider;
    /**
     * Dividers two to ten follow entries one to nine: opening entry n hides divider n+1.
     * firstDivider is never hidden by showSection.
     */
    View secondDivider;
    View thirdDivider;
    View fourthDivider;
    View fifthDivider;
    View sixthDivider;
    View seventhDivider;
    View eighthDivider;
    View ninthDivider;
    View tenthDivider;
    // ------------------------------按钮控件------------------------------
    View yidianButton;
    /**
     * Each entry's header row is the click target that toggles it, and its arrow image is switched
     * between the see_more and see_less drawables.
     */
    View daijinquanButton;
    View findPwdButton;
    View accountButton;
    View getDaijinquanButton;
    View readSettingsButton;
    View manageBookButton;
    View freeButton;
    View reportButton;
    // -------------------------------箭头提示图片----------------
    ImageView yidianArrow;
    ImageView daijinquanArrow;
    ImageView findPwdArrow;
    ImageView accountArrow;
    ImageView getDaijinquanArrow;
    ImageView readSettingsArrow;
    ImageView manageBookArrow;
    ImageView freeArrow;
    ImageView reportArrow;
    /**
     * Shared by onClick and showSection. onClick compares it with the tapped entry's number to
     * decide between opening and closing, so it must always match what is shown on screen.
     */
    int selectedIndex = 0;

    @Override
    public final String getPageName() {
        return getString(R.string.mine_help);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // The translucent bar is set up before the status-bar spacer is measured, because the
        // spacer's height comes from the status bar offset.
        TranslucentBarUtil.setTranslucentBar(this, true);
        // 文字布局
        yidianText = (TextView) findViewById(R.id.tv_yidian);
        daijinquanText = (TextView) findViewById(R.id.tv_daijinquan);
        findPwdText = (TextView) findViewById(R.id.tv_find_pwd);
        accountText = (TextView) findViewById(R.id.tv_account);
        getDaijinquanText = (TextView) findViewById(R.id.tv_get_daijinquan);
        readSettingsText = (TextView) findViewById(R.id.tv_read_settings);
        manageBookText = (TextView) findViewById(R.id.tv_manage_book);
        freeText = (TextView) findViewById(R.id.tv_free);
        reportText = (TextView) findViewById(R.id.tv_report);
        // 按钮布局
        reportButton = findViewById(R.id.btn_report);
        // All nine header rows send clicks to this activity's onClick, which tells them apart by
        // view id.
        reportButton.setOnClickListener(this);
        reportArrow = (ImageView) findViewById(R.id.iv_report);
        freeButton = findViewById(R.id.btn_free);
        freeButton.setOnClickListener(this);
        freeArrow = (ImageView) findViewById(R.id.iv_free);
        manageBookButton = findViewById(R.id.btn_manage_book);
        manageBookButton.setOnClickListener(this);
        manageBookArrow = (ImageView) findViewById(R.id.iv_manage_book);
        readSettingsButton = findViewById(R.id.btn_read_settings);
        readSettingsButton.setOnClickListener(this);
        readSettingsArrow = (ImageView) findViewById(R.id.iv_read_settings);
        yidianButton = findViewById(R.id.btn_yidian);
        yidianButton.setOnClickListener(this);
        yidianArrow = (ImageView) findViewById(R.id.iv_yidian);
        daijinquanButton = findViewById(R.id.btn_daijinquan);
        daijinquanButton.setOnClickListener(this);
        daijinquanArrow = (ImageView) findViewById(R.id.iv_daijinquan);
        findPwdButton = findViewById(R.id.btn_find_pwd);
        findPwdButton.setOnClickListener(this);
        findPwdArrow = (ImageView) findViewById(R.id.iv_find_pwd);
        accountButton = findViewById(R.id.btn_account);
        accountButton.setOnClickListener(this);
        accountArrow = (ImageView) findViewById(R.id.iv_account);
        getDaijinquanButton = findViewById(R.id.btn_get_daijinquan);
        getDaijinquanButton.setOnClickListener(this);
        getDaijinquanArrow = (ImageView) findViewById(R.id.iv_get_daijinquan);
        // 状态栏兼容
        statusBar = findViewById(R.id.bg_status_bar);
        int statusHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // Uses the same spacer rule as the feedback screen, including the LinearLayout parent it
        // needs: the spacer shows only on API 23 and above with a positive offset.
        if (Build.VERSION.SDK_INT >= 23 && statusHeight > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar
                    .getLayoutParams();
            params.height = statusHeight;
            statusBar.setLayoutParams(params);
            statusBar.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.GONE);
        }
        // 顶部背景
        topBg = findViewById(R.id.bg_top);
        SuningFunctionUtils.initWidgetDimens(this, topBg, 0.13333334F);
        // 分割线处理
        firstDivider = findViewById(R.id.divider1);
        // The first divider gets a larger factor than the other nine, which all share
        // 0.0026388888F.
        SuningFunctionUtils.initWidgetDimens(this, firstDivider, 0.004027778F);
        secondDivider = findViewById(R.id.divider2);
        SuningFunctionUtils.initWidgetDimens(this, secondDivider, 0.0026388888F);
        thirdDivider = findViewById(R.id.divider3);
        SuningFunctionUtils.initWidgetDimens(this, thirdDivider, 0.0026388888F);
        fourthDivider = findViewById(R.id.divider4);
        SuningFunctionUtils.initWidgetDimens(this, fourthDivider, 0.0026388888F);
        fifthDivider = findViewById(R.id.divider5);
        SuningFunctionUtils.initWidgetDimens(this, fifthDivider, 0.0026388888F);
        sixthDivider = findViewById(R.id.divider6);
        SuningFunctionUtils.initWidgetDimens(this, sixthDivider, 0.0026388888F);
        seventhDivider = findViewById(R.id.divider7);
        SuningFunctionUtils.initWidgetDimens(this, seventhDivider, 0.0026388888F);
        eighthDivider = findViewById(R.id.divider8);
        SuningFunctionUtils.initWidgetDimens(this, eighthDivider, 0.0026388888F);
        ninthDivider = findViewById(R.id.divider9);
        SuningFunctionUtils.initWidgetDimens(this, ninthDivider, 0.0026388888F);
        tenthDivider = findViewById(R.id.divider10);
        SuningFunctionUtils.initWidgetDimens(this, tenthDivider, 0.0026388888F);
        // 按钮板块处理
        SuningFunctionUtils.initWidgetDimens(this, yidianButton, 0.15333334F);
        SuningFunctionUtils.initWidgetDimens(this, daijinquanButton, 0.15333334F);
        SuningFunctionUtils.initWidgetDimens(this, findPwdButton, 0.15333334F);
        SuningFunctionUtils.initWidgetDimens(this, accountButton, 0.15333334F);
        SuningFunctionUtils.initWidgetDimens(this, getDaijinquanButton, 0.15333334F);
        SuningFunctionUtils.initWidgetDimens(this, readSettingsButton, 0.15333334F);
        SuningFunctionUtils.initWidgetDimens(this, manageBookButton, 0.15333334F);
        SuningFunctionUtils.initWidgetDimens(this, freeButton, 0.15333334F);
        SuningFunctionUtils.initWidgetDimens(this, reportButton, 0.15333334F);
        // The feedback and back buttons are only needed for clicks, so they are not kept in
        // fields.
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Calling showSection(0) sets a known starting state: every answer is hidden, every arrow
        // shows see_more and dividers two to ten are visible, whatever the layout file sets.
        showSection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_yidian:
                // Tapping the open entry closes it, and tapping any other entry opens that one.
                // For example, with selectedIndex 3, tapping yidian sets 1, and showSection closes
                // entry 3 as part of its reset. Tapping yidian again sets 0.
                if (selectedIndex == 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 1;
                }
                showSection(selectedIndex);
                break;
            case R.id.btn_daijinquan:
                if (selectedIndex == 2) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 2;
                }
                showSection(selectedIndex);
                break;
            case R.id.btn_find_pwd:
                if (selectedIndex == 3) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 3;
                }
                showSection(selectedIndex);
                break;
            case R.id.btn_account:
                if (selectedIndex == 4) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 4;
                }
                showSection(selectedIndex);
                break;
            case R.id.btn_get_daijinquan:
                if (selectedIndex == 5) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 5;
                }
                showSection(selectedIndex);
                break;
            case R.id.btn_read_settings:
                if (selectedIndex == 6) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 6;
                }
                showSection(selectedIndex);
                break;
            case R.id.btn_manage_book:
                if (selectedIndex == 7) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 7;
                }
                showSection(selectedIndex);
                break;
            case R.id.btn_free:
                if (selectedIndex == 8) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 8;
                }
                showSection(selectedIndex);
                break;
            case R.id.btn_report:
                if (selectedIndex == 9) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 9;
                }
                showSection(selectedIndex);
                break;
            case R.id.btn_feedback:
                // Only a logged-in user reaches the feedback screen. Otherwise login2 runs, and
                // FeedBackActivity is not started from this tap.
                if (isLogin2()) {
                    Intent intent = new Intent(this, FeedBackActivity.class);
                    startActivity(intent);
                } else {
                    login2();
                }
                break;
        }
    }

    /**
     * 展示子菜单
     * 
     * @param index 子菜单id
     */
    private void showSection(int index) {
        // Storing the index here keeps selectedIndex in step even when a caller passes a value
        // without going through onClick, as onCreate does with 0.
        selectedIndex = index;
        // Hiding every answer first is what keeps at most one entry open. Without it, the text of
        // a previously opened entry would stay visible next to the new one.
        yidianText.setVisibility(View.GONE);
        daijinquanText.setVisibility(View.GONE);
        findPwdText.setVisibility(View.GONE);
        accountText.setVisibility(View.GONE);
        getDaijinquanText.setVisibility(View.GONE);
        readSettingsText.setVisibility(View.GONE);
        manageBookText.setVisibility(View.GONE);
        freeText.setVisibility(View.GONE);
        reportText.setVisibility(View.GONE);
        // Dividers two to ten are made visible again so that the divider hidden by the last open
        // entry comes back. firstDivider is left alone because no case hides it.
        secondDivider.setVisibility(View.VISIBLE);
        thirdDivider.setVisibility(View.VISIBLE);
        fourthDivider.setVisibility(View.VISIBLE);
        fifthDivider.setVisibility(View.VISIBLE);
        sixthDivider.setVisibility(View.VISIBLE);
        seventhDivider.setVisibility(View.VISIBLE);
        eighthDivider.setVisibility(View.VISIBLE);
        ninthDivider.setVisibility(View.VISIBLE);
        tenthDivider.setVisibility(View.VISIBLE);
        // Every arrow goes back to see_more before the chosen entry, if any, gets see_less.
        yidianArrow.setImageResource(R.drawable.btn_mine_see_more);
        daijinquanArrow.setImageResource(R.drawable.btn_mine_see_more);
        findPwdArrow.setImageResource(R.drawable.btn_mine_see_more);
        accountArrow.setImageResource(R.drawable.btn_mine_see_more);
        getDaijinquanArrow.setImageResource(R.drawable.btn_mine_see_more);
        readSettingsArrow.setImageResource(R.drawable.btn_mine_see_more);
        manageBookArrow.setImageResource(R.drawable.btn_mine_see_more);
        freeArrow.setImageResource(R.drawable.btn_mine_see_more);
        reportArrow.setImageResource(R.drawable.btn_mine_see_more);
        // Index 0, or any value outside 1 to 9, matches no case that opens an entry, so the screen
        // stays fully collapsed after the reset above.
        switch (index) {
            case 0:
                break;
            case 1:
                // Opening an entry hides the divider just below its header, so the answer text is
                // not split from its header. For example, index 1 hides secondDivider.
                yidianArrow.setImageResource(R.drawable.btn_mine_see_less);
                yidianText.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.GONE);
                break;
            case 2:
                daijinquanArrow.setImageResource(R.drawable.btn_mine_see_less);
                daijinquanText.setVisibility(View.VISIBLE);
                thirdDivider.setVisibility(View.GONE);
                break;
            case 3:
                findPwdArrow.setImageResource(R.drawable.btn_mine_see_less);
                findPwdText.setVisibility(View.VISIBLE);
                fourthDivider.setVisibility(View.GONE);
                break;
            case 4:
                accountArrow.setImageResource(R.drawable.btn_mine_see_less);
                accountText.setVisibility(View.VISIBLE);
                fifthDivider.setVisibility(View.GONE);
                break;
            case 5:
                getDaijinquanArrow.setImageResource(R.drawable.btn_mine_see_less);
                getDaijinquanText.setVisibility(View.VISIBLE);
                sixthDivider.setVisibility(View.GONE);
                break;
            case 6:
                readSettingsArrow.setImageResource(R.drawable.btn_mine_see_less);
                readSettingsText.setVisibility(View.VISIBLE);
                seventhDivider.setVisibility(View.GONE);
                break;
            case 7:
                manageBookArrow.setImageResource(R.drawable.btn_mine_see_less);
                manageBookText.setVisibility(View.VISIBLE);
                eighthDivider.setVisibility(View.GONE);
                break;
            case 8:
                freeArrow.setImageResource(R.drawable.btn_mine_see_less);
                freeText.setVisibility(View.VISIBLE);
                ninthDivider.setVisibility(View.GONE);
                break;
            case 9:
                // The last entry hides tenthDivider, the last divider, which keeps the n to n+1
                // pairing up to the end of the list.
                reportArrow.setImageResource(R.drawable.btn_mine_see_less);
                reportText.setVisibility(View.VISIBLE);
                tenthDivider.setVisibility(View.GONE);
                break;
        }
    }
}
