/*
 * Shows the user's cloud music list in a pull-to-refresh recycler view and loads it page by page.
 * The first load and each pull-refresh set currentPage to startPage and call requestPage. That
 * method creates the list helper and loader on first use and asks the loader for the page.
 * Load-more works out the next page from how many full pages musicList already holds. Results
 * arrive as CloudListData events on the main thread, and the helper merges them into musicList.
 * MusicLoadResult events redraw the one matching row. EventBus registration spans onCreate to
 * onDestroy.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.download.MusicLoadResult;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudMusicFragment extends ClickableSheetFragment {

    private MyRecyclerView recyclerView;
    private PullLayout pullLayout;
    /**
     * The page number that onPageLoaded treats as "replace the whole list" rather than "append".
     */
    private final int startPage = 0;
    /**
     * Also the divisor used to decide whether more pages exist, so it must match the num the
     * server is asked for.
     */
    private final int pageSize = 100;
    /**
     * onCloudListResult passes this to onPageLoaded, so it still has to name the requested page
     * when the result arrives.
     */
    private int currentPage = 0;
    /**
     * This list object is shared with the helper and both adapters, and it may end with a null
     * load-more marker.
     */
    private ArrayList<MusicItem> musicList;
    private CloudMusicListHelper listHelper;
    private LoadMoreListener loadMoreListener;
    private CloudMusicLoader loader;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findView(R.id.rv_list);
        pullLayout = (PullLayout) findView(R.id.pullView);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setDelayDist(150);
        // Footer pulling starts disabled; onPageLoaded turns it on or off after each page.
        pullLayout.setCanPullFoot(false);
        pullLayout.setPullableView(recyclerView);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_cloudlist);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        reloadFirstPage();
    }

    private void requestPage() {
        // The helper has to exist before any result arrives, because onCloudListResult calls it
        // without a null check.
        initListHelper();
        if (loader == null) {
            loader = new CloudMusicLoader(getActivity().getApplication());
        }
        loader.loadMyList(currentPage, pageSize);
    }

    private void initListHelper() {
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        if (listHelper == null) {
            listHelper = new CloudMusicListHelper(getActivity());
            listHelper.setModule(53);
            listHelper.setMusicList(musicList);
            listHelper.setRecyclerView(recyclerView);
            listHelper.setLoadMoreListener(getLoadMoreListener());
            listHelper.setupViews();
        }
    }

    private void loadNextPage() {
        // A null loader means no first page was ever requested, so load-more does nothing.
        if (loader == null) {
            return;
        }
        // Integer division ignores a trailing null marker: 100 items plus the marker is 101, and
        // 101/100 = 1, so page 1 is requested next.
        currentPage = CloudMusicLoader.pageCount(musicList, pageSize);
        requestPage();
    }

    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return loadMoreListener;
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                reloadFirstPage();

            }
        });
    }

    private void reloadFirstPage() {
        currentPage = startPage;
        requestPage();
    }


    /**
     * Delivered on the main thread so the helper can touch views; type 0 filters out search
     * results, which reuse the same event class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudListResult(CloudListData data) {
        if (data.type == 0) {
            listHelper.onPageLoaded(pullLayout, musicList, currentPage, pageSize, startPage, data.list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; events posted outside that span are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadResult(MusicLoadResult result) {
        if (result.item == null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(musicList)) {
            return;
        }
        // The last matching index wins if the same address appears more than once.
        int position = -1;
        final int size = musicList.size();
        for (int i = 0; i < size; i++) {
            MusicItem item = musicList.get(i);
            // the list may end with a null load-more marker
            if (item != null && item.address.equals(result.item.address)) {
                position = i;
            }
        }
        // Nothing is redrawn when no row matches.
        if (position >= 0) {
            listHelper.notifyItemChanged(position);
        }
    }


}
