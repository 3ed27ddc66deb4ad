package com.anarchy.classify;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.anarchy.classify.a.a_2;
import com.anarchy.classify.simple.c;

/**
 * Stand-in for the ClassifyView library (com.anarchy.classify, not on Maven Central; its names are
 * obfuscated in the app): a grid of entries (the main list); tapping an entry that is a folder opens a
 * dialog with the folder's list. A long press starts dragging an entry; released over another entry, it is
 * handed to the adapter's merge or move; an item of the open folder released outside the folder's list is handed
 * to the adapter's move out of the folder. The animations are not rebuilt.
 */
public class ClassifyView extends FrameLayout {

    private static final int COLUMNS = 3;

    /** the open folder's list, shown in the dialog */
    protected View b;
    /** the drag layer: a LinearLayout holding the dragged item's mirror */
    protected View c;
    /** the folder dialog's width and height */
    protected int d;
    protected int e;

    private RecyclerView mainRecyclerView;
    private c adapter;
    private boolean debugAble;
    /** the main position of the entry being dragged, -1: none */
    private int dragged = -1;
    /** the open folder's position of the item being dragged, -1: none */
    private int draggedChild = -1;
    /** the open folder's dialog */
    private Dialog folderDialog;

    public ClassifyView(Context context) {
        this(context, null);
    }

    public ClassifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mainRecyclerView = new RecyclerView(context);
        mainRecyclerView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        addView(mainRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        RecyclerView subList = new RecyclerView(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                return dropChild(this, event) || super.dispatchTouchEvent(event);
            }
        };
        subList.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        subList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        b = subList;
    }

    /** The folder dialog. */
    protected Dialog a() {
        return new Dialog(getContext());
    }

    /** The folder dialog's content. */
    protected View getSubContent() {
        return new FrameLayout(getContext());
    }

    /** The view in the content that takes the folder's list; null: the content itself. */
    protected ViewGroup a(ViewGroup content) {
        return null;
    }

    /** Builds the folder dialog with its content and the folder's list. */
    public Dialog b() {
        Dialog dialog = a();
        View content = getSubContent();
        if (content instanceof ViewGroup) {
            ViewGroup container = a((ViewGroup) content);
            (container != null ? container : (ViewGroup) content).addView(b);
        }
        dialog.setContentView(content);
        return dialog;
    }

    /** Prepares the drag layer. */
    public void d() {
        if (c == null) {
            LinearLayout layer = new LinearLayout(getContext());
            layer.addView(new ImageView(getContext()));
            layer.setVisibility(View.GONE);
            addView(layer);
            c = layer;
        }
    }

    public void setAdapter(c adapter) {
        this.adapter = adapter;
        d();
        a_2 main = adapter.a();
        main.setFolderOpener(new a_2.FolderOpener() {
            @Override
            public void open(int position) {
                openFolder(position);
            }

            @Override
            public void drag(int position) {
                dragged = position;
            }
        });
        adapter.b().setFolderOpener(new a_2.FolderOpener() {
            @Override
            public void open(int position) {
            }

            @Override
            public void drag(int position) {
                draggedChild = position;
            }
        });
        ((RecyclerView) b).setAdapter(adapter.b());
        mainRecyclerView.setAdapter(main);
    }

    private void openFolder(final int position) {
        if (b.getParent() instanceof ViewGroup) {
            ((ViewGroup) b.getParent()).removeView(b);
        }
        adapter.b().c(position);
        final Dialog dialog = b();
        folderDialog = dialog;
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                adapter.folderClosed(dialog, position);
            }
        });
        dialog.show();
        adapter.folderShown(dialog, position);
    }

    /** The release of a drag drops the entry on the entry under the finger. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (dragged >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            int from = dragged;
            dragged = -1;
            View target = mainRecyclerView.findChildViewUnder(event.getX() - mainRecyclerView.getLeft(),
                    event.getY() - mainRecyclerView.getTop());
            int to = target == null ? -1 : mainRecyclerView.getChildAdapterPosition(target);
            if (action == MotionEvent.ACTION_UP && to >= 0 && to != from && adapter != null) {
                adapter.drop(from, to);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The release of a drag that began in the open folder's list: released outside the list, the item leaves the
     * folder (the adapter places it in the main list) and the folder closes.
     */
    private boolean dropChild(View list, MotionEvent event) {
        int action = event.getActionMasked();
        if (draggedChild < 0 || action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        int child = draggedChild;
        draggedChild = -1;
        boolean outside = event.getX() < 0 || event.getY() < 0 || event.getX() > list.getWidth() || event.getY() > list.getHeight();
        if (action != MotionEvent.ACTION_UP || !outside || adapter == null) {
            return false;
        }
        adapter.moveOut(adapter.b().getParentPosition(), child);
        if (folderDialog != null) {
            folderDialog.cancel();
        }
        return true;
    }

    public RecyclerView getMainRecyclerView() {
        return mainRecyclerView;
    }

    public void setDebugAble(boolean debugAble) {
        this.debugAble = debugAble;
    }

    /** Redraws the main list. */
    public void refresh() {
        if (adapter != null) {
            adapter.a().notifyDataSetChanged();
        }
    }

    /** A folder was made at the main position: the entry is redrawn. */
    public void onFolderCreated(int position) {
        if (adapter != null) {
            adapter.a().notifyItemChanged(position);
        }
    }
}
