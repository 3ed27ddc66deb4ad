/*
 * Settings panel for the reader: a brightness slider, font size steps, six background themes,
 * three row spacings and three page-turning modes. Each click writes a value into the
 * ReaderSettings object from SNApplication, repaints this panel's own markers and then asks the
 * attached ControllerView to re-render in a way that fits the change. setControllerView must be
 * called before the first click, because every path in onClick that changes a setting calls
 * controllerView without a null check. applyTheme repaints the panel's colours and font-size
 * frames for day or night, and updateSelections re-marks the chosen theme, spacing and page mode
 * from the stored settings.
 */
package com.mivaro.mobile.subook.core.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.ReaderPainter;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.data.ReaderSettings;
import com.mivaro.mobile.subook.util.ScreenUtils;

public class MoreControllerView extends LinearLayout implements View.OnClickListener {
	private LinearLayout rootLayout;
	
	private SeekBar brightSeek;
	private TextView fontSizeText;
	private ImageButton reduceFontSizeButton;
	private ImageButton addFontSizeButton;
	private ImageView changeFontView;

	private View themeView0;
	private View themeView1;
	private View themeView2;
	private View themeView3;
	private View themeView4;
	private View themeView5;

	/**
	 * Index i holds the view for background theme i, the same number getBgTheme returns, so the
	 * selection loops can work by index.
	 */
	private View[] themeViews;

	private ImageButton rowSpacingLeftButton;
	private ImageButton rowSpacingMiddleButton;
	private ImageButton rowSpacingRightButton;
	
	private TextView pageTurningSimulationText;
	private TextView pageTurningCoverText;
	private TextView pageTurningNoneText;
	
	private ControllerView controllerView;

	private ReaderSettings settings;
	
	/**
	 * Parallel to themeViews: entry i is the highlighted or plain drawable for theme i, and the
	 * three arrays must stay the same length and order.
	 */
	private int[] themeSelectBackgrounds;
	private int[] themeNormalBackgrounds;

	public MoreControllerView(Context context) {
		super(context);
		initViews(context);
	}

	public MoreControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MoreControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Shared by all three constructors, so every field is set before any other method can run.
	 */
	private void initViews(Context context) {
		themeSelectBackgrounds = new int[6];
		themeSelectBackgrounds[0] = R.drawable.book_theme_select_bg0;
		themeSelectBackgrounds[1] = R.drawable.book_theme_select_bg1;
		themeSelectBackgrounds[2] = R.drawable.book_theme_select_bg2;
		themeSelectBackgrounds[3] = R.drawable.book_theme_select_bg3;
		themeSelectBackgrounds[4] = R.drawable.book_theme_select_bg4;
		themeSelectBackgrounds[5] = R.drawable.book_theme_select_bg5;

		themeNormalBackgrounds = new int[6];
		themeNormalBackgrounds[0] = R.drawable.book_theme_normal_bg0;
		themeNormalBackgrounds[1] = R.drawable.book_theme_normal_bg1;
		themeNormalBackgrounds[2] = R.drawable.book_theme_normal_bg2;
		themeNormalBackgrounds[3] = R.drawable.book_theme_normal_bg3;
		themeNormalBackgrounds[4] = R.drawable.book_theme_normal_bg4;
		themeNormalBackgrounds[5] = R.drawable.book_theme_normal_bg5;

		// Every write in this class goes to this settings object; the day/night choice, font size
		// and selections are all read back from it.
		settings = SNApplication.getReaderSettings();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout's children to this LinearLayout,
		// which is why the findViewById calls below run on this view directly.
		layoutInflater.inflate(R.layout.controller_more_layout, this);

		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		brightSeek = (SeekBar) findViewById(R.id.bright_seek);

		addFontSizeButton = (ImageButton) findViewById(R.id.add_font_size_ib);
		addFontSizeButton.setOnClickListener(this);
		fontSizeText = (TextView) findViewById(R.id.font_size_tv);
		reduceFontSizeButton = (ImageButton) findViewById(R.id.reduce_font_size_ib);
		reduceFontSizeButton.setOnClickListener(this);
		changeFontView = (ImageView) findViewById(R.id.change_font_iv);
		changeFontView.setOnClickListener(this);

		themeView0 = findViewById(R.id.theme0);
		themeView0.setOnClickListener(this);
		themeView1 = findViewById(R.id.theme1);
		themeView1.setOnClickListener(this);
		themeView2 = findViewById(R.id.theme2);
		themeView2.setOnClickListener(this);
		themeView3 = findViewById(R.id.theme3);
		themeView3.setOnClickListener(this);
		themeView4 = findViewById(R.id.theme4);
		themeView4.setOnClickListener(this);
		themeView5 = findViewById(R.id.theme5);
		themeView5.setOnClickListener(this);

		// Collects the six theme views so selectTheme and updateSelections can loop instead of
		// branching on each id.
		themeViews = new View[6];
		themeViews[0] = themeView0;
		themeViews[1] = themeView1;
		themeViews[2] = themeView2;
		themeViews[3] = themeView3;
		themeViews[4] = themeView4;
		themeViews[5] = themeView5;

		rowSpacingLeftButton = (ImageButton) findViewById(R.id.row_spacing_left_ib);
		rowSpacingLeftButton.setOnClickListener(this);
		rowSpacingMiddleButton = (ImageButton) findViewById(R.id.row_spacing_middle_ib);
		rowSpacingMiddleButton.setOnClickListener(this);
		rowSpacingRightButton = (ImageButton) findViewById(R.id.row_spacing_right_ib);
		rowSpacingRightButton.setOnClickListener(this);
		
		pageTurningSimulationText = (TextView)findViewById(R.id.page_turning_simulation_tv);
		pageTurningSimulationText.setOnClickListener(this);
		pageTurningCoverText = (TextView)findViewById(R.id.page_turning_cover_tv);
		pageTurningCoverText.setOnClickListener(this);
		pageTurningNoneText = (TextView)findViewById(R.id.page_turning_none_tv);
		pageTurningNoneText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reduce_font_size_ib) {
			// The click is dropped, not queued, while the controller reports rendering, so the
			// font size cannot change during a render.
			if (controllerView.isRendering()) {
				return;
			}
			// A brightMode of 0 is treated as day; any other value picks the night drawables.
			boolean isDayTheme = settings.getBrightMode() == 0;
			// Font size moves in steps of 5 between 5 and 45. Example: 10 becomes 5, the label
			// shows 5 / 5 = 1, and the reduce button gets the disabled frame.
			if (settings.getFontSize() > 5) {
				// After a decrement the size is below 45, so the add button is given its enabled
				// frame again.
				addFontSizeButton
						.setBackgroundResource(isDayTheme ? R.drawable.font_size_frame_bg
								: R.drawable.font_size_night_frame_bg);
				settings.setFontSize(settings.getFontSize() - 5);
				// ReaderLayout gets the new size before refreshPage, so the redraw uses the
				// updated value.
				ReaderLayout.setPageWidth(settings.getFontSize());
				// The label shows size / 5, so the range 5..45 appears as 1..9.
				fontSizeText.setText("" + (int) (settings.getFontSize() / 5f));
				if (settings.getFontSize() == 5) {
					reduceFontSizeButton
							.setBackgroundResource(isDayTheme ? R.drawable.font_size_frame_disable_bg
									: R.drawable.font_size_night_frame_disable_bg);
				}

				controllerView.refreshPage();
			}
		} else if (v.getId() == R.id.add_font_size_ib) {
			if (controllerView.isRendering()) {
				return;
			}
			boolean isDayTheme = settings.getBrightMode() == 0;
			// Mirror of the reduce branch. Example: 40 becomes 45, the label shows 9, and the add
			// button gets the disabled frame.
			if (settings.getFontSize() < 45) {
				reduceFontSizeButton
						.setBackgroundResource(isDayTheme ? R.drawable.font_size_frame_bg
								: R.drawable.font_size_night_frame_bg);
				settings.setFontSize(settings.getFontSize() + 5);
				ReaderLayout.setPageWidth(settings.getFontSize());
				fontSizeText.setText("" + (int) (settings.getFontSize() / 5f));
				if (settings.getFontSize() == 45) {
					addFontSizeButton
							.setBackgroundResource(isDayTheme ? R.drawable.font_size_frame_disable_bg
									: R.drawable.font_size_night_frame_disable_bg);
				}

				controllerView.refreshPage();
			}
		} else if (v.getId() == R.id.theme0) {
			selectTheme(0);
		} else if (v.getId() == R.id.theme1) {
			selectTheme(1);
		} else if (v.getId() == R.id.theme2) {
			selectTheme(2);
		} else if (v.getId() == R.id.theme3) {
			selectTheme(3);
		} else if (v.getId() == R.id.theme4) {
			selectTheme(4);
		} else if (v.getId() == R.id.theme5) {
			selectTheme(5);
		} else if (v.getId() == R.id.row_spacing_left_ib) {
			// Row spacing values are 20, 16 and 10 for the left, middle and right buttons;
			// updateSelections and selectRowSpacing compare against these same numbers.
			selectRowSpacing(20);
		} else if (v.getId() == R.id.row_spacing_middle_ib) {
			selectRowSpacing(16);
		} else if (v.getId() == R.id.row_spacing_right_ib) {
			selectRowSpacing(10);
		} else if (v.getId() == R.id.page_turning_simulation_tv) {
			// Page mode codes are 0, 1 and 3; this panel never sets 2, and the marker code only
			// handles these three values.
			selectPageTurning(0);
		} else if (v.getId() == R.id.page_turning_cover_tv) {
			selectPageTurning(1);
		} else if (v.getId() == R.id.page_turning_none_tv) {
			selectPageTurning(3);
		}
	}

	/**
	 * Must be called before any click reaches onClick; the select methods and font handlers
	 * dereference this field directly.
	 */
	public void setControllerView(ControllerView controllerView) {
		this.controllerView = controllerView;
	}

	/**
	 * Seeds the slider from ScreenUtils' current brightness, then applies every slider change to
	 * this Activity's window and stores it in settings.
	 */
	public final void setupBrightnessControl(final Activity act) {
		int brightness = ScreenUtils.getScreenBrightness();
		this.brightSeek.setProgress(brightness);
		this.brightSeek
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public final void onProgressChanged(
							SeekBar seekBar,
							int progress, boolean fromUser) {
						Window window = act.getWindow();
						WindowManager.LayoutParams layoutParams = window
								.getAttributes();
						// A screenBrightness of -1.0f means no override, so the window follows the
						// system brightness.
						if (progress == -1) {
							layoutParams.screenBrightness = -1.0f;
						} else {
							// never let the screen go fully dark at zero
							layoutParams.screenBrightness = ((progress <= 0 ? 1 : progress) / 255.0f);
						}
						// Changing the returned attributes has no effect until they are set back
						// on the window.
						window.setAttributes(layoutParams);
						// The raw progress is stored, not the value raised from 0, so a 0 is saved
						// as 0.
						settings.setBrightness((float) progress);
					}

					@Override
					public final void onStartTrackingTouch(
							SeekBar seekBar) {
					}

					@Override
					public final void onStopTrackingTouch(
							SeekBar seekBar) {
					}
				});
	}

	/**
	 * Uses the same size / 5 formula as onClick. Example: a size of 25 shows 5.
	 */
	protected final void updateFontSizeLabel() {
		if (fontSizeText != null)
			fontSizeText.setText("" + (int) (settings.getFontSize() / 5f));
	}

	/**
	 * Repaints only the panel background, slider look and font-size button frames for day or
	 * night; the theme, spacing and page-mode markers are left to updateSelections.
	 */
	public final void applyTheme() {
		if (settings.getBrightMode() == 0) {
			rootLayout.setBackgroundColor(getResources().getColor(R.color.toolbar_bg_color_day));
			this.brightSeek.setProgressDrawable(this.getResources().getDrawable(R.drawable.seekbar_style));
			this.brightSeek.setThumb(this.getResources().getDrawable(R.drawable.read_progress_offset));
			// The frame is disabled at the same bounds onClick stops at, 5 and 45, so the frames
			// match what the buttons will accept.
			if (settings.getFontSize() == 5) {
				this.reduceFontSizeButton.setBackgroundResource(R.drawable.font_size_frame_disable_bg);
			} else {
				this.reduceFontSizeButton.setBackgroundResource(R.drawable.font_size_frame_bg);
			}
			if (settings.getFontSize() == 45) {
				this.addFontSizeButton.setBackgroundResource(R.drawable.font_size_frame_disable_bg);
			} else {
				this.addFontSizeButton.setBackgroundResource(R.drawable.font_size_frame_bg);
			}
		} else {
			rootLayout.setBackgroundColor(getResources().getColor(R.color.toolbar_bg_color_night));
			brightSeek.setProgressDrawable(this.getResources().getDrawable(R.drawable.seekbar_style_night));
			brightSeek.setThumb(this.getResources()
					.getDrawable(R.drawable.read_progress_offset_dark));
			if (settings.getFontSize() == 5) {
				this.reduceFontSizeButton.setBackgroundResource(R.drawable.font_size_night_frame_disable_bg);
			} else {
				this.reduceFontSizeButton.setBackgroundResource(R.drawable.font_size_night_frame_bg);
			}
			if (settings.getFontSize() == 45) {
				this.addFontSizeButton.setBackgroundResource(R.drawable.font_size_night_frame_disable_bg);
			} else {
				this.addFontSizeButton.setBackgroundResource(R.drawable.font_size_night_frame_bg);
			}
		}
	}

	/**
	 * Re-marks the current selections from settings without writing any setting or asking the
	 * controller to redraw.
	 */
	protected final void updateSelections() {
		// 更新主题选择标记
		int theme = settings.getBgTheme();
		// If the stored theme is outside 0..5, no view is marked as selected and all six show the
		// plain drawable.
		for (int i = 0; i < themeViews.length; ++i) {
			if (i == theme) {
				themeViews[i].setBackgroundResource(themeSelectBackgrounds[i]);
			} else {
				themeViews[i].setBackgroundResource(themeNormalBackgrounds[i]);
			}
		}

		// 更新行间距选择标记
		int rowSpacing = settings.getRowSpacing();
		boolean isDayTheme = settings.getBrightMode() == 0;
		// A stored spacing other than 20, 16 or 10 matches no branch, so the three buttons keep
		// whatever backgrounds they had.
		if (rowSpacing == 20) {
			rowSpacingLeftButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_select : R.drawable.row_spacing_left_night_select);
			rowSpacingMiddleButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_normal : R.drawable.row_spacing_middle_night_normal);
			rowSpacingRightButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_normal : R.drawable.row_spacing_right_night_normal);
		} else if (rowSpacing == 16) {
			rowSpacingLeftButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_normal : R.drawable.row_spacing_left_night_normal);
			rowSpacingMiddleButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_select : R.drawable.row_spacing_middle_night_select);
			rowSpacingRightButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_normal : R.drawable.row_spacing_right_night_normal);
		} else if (rowSpacing == 10) {
			rowSpacingLeftButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_normal : R.drawable.row_spacing_left_night_normal);
			rowSpacingMiddleButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_normal : R.drawable.row_spacing_middle_night_normal);
			rowSpacingRightButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_select : R.drawable.row_spacing_right_night_select);
		}

		//更新翻页效果
		int pageMode = settings.getPageMode();
		isDayTheme = (settings.getBrightMode() == 0);
		// The page-mode buttons reuse the row-spacing left, middle and right drawables to get the
		// same segmented look.
		if (pageMode == 0) {
			pageTurningSimulationText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_select : R.drawable.row_spacing_left_night_select);
			pageTurningCoverText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_normal : R.drawable.row_spacing_middle_night_normal);
			pageTurningNoneText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_normal : R.drawable.row_spacing_right_night_normal);
		} else if (pageMode == 1) {
			pageTurningSimulationText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_normal : R.drawable.row_spacing_left_night_normal);
			pageTurningCoverText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_select : R.drawable.row_spacing_middle_night_select);
			pageTurningNoneText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_normal : R.drawable.row_spacing_right_night_normal);
		} else if (pageMode == 3) {
			pageTurningSimulationText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_normal : R.drawable.row_spacing_left_night_normal);
			pageTurningCoverText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_normal : R.drawable.row_spacing_middle_night_normal);
			pageTurningNoneText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_select : R.drawable.row_spacing_right_night_select);
		}
	}

	/**
	 * Does nothing when the theme is already selected. newTheme must lie in 0..5, or the
	 * themeViews lookup throws.
	 */
	private void selectTheme(int newTheme) {
		if (newTheme != settings.getBgTheme()) {
			// The setting is written before ReaderPainter.applyTheme and the redraw run.
			settings.setBgTheme(newTheme);
			ReaderPainter.applyTheme();

			View selectedImageView = themeViews[newTheme];
			// Comparing references here picks the same entry as comparing i with newTheme, since
			// each view appears only once in the array.
			for (int i = 0; i < themeViews.length; ++i) {
				if (themeViews[i] == selectedImageView) {
					themeViews[i].setBackgroundResource(themeSelectBackgrounds[i]);
				} else {
					themeViews[i].setBackgroundResource(themeNormalBackgrounds[i]);
				}
			}

			// A theme change uses pauseAndRedraw, while font size uses refreshPage and row spacing
			// uses refreshPageAndLayout.
			controllerView.pauseAndRedraw();
		}
	}

	/**
	 * Clicking the spacing that is already set is ignored. The marker branches match
	 * updateSelections, so the two must be changed together.
	 */
	private void selectRowSpacing(int newRowSpacing) {
		if (newRowSpacing != settings.getRowSpacing()) {
			settings.setRowSpacing(newRowSpacing);
			boolean isDayTheme = settings.getBrightMode() == 0;
			if (newRowSpacing == 20) {
				rowSpacingLeftButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_select : R.drawable.row_spacing_left_night_select);
				rowSpacingMiddleButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_normal : R.drawable.row_spacing_middle_night_normal);
				rowSpacingRightButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_normal : R.drawable.row_spacing_right_night_normal);
			} else if (newRowSpacing == 16) {
				rowSpacingLeftButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_normal : R.drawable.row_spacing_left_night_normal);
				rowSpacingMiddleButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_select : R.drawable.row_spacing_middle_night_select);
				rowSpacingRightButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_normal : R.drawable.row_spacing_right_night_normal);
			} else if (newRowSpacing == 10) {
				rowSpacingLeftButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_normal : R.drawable.row_spacing_left_night_normal);
				rowSpacingMiddleButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_normal : R.drawable.row_spacing_middle_night_normal);
				rowSpacingRightButton.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_select : R.drawable.row_spacing_right_night_select);
			}
			
			// Spacing changes ask the controller for refreshPageAndLayout, not the plain
			// refreshPage used for font size.
			controllerView.refreshPageAndLayout();
		}
	}
	
	/**
	 * Clicking the mode that is already set is ignored. After the setting is stored and the
	 * markers move, the controller is told to apply the new page mode.
	 */
	private void selectPageTurning(int newPageTurning) {
		if (newPageTurning != settings.getPageMode()) {
			settings.setPageMode(newPageTurning);
			boolean isDayTheme = (settings.getBrightMode() == 0);
			if (newPageTurning == 0) {
				pageTurningSimulationText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_select : R.drawable.row_spacing_left_night_select);
				pageTurningCoverText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_normal : R.drawable.row_spacing_middle_night_normal);
				pageTurningNoneText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_normal : R.drawable.row_spacing_right_night_normal);
			} else if (newPageTurning == 1) {
				pageTurningSimulationText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_normal : R.drawable.row_spacing_left_night_normal);
				pageTurningCoverText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_select : R.drawable.row_spacing_middle_night_select);
				pageTurningNoneText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_normal : R.drawable.row_spacing_right_night_normal);
			} else if (newPageTurning == 3) {
				pageTurningSimulationText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_left_normal : R.drawable.row_spacing_left_night_normal);
				pageTurningCoverText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_middle_normal : R.drawable.row_spacing_middle_night_normal);
				pageTurningNoneText.setBackgroundResource(isDayTheme ? R.drawable.row_spacing_right_select : R.drawable.row_spacing_right_night_select);
			}
			
			controllerView.applyPageMode();
		}
	}
}
