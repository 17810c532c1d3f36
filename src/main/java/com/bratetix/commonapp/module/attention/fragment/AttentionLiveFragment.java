/*
 * Shows followed live streams in a pull-to-refresh list, with a background bitmap that the list
 * controller uses. loadData queues a single decode on a cached thread pool and requests the first
 * page. LiveItemList results arrive on the main thread and are handed to HotListController
 * together with the shared items list. The decoded BitmapData is posted back through the bus and
 * handed to the controller. bitmapData, guarded by the fragment's monitor, lets a decode that
 * finishes after onDestroyView recycle its result instead of posting it. Tapping the empty view
 * posts HomeAttentionToHomeHot, and an "attention" top-item click scrolls the list to the top.
 */
package com.bratetix.commonapp.module.attention.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.attention.BitmapData;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.data.LiveItemList;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.util.BitmapUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionLiveFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener {
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBar;
    private View topTransView;
    private HotListController liveHelper;
    private LiveListLoader liveListRequest;
    private HomeAttentionToHomeHot homeHotEvent;
    private final int startPage = 0;
    /**
     * Page size sent with each request and used to work out the next load-more offset.
     */
    private final int pageSize = 100;
    private int offset = 0;
    private EmptyClickListener clickListener;
    private LoadMoreListener loadListener;
    private ArrayList<LiveItem> items;
    /**
     * Last bitmap received from the decode task. It is given to a controller created after the
     * decode has finished.
     */
    private Bitmap bitmap;
    /**
     * Marks a queued or finished decode. It is read and cleared under the fragment's monitor, and
     * onDestroyView resets it so the next loadData can queue a new decode.
     */
    private BitmapData bitmapData;
    /**
     * Created lazily in loadBitmapAsync and shut down in onDestroy.
     */
    private ExecutorService executor;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadBitmapAsync();
        refreshData();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        topTransView = findViewById(R.id.recyclerTopTransView);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_attention);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (appBar != null) {
            appBar.addOnOffsetChangedListener(this);
        }
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshData();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData event) {
        // Reacts only to the "attention" item, and only when there are items to scroll past.
        if ("attention".equals(event.item.type)) {
            if (!ListUtil.isEmptyOrNull(items)) {
                if (recyclerView != null) {
                    recyclerView.stopScroll();
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionLiveResult(LiveItemList event) {
        // Results that arrive before the controller exists, or after onDestroyView, are dropped.
        // No request tag is checked, so every LiveItemList event posted on the bus reaches this
        // handler.
        if (liveHelper == null) {
            return;
        }
        liveHelper.loadPage(pullLayout, items, offset, pageSize, 0, event.items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        // The field is set even when it is null, but only a live bitmap is passed to an existing
        // controller. A controller built later picks up the field in initAdapter.
        this.bitmap = bitmapData.bitmap;
        if (this.bitmap == null || this.bitmap.isRecycled()) {
            return;
        }
        if (liveHelper != null) {
            liveHelper.setBgBitmap(this.bitmap);
        }
    }


    /**
     * Shares the monitor with the decode task. Clearing bitmapData makes an in-flight task see a
     * different value and recycle its own result, and lets a later loadBitmapAsync queue a fresh
     * decode.
     */
    private synchronized void recycleBitmap() {
        if (bitmapData != null) {
            bitmap = bitmapData.bitmap;
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }
            bitmapData = null;
        }
    }

    // Decodes the empty-list background off the main thread and posts it back through the bus
    private void loadBitmapAsync() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        // bitmapData is assigned before the task is queued, so once a task is queued, no second
        // decode is queued.
        if (bitmapData != null) {
            return;
        }
        final BitmapData data = new BitmapData();
        bitmapData = data;
        executor.submit(new Runnable() {

            @Override
            public void run() {
                if (data.bitmap == null || data.bitmap.isRecycled()) {
                    // Decoding runs on the worker thread, outside the lock, so onDestroyView is
                    // not blocked while it runs.
                    Bitmap bm = BitmapUtil.resToBitmap(getResources(), R.drawable.no_attention);
                    synchronized (AttentionLiveFragment.this) {
                        // If recycleBitmap cleared bitmapData or a newer decode replaced it, this
                        // result is no longer wanted. It is recycled and nothing is posted.
                        if (bitmapData != data) {
                            if (bm != null) {
                                bm.recycle();
                            }
                            return;
                        }
                        data.bitmap = bm;
                    }
                }

                // Posted from the worker thread. The MAIN thread mode on onLoadBitmap moves
                // delivery to the main thread.
                EventBus.getDefault().post(data);
            }
        });

    }


    private void refreshData() {
        // Refresh restarts from the first page. The controller uses this offset when it merges the
        // result.
        offset = startPage;
        requestData();
    }

    private void initAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (liveHelper == null) {
            liveHelper = new HotListController(getHostActivity());
            liveHelper.setModule(3);
            liveHelper.setList(items);
            liveHelper.setRecyclerView(recyclerView);
            // The bitmap may still be null here. onLoadBitmap passes it to the controller once the
            // decode is posted.
            liveHelper.setBgBitmap(bitmap);
            liveHelper.setTopView(appBar);
            liveHelper.setLoadMoreListener(getLoadListener());
            liveHelper.setEmptyClickListener(getClickListener());
            liveHelper.initAdapters();
        }
    }

    private void loadMore() {
        if (liveListRequest == null) {
            return;
        }
        // Derives the next offset from how many items are already loaded and the page size.
        offset = LiveListLoader.getPageCount(items, pageSize);
        requestData();
    }

    private EmptyClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = new EmptyClickListener() {

                @Override
                public void onClick(View v) {
                    // One event object is created lazily and reused for every click.
                    if (homeHotEvent == null) {
                        homeHotEvent = new HomeAttentionToHomeHot();
                    }
                    EventBus.getDefault().post(homeHotEvent);
                }
            };
        }
        return clickListener;
    }

    private LoadMoreListener getLoadListener() {
        if (loadListener == null) {
            loadListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return loadListener;
    }

    private void requestData() {
        initAdapter();
        if (liveListRequest == null) {
            liveListRequest = new LiveListLoader(getHostActivity().getApplication());
        }
        // Offset and page size are the only request inputs. The result comes back as a
        // LiveItemList bus event.
        liveListRequest.requestFollowLive(offset, pageSize);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (executor != null) {
            // shutdown stops new tasks from being accepted, and shutdownNow then interrupts a
            // decode that is still running and drops queued tasks.
            executor.shutdown();
            executor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (liveListRequest != null) {
            // Without a loader, loadMore returns early until the next requestData creates one.
            liveListRequest = null;
        }
        if (liveHelper != null) {
            // The controller lets go of the bitmap before recycleBitmap recycles it, so it never
            // holds a recycled bitmap.
            liveHelper.setBgBitmap(null);
            liveHelper = null;
        }
        recycleBitmap();
        super.onDestroyView();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Head pull is allowed only when fully expanded. topTransView is shown at any other
        // offset, even slightly collapsed.
        pullLayout.setCanPullHead(verticalOffset == 0 ? true : false);
        if (topTransView != null) {
            if (verticalOffset == 0) {
                topTransView.setVisibility(View.INVISIBLE);
            } else {
                topTransView.setVisibility(View.VISIBLE);
            }
        }
    }
}
