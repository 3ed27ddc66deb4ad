/*
 * Shows toast-like text in a window added directly to the WindowManager, with placement and hide
 * delay chosen per call. A lazily created shared object holds the inflated view and text view,
 * alongside static window parameters. show sets the text, posts message 0 to add the view and
 * schedules message 1 to remove it after the duration, dropping any earlier pending removal. If
 * adding the window fails, a platform Toast with the same text is shown instead. hide clears the
 * text, which isShowing uses as its flag.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.riskcheckmanager.R;

public final class RcmToast
{
    private Context context;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    private View view;
    private TextView textView;
    static RcmToast instance;

    /**
     * Created without an explicit looper, so it binds to the thread that first builds the object
     * and the messages run there.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                //显示系统toast
                case 0:
                {
                    try
                    {
                        // The centered flag is consumed and reset here, so each show must set it
                        // before posting.
                        int gravity = centered ? Gravity.CENTER : (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                        centered = false;

                        layoutParams.gravity = gravity;

                        // Adding a view that is already attached throws, which lands in the catch
                        // below.
                        windowManager.addView(instance.view, layoutParams);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        Toast.makeText(context, instance.textView.getText(), Toast.LENGTH_LONG).show();
                    }

                    break;
                }
                //关闭系统toast
                case 1:
                {
                    hide();
                    break;
                }
            }
        }
    };
    private static boolean centered;

    private RcmToast(Context context)
    {
        this.context = context;
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);


        LayoutInflater inflater = (LayoutInflater) EpaKitsApplication.getInstance().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.rcm_sdk_toast, null);
        this.textView = (TextView) view.findViewById(R.id.toast);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.flags = (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        layoutParams.format = PixelFormat.TRANSLUCENT;

        // A toast-type window; the flags keep it from taking touches or focus while holding the
        // screen on.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For a 1920-pixel-high screen this places the text 192 pixels up from the bottom edge.
        layoutParams.y = displayMetrics.heightPixels / 10;

    }

    public static RcmToast getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new RcmToast(context);
        }

        return instance;
    }

    /**
     * 显示某条文案
     *
     * @param text     文案
     * @param duration 时间，单位毫秒；小于等于0时按文案长度计算，每个字符200毫秒
     */
    public static void show(Context context, String text, int duration, boolean centered)
    {

        if (instance == null)
        {
            instance = new RcmToast(context);
        }

        RcmToast.centered = centered;

        instance.textView.setText(text);

        instance.handler.sendEmptyMessage(0);

        if (duration <= 0)
        {
            // Text Hello, five characters, gives 5 × 200 = 1000 ms.
            duration = (200 * text.length());
        }

        // Earlier pending hides are dropped so the latest call's duration decides when the text
        // goes.
        instance.handler.removeMessages(1);
        instance.handler.sendEmptyMessageDelayed(1, duration);

    }

    /**
     * 判断toast是否正在显示
     */
    public static boolean isShowing()
    {

        // Reports showing while text is set, since hide clears it.
        return instance.textView.getText().length() != 0;
    }

    /**
     * 隐藏toast
     */
    public final void hide()
    {
        try
        {
            // Cleared before removal, so isShowing reports false even if removeView throws.
            textView.setText("");

            windowManager.removeView(view);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
