/*
 * A refresh indicator made of an animated book image, a small progress bar and a message line,
 * inflated from a layout. Its height is fixed at a fraction of the screen height. Once the view
 * has a size, onSizeChanged forces that height and pins the message and the 14 dp spinner to the
 * bottom centre. startLoading and stopLoading switch the book frames and the spinner on and off
 * together, and stopLoading also empties the progress.
 */
package com.mivaro.reader.home.view.ptr;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.service.ebuy.utils.DimenUtils;

/**
 * 看书icon刷新view
 */
public class LionReadBookRefreshView extends RelativeLayout {

	private ImageView bookImage;
	private RefreshProgressBar progressBar;
	private TextView messageText;
	private RotateAnimation rotateAnimation;
	private int showHeight;
	
	public LionReadBookRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LionReadBookRefreshView(Context context) {
		super(context);
		initView(context);
	}
	
	public LionReadBookRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context) {
		// Multiplying before dividing keeps precision under integer arithmetic. For example,
		// heightPixels 1920 gives 200*1920/1280 = 300 px, and 2560 gives 400 px.
		showHeight = 200*getResources().getDisplayMetrics().heightPixels / 1280;
		LayoutInflater.from(context).inflate(R.layout.cpt_layout_lion_read_book, this, true);
		bookImage = (ImageView) findViewById(R.id.iv_book);
		progressBar = (RefreshProgressBar) findViewById(R.id.lion_pull_refresh_progress_bar);
		messageText = (TextView) findViewById(R.id.tv_msg);
		
		// The progress spinner makes two reverse turns per 3 s cycle about its centre and repeats
		// until stopLoading clears it.
		rotateAnimation = new RotateAnimation(720, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The params are rewritten only while the laid-out height differs from showHeight. They
		// are skipped when the view has no LayoutParams yet, because writing to them would throw a
		// NullPointerException.
		if(h != showHeight && getLayoutParams() != null) {
			getLayoutParams().height = showHeight;
			RelativeLayout.LayoutParams bookImageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bookImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			bookImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			
			RelativeLayout.LayoutParams bookImg = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bookImg.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			bookImg.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			
			//设置提示信息布局参数
			RelativeLayout.LayoutParams msgTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			msgTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			msgTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// The bottom margin is 8 raw pixels, not dp, so it looks smaller on dense screens.
			msgTextParams.bottomMargin = 8;
			messageText.setLayoutParams(msgTextParams);
			
			//加载框布局参数
			RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
					DimenUtils.dip2px(getContext(), 14.0f), DimenUtils.dip2px(getContext(), 14.0f));
			progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			// The spinner is placed to the left of the message by its id, so the message TextView
			// needs an id from the layout for this rule to apply.
			progressParams.addRule(RelativeLayout.LEFT_OF,messageText.getId());
			progressParams.bottomMargin = 8;
			progressBar.setLayoutParams(progressParams);
		}
	}

	//开始执行刷新动画
	public final void startLoading() {
		// The book image's drawable must be an AnimationDrawable, or this cast and the one in
		// stopLoading throw.
		final AnimationDrawable bookAnimatiomDrawable = (AnimationDrawable) bookImage.getDrawable();
        bookAnimatiomDrawable.start();
        progressBar.startAnimation(rotateAnimation);
	}

	//停止执行刷新动画
	public final void stopLoading() {
		final AnimationDrawable bookAnimatiomDrawable = (AnimationDrawable) bookImage.getDrawable();
        bookAnimatiomDrawable.stop();
        progressBar.clearAnimation();
		// Emptying the progress on stop means a later pull starts from 0.
		setRefreshProgress(0);
	}

	public void setRefreshMessage(CharSequence message) {
		messageText.setText(message);
	}

	public int getShowHeight() {
		return showHeight;
	}

	public void setRefreshProgress(int progress) {
		progressBar.setProgress(progress);
	}
}
