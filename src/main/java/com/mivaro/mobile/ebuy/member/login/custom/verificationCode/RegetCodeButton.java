/*
 * A button that counts down once a second, disabled and grey while counting, and re-enabled with a
 * reget label at zero. A Handler reposts one Runnable each second. The listener hears once partway
 * through and once at the end, and the caller's frequency value is passed through unchanged.
 */
package com.mivaro.mobile.ebuy.member.login.custom.verificationCode;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivaro.mobile.ebuy.member.R;

public class RegetCodeButton extends Button {
    /**
     * Countdown length in seconds. A value of 0 means startCountDown uses 90.
     */
    private int time = 0;
    public int countdown;
    private CountDownListener countDownListener;
    private Handler handler = new Handler();
    private int frequency = 1;
    private int getAgainColor = 0;

    public interface CountDownListener {
        void onWaitElapsed(int frequency);
        void onFinished(int frequency);
    }

    public RegetCodeButton(Context context) {
        super(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * Removing pending callbacks first makes a second call restart the count instead of running
     * two ticks at once. The button stays enabled until the first tick, one second after the call.
     */
    public final void startCountDown() {
        if(time == 0){
            time = 90;
        }
        countdown = time;
        handler.removeCallbacks(countDownRunnable);
        handler.postDelayed(countDownRunnable, 1000);
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setGetAgainColor(int getAgainColor) {
        this.getAgainColor = getAgainColor;
    }

    private Runnable countDownRunnable = new Runnable() {


        @Override
        public void run() {
            if (countdown == 0) {
                setText(getResources().getString(R.string.reget_checkcode));
                setEnabled(true);
                // A nonzero getAgainColor is a color state list resource, used in place of the
                // default.
                if(getAgainColor != 0){
                    setTextColor(getResources().getColorStateList(getAgainColor));
                }else {
                    setTextColor(getResources().getColorStateList(R.color.pub_login_color_twenty_one));
                }
                if (countDownListener != null)
                    countDownListener.onFinished(frequency);
            } else {
                setText(Integer.toString(countdown) + getResources().getString(R.string.app_time_second));
                // Fires on the tick showing time minus 20, for example 70 when time is 90, about
                // 21 seconds after start. If time is under 20, it never fires.
                if (countDownListener != null && time - countdown == 20)
                    countDownListener.onWaitElapsed(frequency);
                // With time 90, ticks show 90 down to 1, and the 91st tick, about 91 seconds in,
                // reaches the zero branch.
                countdown--;
                setEnabled(false);
                setTextColor(getResources().getColorStateList(R.color.grey_secound));
                handler.postDelayed(this, 1000);
            }

        }
    };

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

}
