/*
 * A bottom dialog with delete and cancel buttons for one local music item. Before showing it, the
 * caller stores the item and its index with setItem and a callback with setOnDeleteListener.
 * Either button closes the dialog, and only the delete button then passes the stored item and
 * index to the callback.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class MusicDeleteDialog extends CommonDialog {

    private TextView deleteView;
    private TextView cancelView;
    private MusicPlayItem musicItem;
    private OnDeleteListener listener;
    private int itemIndex;

    public MusicDeleteDialog(@NonNull Context context) {
        super(context);
    }

    public MusicDeleteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MusicDeleteDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setItem(MusicPlayItem musicItem, int itemIndex) {
        this.itemIndex = itemIndex;
        this.musicItem = musicItem;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is cancelled before the callback runs, for both buttons; with no listener
        // set, delete just closes it.
        super.onClick(v);
        cancel();
        if (v.getId() == R.id.tv_delete) {
            if (listener != null) {
                listener.onDelete(musicItem, itemIndex);
            }
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        deleteView = (TextView) findViewById(R.id.tv_delete);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_localmusic_more);
    }

    /**
     * Relies on the views found in onFindView, so both must be non-null by this point.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * A class with an empty onDelete rather than an interface, so callers subclass it and override
     * onDelete; if it is not overridden, delete only closes the dialog.
     */
    public static class OnDeleteListener {
        public void onDelete(MusicPlayItem mItem, int itemIndex) {

        }
    }
}
