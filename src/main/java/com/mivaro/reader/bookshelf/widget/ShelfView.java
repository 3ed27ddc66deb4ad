/*
 * Bookshelf variant of ClassifyView that supplies its own dialog and sub-content and sizes the
 * dialog window. b() builds the dialog from a(), adds the inherited view b to the inflated
 * sub-content, scales that content, then stores the window width and height in the inherited
 * fields d and e. setActivity must be called before a dialog is built, because both a() and the
 * dimension scaling pass the activity on.
 */
package com.mivaro.reader.bookshelf.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.anarchy.classify.ClassifyView;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.utils.SuningFunctionUtils;

public class ShelfView extends ClassifyView {

    private SuningActivity activity;

    public ShelfView(Context context) {
        super(context);
    }

    public ShelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShelfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActivity(SuningActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Dialog a() {
        return new EditTextDialog(getContext(), activity);
    }

    @Override
    protected View getSubContent() {
        return inflate(getContext(), R.layout.shelf_sub_content, null);
    }

    @Override
    public final Dialog b() {
        Dialog dialog = a();
        View content = getSubContent();
        if (content instanceof ViewGroup) {
            // When a(...) returns no container, the content root itself receives the view.
            ViewGroup winContainer = a((ViewGroup) content);
            if(winContainer == null) winContainer = (ViewGroup) content;
            winContainer.addView(this.b);
        }

        dialog.setContentView(content);
        SuningFunctionUtils.init720pDimens(activity, content, -1.0F, 970.0F);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int optWidth = params.width;
        int optHeight = params.height;
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = getResources().getDisplayMetrics().heightPixels;
        int w;
        // WRAP_CONTENT becomes the MeasureSpec that getChildMeasureSpec derives from an AT_MOST
        // spec bounded by the screen width, MATCH_PARENT becomes the screen width in pixels, and
        // any explicit size is kept; the height below follows the same rules.
        switch(optWidth) {
            case WindowManager.LayoutParams.WRAP_CONTENT:
                w = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
                int widthSpec = content.getLayoutParams().width;
                optWidth = getChildMeasureSpec(w, 0, widthSpec);
                break;
            case WindowManager.LayoutParams.MATCH_PARENT:
                optWidth = maxWidth;
        }

        switch(optHeight) {
            case WindowManager.LayoutParams.WRAP_CONTENT:
                w = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                int heightSpec = content.getLayoutParams().height;
                optHeight = getChildMeasureSpec(w, 0, heightSpec);
                break;
            case WindowManager.LayoutParams.MATCH_PARENT:
                optHeight = maxHeight;
        }

        this.d = optWidth;
        this.e = optHeight;
        return dialog;
    }

    @Override
    public final void d() {
        // The first child of the inherited c, cast to LinearLayout, gets the book item background
        // after the base class's d() has run.
        super.d();
        ((LinearLayout)c).getChildAt(0).setBackgroundResource(R.drawable.book_item_bg);
    }
}
