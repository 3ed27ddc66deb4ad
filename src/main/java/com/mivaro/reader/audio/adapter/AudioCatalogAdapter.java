/*
 * Feeds a ListView with one row per chapter from the held list, and redraws every row whenever the
 * list, the selected index or the playing flag is replaced through a setter. Each row shows the
 * chapter name, marked selected for the chosen position, and a state icon that is either the pause
 * or play image for that row, the lock image for a locked chapter, or hidden.
 */
package com.mivaro.reader.audio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.audio.model.AudioChapter;

import java.util.List;

/**
 * 音频目录: the chapters of an audio book; the selected chapter is marked (playing or paused), locked
 * chapters show the lock.
 */
public final class AudioCatalogAdapter extends BaseAdapter {

    private List<AudioChapter> chapters;
    private final Context context;
    /**
     * -1 matches no position, so until setSelectedIndex is called no row shows the play or pause
     * icon.
     */
    private int selectedIndex = -1;
    private boolean playing;

    public AudioCatalogAdapter(List<AudioChapter> chapters, Context context) {
        this.chapters = chapters;
        this.context = context;
    }

    public void setChapters(List<AudioChapter> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing; getItem and
        // getView still expect a non-null list.
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_audio_chapter, parent, false);
        }
        AudioChapter chapter = chapters.get(position);
        TextView nameText = (TextView) convertView.findViewById(R.id.name_tv);
        ImageView stateImage = (ImageView) convertView.findViewById(R.id.state_iv);
        nameText.setText(chapter.getName());
        boolean selected = position == selectedIndex;
        nameText.setSelected(selected);
        // The selection check comes first, so a selected locked chapter shows play or pause, not
        // the lock; visibility is set in every branch because a recycled row keeps its last state.
        if (selected) {
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(playing ? R.drawable.audio_pause_small : R.drawable.audio_play_small);
        } else if (chapter.getLockState() == 1) {
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.audio_lock);
        } else {
            stateImage.setVisibility(View.GONE);
        }
        return convertView;
    }
}
