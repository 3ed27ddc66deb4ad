package com.anarchy.classify.simple;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.anarchy.classify.a.a_2;
import com.anarchy.classify.a.b;

/**
 * Stand-in for the ClassifyView library (com.anarchy.classify, not on Maven Central; its names are
 * obfuscated in the app): the base of an adapter whose main list holds entries that may be folders of
 * further items. The app's adapter creates and binds the holders and answers the callbacks; this base
 * keeps the main list's and the open folder's adapters. A main entry dragged (long press, then
 * released over another entry) is merged with that entry when it may be merged, else moved there; an item
 * dragged out of the open folder's list leaves the folder; no animation is rebuilt.
 */
public abstract class c {

    /** The holder of an entry's view (main list and folder list alike). */
    public static class d extends RecyclerView.ViewHolder {

        public d(View itemView) {
            super(itemView);
        }
    }

    private final a_2 mainAdapter = new a_2(this);
    private final b subAdapter = new b(this);

    /** Creates a holder for an entry (main list and folder list alike). */
    protected abstract d a(ViewGroup parent);

    /** Binds the entry at the main position. */
    protected abstract void a(d holder, int position);

    /** Binds the item at childPosition of the folder at parentPosition. */
    protected abstract void a(d holder, int parentPosition, int childPosition);

    /** The small view of a folder's item (convertView may be reused); null leaves the slot as it is. */
    public View a(ViewGroup parent, View convertView, int mainPosition, int subPosition) {
        return null;
    }

    /** The number of main entries. */
    protected abstract int d();

    /** The number of items in the folder at the main position (0: no folder). */
    protected abstract int b(int mainPosition);

    /** The data object of the main entry (handed back when an item leaves it). */
    protected Object c(int mainPosition) {
        return null;
    }

    /** Whether the item may be dragged. */
    protected boolean c(int mainPosition, int subPosition) {
        return true;
    }

    /** A tap on an item (subPosition -1: a main entry). */
    protected void b(d holder, int mainPosition, int subPosition) {
    }

    /** A long press on an item (subPosition -1: a main entry). */
    protected void c(d holder, int mainPosition, int subPosition) {
    }

    /** Whether the main entry opens as a folder. */
    protected boolean d(int mainPosition) {
        return b(mainPosition) > 0;
    }

    /** Whether another entry may be merged with the main entry. */
    protected boolean e(int mainPosition) {
        return true;
    }

    /** A main entry was moved. */
    protected void a(int selectedPosition, int targetPosition) {
    }

    /** An item was dragged out of its folder; returns its new main position. */
    protected int a(int mainPosition, Object parent, int subPosition) {
        return -1;
    }

    /** An item was moved inside its folder. */
    protected void a(Object parent, int selectedPosition, int targetPosition) {
    }

    /** A main entry was dropped on another one. */
    protected void b(int selectedPosition, int targetPosition) {
    }

    /** The folder at the position is shown in the dialog. */
    protected void a(Dialog dialog, int position) {
    }

    /** The folder dialog is closed. */
    protected void b(Dialog dialog, int position) {
        subAdapter.c(-1);
    }

    /** The main list's adapter. */
    public a_2 a() {
        return mainAdapter;
    }

    /** The open folder's adapter. */
    public b b() {
        return subAdapter;
    }

    /** The main list changed. */
    protected void c() {
        mainAdapter.notifyDataSetChanged();
    }

    /** The main entry at the position changed. */
    protected void a(int mainPosition) {
        mainAdapter.notifyItemChanged(mainPosition);
    }

    /** Everything changed: the main list and the open folder. */
    public void notifyDataChanged() {
        mainAdapter.notifyDataSetChanged();
        subAdapter.notifyDataSetChanged();
    }

    // the library's own calls into the adapter

    public final d createHolder(ViewGroup parent) {
        return a(parent);
    }

    public final void bindMain(d holder, int position) {
        a(holder, position);
    }

    public final void bindSub(d holder, int parentPosition, int childPosition) {
        a(holder, parentPosition, childPosition);
    }

    public final int count() {
        return d();
    }

    public final int subCount(int mainPosition) {
        return b(mainPosition);
    }

    public final boolean isFolder(int mainPosition) {
        return d(mainPosition);
    }

    public final void click(d holder, int mainPosition, int subPosition) {
        b(holder, mainPosition, subPosition);
    }

    public final void longClick(d holder, int mainPosition, int subPosition) {
        c(holder, mainPosition, subPosition);
    }

    /** A main entry dropped on another: merged with it when the dropped one may be, else moved. */
    public final void drop(int selectedPosition, int targetPosition) {
        if (e(selectedPosition) && c(selectedPosition, -1)) {
            b(selectedPosition, targetPosition);
        } else {
            a(selectedPosition, targetPosition);
        }
        c();
    }

    /** An item dragged out of the folder at the main position: the adapter places it in the main list. */
    public final int moveOut(int mainPosition, int subPosition) {
        int position = a(mainPosition, c(mainPosition), subPosition);
        c();
        return position;
    }

    public final void folderShown(Dialog dialog, int position) {
        a(dialog, position);
    }

    public final void folderClosed(Dialog dialog, int position) {
        b(dialog, position);
    }
}
