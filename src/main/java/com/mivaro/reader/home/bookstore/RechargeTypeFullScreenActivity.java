/*
 * Full-screen version of the payment method picker. Choosing a method returns it the same way the
 * dialog version does: a "suning.recharge.type" extra with RESULT_OK, mirrored into the "pay_type"
 * preference. onCreate records where the user came from in rechargeFrom and sizes a status-bar
 * spacer so the content sits below the translucent bar. It then scales the title and registers
 * back and the two payment buttons. This screen keeps the default finish animation and never
 * returns result code 2000.
 */
package com.mivaro.reader.home.bookstore;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.reader.R;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.mine.MyAccountActivity;
import com.mivaro.reader.utils.TranslucentBarUtil;

/**
 * Description: [支付方式选择页面]
 *
 */

public class RechargeTypeFullScreenActivity extends SuningActivity implements View.OnClickListener {
    @Override
    public final String getPageName(){
        return getString(R.string.page_pay_type);
    }

    TextView   titleText;
    View buyBackground;
    View titleBar;
    View firstDivider;
    View secondDivider;
    View thirdDivider;
    View statusBarView;
    private int rechargeFrom = 0; // 1:从详情页面进入 2:从主页面进入 3:从账户页面进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_recharge_type_full_screen);
        TranslucentBarUtil.setTranslucentBar(this,true);
        // A missing "suning.recharge.from" extra gives 2, the same as arriving from the main page.
        rechargeFrom = getIntent().getIntExtra("suning.recharge.from", 2);

        statusBarView = findViewById(R.id.bg_status_bar);
        int statusBarOffset = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // The spacer takes the exact status bar height only on API 23 or newer and when the offset
        // is positive. Otherwise it is removed, so an offset of 0 hides it on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarOffset > 0) {
            // The cast requires the spacer's parent to be a LinearLayout; any other parent makes
            // it throw a ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            layoutParams.height = statusBarOffset;
            statusBarView.setLayoutParams(layoutParams);
        }else {
            statusBarView.setVisibility(View.GONE);
        }

        buyBackground = findViewById(R.id.bg_buy);
        titleBar = findViewById(R.id.bg_title);
        firstDivider = findViewById(R.id.divider1);
        secondDivider = findViewById(R.id.divider2);
        thirdDivider = findViewById(R.id.divider3);
        ScaleManager.getInstance().scaleView(titleBar, 720.0, 100.0);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("支付方式");

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_suning).setOnClickListener(this);
        findViewById(R.id.btn_alipay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_close:
                // Each branch starts a fresh Intent with no extras and leaves this screen open
                // beneath it. For example, rechargeFrom 3 opens MyAccountActivity on top. A value
                // outside 1 to 3 starts nothing.
                if (rechargeFrom == 1) {
                    startActivity(new Intent(this, BookDetailActivity.class));
                } else if (rechargeFrom == 2) {
                    startActivity(new Intent(this, MainActivity.class));
                } else if (rechargeFrom == 3) {
                    startActivity(new Intent(this, MyAccountActivity.class));
                }

                break;
            case R.id.btn_back:
            case R.id.bg_shadow:
                finish();
                break;
            case R.id.btn_suning:
                Intent intent1 = new Intent();
                intent1.putExtra("suning.recharge.type", 1);
                // The same contract as the dialog picker: 1 for this button and 2 for alipay, each
                // set as the result and stored in "pay_type" before finish().
                setResult(RESULT_OK, intent1);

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
