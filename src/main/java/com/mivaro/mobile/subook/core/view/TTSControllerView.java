/*
 * Runs the read-aloud control panel of the book reader and drives page-by-page speech synthesis. A
 * row of four tabs opens one top panel at a time for speed, voice, sleep timer or offline voice.
 * Every choice is written to the shared ReaderSettings from SNApplication, and getParams reads
 * those settings again whenever restartTts rebuilds the engine. startReading takes the page text
 * from ControllerView, holds back a short unfinished tail for the next page, splits the rest into
 * lines and creates the engine through initTts. Handler messages then drive the loop: 1001 marks
 * the engine ready and speaks the first line, each 1006 speaks the next line, and when the lines
 * run out ControllerView.prepareNext is asked for the following page. setControllerView must be
 * called before any reading, closing or timer expiry, because controllerView is used without a
 * null check.
 */
package com.mivaro.mobile.subook.core.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.e.HandlerTtsListener;
import com.mivaro.mobile.subook.core.service.DownloadSuccessListener;
import com.mivaro.mobile.subook.core.e.OnlineTtsEngine;
import com.mivaro.mobile.subook.core.e.TtsConfig;
import com.mivaro.mobile.subook.core.e.TtsEngine;
import com.mivaro.mobile.subook.core.e.VoiceFileConfig;
import com.mivaro.mobile.subook.data.ReaderSettings;
import com.mivaro.mobile.subook.util.BitmapHasher;
import com.mivaro.mobile.subook.util.ToastUtil2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Each constructor inflates the layout and then stores itself in the static instance, so
 * getInstance returns the most recently constructed panel, or null before any exists.
 */
public class TTSControllerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Outer container whose background switches between the day and night colours each time the
     * panel is made visible.
     */
    private LinearLayout rootLayout;

    /**
     * Holds the five alternative top panels; it is hidden when no tab is selected and shown when
     * selectTab opens one.
     */
    private RelativeLayout topLayout;

    private RelativeLayout topSpeedLayout;

    /**
     * Speed slider of 0 to 100. setSpeed only ever places it at 0, 25, 50, 75 or 100, and
     * releasing it anywhere snaps it to one of those five positions.
     */
    private SeekBar percentSeek;

    /**
     * Tick-mark strip drawn under the slider, given its day or night drawable in setVisibility.
     */
    private View scaleView;


    /**
     * 语音模式选择
     */
    private LinearLayout topVoiceLayout;

    /**
     * Online voice buttons for the stored voice values 0, 1 and 4, highlighted from the saved
     * voice mode by updateVoiceModelUi.
     */
    private TextView womanModeTv;
    private TextView manModeTv;
    private TextView girlModeTv;

    /* 定时播放*/
    private LinearLayout topTimingLayout;

    /**
     * Sleep timer choices of 15, 30, 60 and 90 minutes; tapping the highlighted one again turns
     * the timer off.
     */
    private TextView timingFifteenTv;
    private TextView timingThirtyTv;
    private TextView timingSixtyTv;
    private TextView timingNinetyTv;


    /**
     * 离线下载
     */
    private LinearLayout topOfflineLayout;
    /**
     * Tapping this registers the download callback that unpacks the offline voice archive.
     */
    private TextView sizeTv;


    /**
     * 离线语音
     */

    private ScrollView topOfflineVoiceLayout;
    /**
     * Offline voice buttons that store the letters M, F, Y and X as the offline voice mode.
     */
    private TextView offlineMTv;
    private TextView offlineFTv;
    private TextView offlineYTv;
    private TextView offlineXTv;



    /**
     * Bottom tab buttons follow the same pattern of layout, icon and label; only the layout takes
     * clicks, and the icon and label show whether its panel is open.
     */
    private LinearLayout speedLayout;

    private ImageView speedIv;


    private TextView speedTv;


    private LinearLayout voiceLayout;

    private ImageView voiceIv;

    private TextView voiceTv;

    private LinearLayout timingLayout;

    private ImageView timingIv;

    /**
     * Package-visible unlike the other views; besides the tab label it also receives the countdown
     * text written by the running timer.
     */
    TextView timingText;

    private LinearLayout offlineLayout;

    private ImageView offlineIv;

    private TextView offlineTv;

    private LinearLayout closeLayout;

    /**
     * Divider lines recoloured for day or night in setVisibility.
     */
    private View lineView;
    private View lineView2;

    /**
     * Only its text colour changes with the theme.
     */
    private TextView baiduSupportTv;



    /**
     * Tab codes stored in selectedTab, where -1 means no tab is open.
     */
    private final int modeSpeed = 0;

    private final int modeVoice = 1;

    private final int modeTiming = 2;

    private final int modeOffline = 3;

    private final int maxProgress = 100;

    /**
     * Minutes of the active sleep timer, or -1 when none; compared on each timer tap to decide
     * between switching the timer off and starting a new countdown.
     */
    private int timingMinutes = -1;

    /**
     * Current countdown; replaced when a new duration is picked and cancelled by resetTiming,
     * which runs on every stopSpeaking.
     */
    private CountDownTimer timer;

    /**
     * Reset to -1 whenever the panel becomes visible, so the first tab tap after showing always
     * opens a panel rather than closing one.
     */
    private int selectedTab = -1;

    /**
     * Host reader view that supplies the page text, the loading indicator, page turning and
     * hiding; assigned through setControllerView.
     */
    ControllerView controllerView;

    /**
     * Overwritten by each constructor; nothing in this class sets it back to null, so it keeps
     * pointing at the last panel built.
     */
    private static TTSControllerView instance = null;

    public static TTSControllerView getInstance(){
        return instance;
    }


    /**
     * Evaluated once when the class loads, from the external storage root. ttsDir below it is
     * where the offline model archive is unpacked, and the file bd_etts_text.dat there is the
     * marker this class checks to tell whether offline voices are installed.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SNBook/";
    public static final String ttsDir = storageDir + "tts/";


    /**
     * All three constructors follow the same order: the parent constructor, then initViews, then
     * publishing this panel as the static instance.
     */
    public TTSControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        instance = this;
    }

    public TTSControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        instance = this;
    }

    public TTSControllerView(Context context) {
        super(context);
        initViews();
        instance = this;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Inflating with this view as the root attaches the layout's children to it, which is what
        // lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.controller_tts_layout,this);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        topSpeedLayout = (RelativeLayout) findViewById(R.id.top_speed_layout);
        percentSeek = (SeekBar) findViewById(R.id.percent_seek);
        scaleView = findViewById(R.id.scale_view);
        // seekBarListener is an instance field with an initializer, so it is already assigned by
        // the time the constructor calls initViews.
        percentSeek.setOnSeekBarChangeListener(seekBarListener);

        topVoiceLayout = (LinearLayout) findViewById(R.id.top_voice_layout);
        womanModeTv = (TextView) findViewById(R.id.woman_mode_tv);
        manModeTv = (TextView) findViewById(R.id.man_mode_tv);
        girlModeTv = (TextView) findViewById(R.id.girl_mode_tv);
        womanModeTv.setOnClickListener(this);
        manModeTv.setOnClickListener(this);
        girlModeTv.setOnClickListener(this);

        topTimingLayout = (LinearLayout) findViewById(R.id.top_timing_layout);
        timingFifteenTv = (TextView) findViewById(R.id.timing_fifteen_tv);
        timingThirtyTv = (TextView) findViewById(R.id.timing_thirty_tv);
        timingSixtyTv = (TextView) findViewById(R.id.timing_sixty_tv);
        timingNinetyTv = (TextView) findViewById(R.id.timing_ninety_tv);
        timingFifteenTv.setOnClickListener(this);
        timingThirtyTv.setOnClickListener(this);
        timingSixtyTv.setOnClickListener(this);
        timingNinetyTv.setOnClickListener(this);

        topOfflineLayout = (LinearLayout) findViewById(R.id.top_offline_layout);
        sizeTv = (TextView) findViewById(R.id.size_tv);
        sizeTv.setOnClickListener(this);
        // The offline area has two states: the download panel above and this scrolling voice
        // picker, chosen by whether the marker file exists.
        topOfflineVoiceLayout = (ScrollView) findViewById(R.id.top_offline_voice_layout);
        offlineMTv = (TextView) findViewById(R.id.offline_m_tv);
        offlineFTv = (TextView) findViewById(R.id.offline_f_tv);
        offlineYTv = (TextView) findViewById(R.id.offline_y_tv);
        offlineXTv = (TextView) findViewById(R.id.offline_x_tv);
        offlineMTv.setOnClickListener(this);
        offlineFTv.setOnClickListener(this);
        offlineYTv.setOnClickListener(this);
        offlineXTv.setOnClickListener(this);


        speedLayout = (LinearLayout) findViewById(R.id.speed_layout);
        speedIv = (ImageView) findViewById(R.id.speed_iv);
        speedTv = (TextView) findViewById(R.id.speed_tv);
        speedLayout.setOnClickListener(this);

        voiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
        voiceIv = (ImageView) findViewById(R.id.voice_iv);
        voiceTv = (TextView) findViewById(R.id.voice_tv);
        voiceLayout.setOnClickListener(this);

        timingLayout = (LinearLayout) findViewById(R.id.timing_layout);
        timingIv = (ImageView) findViewById(R.id.timing_iv);
        timingText = (TextView) findViewById(R.id.timing_tv);
        timingLayout.setOnClickListener(this);

        offlineLayout = (LinearLayout) findViewById(R.id.offline_layout);
        offlineIv = (ImageView) findViewById(R.id.offline_iv);
        offlineTv = (TextView) findViewById(R.id.offline_tv);
        offlineLayout.setOnClickListener(this);

        closeLayout = (LinearLayout) findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(this);

        lineView = findViewById(R.id.line_view);
        lineView2 = findViewById(R.id.line_view2);

        baiduSupportTv = (TextView) findViewById(R.id.baidu_support_tv);

    }


    @Override
    public void onClick(View v) {
        // One listener serves every clickable child and dispatches on view id; tab clicks go to
        // selectTab, and the rest change a setting or start an action.
        if(v.getId() == R.id.speed_layout) {
            selectTab(modeSpeed);
        } else if(v.getId() == R.id.voice_layout) {
            selectTab(modeVoice);
        } else if(v.getId() == R.id.timing_layout) {
            selectTab(modeTiming);
        } else if(v.getId() == R.id.offline_layout) {
            selectTab(modeOffline);
        }

        else if(v.getId() == R.id.woman_mode_tv) {
            // The numbers are saved as the voice mode and later sent unchanged as the speaker
            // parameter by getParams.
            setVoiceModel(0);
        } else if(v.getId() == R.id.man_mode_tv) {
            setVoiceModel(1);
        } else if(v.getId() == R.id.girl_mode_tv) {
            setVoiceModel(4);
        }

        else if(v.getId() == R.id.timing_fifteen_tv) {
            // Each option passes its minute count; the same value twice in a row cancels the timer
            // instead of restarting it.
            setTimingMinutes(15);
        } else if(v.getId() == R.id.timing_thirty_tv) {
            setTimingMinutes(30);
        } else if(v.getId() == R.id.timing_sixty_tv) {
            setTimingMinutes(60);
        } else if(v.getId() == R.id.timing_ninety_tv) {
            setTimingMinutes(90);
        }

        else if(v.getId() == R.id.close_layout) {
            // Speech is stopped before the panel is hidden, and that stop also cancels any sleep
            // timer through resetTiming.
            stopSpeaking();
            controllerView.hide();
        }

        /*  离线下载 */
        else if (v.getId() == R.id.size_tv) {
            // This click only registers a callback with the book service. When that service
            // reports a finished archive, the file is unpacked into ttsDir and, if every entry was
            // written, the download panel is swapped for the voice picker.
            SNApplication.getInstance().bookService.setTtsListener(new DownloadSuccessListener() {
                @Override
                public void onDownloadSuccess(String filePath) {
                    SuningLog.e("onDownloadSuccess filePath-->" + filePath);
                    boolean isSucced = unzipOfflineModel(filePath);
                    if (isSucced) {
                        topOfflineLayout.setVisibility(GONE);
                        topOfflineVoiceLayout.setVisibility(VISIBLE);
                    }
                }
            });
        }

        /* 离线语音 */
        else if (v.getId()==R.id.offline_f_tv) {
            // The letter is saved as the offline voice mode and later selects the model files
            // through VoiceFileConfig in getParams.
            selectOfflineVoice("F");
        } else if (v.getId() == R.id.offline_m_tv) {
            selectOfflineVoice("M");
        } else if (v.getId() == R.id.offline_y_tv) {
            selectOfflineVoice("Y");
        } else if (v.getId() == R.id.offline_x_tv) {
            selectOfflineVoice("X");
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Forgetting the open tab here means the first tab tap after showing opens its panel.
            selectedTab = -1;
            // Bright mode 0 is treated as the day theme throughout this class; any other value
            // selects the night resources.
            boolean isDayTheme = SNApplication.getReaderSettings().getBrightMode() == 0;
            rootLayout.setBackgroundColor(isDayTheme ? getResources().getColor(R.color.white) : getResources().getColor(R.color.toolbar_bg_color_night));
            percentSeek.setProgressDrawable(isDayTheme ? getResources().getDrawable(R.drawable.seekbar_style) : getResources().getDrawable(R.drawable.seekbar_style_night));
            percentSeek.setThumb(isDayTheme ? getResources().getDrawable(R.drawable.read_progress_offset) : getResources().getDrawable(R.drawable.read_progress_offset_dark));
            //进度条刻度
            scaleView.setBackgroundResource(isDayTheme ? R.drawable.scale_day : R.drawable.scale_night);
            lineView.setBackgroundColor(isDayTheme ? getResources().getColor(R.color.color_d8d8d8) : getResources().getColor(R.color.black));
            lineView2.setBackgroundColor(isDayTheme ? getResources().getColor(R.color.color_d8d8d8) : getResources().getColor(R.color.black));
            womanModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_normal : R.drawable.voice_left_night_normal);
            manModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
            girlModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_right_normal : R.drawable.voice_right_night_normal);
            //默认全部为未选择状态
            speedIv.setImageResource(R.drawable.voice_speed_normal);
            speedTv.setTextColor(getResources().getColor(R.color.color_444444));
            voiceIv.setImageResource(R.drawable.voice_normal);
            voiceTv.setTextColor(getResources().getColor(R.color.color_444444));
            timingIv.setImageResource(R.drawable.timing_nomal);
            timingText.setTextColor(getResources().getColor(R.color.color_444444));
            offlineIv.setImageResource(R.drawable.offline_down_normal);
            offlineTv.setTextColor(getResources().getColor(R.color.color_444444));


            // The offline tab icon depends on whether the unpacked model marker file exists in
            // ttsDir.
            File voiceFile = new File(ttsDir + "bd_etts_text.dat");
            if (voiceFile.exists()) {
                offlineIv.setImageResource(R.drawable.offline_voice_normal);
            } else {
                offlineIv.setImageResource(R.drawable.offline_down_normal);
            }

            offlineMTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);
            offlineMTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));

            offlineFTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);
            offlineFTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));

            offlineYTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);
            offlineYTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));

            offlineXTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);
            offlineXTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));

            // The top area starts collapsed, and the speed, voice and offline labels are refreshed
            // from the stored settings.
            topLayout.setVisibility(GONE);
            setSpeed(SNApplication.getReaderSettings().getReadSpeed());
            updateVoiceModelUi();
            updateOfflineVoiceUi();
            // The timing label is reset to its no-timer text; if a countdown is still running, its
            // next tick writes the remaining time back within a second.
            timingText.setText(getResources().getString(R.string.timing_none));

            baiduSupportTv.setTextColor(
                    isDayTheme ?
                            getResources().getColor(R.color.color_b0b0b0)
                            : getResources().getColor(R.color.color_313131));
        }
    }

    public void setControllerView(ControllerView controllerView){
        this.controllerView = controllerView;
    }


    /**
     * Toggles a tab. Tapping the open tab closes the top area and restores that tab's normal look;
     * tapping another opens its panel, highlights it and resets the others. For example, with
     * nothing open a speed tap sets selectedTab to 0 and shows the speed panel, and a second speed
     * tap returns it to -1 and hides the area.
     */
    private void selectTab(int currentMode) {
        boolean isDayTheme = SNApplication.getReaderSettings().getBrightMode() == 0;
        TextView tv = null;
        int color = 0;
        if (currentMode == selectedTab) {
            //如果之前已经选择，就是放弃选择的状态
            selectedTab = -1;
            topLayout.setVisibility(GONE);
            if (currentMode == modeSpeed) {
                speedIv.setImageResource(R.drawable.voice_speed_normal);
                tv = speedTv;
                color = getResources().getColor(R.color.color_444444);
            } else if (currentMode == modeVoice) {
                voiceIv.setImageResource(R.drawable.voice_normal);
                tv = voiceTv;
                color = getResources().getColor(R.color.color_444444);
            } else if (currentMode == modeTiming) {
                timingIv.setImageResource(R.drawable.timing_nomal);
                tv = timingText;
                color = getResources().getColor(R.color.color_444444);
            } else if (currentMode == modeOffline) {
                // Closing the offline tab restores whichever icon matches whether the offline
                // models are installed.
                tv = offlineTv;
                color = getResources().getColor(R.color.color_444444);

                File file = new File(ttsDir + "bd_etts_text.dat");
                if (file.exists()) {
                    offlineIv.setImageResource(R.drawable.offline_voice_normal);
                } else {
                    offlineIv.setImageResource(R.drawable.offline_down_normal);
                }
            } else {
                // An unknown mode returns early, before the final line that would otherwise use a
                // null tv.
                return;
            }
        } else {
            //设置新的选择
            selectedTab = currentMode;
            // Each opening branch shows exactly one of the five top panels and hides the rest.
            topLayout.setVisibility(VISIBLE);
            if (currentMode == modeSpeed) {
                topSpeedLayout.setVisibility(VISIBLE);
                topVoiceLayout.setVisibility(GONE);
                topTimingLayout.setVisibility(GONE);
                topOfflineLayout.setVisibility(GONE);
                topOfflineVoiceLayout.setVisibility(GONE);

                speedIv.setImageResource( isDayTheme ? R.drawable.voice_speed_day_select : R.drawable.voice_speed_night_select);
                speedTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_00498c));
                voiceIv.setImageResource(R.drawable.voice_normal);
                voiceTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingIv.setImageResource(R.drawable.timing_nomal);
                timingText.setTextColor(getResources().getColor(R.color.color_444444));
                offlineIv.setImageResource(R.drawable.offline_down_normal);
                // tv and color are applied after the branches; for the speed, voice and timing
                // tabs they only put the offline label back to the normal colour.
                tv = offlineTv;
                color = getResources().getColor(R.color.color_444444);
            } else if (currentMode == modeVoice) {
                topSpeedLayout.setVisibility(GONE);
                topVoiceLayout.setVisibility(VISIBLE);
                topTimingLayout.setVisibility(GONE);
                topOfflineLayout.setVisibility(GONE);
                topOfflineVoiceLayout.setVisibility(GONE);

                speedIv.setImageResource(R.drawable.voice_speed_normal);
                speedTv.setTextColor(getResources().getColor(R.color.color_444444));
                voiceIv.setImageResource(isDayTheme ? R.drawable.voice_day_select : R.drawable.voice_night_select);
                voiceTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_00498c));
                timingIv.setImageResource(R.drawable.timing_nomal);
                timingText.setTextColor(getResources().getColor(R.color.color_444444));
                offlineIv.setImageResource(R.drawable.offline_down_normal);

                tv = offlineTv;
                color = getResources().getColor(R.color.color_444444);
            } else if (currentMode == modeTiming) {
                topSpeedLayout.setVisibility(GONE);
                topVoiceLayout.setVisibility(GONE);
                topTimingLayout.setVisibility(VISIBLE);
                topOfflineLayout.setVisibility(GONE);
                topOfflineVoiceLayout.setVisibility(GONE);

                speedIv.setImageResource(R.drawable.voice_speed_normal);
                speedTv.setTextColor(getResources().getColor(R.color.color_444444));
                voiceIv.setImageResource(R.drawable.voice_normal);
                voiceTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingIv.setImageResource(isDayTheme ? R.drawable.timing_day_select : R.drawable.timing_night_select);
                timingText.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_00498c));
                offlineIv.setImageResource(R.drawable.offline_down_normal);

                tv = offlineTv;
                color = getResources().getColor(R.color.color_444444);
            } else if (currentMode == modeOffline) {
                topSpeedLayout.setVisibility(GONE);
                topVoiceLayout.setVisibility(GONE);
                topTimingLayout.setVisibility(GONE);

                // With the marker file present the voice picker is shown, otherwise the download
                // panel, and the icon takes the matching selected state.
                File file = new File(ttsDir + "bd_etts_text.dat");
                if (file.exists()) {
                    offlineIv.setImageResource(isDayTheme ? R.drawable.offline_voice_day_select : R.drawable.offline_voice_night_select);
                    topOfflineLayout.setVisibility(GONE);
                    topOfflineVoiceLayout.setVisibility(VISIBLE);
                } else {
                    offlineIv.setImageResource(isDayTheme ? R.drawable.offline_day_select : R.drawable.offline_night_select);
                    topOfflineLayout.setVisibility(VISIBLE);
                    topOfflineVoiceLayout.setVisibility(GONE);
                }

                speedIv.setImageResource(R.drawable.voice_speed_normal);
                speedTv.setTextColor(getResources().getColor(R.color.color_444444));
                voiceIv.setImageResource(R.drawable.voice_normal);
                voiceTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingIv.setImageResource(R.drawable.timing_nomal);
                timingText.setTextColor(getResources().getColor(R.color.color_444444));

                tv = offlineTv;
                // Only the offline tab gives its own label the highlight colour through the shared
                // tv and color variables.
                color = isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_00498c);

            } else {
                return;
            }
        }
        tv.setTextColor(color);
    }

    /**
     * Only the release of the thumb matters; progress changes while dragging are ignored, so the
     * speech setting changes once per gesture.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int readSpeed = 1;
            int newProgress = seekBar.getProgress();
            // Progress is bucketed around the five snap points 0, 25, 50, 75 and 100, with bucket
            // edges at 13, 38, 63 and 88, and mapped to the odd speeds 1 to 9. For example,
            // releasing at 40 falls in the 39 to 63 bucket and gives speed 5.
            if (newProgress >= 0 && newProgress <= 13) {
                //语速1
                readSpeed = 1;
            } else if (newProgress > 13 && newProgress <= 38) {
                //语速2
                readSpeed = 3;
            } else if (newProgress > 38 && newProgress <= 63) {
                //语速3
                readSpeed = 5;
            } else if (newProgress > 63 && newProgress <= 88) {
                //语速4
                readSpeed = 7;
            } else {
                //语速5
                readSpeed = 9;
            }

            // setSpeed snaps the thumb to the bucket's position even when the speed is unchanged.
            // Only a real change is saved and restarts the engine, so releasing in the same bucket
            // keeps speaking without interruption.
            setSpeed(readSpeed);
            if (readSpeed != SNApplication.getReaderSettings().getReadSpeed()) {
                SNApplication.getReaderSettings().setReadSpeed(readSpeed);
                restartTts();
            }
        }
    };

    /**
     * Inverse of the slider mapping: speed 1, 3, 5, 7 or 9 becomes slot 0 to 4, drawn at slot
     * times 25, so speed 7 puts the thumb at 75. Any other speed leaves the thumb at 0 and the
     * label empty.
     */
    private void setSpeed(int speed) {
        int progress = 0;
        String speedParam = "";
        if (speed == 1) {
            progress = 0;
            speedParam = getResources().getString(R.string.voice_speed_model1);
        } else if (speed == 3) {
            progress = 1;
            speedParam = getResources().getString(R.string.voice_speed_model2);
        } else if (speed == 5) {
            progress = 2;
            speedParam = getResources().getString(R.string.voice_speed_model3);
        } else if (speed == 7) {
            progress = 3;
            speedParam = getResources().getString(R.string.voice_speed_model4);
        } else if (speed == 9) {
            progress = 4;
            speedParam = getResources().getString(R.string.voice_speed_model5);
        }

        percentSeek.setProgress(progress * 25);
        speedTv.setText(speedParam);
    }

    /**
     * Selecting the duration that is already active resets the timer and all four buttons. Any
     * other value highlights its button and starts a new countdown, cancelling the previous one
     * first so only one timer can fire.
     */
    private void setTimingMinutes(int minutes) {
        boolean isDayTheme = SNApplication.getReaderSettings().getBrightMode() == 0;
        if (timingMinutes == minutes) {
            resetTiming();
            timingFifteenTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_normal : R.drawable.voice_left_night_normal);
            timingFifteenTv.setTextColor(getResources().getColor(R.color.color_444444));
            timingThirtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
            timingThirtyTv.setTextColor(getResources().getColor(R.color.color_444444));
            timingSixtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
            timingSixtyTv.setTextColor(getResources().getColor(R.color.color_444444));
            timingNinetyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_right_normal : R.drawable.voice_right_night_normal);
            timingNinetyTv.setTextColor(getResources().getColor(R.color.color_444444));
        } else {
            timingMinutes = minutes;
            if (minutes == 15) {
                timingFifteenTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_select : R.drawable.voice_left_night_select);
                timingFifteenTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_00498c));
                timingThirtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
                timingThirtyTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingSixtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
                timingSixtyTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingNinetyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_right_normal : R.drawable.voice_middle_night_normal);
                timingNinetyTv.setTextColor(getResources().getColor(R.color.color_444444));
            } else if (minutes == 30) {
                timingFifteenTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_normal : R.drawable.voice_left_night_normal);
                timingFifteenTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingThirtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_select : R.drawable.voice_middle_night_select);
                timingThirtyTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_00498c));
                timingSixtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
                timingSixtyTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingNinetyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_right_normal : R.drawable.voice_middle_night_normal);
                timingNinetyTv.setTextColor(getResources().getColor(R.color.color_444444));
            } else if (minutes == 60) {
                timingFifteenTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_normal : R.drawable.voice_left_night_normal);
                timingFifteenTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingThirtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
                timingThirtyTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingSixtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_select : R.drawable.voice_middle_night_select);
                timingSixtyTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_00498c));
                timingNinetyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_right_normal : R.drawable.voice_middle_night_normal);
                timingNinetyTv.setTextColor(getResources().getColor(R.color.color_444444));
            } else if (minutes == 90) {
                timingFifteenTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_normal : R.drawable.voice_left_night_normal);
                timingFifteenTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingThirtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
                timingThirtyTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingSixtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
                timingSixtyTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingNinetyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_right_select : R.drawable.voice_middle_night_select);
                timingNinetyTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_00498c));
            } else {
                timingFifteenTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_normal : R.drawable.voice_left_night_normal);
                timingFifteenTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingThirtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
                timingThirtyTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingSixtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
                timingSixtyTv.setTextColor(getResources().getColor(R.color.color_444444));
                timingNinetyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_right_normal : R.drawable.voice_middle_night_normal);
                timingNinetyTv.setTextColor(getResources().getColor(R.color.color_444444));
            }
            // -1 is the no-timer value, so it updates the buttons but starts no countdown.
            if (!(minutes == -1)) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Duration in milliseconds with one tick per second; 15 minutes gives 15 × 60 ×
                // 1000 = 900000 ms.
                timer = new CountDownTimer(minutes * 60 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Splits the remaining time into minutes and seconds and pads each to two
                        // digits. For example, 899000 ms gives 14 and 59, shown as 14:59, and
                        // 65000 ms gives 01:05.
                        String min = millisUntilFinished / 1000 / 60 + "";
                        String second = millisUntilFinished / 1000 % 60 + "";
                        if (min.length() == 1) {
                            min = "0" + min;
                        }
                        if (second.length() == 1) {
                            second = "0" + second;
                        }
                        timingText.setText(getResources().getString(R.string.timing, min + ":" + second));
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, speech stops and the panel is hidden, the same
                        // as pressing close.
                        stopSpeaking();
                        controllerView.hide();
                    }
                }.start();
            }
        }
    }

    /**
     * 设置语音模型
     */
    private void setVoiceModel(int voiceModel) {
        // Choosing the same voice again does nothing. A new voice clears the offline voice letter,
        // so getParams will not load offline model files, and the engine is rebuilt with the new
        // speaker.
        if (voiceModel != SNApplication.getReaderSettings().getVoiceMode()) {
            SNApplication.getReaderSettings().setVoiceMode(voiceModel);
            SNApplication.getReaderSettings().setOfflineVoiceMode("");
            updateVoiceModelUi();
            updateOfflineVoiceUi();
            restartTts();
        }
    }

    /**
     * 更新语音模型界面
     */
    private void updateVoiceModelUi() {
        // Highlights the button matching the stored voice mode and sets the voice tab label. Any
        // mode other than 0, 1 or 4, such as the -1 written by selectOfflineVoice, leaves all
        // three buttons normal and shows the generic label.
        boolean isDayTheme = SNApplication.getReaderSettings().getBrightMode() == 0;
        // 0：女声，1：男声，4：童声
        int mode = SNApplication.getReaderSettings().getVoiceMode();
        if (mode == 0) {
            voiceTv.setText(getResources().getString(R.string.voice_model1));
            womanModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_select : R.drawable.voice_left_night_select);
            womanModeTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_00498c));
            manModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
            manModeTv.setTextColor(getResources().getColor(R.color.color_444444));
            girlModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_right_normal : R.drawable.voice_middle_night_normal);
            girlModeTv.setTextColor(getResources().getColor(R.color.color_444444));
        } else if (mode == 1) {
            voiceTv.setText(getResources().getString(R.string.voice_model2));
            womanModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_normal : R.drawable.voice_left_night_normal);
            womanModeTv.setTextColor(getResources().getColor(R.color.color_444444));
            manModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_select : R.drawable.voice_middle_night_select);
            manModeTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_00498c));
            girlModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_right_normal : R.drawable.voice_middle_night_normal);
            girlModeTv.setTextColor(getResources().getColor(R.color.color_444444));
        } else if (mode == 4) {
            voiceTv.setText(getResources().getString(R.string.voice_model3));
            womanModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_normal : R.drawable.voice_left_night_normal);
            womanModeTv.setTextColor(getResources().getColor(R.color.color_444444));
            manModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
            manModeTv.setTextColor(getResources().getColor(R.color.color_444444));
            girlModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_right_select : R.drawable.voice_middle_night_select);
            girlModeTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_00498c));
        } else {
            voiceTv.setText(getResources().getString(R.string.voice_model));
            womanModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_normal : R.drawable.voice_left_night_normal);
            womanModeTv.setTextColor(getResources().getColor(R.color.color_444444));
            manModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
            manModeTv.setTextColor(getResources().getColor(R.color.color_444444));
            girlModeTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
            girlModeTv.setTextColor(getResources().getColor(R.color.color_444444));
        }
    }

    /**
     * 选择离线语音
     */
    private void selectOfflineVoice(String voiceType) {
        // Online and offline voices exclude each other. Picking an offline letter writes -1 as the
        // voice mode, which clears the online highlight, and setVoiceModel does the reverse.
        if (!SNApplication.getReaderSettings().getOfflineVoiceMode().equals(voiceType)) {
            SNApplication.getReaderSettings().setVoiceMode(-1);
            SNApplication.getReaderSettings().setOfflineVoiceMode(voiceType);
            updateOfflineVoiceUi();
            updateVoiceModelUi();

            // Rebuilt so that the next engine is created with the offline model files for this
            // letter.
            restartTts();
        }
    }

    /**
     * 更新离线语音界面
     */
    private void updateOfflineVoiceUi() {
        // Highlights one of the four letter buttons and names it on the offline tab. An empty or
        // unknown value, including null since the comparisons are written constant-first, shows
        // the plain offline reading label with no button highlighted.
        String offlineMode = SNApplication.getReaderSettings().getOfflineVoiceMode();
        boolean isDayTheme = SNApplication.getReaderSettings().getBrightMode() == 0;
        if ("M".equals(offlineMode)) {
            offlineTv.setText(R.string.offline_voice_m);
            offlineMTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_1878d2));
            offlineMTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_sel_bg : R.drawable.voice_offline_voice_night_sel_bg);

            offlineFTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineFTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineYTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineYTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineXTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineXTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

        } else if ("F".equals(offlineMode)) {
            offlineTv.setText(R.string.offline_voice_f);
            offlineMTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineMTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineFTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_1878d2));
            offlineFTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_sel_bg : R.drawable.voice_offline_voice_night_sel_bg);

            offlineYTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineYTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineXTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineXTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

        } else if ("Y".equals(offlineMode)) {
            offlineTv.setText(R.string.offline_voice_y);
            offlineMTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineMTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineFTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineFTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineYTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_1878d2));
            offlineYTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_sel_bg : R.drawable.voice_offline_voice_night_sel_bg);

            offlineXTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineXTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);
        } else if ("X".equals(offlineMode)) {
            offlineTv.setText(R.string.offline_voice_x);
            offlineMTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineMTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineFTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineFTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineYTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineYTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineXTv.setTextColor(isDayTheme ? getResources().getColor(R.color.color_e83030) : getResources().getColor(R.color.color_1878d2));
            offlineXTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_sel_bg : R.drawable.voice_offline_voice_night_sel_bg);
        } else {
            offlineTv.setText(R.string.offline_reading);
            offlineMTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineMTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineFTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineFTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineYTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineYTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);

            offlineXTv.setTextColor(getResources().getColor(R.color.color_6f6f6f));
            offlineXTv.setBackgroundResource(isDayTheme ? R.drawable.voice_offline_voice_day_normal_bg : R.drawable.voice_offline_voice_night_normal_bg);
        }
    }


    /**
     * 重置定时播放
     */
    private void resetTiming() {
        // Cancels the countdown without clearing the timer reference, sets timingMinutes back to
        // -1, and restores all four buttons and the label. It runs from stopSpeaking, so every
        // stop, close or failed init also ends the sleep timer.
        boolean isDayTheme = SNApplication.getReaderSettings().getBrightMode() == 0;
        if (timer != null) {
            timer.cancel();
        }
        timingMinutes = -1;
        timingFifteenTv.setBackgroundResource(isDayTheme ? R.drawable.voice_left_normal : R.drawable.voice_left_night_normal);
        timingFifteenTv.setTextColor(getResources().getColor(R.color.color_444444));
        timingThirtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
        timingThirtyTv.setTextColor(getResources().getColor(R.color.color_444444));
        timingSixtyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_middle_normal : R.drawable.voice_middle_night_normal);
        timingSixtyTv.setTextColor(getResources().getColor(R.color.color_444444));
        timingNinetyTv.setBackgroundResource(isDayTheme ? R.drawable.voice_right_normal : R.drawable.voice_right_night_normal);
        timingNinetyTv.setTextColor(getResources().getColor(R.color.color_444444));
        timingText.setText(R.string.timing_none);
    }



    /**
     * State of the page being read: pageLines holds its lines, lineIndex is the next one to speak,
     * and lineCount only records the total.
     */
    private String[] pageLines = null;
    private int lineCount = 0;
    private int lineIndex = 0;

    /**
     * pageWords is the text actually spoken for this page. lastSentence is an unfinished tail cut
     * off its end, and carryOverText is that tail handed over when the page ends, so it is spoken
     * at the start of the next page.
     */
    private String pageWords;
    private String carryOverText = "";
    private String lastSentence = "";

    public final void startReading() {
        // Fetches the current page and prepends any tail held back from the previous page,
        // clearing it so it is used only once.
        pageWords = controllerView.getPageWords();
        if (carryOverText != null && carryOverText.length() > 0) {
            pageWords = carryOverText + pageWords;
            carryOverText = "";
        }

        // The previous page's tail has already been consumed above; it is recomputed for this page
        // below.
        lastSentence = "";

        SuningLog.d("totalPageWords-----> array = " + pageWords.split("\n").length);
        SuningLog.d("totalPageWords = " + pageWords);

        // A page with no readable text is skipped by asking the host for the next page instead of
        // starting the engine.
        if (pageWords == null || pageWords.length() == 0 || !BitmapHasher.hasText(pageWords)) {
            controllerView.prepareNext();
            return;
        }

        boolean endsMidSentence = false;
        // Looks at the last character, or, when the page ends in a newline, at the last two
        // characters including that newline, to decide whether the page stops mid-sentence.
        String LastChar = pageWords.substring(pageWords.length() - 1);
        if (LastChar.equals("\n")) {
            LastChar = pageWords.substring(pageWords.length() - 2);
        }
        if (BitmapHasher.isUnfinishedSentence(LastChar)){
            endsMidSentence = true;
        }

        if (endsMidSentence) {
            // Replaces every punctuation mark in the set with the separator -!- and splits on it,
            // so the last piece is whatever follows the final punctuation mark. For example, if
            // the page ends with the text He said after a full stop, the last piece is He said.
            String[] tmpLastSentence = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]")
                    .matcher(pageWords)
                    .replaceAll("-!-")
                    .split("-!-");

            lastSentence = tmpLastSentence[tmpLastSentence.length - 1];

            boolean hasEnter = false;
            // A trailing newline is stripped from the tail and remembered, so the cut below
            // removes it from the page too.
            if (lastSentence.substring(lastSentence.length() - 1).equals("\n") && BitmapHasher.hasText(lastSentence)) {
                lastSentence = lastSentence.substring(0, lastSentence.length() - 1);
                hasEnter = true;
            }

            // Tails longer than 15 characters stay on this page and are not carried over; shorter
            // ones are cut from the end. With He said plus a newline, 7 + 1 = 8 characters are
            // removed from pageWords.
            if (lastSentence.length() > 15) {
                // 该句子过长忽略
                lastSentence = "";
            } else {
                pageWords = pageWords.substring(0, pageWords.length() - (lastSentence.length() + (hasEnter ? 1 : 0)));
            }
        }

        // Checked again because removing the tail can leave a page with no text.
        if (pageWords == null || pageWords.length() == 0 || !BitmapHasher.hasText(pageWords)) {
            controllerView.prepareNext();
            return;
        }

        // Lines are handed to the engine one at a time, starting from the first.
        pageLines = pageWords.split("\n");
        lineCount = pageLines.length;
        lineIndex = 0;

        // Without a ready engine, initTts starts one and this call ends; the first line is then
        // spoken when the 1001 message arrives. With a ready engine, the first line is spoken at
        // once.
        if (!engineReady) {
            initTts();
        }

        if (engineReady) {
            speakNextLine();
        }
    }


    /* 播放初始化*/


    /**
     * 鉴权认证四个要素，请在百度开发者中心查看
     */
    protected String appId = "YOUR_APP_ID";

    /**
     * These credentials, together with the mode and parameters, go into the TtsConfig built by
     * each initTts.
     */
    protected String apiKey = "YOUR_API_KEY";

    protected String secretKey = "YOUR_SECRET_KEY";

    /**
     * Overwritten by every getParams call: ONLINE by default, and MIX when offline model files
     * were loaded for the chosen letter.
     */
    protected TtsMode ttsMode = TtsMode.ONLINE;


    /**
     * Current engine, released and set to null by stopSpeaking and restartTts; a null engine makes
     * speakNextLine do nothing.
     */
    protected TtsEngine engine;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view. The codes used are 1001 engine ready, 1002 init failed, 1006 speak the
     * next line and 1007 rebuild after a settings change.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // 引擎初始化成功
                controllerView.delayHideLoading();
                // Marking the engine ready before speaking lets later startReading calls speak at
                // once instead of initialising again.
                engineReady = true;
                speakNextLine();
            } else if (msg.what == 1002) {
                // 引擎初始化失败
                controllerView.delayHideLoading();
                ToastUtil2.show(R.string.tts_init_failed);
                engineReady = false;
                // A failed init tears down like a stop, so the sleep timer is cancelled as well.
                stopSpeaking();
            } else if (msg.what == 1006) {
                speakNextLine();
            } else if (msg.what == 1007) {
                // 重启时重新初始化引擎
                if (pendingRestart) {
                    pendingRestart = false;
                    lineIndex--;
                    initTts();
                }
            }
        }

    };

    /**
     * Set only by message 1001 and cleared by stop, failure and restart; startReading uses it to
     * choose between speaking now and building an engine.
     */
    private boolean engineReady = false;

    /**
     * Set by restartTts so that only a restart-requested 1007 message rebuilds the engine; cleared
     * when message 1007 begins that rebuild.
     */
    private boolean pendingRestart = false;

    protected final void initTts() {
        // The loading indicator shown here is hidden again by the 1001 or 1002 message.
        controllerView.showLoading();
        SuningLog.e("TTS初始化开始");
        LoggerProxy.printable(true); // 日志打印在logcat中

        HandlerTtsListener initListener = new HandlerTtsListener(handler);
        // getParams must run before TtsConfig is built, because it also sets ttsMode, which the
        // next line reads.
        Map<String, String> params = getParams();
        TtsConfig ttsConfig = new TtsConfig(appId, this.apiKey,
                this.secretKey, this.ttsMode, params, initListener);
        try {
            // Both the listener and the engine are given the same handler whose messages drive the
            // reading loop.
            engine = new OnlineTtsEngine(getContext(), ttsConfig, handler);
        } catch (Exception e) {
            SuningLog.e(e.getMessage());
            // If the constructor throws, engine still holds its earlier value, which is released
            // here when present.
            if (engine != null) {
                engine.release();
            }
        }
    }


    /**
     * 合成的参数
     */
    protected Map<String, String> getParams() {

        // Builds the synthesis parameters from the stored settings: the speaker from the voice
        // mode, the speed from the 1 to 9 read speed, volume and pitch fixed at 5, and the default
        // mix mode.
        ReaderSettings bookDb = SNApplication.getReaderSettings();

        // Reset to ONLINE first so that an earlier MIX choice does not survive once the offline
        // letter is cleared.
        ttsMode = TtsMode.ONLINE;

        Map<String, String> params = new HashMap<String, String>();

        // 发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, String.valueOf(bookDb.getVoiceMode()));
        // 音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
        // 语速
        params.put(SpeechSynthesizer.PARAM_SPEED, String.valueOf(bookDb.getReadSpeed()));
        // 语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);


        // With an offline letter stored, the model file paths are added and the mode switches to
        // MIX; if the files cannot be loaded, the engine stays ONLINE and the letter is ignored.
        String offlineMode = bookDb.getOfflineVoiceMode();
        if (!TextUtils.isEmpty(offlineMode)) {
            VoiceFileConfig fileConfig = loadModelFiles(offlineMode);
            if (fileConfig != null) {
                ttsMode = TtsMode.MIX;
                params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, fileConfig.getTextDataPath());
                params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, fileConfig.getVoicePath());
            }
        }

        return params;
    }

    /**
     * Returns null when VoiceFileConfig cannot be built for the letter, whether through
     * IOException or any other exception; getParams treats null as no offline model.
     */
    private VoiceFileConfig loadModelFiles(String offlineVoice) {
        VoiceFileConfig fileConfig = null;
        try {
            getContext();
            fileConfig = new VoiceFileConfig(offlineVoice);
        } catch (IOException e) {
            e.printStackTrace();
            SuningLog.e("【error】:copy files from assets failed." + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileConfig;
    }

    /**
     * Speaks the line at lineIndex and advances. Once every line has been spoken, it hands the
     * held-back tail to carryOverText and asks the host for the next page. Without an engine it
     * does nothing, and the speak result is only logged.
     */
    private void speakNextLine() {
        if (engine != null) {

            int result = -1;
            if(lineIndex < pageLines.length) {
                if(lineIndex < 0) {
                    lineIndex = 0;
                }
                result = engine.speak(pageLines[lineIndex]);
                lineIndex++;
                SuningLog.i("startSpeaking----->result = " + result);
            } else {
                // The tail is stored only when the page is finished, so the next startReading
                // prepends it exactly once.
                carryOverText = lastSentence;
                controllerView.prepareNext();
            }

        }
    }

    /**
     * Full teardown: ends the sleep timer, drops any queued engine messages so a late ready or
     * next-line message cannot start speaking again, and releases the engine. The next
     * startReading builds a new engine.
     */
    public final void stopSpeaking(){
        resetTiming();
        handler.removeMessages(1001);
        handler.removeMessages(1002);
        handler.removeMessages(1006);
        handler.removeMessages(1007);
        engineReady = false;
        if (engine != null) {
            engine.release();
            engine = null;
        }
    }

    /**
     * Applies changed voice or speed settings. With a live engine, only the release happens here,
     * and the new engine is built from the 1007 message posted after it while pendingRestart is
     * set. With no engine, it is built at once. Either way getParams reads the new settings from
     * the database.
     */
    private void restartTts() {
        engineReady = false;
        pendingRestart = true;

        if (engine != null) {
            engine.release();
            engine = null;
            // The message is queued rather than handled inline, so the rebuild runs only after
            // this method has returned.
            handler.sendEmptyMessage(1007);
        } else {
            initTts();
        }
    }



    /**
     * Unpacks the downloaded zip into ttsDir and reports whether every entry was written. A path
     * with no file returns true without doing anything; a failing entry sets the result to false,
     * but the loop still moves on to the next entry.
     */
    private static boolean unzipOfflineModel(String assetPath) {

        boolean isSuccess = true;

        File file = new File(assetPath);

        String target = ttsDir;
        if (file.exists()) {
            try {
                FileInputStream inSream = new FileInputStream(assetPath);
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inSream));
                ZipEntry zipEntry = null;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    try {
                        final int BUFF_SIZE = 4096;
                        byte buffer[] = new byte[BUFF_SIZE];
                        String fileName = zipEntry.getName();

                        // Entries that resolve outside ttsDir count as a failure for the whole
                        // unpack, though the remaining entries are still written.
                        File file1 = new File(target + fileName);
                        // 跳过解压后位于目标目录之外的条目
                        if (!file1.getCanonicalPath().startsWith(new File(target).getCanonicalPath() + File.separator)) {
                            isSuccess = false;
                            continue;
                        }
                        String parentFileStr = file1.getParent();
                        File parentFile = new File(parentFileStr);
                        // Missing parent directories are created so that entries in subfolders can
                        // be written.
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }

                        FileOutputStream fileOutputStream = new FileOutputStream(file1);
                        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream, BUFF_SIZE);

                        int count = 0;

                        // Copies the current entry in 4096-byte chunks until the stream returns -1
                        // at the entry's end, then flushes and closes the output file.
                        while ((count = zipInputStream.read(buffer, 0, BUFF_SIZE)) != -1) {
                            bos.write(buffer, 0, count);
                        }
                        bos.flush();
                        bos.close();
                    } catch (Exception e) {
                        isSuccess = false;
                        SuningLog.e(e.getMessage());
                    }
                }
                // Closing the zip stream also closes the buffered file stream it wraps.
                zipInputStream.close();
            } catch (Exception e) {
                isSuccess = false;
                SuningLog.e(e.getMessage());
            }
        }
        return isSuccess;
    }

    /**
     * Re-reads the current page from its first line. A live engine only stops its current speech
     * and is reused. Otherwise stopSpeaking clears the timer and the queued messages, and
     * startReading builds a new engine.
     */
    public final void restartReading() {
        if (engine != null) {
            engine.stop();
        } else {
            stopSpeaking();
        }
        startReading();
    }

}
