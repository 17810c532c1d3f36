/*
 * Popup form of the tag picker that lists tags with width and height ratios set to 0.4, and
 * reports the tapped tag's name and id through a TagSelectListener before closing. The list is
 * built and a load for the current pid is requested in bindEvents, so setPid has to be called
 * before then to take effect. Unlike the dialog it subscribes to no events, and its items change
 * only when setTags is called.
 */
package com.bratetix.commonapp.module.room.tagpick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.popup.clickable.ClickablePopup;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class TagListPanel extends ClickablePopup {
    private MyRecyclerView tagRecycler;
    private ArrayList<TagItem> tags;
    private PanelTagAdapter adapter;
    private String pid;
    private TagListController tagPresenter;
    private TagSelectListener tagListener;

    public TagListPanel(Context context) {
        super(context);
    }

    private class PanelTagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagName;

        public PanelTagViewHolder(View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.tv_topic);
        }
    }

    private class PanelTagAdapter extends AbsDataAdapter<PanelTagViewHolder, TagItem> {

        public PanelTagAdapter(Context context, ArrayList<TagItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_startshow_taglist, parent, false);
        }

        @Override
        protected void afterBindViewHolder(PanelTagViewHolder holder, final int position) {
            TagItem item = getItem(position);
            holder.tagName.setText(item.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(position);
                }
            });
        }

        @Override
        protected PanelTagViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new PanelTagViewHolder(itemView);
        }

    }

    private void loadTags() {
        if (tagPresenter == null) {
            // The controller is built from App.getApp() rather than the popup's context, and is
            // created only once.
            tagPresenter = new TagListController(App.getApp());
        }

        // pid is sent as is, and is null if setPid was not called before bindEvents.
        tagPresenter.loadStartShowTagsByParent(pid);
    }

    private void setupList() {
        tags = new ArrayList<>();
        adapter = new PanelTagAdapter(getContext(), tags);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        tagRecycler.setLayoutManager(manager);
        tagRecycler.setAdapter(adapter);

        // Loading is requested only here, after the list and adapter exist, so a later setPid does
        // not trigger a reload.
        loadTags();

    }

    private void onTagClicked(int position) {
        if (tagListener != null) {
            // position is the one captured at bind time in PanelTagAdapter.
            TagItem selectedTag = tags.get(position);
            tagListener.onTagSelected(selectedTag.name, selectedTag.id);
        }
        dismissPopup();
    }

    public void setTags(ArrayList<TagItem> tgs) {
        // Requires setupList to have run, as tags and adapter are null before it. The input is
        // copied into the existing list rather than stored, and null or empty input leaves the
        // list empty.
        this.tags.clear();
        if (!ListUtil.isEmptyOrNull(tgs)) {
            this.tags.addAll(tgs);
        }
        adapter.notifyDataSetChanged();
    }

    public void setTagListener(TagSelectListener tagListener) {
        this.tagListener = tagListener;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    protected void bindEvents() {
        // Builds the list and starts the first load; relies on initContentViews having found
        // tagRecycler.
        setupList();
    }

    @Override
    protected void initContentViews(View contentView) {
        tagRecycler = contentView.findViewById(R.id.rv_taglist);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        setWidthRatio(0.4f);
        setHeightRatio(0.4f);
    }

    @Override
    protected void initConfig() {
        setLayoutRes(R.layout.dialog_startshow_taglist);
    }


}
