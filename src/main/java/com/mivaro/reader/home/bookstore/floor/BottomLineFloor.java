/*
 * A floor with a fixed layout only: its three setup hooks are empty, so it looks up no child views
 * and ignores the FloorItem it is given.
 */
package com.mivaro.reader.home.bookstore.floor;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.FloorItem;

/**
* <p>
* <b>底部横线楼层</b>
* <p>
*/
public final class BottomLineFloor extends BaseFloor {

	@Override
	protected final int getLayoutId() {
		return R.layout.view_bottom_line_floor;
	}

	@Override
	protected final void initViews() {

	}

	@Override
	protected final void initWithActivity(SuningActivity activity) {

	}

	@Override
	protected final void bindData(FloorItem item) {

	}

}
