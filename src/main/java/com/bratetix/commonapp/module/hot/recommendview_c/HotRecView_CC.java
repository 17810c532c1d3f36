/*
 * Shows up to four recommended live items in a two-row grid and sizes the rows from a height the
 * caller supplies. The four item views are looked up once at construction and kept in an array.
 * setActivity and setLiveListHelper pass their value on to each item view that was found.
 * setRecData fills the slots starting from the list's second-to-last entry, then sets row heights
 * through setRealHeight, which reads the value given to setFixedHeight. The view is made visible
 * whether or not the list has entries.
 */
package com.bratetix.commonapp.module.hot.recommendview_c;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.hot.recommendview_a.HotRecItemView;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

import lib.util.ListUtil;

public class HotRecView_CC extends LinearLayout {

    private LinearLayout contentLayout;
    private LinearLayout rec1Layout;
    private LinearLayout rec2Layout;
    private LiveListLoader liveListHelper;
    private Activity activity;
    private HotRecItemView item1;
    private HotRecItemView item2;
    private HotRecItemView item3;
    private HotRecItemView item4;
    private int fixedHeight;

    /**
     * This array is built while the item fields are still null, so it holds four nulls until
     * initViews stores each looked-up view in its slot.
     */
    private HotRecItemView[] itemViews = {item1, item2, item3, item4};

    public HotRecView_CC(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.setOrientation(VERTICAL);
        // The content is inflated without attaching and then added by hand, so it becomes a child
        // of this vertical layout before its rows are looked up.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_rec_content, this, false);
        addView(view);
        contentLayout = view.findViewById(R.id.contentLL);
        rec1Layout = view.findViewById(R.id.rec_content_1LL);
        rec2Layout = view.findViewById(R.id.rec_content_2LL);

        item1 = (HotRecItemView) view.findViewById(R.id.hriv_1);
        itemViews[0] = item1;
        item2 = (HotRecItemView) view.findViewById(R.id.hriv_2);
        itemViews[1] = item2;
        item3 = (HotRecItemView) view.findViewById(R.id.hriv_3);
        itemViews[2] = item3;
        item4 = (HotRecItemView) view.findViewById(R.id.hriv_4);
        itemViews[3] = item4;
    }

    /**
     * The size is capped at 4, and the second row is hidden for two or fewer items. Row heights
     * come from fixedHeight minus the grid spacing. For sizes 1 and 3, with fixedHeight 1000,
     * extra spacing 10 and spacing 8, the first row gets (1000-20-16)*0.6376 = 614, plus 16,
     * giving 630. Other sizes use half the height: (500-10-8)*1.154 = 556, plus 16, giving 572.
     * The second row always uses this half-height formula.
     */
    private void setRealHeight(int size) {
        if (size > 4) {
            size = 4;
        }
        ViewGroup.LayoutParams params;
        if (rec2Layout != null) {
            if (size <= 2) {
                rec2Layout.setVisibility(GONE);
            } else {
                rec2Layout.setVisibility(VISIBLE);
            }
        }
        if (size == 1 || size == 3) {
            params = rec1Layout.getLayoutParams();
            params.height = (int) ((fixedHeight - 2 * getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra) - 2 * (getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space))) * 0.6376f) + 2 * getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space);
            rec1Layout.setLayoutParams(params);
        } else {
            params = rec1Layout.getLayoutParams();
            params.height = (int) ((fixedHeight / 2 - getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra) - getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space)) * 1.154f) + getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space) * 2;
            rec1Layout.setLayoutParams(params);
        }
        if (rec2Layout != null) {
            params = rec2Layout.getLayoutParams();
            params.height = (int) ((fixedHeight / 2 - getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra) - getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space)) * 1.154f) + getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space) * 2;
            rec2Layout.setLayoutParams(params);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Slots whose view was not found in the layout stay null and are skipped.
        for (int i = 0; i < itemViews.length; i++) {
            HotRecItemView view = itemViews[i];
            if (view != null) {
                view.setActivity(activity);
            }
        }
    }

    /**
     * This must be set before setRecData, because setRealHeight reads it; if never set, it stays
     * 0.
     */
    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public void setLiveListHelper(LiveListLoader liveListHelper) {
        this.liveListHelper = liveListHelper;
        for (int i = 0; i < itemViews.length; i++) {
            HotRecItemView view = itemViews[i];
            if (view != null) {
                view.setLiveListHelper(liveListHelper);
            }
        }
    }

    public void setRecData(ArrayList<LiveItem> list) {
        // When the list is empty, every slot is shown as empty and the caller's list is left as
        // it is.
        if (ListUtil.isEmptyOrNull(list)) {
            for (int i = 0; i < itemViews.length; i++) {
                HotRecItemView item = itemViews[i];
                if (item != null) {
                    item.setRecData(null);
                }
            }
            this.setVisibility(View.VISIBLE);
        } else {
            // With five entries, slots 0 and 1 get indexes 3 and 4, and slots 2 and 3 fall past
            // the end. With one entry, slot 0 asks for index -1 and only slot 1 gets data.
            int size = list.size();
            for (int i = 0; i < itemViews.length; i++) {
                // items map to the list from its second-to-last entry on; out-of-range positions get no data
                int index = size - 2 + i;

                try {
                    LiveItem liveItem = list.get(index);
                    HotRecItemView item = itemViews[i];
                    if (item != null) {
                        item.setRecData(liveItem);
                    }
                } catch (Exception e) {
                    HotRecItemView item = itemViews[i];
                    if (item != null) {
                        item.setRecData(null);
                    }
                }
            }
            // The layout is computed for two items whatever the list size, so the second row is
            // hidden and the first row takes the half-height formula.
            setRealHeight(2);
            this.setVisibility(View.VISIBLE);
        }
    }


    public HotRecView_CC(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotRecView_CC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotRecView_CC(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


}
