/*
 * Lists local book files in a RecyclerView so the user can pick them for import. The adapter
 * inflates one file_item row per FileItem, and each FileViewHolder fills in the name, type badge,
 * size and date and wires up a click handler. Clicking a row that is not yet added flips the
 * item's checked flag, redraws its checkbox and passes the item to the OnItemClickListener. The
 * checked state lives in the FileItem itself, so it survives view recycling and rebinding.
 */
package com.mivaro.reader.bookshelf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.bookshelf.model.FileItem;

import java.util.List;

public final class BookshelfAdapter extends RecyclerView.Adapter {

    /**
     * Both suffixes are compared against the lower-cased file name, so they must stay lower case.
     */
    private final String TXT_SUFFIX = ".txt";
    private final String EPUB_SUFFIX = ".epub";

    private Context context;
    private List<FileItem> items;
    private OnItemClickListener listener;

    public BookshelfAdapter(Context context, List<FileItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Swaps the whole list reference and redraws every row. The adapter keeps the caller's list,
     * so changes made to it elsewhere show only after a notify call.
     */
    public final void setItems(List<FileItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data is loaded.
        return items == null ? 0 : items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FileViewHolder) holder).bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the layout parameters on the root element of file_item are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.file_item, null);
        return new FileViewHolder(view);
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private TextView addTv;
        private TextView nameTv;
        private TextView typeTv;
        private TextView sizeTv;
        private TextView dateTv;

        public FileViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
            addTv = (TextView) itemView.findViewById(R.id.add_tv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            typeTv = (TextView) itemView.findViewById(R.id.type_tv);
            sizeTv = (TextView) itemView.findViewById(R.id.size_tv);
            dateTv = (TextView) itemView.findViewById(R.id.date_tv);
        }

        public final void bind(final FileItem item) {
            if (item != null) {
                // isAdded is checked at click time, so an item marked added stops responding even
                // before it is rebound.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (!item.isAdded()) {
                            item.setChecked(!item.isChecked());
                            addTv.setText("");
                            addTv.setBackgroundResource(
                                    item.isChecked()
                                            ? R.drawable.import_checked :
                                            R.drawable.import_unchecked);
                            if (listener != null) {
                                listener.onItemClick(item);
                            }
                        }
                    }
                });

                String name = item.getFileName();
                // Strips the extension, so "novel.txt" shows as "novel". The name must contain a
                // dot: without one, lastIndexOf returns -1 and substring throws.
                nameTv.setText(name.substring(0, name.lastIndexOf(".")));

                // A name with any other extension leaves typeTv untouched.
                if (name.toLowerCase().endsWith(TXT_SUFFIX)) {
                    typeTv.setText("TXT");
                    typeTv.setBackgroundResource(R.drawable.file_txt_bg);
                } else if (name.toLowerCase().endsWith(EPUB_SUFFIX)) {
                    typeTv.setText("EPUB");
                    typeTv.setBackgroundResource(R.drawable.file_epub_bg);
                }

                sizeTv.setText(item.getFileSize());
                dateTv.setText(item.getDate());

                // Added items show the has_add_to_shelf text instead of a checkbox. Other items
                // show the checked or unchecked drawable, the same one the click handler draws.
                if (item.isAdded()) {
                    addTv.setBackgroundResource(0);
                    addTv.setText(R.string.has_add_to_shelf);
                } else {
                    addTv.setText("");
                    addTv.setBackgroundResource(
                            item.isChecked()
                                    ? R.drawable.import_checked :
                                    R.drawable.import_unchecked);
                }
            }
        }
    }

    /**
     * Called after the checked flag has flipped, so item.isChecked() already gives the new state.
     */
    public interface OnItemClickListener {
        void onItemClick(FileItem fileItem);
    }
}
