/*
 * Lays out up to four recommended live items in two rows, choosing a large or small card shape
 * from how many there are. initView inflates the grid and fills the items array with the four
 * HotRecItemViews, and setActivity and setLiveListHelper forward to all four. setRecData binds
 * each slot, hiding empty ones, and then setRealHeight sizes both rows from fixedWidth, so
 * setFixedHeight must be given the available width before data arrives.
 */
package com.bratetix.commonapp.module.hot.recommendview_a;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

import lib.util.ListUtil;

public class HotRecView_A extends LinearLayout {

    private LinearLayout contentLayout;
    private LinearLayout rec1Layout;
    private HotRecItemView item1;
    private HotRecItemView item2;
    private HotRecItemView item3;
    private HotRecItemView item4;
    private LinearLayout rec2Layout;
    private LiveListLoader liveListHelper;
    /**
     * Width in pixels available to the grid, set through setFixedHeight; every row height is
     * derived from it.
     */
    private int fixedWidth;
    private Activity activity;

    public HotRecView_A(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // attachToRoot is false, so inflate returns the inflated root, which is then added to this
        // view; the lookups search within it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_rec_content, this, false);
        addView(view);
        contentLayout = (LinearLayout) view.findViewById(R.id.contentLL);
        rec1Layout = (LinearLayout) view.findViewById(R.id.rec_content_1LL);
        rec2Layout = (LinearLayout) view.findViewById(R.id.rec_content_2LL);
        item1 = (HotRecItemView) view.findViewById(R.id.hriv_1);
        items[0] = item1;
        item2 = (HotRecItemView) view.findViewById(R.id.hriv_2);
        items[1] = item2;
        item3 = (HotRecItemView) view.findViewById(R.id.hriv_3);
        items[2] = item3;
        item4 = (HotRecItemView) view.findViewById(R.id.hriv_4);
        items[3] = item4;
    }

    private void setRealHeight(int size) {
        // More than four items count as four, since there are only four slots.
        if (size > 4) {
            size = 4;
        }
        // Up to two items fit in the first row; the second row is shown only from three on.
        if (size <= 2) {
            rec2Layout.setVisibility(GONE);
        } else {
            rec2Layout.setVisibility(VISIBLE);
        }

        // With one or three items the first row holds a single large card across the width.
        // Example with fixedWidth 1080, extra spacing 20 and spacing 10: (1080 - 40 - 20) * 0.6376
        // = 650.35, cut to 650, plus 20 gives 670.
        if (size == 1 || size == 3) {
            // 根据宽度和间距计算出Item的宽度，再跟根据大图尺寸计算出像素高度。
            // 由于行与行之间有间距，要加上间距dp大小
            ViewGroup.LayoutParams layoutParams = rec1Layout.getLayoutParams();
            layoutParams.height =
                    (int) (((fixedWidth - getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra) * 2 - getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space) * 2) * 0.6376f)) +
                            getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space) * 2;
            rec1Layout.setLayoutParams(layoutParams);
        } else {
            // 根据宽度和间距计算出Item的宽度，再跟根据小图尺寸计算出像素高度。
            // 由于行与行之间有间距，要加上间距dp大小
            ViewGroup.LayoutParams layoutParams = rec1Layout.getLayoutParams();
            // Otherwise the first row holds two small cards sized from half the width; with the
            // same values (540 - 20 - 10) * 1.154 = 588.54, cut to 588, plus 20 gives 608.
            layoutParams.height =
                    (int) (((fixedWidth / 2 - getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra) - getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space)) * 1.154f)) +
                            getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space) * 2;
            rec1Layout.setLayoutParams(layoutParams);
        }

        // 根据宽度和间距计算出Item的宽度，再跟根据小图尺寸计算出像素高度。
        // 由于行与行之间有间距，要加上间距dp大小
        ViewGroup.LayoutParams layoutParams = rec2Layout.getLayoutParams();
        // The second row is always sized for two small cards, even while it is GONE, so it is
        // ready when a later list shows it.
        layoutParams.height =
                (int) (((fixedWidth / 2 - getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space_extra) - getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space)) * 1.154f)) +
                        getResources().getDimensionPixelSize(R.dimen.dimen_hot_grid_item_space) * 2;
        rec2Layout.setLayoutParams(layoutParams);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Relies on initView having filled items; each card needs the activity to open its live
        // room.
        for (int i = 0; i < items.length; i++) {
            this.items[i].setActivity(activity);
        }
    }

    public void setFixedHeight(int fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    /**
     * Holds four nulls at first because item1 to item4 are not yet set when this initializer runs;
     * initView, called afterwards in the constructor body, replaces each slot.
     */
    private HotRecItemView[] items = new HotRecItemView[]{item1, item2, item3, item4};

    public void setLiveListHelper(LiveListLoader liveListHelper) {
        this.liveListHelper = liveListHelper;
        for (int i = 0; i < items.length; i++) {
            this.items[i].setLiveListHelper(liveListHelper);
        }
    }

    public void setRecData(ArrayList<LiveItem> data) {
        // A null or empty list hides the whole grid and leaves the cards as they were.
        if (ListUtil.isEmptyOrNull(data)) {
            setVisibility(GONE);
        } else {
            int size = data.size();
            // With three items the first goes to slot 0 as the large card, slot 1 is cleared and
            // hidden, and the other two fill the second row's slots 2 and 3.
            if (size == 3) {
                try {
                    LiveItem liveItem = data.get(0);
                    items[0].setRecData(liveItem);
                } catch (Exception e) {
                    items[0].setRecData(null);
                }
                items[1].setRecData(null);
                try {
                    LiveItem liveItem = data.get(1);
                    items[2].setRecData(liveItem);
                } catch (Exception e) {
                    items[2].setRecData(null);
                }
                try {
                    LiveItem liveItem = data.get(2);
                    items[3].setRecData(liveItem);
                } catch (Exception e) {
                    items[3].setRecData(null);
                }
            } else {
                // For any other count item i goes to slot i; with two items slots 2 and 3 get null
                // and hide, and with more than four the extras are not shown.
                for (int i = 0; i < items.length; i++) {
                    try {
                        LiveItem liveItem = data.get(i);
                        items[i].setRecData(liveItem);
                    } catch (Exception e) {
                        items[i].setRecData(null);
                    }
                }
            }
            // Row heights are set after binding, and only then is the grid shown.
            setRealHeight(size);
            setVisibility(VISIBLE);
        }
    }

    public HotRecView_A(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotRecView_A(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public HotRecView_A(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
