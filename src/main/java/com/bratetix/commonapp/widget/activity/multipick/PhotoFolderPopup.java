/*
 * Shows a full-width, scrollable list of PFolder entries in a popup, reports the tapped folder
 * through PhotoFolderListener, then dismisses itself. The owner passes its folder list by
 * reference with setFolders. setHeight may be called before or after the content views exist; the
 * stored height is applied at once or later in bindEvents. Click listeners are cached per row
 * position, so the owner should call clearListeners whenever it rebuilds the folder list.
 */
package com.bratetix.commonapp.widget.activity.multipick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.popup.clickable.ClickablePopup;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.LinearLayoutManager;

public class PhotoFolderPopup extends ClickablePopup {

    private MyRecyclerView recyclerView;
    private ArrayList<PFolder> folders;
    private PhotoFolderListener folderListener;
    private PhotoFolderAdapter folderAdapter;
    /**
     * One listener per row position, each keeping the PFolder it was created for.
     */
    private HashMap<Integer, PhotoFolderClickListener> listenerCache;
    private int popupHeight;
    /**
     * Records that setHeight was called, so bindEvents knows whether popupHeight holds a value to
     * apply.
     */
    private boolean popupHeightSet;

    public PhotoFolderPopup(Context context) {
        super(context);
    }

    private class PhotoFolderClickListener implements View.OnClickListener {
        private PFolder folder;

        public PhotoFolderClickListener(PFolder folder) {
            this.folder = folder;
        }

        /**
         * Refreshes the rows after the owner's callback so check marks follow any isselected
         * changes it made; the popup closes whether or not a listener is set.
         */
        @Override
        public void onClick(View v) {
            if (folderListener != null) {
                folderListener.onFolderSelected(folder);
                folderAdapter.notifyDataSetChanged();
            }
            dismissPopup();
        }
    }

    /**
     * Returns the cached listener for a position; a later bind at that position reuses it with its
     * first folder.
     */
    private PhotoFolderClickListener getItemListener(int position, PFolder folder) {
        if (listenerCache == null) {
            listenerCache = new HashMap<>();
        }
        PhotoFolderClickListener listener = listenerCache.get(position);
        if (listener == null) {
            listener = new PhotoFolderClickListener(folder);
            listenerCache.put(position, listener);
        }
        return listener;
    }

    public void clearListeners() {
        if (listenerCache != null) {
            listenerCache.clear();
        }
    }

    /**
     * Stores the caller's list itself, so changes the caller makes to it appear when the adapter
     * is refreshed.
     */
    public void setFolders(ArrayList<PFolder> folders) {
        this.folders = folders;
    }

    public void setListener(PhotoFolderListener folderListener) {
        this.folderListener = folderListener;
    }

    /**
     * Falls back to an empty list when no folders were set, and applies a height given before the
     * recycler view existed.
     */
    @Override
    protected void bindEvents() {
        if (folders == null) {
            folders = new ArrayList<>();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        folderAdapter = new PhotoFolderAdapter(getContext(), folders);
        recyclerView.setAdapter(folderAdapter);
        if (popupHeightSet) {
            recyclerView.getLayoutParams().height = popupHeight;
        }
    }

    @Override
    protected void initContentViews(View contentView) {
        recyclerView = (MyRecyclerView) contentView.findViewById(R.id.rv_folder);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // A width ratio of 1, so the popup spans the full available width.
        setWidthRatio(1f);
    }

    @Override
    protected void initConfig() {
        setLayoutRes(R.layout.pop_multipick_folder);
    }

    /**
     * Applies the height now if the view exists; otherwise bindEvents applies the stored value.
     */
    @Override
    public void setHeight(int height) {
        this.popupHeight = height;
        this.popupHeightSet = true;
        if (recyclerView != null) {
            recyclerView.getLayoutParams().height = height;
        }
    }

    private class PhotoFolderAdapter extends AbsDataAdapter<PhotoFolderViewHolder, PFolder> {

        public PhotoFolderAdapter(Context context, ArrayList<PFolder> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup viewGroup, int i) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_multipick_folder, viewGroup, false);
        }

        @Override
        protected PhotoFolderViewHolder createViewHolder(ViewGroup viewGroup, View view, int i) {
            return new PhotoFolderViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(PhotoFolderViewHolder holder, int position) {
            PFolder folder = getItem(position);
            // INVISIBLE rather than GONE keeps the status icon's space, so folder names stay
            // aligned.
            if (folder.isselected) {
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(folder.name);
            holder.itemView.setOnClickListener(getItemListener(position, folder));
        }
    }

    private class PhotoFolderViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView statusView;

        public PhotoFolderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_folder);
            statusView = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }

    public interface PhotoFolderListener {
        void onFolderSelected(PFolder folder);
    }
}
