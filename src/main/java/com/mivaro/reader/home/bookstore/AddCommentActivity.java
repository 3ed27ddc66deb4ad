/*
 * Lets the user rate a book from one to five stars and write a review, either as a new comment for
 * the intent's product code or as an edit of a CommentEntry passed in. setRating keeps the rating
 * field and the star images in step. A text watcher caps the text at 500 characters and updates
 * the counter and the commit-button style. The commit click checks the trimmed text, then sends
 * one of two submit tasks, and their results return through onJsonResult by task id: 1000 for a
 * new comment and 1001 for an edit, each closing the screen on success. Back and both close
 * controls go through checkExitConfirm, which asks before unsaved text is dropped.
 */
package com.mivaro.reader.home.bookstore;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.CommentEntry;
import com.mivaro.reader.home.task.CommentSubmitTask;
import com.mivaro.reader.home.task.CommentSubmitTask2;
import com.mivaro.reader.utils.KeybordUtil;
import com.mivaro.reader.utils.TranslucentBarUtil;

/**
 * 书籍详情评论发表
 *
 */
public class AddCommentActivity extends SuningActivity implements View.OnClickListener {

    ImageView star1, star2, star3, star4, star5;
    /**
     * Current star count, 1 to 5 in normal use; it is set only through setRating and sent as a
     * string with the comment.
     */
    int rating;
    String productCode;
    TextView descText;
    EditText inputEdit;
    TextView numberText;
    TextView commitButton;
    /**
     * Non-null means edit mode; it decides which submit task is sent, how the exit check compares
     * text, and what is prefilled.
     */
    private CommentEntry comment;

    @Override
    public final String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.setTranslucentBar(this,true);
        setContentView(R.layout.activity_add_comment);
        descText = (TextView) findViewById(R.id.txt_des);

        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        inputEdit = (EditText)findViewById(R.id.input_message);
        commitButton = (TextView)findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        numberText = (TextView)findViewById(R.id.tv_number);

        // Runs after every change, including the programmatic setText in onCreate and in its own
        // truncation, so prefilled text also updates the counter and the button style.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String item = s.toString();
                // The background only signals state; commit clicks are not blocked here and are
                // validated in onClick.
                if (item.length() > 0)
                {
                    commitButton.setBackgroundResource(R.drawable.shape_mine_commit_able);
                }else
                {
                    commitButton.setBackgroundResource(R.drawable.shape_mine_commit_unable);
                }
                // Example: a paste that brings the length to 520 shows the max-length message,
                // cuts the text to its first 500 characters, moves the cursor to the end and
                // closes the keyboard. The truncating setText re-enters this watcher with 500
                // characters, which is not over the limit, so it recurses only once.
                if (item.length() > 500)
                {
                    numberText.setText(getString(R.string.txt_comment_max_number));
                    inputEdit.setText(s.subSequence(0,500));
                    inputEdit.setSelection(inputEdit.getEditableText().toString().length());
                    KeybordUtil.closeKeybord(inputEdit, AddCommentActivity.this);
                }else
                {

                    // The counter uses the raw length, including leading and trailing spaces that
                    // commit later trims away.
                    numberText.setText(getString(R.string.txt_comment_current_number, item.length()));
                }
            }
        });

        productCode = getIntent().getStringExtra("productCode");
        comment = (CommentEntry) getIntent().getSerializableExtra("AddCommentActivity.bean");
        // A new comment starts at five stars with empty text; an edit restores the saved star
        // count and text and puts the cursor at the end.
        if (comment == null)
        {
            setRating(5);
        }else
        {
            setRating(comment.getStar());
            inputEdit.setText(comment.getComment());
            inputEdit.setSelection(comment.getComment().length());
        }
    }

    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 as the enter animation leaves the screen underneath without one, while this
        // screen exits with anim_top_out.
        overridePendingTransition(0, R.anim.anim_top_out);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it runs the same unsaved-text check as the
        // close buttons.
        checkExitConfirm();
    }

    /**
     * For a new comment, any typed text, even only spaces, brings up the confirm dialog. For an
     * edit, only text that differs from the saved comment does, so a changed star rating alone
     * closes without asking. The dialog gets no listener for cancel and finish for confirm.
     */
    private void checkExitConfirm()
    {
        if (comment == null)
        {
            if (!TextUtils.isEmpty(inputEdit.getEditableText().toString())) {
                showCancelableDialog(getString(R.string.txt_comment_exit),
                        "",
                        true,
                        getString(R.string.app_cancel),
                        null,
                        getString(R.string.mine_sure),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            } else {
                finish();
            }
        }else
        {
            if (!inputEdit.getEditableText().toString().equals(comment.getComment()))
            {
                showCancelableDialog(getString(R.string.txt_comment_exit),
                        "",
                        true,
                        getString(R.string.app_cancel),
                        null,
                        getString(R.string.mine_sure),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }else
            {
                finish();
            }
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.close:
            case R.id.btn_close:
                checkExitConfirm();
                break;
            case R.id.star1:
                setRating(1);
                break;

            case R.id.star2:
                setRating(2);
                break;

            case R.id.star3:
                setRating(3);
                break;

            case R.id.star4:
                setRating(4);
                break;

            case R.id.star5:
                setRating(5);
                break;

            case R.id.btn_commit:
                boolean pass = false;
                // Validation uses the trimmed text: "  abc  " trims to 3 characters and fails the
                // five-character minimum, while empty text gets its own message.
                String value = inputEdit.getEditableText().toString().trim();
                if (TextUtils.isEmpty(value))
                {
                    showToast(getString(R.string.txt_edit_empty));
                }else if (value.length() < 5)
                {
                    showToast(getString(R.string.txt_edit_min));
                }else
                {
                    pass = true;
                }

                if (pass)
                {
                    // New comments are keyed by product code under task id 1000, and edits by the
                    // existing comment id under 1001; onJsonResult uses that id to pick the
                    // success message.
                    if ( comment == null) {
                        CommentSubmitTask task = new CommentSubmitTask(productCode, inputEdit.getEditableText().toString().trim(), rating + "");
                        task.setId(1000);
                        task.setLoadingType(1);
                        executeTask(task);
                    }
                        else{
                        CommentSubmitTask2 task = new CommentSubmitTask2(comment.getCommentId(), inputEdit.getEditableText().toString().trim(), rating + "");
                        task.setId(1001);
                        task.setLoadingType(1);
                        executeTask(task);
                        }
                }
                break;
        }
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result)
    {
        super.onJsonResult(task, result);
        switch (task.getId())
        {
            case 1000:
                // On failure the screen stays open with the server's error message, and the typed
                // text is kept.
                if (result.isSuccess())
                {
                    showToast(getString(R.string.txt_comment_send_success));
                    finish();
                }else
                {
                    showToast(result.getErrorMessage());
                }
                break;

            case 1001:
                if (result.isSuccess())
                {
                    showToast(getString(R.string.txt_comment_edit_success));
                    finish();
                }else
                {
                    showToast(result.getErrorMessage());
                }
                break;


            default:
                break;
        }
    }

    /**
     * Turns all five stars off first, then lights the first n and sets the matching description. A
     * value outside 1 to 5, such as a saved star of 0, leaves every star off and the description
     * unchanged, but the field still keeps that value and it is submitted as is.
     */
    private void setRating(int rating)
    {
        this.rating = rating;
        star1.setImageResource(R.drawable.flag_star_off);
        star2.setImageResource(R.drawable.flag_star_off);
        star3.setImageResource(R.drawable.flag_star_off);
        star4.setImageResource(R.drawable.flag_star_off);
        star5.setImageResource(R.drawable.flag_star_off);

        switch (rating)
        {
            case 1:
                star1.setImageResource(R.drawable.flag_star_on);
                descText.setText(getString(R.string.txt_star1));
                break;
            case 2:
                star1.setImageResource(R.drawable.flag_star_on);
                star2.setImageResource(R.drawable.flag_star_on);
                descText.setText(getString(R.string.txt_star2));
                break;
            case 3:
                star1.setImageResource(R.drawable.flag_star_on);
                star2.setImageResource(R.drawable.flag_star_on);
                star3.setImageResource(R.drawable.flag_star_on);
                descText.setText(getString(R.string.txt_star3));
                break;
            case 4:
                star1.setImageResource(R.drawable.flag_star_on);
                star2.setImageResource(R.drawable.flag_star_on);
                star3.setImageResource(R.drawable.flag_star_on);
                star4.setImageResource(R.drawable.flag_star_on);
                descText.setText(getString(R.string.txt_star4));
                break;
            case 5:
                star1.setImageResource(R.drawable.flag_star_on);
                star2.setImageResource(R.drawable.flag_star_on);
                star3.setImageResource(R.drawable.flag_star_on);
                star4.setImageResource(R.drawable.flag_star_on);
                star5.setImageResource(R.drawable.flag_star_on);
                descText.setText(getString(R.string.txt_star5));
                break;
        }
    }

}
