package com.anarchy.classify.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.anarchy.classify.simple.c;
import com.anarchy.classify.simple.c.d;

/**
 * Stand-in for the ClassifyView library: the adapter of the open folder's list (its books); it reports taps and
 * long presses (a long press starts dragging the item).
 */
public class b extends RecyclerView.Adapter<d> {

    private final c adapter;
    private int parentPosition = -1;
    private a_2.FolderOpener opener;

    public b(c adapter) {
        this.adapter = adapter;
    }

    /** Follows the drag that a long press on an item starts. */
    public void setFolderOpener(a_2.FolderOpener opener) {
        this.opener = opener;
    }

    /** Shows the books of the folder at the main position. */
    public void c(int parentPosition) {
        this.parentPosition = parentPosition;
        notifyDataSetChanged();
    }

    public int getParentPosition() {
        return parentPosition;
    }

    @Override
    public d onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.createHolder(parent);
    }

    @Override
    public void onBindViewHolder(final d holder, int position) {
        adapter.bindSub(holder, parentPosition, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                if (p >= 0) {
                    adapter.click(holder, parentPosition, p);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int p = holder.getAdapterPosition();
                if (p >= 0) {
                    adapter.longClick(holder, parentPosition, p);
                    if (opener != null) {
                        opener.drag(p);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return parentPosition < 0 || parentPosition >= adapter.count() ? 0 : adapter.subCount(parentPosition);
    }
}
