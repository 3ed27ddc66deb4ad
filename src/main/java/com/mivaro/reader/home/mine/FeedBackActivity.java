/*
 * Runs the feedback screen, where the user types a message of up to 500 characters and may add an
 * 11-digit phone number. onCreate sizes the layout and attaches text watchers that cap both inputs
 * and keep the character counter and the submit button's look up to date. onClick checks the
 * inputs and starts a FeedbackTask with id 1000. onJsonResult receives that task's result by the
 * same id and closes the screen two seconds after a successful submit.
 */
package com.mivaro.reader.home.mine;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.task.FeedbackTask;
import com.mivaro.reader.utils.KeybordUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;

/**
 * 意见反馈界面
 * 
 */
public class FeedBackActivity extends SuningActivity implements View.OnClickListener {
    /** 顶部背景 */
    View topBg;
    /** 信息框背景 */
    View messageBg;
    /** 电话框背景 */
    View phoneBg;
    /** 状态栏背景 */
    View statusBar;
    /** 确认按钮 */
    TextView commitButton;
    /** 字数提示文本 */
    TextView numberText;
    /** 信息输入框 */
    EditText messageInput;
    /** 手机号输入框 */
    EditText phoneInput;

    @Override
    public final String getPageName() {
        // The page name comes from the same string resource as the feedback button label, so
        // renaming the label also renames the page.
        return getString(R.string.mine_btn_feedback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TranslucentBarUtil.setTranslucentBar(this, true);
        findViewById(R.id.btn_back).setOnClickListener(this);
        statusBar = findViewById(R.id.bg_status_bar);
        int statusHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // The status-bar spacer is only shown on API 23 and above when the measured offset is
        // positive. The cast assumes the spacer sits inside a LinearLayout, and any other parent
        // would throw ClassCastException.
        if (Build.VERSION.SDK_INT >= 23 && statusHeight > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar
                    .getLayoutParams();
            params.height = statusHeight;
            statusBar.setLayoutParams(params);
            statusBar.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.GONE);
        }
        // 顶部背景
        topBg = findViewById(R.id.bg_top);
        SuningFunctionUtils.initWidgetDimens(this, topBg, 0.13333334F);
        // 信息框背景
        messageBg = findViewById(R.id.bg_message);
        ScaleManager.getInstance()
                .scaleView(messageBg, 662.4000244140625, 446.3999938964844);
        // 手机号背景
        phoneBg = findViewById(R.id.bg_phone);
        ScaleManager.getInstance()
                .scaleView(phoneBg, 662.4000244140625, 86.4000015258789);
        // 确认按钮
        commitButton = (TextView) findViewById(R.id.btn_commit);
        ScaleManager.getInstance()
                .scaleView(commitButton, 326.3999938964844, 76.80000305175781);
        commitButton.setOnClickListener(this);
        // 字数提示
        numberText = (TextView) findViewById(R.id.tv_number);
        // 信息输入框
        messageInput = (EditText) findViewById(R.id.input_message);
        // 手机号输入框
        phoneInput = (EditText) findViewById(R.id.input_phone);
        /** 输入框逻辑设置 */
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(
                    CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText here fires this watcher again with the cut text, and that second
                // pass stops because the length is then 11. For example, pasting 13 digits leaves
                // the first 11.
                if (s.toString().length() > 11) {
                    phoneInput.setText(s.subSequence(0, 11));
                }
            }
        });
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(
                    CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // The background only changes how the button looks. The button still accepts
                // clicks, so onClick checks for an empty message on its own.
                if (content.length() > 0) {
                    commitButton.setBackgroundResource(R.drawable.shape_mine_commit_able);
                } else {
                    commitButton.setBackgroundResource(R.drawable.shape_mine_commit_unable);
                }
                // Trimming to 500 re-enters this watcher with exactly 500 characters, and that
                // pass goes to the else branch, which writes "500/500" again. The selection is
                // then moved to the end, because setText would otherwise leave the cursor at the
                // start. For example, typing a 502nd character cuts the text back to 500 and
                // closes the keyboard.
                if (content.length() > 500) {
                    numberText.setText("500/500");
                    messageInput.setText(s.subSequence(0, 500));
                    messageInput.setSelection(messageInput.getEditableText().toString().length());
                    KeybordUtil.closeKeybord(messageInput, FeedBackActivity.this);
                } else {
                    numberText.setText(content.length() + "/500");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_commit:
                boolean go = true;
                String phoneNumber = phoneInput.getEditableText().toString();
                // The phone number is optional: an empty field passes. A non-empty value must have
                // exactly 11 characters and start with "1", so "12345" or "23456789012" is
                // rejected. The phone number is checked before the message, so only one toast
                // shows per tap.
                if (!TextUtils.isEmpty(phoneNumber)
                        && (phoneNumber.length() != 11 || !phoneNumber.startsWith("1"))) {
                    go = false;
                    SuperActivityToast.create(FeedBackActivity.this, "请输入正确的手机号", SuperToast.Duration.SHORT).show();
                } else if (TextUtils.isEmpty(messageInput.getEditableText().toString())) {
                    go = false;
                    SuperActivityToast.create(FeedBackActivity.this, "请输入反馈内容", SuperToast.Duration.SHORT).show();
                }
                if (go) {
                    FeedbackTask task = new FeedbackTask(
                            messageInput.getEditableText().toString(), phoneInput.getEditableText()
                                    .toString());
                    // This id must match case 1000 in onJsonResult, or the result of this submit
                    // is never handled.
                    task.setId(1000);
                    task.setLoadingType(1);
                    executeTask(task);
                }
                break;
        }

    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        // The base class handles the result first, and only then is the task's id checked here.
        super.onJsonResult(task, result);
        switch (task.getId()) {
            case 1000:
                // A null result counts as a failure, so the screen stays open for another try.
                if (result == null || !result.isSuccess()) {
                    showToast((CharSequence) "提交失败，请稍后重试");
                    break;
                }
                showToast((CharSequence) "已提交成功，感谢您的反馈");
                // The finish is posted through commitButton, so it runs on the UI thread 2000 ms
                // later, which leaves time for the success toast to show.
                commitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000l);
                break;
        }
    }
}
