/*
 * Lists start-show tags in a centred dialog and reports the chosen tag to a TagSelectListener. The
 * dialog is registered on the default EventBus only between show and dismiss. onShow registers it
 * and asks a lazily created TagListController to load tags, and onDismiss unregisters it. The
 * StartShowTagStatus handler runs on the main thread and rebuilds the shared tags list that
 * TagAdapter displays. A tap on a row maps back to that list by index, sends the tag's name and
 * id, and dismisses the dialog.
 */
package com.bratetix.commonapp.module.room.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.tagpick.TagSelectListener;
import com.bratetix.commonapp.module.taglist.StartShowTagStatus;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartShowTagDialog extends CommonDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private MyRecyclerView tagList;
    private TagAdapter adapter;
    /**
     * The same list instance the adapter was built with. After initList it is only cleared and
     * refilled, never replaced, so notifyDataSetChanged sees the new contents.
     */
    private ArrayList<TagItem> tags;
    private TagListController tagLoader;
    private TagSelectListener listener;

    public StartShowTagDialog(@NonNull Context context) {
        super(context);
    }

    public StartShowTagDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected StartShowTagDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initList();

    }

    /**
     * The controller is created on the first show and reused on later shows. Each call starts a
     * new load whose result arrives as a StartShowTagStatus event.
     */
    private void loadTags() {
        if (tagLoader == null) {
            tagLoader = new TagListController(getActivity().getApplication());
        }
        tagLoader.loadStartShowTags();
    }

    /**
     * tagList must already be found by onFindView, or setLayoutManager throws.
     */
    private void initList() {
        tags = new ArrayList<>();
        adapter = new TagAdapter(getActivity(), tags);
        tagList.setLayoutManager(new LinearLayoutManager(getActivity()));
        tagList.setAdapter(adapter);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.75f, 0.45f, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_startshow_taglist);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tagList = (MyRecyclerView) findViewById(R.id.rv_taglist);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The dialog listens to its own show and dismiss, so its EventBus registration lasts only
        // while it is on screen.
        this.setOnShowListener(this);
        this.setOnDismissListener(this);
    }


    @Override
    public void onShow(DialogInterface dialog) {
        // Registering before loadTags lets a result posted during the load reach this handler.
        EventBus.getDefault().register(this);
        loadTags();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Pairs with the register call in onShow; without it the bus would keep a reference to
        // this dialog after it closes.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListChanged(StartShowTagStatus event) {
        // The list is cleared even when the event carries no tags, so a null or empty result
        // leaves the list empty instead of showing old entries.
        tags.clear();
        if (!ListUtil.isEmptyOrNull(event.tags)) {

            // leading entry that stands for "no tag"
            TagItem tag = new TagItem();
            tag.name = getContext().getResources().getString(R.string.roomsetting_cate_no);
            // isEmpty marks this row so that onTagSelected reports empty strings instead of its
            // localised name. Example: three tags in the event give four rows, with the no-tag row
            // at index 0.
            tag.isEmpty = true;
            tags.add(tag);

            tags.addAll(event.tags);
        }

        // A full refresh, because rows are both removed and added in a single pass.
        adapter.notifyDataSetChanged();
    }

    private class TagAdapter extends AbsDataAdapter<TagViewHolder, TagItem> {

        public TagAdapter(Context context, ArrayList<TagItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View convertView = inflater.inflate(
                    R.layout.item_startshow_taglist, parent,
                    false);
            return convertView;
        }

        @Override
        protected TagViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new TagViewHolder(view);
        }

        /**
         * position is captured as final for the click handler and indexes the same tags list that
         * onTagSelected reads.
         */
        @Override
        protected void afterBindViewHolder(TagViewHolder holder, final int position) {
            TagItem item = getItem(position);
            holder.titleView.setText(item.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagSelected(position);
                }
            });
        }
    }

    /**
     * index is the bound adapter position, and tags.get(index) expects the list not to have shrunk
     * since that row was bound. Without a listener the tap only dismisses the dialog.
     */
    private void onTagSelected(int index) {

        if (listener != null) {
            TagItem item = tags.get(index);
            if (item.isEmpty) {
                // An empty name and id tell the listener that the no-tag row was chosen.
                listener.onTagSelected("", "");
            }else {
                listener.onTagSelected(item.name, item.id);
            }

        }
        // dismiss() fires onDismiss, which unregisters the dialog from the bus.
        dismiss();
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the tv_topic text view that afterBindViewHolder fills with the tag name.
     */
    private class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TagViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_topic);

        }
    }
}
