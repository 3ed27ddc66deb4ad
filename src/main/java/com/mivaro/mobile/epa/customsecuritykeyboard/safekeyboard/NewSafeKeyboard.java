/*
 * Provides an on-screen keyboard view that types into one bound EditText by rewriting the field's
 * text and cursor directly. It offers letter, symbol and number-pad layouts, all inflated from
 * resources. Every key is wired to onTouch, which on press switches layouts, or inserts the key's
 * label or deletes at the cursor through insertKey and deleteAt, applying length and format rules
 * chosen by setKeyboardType. Timed work runs through one Handler: held-delete repetition, showing
 * and hiding the keyboard, dismissing the key-preview popup, and shifting a host view up when the
 * keyboard covers the field. onFinishInflate must have run and setBindedEditText must have been
 * called before any key is touched, because onTouch uses both the key views and the EditText
 * directly.
 */
package com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.epa.customsecuritykeyboard.R;

/**
 * Registers itself as the touch listener of every key, so one onTouch call handles typing, layout
 * switches and the enter key; the FrameLayout also hosts the invisible view that sizes the key
 * preview.
 */
public class NewSafeKeyboard extends FrameLayout implements View.OnTouchListener {

    private static String TAG = "NewSafeKeyboard";
    /**
     * Views of the second letter row in layout order, filled by initViews; updateKeys writes one
     * label per entry, so the row-two label arrays may hold at most nine characters.
     */
    private TextView[] row2Keys = new TextView[9];
    /**
     * Set to the full screen height in onFinishInflate; message 6 treats it as the bottom edge
     * when deciding whether the keyboard area covers the bound field.
     */
    private int baseHeight = 0;
    private Context context;
    /**
     * Built on the first key press while hints are on and reused afterwards; it stays null until
     * then, which is why message 4 checks it.
     */
    private PopupWindow popupWindow;
    /**
     * keyPreview is never shown and only supplies the preview size through its layout params;
     * keyPreviewText is the view the popup actually displays.
     */
    private TextView keyPreview, keyPreviewText, noteView;
    private ViewGroup moveView;
    /**
     * Public flags; hide() keeps pendingDismiss set only when movedUp is also set, and clears
     * isMoved on every call.
     */
    public boolean pendingDismiss = false, isMoved = false;
    /**
     * Set by message 6 once the host view has been shifted up.
     */
    private boolean movedUp = false;
    private Animation slideInAnim, slideOutAnim;
    private int screenWidth, screenHeight;
    private float density;
    /**
     * Milliseconds between repeated deletions, starting at 200; each repeat lowers it by 50 down
     * to 0, and release or cancel of a delete key resets it to 200.
     */
    private int repeatDelay = 0xC8;
    private EditText bindedEditText;
    private DeleteListener deleteListener;
    private OkClickedListener okListener;
    private ConfirmClickedListener confirmListener;
    private BackDownListener backDownListener;
    /**
     * Number-pad variant set by setKeyboardType; types 1, 2, 4 and 6 add their own rules in
     * onTouch, insertKey and deleteAt, and type 0 lets the pad switch back to letters or symbols.
     */
    private int keyboardType = 0;
    // 是否显示按键提示
    private boolean showHint = true;
    /**
     * True only while a delete key is held; message 1 deletes and reschedules itself only when
     * this is set, so clearing it ends the repeat even if a message is already queued.
     */
    private boolean repeating = false;

    /**
     * Message codes: 1 repeats a delete, 2 hides the keyboard, 3 and 4 dismiss the key preview, 5
     * shows the keyboard and 6 shifts the host view up. The no-argument Handler constructor binds
     * it to the looper of the thread that creates the view.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (repeating) {
                        // Reads the cursor afresh each time, so a held delete keeps removing the
                        // character before wherever the cursor now is.
                        int pos = bindedEditText.getSelectionStart();
                        deleteAt(pos);
                        handler.sendEmptyMessageDelayed(1, repeatDelay);
                    }
                    // The next delay is used before it is lowered: after the first delete 200 ms
                    // from the press, later ones come 200, 150, 100, 50 and then 0 ms apart, so a
                    // held delete speeds up until deletes run back to back.
                    if (repeatDelay > 0) {
                        repeatDelay -= 0x32;
                    }
                    break;
                case 2:
                    KeyboardLog.debugTagged("SafeEditText","editTextPhoneNo MSG_HIDE_KEYBOARD");
                    setVisibility(View.GONE);
                    break;
                case 3:
                    // Only forwards to message 4; onTouch posts message 3 with a 100 ms delay on
                    // release and removes pending ones on the next press, so quick typing keeps
                    // one preview on screen instead of closing and reopening it.
                    sendEmptyMessage(4);
                    break;
                case 4: {
                    if (popupWindow != null) {
                        try {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        } catch (Exception e) {
                            KeyboardLog.logThrowable(e);
                        }
                    }
                    break;
                }
                case 5:
                    KeyboardLog.debugTagged("SafeEditText","editTextPhoneNo MSG_SHOW_KEYBOARD");
                    setVisibility(View.VISIBLE);
                    break;
                case 6:
                    // 键盘遮挡输入框时上移视图
                    if (null != moveView) {
                        // The shift is sized from the current on-screen height of the key area, so
                        // that area must already be laid out when message 6 arrives.
                        LinearLayout viewkeyboard = (LinearLayout) findViewById(R.id.ll_key_area);
                        int moveHeight = viewkeyboard.getHeight();
                        int keyboardY = 0, bellowY = 0;
                        int[] location = new int[2];
                        bindedEditText.getLocationOnScreen(location);
                        keyboardY = location[1];
                        bellowY = keyboardY + bindedEditText.getHeight();
                        int setHeight = 0;
                        // Example: screen height 1920, key area 800, field top at 1250 and height
                        // 50 give a bottom of 1300, which is below 1120, so the top margin becomes
                        // 1920 - 800 - 1250 - 50 - 15 = -195 and the field ends 15 px above the
                        // keys.
                        if ((baseHeight - moveHeight) < bellowY) {
                            FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) moveView
                                    .getLayoutParams();
                            setHeight = (baseHeight - moveHeight - keyboardY - bindedEditText
                                    .getHeight()) - 15;
                            mlp.topMargin = setHeight;
                            moveView.setLayoutParams(mlp);
                            moveView.invalidate();
                            movedUp = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Removes any pending show first, so a queued message 5 cannot reopen the keyboard after this
     * hide is processed.
     */
    public final void hide() {
        handler.removeMessages(5);
        // Both branches post the hide message; they differ only in that the flags survive when the
        // view was moved up and a dismiss was pending, and are cleared otherwise.
        if (movedUp && pendingDismiss) {
            handler.sendEmptyMessage(2);
        } else {
            movedUp = false;
            pendingDismiss = false;
            handler.sendEmptyMessage(2);
        }
        // The host view's top margin is reset to 0 on every hide, undoing any shift made by
        // message 6; its layout params must be FrameLayout.LayoutParams.
        if (moveView != null) {
            FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) moveView
                    .getLayoutParams();
            mlp.topMargin = 0;
            moveView.setLayoutParams(mlp);
            moveView.invalidate();
        }
        isMoved = false;
    }

    /**
     * Handles every key: presses type text, switch layouts or start a held delete; releases fire
     * the enter listeners or schedule the preview dismissal; cancels stop repetition. It always
     * returns false, so the touched view still runs its own press and click handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The cursor is read once per press and passed to every insert and delete below; a
            // field with no selection gives -1, which insertKey treats as replace-all and deleteAt
            // ignores.
            int pos = bindedEditText.getSelectionStart();
            String number;
            // A break out of this labelled block skips typing for the key but still lets the rest
            // of onTouch run.
            handleKey: {
                if (v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete
                        || v.getId() == R.id.keyboard_sign_del_button) {
                    if (deleteListener != null) {
                        // The delete listener is notified before the character is removed, so it
                        // sees the text as it was.
                        deleteListener.OnDeleteClicked();
                    }
                    deleteAt(pos);
                } else if (v.getId() == R.id.key_123) {
                    // Any layout mode ends in NUMBERS here, and setKeyboardType(0) shows the
                    // number pad with its abc and #+= switch keys active, replacing whatever type
                    // was set before.
                    if (layoutMode == LayoutMode.LETTERS) {
                        layoutMode = LayoutMode.NUMBERS;
                    } else if (layoutMode == LayoutMode.SYMBOLS) {
                        layoutMode = LayoutMode.NUMBERS;
                    }
                    setKeyboardType(0);
                } else if (v.getId() == R.id.keyboard_goto_sign) {
                    // Toggles between letters and symbols and relabels the toggle key to name the
                    // layout it will switch to; in NUMBERS mode it does nothing.
                    if (layoutMode == LayoutMode.LETTERS) {
                        layoutMode = LayoutMode.SYMBOLS;
                        signLayout.setVisibility(View.VISIBLE);
                        characterLayout.setVisibility(View.GONE);
                        signToggleButton.setText("abc");
                    } else if (layoutMode == LayoutMode.SYMBOLS) {
                        layoutMode = LayoutMode.LETTERS;
                        signLayout.setVisibility(View.GONE);
                        characterLayout.setVisibility(View.VISIBLE);
                        signToggleButton.setText("#+=");
                    }
                } else if (v.getId() == R.id.key_space) {
                    // Space gets its own branch because the generic typing path trims the key
                    // label, which would reduce a space to an empty string.
                    insertKey(" ", pos);
                } else if (v.getId() == R.id.key_ABC) {
                    // Flips the case and relabels at once; updateKeys receives the current
                    // layoutMode, so outside letter mode it fills the letter-row keys with the
                    // digit arrays instead.
                    if (caseMode == CaseMode.LOWER) {
                        caseMode = CaseMode.UPPER;
                    } else {
                        caseMode = CaseMode.LOWER;
                    }
                    updateKeys(layoutMode, caseMode);
                } else if (v.getId() != R.id.key_enter && v.getId() != R.id.keyboard_number_button_enter) {
                    if (v.getId() == R.id.keyboard_number_text_character) {
                        // In type 3 this key has no function and types nothing.
                        if (keyboardType == 3) {
                            break handleKey;
                        }
                        // In type 0 (which switching to numbers from letters also sets), this key
                        // returns to the letter layout instead of typing.
                        if (keyboardType == 0) { // 切换到键盘

                            // 数字转abc
                            numberLayout.setVisibility(View.GONE);
                            bottomKeyAreaLayout.setVisibility(View.VISIBLE);
                            characterLayout.setVisibility(View.VISIBLE);
                            signLayout.setVisibility(View.GONE);
                            layoutMode = LayoutMode.LETTERS;
                            signToggleButton.setText("#+=");
                            break handleKey;
                        }
                        // 数字键盘
                        if (keyboardType == 2 && bindedEditText != null) {
                            String contentstr = bindedEditText.getText().toString();
                            if (TextUtils.isEmpty(contentstr)) {
                                bindedEditText.setText("0.");
                                setCursorPosition(bindedEditText, -1);
                                break handleKey;
                            }
                            if (contentstr.contains(".")) {
                                break handleKey;
                            }
                            if (pos == 0) {
                                bindedEditText.setText("0." + contentstr);
                                setCursorPosition(bindedEditText, 2);
                                break handleKey;
                            }
                        } else if (keyboardType == 1 && bindedEditText != null) {
                            // With type 1 the key types X only when the text is non-empty, holds
                            // no X and has exactly 17 non-space characters, and the cursor sits at
                            // 19 if spaces are present or 17 if not; for example 19 is the end of
                            // "123456 12345678 901", whose spaces match insertKey's cursor skips
                            // at 6 and 15.
                            String contentstr = bindedEditText.getText().toString();
                            if (TextUtils.isEmpty(contentstr) || contentstr.contains("X")) {
                                break handleKey;
                            }
                            if (contentstr.replace(" ", "").length() != 17) {
                                break handleKey;
                            }
                            if (contentstr.contains(" ") && pos != 6 + 13) {
                                break handleKey;
                            }
                            if (!contentstr.contains(" ") && pos != 6 + 11) {
                                break handleKey;
                            }
                        }
                    } else if (v.getId() == R.id.keyboard_number_text_sign) {
                        // On the number pad in type 0, or whenever the mode is NUMBERS, this key
                        // opens the symbol layout; otherwise it types nothing, and setKeyboardType
                        // removes its listener in types 1, 2, 3, 4 and 6.
                        if (keyboardType == 0 || layoutMode == LayoutMode.NUMBERS) {
                            numberLayout.setVisibility(View.GONE);
                            bottomKeyAreaLayout.setVisibility(View.VISIBLE);
                            characterLayout.setVisibility(View.GONE);
                            signLayout.setVisibility(View.VISIBLE);
                            layoutMode = LayoutMode.SYMBOLS;
                            signToggleButton.setText("abc");
                        }
                        break handleKey;
                    }
                    // Length caps: type 4 stops at 13 characters, type 6 at 23, and type 1 at 18
                    // non-space characters or once an X is present. && binds tighter than ||, so
                    // each length test applies only to its own type.
                    if (((keyboardType == 4 && bindedEditText.getText().length() >= 13) || keyboardType == 6
                            && bindedEditText.getText().length() >= 23)
                            || keyboardType == 1
                            && bindedEditText.getText().toString().replace(" ", "").length() >= 18
                            || (keyboardType == 1 && bindedEditText.getText().toString().contains("X"))) {
                        // 限制输入长度,不做处理
                    } else {
                        // Looks the key up again by id in this view's tree; the first view with
                        // that id supplies both the preview text and the typed label.
                        pressedKeyView = ((TextView) findViewById(v.getId()));
                        // 获取当前按键
                        v.getLocationOnScreen(pressLocation);
                        // 如果需要显示按键提示
                        if (showHint) {
                            number = pressedKeyView.getText().toString().trim();
                            try {
                                // The preview size comes from keyPreview's 65 by 78 dp layout
                                // params set in onFinishInflate, not from the popup content.
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) keyPreview.getLayoutParams();
                                // 按键提示依赖弹出窗口,第一次时创建
                                if (popupWindow == null) {
                                    // keyPreview is invisible but laid out with its fixed params,
                                    // so its measured width and height size keyPreviewText this
                                    // first time.
                                    keyPreviewText.setWidth(keyPreview.getWidth());
                                    keyPreviewText.setHeight(keyPreview.getHeight());
                                    keyPreviewText.setVisibility(View.VISIBLE);
                                    // Sized by its content. It is built once and reused for every
                                    // later key press.
                                    popupWindow = new PopupWindow(keyPreviewText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // 使子窗口大小不受父窗口限制
                                    popupWindow.setClippingEnabled(false);
                                }
                                // Centers the preview horizontally over the key, using the width
                                // of the first letter key, or of the number pad's character key
                                // when the pad is showing; for example a 100 px key and a 130 px
                                // preview give xpos = -15.
                                int xpos = ((row1Keys[0].getWidth() - params.width) / 2);
                                int ypos = 0;
                                if (numberLayout.getVisibility() == View.VISIBLE) {
                                    TextView tv = (TextView) numberLayout
                                            .findViewById(R.id.keyboard_number_text_character);
                                    xpos = (tv.getWidth() - params.width) / 2;
                                }
                                // showAsDropDown places the popup under the anchor, so shifting it
                                // up by the key height plus the preview height puts the preview's
                                // bottom edge on the key's top edge, e.g. -120 - 156 = -276 px.
                                ypos = -v.getHeight() - params.height;
                                keyPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                                keyPreviewText.setText(number);
                                // Cancels a dismissal scheduled by the previous key's release, so
                                // it cannot close the preview just shown.
                                handler.removeMessages(3);
                                popupWindow.showAsDropDown(v, xpos, ypos);
                                popupWindow.update();
                            } catch (Exception e) {
                                // Preview errors are only logged; the key is still typed below.
                                KeyboardLog.logThrowable(e);
                            }

                        }

                        // The label is read again here because the preview branch that also reads
                        // it is skipped when hints are off.
                        number = pressedKeyView.getText().toString().trim(); // 插值
                        insertKey(number, pos);

                    }
                }
            }

            // 如果是删除键
            if (v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete
                    || v.getId() == R.id.keyboard_sign_del_button) {
                // Starts the held-delete repeat; the press itself has already deleted one
                // character above, and the first repeat follows 200 ms later.
                repeating = true;
                handler.sendEmptyMessageDelayed(1, 200L);
                // Returns before the logging and the release and cancel checks, still without
                // consuming the press.
                return false;
            }

        }

        KeyboardLog.debugTagged(TAG,"onTouch");
        if (event.getAction() == MotionEvent.ACTION_UP) {
            KeyboardLog.debugTagged(TAG,"onTouch +  MotionEvent.ACTION_UP");
            // Enter acts on release: the OK listener runs first, by default hiding the keyboard,
            // then the confirm listener.
            if (v.getId() == R.id.key_enter
                    || v.getId() == R.id.keyboard_number_button_enter) {
                if (okListener != null) {
                    okListener.onOkClicked();
                }
                if (confirmListener != null) {
                    confirmListener.onConfirmClicked();
                }
                KeyboardLog.debugTagged(TAG,"onTouch + v.getId() == R.id.key_enter");
            }else{
                // Any other key's release schedules the preview to close after 100 ms through
                // message 3.
                handler.sendEmptyMessageDelayed(3, 100L);

                // 如果是删除键
                if (v.getId() == R.id.key_del1 || v.getId() == R.id.keyboard_number_button_delete
                        || v.getId() == R.id.keyboard_sign_del_button) {
                    // Releasing delete stops the repeat, restores the 200 ms delay and drops a
                    // queued repeat.
                    repeating = false;
                    repeatDelay = 0xC8;
                    handler.removeMessages(1);
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture on any key gets the preview dismissal plus the same repeat
            // cleanup as a released delete.
            handler.sendEmptyMessageDelayed(3, 100L);
            repeating = false;
            repeatDelay = 0xC8;
            handler.removeMessages(1);
        }
        return false;
    }

    /**
     * Integer constants for the three layouts stored in layoutMode; the class only groups them and
     * holds no state.
     */
    static final class LayoutMode {
        public static final int LETTERS = 1;
        public static final int NUMBERS = 2;
        public static final int SYMBOLS = 3;

        protected LayoutMode() {
        }
    }

    /**
     * Integer constants for the letter case stored in caseMode.
     */
    static final class CaseMode {
        public static final int UPPER = 1;
        public static final int LOWER = 2;

        protected CaseMode() {
        }
    }

    /**
     * Filled with the screen position of the key typed last.
     */
    private int[] pressLocation = new int[2];
    /**
     * Starts on letters, matching the updateKeys(LETTERS, LOWER) call in onFinishInflate.
     */
    private int layoutMode = LayoutMode.LETTERS;

    private TextView pressedKeyView;
    /**
     * Screen position of this view, refreshed by onLayout whenever its bounds change.
     */
    private int[] keyboardLocation = new int[2];

    private int caseMode = CaseMode.LOWER;

    /**
     * Containers found once by initViews, initSignKeys and onFinishInflate; onTouch and
     * setKeyboardType switch their visibility to move between the number pad, letters and symbols.
     */
    private LinearLayout bottomKeyAreaLayout, characterLayout, numberLayout, signLayout,
            caseToggleLayout;
    private ImageButton deleteButton;

    /**
     * Runs after the children are inflated, so every key lookup happens here; initViews must come
     * before updateKeys, which uses the row arrays and case toggle that initViews fills.
     */
    @Override
    protected void onFinishInflate() {
        context = getContext();
        Resources res = context.getApplicationContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        baseHeight = screenHeight;
        slideInAnim = AnimationUtils.loadAnimation(context,
                R.anim.customsecurity_keyboard_push_up_in);
        slideOutAnim = AnimationUtils.loadAnimation(context,
                R.anim.customsecurity_keyboard_push_down_out);
        noteView = (TextView) findViewById(R.id.safeNote);
        keyPreview = new TextView(context);
        keyPreviewText = new TextView(context);
        // The preview is fixed at 65 by 78 dp; at density 3 that is 195 by 234 px.
        LayoutParams trueLp = new LayoutParams(
                (int) (65F * density), (int) (78F * density));
        trueLp.gravity = Gravity.LEFT | Gravity.TOP; // top left
        keyPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);

        keyPreview.setLayoutParams(trueLp);
        keyPreviewText.setTextColor(getResources().getColor(
                R.color.customsecurity_keyboard_text_color));
        keyPreviewText.setBackgroundResource(R.drawable.customsecurity_keyboard_new_pop_show);
        keyPreviewText.setGravity(Gravity.CENTER);
        keyPreview.setVisibility(View.INVISIBLE);

        // Added as a child only so it is measured and carries its layout params; it stays
        // invisible.
        addView(keyPreview);
        initViews();

        // Letter rows load only the lowercase resource arrays; updateKeys derives uppercase with
        // toUpperChars.
        letterRow1 = toCharacters(getResources().getStringArray(
                R.array.customsecurity_keyboard_row1_abc_shift_up));
        letterRow2 = toCharacters(getResources().getStringArray(
                R.array.customsecurity_keyboard_row2_abc_shift_up));

        letterRow3 = toCharacters(getResources().getStringArray(
                R.array.customsecurity_keyboard_row3_abc_shift_up));

        digitRow1 = toCharacters(getResources().getStringArray(
                R.array.customsecurity_keyboard_row1_num_shift_up));
        digitRow2 = toCharacters(getResources().getStringArray(
                R.array.customsecurity_keyboard_row2_num_shift_up));
        digitRow3 = toCharacters(getResources().getStringArray(
                R.array.customsecurity_keyboard_row3_num_shift_up));
        // Digits have a shifted variant only for rows two and three; row one is the same in both
        // cases.
        digitRow2Shifted = toCharacters(getResources().getStringArray(
                R.array.customsecurity_keyboard_row2_num_shift_down));
        digitRow3Shifted = toCharacters(getResources().getStringArray(
                R.array.customsecurity_keyboard_row3_num_shift_down));
        updateKeys(LayoutMode.LETTERS, CaseMode.LOWER);

        // The default OK action hides the keyboard; setOnOkClickedListener replaces it rather than
        // adding to it, so with a custom listener the keyboard stays up unless that listener calls
        // hide().
        okListener = new OkClickedListener() {
            @Override
            public void onOkClicked() {
                NewSafeKeyboard.this.hide();
            }
        };
        initSignKeys();
        // The four number-pad rows are wired as plain keys whose labels come from the layout, not
        // from resource arrays.
        numberLayout = (LinearLayout) findViewById(R.id.keyboard_number_style_layout);
        bindRow((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_one));
        bindRow((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_two));
        bindRow((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_three));
        bindRow((LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_four));

        // This local shadows the deleteButton field; it is the number pad's delete key, while the
        // field holds the letter layout's.
        ImageButton deleteButton = (ImageButton) numberLayout
                .findViewById(R.id.keyboard_number_button_delete);
        deleteButton.setOnTouchListener(this);
        TextView enterButton = (TextView) numberLayout
                .findViewById(R.id.keyboard_number_button_enter);
        enterButton.setClickable(true);
        enterButton.setOnTouchListener(this);
    }

    /**
     * Every constructor forwards to the three-argument one; the key views are found later, in
     * onFinishInflate.
     */
    public NewSafeKeyboard(Context context) {
        this(context, null, 0);
    }

    public NewSafeKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewSafeKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Views of the first and third letter rows, sized 10 and 7; initViews throws an index error if
     * a row layout has more children than that.
     */
    private TextView[] row1Keys = new TextView[10];
    private TextView toggleNumButton, signToggleButton;
    private TextView[] row3Keys = new TextView[7];

    /**
     * Key labels loaded from resources, one character per key; the Shifted digit rows are used
     * when caseMode is UPPER outside letter mode.
     */
    private Character[] digitRow1, digitRow2, digitRow3, digitRow2Shifted, digitRow3Shifted,
            letterRow1, letterRow2, letterRow3;

    /**
     * Relabels the three letter-row key views for a layout and case and swaps which child of the
     * case toggle is shown; symbol and number modes both take the digit arrays here.
     */
    private void updateKeys(int layoutMode, int caseMode) {
        Character row1[], row2[], row3[];
        if (layoutMode == LayoutMode.LETTERS) {
            // Child 0 of the toggle, the case image button, is shown for letters; child 1 is shown
            // instead in the other modes.
            caseToggleLayout.getChildAt(0).setVisibility(View.VISIBLE);
            caseToggleLayout.getChildAt(1).setVisibility(View.GONE);
            toggleNumButton.setText("123");
            ImageButton changeCase = (ImageButton) caseToggleLayout.getChildAt(0);
            if (caseMode == CaseMode.LOWER) {
                changeCase.setImageResource(R.drawable.customsecurity_keyboard_character_small_button);
                changeCase.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);

                row1 = letterRow1;
                row2 = letterRow2;
                row3 = letterRow3;
            } else {
                changeCase.setImageResource(R.drawable.customsecurity_keyboard_character_larger_button);
                changeCase.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
                // Uppercase rows are rebuilt from the lowercase arrays on each call, so only the
                // lowercase resources are needed.
                row1 = toUpperChars(letterRow1);
                row2 = toUpperChars(letterRow2);
                row3 = toUpperChars(letterRow3);
            }
        } else {
            caseToggleLayout.getChildAt(0).setVisibility(View.GONE);
            caseToggleLayout.getChildAt(1).setVisibility(View.VISIBLE);
            toggleNumButton.setText("abc");

            if (caseMode == CaseMode.LOWER) {
                row1 = digitRow1;
                row2 = digitRow2;
                row3 = digitRow3;
            } else {
                row1 = digitRow1;
                row2 = digitRow2Shifted;
                row3 = digitRow3Shifted;
            }
        }
        // update buttons
        final int row1Length = row1.length;
        // Each loop runs over the source array, not the key views, so a shorter array leaves the
        // extra keys with their old labels and a longer one throws.
        for (int index = 0; index < row1Length; index++) {
            row1Keys[index].setText(row1[index] + "");
        }
        for (int index = 0; index < row2.length; index++) {
            row2Keys[index].setText(row2[index] + "");
        }
        for (int index = 0; index < row3.length; index++) {
            row3Keys[index].setText(row3[index] + "");
        }
    }

    /**
     * Out-of-range positions go to the end: -1, or 5 in a 3-character field, puts the cursor at 3.
     */
    private static void setCursorPosition(EditText editText, int position) {
        Editable editable = editText.getText();
        int length = editable.length();
        if (position < 0 || position > length) {
            Selection.setSelection(editable, length);
        } else {
            Selection.setSelection(editable, position);
        }
    }

    /**
     * Wires every child of a row as a key; each child is cast to TextView.
     */
    private void bindRow(LinearLayout layout) {
        final int len = layout.getChildCount();
        for (int index = 0; index < len; index++) {
            TextView tv = (TextView) layout.getChildAt(index);
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }
    }

    /**
     * Inserts key at pos and moves the cursor past it, with per-type adjustments; pos is the
     * cursor read once in onTouch.
     */
    private void insertKey(String key, int pos) {
        if (bindedEditText.getText() != null) {
            String oldText = bindedEditText.getText().toString();
            // A pos of -1, meaning no selection, falls to the else branch and replaces the whole
            // text with the key.
            if (oldText != null && pos >= 0) {
                String preText = oldText.substring(0, pos);
                // In type 2 a prefix made only of zeros, including an empty one, is replaced
                // instead of kept, so leading zeros do not build up: "0" with the cursor at 1 plus
                // "7" becomes "7", and plus "." becomes "0.".
                if (preText.matches("^[0]*$") && keyboardType == 2) {
                    if (".".equals(key)) {
                        key = "0.";
                    }
                    bindedEditText.setText(key + oldText.substring(pos));
                    int curpos = key.length();
                    setCursorPosition(bindedEditText, curpos);
                    return;
                } else {
                    bindedEditText.setText(preText + key + oldText.substring(pos));

                    // The extra step moves the cursor past one more character: in type 4 a
                    // one-character key typed at 3, 8 or 13 leaves the cursor at 5, 10 or 15; type
                    // 6 does the same at 4, 9 and 14, and type 1 at 6 and 15; setCursorPosition
                    // sends it to the end if that lies beyond the text.
                    int curpos = pos + key.length();
                    if (keyboardType == 4) {
                        if (pos % 5 == 3) {
                            curpos++;
                        }
                    } else if (keyboardType == 6) {
                        if (pos % 5 == 4) {
                            curpos++;
                        }
                    } else if (keyboardType == 1) {
                        if (pos == 6 || pos == 15) {
                            curpos++;
                        }
                    }
                    setCursorPosition(bindedEditText, curpos);
                }
            } else {
                bindedEditText.setText(key);
                setCursorPosition(bindedEditText, -1);
            }
        } else {
            // With a null text the key becomes the whole content and the cursor goes to the end.
            bindedEditText.setText(key);
            KeyboardLog.debugTagged("directShow", "key = " + key);
            setCursorPosition(bindedEditText, -1);
        }
    }

    /**
     * Returns a new array; characters with no uppercase form, such as digits, are copied
     * unchanged.
     */
    private static Character[] toUpperChars(Character[] ch) {
        Character[] cArray = new Character[ch.length];
        for (int i = 0; i < ch.length; i++) {
            cArray[i] = Character.toUpperCase(ch[i]);
        }
        return cArray;
    }

    /**
     * Keeps only the first character of each resource string; longer entries are logged as a
     * warning, and an empty entry throws StringIndexOutOfBoundsException.
     */
    private static Character[] toCharacters(String[] orgArry) {
        Character[] cArray = new Character[orgArry.length];
        for (int i = 0; i < orgArry.length; i++) {
            int len = orgArry[i].length();
            if (len > 1) {
                KeyboardLog.warnTagged("ShuffelUtil","Error " + orgArry[i]);
            }
            cArray[i] = orgArry[i].charAt(0);
        }
        return cArray;
    }

    /**
     * Finds the letter layout and bottom row, fills row1Keys, row2Keys and row3Keys in child
     * order, and registers this view as the touch listener of each key it finds.
     */
    private void initViews() {
        bottomKeyAreaLayout = (LinearLayout) findViewById(R.id.keyboard_charerter_sign_ll_key_area);
        characterLayout = (LinearLayout) findViewById(R.id.keyboard_charerter_layout);
        deleteButton = (ImageButton) characterLayout.findViewById(R.id.key_del1);
        deleteButton.setOnTouchListener(this);
        deleteButton.setClickable(true);

        caseToggleLayout = (LinearLayout) characterLayout.findViewById(R.id.key_ABC);
        caseToggleLayout.setOnTouchListener(this);
        caseToggleLayout.setClickable(true);
        LinearLayout layout1 = (LinearLayout) characterLayout.findViewById(R.id.row1_frame);
        final int len = layout1.getChildCount();

        for (int index = 0; index < len; index++) {
            TextView tv = (TextView) layout1.getChildAt(index);
            row1Keys[index] = tv;
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }
        LinearLayout layout2 = (LinearLayout) characterLayout.findViewById(R.id.row2_frame);
        final int len2 = layout2.getChildCount();

        for (int index = 0; index < len2; index++) {
            TextView tv = (TextView) layout2.getChildAt(index);
            row2Keys[index] = tv;
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }
        LinearLayout layout3 = (LinearLayout) characterLayout.findViewById(R.id.row3_frame);
        final int len3 = layout3.getChildCount();
        for (int index = 0; index < len3; index++) {
            TextView tv = (TextView) layout3.getChildAt(index);
            row3Keys[index] = tv;
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }

        toggleNumButton = (TextView) bottomKeyAreaLayout.findViewById(R.id.key_123);
        toggleNumButton.setOnTouchListener(this);
        toggleNumButton.setClickable(true);
        signToggleButton = (TextView) bottomKeyAreaLayout
                .findViewById(R.id.keyboard_goto_sign);
        signToggleButton.setOnTouchListener(this);
        signToggleButton.setClickable(true);
        // The keyboard_douhao and keyboard_dianhao keys have no branch of their own in onTouch, so
        // they type their labels like letter keys.
        TextView tvDouHao = (TextView) bottomKeyAreaLayout.findViewById(R.id.keyboard_douhao);
        tvDouHao.setOnTouchListener(this);
        tvDouHao.setClickable(true);
        TextView space = (TextView) bottomKeyAreaLayout.findViewById(R.id.key_space);
        space.setOnTouchListener(this);
        space.setClickable(true);

        TextView tvDianHao = (TextView) bottomKeyAreaLayout.findViewById(R.id.keyboard_dianhao);
        tvDianHao.setOnTouchListener(this);
        tvDianHao.setClickable(true);
        // Like the number pad's enter key, this one acts only on release in onTouch.
        TextView enter = (TextView) bottomKeyAreaLayout.findViewById(R.id.key_enter);
        enter.setOnTouchListener(this);
        enter.setClickable(true);
    }

    /**
     * Removes the character before pos and leaves the cursor where that character was; nothing
     * happens at position 0 or on empty text.
     */
    private void deleteAt(int pos) {
        if (bindedEditText.getText() != null && bindedEditText.getTextSize() > 0) {
            String oldText = bindedEditText.getText().toString();
            if (oldText != null && oldText.length() > 0 && pos > 0) {

                int curpos = (pos - 1);
                // Type 4 with pos % 5 equal to 4, and type 6 with pos % 5 equal to 0, remove two
                // characters: in type 4 with the cursor at 9, characters 7 and 8 go and the cursor
                // ends at 7.
                if ((keyboardType == 4 && pos % 5 == 4)
                        || (keyboardType == 6 && pos % 5 == 0)) {
                    curpos--;
                }
                bindedEditText.setText(oldText.substring(0, curpos) + oldText.substring(pos));
                setCursorPosition(bindedEditText, curpos);
            }
        }
    }

    private Character[] signRow1, signRow2, signRow3;

    /**
     * Labels the three symbol rows once from resource arrays and wires each key plus the symbol
     * delete key; each array needs at least as many entries as its row has children.
     */
    private void initSignKeys() {
        signLayout = (LinearLayout) findViewById(R.id.keyboard_sign_layout);
        signRow1 = toCharacters(getResources().getStringArray(R.array.kits_sign_row1_array));
        signRow2 = toCharacters(getResources().getStringArray(R.array.kits_sign_row2_array));
        signRow3 = toCharacters(getResources().getStringArray(R.array.kits_sign_row3_array));
        LinearLayout layout1 = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row1);
        final int len = layout1.getChildCount();
        for (int index = 0; index < len; index++) {
            TextView tv = (TextView) layout1.getChildAt(index);
            tv.setText(signRow1[index] + "");
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }

        LinearLayout layout2 = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row2);
        final int len2 = layout2.getChildCount();
        for (int index = 0; index < len2; index++) {
            TextView tv = (TextView) layout2.getChildAt(index);
            tv.setText(signRow2[index] + "");
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }
        LinearLayout layout3 = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row3);
        final int len3 = layout3.getChildCount();
        for (int index = 0; index < len3; index++) {
            TextView tv = (TextView) layout3.getChildAt(index);
            tv.setText(signRow3[index] + "");
            tv.setOnTouchListener(this);
            tv.setClickable(true);
        }
        ImageButton sDeleteButton = (ImageButton) signLayout .findViewById(R.id.keyboard_sign_del_button);
        sDeleteButton.setOnTouchListener(this);
    }

    /**
     * Stores the type and configures the number pad's character and sign keys; values 0 to 4 and 6
     * show the number pad, and any other value returns to the letter layout.
     */
    public final void setKeyboardType(int i) {
        keyboardType = i;
        if (numberLayout == null) {
            numberLayout = (LinearLayout) findViewById(R.id.keyboard_number_style_layout);
        }
        TextView switchToCharacter = (TextView) numberLayout
                .findViewById(R.id.keyboard_number_text_character);
        TextView switchToSign = (TextView) numberLayout
                .findViewById(R.id.keyboard_number_text_sign);
        switch (i) {
            // Type 0: both keys active, labelled abc and #+=, for switching back to letters or
            // symbols.
            case 0:
                numberLayout.setVisibility(View.VISIBLE);
                bottomKeyAreaLayout.setVisibility(View.GONE);
                switchToCharacter.setText("abc"); // 切换到字符
                switchToCharacter.setClickable(true);
                switchToCharacter.setOnTouchListener(this);
                switchToCharacter.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
                switchToSign.setText("#+="); // 切换到符号
                switchToSign.setClickable(true);
                switchToSign.setOnTouchListener(this);
                switchToSign.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
                break;

            // Type 1: the character key types X, subject to the checks in onTouch; the sign key is
            // blank and has no listener.
            case 1:
                numberLayout.setVisibility(View.VISIBLE);
                bottomKeyAreaLayout.setVisibility(View.GONE);
                switchToCharacter.setText("X");
                switchToCharacter.setClickable(true);
                switchToCharacter.setOnTouchListener(this);
                switchToCharacter.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
                switchToSign.setText("");
                switchToSign.setClickable(true);
                switchToSign.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg);
                switchToSign.setOnTouchListener(null);
                break;

            // Type 2: the character key types a decimal point; the sign key is blank and has no
            // listener.
            case 2:
                numberLayout.setVisibility(View.VISIBLE);
                bottomKeyAreaLayout.setVisibility(View.GONE);
                switchToCharacter.setText(".");
                switchToCharacter.setClickable(true);
                switchToCharacter.setOnTouchListener(this);
                switchToCharacter.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
                switchToSign.setText("");
                switchToSign.setClickable(true);
                switchToSign.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg);
                switchToSign.setOnTouchListener(null);
                break;

            // Types 3, 4 and 6: both keys blank and without listeners, leaving only the digit keys
            // to type.
            case 3:
            case 4:
            case 6:
                numberLayout.setVisibility(View.VISIBLE);
                bottomKeyAreaLayout.setVisibility(View.GONE);
                switchToCharacter.setText("");
                switchToCharacter.setClickable(true);
                switchToCharacter.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg);
                switchToCharacter.setOnTouchListener(null);
                switchToSign.setText("");
                switchToSign.setClickable(true);
                switchToSign.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg);
                switchToSign.setOnTouchListener(null);
                break;

            // Any other value shows the letter layout and re-enables both number-pad switch keys.
            default:
                numberLayout.setVisibility(View.GONE);
                bottomKeyAreaLayout.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.GONE);
                characterLayout.setVisibility(View.VISIBLE);
                layoutMode = LayoutMode.LETTERS;
                signToggleButton.setText("#+=");
                switchToCharacter.setText("abc"); // 切换到字符
                switchToCharacter.setClickable(true);
                switchToCharacter.setOnTouchListener(this);
                switchToCharacter
                        .setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
                switchToSign.setText("#+="); // 切换到符号
                switchToSign.setClickable(true);
                switchToSign.setOnTouchListener(this);
                switchToSign.setBackgroundResource(R.drawable.customsecurity_keyboard_num_bg_style);
                break;
        }

    }

    /**
     * Always consumes the back key, on both press and release, so it skips the default handling;
     * the back listener runs only on press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        KeyboardLog.debugTagged("NewSafeKeyboard", " dispatchKeyEvent" + event.getKeyCode());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 消费，不再向下传递
            if (backDownListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                backDownListener.onBackDown();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public EditText getmEditText() {
        return bindedEditText;
    }

    /**
     * Records this view's screen position whenever its bounds change.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            getLocationOnScreen(keyboardLocation);
        }
    }

    /**
     * Must be called before any key is touched; the EditText is tagged with this keyboard so code
     * holding only the field can reach the keyboard through getTag().
     */
    public void setBindedEditText(EditText editText) {
        bindedEditText = editText;
        bindedEditText.setTag(this);
    }

    /**
     * The view's layout params must be FrameLayout.LayoutParams, since message 6 and hide() cast
     * them to shift the view through its top margin.
     */
    public void setMoveView(ViewGroup view) {
        moveView = view;
    }

    public void setOnBackDownListener(BackDownListener listener) {
        backDownListener = listener;
    }

    public void setOnConfirmClickedListener(ConfirmClickedListener listener) {
        confirmListener = listener;
    }

    public void setOnDeleteClickedListener(DeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * Replaces the default OK action set in onFinishInflate, which hides the keyboard.
     */
    public void setOnOkClickedListener(OkClickedListener listener) {
        okListener = listener;
    }

    /**
     * When false, key presses skip the preview popup but still type.
     */
    public void setShowHint(boolean show) {
        showHint = show;
    }

    /**
     * Called on a back-key press that reaches this view.
     */
    public interface BackDownListener {

        void onBackDown();
    }

    /**
     * Called on each delete press, before the character is removed; held repeats do not call it.
     */
    public interface DeleteListener {

        void OnDeleteClicked();
    }

    /**
     * Called on enter release, after the OK listener.
     */
    public interface ConfirmClickedListener {

        void onConfirmClicked();
    }

    /**
     * Called first on enter release.
     */
    public interface OkClickedListener {

        void onOkClicked();
    }
}
