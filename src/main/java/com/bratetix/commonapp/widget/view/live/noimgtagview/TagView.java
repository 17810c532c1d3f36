/*
 * Horizontal list that shows tags through NoImgTagAdapter and shares its own tagItems list with
 * that adapter, so replacing the list contents and notifying is enough to redraw. setTagItems
 * splits the given width evenly over at most maxCount cells and then restores the remembered
 * selection or defaults it. The selected tag remembered here is separate from the flags on the
 * items, and adapter taps change only the flags.
 */
package com.bratetix.commonapp.widget.view.live.noimgtagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class TagView extends MyRecyclerView {

    private NoImgTagAdapter adapter;
    private ArrayList<TagItem> tagItems;
    private TagItem selectedTag;
    private TagClickListener tagClickListener;

    private int itemWidth;
    /**
     * Upper limit on the number of cells the width is divided between; it defaults to 5 and a
     * styled attribute may override it.
     */
    private int maxCount = 5;

    public TagView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Created once and handed to the adapter; later updates change it in place, so the adapter
        // always sees the current data.
        tagItems = new ArrayList<>();
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new NoImgTagAdapter(getContext(), tagItems);
        if (tagClickListener != null) {
            adapter.setItemClickListener(tagClickListener);
        }
        setAdapter(adapter);
    }


    private void obtainStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr, 0);

        maxCount = ta.getInteger(8, 5);

        // The TypedArray goes back to a shared pool here and must not be read afterwards.
        ta.recycle();
    }

    /**
     * 按最多 maxCount 个标签平分宽度，未选中标签时默认选中第一个
     */
    public void setTagItems(int width, ArrayList<TagItem> tagItems) {

        // An empty or null list only hides the view; the previous items and width stay as they
        // were.
        if (ListUtil.isEmptyOrNull(tagItems)) {
            setVisibility(GONE);
        } else {
            int size = tagItems.size();
            int maxAllowCount = maxCount;
            if (size > maxAllowCount) {
                size = maxAllowCount;
            }
            // Example: width 1000 with 3 tags gives cells 333 wide, since integer division drops
            // the remainder. With 8 tags the divisor is capped at 5, so cells are 200 wide and the
            // rest scroll.
            itemWidth = width / size;
            setVisibility(VISIBLE);

            adapter.setItemWidth(itemWidth);
            // The caller's list object is copied, but the TagItem objects inside are shared, so
            // the selected flags written below are visible to the caller.
            this.tagItems.clear();
            this.tagItems.addAll(tagItems);
            // Matching is by id rather than by reference, so a freshly loaded list of new objects
            // still marks the same tag. If no id matches, nothing is selected.
            if (selectedTag != null) {
                for (TagItem item : this.tagItems) {
                    item.selected = false;
                    if (item.id.equals(selectedTag.id)) {
                        item.selected = true;
                    }
                }
            } else {
                // When nothing is remembered, the first tag becomes both selected and remembered.
                selectedTag = this.tagItems.get(0);
                selectedTag.selected = true;
            }

            adapter.notifyDataSetChanged();
        }
    }


    public TagItem getSelectedTag() {
        return selectedTag;
    }

    /**
     * Only stores the tag; the flags on the items change on the next setTagItems call.
     */
    public void setSelectedTag(TagItem mSelectedTag) {
        this.selectedTag = mSelectedTag;
    }


    public void setTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
        if (adapter != null) {
            adapter.setItemClickListener(tagClickListener);
        }
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainStyledAttributes(context, attrs, 0, 0);
        initView();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

}
