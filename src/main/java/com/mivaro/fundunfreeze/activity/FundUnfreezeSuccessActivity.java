/*
 * Final screen for a successful unfreeze. The finish button and back navigation both report
 * SUCCESS to the shared listener, set RESULT_OK with an empty intent and close the screen.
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

public class FundUnfreezeSuccessActivity extends BaseUnfreezeActivity implements View.OnClickListener{
	private Button finishButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuf_unfreeze_success);
		finishButton = (Button) findViewById(R.id.success_finish_id);
		finishButton.setOnClickListener(this);
		ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
		// The back icon goes through onBackPressed, so it follows the same path as the hardware
		// back key.
		backIcon.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.success_finish_id) {
			reportResult(IFundUnfreezeResult.FU_Result.SUCCESS);
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		} else if (id == R.id.back_icon) {
			onBackPressed();
		}
	}
	@Override
    public void onBackPressed() {
		// Back is not treated as a cancel here; it reports SUCCESS just like the finish button.
		reportResult(IFundUnfreezeResult.FU_Result.SUCCESS);
		setResult(Activity.RESULT_OK, new Intent());
		finish();
    }
	
}
