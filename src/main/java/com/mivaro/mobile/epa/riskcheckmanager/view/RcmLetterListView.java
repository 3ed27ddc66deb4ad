/*
 * Puts a ListView and a vertical bar of letter buttons in one FrameLayout, the bar pinned to the
 * end edge over the list. buildLetters recreates the bar from the header and footer flags, and a
 * tap on a letter asks the AlphabetIndexAdapter for that letter's row and jumps the list there.
 * The adapter given to setAdapter serves both the list rows and this lookup.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.epa.riskcheckmanager.adapter.AlphabetIndexAdapter;

/**
 * List of banks with an A-Z bar on its right edge; tapping a letter scrolls to that letter's
 * section. "#" heads the bar and "*" ends it when enabled.
 */
public class RcmLetterListView extends FrameLayout {
    private final ListView listView;
    private final LinearLayout letterBar;
    private AlphabetIndexAdapter adapter;
    /**
     * Both flags start true, so a new view shows 28 letters: #, A to Z, then *.
     */
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;

    public RcmLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        letterBar = new LinearLayout(context);
        letterBar.setOrientation(LinearLayout.VERTICAL);
        addView(letterBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        buildLetters();
    }

    private void buildLetters() {
        // Removing the old views first lets each setter rebuild the bar on a flag change without
        // piling up duplicate letters.
        letterBar.removeAllViews();
        StringBuilder letters = new StringBuilder();
        if (headerEnabled) {
            letters.append('#');
        }
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.append(c);
        }
        if (footerEnabled) {
            letters.append('*');
        }
        for (int i = 0; i < letters.length(); i++) {
            final char letter = letters.charAt(i);
            TextView text = new TextView(getContext());
            text.setText(String.valueOf(letter));
            text.setTextSize(11);
            text.setPadding(8, 0, 8, 0);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        int position = adapter.getPositionForLetter(letter);
                        // A negative position means the adapter has no row for that letter, and
                        // the list stays where it is.
                        if (position >= 0) {
                            listView.setSelection(position);
                        }
                    }
                }
            });
            // Zero height with weight 1 gives each letter an equal share of the bar's height: with
            // all 28 letters each gets one twenty-eighth.
            letterBar.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
    }

    public void setLetterHeaderEnable(boolean enable) {
        headerEnabled = enable;
        buildLetters();
    }

    public void setLetterFooterEnable(boolean enable) {
        footerEnabled = enable;
        buildLetters();
    }

    public void setAdapter(AlphabetIndexAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setLetterBarVisibility(int visibility) {
        letterBar.setVisibility(visibility);
    }
}
