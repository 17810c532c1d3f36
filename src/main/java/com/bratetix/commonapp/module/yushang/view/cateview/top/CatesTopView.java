/*
 * Horizontal list of category tags that keeps the chosen tag across data reloads. updateItems
 * refills the shared item list in place and marks the item whose id matches the remembered
 * selected tag, or remembers the first item when none is set. It then refreshes the adapter and
 * jumps near that item. getSelectedIndex and scrollToSelected find the remembered tag by id, so a
 * selected tag must exist, from setSelectedTag or a non-empty updateItems, before they are called.
 */
package com.bratetix.commonapp.module.yushang.view.cateview.top;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.yushang.view.cateview.CateTagClickListener;
import com.bratetix.commonapp.pojo.yushang.YSCateItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * 分类顶部标签列表
 */
public class CatesTopView extends MyRecyclerView {

    /**
     * Same list object the adapter reads; it is cleared and refilled rather than replaced, so the
     * adapter keeps seeing the current tags.
     */
    private ArrayList<YSCateItem> items;
    /**
     * Remembered selection, matched to items by id rather than by object, so it still applies
     * after a reload brings new item objects.
     */
    private YSCateItem selectedTag;
    private CateTopAdapter adapter;
    private Activity activity;
    private CateTagClickListener tagClickListener;

    public CatesTopView(Context context) {
        super(context);
        init();
    }


    public CatesTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CatesTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        items = new ArrayList<>();
        // 0: 水平方向
        setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        adapter = new CateTopAdapter(getContext(), items);
        if (tagClickListener != null) {
            adapter.setTagClickListener(tagClickListener);
        }
        setAdapter(adapter);
    }

    public void scrollToSelected() {
        smoothScrollNearIndex(getSelectedIndex());
    }


    public void updateItems(int width, ArrayList<YSCateItem> data) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A width of zero or less leaves the current width unchanged; the view needs layout params
        // already, from its parent or from XML, before this is called.
        if (width > 0) {
            layoutParams.width = width;
        }
        if (ListUtil.isEmptyOrNull(data)) {
            setVisibility(View.GONE);
        } else if (data.size() == 1 && StringUtil.isEmptyOrNull(data.get(0).catename)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            adapter.setActivity(activity);
            items.clear();
            items.addAll(data);
            // Only the matching item is set to true, and other items keep the flags they came
            // with; for example, remembered id 7 and data ids [3, 7, 9] marks index 1. If no id
            // matches, nothing is marked.
            if (selectedTag != null) {
                for (YSCateItem item : items) {
                    if (item.id.equals(selectedTag.id)) {
                        item.selected = true;
                        break;
                    }
                }
            } else {
                // With no remembered tag, the first item becomes the selected tag and is
                // remembered for later reloads.
                selectedTag = items.get(0);
                selectedTag.selected = true;

            }
            adapter.notifyDataSetChanged();
            if (!ListUtil.isEmptyOrNull(items)) {
                // Jumps without animation, so the strip opens already positioned near the selected
                // tag.
                scrollNearIndex(getSelectedIndex());
            }
        }


    }

    /**
     * Marks by position only and leaves selectedTag unchanged, so getSelectedIndex and later
     * reloads still follow the remembered tag.
     */
    public void selectPosition(int index) {
        for (int i = 0; i < items.size(); i++) {
            if (index == i) {
                items.get(i).selected = true;
            } else {
                items.get(i).selected = false;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 滚动到选中项之前两个位置，使选中项不贴边
    public void scrollNearIndex(int selectedIndex) {
        // Example: selected index 5 scrolls to 3; index 1 becomes -1 and clamps to 0.
        selectedIndex -= 2;
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        scrollToPosition(selectedIndex);
    }


    // 平滑滚动到选中项之前一个位置
    public void smoothScrollNearIndex(int selectedIndex) {
        // Example: selected index 4 smooth-scrolls to 3; index 0 clamps to 0.
        selectedIndex -= 1;
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        smoothScrollToPosition(selectedIndex, 100.0F);
    }

    public int getSelectedIndex() {
        // Falls back to 0 when no item id matches, so scrolling goes to the start of the strip.
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (selectedTag.id.equals(items.get(i).id)) {
                index = i;
                break;
            }
        }
        return index;
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSelectedTag(YSCateItem cateItem) {
        selectedTag = cateItem;
    }

    public YSCateItem getSelectedTag() {
        return selectedTag;
    }

    public void setTagClickListener(CateTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
        // The adapter is built in the constructor, so a listener set here takes effect at once.
        if (adapter != null) {
            adapter.setTagClickListener(tagClickListener);
        }
    }
}
