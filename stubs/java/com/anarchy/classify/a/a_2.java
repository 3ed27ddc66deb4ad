package com.anarchy.classify.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.anarchy.classify.simple.c;
import com.anarchy.classify.simple.c.d;

/**
 * Stand-in for the ClassifyView library: the adapter of the main list (the shelf's entries). It
 * hands creating and binding to the app's adapter, gives a folder view its books, and reports taps
 * and long presses.
 */
public class a_2 extends RecyclerView.Adapter<d> {

    /** Opens a folder (the library's view shows its books), and follows the drag a long press starts. */
    public interface FolderOpener {
        void open(int position);

        void drag(int position);
    }

    private final c adapter;
    private FolderOpener opener;

    public a_2(c adapter) {
        this.adapter = adapter;
    }

    public void setFolderOpener(FolderOpener opener) {
        this.opener = opener;
    }

    @Override
    public d onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.createHolder(parent);
    }

    @Override
    public void onBindViewHolder(final d holder, int position) {
        adapter.bindMain(holder, position);
        com.anarchy.classify.simple.widget.b folder = findFolderView(holder.itemView);
        if (folder != null) {
            folder.setAdapter(adapter);
            folder.a(position, adapter.subCount(position));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                if (p < 0) {
                    return;
                }
                if (adapter.isFolder(p) && opener != null) {
                    opener.open(p);
                } else {
                    adapter.click(holder, p, -1);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int p = holder.getAdapterPosition();
                if (p >= 0) {
                    adapter.longClick(holder, p, -1);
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
        return adapter.count();
    }

    private static com.anarchy.classify.simple.widget.b findFolderView(View view) {
        if (view instanceof com.anarchy.classify.simple.widget.b) {
            return (com.anarchy.classify.simple.widget.b) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                com.anarchy.classify.simple.widget.b found = findFolderView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
