/*
 * Implements an on-screen keyboard, built as a FrameLayout, that types into one bound EditText by
 * rebuilding its text and moving its cursor, without using the system input method. The view must
 * be inflated from a layout: onFinishInflate finds the letter, sign and number sub-layouts, loads
 * the key characters from resources and registers this class as touch listener on the keys. After
 * that, setBindedEditText must be called before show() or any key press, because both read the
 * bound EditText without a null check. onTouch dispatches each key by its view id and changes the
 * shared state (keyboardMode, caseMode, numberType and which layouts are visible). A Handler on
 * the constructing thread carries the delayed work: showing, hiding, shifting moveView above the
 * keys, closing the key preview popup and repeating deletes.
 */
package com.mivaro.mobile.paysdk.kernel.view.safekeyboard;

import android.content.Context;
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

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;

/**
 * 自定义软键盘view
 *
 */
public class PayNewSafeKeyboard extends FrameLayout implements View.OnTouchListener {

    /** 删除键长按连续删除 */
    private static final int MSG_REPEAT = 1;
    /**
     * Message codes for the handler; MSG_REMOVE_PREVIEW does no work itself and only posts
     * MSG_DISMISS_PREVIEW.
     */
    private static final int MSG_HIDE_KEYBOARD = 2;
    private static final int MSG_REMOVE_PREVIEW = 3;
    private static final int MSG_DISMISS_PREVIEW = 4;
    private static final int MSG_SHOW_KEYBOARD = 5;
    private static final int MSG_MOVE_UP = 6;

    /** TAG */
    private static String TAG = "NewSafeKeyboard";

    /**
     * When both this and movedUp are true, hide() leaves the two flags set; in every other case
     * hide() clears both. hide() posts MSG_HIDE_KEYBOARD in either case.
     */
    public boolean hideDeferred = false;
    /**
     * Set true by show() and false by hide().
     */
    public boolean showing = false;
    private boolean movedUp = false;
    /**
     * Gap in ms before the next MSG_REPEAT; the handler lowers it and a delete-key release sets it
     * back to 200.
     */
    private int repeatDelay = 200;

    /**
     * Types 4 and 6 also change the cursor arithmetic in deleteChar and insertText, and onTouch
     * caps their text at 13 and 23 characters; type 1 is capped at 18 characters not counting
     * spaces and accepts an "X" only once.
     */
    private int numberType = 0; // 0带abc和#+=的数字键盘，1带“X”的数字键盘，2带“.”的数字键盘，3、4、6无功能键的数字键盘，其他为字母键盘
    /**
     * True only while a delete key is held; MSG_REPEAT deletes only while this is set.
     */
    private boolean deleting = false;

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the view, which is the thread that may touch these views.
     */
    private Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Each repeat deletes one character and schedules the next. The delay shrinks by
                // 50 ms per message and stops at 0, so after a press the deletes come 200, 200,
                // 150, 100 and 50 ms apart and then back to back, until ACTION_UP or ACTION_CANCEL
                // clears deleting.
                case MSG_REPEAT:
                    if (deleting) {
                        int start = bindedEditText.getSelectionStart();
                        deleteChar(start);
                        handler.sendEmptyMessageDelayed(MSG_REPEAT, repeatDelay);
                    }
                    if (repeatDelay > 0) {
                        repeatDelay = repeatDelay - 50;
                    }
                    break;
                case MSG_HIDE_KEYBOARD:
                    Logger.logDebug("SafeEditText", "editTextPhoneNo MSG_HIDE_KEYBOARD");
                    PayNewSafeKeyboard.this.setVisibility(View.GONE);
                    break;
                case MSG_REMOVE_PREVIEW:
                    // onTouch removes a pending MSG_REMOVE_PREVIEW before it shows a new preview,
                    // so a quick second press keeps the popup; once this forwarding has run, the
                    // dismiss is no longer cancelled.
                    sendEmptyMessage(MSG_DISMISS_PREVIEW);
                    break;
                case MSG_DISMISS_PREVIEW:
                    // The popup is created on the first key press that shows a preview, so it can
                    // still be null here.
                    if (previewPopup != null) {
                        previewPopup.dismiss();
                    }
                    break;
                case MSG_SHOW_KEYBOARD:
                    Logger.logDebug("SafeEditText", "editTextPhoneNo MSG_SHOW_KEYBOARD");
                    PayNewSafeKeyboard.this.setVisibility(View.VISIBLE);
                    break;
                case MSG_MOVE_UP:
                    moveUp();
                    break;
                default:
                    break;
            }
        }
    };


    // key values
    private int pressedLocation[] = new int[2];

    /**
     * Written only by onLayout; show() declares its own local array with the same name.
     */
    private int windowLocation[] = new int[2];

    /**
     * 键盘遮挡输入框时上移moveView
     */
    private void moveUp() {
        // Compares the bottom of the EditText with the top of the key area (screenBottom minus its
        // height), and on overlap sets a negative top margin that puts the field 15 px above the
        // keys. Example: screenBottom 1920, key area 700, field top 1300 and height 100 give 1220
        // < 1400, so topMargin = 1220 - 1300 - 100 - 15 = -195 and the field's bottom moves to
        // 1205. moveView's layout params must be FrameLayout.LayoutParams, or the cast fails.
        if (moveView != null) {
            // The height is read when MSG_MOVE_UP runs, 400 ms after show(), not when show() is
            // called.
            int keyBGHeight = ((LinearLayout) findViewById(R.id.ll_key_area)).getHeight();

            int[] bindWindow = new int[2];
            bindedEditText.getLocationOnScreen(bindWindow);

            int bindtop = bindWindow[1];

            if (screenBottom - keyBGHeight < bindedEditText.getHeight() + bindtop) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) moveView.getLayoutParams();
                param.topMargin = screenBottom - keyBGHeight - bindtop - bindedEditText.getHeight() - 15;
                moveView.setLayoutParams(param);
                moveView.invalidate();
                movedUp = true;
            }
        }
    }

    /**
     * Removes any pending show and move-up first, so a hide that follows show() within 400 ms is
     * not undone when those messages arrive.
     */
    public void hide() {
        handler.removeMessages(MSG_SHOW_KEYBOARD);
        handler.removeMessages(MSG_MOVE_UP);

        if (movedUp && hideDeferred) {
           handler.sendEmptyMessage(MSG_HIDE_KEYBOARD);
        } else {
            movedUp = false;
            hideDeferred = false;
            handler
                    .sendEmptyMessage(MSG_HIDE_KEYBOARD);
        }

        // Always puts moveView's top margin back to 0, undoing moveUp(); any other top margin
        // moveView had is lost.
        if (moveView != null) {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) moveView.getLayoutParams();
            param.topMargin = 0;
            moveView.setLayoutParams(param);
            moveView.invalidate();
        }
        showing = false;
    }

    private ImageButton deleteKey;
    private LinearLayout shiftKey;
    private Animation showAnimation;
    private Animation hideAnimation;

    private LinearLayout letterLayout;

    private LinearLayout letterSignLayout;
    private LinearLayout signLayout;

    private LinearLayout numberLayout;

    private TextView previewText;
    private TextView popupText;
    private PopupWindow previewPopup;

    private Context appContext;

    private TextView numberSwitchKey;
    private TextView symbolSwitchKey;

    /**
     * Characters for the three rows of the sign layout, one per key; initSignKeys fills them and
     * writes them onto the keys.
     */
    private Character[] signRow1;
    private Character[] signRow2;
    private Character[] signRow3;

    private int screenWidthPx;

    private int screenHeightPx;
    // 状态
    private int keyboardMode = KeyboardMode.LETTERS;

    /**
     * The y coordinate of the screen's bottom edge, equal to the display height in pixels; show()
     * and moveUp() measure the key area against it.
     */
    private int screenBottom;

    /**
     * Flipped by the shift key; in letter mode it chooses the upper-cased rows, in the other modes
     * it chooses between the number and symbol rows 2 and 3.
     */
    private int caseMode = CaseMode.LOWER;
    // ui elements
    private TextView row1Keys[] = new TextView[10];
    /**
     * Together with row1Keys (10 slots), these hold 9 and 7 slots. initLetterKeys fills them by
     * child index, so a row with more children than slots throws, and refreshKeys writes each
     * row's characters into them by index.
     */
    private TextView row2Keys[] = new TextView[9];
    private TextView row3Keys[] = new TextView[7];
    /**
     * Display density, used to turn the preview's 65 by 78 dp size into pixels.
     */
    private float density;

    /** 当前处于输入状态的EditText */
    private EditText bindedEditText;
    /** EditText所在的view，用于软键盘显示时上移 */
    private ViewGroup moveView;

    /**
     * The constructors do no setup; keys and resources are wired only in onFinishInflate, so the
     * key fields stay null until the view has been inflated from XML.
     */
    public PayNewSafeKeyboard(Context context) {
        this(context, null);
    }

    public PayNewSafeKeyboard(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayNewSafeKeyboard(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    // 安全键盘的提示文字
    private TextView noteView;

    /**
     * 绑定目标EditText
     *
     * @param bindedEditText EditText
     */
    public void setBindedEditText(EditText bindedEditText) {
        // The argument must not be null, since it is dereferenced on the next line.
        this.bindedEditText = bindedEditText;
        // The EditText's tag is set to this keyboard, so code holding only the field can get its
        // keyboard back through getTag().
        bindedEditText.setTag(this);
    }

    /**
     * 滚动类容
     *
     * @param moveView ViewGroup
     */
    public void setMoveView(ViewGroup moveView) {
        // The container shifted by moveUp() and restored by hide(); with null, show() still makes
        // the keyboard visible but moves nothing.
        this.moveView = moveView;
    }

    public final void show() {
        // If a show is already pending, the call does nothing, so repeated calls within 400 ms
        // post only one set of messages.
        if (!handler.hasMessages(MSG_SHOW_KEYBOARD)) {

            LinearLayout keyArea = (LinearLayout) findViewById(R.id.ll_key_area);
            int keyBGHeight = keyArea.getHeight();
            int[] windowLocation = new int[2];
            keyArea.getLocationOnScreen(windowLocation);
            boolean moveUp = false;
            // The comparison only chooses which debug line is logged; both branches post
            // MSG_SHOW_KEYBOARD with the same 400 ms delay.
            if (windowLocation[1] + keyBGHeight != screenBottom) {
                Logger.logDebug(TAG, "moveFlag() = true");
                moveUp = true;
            } else {
                Logger.logDebug(TAG, "moveFlag() = false");
                moveUp = false;
            }
            if (moveUp) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 400);
            } else {
                handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 400);
            }
            // Clears the flags before posting MSG_MOVE_UP, which sets movedUp again only if it
            // actually shifts moveView.
            movedUp = false;
            hideDeferred = false;
            handler
                    .sendEmptyMessageDelayed(MSG_MOVE_UP, 400);

            showing = true;

            // -1 puts the cursor at the end of the current text.
            setCursor(bindedEditText, -1);

        }
    }

    @Override
    protected void onFinishInflate() {
        // Display size and density come from the application instance's resources, not from this
        // view's context.
        appContext = PayKernelApplication.getInstance();
        final DisplayMetrics metrics = appContext.getApplicationContext().getResources().getDisplayMetrics();
        screenWidthPx = metrics.widthPixels;
        screenHeightPx = metrics.heightPixels;
        screenBottom = screenHeightPx;
        density = metrics.density;

        // 动画
        showAnimation = AnimationUtils.loadAnimation(appContext, R.anim.paysdk_push_up_in);
        hideAnimation = AnimationUtils.loadAnimation(appContext, R.anim.paysdk_push_down_out);

        noteView = (TextView) findViewById(R.id.safeNote);

        previewText = new TextView(appContext);
        popupText = new TextView(appContext);

        // The preview size also sizes the popup and centres it over a key; at density 3 it is 195
        // by 234 px.
        final LayoutParams lp = new LayoutParams((int) (65 * density), (int) (78 * density));
        lp.gravity = Gravity.LEFT | Gravity.TOP;

        previewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);

        previewText.setLayoutParams(lp);

        popupText.setTextColor(getResources().getColor(R.color.paysdk_keyboard_text_color));
        popupText.setBackgroundResource(R.drawable.paysdk_keyboard_new_pop_show);
        popupText.setGravity(Gravity.CENTER);

        // Added as an INVISIBLE child rather than GONE, so it is still measured and laid out;
        // onTouch copies its width and height into popupText when the popup is created.
        previewText.setVisibility(View.INVISIBLE);
        this.addView(previewText);

        // Must run before refreshKeys below, which uses shiftKey, numberSwitchKey and the row key
        // arrays that this call fills.
        initLetterKeys();

        // 字符串数组
        upperRow1 = toCharacters(getResources().getStringArray(R.array.paysdk_keyboard_row1_abc_shift_up));
        // refreshKeys shows the upperRow arrays unchanged in CaseMode.LOWER and upper-cased
        // through upperCaseChars in CaseMode.UPPER; symbolRow2 and symbolRow3 take the place of
        // rows 2 and 3 outside letter mode when the case is UPPER.
        upperRow2 = toCharacters(getResources().getStringArray(R.array.paysdk_keyboard_row2_abc_shift_up));
        upperRow3 = toCharacters(getResources().getStringArray(R.array.paysdk_keyboard_row3_abc_shift_up));
        numberRow1 = toCharacters(getResources().getStringArray(R.array.paysdk_keyboard_row1_num_shift_up));
        numberRow2 = toCharacters(getResources().getStringArray(R.array.paysdk_keyboard_row2_num_shift_up));
        numberRow3 = toCharacters(getResources().getStringArray(R.array.paysdk_keyboard_row3_num_shift_up));
        symbolRow2 = toCharacters(getResources().getStringArray(R.array.paysdk_keyboard_row2_num_shift_down));
        symbolRow3 = toCharacters(getResources().getStringArray(R.array.paysdk_keyboard_row3_num_shift_down));

        // Matches the field defaults keyboardMode LETTERS and caseMode LOWER, so the state and the
        // key labels start out the same.
        refreshKeys(KeyboardMode.LETTERS, CaseMode.LOWER);

        // The default OK action hides the keyboard; setOnOkClickedListener replaces it, so a
        // caller's own listener has to call hide() itself if the keyboard should close.
        this.okListener = new OkListener() {

            @Override
            public void onOkClicked() {
                hide();
            }

        };

        initSignKeys();

        numberLayout = (LinearLayout) findViewById(R.id.keyboard_number_style_layout);

        LinearLayout number_row_one = (LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_one);
        // Number keys get listeners only; their labels come from the layout and are not changed in
        // code.
        bindRowKeys(number_row_one);
        LinearLayout number_row_two = (LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_two);
        bindRowKeys(number_row_two);
        LinearLayout number_row_three = (LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_three);
        bindRowKeys(number_row_three);
        LinearLayout number_row_four = (LinearLayout) numberLayout.findViewById(R.id.keyboard_number_row_four);
        bindRowKeys(number_row_four);

        ImageButton number_delete = (ImageButton) numberLayout.findViewById(R.id.keyboard_number_button_delete);
        number_delete.setOnTouchListener(this);

        // The enter key acts on ACTION_UP in onTouch, not on press.
        TextView number_enter = (TextView) numberLayout.findViewById(R.id.keyboard_number_button_enter);
        number_enter.setClickable(true);
        number_enter.setOnTouchListener(this);

    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Records the keyboard's screen position only when the layout actually changed.
            this.getLocationOnScreen(windowLocation);
        }
    }

    /**
     * Returns a new array and leaves the input unchanged; a null element would fail when it is
     * unboxed for Character.toUpperCase.
     */
    private static Character[] upperCaseChars(final Character[] chars) {

        final Character[] returnChars = new Character[chars.length];
        for (int i = 0; i < chars.length; i++) {
            returnChars[i] = Character.toUpperCase(chars[i]);
        }

        return returnChars;
    }

    /**
     * 删除字符，仅删除光标前一位
     *
     * @param start int
     */
    private void deleteChar(int start) {

        // Removes the character before the cursor, and in two grouped types removes two: for
        // numberType 4 a cursor p with p % 5 == 4 removes indices p-2 and p-1 (p = 9 keeps 0–6 and
        // 9 on), and for numberType 6 a cursor with p % 5 == 0 does the same (p = 5 removes 3 and
        // 4). The smallest p that triggers either case is 4 or 5, so newStart never goes below 0.
        Editable editable = bindedEditText.getText();

        // getTextSize is the font size in pixels, not the text length; empty text is caught by the
        // length check below.
        if (editable == null || bindedEditText.getTextSize() <= 0)
            return;

        String editableText = editable.toString();
        if (editableText != null && editableText.length() > 0) {
            // A cursor at 0 or with no selection (-1) deletes nothing.
            if (start > 0) {
                int newStart = start - 1;
                if (numberType == 4 && start % 5 == 4) {
                    newStart--;
                }

                if (numberType == 6 && start % 5 == 0) {
                    newStart--;
                }

                StringBuilder sb = new StringBuilder();
                sb.append(editableText.substring(0, newStart));
                sb.append(editableText.substring(start));
                bindedEditText.setText(sb.toString());

                // The whole text was replaced, so the cursor is placed again at the point of
                // deletion.
                setCursor(bindedEditText, newStart);
            }
        }
    }

    public EditText getmEditText() {
        return bindedEditText;
    }

    /**
     * 在指定位置插入新字符
     *
     * @param keyStr   String
     * @param position int
     */
    private void insertText(String keyStr, int position) {
        // Inserts at the cursor and moves it past the insert, one more step where the next
        // character is a group separator. Example: numberType 4 and position 8 (8 % 5 == 3) put
        // the cursor at 9 + 1 = 10; numberType 6 at position 9 gives 11; numberType 1 at position
        // 6 or 15 adds one. setCursor clamps, so an extra step beyond the end leaves the cursor at
        // the end.
        if (bindedEditText.getText() != null) {
            String originText = bindedEditText.getText().toString();
            // A negative position, which is what getSelectionStart reports when the field has no
            // cursor, goes to the else branch and replaces the whole text with the key.
            if (originText != null && position >= 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(originText.substring(0, position)).append(keyStr);
                sb.append(originText.substring(position, originText.length()));
                bindedEditText.setText(sb.toString());
                // 插入位置在分隔符前时光标再后移一位
                int keyLength = keyStr.length();
                int realLength = position + keyLength;
                if (numberType == 4 && position % 5 == 3) {
                    realLength++;
                } else if (numberType == 6 && position % 5 == 4) {
                    realLength++;
                } else if (numberType == 1) {
                    if (position == 6 || position == 15) {
                        realLength++;
                    }
                }
                setCursor(bindedEditText, realLength);
            } else {
                bindedEditText.setText(keyStr);
                setCursor(bindedEditText, -1);
            }
        } else {
            bindedEditText.setText(keyStr);
            Logger.logDebug("directShow", "key = " + keyStr);
            setCursor(bindedEditText, -1);
        }
    }

    /**
     * Keeps only the first character of each resource string; longer strings are logged and cut to
     * one character, and an empty string makes charAt(0) throw.
     */
    private static Character[] toCharacters(final String[] strArray) {
        final Character[] chars = new Character[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i].length() > 1) {
                Logger.logDebug("ShuffelUtil", "Error " + strArray[i]);
            }

            chars[i] = strArray[i].charAt(0);

        }

        return chars;
    }

    private Character[] upperRow1;
    private Character[] numberRow1;
    private Character[] upperRow2;
    private Character[] symbolRow2;
    private Character[] numberRow2;
    private Character[] upperRow3;
    private Character[] symbolRow3;
    private Character[] numberRow3;

    /**
     * Every key is given this object as touch listener, and onTouch tells them apart by view id.
     * Each row must contain only TextViews, at most as many as the matching row array holds.
     */
    private void initLetterKeys() {
        letterSignLayout = (LinearLayout) findViewById(R.id.keyboard_charerter_sign_ll_key_area);

        letterLayout = (LinearLayout) findViewById(R.id.keyboard_charerter_layout);

        deleteKey = (ImageButton) letterLayout.findViewById(R.id.key_del1);
        deleteKey.setOnTouchListener(this);
        deleteKey.setClickable(true);
        shiftKey = (LinearLayout) letterLayout.findViewById(R.id.key_ABC);
        shiftKey.setOnTouchListener(this);
        shiftKey.setClickable(true);

        LinearLayout row1frame = (LinearLayout) letterLayout.findViewById(R.id.row1_frame);
        final int row1Length = row1frame.getChildCount();
        for (int i = 0; i < row1Length; i++) {
            final TextView key = (TextView) row1frame.getChildAt(i);
            this.row1Keys[i] = key;
            key.setOnTouchListener(this);
            key.setClickable(true);
        }

        LinearLayout row2frame = (LinearLayout) letterLayout.findViewById(R.id.row2_frame);
        final int row2Length = row2frame.getChildCount();
        for (int i = 0; i < row2Length; i++) {
            final TextView key = (TextView) row2frame.getChildAt(i);
            this.row2Keys[i] = key;
            key.setOnTouchListener(this);
            key.setClickable(true);
        }

        LinearLayout row3frame = (LinearLayout) letterLayout.findViewById(R.id.row3_frame);
        final int row3frameLength = row3frame.getChildCount();
        for (int i = 0; i < row3frameLength; i++) {
            final TextView key = (TextView) row3frame.getChildAt(i);
            this.row3Keys[i] = key;
            key.setOnTouchListener(this);
            key.setClickable(true);
        }

        // These switch keys sit in the bottom row shared by the letter and sign layouts; their
        // labels change between "123"/"abc" and "#+="/"abc" as the mode changes.
        numberSwitchKey = (TextView) letterSignLayout.findViewById(R.id.key_123);
        numberSwitchKey.setOnTouchListener(this);
        numberSwitchKey.setClickable(true);

        symbolSwitchKey = (TextView) letterSignLayout.findViewById(R.id.keyboard_goto_sign);
        symbolSwitchKey.setOnTouchListener(this);
        symbolSwitchKey.setClickable(true);

        // 逗号
        TextView douhaoKey = (TextView) letterSignLayout.findViewById(R.id.keyboard_douhao);
        // Comma and period have no branch of their own in onTouch; the generic branch inserts
        // their trimmed label.
        douhaoKey.setOnTouchListener(this);
        douhaoKey.setClickable(true);

        // Space needs its own branch in onTouch, because the generic branch trims the label and
        // would insert an empty string.
        TextView spaceKey = (TextView) letterSignLayout.findViewById(R.id.key_space);
        spaceKey.setOnTouchListener(this);
        spaceKey.setClickable(true);
        // 句号
        TextView dianhaoKey = (TextView) letterSignLayout.findViewById(R.id.keyboard_dianhao);
        dianhaoKey.setOnTouchListener(this);
        dianhaoKey.setClickable(true);

        TextView enterKey = (TextView) letterSignLayout.findViewById(R.id.key_enter);
        enterKey.setOnTouchListener(this);
        enterKey.setClickable(true);
    }

    /**
     * Each sign key shows the character at its index, so every sign array needs at least as many
     * entries as its row has children.
     */
    private void initSignKeys() {
        signLayout = (LinearLayout) findViewById(R.id.keyboard_sign_layout);

        signRow1 = toCharacters(getResources().getStringArray(R.array.paysdk_sign_row1_array));
        signRow2 = toCharacters(getResources().getStringArray(R.array.paysdk_sign_row2_array));
        signRow3 = toCharacters(getResources().getStringArray(R.array.paysdk_sign_row3_array));
        LinearLayout signrow1frame = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row1);
        int signrow1frameLength = signrow1frame.getChildCount();
        for (int i = 0; i < signrow1frameLength; i++) {
            TextView key = (TextView) signrow1frame.getChildAt(i);
            key.setText(signRow1[i] + "");
            key.setOnTouchListener(this);
            key.setClickable(true);
        }
        LinearLayout signrow2frame = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row2);
        int signrow2frameLength = signrow2frame.getChildCount();
        for (int i = 0; i < signrow2frameLength; i++) {
            TextView key = (TextView) signrow2frame.getChildAt(i);
            key.setText(signRow2[i] + "");
            key.setOnTouchListener(this);
            key.setClickable(true);
        }
        LinearLayout signrow3frame = (LinearLayout) signLayout.findViewById(R.id.keyboard_sign_row3);
        int signrow3frameLength = signrow3frame.getChildCount();
        for (int i = 0; i < signrow3frameLength; i++) {
            TextView key = (TextView) signrow3frame.getChildAt(i);
            key.setText(signRow3[i] + "");
            key.setOnTouchListener(this);
            key.setClickable(true);
        }
        ImageButton deleKey = (ImageButton) signLayout.findViewById(R.id.keyboard_sign_del_button);
        deleKey.setOnTouchListener(this);
    }

    /**
     * Wires the number rows without setting their text, so the digits shown are whatever the
     * layout defines.
     */
    private void bindRowKeys(LinearLayout row) {
        int rowLength = row.getChildCount();
        for (int i = 0; i < rowLength; i++) {
            TextView key = (TextView) row.getChildAt(i);
            key.setOnTouchListener(this);
            key.setClickable(true);
        }
    }

    /**
     * 设置数字键盘类型 0：带abc和#+=切换，1：带X，2：带"."，3、4、6：无功能键，其他：字母键盘
     */
    public final void setNumberType(int type) {
        // Stored first, because deleteChar, insertText and onTouch all read numberType to choose
        // their group and length rules.
        numberType = type;

        if (numberLayout == null)
            numberLayout = (LinearLayout) findViewById(R.id.keyboard_number_style_layout);

        // The two function keys are relabelled for each type; onTouch tells them apart by these
        // ids.
        TextView number_A = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_character);
        TextView number_123 = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_sign);

        switch (type) {
            case 0: // 数字字母键盘
                numberLayout.setVisibility(View.VISIBLE);
                letterSignLayout.setVisibility(View.GONE);

                number_A.setText("abc");
                // 点击切换到字母键盘
                number_A.setClickable(true);
                number_A.setOnTouchListener(this);
                number_A.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);

                number_123.setText("#+=");
                number_123.setClickable(true);
                number_123.setOnTouchListener(this);
                number_123.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);
                break;
            case 3:
            case 4:// 五位分隔的键盘类型
            case 6:// 五位分隔的键盘类型
                numberLayout.setVisibility(View.VISIBLE);
                letterSignLayout.setVisibility(View.GONE);

                number_A.setText("");
                number_A.setClickable(true);
                number_A.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg);
                // With the touch listener removed, these keys produce no input, since all key
                // handling goes through onTouch.
                number_A.setOnTouchListener(null);

                number_123.setText("");
                number_123.setClickable(true);
                number_123.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg);
                number_123.setOnTouchListener(null);
                break;
            case 1:

                numberLayout.setVisibility(View.VISIBLE);
                letterSignLayout.setVisibility(View.GONE);

                // The key inserts "X"; onTouch allows it only once and, when the field has text,
                // only with the cursor at 19.
                number_A.setText("X");
                number_A.setClickable(true);
                number_A.setOnTouchListener(this);
                number_A.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);
                // 无右键
                number_123.setText("");
                number_123.setClickable(true);
                number_123.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg);
                number_123.setOnTouchListener(null);
                break;
            case 2:
                numberLayout.setVisibility(View.VISIBLE);
                letterSignLayout.setVisibility(View.GONE);

                number_A.setText(".");
                number_A.setClickable(true);
                number_A.setOnTouchListener(this);
                number_A.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);
                // 无右键
                number_123.setText("");
                number_123.setClickable(true);
                number_123.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg);
                number_123.setOnTouchListener(null);
                break;
            // Any type not listed shows the letter layout and sets keyboardMode to LETTERS;
            // caseMode and the letter labels are left as they were.
            default:
                numberLayout.setVisibility(View.GONE);
                letterSignLayout.setVisibility(View.VISIBLE);

                signLayout.setVisibility(View.GONE);
                letterLayout.setVisibility(View.VISIBLE);

                keyboardMode = KeyboardMode.LETTERS;

                symbolSwitchKey.setText("#+=");

                number_A.setText("abc");
                // 点击切换到字母键盘
                number_A.setClickable(true);
                number_A.setOnTouchListener(this);
                number_A.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);

                number_123.setText("#+=");
                number_123.setClickable(true);
                number_123.setOnTouchListener(this);
                number_123.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);

                break;
        }

    }

    /**
     * 设置光标
     *
     * @param editText 当前处于输入状态的EditText
     * @param pos      光标位置:-1光标在末尾;0光标在开头;其他的表示需要移动到的位置
     */
    private static void setCursor(EditText editText, int pos) {
        // Clamps the cursor: a negative position or one beyond the end goes to the end. Example
        // with length 5: 7 and -1 both give 5, and 3 gives 3.
        Editable text = editText.getText();
        int length = text.length();
        if (pos < 0 || pos > length)
            Selection.setSelection(text, length);
        else if (pos >= 0 && pos <= length)
            Selection.setSelection(text, pos);
    }


    /**
     * 按键盘模式和大小写刷新按键文字
     *
     * @param keyMode   int
     * @param typeCase  int
     */
    private void refreshKeys(int keyMode, int typeCase) {
        // Letter mode shows the shift image (child 0) and hides child 1; any other mode does the
        // reverse. Outside letter mode row 1 is always numberRow1, and only rows 2 and 3 follow
        // the case.
        Character[] newCharacters = null;

        Character[] row2Chars = null;
        Character[] row3Chars = null;
        if (keyMode == KeyboardMode.LETTERS) {

            shiftKey.getChildAt(0).setVisibility(View.VISIBLE);
            shiftKey.getChildAt(1).setVisibility(View.GONE);

            numberSwitchKey.setText("123");

            ImageButton shift_key = (ImageButton) shiftKey.getChildAt(0);
            if (typeCase == CaseMode.LOWER) {
                newCharacters = upperRow1;
                row2Chars = upperRow2;
                row3Chars = upperRow3;
                shift_key.setImageResource(R.drawable.paysdk_keyboard_character_small_button);
                shift_key.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);
            } else {
                newCharacters = upperCaseChars(upperRow1);
                row2Chars = upperCaseChars(upperRow2);
                row3Chars = upperCaseChars(upperRow3);
                shift_key.setImageResource(R.drawable.paysdk_keyboard_character_larger_button);
                shift_key.setBackgroundResource(R.drawable.paysdk_keyboard_num_bg_style);
            }
        } else {
            shiftKey.getChildAt(0).setVisibility(View.GONE);
            shiftKey.getChildAt(1).setVisibility(View.VISIBLE);


            numberSwitchKey.setText("abc");
            if (typeCase == CaseMode.LOWER) {
                newCharacters = numberRow1;
                row2Chars = numberRow2;
                row3Chars = numberRow3;
            } else {
                newCharacters = numberRow1;
                row2Chars = symbolRow2;
                row3Chars = symbolRow3;
            }
        }

        // Loops run over the character arrays, so each must be no longer than its key row (10, 9,
        // 7); a shorter array leaves the labels of the last keys unchanged.
        for (int i = 0; i < newCharacters.length; i++) {
            row1Keys[i].setText(newCharacters[i] + "");
        }

        for (int i = 0; i < row2Chars.length; i++) {
            row2Keys[i].setText(row2Chars[i] + "");
        }

        for (int i = 0; i < row3Chars.length; i++) {
            row3Keys[i].setText(row3Chars[i] + "");
        }

    }

    /**
     * Replaced in onFinishInflate with a listener that calls hide().
     */
    private OkListener okListener = null;

    private ConfirmListener confirmListener;

    private DeleteListener deleteListener;

    private TextView pressedKey;

    public void setOnOkClickedListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public void setOnConfirmClickedListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnDeleteClickedListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.logDebug("NewSafeKeyboard", " dispatchKeyEvent" + event.getKeyCode());
        boolean res = false;
        // Every back event is consumed, down and up alike, so none reaches the parent views; the
        // listener is called only on the down event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backDownListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                backDownListener.onBackDown();
            }
            return true;
        }
        res = super.dispatchKeyEvent(event);
        return res;
    }


    private BackDownListener backDownListener;

    public void setOnBackDownListener(BackDownListener backDownListener) {
        this.backDownListener = backDownListener;
    }

    public interface BackDownListener {
        public void onBackDown();
    }

    // interface declarations

    public interface DeleteListener {

        public void OnDeleteClicked();

    }

    public interface ConfirmListener {

        public void onConfirmClicked();

    }

    public interface OkListener {

        public void onOkClicked();

    }

    // static classes
    static final class KeyboardMode {
        /**
         * Values for keyboardMode; NUMBERS and SYMBOLS also decide which branch the shift and
         * switch keys take in onTouch.
         */
        public static final int LETTERS = 1;
        public static final int NUMBERS = 2;
        public static final int SYMBOLS = 3;

        protected KeyboardMode() {
        }

    }

    static final class CaseMode {
        /**
         * Values for caseMode; the shift key swaps between the two.
         */
        public static final int UPPER = 1;
        public static final int LOWER = 2;

        protected CaseMode() {
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent me) {
        // Keys act on ACTION_DOWN rather than on click. Every path returns false, so the touched
        // view still receives its own touch handling.
        if (me.getAction() == MotionEvent.ACTION_DOWN) {

            // Read once for the whole press; it is -1 when the field has no cursor.
            int start = bindedEditText.getSelectionStart();

            if ((view.getId() == R.id.key_del1)
                    || (view.getId() == R.id.keyboard_number_button_delete)
                    || view.getId() == R.id.keyboard_sign_del_button) {// 退格

                if (deleteListener != null) {
                    // The listener runs before the character is removed, so it sees the text as it
                    // was before the delete.
                    deleteListener.OnDeleteClicked();
                }
                deleteChar(start);// 将光标前一位删除
            } else if (view.getId() == R.id.key_123) {// 123键

                if (keyboardMode == KeyboardMode.LETTERS) {// 字母——数字
                    keyboardMode = KeyboardMode.NUMBERS;

                } else if (keyboardMode == KeyboardMode.SYMBOLS) {// 符号——数字
                    keyboardMode = KeyboardMode.NUMBERS;
                }

                // This overwrites numberType with 0 whatever type the caller had set, so the
                // grouped-input rules stop applying until setNumberType is called again.
                setNumberType(0);// 切换到数字字母键盘
            } else if (view.getId() == R.id.keyboard_goto_sign) {
                if (keyboardMode == KeyboardMode.LETTERS) {// 字母——符号
                    keyboardMode = KeyboardMode.SYMBOLS;

                    signLayout.setVisibility(View.VISIBLE);

                    letterLayout.setVisibility(View.GONE);

                    symbolSwitchKey.setText("abc");
                } else if (keyboardMode == KeyboardMode.SYMBOLS) {// 符号——字母
                    keyboardMode = KeyboardMode.LETTERS;

                    signLayout.setVisibility(View.GONE);

                    letterLayout.setVisibility(View.VISIBLE);

                    symbolSwitchKey.setText("#+=");
                }

            } else if (view.getId() == R.id.key_space) {// 空格键
                insertText(" ", start);
            } else if (view.getId() == R.id.key_ABC) {// 大小写切换键

                if (caseMode == CaseMode.LOWER) {
                    caseMode = CaseMode.UPPER;
                } else {
                    caseMode = CaseMode.LOWER;
                }

                refreshKeys(keyboardMode, caseMode);
            } else if (view.getId() != R.id.key_enter
                    && view.getId() != R.id.keyboard_number_button_enter) {// 确认键在抬起时处理

                if (view.getId() == R.id.keyboard_number_text_character) {// 字母键盘和数字键盘切换

                    // Type 0 switches to letters and type 3 is ignored, and both return without
                    // inserting; types 2 and 1 fall through to insert the key's label when their
                    // checks pass.
                    if (numberType == 3) {
                        return false;

                    } else if (numberType == 0) {// 从数字切换到字母键盘
                        numberLayout.setVisibility(View.GONE);
                        letterSignLayout.setVisibility(View.VISIBLE);
                        letterLayout.setVisibility(View.VISIBLE);
                        signLayout.setVisibility(View.GONE);
                        keyboardMode = KeyboardMode.LETTERS;

                        symbolSwitchKey.setText("#+=");
                        return false;
                    } else if (numberType == 2) {
                        if (bindedEditText != null && !TextUtils.isEmpty(bindedEditText.getText().toString())) {
                            String amount = bindedEditText.getText().toString();
                            if (amount.contains(".")) {//如果存在小数点，不可重复输入
                                return false;
                            }
                        }
                    } else if (numberType == 1) {
                        // With an empty field this check is skipped, and the length checks below
                        // decide alone.
                        if (bindedEditText != null && !TextUtils.isEmpty(bindedEditText.getText().toString())) {
                            String amount = bindedEditText.getText().toString();
                            // X只能输入一次，且只能在第19位
                            if (amount.contains("X") || start != 19) {
                                return false;
                            }
                        }
                    }
                } else if (view.getId() == R.id.keyboard_number_text_sign) {// 字母键盘和符号键盘切换

                    // Switches to the sign layout; the key never inserts text, whatever branch
                    // runs.
                    if (numberType == 0 || keyboardMode == KeyboardMode.NUMBERS) {// 从数字切换到符号键盘
                        numberLayout.setVisibility(View.GONE);
                        letterSignLayout.setVisibility(View.VISIBLE);
                        letterLayout.setVisibility(View.GONE);
                        signLayout.setVisibility(View.VISIBLE);
                        keyboardMode = KeyboardMode.SYMBOLS;

                        symbolSwitchKey.setText("abc");
                    }
                    return false;
                }

                // Caps for grouped and ID-style input: type 4 stops at 13 characters, type 6 at
                // 23, and type 1 at 18 characters not counting spaces, or as soon as an "X" is
                // present.
                if (numberType == 4 && bindedEditText.getText().length() >= 13) {
                    return false;
                } else if (numberType == 6 && bindedEditText.getText().length() >= 23) {
                    return false;
                } else if (numberType == 1) {
                    if (bindedEditText.getText().toString().replace(" ", "").length() >= 18 || bindedEditText.getText().toString().contains("X")) {

                        return false;
                    }
                }

                // Looked up by id from the whole keyboard, so this is the touched view only when
                // its id is unique within the keyboard.
                pressedKey = (TextView) findViewById(view.getId());

                view.getLocationOnScreen(pressedLocation);
                // The grouped types 3, 4 and 6 get no preview popup but still insert the key.
                if (numberType != 4 && numberType != 3 && numberType != 6) {
                    String keyStr = pressedKey.getText().toString().trim();

                    final LayoutParams lp = (LayoutParams) previewText.getLayoutParams();
                    // Created once and sized from previewText's laid-out size, so the popup
                    // matches the 65 by 78 dp preview.
                    if (previewPopup == null) {
                        popupText.setWidth(previewText.getWidth());
                        popupText.setHeight(previewText.getHeight());
                        popupText.setVisibility(View.VISIBLE);

                        previewPopup = new PopupWindow(popupText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    }

                    // Centres the popup over the key. Example: key width 100 px and preview width
                    // 195 give (100 - 195) / 2 = -47 px.
                    int popupMarginLeft = (row1Keys[0].getWidth() - lp.width) / 2;

                    // showAsDropDown puts the popup's top at the key's bottom; moving it up by the
                    // key's height and then the popup's height puts its bottom at the key's top.
                    // Example: a key of 150 px and a popup of 234 px give -384.
                    int popupMarginDown = -view.getHeight() - lp.height;

                    // 处理数字键盘的特殊边界
                    if (numberLayout.getVisibility() == View.VISIBLE) {
                        TextView numberKey = (TextView) numberLayout.findViewById(R.id.keyboard_number_text_character);
                        popupMarginLeft = (numberKey.getWidth() - lp.width) / 2;
                    }
                    popupText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    popupText.setText(keyStr);

                    handler.removeMessages(MSG_REMOVE_PREVIEW);

                    previewPopup.showAsDropDown(view, popupMarginLeft, popupMarginDown);
                    previewPopup.update();
                }
                // Inserts the trimmed label, which is why space needs its own branch above.
                insertText(pressedKey.getText().toString().trim(), start);
            }

            if (view.getId() == R.id.key_del1
                    || view.getId() == R.id.keyboard_number_button_delete
                    || view.getId() == R.id.keyboard_sign_del_button) {

                // Arms repeated deletion: the first repeat comes 200 ms after the press, and
                // ACTION_UP or ACTION_CANCEL on a delete key stops it.
                deleting = true;
                handler.sendEmptyMessageDelayed(MSG_REPEAT, 200);

            }

        } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {

            // The confirm keys act only on ACTION_UP, so a cancelled touch does not confirm. The
            // OK listener runs before the confirm listener; with the default OK listener, hide()
            // has already run when onConfirmClicked is called.
            if ((view.getId() == R.id.key_enter
                    || view.getId() == R.id.keyboard_number_button_enter)
                    && me.getAction() == MotionEvent.ACTION_UP) {// 确认键

                if (this.okListener != null) {
                    this.okListener.onOkClicked();
                }

                if (this.confirmListener != null) {
                    this.confirmListener.onConfirmClicked();
                }
            } else {
                // Every other release, including a cancelled confirm, closes the preview after 100
                // ms unless another press cancels it first.
                handler.sendEmptyMessageDelayed(MSG_REMOVE_PREVIEW, 100);
            }

             if (view.getId() == R.id.key_del1
                    || view.getId() == R.id.keyboard_number_button_delete
                    || view.getId() == R.id.keyboard_sign_del_button) {

                // Resets the delay so the next hold starts again at 200 ms, and drops any queued
                // repeat so no delete happens after the release.
                deleting = false;
                repeatDelay = 200;
                handler.removeMessages(MSG_REPEAT);
            }
        }

        return false;
    }

}
