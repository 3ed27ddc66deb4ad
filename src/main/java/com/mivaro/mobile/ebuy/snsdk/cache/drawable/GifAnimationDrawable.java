/*
 * Turns GIF bytes into a looping frame animation. The constructor decodes the final frame at once,
 * sizes the drawable from it and adds it as the first frame. A background thread then decodes the
 * other frames and posts each to the main looper, where it is appended in index order, so four
 * frames play as 3, 0, 1, 2. If bounds change while the animation is stopped and the callback is a
 * View, start is queued on that View.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.view.gif.GifDecoder;

public class GifAnimationDrawable extends AnimationDrawable {
	private GifDecoder mGifDecoder = new GifDecoder();

	private Bitmap mTmpBitmap;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Taken from the last frame's bitmap; both stay 0 when that frame decodes to null, so the
	 * drawable then reports no intrinsic size.
	 */
	private int width, height;

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (!isRunning()) {
			Callback cb = getCallback();
			if (cb != null && cb instanceof View)
				((View) cb).post(new Runnable() {
					@Override
					public void run() {
						GifAnimationDrawable.this.start();
					}
				});
		}
	}

	@Override
	public int getMinimumHeight() {
		return height;
	}

	@Override
	public int getMinimumWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	public GifAnimationDrawable(byte[] bytes) {
		this.mGifDecoder.read(bytes);

		// Frame count minus one selects the last frame, and its delay is read below with the same
		// index.
		this.mGifDecoder.setFrameIndex(this.mGifDecoder.getFrameCount() - 1);
		this.mTmpBitmap = this.mGifDecoder.getCurrentFrame();
		// A null frame leaves the drawable with no frames, and no loader thread is started.
		if (this.mTmpBitmap != null) {

			height = this.mTmpBitmap.getHeight();	// 获取图片尺寸
			width = this.mTmpBitmap.getWidth();
			
			addFrame(new BitmapDrawable(this.mTmpBitmap),
					this.mGifDecoder.getDelay(this.mGifDecoder.getFrameCount() - 1));

			setOneShot(false);
			setVisible(true, true);
			new Thread(loader).start();
		}
	}

	private Runnable loader = new Runnable() {
		@Override
		public void run() {
			// The loop stops before the last index because the constructor already added that
			// frame.
			for (int i = 0; i < GifAnimationDrawable.this.mGifDecoder.getFrameCount() - 1; i++) {
				GifAnimationDrawable.this.mGifDecoder.setFrameIndex(i);

				GifAnimationDrawable.this.mTmpBitmap = GifAnimationDrawable.this.mGifDecoder
						.getCurrentFrame();
				
				final Bitmap frame = GifAnimationDrawable.this.mTmpBitmap;
				final int delay = GifAnimationDrawable.this.mGifDecoder.getDelay(i);
				GifAnimationDrawable.this.mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						GifAnimationDrawable.this.addFrame(new BitmapDrawable(frame), delay);
					}
				});
			}
			// The decoder is released once every frame is decoded; the main thread adds them in order.
			GifAnimationDrawable.this.mGifDecoder = null;
		}
	};
}
