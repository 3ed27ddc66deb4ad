/*
 * Handles taps on the forget-password control of LoginActivity. It logs two click statistics,
 * stores an empty string under the "logonNewAccount" preference, then asks the activity to open
 * the forget-password page, whose address is SuningUrl.AQ_SUNING_COM followed by a fixed path.
 */
package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class ForgetPasswordClickListener implements View.OnClickListener
{
	final LoginActivity	loginActivity;

	ForgetPasswordClickListener(LoginActivity activity)
	{
		loginActivity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		StatisticsTools.setClickEvent("1140107");
		StatisticsTools.setSPMClick("114", "1", "1140107", null, null);
		SuningSP.getInstance().putPreferencesVal("logonNewAccount", "");
		loginActivity.openWebPage((new StringBuilder()).append(SuningUrl.AQ_SUNING_COM).append("asc/wap/forgetpsw/show_1.do").toString());
	}
}
