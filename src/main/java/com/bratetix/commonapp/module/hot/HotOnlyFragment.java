/*
 * Shows a live list with pull-to-refresh and paging, plus optional tag bars, without the banners
 * and recommendation widgets. Requests go through LiveListLoader and TagListController, and
 * results come back as main-thread EventBus events whose hashCode must match this fragment's. When
 * the TagView is in wide layout, the list is not loaded by refreshAll; it waits for the tag
 * result, since the request needs the selected tag. Paging state (pageIndex, dataOffset) is shared
 * between requests and the result handler.
 */
package com.bratetix.commonapp.module.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.refresh.PullRefreshHeader;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonapp.widget.view.live.tagview_a.TagView_A;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotOnlyFragment extends ClickableSheetFragment implements HotListListener2 {

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private LoadMoreListener loadMoreListener;

    private LiveListLoader liveHelper;
    /**
     * Shared with the adapter through setList and also passed to loadPageWithSize on each result.
     */
    private ArrayList<LiveItem> hotLives;
    private HotListController hotAdapter;
    /**
     * Nothing in this fragment sets it above zero; resetAndLoad sets it back to zero before a new
     * first page.
     */
    private int dataOffset = 0;

    private TagListController tagListHelper;
    private ArrayList<TagItem> tagItems;
    private TagView tagView;
    private TagView_A tagViewA;

    private final int pageStart = 0;
    private final int pageSize = 100;
    private int pageIndex = 0;

    /**
     * Built lazily on each request so onHotLiveResult, which ignores results while the adapter is
     * null, has one ready.
     */
    private void setupHotAdapter() {
        if (hotLives == null) {
            hotLives = new ArrayList<>();
        }
        if (hotAdapter == null) {
            hotAdapter = new HotListController(getHostActivity());
            hotAdapter.setModule(0);
            hotAdapter.setList(hotLives);
            hotAdapter.setRecyclerView(recyclerView);
            hotAdapter.setLoadMoreListener(getLoadMoreListener());
            hotAdapter.initAdapters();
        }
    }

    /**
     * Does nothing until a first request has created liveHelper, and again after onDestroyView
     * clears it. The page index is derived from the current list size, page size and offset.
     */
    private void loadMoreLive() {
        if (liveHelper == null) {
            return;
        }
        pageIndex = LiveListLoader.getPageCountWithFix(hotLives, pageSize, dataOffset);
        loadLiveList();
    }


    /**
     * One listener instance is kept and reused.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadMoreLive();
                }
            };
        }
        return loadMoreListener;
    }


    private void loadLiveList() {
        setupHotAdapter();
        if (liveHelper == null) {
            liveHelper = new LiveListLoader(getHostActivity().getApplication());
            // Results carry this tag so onHotLiveResult can tell them apart from other instances'
            // results.
            liveHelper.setRequestTag(hashCode());
        }
        if (tagView != null) {
            // With a TagView present, wide layout with a selected tag requests by that tag, narrow
            // layout requests the plain hot list, and wide layout without a selected tag requests
            // nothing. Without a TagView, the plain hot list is requested.
            if (tagView.isWideLayoutMode() && tagView.getSelectedTag() != null) {
                liveHelper.requestLiveByAnchorTag(pageIndex, pageSize, tagView.getSelectedTag().id);
            } else if (!tagView.isWideLayoutMode()) {
                liveHelper.requestHotLive(pageIndex, pageSize);
            }
        } else {
            liveHelper.requestHotLive(pageIndex, pageSize);
        }

    }

    /**
     * TagView loads hot anchor tags when it shows without a parent id and anchor tags otherwise;
     * TagView_A always loads anchor tags.
     */
    private void loadTags() {
        if (tagView == null && tagViewA == null) {
            return;
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListController(getHostActivity().getApplication());
            tagListHelper.setHashCode(hashCode());
        }
        if (tagView != null) {
            if (tagView.shouldShowWithoutPid()) {
                tagListHelper.loadHotAnchorTags();
            } else {
                tagListHelper.loadAnchorTags();
            }
        }
        if (tagViewA != null) {
            tagListHelper.loadAnchorTags();
        }
    }


    /**
     * In wide layout the list reset is left to onHotTagsResult, which runs once the tags are set;
     * in narrow layout, or without a TagView, the list reloads at once.
     */
    private void refreshAll() {

        loadTags();
        if (tagView != null) {
            if (!tagView.isWideLayout()) {
                resetAndLoad();
            }
        } else {
            resetAndLoad();
        }
    }

    /**
     * Only paging is reset; the selected tag lives in the TagView and is read by loadLiveList.
     */
    private void resetAndLoad() {
        pageIndex = 0;
        dataOffset = 0;
        loadLiveList();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // tagView and tagViewA may be missing from the layout; pullView and rv_list are used
        // without null checks.
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        tagView = (TagView) findViewById(R.id.tagView);
        tagViewA = (TagView_A) findViewById(R.id.tagview_a);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        // Footer pull is off, so paging comes from the adapter's load-more listener.
        pullLayout.setCanPullFoot(false);
        pullLayout.setHeader(new PullRefreshHeader());
        pullLayout.setDelayDist(150);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_hotonly);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);

        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMoreLive();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshAll();
            }
        });

        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    // The click stores the selection in the TagView itself, which loadLiveList
                    // reads in wide layout mode, then reloads from page 0.
                    tagView.setSelectedTag(item);
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                    resetAndLoad();
                }
            });
        }

        if (tagViewA != null) {
            tagViewA.setListener(new TagView_A.TagAListener() {
                @Override
                public void onTagSelected(TagItem tagItem) {
                    // Passes the tag and the last received tag list; tagItems is null until
                    // onHotTagsResult has run.
                    super.onTagSelected(tagItem);
                    Intent intent = new Intent();
                    intent.putExtra("TAG", tagItem);
                    intent.putExtra("TAGLIST", tagItems);
                    ActivityRegistry.createActivity("TAGLIVEACTIVITY").startActivity(getHostActivity(), intent);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // iv_hot_mode switches the adapter's span count; searchLL opens user search.
        if (id == R.id.iv_hot_mode) {
            if (hotAdapter != null) {
                hotAdapter.toggleSpanCount();
            }
        } else if (id == R.id.searchLL) {
            ActivityRegistry.createActivity("SEARCHUSERACTIVITY").startActivity(getHostActivity(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered for the whole fragment life, so handlers must cope with a destroyed view and
        // null adapter.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Forces the next load to rebuild the loader and adapter for the new view.
        if (liveHelper != null) {
            liveHelper = null;
        }
        if (hotAdapter != null) {
            hotAdapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(HotLiveStatus hotLiveStatus) {
        // Filters out other instances' results and results after the view was destroyed.
        if (hotLiveStatus.hashCode != hashCode() || hotAdapter == null) {
            return;
        }
        hotAdapter.loadPageWithSize(pullLayout, hotLives, pageIndex, pageSize, pageStart, hotLiveStatus.livelist, dataOffset);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus hotTagStatus) {
        if (hotTagStatus.hashCode != hashCode()) {
            return;
        }
        if (tagView != null) {
            tagView.setActivity(getHostActivity());
            int widthPixels = DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels;
            tagView.setTagItems(widthPixels, hotTagStatus.tags);

            // In wide layout this is where the first page is requested, after the tags exist.
            if (tagView.isWideLayout()) {
                resetAndLoad();
            }
        }

        if (tagViewA != null) {
            tagItems = hotTagStatus.tags;
            tagViewA.setData(tagItems);
        }

    }


    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The first load uses the same path as pull-to-refresh.
        refreshAll();
    }


    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if (data.item != null) {
            // Scrolls to the top only when the event is for this tab and the list has items.
            if ("hot_only".equals(data.item.type)) {
                if (!ListUtil.isEmptyOrNull(hotLives)) {
                    if (recyclerView != null) {
                        recyclerView.stopScroll();
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
        }
    }
}
