/*
 * Each call to show rebuilds a vertical list of text rows, one per offered quality, then displays
 * the dialog. Tapping a row closes the dialog and passes that row's quality index to the listener.
 */
package com.mivaro.reader.audio.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.reader.R;

/**
 * 音质选择: offers the qualities of the current chapter (0 fluent, 1 standard, 2 high definition),
 * marks the one playing and reports the choice.
 */
public final class QualityDialog extends Dialog {

    public interface QualityListener {
        void onQualitySelected(int format);
    }

    /**
     * The array index is the quality number, so 0, 1 and 2 map to the three labels in that order.
     */
    private static final int[] LABELS = {R.string.quality_fluent1, R.string.quality_standard1,
            R.string.quality_high_definition1};

    private final LinearLayout content;
    private QualityListener listener;

    public QualityDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
    }

    public void setListener(QualityListener listener) {
        this.listener = listener;
    }

    /**
     * @param qualities the chapter's qualities, e.g. "0,1,2" (empty: all three)
     * @param format    the quality playing
     */
    public void show(String qualities, int format) {
        content.removeAllViews();
        for (int i = 0; i < LABELS.length; i++) {
            // This is a substring test on the digit, so "0,2" offers rows 0 and 2; an empty or
            // null string offers all three.
            if (!TextUtils.isEmpty(qualities) && !qualities.contains(String.valueOf(i))) {
                continue;
            }
            final int quality = i;
            TextView item = new TextView(getContext());
            item.setText(LABELS[i]);
            // Only the row equal to format is marked; a format outside 0 to 2 leaves no row
            // selected.
            item.setSelected(i == format);
            item.setPadding(48, 32, 48, 32);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs; with no listener set, a
                    // tap only closes it.
                    dismiss();
                    if (listener != null) {
                        listener.onQualitySelected(quality);
                    }
                }
            });
            content.addView(item);
        }
        show();
    }
}
