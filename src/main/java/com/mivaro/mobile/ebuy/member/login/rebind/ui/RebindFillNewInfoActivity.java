/*
 * Collects a user's name and an optional-looking identity card number during account rebinding,
 * then submits them with the account and token passed in by the previous screen. onCreate wires
 * the inputs, their clear buttons and the confirm button, and immediately shows a warning dialog
 * that cannot be dismissed with back. The confirm handler validates input and runs a
 * BindRegisterValidateTask. onJsonResult then routes by the server's toPage value to login,
 * password setup or email registration. A failed result replaces initialToken so the next
 * submission sends the server's newer token.
 */
package com.mivaro.mobile.ebuy.member.login.rebind.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.common.ui.LoginActivity;
import com.mivaro.mobile.ebuy.member.login.custom.view.RebindWarnDialog;
import com.mivaro.mobile.ebuy.member.login.rebind.task.BindRegisterValidateTask;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.mobile.ebuy.member.login.util.IdCardUtil;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.BPSTools;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.OneKeyDelImgView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 姓名：注册3
 *
 */
public class RebindFillNewInfoActivity extends SuningBaseActivity {

    private Button confirmButton;
    EditText nameInput;
    EditText identityInput;
    OneKeyDelImgView nameClearButton;
    OneKeyDelImgView identityClearButton;
    /**
     * Rebind account, read from the "mAccount" extra; the confirm button sends no request while it
     * is empty.
     */
    String account;
    String name;
    String identityCard;
    /**
     * Token from a successful validation response, forwarded to the password screen.
     */
    private String token;
    /**
     * Task id set on the validation task and matched in onJsonResult; it must stay a compile-time
     * constant to be usable as a switch case.
     */
    private final int requestCode = 1001;
    /**
     * nameFilled and identityFilled are kept by the two text watchers and are read only by
     * updateButtonState.
     */
    private boolean nameFilled = false;
    private boolean identityFilled = false;
    /**
     * Token sent with each validation request: first the "token" extra, then whatever token a
     * failed response returns.
     */
    String initialToken = "";
    /**
     * "1" selects phone-based login wording and extras when jumping to login; any other value uses
     * account login. Overwritten from the "logintabmes" switch in onCreate.
     */
    String loginSwitch ="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_rebind_fill_date, true);
        hideActionView();
        setHeaderTitleRes(R.string.rebind_fill_data);
        account = getIntent().getStringExtra("mAccount");
        initialToken = getIntent().getStringExtra("token");
        nameInput = findViewById(R.id.name);
        // Counts each Chinese character as two toward a 30 limit.
        nameInput.setFilters(new InputFilter[] {new ChineseLengthFilter()}); // 长度限制
        nameInput.addTextChangedListener(nameWatcher);
        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击注册流程页姓名
                StatisticsTools.setClickEvent("894005006");
            }
        });
        nameClearButton = findViewById(R.id.img_delete_name);
        // The clear buttons start hidden; the focus listeners below decide when they show.
        nameClearButton.bindEditText(nameInput, null);
        nameClearButton.setVisibility(View.GONE);
        identityInput = findViewById(R.id.identity_card);
        // Caps the ID at 18 characters and upper-cases input, so a typed "x" check digit becomes
        // "X".
        identityInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18), new InputFilter.AllCaps()}); // 长度限制
        identityInput.addTextChangedListener(identityWatcher);
        identityClearButton = findViewById(R.id.img_delete_identity_card);
        identityClearButton.bindEditText(identityInput, null);
        identityClearButton.setVisibility(View.GONE);
        confirmButton = findViewById(R.id.btn_ok);
        // Stays disabled until both fields hold text; see updateButtonState.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //埋点 点击完善资料下一步
                StatisticsTools.setClickEvent("899003009");
                name = nameInput.getText().toString();
                identityCard = identityInput.getText().toString();
                // Text is re-read on click rather than taken from the watchers, so validation sees
                // the filtered, upper-cased content.
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.register_empty_name_error);
                    return;
                }
                Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z]*$");
                Matcher matcher = pattern.matcher(name);
                boolean result = matcher.matches();
                if (!result) {
                    showToast(R.string.register_name_illegal);
                    return;
                }
                // ID format is checked only when the field is non-empty.
                if (!TextUtils.isEmpty(identityCard) && !IdCardUtil.validateIdCard(identityCard)) {
                    showToast(R.string.register_empty_identity_card_error);
                    return;
                }
                BPSTools.start(RebindFillNewInfoActivity.this, RebindFillNewInfoActivity.this.getResources().getString(R.string.statistic_bp_register));
                StringBuilder sb = new StringBuilder();
                // Ten random digits, each 0-9, since (int)(10 * random) truncates a value in [0,
                // 10).
                for (int i = 0; i < 10; i++) {
                    sb.append((int)(10 * Math.random()));
                }
                // Per-request token of the form "SRS-<current millis>-<10 digits>", for example
                // "SRS-1700000000000-0384729165".
                String gToken = "SRS" + "-" + System.currentTimeMillis() + "-" + sb;

                // With no account, the click ends silently after statistics have started.
                if (!TextUtils.isEmpty(account)) {
                    BindRegisterValidateTask rebindRegisterTask = new BindRegisterValidateTask(name, identityCard, account, gToken, initialToken);
                    rebindRegisterTask.setId(requestCode);
                    executeTask(rebindRegisterTask);
                }
            }
        });
        identityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The statistics event is throttled by ClickDebouncer, but the clear-button
                // visibility below updates on every focus change.
                if (b && !ClickDebouncer.isRapidClick()) {
                    //埋点 点击完善资料证件号
                    StatisticsTools.setClickEvent("899003005");
                }
                if (b) {// 此处为得到焦点时的处理内容
                    if (!TextUtils.isEmpty(identityInput.getText().toString())) {
                        identityClearButton.setVisibility(View.VISIBLE);// 当 前 EditText , 有 焦 点 并 且 有 值 的 时 候 , 显 示 清 除 按 钮
                    } else {
                        identityClearButton.setVisibility(View.GONE);
                    }
                } else {
                    identityClearButton.setVisibility(View.GONE);// 当失去焦点是隐藏掉清除按钮
                }
            }
        });
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !ClickDebouncer.isRapidClick()) {
                    //埋点 点击完善资料姓名
                    StatisticsTools.setClickEvent("899003004");
                }
                if (b) {// 此处为得到焦点时的处理内容
                    if (!TextUtils.isEmpty(nameInput.getText().toString())) {
                        nameClearButton.setVisibility(View.VISIBLE);// 当 前 EditText , 有 焦 点 并 且 有 值 的 时 候 , 显 示 清 除 按 钮
                    } else {
                        nameClearButton.setVisibility(View.GONE);
                    }
                } else {
                    nameClearButton.setVisibility(View.GONE);// 当失去焦点是隐藏掉清除按钮
                }
            }
        });
        //获取登录切换开关
        loginSwitch = SwitchManager.getInstance(RebindFillNewInfoActivity.this).getSwitchValue("logintabmes", "0");
        // Shown on every creation of this screen; confirming it closes the activity.
        RebindWarnDialog dialog = new RebindWarnDialog(this, "file:///android_asset/login_rebind_warn.html", new RebindWarnDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back is consumed so the dialog can only be left through its confirm action.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //  没有任何代码，用于屏蔽返回
                    return true;
                }
                return false;
            }
        });
        dialog.show();

        getPageStatisticsData().setPageName(getString(R.string.page_rebind_statistic_step3));
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_rebind_fill_data));
    }

    /**
     * 长度限制（中文 按2字符个计算）
     */
    private final class ChineseLengthFilter implements InputFilter {

        // 检验汉字的正则表达式
        String regex = "[\\u4e00-\\u9fa5]";

        // 允许的总长度
        int allLength = 30;

        public ChineseLengthFilter() {

        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Text that survives the edit: everything before dstart plus everything after dend, so
            // replaced characters do not count.
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            String added = source.subSequence(start, end).toString();
            // Weighted length is the plain length plus one extra per Chinese character. Example:
            // kept "张三" counts 2 + 2 = 4 and added "abc" counts 3, giving 7, which is accepted.
            // With 14 Chinese kept (28) and 2 Chinese added (4), the total is 32 and the insertion
            // is dropped. Deletions add nothing and always pass.
            if(kept.length() + countChinese(kept) + (added.length() + countChinese(added)) > allLength) {
                // An empty result tells the framework to insert nothing.
                return "";
            }

            return source;
        }

        /**
         * The pattern has no groups, so groupCount() is 0 and each matched Chinese character adds
         * exactly one.
         */
        private int countChinese(String source) {
            int count = 0;
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(source);
            while (m.find()) {
                for (int i = 0; i <= m.groupCount(); i++) {
                    count = count + 1;
                }
            }
            return count;
        }
    }

    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An edit that empties the field disables the confirm button again.
            String text = editable.toString();
            nameFilled = !TextUtils.isEmpty(text);
            updateButtonState();
        }
    };

    TextWatcher identityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            identityFilled = !TextUtils.isEmpty(text);
            updateButtonState();
        }
    };
    /**
     * The button is enabled only when both fields are non-empty; either being empty disables it.
     */
    protected final void updateButtonState() {
        if (nameFilled && identityFilled) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }
    @Override
    public final String getPageName() {
        // Same string resource as the page name set in onCreate.
        return this.getString(R.string.page_rebind_statistic_step3);
    }
    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        // Results arriving after the activity began finishing are ignored, so no dialogs or
        // activities start from a closing screen.
        if (isFinishing()) {
            return;
        }
        final int taskId = task.getId();
        switch (taskId) {
            case requestCode:
                // A missing or non-Bundle payload gets a generic error toast, whether or not the
                // call succeeded.
                if (!(result.getData() instanceof Bundle)) {
                    showToast(getString(R.string.rebind_verify_code_EI9999));
                    return;
                }
                Bundle data = (Bundle) result.getData();
                if (result.isSuccess()) {
                    token = data.getString("token");
                    String toPage = data.getString("toPage");
                    // "1" offers a jump to login, "2" continues to password setup, and "3" opens
                    // email registration. Any other value leaves the user on this screen with no
                    // feedback.
                    if ("1".equals(toPage)) {
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //点击完善资料跳转登录
                                StatisticsTools.setClickEvent("899003010");
                                Intent intent = new Intent(RebindFillNewInfoActivity.this, LoginActivity.class);
                                // The switch picks the extras: "1" passes the account as "phone"
                                // with sourceFlag "1004", and otherwise it passes it as "account"
                                // with "1005".
                                if ("1".equals(loginSwitch)){
                                    intent.putExtra("phone", account);
                                    intent.putExtra("sourceFlag", "1004");
                                }else {
                                    intent.putExtra("account", account);
                                    intent.putExtra("sourceFlag", "1005");
                                }
                                startActivity(intent);
                                RebindFillNewInfoActivity.this.finish();
                            }
                        };
                        if ("1".equals(loginSwitch)){
                            showCustomDialog(getText(R.string.rebind_skip_to_login),false, null,R.color.black,R.color.white,null,getText(R.string.rebind_phone_code_login),R.color.login_tab_select_line,R.color.white,onClickListener);
                        }else {
                            showCustomDialog(getText(R.string.rebind_skip_to_login),false, null,R.color.black,R.color.white,null,getText(R.string.register_validate_dialog_pos_text1_account_login),R.color.login_tab_select_line,R.color.white,onClickListener);
                        }
                    } else if ("2".equals(toPage)) {
                        Intent intent = new Intent(RebindFillNewInfoActivity.this, RebindSetPasswordActivity.class);
                        intent.putExtra("mAccount", account);
                        intent.putExtra("token", token);
                        startActivity(intent);
                        finish();
                    } else if ("3".equals(toPage)) {
                        // Unlike the password route, no account or token is passed on.
                        Intent intent = new Intent(this, RebindEmailRegisterActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Keeps the server's replacement token for the next attempt before showing its
                    // error message.
                    initialToken = data.getString("token");
                    showToast(data.getString("errMsg"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final boolean interceptBackKey() {
        //埋点 返回
        StatisticsTools.setClickEvent("899003006");
        // Neutral choice: cancel the rebind and close this screen.
        View.OnClickListener onNeutralButtonClicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 注册流程页取消注册
                StatisticsTools.setClickEvent("899003007");
                finish();
            }
        };

        // Positive choice only records the event, and the dialog then leaves the user on this
        // page.
        View.OnClickListener onPositiveButtonClicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 注册流程页继续注册
                StatisticsTools.setClickEvent("899003008");
            }
        };
        showCustomDialog(getText(R.string.rebind_email_bind_cancel), false, getText(R.string.rebind_email_confirm_cancel),R.color.black,R.color.white, onNeutralButtonClicklistener,
                getText(R.string.rebind_email_continue),R.color.white,R.color.login_tab_select_line, onPositiveButtonClicklistener);
        return true;
    }
}
