/*
 * Shows the webview game list in a two-column grid with an advertising banner inserted among the
 * games. Loading is chained: loadData builds the recycler and asks AdvManager for the game banner,
 * onHotAdvResult stores the resulting ad and only then requests the game list, and
 * onGameListResult merges the banner item into the returned list. Both results arrive as EventBus
 * events on the main thread while the fragment is registered, between onCreate and onDestroy.
 */
package com.bratetix.commonapp.module.game.gameroom;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.GameAdvStatus;
import com.bratetix.commonapp.module.game.GameListLoader;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameRoomListFragment extends ClickableSheetFragment {

    private MyRecyclerView recyclerView;
    private GameRoomAdapter gameAdapter;
    /**
     * Grid column count; banner items span all of these columns.
     */
    private int spanCount = 2;
    /**
     * This is the same list object handed to the adapter, so it is cleared and refilled rather
     * than reassigned.
     */
    private ArrayList<GameItem> gameItems;
    private AdvResponse advResponse;
    private GameListLoader gameListLoader;
    private AdvManager advLoader;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_gameroom_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameListResult(GameWebListData event) {
        // Only GameWebListData events arrive here, which is the type posted after loadWebList.
        ArrayList<GameItem> list = event.list;
        gameItems.clear();
        GameItem item = new GameItem();
        item.adv = advResponse;
        item.advHelper = advLoader;
        // A failed load yields a null list, and the banner is then shown on its own.
        if (list == null) {
            list = new ArrayList<>();
        }
        // the banner item goes third, or last when the list is shorter
        if (list.size() <= 2) {
            list.add(item);
        } else {
            // For example, five games become game, game, banner, game, game, game.
            list.add(2, item);
        }
        gameItems.addAll(list);
        gameAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(GameAdvStatus event) {
        // Only the first event with a non-null response is used; a null response leaves the field
        // unset, so a later event can still start the load.
        if (advResponse != null) {
            return;
        }
        advResponse = event.advResponse;
        loadGameList();
    }

    //adv游戏列表记载完成后再加载game列表
    private void loadGameList() {
        if (gameListLoader == null) {
            gameListLoader = new GameListLoader(getHostActivity().getApplication());
        }
        gameListLoader.loadWebList();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        setupRecycler();
        loadAdv();
    }

    private void setupRecycler() {
        if (gameItems == null) {
            gameItems = new ArrayList<>();
        }
        if (gameAdapter == null) {
            gameAdapter = new GameRoomAdapter(getHostActivity(), gameItems);
        }
        gameAdapter.setActivity(getHostActivity());
        GridLayoutManager gridLayoutManager = new lib.recyclerview.GridLayoutManager(getHostActivity(), spanCount, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Lookups while the list is still empty fall back to a single column.
                if (ListUtil.isEmptyOrNull(gameItems)) {
                    return 1;
                }
                GameItem item = gameItems.get(position);
                if (item == null) {
                    return 1;
                }
                // A banner fills the whole row, while each game takes one column.
                if (item.isAdv()) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(gameAdapter);
    }

    private void loadAdv() {
        // Repeated loadData calls reuse the existing manager without requesting the banner again.
        if (advLoader != null) {
            return;
        }
        if (advLoader == null) {
            advLoader = new AdvManager(getHostActivity().getApplication());
        }
        advLoader.loadGameBanner();
    }
}
