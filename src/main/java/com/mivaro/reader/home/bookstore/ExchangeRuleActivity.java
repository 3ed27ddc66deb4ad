/*
 * Shows the purchase rules as a scaled sheet with one of two rule sections, chosen by the
 * launching intent. onCreate reads the "ExchangeRuleActivity.type" extra, scales the shadow, title
 * and divider, and shows the book section for type 2 and the other section otherwise. Closing
 * through btn_close or the shadow returns RESULT_OK, while btn_back finishes without setting a
 * result. Every finish plays the top-out exit animation.
 */
package com.mivaro.reader.home.bookstore;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.utils.TranslucentBarUtil;

/**
 * 兑换规则
 */
public class ExchangeRuleActivity extends SuningActivity implements View.OnClickListener {

    TextView titleView;
    View wangwenLayout;
    View bookLayout;
    View buyLayout;
    View titleLayout;
    View dividerView;
    View shadowView;
    private int ruleType = 0;

    @Override
    public String getPageName() {
        return this.getString(R.string.page_buy_rule);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_exchange_rule);
        //添加状态栏
        TranslucentBarUtil.setTranslucentBar(this, true);
        //获取跳转类型
        ruleType = this.getIntent().getIntExtra("ExchangeRuleActivity.type", 1);
        /** 初始化布局 */
        wangwenLayout = findViewById(R.id.bg_wangwen);
        bookLayout = findViewById(R.id.bg_book);
        buyLayout = findViewById(R.id.bg_buy);
        titleLayout = findViewById(R.id.bg_title);
        dividerView = findViewById(R.id.divider1);
        //加载比例布局
        shadowView = findViewById(R.id.bg_shadow);
        shadowView.setOnClickListener(this);
        ScaleManager.getInstance().scaleView(shadowView, 720, 443);
        ScaleManager.getInstance().scaleView(titleLayout, 720, 96);
        ScaleManager.getInstance().scaleView(dividerView, 720, 2.9f);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("购买规则");
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        if (ruleType == 2) {
            wangwenLayout.setVisibility(View.GONE);
            bookLayout.setVisibility(View.VISIBLE);
        } else {
            wangwenLayout.setVisibility(View.VISIBLE);
            bookLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.bg_shadow:
                // The result is set before finish so that a caller started for a result sees
                // RESULT_OK; btn_back leaves Android's default cancelled result.
                this.setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that the exit animation applies to every way this screen
        // closes.
        overridePendingTransition(0, R.anim.anim_top_out);
    }
}
