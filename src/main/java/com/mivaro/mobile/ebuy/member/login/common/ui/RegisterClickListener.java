package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.content.Intent;
import android.view.View;

import com.mivaro.mobile.ebuy.member.login.register.ui.Register1Activity;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class RegisterClickListener implements View.OnClickListener
{
	final LoginActivity	loginActivity;

	RegisterClickListener(LoginActivity activity)
	{
		loginActivity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		StatisticsTools.setClickEvent("1140106");
		StatisticsTools.setSPMClick("114", "1", "1140106", null, null);
		// Runs LoginActivity's own register handling before the register screen opens. Request
		// code REQUEST_REGISTER sends that screen's result back to LoginActivity.
		LoginActivity.handleRegisterClick(loginActivity);

		Intent registerIntent = new Intent(loginActivity, Register1Activity.class);
		loginActivity.startActivityForResult(registerIntent, LoginActivity.REQUEST_REGISTER);
	}
}
