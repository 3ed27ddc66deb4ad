/*
 * Shows the confirmation screen after a recharge. onCreate scales the title and shadow areas and
 * fills one line from the "yidian" extra and another from "daijinquan". It then wires the close
 * and commit buttons to finish(). finish() is overridden, so any call to it, from either button or
 * elsewhere, plays the anim_top_out exit instead of the default transition.
 */
package com.mivaro.reader.home.bookstore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.utils.TranslucentBarUtil;

/**
 * Description: [充值成功对话框]
 *
 */

public class RechargeSuccessActivity extends SuningActivity implements View.OnClickListener {
    @Override
    public final String getPageName(){
        return getString(R.string.page_recharge_success);
    }

    TextView   yidianText;
    TextView   couponText;

    View titleBar;
    View shadowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_recharge_success);
        TranslucentBarUtil.setTranslucentBar(this,true);

        titleBar = findViewById(R.id.bg_title);
        // The two numbers are the view's design width and height, 720 by 96 here and 720 by 443
        // for the shadow below, from which ScaleManager sizes the view.
        ScaleManager.getInstance().scaleView(titleBar, 720.0, 96.0);

        shadowView = findViewById(R.id.bg_shadow);
        ScaleManager.getInstance().scaleView(shadowView, 720.0, 443.0);

        yidianText = (TextView) findViewById(R.id.yidian);
        couponText = (TextView) findViewById(R.id.daijinquan);

        // A missing "yidian" extra gives null, which the TextView shows as empty text.
        yidianText.setText(getIntent().getStringExtra("yidian"));
        String daijinquan = getIntent().getStringExtra("daijinquan");
        // A missing or empty "daijinquan" extra hides the coupon line entirely. Otherwise the line
        // reads "获赠" + the amount, which already ends in the coupon label.
        if (TextUtils.isEmpty(daijinquan)) {
            couponText.setVisibility(View.GONE);
        } else {
            couponText.setText("获赠"+ daijinquan);
        }

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);

    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish(), so the 0 enter animation and the anim_top_out exit apply
        // to this closing transition.
        overridePendingTransition(0, R.anim.anim_top_out);
    }

    @Override
    public void onClick(View v) {
        // Both registered buttons only close the screen and set no result, so a caller waiting in
        // onActivityResult receives RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.btn_commit:
            case R.id.btn_back:
            case R.id.bg_shadow:
                finish();
                break;
        }
    }
}
