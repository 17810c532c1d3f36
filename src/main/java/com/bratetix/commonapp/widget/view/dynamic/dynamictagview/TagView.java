/*
 * Horizontal RecyclerView strip of tags shown through TagAdapter. setTags refills the view's own
 * tagItems list in place and rebinds; on the first non-empty load it also records the first tag as
 * selectedTag and sets its flag. Later selection flags change through adapter taps or
 * setSelectedTag(int), and refresh rebinds after such changes.
 */
package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class TagView extends MyRecyclerView {

    private TagAdapter adapter;
    private ArrayList<TagItem> tagItems;
    /**
     * Screen width is divided by this to get itemWidth.
     */
    private final int columnCount = 4;
    private int itemWidth;
    private TagItem selectedTag;
    private TagClickCallback tagClickListener;

    public TagView(Context context) {
        super(context);
        initView();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        tagItems = new ArrayList<>();
        // 0 = horizontal orientation
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), 0, false);
        setLayoutManager(manager);
        adapter = new TagAdapter(getContext(), tagItems);
        if (tagClickListener != null) {
            adapter.setItemClickListener(tagClickListener);
        }
        setAdapter(adapter);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setTags(int screenWidth, ArrayList<TagItem> list) {
        // A null or empty list only hides the strip with GONE; the previous tagItems are left as
        // they were.
        if (ListUtil.isEmptyOrNull(list)) {
            setVisibility(GONE);
        } else {
            int size = list.size();
            // Integer division drops the remainder: a screenWidth of 1081 gives 1081 / 4 = 270.
            itemWidth = screenWidth / columnCount;
            setVisibility(VISIBLE);
            adapter.setItemWidth(itemWidth);
            tagItems.clear();
            tagItems.addAll(list);
            // selectedTag is set only once; later setTags calls keep the old reference and set no
            // flag, so new items keep whatever selected flags they arrive with.
            if (selectedTag == null) {
                selectedTag = tagItems.get(0);
                selectedTag.selected = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public TagItem getSelectedTag() {
        return selectedTag;
    }

    /**
     * Stores the reference only: no item flag changes and nothing is rebound.
     */
    public void setSelectedTag(TagItem mSelectedTag) {
        this.selectedTag = mSelectedTag;
    }

    public void setTagClickListener(TagClickCallback tagClickListener) {
        this.tagClickListener = tagClickListener;
        if (adapter != null) {
            adapter.setItemClickListener(tagClickListener);
        }
    }

    /**
     * Marks only the item at index checkedid as selected; an index outside the list leaves every
     * item unselected.
     */
    public void setSelectedTag(int checkedid) {
        if (ListUtil.isEmptyOrNull(tagItems)) {
            return;
        }
        // Neither selectedTag nor the adapter is updated here, so callers call refresh to show the
        // change.
        for (int i = 0; i < tagItems.size(); i++) {
            TagItem item = tagItems.get(i);
            if (checkedid == i) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
    }
}
