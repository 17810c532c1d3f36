/*
 * Lays out function items in a fixed number of columns and sizes an external header view so that
 * it covers every row. Binding computes one square-ish row height from the screen or header width,
 * hides the right divider in the last column and records one height per row. The header is first
 * given a height estimated from the item count and later the measured sum. A null item is bound as
 * a loading footer that asks the listener for more data once. setSpanCount must be called with a
 * non-zero value before the first item is bound.
 */
package com.bratetix.commonapp.module.personal.functions;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import lib.util.DisplayUtil;

/**
 * 我的页面 GridView适配器
 */
public class PersonalGridAdapter extends AbsDataAdapter<FunctionViewHolder, FunctionItem> {


    private Activity activity;
    /**
     * Row height in pixels, computed on the first bound item; zero means not yet computed.
     */
    private int itemHeight;
    private View headerView;
    private LoadMoreListener loadMoreListener;
    private int module = 0;
    private boolean loadMoreRequested = false;
    private int spanCount;
    private int spareHeight;
    /**
     * Height of each row, keyed by the position of its first cell; it is rebuilt whenever position
     * 0 is bound.
     */
    private HashMap<Integer, Integer> heightByPosition;
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    public PersonalGridAdapter(Context context, ArrayList<FunctionItem> showDatas) {
        super(context, showDatas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        if (viewType == VIEW_TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_grid, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_grid, parent, false);
    }

    @Override
    protected void afterBindViewHolder(FunctionViewHolder holder, int position) {
        // A fresh map at position 0 drops the rows of the previous pass, so data that has shrunk
        // leaves no stale heights in the sum.
        if (position == 0 || heightByPosition == null) {
            heightByPosition = new HashMap<>();
        }
        FunctionItem item = getItem(position);
        if (item != null) {
            GridItemClickListener clickListener = new GridItemClickListener(item);
            // Header width is zero before layout, which leaves itemHeight at zero so the next bind
            // tries again; a spanCount of zero would throw ArithmeticException here.
            if (itemHeight == 0) {
                if (headerView == null) {
                    itemHeight = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanCount;
                } else {
                    itemHeight = headerView.getWidth() / spanCount;
                }
            }
            // Column index of the cell; with 4 columns, positions 3 and 7 hide the right divider
            // and all others show it.
            int temp = position % spanCount;
            if (temp == 0) {
                if (holder.rightLine != null) {
                    holder.rightLine.setVisibility(View.VISIBLE);
                }
            } else if (temp == spanCount - 1) {
                if (holder.rightLine != null) {
                    holder.rightLine.setVisibility(View.INVISIBLE);
                }
            } else {
                if (holder.rightLine != null) {
                    holder.rightLine.setVisibility(View.VISIBLE);
                }
            }
            holder.itemView.getLayoutParams().height = itemHeight;
            // Only the first cell of each row is recorded, so the map holds one height per row and
            // its sum is the grid height.
            if (temp == 0) {
                heightByPosition.put(position, holder.itemView.getLayoutParams().height);
            }

            if (holder.name != null) {
                holder.name.setText(item.getName());
            }
            if (holder.icon != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.icon, ApiUrls.imgUrl(item.getIcon()));
            }
            holder.itemView.setOnClickListener(clickListener);
            if (position == 0) {
                if (headerView != null) {
                    if (itemHeight != 0) {
                        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                        // The cast truncates, giving ceil(count / spanCount) rows: with 9 items
                        // and 4 columns, (9 + 3.5) / 4 = 3.125 becomes 3, so the header is 3 rows
                        // tall.
                        layoutParams.height = (int) ((getItemCount() + spanCount - 0.5) / spanCount) * itemHeight;
                    }

                }
            } else if (position == getItemCount() - 1) {
                // At the last position the header height, when a header view has been set, is
                // replaced by the sum of the recorded row heights.
                int totalHeight = 0;
                Iterator<Integer> iterator = heightByPosition.values().iterator();
                while (iterator.hasNext()) {
                    Integer next = iterator.next();
                    totalHeight += next;
                }
                if (totalHeight != 0 && headerView != null) {
                    headerView.getLayoutParams().height = totalHeight;
                }
            }
        } else {

            // The footer spans the full grid width, taken from the header or, without one, from
            // the screen.
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            // The flag stops repeated binds of the footer from firing more loads until
            // setLoadMoreRequested(false) clears it.
            if (!loadMoreRequested) {
                loadMoreRequested = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }

        }
    }

    @Override
    protected FunctionViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new FunctionViewHolder(itemView);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * A null entry in the data marks the loading footer.
     */
    @Override
    public int getItemViewType(int position) {
        FunctionItem item = getItem(position);
        if (item == null) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }

    }

    /**
     * Set to false after a load finishes so the next footer bind can request another page.
     */
    public void setLoadMoreRequested(boolean loadMoreRequested) {
        this.loadMoreRequested = loadMoreRequested;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }


    private class GridItemClickListener implements View.OnClickListener {

        private FunctionItem item;

        public GridItemClickListener(FunctionItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Uses the activity from setActivity; the item was captured when the cell was bound.
            FunctionPageHelper.handleFunctionItem(activity, item);
        }
    }
}
