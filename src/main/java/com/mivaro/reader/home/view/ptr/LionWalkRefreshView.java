/*
 * A refresh indicator showing a walking lion above a rotating earth, with a progress spinner and a
 * message line, inflated from a layout. Its height is a fraction of the screen height.
 * onSizeChanged enforces that height and positions the earth, lion, message and a 14 dp spinner.
 * During a pull, setPullProgress grows the lion from small and moves it down towards the message.
 * startLoading then turns the earth, plays the lion frames and spins the progress bar, and
 * stopLoading halts all three and empties the progress.
 */
package com.mivaro.reader.home.view.ptr;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.service.ebuy.utils.DimenUtils;

/**
 * 狮子icon刷新view
 */
public class LionWalkRefreshView extends RelativeLayout {

	private ImageView lionImage;
	private RefreshProgressBar progressBar;
	private TextView messageText;
	private RotateAnimation lionRotation;
	private RotateAnimation earthRotation;
	private View earthView;
	private int showHeight;
	
	public LionWalkRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LionWalkRefreshView(Context context) {
		super(context);
		initView(context);
	}
	
	public LionWalkRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context) {
		// For example, heightPixels 1920 gives 180*1920/1280 = 270 px. This is 90% of the
		// read-book view's height on the same screen.
		showHeight = 180*getResources().getDisplayMetrics().heightPixels / 1280;
		LayoutInflater.from(context).inflate(R.layout.cpt_layout_walking_lion_home, this, true);
		earthView = findViewById(R.id.iv_earth);
		lionImage = (ImageView) findViewById(R.id.iv_lion);
		
		progressBar = (RefreshProgressBar) findViewById(R.id.lion_pull_refresh_progress_bar);
		// The lion starts at 30% size; setPullProgress scales it up as the user pulls.
		lionImage.setScaleX(0.3f);
		lionImage.setScaleY(0.3f);
		messageText = (TextView) findViewById(R.id.tv_msg);
		
		// The earth turns backward from 0 to -361 degrees every 5 s, linearly and without end,
		// until stopLoading clears it.
		earthRotation = new RotateAnimation(0, -361, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		earthRotation.setInterpolator(new LinearInterpolator());
		earthRotation.setDuration(5000);
		earthRotation.setRepeatCount(Animation.INFINITE);
		earthRotation.setFillAfter(true);
		
		
		lionRotation = new RotateAnimation(720, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        lionRotation.setFillAfter(true);
        lionRotation.setInterpolator(new LinearInterpolator());
        lionRotation.setDuration(3000);
        lionRotation.setRepeatCount(Animation.INFINITE);
        lionRotation.setRepeatMode(Animation.RESTART);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(h != showHeight && getLayoutParams() != null) {
			getLayoutParams().height = showHeight;
			//设置图标布局参数
			RelativeLayout.LayoutParams earthParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			earthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			earthParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// The negative margin pushes 55% of the earth's measured height below the bottom edge.
			// For example, a 200 px earth gets -110, so only its top part shows.
			earthParams.bottomMargin = -(int)(earthView.getMeasuredHeight() * 0.55f);
			earthView.setLayoutParams(earthParams);
			
			//设置前景动画图片
			RelativeLayout.LayoutParams lionParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			lionParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// The lion is pinned to the top centre. Its vertical position during a pull then comes
			// only from the translation set in setPullProgress.
			lionImage.setLayoutParams(lionParams);
			
			//设置提示信息布局参数
			RelativeLayout.LayoutParams msgTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			msgTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			msgTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			msgTextParams.bottomMargin = 8;
			messageText.setLayoutParams(msgTextParams);
			
			//加载框布局参数
			RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
					DimenUtils.dip2px(getContext(), 14.0f), DimenUtils.dip2px(getContext(), 14.0f));
			progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			progressParams.addRule(RelativeLayout.LEFT_OF,messageText.getId());
			progressParams.bottomMargin = 8;
			progressBar.setLayoutParams(progressParams);
		}
	}

	//设置下拉动画播放进度
	public final void setPullProgress(float scale) {
		// The pull fraction is raised by 0.1 and capped at 1. For example, 0.5 becomes 0.6, and
		// anything from 0.9 up shows the lion at full size.
		float actualScale = scale+0.1f;
		actualScale = actualScale>1?1:actualScale;
		lionImage.setScaleX(actualScale);
		lionImage.setScaleY(actualScale);
		// getHeight() is the unscaled layout height, because setScale does not change it. y is the
		// distance that brings the lion's bottom to 8 px below the message's top. For example, a
		// message top of 200 and a lion height of 120 give y=88, and at scale 0.6 the translation
		// is 52.8 px.
		int y = (messageText.getTop()-lionImage.getHeight()+8);
		lionImage.setTranslationY(y*actualScale);
	}
	
	//开始执行刷新动画
	public final void startLoading() {
		earthView.startAnimation(earthRotation);
		// The lion's drawable must be an AnimationDrawable, or this cast and the one in
		// stopLoading throw.
		final AnimationDrawable lionAnimatiomDrawable = (AnimationDrawable) lionImage.getDrawable();
        lionAnimatiomDrawable.start();
        // The lion rotation drives the progress spinner, not the lion, so the spinner makes two
        // reverse turns every 3 s.
        progressBar.startAnimation(lionRotation);
	}

	//停止执行刷新动画
	public final void stopLoading() {
		earthView.clearAnimation();
		final AnimationDrawable lionAnimatiomDrawable = (AnimationDrawable) lionImage.getDrawable();
        lionAnimatiomDrawable.stop();
        progressBar.clearAnimation();
		// Emptying the progress on stop means the bar starts at 0 on the next refresh.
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
