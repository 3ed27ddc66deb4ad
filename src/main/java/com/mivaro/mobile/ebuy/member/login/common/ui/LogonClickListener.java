/*
 * Sends a tap on the logon control to LoginActivity after logging two click statistics. The
 * activity's accountMode flag picks the route: true calls doLogon on the instance, and false
 * passes the activity to the static handleLogonClick.
 */
package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;

import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class LogonClickListener implements View.OnClickListener
{
	final LoginActivity	loginActivity;

	LogonClickListener(LoginActivity activity)
	{
		loginActivity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		StatisticsTools.setClickEvent("1140105");
		StatisticsTools.setSPMClick("114", "1", "1140105", null, null);
		if(loginActivity.accountMode)
			loginActivity.doLogon();
		else
			LoginActivity.handleLogonClick(loginActivity);
	}
}
