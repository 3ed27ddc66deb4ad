/*
 * Tab header that inflates layout_title_menu into itself and keeps its title text, icon and
 * underline in a MenuViews holder. Callers toggle the icon with setMenuTag and switch the title
 * between selected and plain styling with setBottomLine; both depend on initViews having filled
 * the holder during construction.
 */
package com.mivaro.reader.custom.views;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.reader.R;

public class TitleMenu extends LinearLayout implements View.OnClickListener {

	private Context context;
	private OnMenuTabClickListener tabClickListener;
	private MenuViews menuViews;
	private int switchIndex;

	public void setOnMenuTabClick(OnMenuTabClickListener tabClickListener) {
		this.tabClickListener = tabClickListener;
	}

	public void setSwitchIndex(int switchIndex) {
		this.switchIndex = switchIndex;
	}

	/**
	 * The layout is inflated and added before initViews, because findViewById only searches views
	 * already attached to this layout.
	 */
	public TitleMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(View.inflate(context, R.layout.layout_title_menu, null), layoutParams);
		initViews();
	}

	public TitleMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(View.inflate(context, R.layout.layout_title_menu, null), layoutParams);
		initViews();
	}

	private void initViews() {
		menuViews = new MenuViews();
		menuViews.titleText = (TextView) findViewById(R.id.djh_menu_one_text);
		menuViews.underline = (TextView) findViewById(R.id.djh_menu_one_line);
		menuViews.icon = (ImageView) findViewById(R.id.djh_menu_one_img);
		// Only the title text gets this view as its click listener, and onClick has an empty body.
		menuViews.titleText.setOnClickListener(this);
	}

	/**
	 * 图标
	 */
	public void setMenuTag(String menuTag) {
		// Hides the icon for an empty tag and shows it again for a non-empty one.
		if (TextUtils.isEmpty(menuTag)) {
			menuViews.icon.setVisibility(View.GONE);
		} else {
			menuViews.icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 底层对齐线条
	 */
	public void setBottomLine(boolean isShow) {
		// Selected: fake bold on the title's own paint, color_ffaa00 and a visible underline.
		// Unselected: normal weight, color_333333 and the underline set to GONE, so it takes no
		// space.
		TextPaint paint = menuViews.titleText.getPaint();
		if (isShow) {
			paint.setFakeBoldText(true);
			menuViews.titleText.setTextColor(context.getResources().getColor(R.color.color_ffaa00));
			menuViews.underline.setVisibility(View.VISIBLE);
		} else {
			paint.setFakeBoldText(false);
			menuViews.titleText.setTextColor(context.getResources().getColor(R.color.color_333333));
			menuViews.underline.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

	}

	public static interface OnMenuTabClickListener {

	}

	/**
	 * Filled once by initViews; its fields stay null before that.
	 */
	public final class MenuViews {
		TextView titleText; // 文字
		ImageView icon; // 标签
		TextView underline; // 底部对齐线条
	}
}
