/* Stand-in for the SuperToasts library's activity toast (its obfuscated member names here do not
   link to the published library): a(activity, text) makes the toast, a() shows it as a plain Toast. */
package com.github.johnpersano.supertoasts;

import android.app.Activity;
import android.widget.Toast;

public class SuperActivityToast {
    private final Activity activity;
    private final CharSequence text;

    private SuperActivityToast(Activity activity, CharSequence text) {
        this.activity = activity;
        this.text = text;
    }

    public static SuperActivityToast a(Activity activity, CharSequence text) {
        return new SuperActivityToast(activity, text);
    }

    public void a() {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
