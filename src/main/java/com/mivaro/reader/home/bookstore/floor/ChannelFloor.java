/*
 * Shows a horizontal list of channel entries over a sized background. initViews finds both views
 * and installs the adapter and click handler, initWithActivity scales the background by a fixed
 * ratio through a utility, and bindData hands the item's list to the adapter. A click records the
 * entry's tracking point and then routes to its link URL, passing its name along.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.adapter.ChannelAdapter;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.router.Router;
import com.mivaro.reader.home.view.HorizontalListView;
import com.mivaro.reader.utils.CMSTrickPointUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;

/**
* <p>
* <b>频道楼层</b>
* <p>
*/
public final class ChannelFloor extends BaseFloor {

	/**
	 * 频道列表控件
	 */
	HorizontalListView channelList;

	/**
	 * 频道楼层背景
	 */
	RelativeLayout background;

	/**
	 * 频道列表适配器
	 */
	ChannelAdapter adapter;

	@Override
	protected final int getLayoutId() {
		return R.layout.book_store_floor_channel;
	}

	@Override
	protected final void initViews() {
		channelList = (HorizontalListView) findView(R.id.list);
		background = (RelativeLayout) findView(R.id.bg_channel);
		// bindData writes into this adapter, so it depends on initViews having run first, which
		// createView guarantees.
		adapter = new ChannelAdapter(activity);
		channelList.setAdapter(adapter);
		channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the channel list most recently set on the adapter by bindData.
				BookSummary summary = adapter.getChannel(position);
				CMSTrickPointUtil.setSPMClick(summary.getTrickPoint());
				Router.routeWithPage(summary.getLinkUrl(), activity, summary.getName());
			}
		});
	}

	@Override
	protected final void initWithActivity(SuningActivity activity) {
		SuningFunctionUtils.initWidgetDimens(activity, background, 0.21388888f);
	}

	@Override
	protected final void bindData(FloorItem item) {
		adapter.setChannels(item.getList());
	}
}
