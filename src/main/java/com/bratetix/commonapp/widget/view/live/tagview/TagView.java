/*
 * Horizontal tag list that configures a LiveTagAdapter from styled attributes and feeds it a list
 * it owns and changes in place. setTagItems may append a follow tag, then sizes the view and its
 * cells from the given width and restores or defaults the selection by id. For layoutType 3 it
 * also jumps near the selected tag. The remembered selectedTag is separate from the flags on the
 * items: setSelectedTag changes only the former, and setSelectedPosition and adapter taps change
 * only the flags. setActivity must come before setTagItems, which is where the activity is handed
 * to the adapter.
 */
package com.bratetix.commonapp.widget.view.live.tagview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class TagView extends MyRecyclerView {

    public static final int STYLE_ONE = 1;
    public static final int STYLE_TWO = 2;
    public static final int STYLE_THREE = 3;
    public static final int MODE_SELECT_ONE = 1;
    public static final int MODE_SELECT_TWO = 2;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_RANDOM = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_ROOM = 4;
    public static final int TYPE_FRI = 5;
    public static final int TYPE_HANG = 6;

    private LiveTagAdapter adapter;
    private ArrayList<TagItem> tagItems;
    private TagItem selectedTag;
    private TagClickListener tagClickListener;
    private Activity activity;
    private int selectMode;
    private String pid;
    private boolean scrollOnSelect = false;
    private boolean showWithoutPid = false;
    //是否在标签列表的最后添加收藏标签
    private boolean addFollowTag = false;
    private int layoutUI = TYPE_VIDEO;
    private int layoutType = 1;
    private int itemWidth;
    private int itemHeight;
    private int iconSize;

    private boolean skipScrollOnSet = false;
    //是否保持宽度不变
    private boolean keepWidth = false;
    private boolean multiSelect = false;
    private int scrollOffset = 2;
    /**
     * Upper limit on the divisor used to compute cell width.
     */
    private final int maxVisibleCount = 5;
    /**
     * When false, setTagItems keeps the incoming selected flags and selectedTag exactly as they
     * are.
     */
    private boolean needDefaultSelection = true;


    public TagView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Created once and shared with the adapter; later updates change it in place.
        tagItems = new ArrayList<>();
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new LiveTagAdapter(getContext(), tagItems);
        if (tagClickListener != null) {
            adapter.setItemClickListener(tagClickListener);
        }
        adapter.setLayoutType(layoutUI);
        adapter.setLayoutUI(layoutType);
        adapter.setScrollOnSelect(skipScrollOnSet);
        adapter.setAttached(multiSelect);
        adapter.setBoldText(scrollOnSelect);
        adapter.setScrollOffset(scrollOffset);
        // The adapter gets this view so it can scroll it when a selected cell is bound.
        adapter.setParentRecyclerView(this);
        setAdapter(adapter);
    }


    private void obtainStyledAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr, 0);

        layoutType = ta.getInteger(4, 1);
        selectMode = ta.getInteger(0, 1);
        scrollOffset = ta.getInteger(11, 2);
        scrollOnSelect = ta.getBoolean(3, false);
        showWithoutPid = ta.getBoolean(2, false);
        skipScrollOnSet = ta.getBoolean(10, false);
        keepWidth = ta.getBoolean(6, false);
        addFollowTag = ta.getBoolean(7, false);
        multiSelect = ta.getBoolean(5, false);
        pid = ta.getString(9);
        layoutUI = ta.getInteger(1, 1);
        // The TypedArray goes back to a shared pool here and must not be read afterwards.
        ta.recycle();
    }

    public boolean isSelectModeTwo() {
        return selectMode == MODE_SELECT_TWO;
    }

    /**
     * isWideLayout and isWideLayoutMode apply the same test: layoutType 2 or 4, or multiSelect
     * set.
     */
    public boolean isWideLayout() {
        if (layoutType == 2
                || layoutType == 4
                || multiSelect) {
            return true;
        }
        return false;
    }

    public boolean isWideLayoutMode() {
        if (layoutType == 2
                || layoutType == 4
                || multiSelect) {
            return true;
        }
        return false;
    }


    public String getPid() {
        return pid;
    }

    /**
     * Matches by id and returns 0 both when the first tag is selected and when no tag matches.
     * selectedTag must not be null.
     */
    public int getSelectedIndex() {
        int idx = 0;
        for (int i = 0; i < tagItems.size(); i++) {
            if (selectedTag.id.equals(tagItems.get(i).id)) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    public TagItem getSelectedTag() {
        return selectedTag;
    }

    /**
     * 仅选中指定位置，其余全部取消选中
     *
     * @param position 选中的位置
     */
    public void setSelectedPosition(int position) {
        // Only the flags change, so getSelectedTag may still return the earlier tag. A position
        // outside the list clears every flag.
        for (int i = 0; i < tagItems.size(); i++) {
            if (position == i) {
                tagItems.get(i).selected = true;
            } else {
                tagItems.get(i).selected = false;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True only when pid is empty or null and showWithoutPid is set.
     */
    public boolean shouldShowWithoutPid() {
        if (!StringUtil.isEmptyOrNull(pid)) {
            return false;
        }
        if (showWithoutPid) {
            return true;
        }
        return false;
    }

    public void scrollNearPosition(int pos) {
        // Uses a fixed offset of 2 and jumps without animation, unlike smoothScrollNearPosition.
        // Example: pos 5 goes to 3, and pos 1 clamps to 0.
        int postition = pos - 2;
        if (postition < 0) {
            postition = 0;
        }
        scrollToPosition(postition);
    }

    public void setTagItems(int width, ArrayList<TagItem> tagItems) {

        // The follow tag is appended to the caller's own list, so passing the same list again
        // appends another one. A null list becomes a one-item list, which keeps the view visible.
        if (addFollowTag) {
            if (tagItems == null) {
                tagItems = new ArrayList<>();
            }
            TagItem item = new TagItem();
            item.id = "follow";
            item.name = "收藏";
            tagItems.add(item);
        }


        // The view must already have layout params when width is positive or layoutType is 1,
        // because they are written below.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // A width of 0 or less leaves the view's width alone, and so does keepWidth.
        if (width > 0) {
            if (!keepWidth) {
                layoutParams.width = width;
            }
        }
        if (ListUtil.isEmptyOrNull(tagItems)) {
            setVisibility(GONE);
        } else {
            int size = tagItems.size();
            int maxAllowCount = maxVisibleCount;
            if (size > maxAllowCount) {
                size = maxAllowCount;
            }
            // Example: width 1080 with 3 tags gives cells 360 wide. With 9 tags the divisor is
            // capped at 5, giving 216, and the rest scroll. A width of 0 gives cells 0 wide.
            itemWidth = width / size;
            if (layoutType == 1) {
                // Sizes here come from a fifth of the full width whatever the tag count: width
                // 1080 gives 216, so icons are 118 and cells 270 high, and the view takes that
                // height.
                iconSize = (int) ((width / 5) * 0.55f);
                itemHeight = (int) ((width / 5) * 1.25f);
                layoutParams.height = itemHeight;
            }
            setVisibility(VISIBLE);

            // For layoutType values other than 1, itemHeight and iconSize keep their previous
            // values, which are 0 at first.
            adapter.setItemSize(itemWidth, itemHeight, iconSize);
            adapter.setActivity(activity);

            // The caller's list object is copied, but the TagItem objects are shared, so the flags
            // written below are visible to the caller.
            this.tagItems.clear();
            this.tagItems.addAll(tagItems);
            if (needDefaultSelection) {
                // Matching is by id, so freshly loaded objects still mark the same tag. If no id
                // matches, nothing is selected.
                if (selectedTag != null) {
                    for (TagItem item : this.tagItems) {
                        item.selected = false;
                        if (item.id.equals(selectedTag.id)) {
                            item.selected = true;
                        }
                    }
                } else {
                    // When nothing is remembered, the first tag becomes both selected and
                    // remembered.
                    selectedTag = this.tagItems.get(0);
                    selectedTag.selected = true;
                }
            }
            adapter.notifyDataSetChanged();
            if (layoutType == 3 && !ListUtil.isEmptyOrNull(this.tagItems) && selectedTag != null) {
                int pos = getSelectedIndex();
                scrollNearPosition(pos);
            }
        }
    }

    /**
     * Example with scrollOffset 2: pos 6 scrolls to 4, and pos 1 clamps to 0.
     */
    public void smoothScrollNearPosition(int pos) {
        int postition = pos - scrollOffset;
        if (postition < 0) {
            postition = 0;
        }
        smoothScrollToPosition(postition, 100.0f);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes effect on the next setTagItems call.
     */
    public void setIsNeedDefaultSelectedTag(boolean bool) {
        this.needDefaultSelection = bool;
    }

    /**
     * position is whatever the adapter wrote when it last bound this item; a negative value skips
     * scrolling, and skipScrollOnSet turns scrolling off. The tag must not be null, and the flags
     * on the items update only on the next setTagItems call.
     */
    public void setSelectedTag(TagItem mSelectedTag) {
        this.selectedTag = mSelectedTag;
        if (!skipScrollOnSet) {
            if (mSelectedTag.position >= 0) {
                smoothScrollNearPosition(mSelectedTag.position);
            }
        }
    }

    public void setTagClickListener(TagClickListener tagClickListener) {
        // The listener is kept only for layoutType 2, 3 or 4, or when multiSelect is set;
        // otherwise the call is ignored and taps report to no one.
        if (layoutType == 2
                || layoutType == 3
                || layoutType == 4
                || multiSelect) {
            this.tagClickListener = tagClickListener;
            if (adapter != null) {
                adapter.setItemClickListener(tagClickListener);
            }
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
