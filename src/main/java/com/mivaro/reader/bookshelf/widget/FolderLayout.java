/*
 * Folder tile that finds its background, content image, label, checked text and a FolderGridLayout
 * of thumbnails among its own children, and shows the background when there are thumbnails or
 * while the tile is raised. a() sets state 1 and enlarges the background, and b() sets state 0 and
 * shrinks it again; onLayout and b()'s end callback read state to decide visibility. a(int)
 * animates the content image into the grid's second cell or shifts the grid with a placeholder,
 * d() reports cell and image geometry in the parent's coordinates, and a(int, int) fills the grid
 * through the adapter.
 */
package com.mivaro.reader.bookshelf.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.reader.R;

public class FolderLayout extends RelativeLayout implements com.anarchy.classify.simple.widget.b {
    /**
     * Holds 0 or 1 and changes only through setState; it is read on layout and at the end of b()'s
     * animation.
     */
    private int state = 0;
    private View backgroundView;
    private FolderGridLayout gridLayout;
    private ImageView labelImage;
    private ImageView contentImage;
    private TextView checkedText;
    /**
     * Must be set before a(int, int) fills the grid, because that method calls it for every index.
     */
    private com.anarchy.classify.simple.c adapter;

    public FolderLayout(Context context) {
        super(context);
    }

    public FolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FolderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Views are bound lazily here; in state 0 the background shows only when the grid has
     * thumbnails, and in state 1 it is always visible.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.bindViews();
        switch(this.state) {
            case 0:
                this.backgroundView.setVisibility(this.gridLayout.getChildCount() > 0?View.VISIBLE:View.GONE);
                break;
            case 1:
                this.backgroundView.setVisibility(View.VISIBLE);
        }

    }

    private void bindViews() {
        // The non-short-circuit | evaluates every null check; if any field is missing, all of them
        // are looked up again and the grid gets a fresh LayoutTransition, which a(int) later uses
        // through getLayoutTransition.
        if(this.backgroundView == null | this.contentImage == null | this.gridLayout == null | this.checkedText == null | this.labelImage == null) {
            this.backgroundView = this.findViewById(R.id.folder_layout_bg);
            this.contentImage = (ImageView)this.findViewById(R.id.folder_content_layout);
            this.gridLayout = (FolderGridLayout)this.findViewById(R.id.folder_grid_layout);
            this.gridLayout.setLayoutTransition(new LayoutTransition());
            this.checkedText = (TextView)this.findViewById(R.id.folder_checked_tv);
            this.labelImage = (ImageView)this.findViewById(R.id.label_img);
        }

    }

    public void setState(int state) {
        this.state = state;
    }

    public final void a() {
        this.setState(1);
        this.backgroundView.setVisibility(View.VISIBLE);
        // The pivot is placed at the centre so the 1.1 scale grows the background evenly on all
        // sides over 200 ms.
        this.backgroundView.setPivotX((float)(this.backgroundView.getWidth() / 2));
        this.backgroundView.setPivotY((float)(this.backgroundView.getHeight() / 2));
        this.backgroundView.animate().scaleX(1.1F).scaleY(1.1F).setDuration(200L).start();
    }

    public final void b() {
        this.setState(0);
        // A listener set on the view's animator would also fire for later animations started by
        // a() and c(), so the end callback clears it first.
        this.backgroundView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(200L).setListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animation) {
                FolderLayout.this.backgroundView.animate().setListener(null);
                // state is read when the animation ends, so if a() has set 1 in the meantime the
                // background stays visible; with 0 and an empty grid it is hidden.
                switch(state) {
                    case 0:
                        if(FolderLayout.this.gridLayout.getChildCount() <= 0) {
                            FolderLayout.this.backgroundView.setVisibility(View.GONE);
                        }
                    default:
                }
            }
        });
    }

    public final void c() {
        // Returns the background to normal scale without changing state or visibility.
        this.backgroundView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(200L).start();
    }

    public final void a(final int duration) {
        if(this.contentImage.getVisibility() == View.VISIBLE) {
            com.anarchy.classify.simple.b changeInfo = this.gridLayout.getSecondItemChangeInfo();
            float scaleX = changeInfo.c / this.contentImage.getWidth();
            float scaleY = changeInfo.d / this.contentImage.getHeight();
            // A pivot at 0,0 anchors the scaling at the top-left corner, so translating by the
            // cell's a and b puts that corner on the second cell.
            this.contentImage.setPivotX(0.0F);
            this.contentImage.setPivotY(0.0F);
            this.contentImage.animate().scaleX(scaleX).scaleY(scaleY).translationX((float)changeInfo.a).translationY((float)changeInfo.b).setDuration((long)duration).setListener(new AnimatorListenerAdapter() {
                public final void onAnimationEnd(Animator animation) {
                    // Whether the animation ends or is cancelled, the image snaps back to normal
                    // scale and position one further duration later, so the shrunken state stays
                    // visible for that long.
                    FolderLayout.this.postDelayed(new Runnable() {
                        public final void run() {
                            FolderLayout.this.contentImage.setScaleX(1.0F);
                            FolderLayout.this.contentImage.setScaleY(1.0F);
                            FolderLayout.this.contentImage.setTranslationX(0.0F);
                            FolderLayout.this.contentImage.setTranslationY(0.0F);
                        }
                    }, (long)duration);
                }

                public final void onAnimationCancel(Animator animation) {
                    FolderLayout.this.postDelayed(new Runnable() {
                        public final void run() {
                            FolderLayout.this.contentImage.setScaleX(1.0F);
                            FolderLayout.this.contentImage.setScaleY(1.0F);
                            FolderLayout.this.contentImage.setTranslationX(0.0F);
                            FolderLayout.this.contentImage.setTranslationY(0.0F);
                        }
                    }, (long)duration);
                }
            }).start();
        } else {
            // A temporary placeholder shifts the grid items; it is removed once the transition ends.
            final View view = new View(this.getContext());
            // The grid's transition runs for the same duration, and a blank view inserted at index
            // 0 pushes every thumbnail one cell along.
            this.gridLayout.getLayoutTransition().setDuration((long)duration);
            this.gridLayout.getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {
                public final void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                }

                public final void endTransition(LayoutTransition transition, ViewGroup container, View changedView, int transitionType) {
                    // The listener unregisters itself first, so it acts only once and does not
                    // handle the transition started when the placeholder is removed.
                    transition.removeTransitionListener(this);
                    FolderLayout.this.gridLayout.removeView(view);
                }
            });
            this.gridLayout.addView(view, 0);
        }
    }

    public final com.anarchy.classify.simple.b d() {
        com.anarchy.classify.simple.b changeInfo = this.gridLayout.getChangeInfo();
        // Grid cell offsets are relative to the grid; adding the grid's and this layout's left and
        // top gives coordinates in this layout's parent. Example: layout at left 200, grid at left
        // 10, padding 5 gives a = 5 + 10 + 200 = 215.
        int dx = this.getLeft();
        int dy = this.getTop();
        changeInfo.a += this.gridLayout.getLeft() + dx;
        changeInfo.b += this.gridLayout.getTop() + dy;
        // e and f get the content image's position in the same parent coordinates, and g and h its
        // current width and height.
        changeInfo.e = dx + this.contentImage.getLeft();
        changeInfo.f = this.contentImage.getTop() + dy;
        changeInfo.g = this.contentImage.getWidth();
        changeInfo.h = this.contentImage.getHeight();
        return changeInfo;
    }

    public void setAdapter(com.anarchy.classify.simple.c adapter) {
        this.adapter = adapter;
    }

    public final void a(int type, int size) {
        if(this.gridLayout == null) {
            this.bindViews();
        }

        // A size of 0 or less leaves the grid untouched.
        if(this.gridLayout != null && size > 0) {
            int gridChildCount = this.gridLayout.getChildCount();
            // Surplus children beyond size are removed from the end: with 4 children and size 2,
            // indexes 2 and 3 go.
            if(gridChildCount > size) {
                this.gridLayout.removeViews(size, gridChildCount - size);
            }

            gridChildCount = this.gridLayout.getChildCount();

            for(int i = 0; i < size; ++i) {
                View itemView = null;
                if(i < gridChildCount) {
                    itemView = this.gridLayout.getChildAt(i);
                }

                // The adapter receives this layout, the current child at i or null, the type and
                // the index. A non-null result that differs from the current child replaces it at
                // i; with 1 child and size 3, index 0 may be reused and new views are inserted at
                // 1 and 2.
                View storeView = this.adapter.a(this, itemView, type, i);
                if(storeView != null && storeView != itemView) {
                    if(i < gridChildCount) {
                        this.gridLayout.removeViewAt(i);
                    }

                    this.gridLayout.addView(storeView, i);
                }
            }
        }

    }

    public final void b(int type, int size) {

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
