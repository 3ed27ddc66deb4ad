/*
 * Lets the user pick one of two payment methods in a dialog-style screen and reports the pick to
 * whoever started it for a result. onCreate scales the title and shadow areas, sets the title
 * text, and routes five clickable views to onClick. Choosing a method returns it as the
 * "suning.recharge.type" extra (1 or 2) with RESULT_OK and also stores the same number under
 * "pay_type" through SuningSP, so the choice outlives this screen. Closing returns result code
 * 2000 instead, while back finishes without setting any result.
 */
package com.mivaro.reader.home.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.utils.TranslucentBarUtil;

/**
 * Description: [支付方式选择对话框]
 *
 */

public class RechargeTypeActivity extends SuningActivity implements View.OnClickListener {
    @Override
    public final String getPageName(){
        return getString(R.string.page_pay_type);
    }

    TextView   titleText;
    View buyBackground;
    View titleBar;
    View shadowView;
    View firstDivider;
    View secondDivider;
    View thirdDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_recharge_type);
        TranslucentBarUtil.setTranslucentBar(this,true);

        buyBackground = findViewById(R.id.bg_buy);
        titleBar = findViewById(R.id.bg_title);
        firstDivider = findViewById(R.id.divider1);
        secondDivider = findViewById(R.id.divider2);
        thirdDivider = findViewById(R.id.divider3);
        shadowView = findViewById(R.id.bg_shadow);
        ScaleManager.getInstance().scaleView(shadowView, 720.0, 443.0);
        // The title bar here is 140 design units tall, against 96 on the success screen and 100 on
        // the full-screen picker.
        ScaleManager.getInstance().scaleView(titleBar, 720.0, 140.0);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("支付方式");

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_suning).setOnClickListener(this);
        findViewById(R.id.btn_alipay).setOnClickListener(this);
        findViewById(R.id.bg_shadow).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_top_out);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_close:
            case R.id.bg_shadow:
                // Close and a tap on the shadow return the distinct code 2000, so the caller can
                // tell a dismissal apart from back, which leaves the default RESULT_CANCELED.
                setResult(2000);
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_suning:
                Intent intent1 = new Intent();
                intent1.putExtra("suning.recharge.type", 1);
                // setResult must come before finish(), because the result is delivered when the
                // activity finishes.
                setResult(RESULT_OK, intent1);

                // Writing the same number to "pay_type" means a later read of the preference sees
                // 1 even if the caller ignores the returned intent.
                SuningSP.getInstance().putPreferencesVal("pay_type", 1);

                finish();
                break;
            case R.id.btn_alipay:
                Intent intent2 = new Intent();
                intent2.putExtra("suning.recharge.type", 2);
                setResult(RESULT_OK, intent2);

                SuningSP.getInstance().putPreferencesVal("pay_type", 2);

                finish();
                break;
        }
    }

}
