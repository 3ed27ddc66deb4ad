/*
 * Inflates the reader's title bar into this layout and routes clicks on its back button, buy text
 * and listen button to the attached ControllerView. Every constructor calls initView, so the child
 * views exist before applyTheme or setIsBuy runs. setControllerView must be called before the
 * first click, since onClick uses the field without a null check. applyTheme switches the bar
 * background and buy-text colors between day and night from the reader settings.
 */
package com.mivaro.mobile.subook.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;

public class TitleControllerView extends RelativeLayout implements
		View.OnClickListener {

	private LinearLayout sidebarLayout;
	private ImageButton backButton;
	private TextView buyText;
	private ImageButton listenButton;
	private ControllerView controllerView;

	public TitleControllerView(Context context) {
		super(context);
		initView(context);
	}

	public TitleControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflating with this as root attaches the layout's children directly, so findViewById finds
	 * them here. All three clickable views share this listener, and onClick tells them apart by
	 * id.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.controller_title_layout,
				this);
		sidebarLayout = (LinearLayout) findViewById(R.id.top_title_sidebar);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		buyText = (TextView) findViewById(R.id.buy_tv);
		buyText.setOnClickListener(this);
		listenButton = (ImageButton) findViewById(R.id.listen_ib);
		listenButton.setOnClickListener(this);
	}

	/**
	 * Back exits the reader, the buy text calls openBook and the listen button calls show.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			controllerView.exitReader();
		} else if (view.getId() == R.id.buy_tv) {
			controllerView.openBook();
		} else if (view.getId() == R.id.listen_ib) {
			controllerView.show();
		}
	}

	public void setControllerView(ControllerView controllerView) {
		this.controllerView = controllerView;
	}

	/**
	 * Only bright mode 0 gets the day colors; every other value falls into the night branch.
	 */
	public final void applyTheme() {
		if (SNApplication.getReaderSettings().getBrightMode() == 0) {
			sidebarLayout.setBackgroundColor(getResources().getColor(
					R.color.toolbar_bg_color_day));
			buyText.setTextColor(getResources().getColor(R.color.color_e83030));
			buyText.setBackgroundResource(R.drawable.buy_day_frame_bg);

		} else {
			sidebarLayout.setBackgroundColor(getResources().getColor(
					R.color.toolbar_bg_color_night));
			buyText.setTextColor(getResources().getColor(R.color.color_999999));
			buyText.setBackgroundResource(R.drawable.buy_night_frame_bg);
		}
	}

	/**
	 * The buy text is set to GONE rather than INVISIBLE, so it also gives up its space in the
	 * layout.
	 */
	public void setIsBuy(boolean isBuy) {
		if (isBuy) {
			buyText.setVisibility(View.GONE);
		} else {
			buyText.setVisibility(View.VISIBLE);
		}

	}

}
