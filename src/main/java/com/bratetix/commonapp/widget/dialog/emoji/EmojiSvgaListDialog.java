/*
 * Shows a bottom dialog that lists emoji items as pages of a three-row horizontal grid, with one
 * dot indicator per page. When the user taps an item, it is reported to an EmojiSvgaListener and
 * the dialog is dismissed. The view hooks find the list and the indicator row and size the cells
 * from the screen width. afterOnCreate then builds the adapter over the shared items list and
 * fills it. loadItems pads the loaded items to whole pages of 12 and reorders each page.
 * updatePages rebuilds the dots and ties them to page changes through a PagingScrollHelper.
 */
package com.bratetix.commonapp.widget.dialog.emoji;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.flavors.EmojiSvgaLoader;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.helper.PagingScrollHelper;
import lib.util.DisplayUtil;

public class EmojiSvgaListDialog extends CommonDialog {
    private MyRecyclerView gameList;
    private EmojiAdapter adapter;
    private ArrayList<EmojiSvgaItem> items;
    private LinearLayout indicatorLayout;
    /**
     * One dot view per page, rebuilt by updatePages; selectIndicator indexes into it.
     */
    private View[] indicators;
    private PagingScrollHelper pagingHelper;
    private EmojiSvgaListener listener;
    /**
     * Cell size in pixels, set by onInitViews; the adapter applies it to every bound cell, so it
     * must be set before any binding.
     */
    private int itemHeight;
    private int itemWidth;

    public EmojiSvgaListDialog(@NonNull Context context) {
        super(context);
    }

    public EmojiSvgaListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected EmojiSvgaListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Click listeners keyed by item tag, created lazily so each tag gets one listener that is
     * reused across rebinds; a later item with the same tag gets the listener holding the first
     * item bound.
     */
    private HashMap<String, ItemClickListener> itemListeners;

    private ItemClickListener getClickListener(String tag, EmojiSvgaItem item) {
        if (itemListeners == null) {
            itemListeners = new HashMap<>();
        }
        ItemClickListener listener = itemListeners.get(tag);
        if (listener == null) {
            listener = new ItemClickListener(item);
            itemListeners.put(tag, listener);
        }
        return listener;
    }

    private class ItemClickListener implements View.OnClickListener {
        private EmojiSvgaItem item;

        public ItemClickListener(EmojiSvgaItem game) {
            this.item = game;
        }

        @Override
        public void onClick(View v) {
            onItemSelected(this.item);
        }
    }

    private void clearClickListeners() {
        if (itemListeners != null) {
            itemListeners.clear();
        }
    }

    private void loadItems() {
        ArrayList<EmojiSvgaItem> loaded = EmojiSvgaLoader.loadEmojiItems(getActivity().getResources());
        // items is the list the adapter was built over, so it is refilled in place rather than
        // replaced.
        items.clear();
        if (loaded != null && loaded.size() != 0) {
            // 每页12个，不足补空；再按页重排，使横向3行网格按行展示
            int loadedSize = loaded.size();
            // Example: 14 loaded items leave remain 2, so 10 nulls are appended, giving 24 items,
            // two full pages; the null slots render as blank cells.
            int remain = loadedSize % 12;
            if (remain != 0) {
                for (int i = 0; i < (12 - remain); i++) {
                    loaded.add(null);
                }
                loadedSize = loaded.size();
            }
            // The grid fills each column top to bottom, so page position p is column * 3 + row;
            // each slot takes the page's loaded index row * 4 + column, so a 3-row by 4-column
            // page reads row by row. For example, mod 1 is row 1, column 0, and takes i + 3, the
            // fifth item of the page.
            for (int i = 0; i < loadedSize; i++) {
                int mod = i % 12;
                if (mod == 0) {
                    items.add(loaded.get(i));
                } else if (mod == 1) {
                    items.add(loaded.get(i + 3));
                } else if (mod == 2) {
                    items.add(loaded.get(i + 6));
                } else if (mod == 3) {
                    items.add(loaded.get(i - 2));
                } else if (mod == 4) {
                    items.add(loaded.get(i + 1));
                } else if (mod == 5) {
                    items.add(loaded.get(i + 4));
                } else if (mod == 6) {
                    items.add(loaded.get(i - 4));
                } else if (mod == 7) {
                    items.add(loaded.get(i - 1));
                } else if (mod == 8) {
                    items.add(loaded.get(i + 2));
                } else if (mod == 9) {
                    items.add(loaded.get(i - 6));
                } else if (mod == 10) {
                    items.add(loaded.get(i - 3));
                } else if (mod == 11) {
                    items.add(loaded.get(i));
                }
            }
            // The loaded list, now padded with nulls, is emptied once its entries are copied.
            loaded.clear();
        }

        // Runs even when nothing was loaded, so the adapter still refreshes and the indicator row
        // ends up empty.
        updatePages();
    }

    /**
     * Needs gameList from onFindView, and creates the items list the adapter shares, so loadItems
     * must run after it.
     */
    private void setupRecycler() {
        items = new ArrayList<>();
        adapter = new EmojiAdapter(getContext(), items);
        // Three rows laid out horizontally; with the reordering in loadItems this yields pages of
        // 12 cells.
        GridLayoutManager gd = new GridLayoutManager(getContext(), 3, GridLayoutManager.HORIZONTAL, false);

        gameList.setLayoutManager(gd);

        gameList.setAdapter(adapter);
    }

    /**
     * 选中一个表情后通知监听并关闭弹窗
     */
    private void onItemSelected(EmojiSvgaItem game) {
        if (listener != null) {
            listener.onItemSelected(game);
        }
        dismiss();
    }

    private class EmojiAdapter extends AbsDataAdapter<ItemViewHolder, EmojiSvgaItem> {

        public EmojiAdapter(Context context, ArrayList<EmojiSvgaItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_emoji_svga_list, parent, false);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            final EmojiSvgaItem item = getItem(position);
            // Every cell, blank padding cells included, gets the same fixed size so the pages line
            // up.
            holder.itemView.getLayoutParams().width = itemWidth;
            holder.itemView.getLayoutParams().height = itemHeight;

            // Null slots are padding: INVISIBLE keeps their space and the click listener is
            // removed; the other branch restores visibility because holders are recycled.
            if (item == null) {
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.nameView.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(null);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                // The icon is a square 45% of the cell width, for example 121 px in a 270 px cell.
                holder.iconView.getLayoutParams().width = (int) (itemWidth * 0.45f);
                holder.iconView.getLayoutParams().height = (int) (itemWidth * 0.45f);

                holder.nameView.setText(item.name);
                GlideImageLoader.loadAssetImage(getContext(), holder.iconView, item.pngassetspath);
                holder.itemView.setOnClickListener(getClickListener(item.tag, item));
            }

        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ItemViewHolder(itemView);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_ico);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setupRecycler();
        loadItems();
    }

    public void updatePages() {
        if (items != null) {
            adapter.notifyDataSetChanged();
            // Page count; exact because loadItems pads items to a multiple of 12, so 24 items give
            // 2 dots.
            int spanCount = items.size() / 12;
            // The helper is attached to the list only on the first call.
            if (pagingHelper == null) {
                pagingHelper = new PagingScrollHelper();
                pagingHelper.setUpRecycleView(gameList);
            }

            indicators = new View[spanCount];
            indicatorLayout.removeAllViews();
            int width = DisplayUtil.dip2px(8, getContext());
            int height = DisplayUtil.dip2px(8, getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

            // The margins are raw pixels, while the dot size is converted from dp.
            params.leftMargin = 5;
            params.rightMargin = 5;

            for (int i = 0; i < spanCount; i++) {
                View view = new View(getContext());
                view.setBackgroundResource(R.drawable.shape_indicator_no_roomgift);
                indicatorLayout.addView(view, params);
                indicators[i] = view;
            }
            // Replaced on every call, so page changes light dots in the current indicators array.
            pagingHelper.setOnPageChangeListener(new PagingScrollHelper.onPageChangeListener() {
                @Override
                public void onPageChange(int index) {
                    selectIndicator(index);
                }
            });
            // Lights the first dot after a rebuild; with zero pages selectIndicator returns
            // without doing anything.
            selectIndicator(0);
        }

    }


    public void setListener(EmojiSvgaListener li) {
        listener = li;
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        gameList = (MyRecyclerView) findViewById(R.id.rv_gamelist);
        indicatorLayout = (LinearLayout) findViewById(R.id.indeLL);
    }

    private int currentIndicator = -1;

    /**
     * Ignores an index with no dot, which also covers an empty array; otherwise it resets the
     * previously lit dot, lights the new one and remembers it in currentIndicator.
     */
    private void selectIndicator(int index) {
        if (indicators == null) {
            return;
        }
        if (indicators.length <= index) {
            return;
        }
        if (currentIndicator != -1) {
            indicators[currentIndicator].setBackgroundResource(R.drawable.shape_indicator_no_roomgift);
        }
        if (indicators.length != 0) {
            indicators[index].setBackgroundResource(R.drawable.shape_indicator_on);
        }
        currentIndicator = index;
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Four cells fit across the screen; for example, a 1080 px wide screen gives 270 px cells
        // that are 229 px tall.
        itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / 4;
        itemHeight = (int) (itemWidth * 0.85f);

        // The dialog height is three rows plus 20 dp, passed to initWindow as a fraction of the
        // screen height.
        int totalHeight = itemHeight * 3 + DisplayUtil.dip2px(20, getContext());
        initWindow(1f, (float) totalHeight / (float) DisplayUtil.getScreenHeight(getContext()), Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_emoji_svga_list);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
    }
}
