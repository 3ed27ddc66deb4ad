/*
 * Edits the note on a BookMark passed as a serializable extra and closes at once if the extra is
 * missing. Saving trims the text, refuses empty text with a toast, writes it onto the mark and
 * passes the mark to BookmarkManager. A sync failure reported later through the listener shows a
 * toast. The screen closes after each attempted save, whether or not RESULT_OK was set.
 */
package com.mivaro.reader.reader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookmarkManager;

/**
 * 批注: writes the note of a marked passage (extra mark_info). Type 0 is a new digest, saved with
 * its note; type 1 an existing mark, whose note is changed. The result is RESULT_OK once saved.
 */
public class AnnotationActivity extends SuningActivity implements View.OnClickListener {

    private BookMark bookMark;
    private int type;
    private EditText annotationEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annotation);
        bookMark = (BookMark) getIntent().getSerializableExtra("mark_info");
        // A missing type extra reads as 0, so the mark is handled as a new digest.
        type = getIntent().getIntExtra("type", 0);
        // Returning here keeps the views from being filled or wired with no mark.
        if (bookMark == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.content_tv)).setText(bookMark.getContent());
        annotationEdit = (EditText) findViewById(R.id.annotation_et);
        annotationEdit.setText(bookMark.getAnnotation());
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_tv) {
            finish();
            return;
        }
        // Trimming makes whitespace-only input count as empty.
        String annotation = annotationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(annotation)) {
            showToast(R.string.annotation_empty);
            return;
        }
        // The note is set on the mark before the manager call, so what is saved or sent carries
        // the new text.
        bookMark.setAnnotation(annotation);
        SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // The listener may run after the screen has closed; a null result is not treated
                // as a failure.
                if (result != null && !result.isSuccess()) {
                    showToast(R.string.annotation_sync_failed);
                }
            }
        };
        // Type 0 goes to saveBookMark; any other type goes to deleteMarkRemote with false.
        int saved = type == 0 ? BookmarkManager.getInstance().saveBookMark(bookMark, listener)
                : BookmarkManager.getInstance().deleteMarkRemote(bookMark, false, listener);
        // Only a return of 1 sets RESULT_OK; any other value closes with the default result.
        if (saved == 1) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_annotation);
    }
}
