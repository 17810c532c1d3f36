/*
 * Tag strip like TagView but shown through TagBAdapter and configured by two XML attributes, bold
 * text and layout type. The constructors that receive attrs read them before initView, because
 * initView copies layoutType and boldText into the adapter once and nothing passes later changes
 * on. setTags refills the list and picks the first tag on first load, while
 * setSelectedTag(TagItem) also scrolls the strip toward the chosen tag.
 */
package com.bratetix.commonapp.widget.view.dynamic.dynamictagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class TagView_B extends MyRecyclerView {
    private TagBAdapter adapter;
    private ArrayList<TagItem> tagItems;
    private final int columnCount = 4;
    private int itemWidth;
    private TagItem selectedTag;
    private TagClickCallback tagClickListener;
    private boolean boldText = false;
    /**
     * Used as is by the one-argument constructor, which reads no attributes.
     */
    private int layoutType = LAYOUT_TYPE_FIXED;
    /**
     * Only LAYOUT_TYPE_FIXED changes cell sizing in TagBAdapter; the other two both wrap content
     * there.
     */
    public static final int LAYOUT_TYPE_FIXED = 1;
    public static final int LAYOUT_TYPE_WRAP = 2;
    public static final int LAYOUT_TYPE_SCROLL = 3;

    public TagView_B(Context context) {
        super(context);
        initView();
    }

    public TagView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initView so the adapter receives the XML values instead of the defaults.
        obtainStyledAttributes(context, attrs, 0, 0);
        initView();
    }

    public TagView_B(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        obtainStyledAttributes(context, attrs, defStyle, 0);
        initView();
    }

    private void obtainStyledAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Missing attributes fall back to false for bold text and LAYOUT_TYPE_FIXED for layout
        // type.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TagView_B, defStyle, 0);
        // styleable index 1: bold text, index 0: layout type
        boldText = array.getBoolean(1, false);
        layoutType = array.getInteger(0, LAYOUT_TYPE_FIXED);
        // The TypedArray is released here, so it must not be read after this line.
        array.recycle();
    }

    private void initView() {
        tagItems = new ArrayList<>();
        // 0 = horizontal orientation
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), 0, false);
        setLayoutManager(manager);
        // layoutType and boldText are handed to the adapter only here, once per view.
        adapter = new TagBAdapter(getContext(), tagItems);
        if (tagClickListener != null) {
            adapter.setItemClickListener(tagClickListener);
        }
        adapter.setLayoutType(layoutType);
        adapter.setBoldText(boldText);
        setAdapter(adapter);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setTags(int screenWidth, ArrayList<TagItem> list) {
        if (ListUtil.isEmptyOrNull(list)) {
            setVisibility(GONE);
        } else {
            int size = list.size();
            // E.g. a 1080 px screenWidth gives 270 px cells, used only when the layout type is
            // fixed.
            itemWidth = screenWidth / columnCount;
            setVisibility(VISIBLE);
            adapter.setItemWidth(itemWidth);
            tagItems.clear();
            tagItems.addAll(list);
            // Set once; later loads keep the old reference and set no flag on the new items.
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

    public void setSelectedTag(TagItem mSelectedTag) {
        // The reference is stored before the scroll and no selected flags change, so the highlight
        // is not updated here.
        this.selectedTag = mSelectedTag;

        // A null mSelectedTag or a null item id throws inside the loop and is swallowed by the
        // catch, so no scroll happens.
        try {
            if (tagItems != null) {
                int tempposition = 0;
                // Counts items up to the first id match; with no match tempposition ends at the
                // list size.
                for (TagItem item : tagItems) {
                    if (item.id.equals(mSelectedTag.id)) {
                        break;
                    }
                    tempposition++;
                }
                // scroll so the selected tag appears two items in from the start
                int targetposition = tempposition - 2;
                if (targetposition < 0) {
                    targetposition = 0;
                }
                smoothScrollToPosition(targetposition, 150.0F);
            }
        }catch (Exception e){

        }
    }


    public void setTagClickListener(TagClickCallback tagClickListener) {
        this.tagClickListener = tagClickListener;
        if (adapter != null) {
            adapter.setItemClickListener(tagClickListener);
        }
    }

    /**
     * Sets flags by index only, as in TagView; selectedTag and the adapter are not updated, so
     * refresh is needed to show it.
     */
    public void setSelectedTag(int checkedid) {
        if (ListUtil.isEmptyOrNull(tagItems)) {
            return;
        }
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
