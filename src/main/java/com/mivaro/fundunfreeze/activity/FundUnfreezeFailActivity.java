/*
 * Shows the failed-unfreeze screen. The finish button, the back icon and the system back key all
 * report FAILURE through reportResult and close with RESULT_OK. The face-verify screen receives
 * that under request code 106 and then finishes itself.
 */
package com.mivaro.fundunfreeze.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.fundunfreeze.R;
import com.mivaro.fundunfreeze.model.IFundUnfreezeResult;

public class FundUnfreezeFailActivity extends BaseUnfreezeActivity implements View.OnClickListener {

    private Button finishButton;

    /**
     * Gets the shared click listener, but onClick takes no action for its id.
     */
    private TextView phoneTextView;

    @Override
    public void onBackPressed() {
        reportResult(IFundUnfreezeResult.FU_Result.FAILURE);
        Intent intent2back = new Intent();
        setResult(Activity.RESULT_OK, intent2back);
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fail_finish_id) {
            reportResult(IFundUnfreezeResult.FU_Result.FAILURE);
            Intent intent2back = new Intent();
            setResult(Activity.RESULT_OK, intent2back);
            finish();
        } else if (viewId != R.id.fuf_phone_txt_id && viewId == R.id.back_icon) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuf_unfreeze_fail);
        finishButton = (Button) findViewById(R.id.fail_finish_id);
        finishButton.setOnClickListener(this);
        phoneTextView = (TextView) findViewById(R.id.fuf_phone_txt_id);
        phoneTextView.setOnClickListener(this);
        ImageView backView = (ImageView) findViewById(R.id.back_icon);
        backView.setOnClickListener(this);
    }

}
