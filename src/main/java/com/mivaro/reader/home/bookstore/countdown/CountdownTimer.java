/*
 * Counts down a fixed duration, calling onTick about once a second and onFinish when the end time
 * fixed by start passes. Each handled message works out the time left from that end time on the
 * elapsed-realtime clock and then posts the next message, so handler delays do not add up. cancel
 * drops pending messages and sets a flag so the next tick is not scheduled.
 */
package com.mivaro.reader.home.bookstore.countdown;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {

	private final long millisInFuture;
	private Handler handler;
	private final long countdownInterval;
	private long stopTimeInMillis;
	private boolean cancelled = false;

	public CountdownTimer(long countdownInMillis) {
		millisInFuture = countdownInMillis;
		this.countdownInterval = 1000;
		handler = new Handler() {

			@Override
			public final void handleMessage(Message message) {
				synchronized (CountdownTimer.this) {
					// 计算剩余时间
					long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();
					// 倒计时结束
					if (millisLeft <= 0) {
						onFinish();
					} else if (millisLeft < CountdownTimer.this.countdownInterval) {
						// 剩余时间不足一个间隔，延时到结束时再处理
						sendMessageDelayed(obtainMessage(1), millisLeft);
					} else {
						long lastTickStart = SystemClock.elapsedRealtime();
						onTick(millisLeft);

						// 选择下一次发送消息的时间
						long delay = lastTickStart + CountdownTimer.this.countdownInterval
								- SystemClock.elapsedRealtime();
						// Skips whole intervals that a slow onTick used up: a 2300 ms callback
						// with the 1000 ms interval gives a delay of -1300, which is raised to
						// 700.
						while (delay < 0)
							delay += CountdownTimer.this.countdownInterval;
						if ( !cancelled) {
							// 延时发送消息
							sendMessageDelayed(obtainMessage(1), delay);
						}
					}
				}
			}
		};
	}

	/**
	 * 停止倒计时
	 */
	public final void cancel() {
		handler.removeMessages(1);
		cancelled = true;
	}

	/**
	 * 开始倒计时
	 */
	public synchronized final CountdownTimer start() {
		if (millisInFuture <= 0) {
			onFinish();
		} else {
			stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
			handler.sendMessage(handler.obtainMessage(1));
			cancelled = false;
		}
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

}
