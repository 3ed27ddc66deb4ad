/*
 * Builds the Yunzuan exchange screen. onCreate inflates the layout, scales the title, divider,
 * price row, bottom bar and exchange button through ScaleManager, sets a fixed title and wires
 * three buttons. onClick handles navigation only: the question button opens the rules screen, back
 * finishes, and close starts BookDetailActivity.
 */
package com.mivaro.reader.home.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.utils.TranslucentBarUtil;

/**
 * 云钻兑换
 */
public class ExchangeYunzuanActivity extends SuningActivity implements View.OnClickListener {

    TextView titleView;
    View buyLayout;
    View titleLayout;
    View dividerView;
    View priceLayout;
    View bottomLayout;
    View shadowView;
    TextView exchangeButton;
    EditText pointsInput;

    @Override
    public String getPageName() {
        return this.getString(R.string.page_yz_exchange);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_exchange_yunzuan);
        //添加状态栏
        TranslucentBarUtil.setTranslucentBar(this, true);
        /** 初始化布局 */
        buyLayout = findViewById(R.id.bg_buy);
        titleLayout = findViewById(R.id.bg_title);
        dividerView = findViewById(R.id.divider1);
        bottomLayout = findViewById(R.id.bg_bottom);
        priceLayout = findViewById(R.id.bg_price);
        pointsInput = (EditText) findViewById(R.id.input_yz);
        exchangeButton = (TextView) findViewById(R.id.btn_exchange);
        //加载比例布局
        shadowView = findViewById(R.id.bg_shadow);
        ScaleManager.getInstance().scaleView(shadowView, 720, 443);
        ScaleManager.getInstance().scaleView(titleLayout, 720, 140);
        ScaleManager.getInstance().scaleView(dividerView, 720, 2.9f);
        ScaleManager.getInstance().scaleView(bottomLayout, 720, 115.2f);
        ScaleManager.getInstance().scaleView(priceLayout, 720, 115.2f);
        // The exchange button is scaled with 326 and 76, while every other view here uses 720 as
        // its first value.
        ScaleManager.getInstance().scaleView(exchangeButton, 326, 76);


        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("云钻兑换");
        findViewById(R.id.btn_question).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // Starts BookDetailActivity with an intent that has no extras, and leaves this
                // activity on the back stack.
                Intent intent = new Intent(ExchangeYunzuanActivity.this, BookDetailActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_question:
                //充值规则
                Intent intent1 = new Intent(ExchangeYunzuanActivity.this, ExchangeRuleActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
