/*
 * Fetches a captcha image into an ImageView and checks what the user typed into the paired
 * EditText. Each instance makes a random uuid that goes into every image URL. getUuid and
 * getInputCode give the caller the pair to submit together, the code being the one captured by the
 * last validateInput call. Tapping the image, or entering a code of bad length, reloads the image,
 * and a successful load clears the input.
 */
package com.mivaro.mobile.ebuy.member.login.custom;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.common.ui.LoginActivity;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.system.NetConnectService;

import java.util.Date;
import java.util.UUID;

public final class CaptchaImageLoader {
    private SuningBaseActivity activity;
    private ImageView imageView;
    private EditText inputView;
    /**
     * Changes only through setUuid, so every reload for one instance uses the same id unless it is
     * replaced.
     */
    private String uuid;
    private String sceneId;
    private String clickEventCode;
    private String inputCode;
    /**
     * Read once at construction with a default of "0", so later switch changes do not affect this
     * instance.
     */
    private String loginCodeSwitch;

    public CaptchaImageLoader(SuningBaseActivity activity, ImageView imageView, EditText inputView) {
        this.activity = activity;
        this.imageView = imageView;
        this.inputView = inputView;
        this.uuid = UUID.randomUUID().toString();
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        this.loginCodeSwitch = SwitchManager.getInstance(this.activity).getSwitchValue("LoginCode", "0");
    }

    /**
     * Unlike the other constructor, a tap here also reports the given event code. This parameter
     * does not set the clickEventCode field, which only setClickEventCode fills.
     */
    public CaptchaImageLoader(SuningBaseActivity activity, ImageView imageView, EditText inputView, final String clickEventCode) {
        this.activity = activity;
        this.imageView = imageView;
        this.inputView = inputView;
        this.uuid = UUID.randomUUID().toString();
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent(clickEventCode);
                loadCaptcha();
            }
        });
        this.loginCodeSwitch = SwitchManager.getInstance(this.activity).getSwitchValue("LoginCode", "0");
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setClickEventCode(String clickEventCode) {
        this.clickEventCode = clickEventCode;
    }


    /**
     * 加载验证码图片
     *
     */
    public void loadCaptcha() {
        // Without a network only a toast is shown. No loading indicator starts and the image is
        // left as it was.
        NetConnectService connectService = (NetConnectService) SuningBaseActivity.getService("net_connect");// 网络
        if (connectService.isNetworkAvailable()) {
            // Every load from a LoginActivity reports its fixed statistics event, including
            // reloads triggered by validateInput.
            if (activity instanceof LoginActivity) {
                StatisticsTools.setClickEvent("1140104");
                StatisticsTools.setSPMClick("114", "1", "1140104", null, null);
            }

            if (!TextUtils.isEmpty(clickEventCode)) {
                StatisticsTools.setClickEvent(clickEventCode);
            }

            // url,带uuid参数
            String pic_url = SuningUrl.VCS_SUNING_COM + "vcs/imageCode.htm?uuid=" + uuid + "&yys=" + new Date().getTime();
            // The scene id is appended only when it is set and the LoginCode switch is "0". The
            // millisecond timestamp above makes each request URL differ.
            if (!TextUtils.isEmpty(sceneId) && loginCodeSwitch.equals("0")) {
                pic_url += "&sceneId=" + sceneId;
            }

            // Both outcomes in the listener below dismiss this indicator.
            activity.showLoading();

            SuningLog.d(this, "pic_url = " + pic_url);

            Meteor.with(activity).loadImage(pic_url, new LoadListener() {
                @Override
                public void onLoadCompleted(View view, ImageInfo imageInfo) {
                    dismissLoading();
                    if (imageInfo.getBitmap() != null) {
                        imageView.setImageBitmap(imageInfo.getBitmap());

                        // A new image clears the old input, so the user types the code for the new
                        // image.
                        if (inputView != null) {
                            inputView.setText("");
                        }
                    } else {
                        // A missing bitmap shows the error image and keeps the typed text.
                        showToast(activity.getString(R.string.req_pic_error));
                        imageView.setImageResource(R.drawable.login_load_error);
                    }
                }
            });
        } else {
            showToastRes(R.string.act_logon_net_error);
        }
    }

    /**
     * Stores the trimmed text before checking, so getInputCode reflects the last call even when
     * that call fails. Empty input only shows a toast. A length outside 4 to 8, such as 3 or 9
     * characters, shows a toast and loads a new image. Requires a non-null inputView.
     */
    public boolean validateInput() {
        inputCode = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(inputCode)) {
            showToastRes(R.string.pic_code_no_null);
            return false;
        } else {
            int length = inputCode.length();
            if (length < 4 || length > 8) {
                showToastRes(R.string.verificationcode_is_illegal);
                loadCaptcha();
                return false;
            } else {
                return true;
            }
        }
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Null until validateInput has run.
     */
    public String getInputCode() {
        return inputCode;
    }

    protected void dismissLoading() {
        activity.dismissLoading();
    }

    protected void showToast(CharSequence msg) {
        activity.showToast(msg);
    }

    private void showToastRes(int resId) {
        activity.showToast(resId);
    }
}
