/*
 * Bottom toolbar of the reader, with previous and next chapter, catalog, a day/night toggle, a
 * settings button and a reading-progress seek bar. Each click is forwarded to the attached
 * ControllerView, so setControllerView must be called before the first click. The day/night toggle
 * switches brightMode in the ReaderSettings object from SNApplication, swaps its icon and asks the
 * controller to refresh the reader. After setupSeekBar the bar runs from 0 to 10000, and only the
 * value at release is sent to the controller.
 */
package com.mivaro.mobile.subook.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.data.ReaderSettings;

public class NormalControllerView extends LinearLayout implements View.OnClickListener {
	private LinearLayout rootLayout;
	private SeekBar progressSeek;
	private ImageView dayModeImage;
	private View lineView;

	private ControllerView controllerView;

	private ReaderSettings settings;
	
	public NormalControllerView(Context context) {
		super(context);
		initViews(context);
	}

	public NormalControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public NormalControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		settings = SNApplication.getReaderSettings();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.controller_normal_layout, this);
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		progressSeek = (SeekBar) findViewById(R.id.percent_seek);
		dayModeImage = (ImageView) findViewById(R.id.day_mode_iv);
		lineView = findViewById(R.id.line_view);
		
		findViewById(R.id.pre_tv).setOnClickListener(this);
		findViewById(R.id.next_tv).setOnClickListener(this);
		findViewById(R.id.catalog_layout).setOnClickListener(this);
		findViewById(R.id.day_mode_layout).setOnClickListener(this);
		findViewById(R.id.setting_layout).setOnClickListener(this);
		// The toggle's starting icon follows the stored mode, with 0 meaning day.
		if (settings.getBrightMode() == 0) {
			dayModeImage.setImageResource(R.drawable.read_day_mode);
		} else {
			dayModeImage.setImageResource(R.drawable.read_day_mode_light);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pre_tv) {
			// turnChapter gets 0 from the previous button and 1 from the next button.
			controllerView.turnChapter(0);
		} else if (v.getId() == R.id.next_tv) {
			controllerView.turnChapter(1);
		} else if (v.getId() == R.id.catalog_layout) {
			controllerView.openBookAtPosition();
		} else if (v.getId() == R.id.day_mode_layout) {
			// Mode 0 switches to 1; any other value switches back to 0, and the icon changes with
			// it.
			if (settings.getBrightMode() == 0) {
				dayModeImage.setImageResource(R.drawable.read_day_mode_light);
				settings.setBrightMode(1);
			} else {
				dayModeImage.setImageResource(R.drawable.read_day_mode);
				settings.setBrightMode(0);
			}
			// The setting is written before refreshReader, so the refresh sees the new mode.
			controllerView.refreshReader();
		} else if (v.getId() == R.id.setting_layout) {
			controllerView.showMoreView();
		}
	}

	public void setControllerView(ControllerView controllerView) {
		this.controllerView = controllerView;
	}

	/**
	 * Repaints the toolbar, seek bar, toggle icon and divider for day (brightMode 0) or night (any
	 * other value).
	 */
	public final void applyTheme() {
		if (settings.getBrightMode() == 0) {
			rootLayout.setBackgroundColor(getResources().getColor(R.color.toolbar_bg_color_day));
			progressSeek.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style));
			progressSeek.setThumb(getResources().getDrawable(R.drawable.read_progress_offset));
			dayModeImage.setImageResource(R.drawable.read_day_mode);
			lineView.setBackgroundColor(getResources().getColor(R.color.color_e7e7e7));
		} else {
			rootLayout.setBackgroundColor(getResources().getColor(R.color.toolbar_bg_color_night));
			progressSeek.setProgressDrawable(this.getResources().getDrawable(R.drawable.seekbar_style_night));
			progressSeek.setThumb(this.getResources().getDrawable(R.drawable.read_progress_offset_dark));
			dayModeImage.setImageResource(R.drawable.read_day_mode_light);
			lineView.setBackgroundColor(getResources().getColor(R.color.black));
		}
	}

	public final void setupSeekBar() {
		// The controller receives positions from 0 to 10000. Example: a thumb released a quarter
		// of the way along sends 2500.
		this.progressSeek.setMax(10000);
		this.progressSeek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public final void onProgressChanged(
							SeekBar seekBar,
							int progress, boolean fromUser) {
					}

					@Override
					public final void onStartTrackingTouch(
							SeekBar seekBar) {
					}

					@Override
					public final void onStopTrackingTouch(
							SeekBar seekBar) {
						// Only the final position is sent when the user releases the thumb; values
						// passed during the drag are not forwarded.
						int p = seekBar.getProgress();
						controllerView.setProgress(p);
					}
				});
	}
	
	public void setSeekBarVisibility(int visibility) {
		progressSeek.setVisibility(visibility);
	}
	
	/**
	 * Setting progress from code does not call back into the controller, because onProgressChanged
	 * is empty and only a finished touch forwards a value.
	 */
	public void setSeekBarProgress(int progress) {
		progressSeek.setProgress(progress);
	}
}
