/*
 * Shows a bottom-anchored dialog that fetches the room's game list and pages it in a two-row
 * horizontal grid, four columns per page, with one dot indicator per page. Showing the dialog
 * registers it on the default EventBus and starts the request. The HTTP callback fills the list
 * the adapter already holds and posts a GameListEvent, whose main-thread handler refreshes the
 * adapter, rebuilds the dots and wires page changes to them. Tapping a game hands it to the select
 * listener and dismisses, and dismissal unregisters from the bus.
 */
package com.bratetix.commonapp.module.room.dialog.game;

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

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.pojo.game.GameListResponse;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.helper.PagingScrollHelper;
import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameListDialog extends CommonDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    /**
     * Index of the highlighted indicator dot; -1 means none is highlighted yet, so updateIndicator
     * has no previous dot to reset.
     */
    private int currentIndex = -1;
    private View[] indicators;

    @Override
    public void onShow(DialogInterface dialog) {
        // Registering before the request starts puts the handler on the bus before the
        // GameListEvent can be posted; onDismiss undoes this.
        EventBus.getDefault().register(this);
        requestGameList();
    }

    /**
     * Sent as the roomnumber2 request parameter and read when the dialog is shown, so it must be
     * set before show().
     */
    private String roomNumber;

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    /**
     * Display order of the grid, shared with the adapter; after a successful load its size is a
     * multiple of 8, with null entries as blank padding cells.
     */
    private ArrayList<GameItem> games;
    private MyRecyclerView recyclerView;
    private GameListEvent gameEvent;
    private int itemWidth;
    private int itemHeight;
    /**
     * Listeners cached by game id so rebinding a cell reuses its listener; emptied whenever a new
     * list arrives.
     */
    private HashMap<String, ItemClickListener> itemListeners;
    private GameAdapter adapter;
    private LinearLayout indicatorLayout;
    private PagingScrollHelper pagingHelper;

    public GameListDialog(@NonNull Context context) {
        super(context);
    }

    public GameListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected GameListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private class GameAdapter extends AbsDataAdapter<GameViewHolder, GameItem> {

        public GameAdapter(Context mContext, ArrayList<GameItem> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_startshow_gamelist, parent, false);
        }

        @Override
        protected GameViewHolder createViewHolder(ViewGroup parent, View item, int viewType) {
            return new GameViewHolder(item);
        }

        @Override
        protected void afterBindViewHolder(GameViewHolder holder, int position) {
            GameItem item = getItem(position);

            // Every cell, blank or not, gets the fixed size computed in onInitViews, so four
            // columns span the screen width.
            holder.itemView.getLayoutParams().width = itemWidth;
            holder.itemView.getLayoutParams().height = itemHeight;

            // Null entries are the padding added in requestGameList: they keep their slot but show
            // nothing and take no clicks.
            if (item == null) {
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.nameView.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(null);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);

                // The icon is a square 65% of the cell width, e.g. 175 px for a 270 px cell.
                holder.iconView.getLayoutParams().width = (int) (itemWidth * 0.65f);
                holder.iconView.getLayoutParams().height = (int) (itemWidth * 0.65f);


                holder.nameView.setText(item.name);
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.iconView, item.icon);
                holder.itemView.setOnClickListener(getOrCreateClickListener(item.gameid, item));
            }

        }
    }

    /**
     * Returns the cached listener for gameId or creates one bound to gameItem; if two items share
     * a game id, both cells get the listener of whichever was bound first.
     */
    private ItemClickListener getOrCreateClickListener(String gameId, GameItem gameItem) {
        if (itemListeners == null) {
            itemListeners = new HashMap<>();
        }
        ItemClickListener listener = itemListeners.get(gameId);
        if (listener == null) {
            listener = new ItemClickListener(gameItem);
            itemListeners.put(gameId, listener);
        }
        return listener;
    }

    /**
     * Drops every cached listener so each one is recreated with the item from the newly loaded
     * list.
     */
    private void clearClickListeners() {
        if (itemListeners != null) {
            itemListeners.clear();
        }
    }

    /**
     * Forwards a cell tap to onGameChosen with the item it was created for.
     */
    private class ItemClickListener implements View.OnClickListener {

        private GameItem item;

        public ItemClickListener(GameItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            onGameChosen(item);
        }
    }

    /**
     * Fetches the game list for roomNumber and, on an api_code of "200", rewrites games in place
     * and posts gameEvent; other codes and network errors leave the grid as it was, and an
     * exception while parsing is swallowed without posting.
     */
    private void requestGameList() {
        if (gameEvent == null) {
            // One event instance is reused for every post and nothing is set on it, since the
            // handler reads games directly.
            gameEvent = new GameListEvent();
        }
        RequestParam params = new HttpManager.ActionParams();
        params.add("roomnumber2", roomNumber);
        HttpManager.getInstance(getActivity().getApplication())
                .getAsync(ApiUrls.baseUrl + "v7/game?", params, new HttpCallback() {
                    @Override
                    public void onSuccess(CallMessage call, String result) {
                        try {
                            GameListResponse response = new Gson().fromJson(result, GameListResponse.class);
                            if (response.getApi_code().equals("200")) {
                                ArrayList<GameItem> gameItems = response.data;
                                // Cleared before the empty check, so an empty or missing data list
                                // still posts the event and leaves an empty grid with no
                                // indicators.
                                games.clear();
                                if (gameItems == null || gameItems.size() == 0) {

                                } else {
                                    // pad with empty cells to a full page of 8
                                    int srcSize = gameItems.size();
                                    // Pads to a multiple of 8 (one 2x4 page) with null cells: 10
                                    // games leave 2 on the last page, so 6 nulls are added for 16
                                    // entries.
                                    int indexInsize = srcSize % 8;
                                    if (indexInsize == 0) {

                                    } else {
                                        int needAdd = 8 - indexInsize;
                                        for (int i = 0; i < needAdd; i++) {
                                            gameItems.add(null);
                                        }
                                    }

                                    // reorder so each page of the 2-row horizontal grid reads row by row
                                    int size = gameItems.size();
                                    // Within each block of 8, source order s0..s7 becomes
                                    // s0,s4,s1,s5,s2,s6,s3,s7. The horizontal grid fills column by
                                    // column, top cell then bottom, so the top row shows s0..s3
                                    // and the bottom row s4..s7.
                                    for (int i = 0; i < size; i++) {
                                        if (i % 8 == 0) {
                                            games.add(gameItems.get(i));
                                        } else if (i % 8 == 1) {
                                            games.add(gameItems.get(i + 3));
                                        } else if (i % 8 == 2) {
                                            games.add(gameItems.get(i - 1));
                                        } else if (i % 8 == 3) {
                                            games.add(gameItems.get(i + 2));
                                        } else if (i % 8 == 4) {
                                            games.add(gameItems.get(i - 2));
                                        } else if (i % 8 == 5) {
                                            games.add(gameItems.get(i + 1));
                                        } else if (i % 8 == 6) {
                                            games.add(gameItems.get(i - 3));
                                        } else if (i % 8 == 7) {
                                            games.add(gameItems.get(i));
                                        }
                                    }

                                    // The response list is emptied once its items have been copied
                                    // into games.
                                    gameItems.clear();
                                }
                                // The refresh itself runs in onGameListChanged, which the
                                // subscriber annotation delivers on the main thread.
                                EventBus.getDefault().post(gameEvent);
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Failures are ignored; the grid keeps whatever it last showed.
                    @Override
                    public void onError(CallMessage call, Throwable e) {

                    }

                });
    }

    private class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;


        public GameViewHolder(View item) {
            super(item);
            nameView = (TextView) item.findViewById(R.id.tv_name);
            iconView = (ImageView) item.findViewById(R.id.iv_ico);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setUpAdapter();
    }

    /**
     * Binds the adapter to the same games list that requestGameList later rewrites in place, so a
     * reload needs only notifyDataSetChanged. It uses recyclerView, which onFindView assigns, so
     * it must run after that.
     */
    private void setUpAdapter() {
        games = new ArrayList<>();
        adapter = new GameAdapter(getContext(), games);

        // Span count 2 with HORIZONTAL orientation gives two rows that scroll sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }


    private GameSelectListener gameSelectListener;

    public void setOnGameSelectedListener(GameSelectListener gameSelectListener) {
        this.gameSelectListener = gameSelectListener;
    }

    /**
     * Notifies the listener before dismissing; dismissal then triggers onDismiss, which
     * unregisters from the bus.
     */
    private void onGameChosen(GameItem gameItem) {
        if (gameSelectListener != null) {
            gameSelectListener.onGameSelected(gameItem);
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        this.recyclerView = (MyRecyclerView) this.findViewById(R.id.rv_gamelist);
        this.indicatorLayout = (LinearLayout) this.findViewById(R.id.indeLL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameListChanged(GameListEvent gameEvent) {
        // games is null only before setUpAdapter has run, so an event arriving earlier is ignored.
        if (games != null) {
            clearClickListeners();
            adapter.notifyDataSetChanged();
            //设置指示器
            int pageCount = games.size() / 8;
            // pageCount divides exactly because the list is padded to multiples of 8: 16 entries
            // give 2 dots. The paging helper is attached once and reused across reloads.
            if (pagingHelper == null) {
                pagingHelper = new PagingScrollHelper();
                pagingHelper.setUpRecycleView(recyclerView);
            }
            // The old dots are replaced, and currentIndex is reset so updateIndicator never
            // indexes into the previous array.
            indicators = new View[pageCount];
            currentIndex = -1;
            indicatorLayout.removeAllViews();
            int size = DisplayUtil.dip2px(8f, getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            // These margins are raw pixels, while the dot size is 8 dp converted to pixels.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            for (int i = 0; i < pageCount; i++) {
                View view = new View(getContext());
                view.setBackgroundResource(R.drawable.shape_indicator_no);
                indicatorLayout.addView(view, layoutParams);
                indicators[i] = view;
            }
            // Each reload replaces the page listener so it drives the newly built dots.
            pagingHelper.setOnPageChangeListener(new PagingScrollHelper.onPageChangeListener() {
                @Override
                public void onPageChange(int index) {
                    updateIndicator(index);
                }
            });
            // Highlights the first dot; with zero pages updateIndicator returns at its length
            // check.
            updateIndicator(0);
        }
    }

    /**
     * Moves the highlight to index: the previous dot reverts to the off drawable and the new one
     * gets the on drawable. An index at or past the dot count is ignored and the current highlight
     * stays.
     */
    private void updateIndicator(int index) {
        if (indicators == null) {
            return;
        }
        if (indicators.length <= index) {
            return;
        }
        if (currentIndex != -1) {
            indicators[currentIndex].setBackgroundResource(R.drawable.shape_indicator_no);
        }
        if (indicators.length != 0) {
            indicators[index].setBackgroundResource(R.drawable.shape_indicator_on);
        }
        this.currentIndex = index;
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Each cell is a quarter of the screen width and 1.2 times as tall; on a 1080 px wide
        // screen that is 270 x 324. Two rows plus 20 dp set the window height, passed to
        // initWindow as a fraction of the screen height.
        itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / 4;
        itemHeight = (int) (itemWidth * 1.2f);
        int gradViewHeight = itemHeight * 2 + DisplayUtil.dip2px(20f, getContext());
        initWindow(1f, (float) gradViewHeight / DisplayUtil.getScreenHeight(getContext()), Gravity.BOTTOM);

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_startshow_gamelist);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The dialog is its own show and dismiss listener, which ties its EventBus registration to
        // its visibility.
        this.setOnShowListener(this);
        this.setOnDismissListener(this);
    }

}
