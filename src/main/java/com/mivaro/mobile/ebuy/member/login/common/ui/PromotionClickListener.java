/*
 * Opens one promotion tile on RegisterLoginActivity. It logs a click event whose id is 1391301
 * plus the tile's position, then passes the item's link to the activity's handleJump.
 */
package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.view.View;

import com.mivaro.mobile.ebuy.member.login.common.model.PromotionItem;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

final class PromotionClickListener implements View.OnClickListener
{

	final RegisterLoginActivity	activity;
	final int	index;
	final PromotionItem	item;

	PromotionClickListener(RegisterLoginActivity activity, int index, PromotionItem item)
	{
		this.activity = activity;
		this.index = index;
		this.item = item;
	}

	@Override
	public final void onClick(View view)
	{
		// Index 0 gives "1391301" and index 2 gives "1391303".
		StatisticsTools.setClickEvent(Integer.toString(1391301 + index));
		// handleJump calls contains on this value, so the item must carry a non-null link.
		String url = item.getLinkUrl();
		activity.handleJump(url);
	}
}
