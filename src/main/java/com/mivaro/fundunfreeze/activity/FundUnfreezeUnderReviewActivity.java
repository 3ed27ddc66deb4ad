/*
 * Screen shown while the unfreeze is under review. The finish button, the back icon and the back
 * key all report PENGDING_REVIEW, set RESULT_OK with an empty intent and close the screen.
 */
package com.mivaro.fundunfreeze.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivaro.fundunfreeze.R;
import com.mivaro.fundunfreeze.model.IFundUnfreezeResult;

/**
 *审核中
 */

public class FundUnfreezeUnderReviewActivity extends BaseUnfreezeActivity implements View.OnClickListener{
	private Button finishButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuf_under_review);
		finishButton = (Button) findViewById(R.id.under_review_finish_id);
		finishButton.setOnClickListener(this);
		ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
		// Routed through onBackPressed, so the icon and the back key behave the same.
		backIcon.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.under_review_finish_id) {
			reportResult(IFundUnfreezeResult.FU_Result.PENGDING_REVIEW);
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		} else if (id == R.id.back_icon) {
			onBackPressed();
		}
	}
	@Override
    public void onBackPressed() {
		
		// Leaving by back counts as the review outcome, not as a cancel.
		reportResult(IFundUnfreezeResult.FU_Result.PENGDING_REVIEW);
		setResult(Activity.RESULT_OK, new Intent());
		finish();
    }
}
