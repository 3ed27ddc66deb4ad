/*
 * Shows a bank list by hosting a BankListFragment, which gets this activity's launch extras as its
 * arguments.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;

/**
 * 银行列表
 *
 */
public class BankListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		Fragment fragment = new BankListFragment();
		// The intent's extras are passed on as they are, so the fragment sees whatever its caller
		// put in.
		fragment.setArguments(bundle);
		replaceFragment(fragment);
	}
}
