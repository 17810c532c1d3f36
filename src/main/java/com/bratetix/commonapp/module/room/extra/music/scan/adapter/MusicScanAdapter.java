/*
 * Shows scanned music tracks as a selectable list. Each row is inflated from item_music_scanlist
 * and bound with the title, the singer and a selection icon. A tap flips the item's selected flag
 * and redraws that row. Selection is stored on the MusicScanItem objects themselves, so callers
 * read the user's choices back from the same list they passed in.
 */
package com.bratetix.commonapp.module.room.extra.music.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.extra.music.scan.MusicScanItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

public class MusicScanAdapter extends AbsDataAdapter<MusicScanViewHolder, MusicScanItem> {

    public MusicScanAdapter(Context context, ArrayList<MusicScanItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_music_scanlist, parent, false);
    }

    @Override
    protected MusicScanViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new MusicScanViewHolder(itemView);
    }


    /**
     * A missing singer is replaced inside the item itself with the localised unknown-singer text,
     * so later reads of item.singer see that text too. Each bind sets a fresh click listener that
     * holds the item and position of this bind.
     */
    @Override
    protected void afterBindViewHolder(MusicScanViewHolder holder, int position) {
        MusicScanItem item = getItem(position);
        holder.nameText.setText(item.musicname);
        if(StringUtil.isEmptyOrNull(item.singer)){
            item.singer= getContext().getResources().getString(R.string.music_share_singer_unknown);
        }
        holder.singerText.setText(item.singer);
        holder.selectIcon.setSelected(item.selected);
        holder.itemView.setOnClickListener(new ItemClickListener(item,position));
    }

    private class ItemClickListener implements View.OnClickListener {

        private MusicScanItem item;
        private int position;

        public ItemClickListener(MusicScanItem mItem, int position) {
            this.item = mItem;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            item.selected = !item.selected;
            notifyItemChanged(position);
        }
    }
}
