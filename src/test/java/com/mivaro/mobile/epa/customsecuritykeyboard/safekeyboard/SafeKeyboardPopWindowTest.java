/*
 * Shows the secure keyboard popup over an EditText and types through it. The first test types
 * letters and digits, switches between key sets, deletes one character and presses enter, which
 * hides the keyboard. The second test chooses digits, switches to the amount type and uses the
 * character key to type a decimal point. press feeds a key a down event and an up event directly
 * through the keyboard's touch handler.
 */
package com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard;

import static com.mivaro.fundunfreeze.FundUnfreezeEntryTest.typeOnKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.epa.customsecuritykeyboard.R;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SafeKeyboardPopWindowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    private static void press(NewSafeKeyboard keyboard, int id) {
        View key = keyboard.findViewById(id);
        // MotionEvent.obtain takes the down time, event time, action, x, y and meta state, in that
        // order.
        keyboard.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        keyboard.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void typesLettersAndDigitsIntoItsEditTextThenHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        SafeKeyboardPopWindow window = new SafeKeyboardPopWindow(activity, edit);
        window.show();
        // Advances the main looper's clock by 200 ms, so work the popup posts with a delay has run
        // before the keyboard is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The keyboard is reached through the EditText's tag, where the popup leaves it.
        NewSafeKeyboard keyboard = (NewSafeKeyboard) edit.getTag();
        assertTrue(keyboard.isAttachedToWindow());

        typeOnKeyboard(keyboard, "pay");
        press(keyboard, R.id.key_ABC);
        typeOnKeyboard(keyboard, "Q");
        press(keyboard, R.id.key_123);
        typeOnKeyboard(keyboard, "2024");
        press(keyboard, R.id.keyboard_number_button_delete);
        // Typing "pay", "Q" and "2024" gives "payQ2024"; the delete removes the last character,
        // leaving "payQ202".
        assertEquals("payQ202", edit.getText().toString());

        press(keyboard, R.id.keyboard_number_button_enter);
        // The idle lets any posted hide work run before attachment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(keyboard.isAttachedToWindow());
    }

    /** The shared keyboard, left on digits after letters, is set to the amount type: its "." key types a point. */
    @Test
    public void amountTypeTypesThePointAfterDigitsWereChosenFromLetters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        new SafeKeyboardPopWindow(activity, edit).show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        NewSafeKeyboard keyboard = (NewSafeKeyboard) edit.getTag();

        press(keyboard, R.id.key_123);
        keyboard.setKeyboardType(2);
        typeOnKeyboard(keyboard, "12");
        press(keyboard, R.id.keyboard_number_text_character);
        assertEquals("12.", edit.getText().toString());
    }
}
