/*
 * Shows a pull-to-refresh feed of little videos, with an optional tag bar choosing the filter.
 * Pages are requested through DynamicManager and the answers come back as EventBus events, and the
 * fragment listens for them from onCreate until onDestroy. loadData either asks for tags, whose
 * result then triggers refreshList, or refreshes at once when the layout has no tag view.
 * DynamicListController.appendPage merges each page into dynamicItems, the list the controller's
 * adapters show, and the add, delete, notify and follow handlers edit it in place before asking
 * for a redraw.
 */
package com.bratetix.commonapp.module.dynamic.feed;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.LittleVideoListStatus;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.HotListListener2;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagClickCallback;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LittleVideoFragment extends ClickableSheetFragment implements HotListListener2 {

    /**
     * pageSize sets the size of each request and is what countPages uses to derive the next
     * offset; both constants go unchanged to appendPage.
     */
    private static final int startOffset = 0;
    private static final int pageSize = 100;

    private MyRecyclerView recyclerView;
    private PullLayout pullLayout;
    /**
     * Created by the first initController and shared by reference with the controller, so in-place
     * edits show after refreshAdapters.
     */
    private ArrayList<DynamicItem> dynamicItems;
    private DynamicListController dynamicController;

    /**
     * 0 on refresh, otherwise the countPages result; appendPage reads it when the page arrives.
     */
    private int currentOffset = 0;

    private TagView tagView;
    private TagListController tagListLoader;
    private LoadMoreListener refreshCallback;
    private DynamicManager dynamicLoader;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tagView = (TagView) findViewById(R.id.tagView);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

        pullLayout.setPullableView(recyclerView);
        // Foot pulling starts disabled, and onDeleteDynamic turns it off again after a removal.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_little_video);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);

        if (tagView != null) {
            tagView.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClick(TagItem tag) {
                    // The tag must be selected before refreshList, since loadDynamicList reads the
                    // selected tag when building the request.
                    tagView.setSelectedTag(tag);
                    scrollToTop();
                    refreshList();
                }
            });
        }

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshList();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData adddynamic) {
        scrollToTop();//不管是视频还是图文，都会回到顶部
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Events are received for the fragment's whole lifetime, including while it has no view,
        // so handlers check for a missing controller.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData deleteDynamicData) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem item : dynamicItems) {
            try {
                // Only the first item with a matching id is removed; returning right after remove
                // keeps the for-each iterator from moving on over the changed list, and an item
                // that throws is skipped.
                if (item.id.equals(deleteDynamicData.id)) {
                    dynamicItems.remove(item);
                    if (dynamicController != null) {
                        dynamicController.refreshAdapters();
                    }
                    pullLayout.setCanPullFoot(false);
                    return;
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping the controller makes the next loadDynamicList build a new one bound to the
        // current views, while dynamicItems is kept and handed to it.
        if (tagListLoader != null) {
            tagListLoader = null;
        }
        if (dynamicController != null) {
            dynamicController = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(LittleVideoListStatus littleVideoListStatus) {
        // Results are accepted without any mode check, but they are dropped while there is no
        // controller.
        if (dynamicController == null) {
            return;
        }
        dynamicController.appendPage(pullLayout, dynamicItems, currentOffset, pageSize, startOffset, littleVideoListStatus.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData notifyDynamicData) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.id.equals(notifyDynamicData.dynamicId)) {
                    // The string counts get the event's deltas added: comment_num "4" with a
                    // comment delta of -1 becomes "3"; a count that fails to parse leaves the item
                    // unchanged.
                    int oldlike = Integer.valueOf(item.like_num);
                    int oldcomment = Integer.valueOf(item.comment_num);
                    item.like_num = String.valueOf(oldlike + notifyDynamicData.like_num);
                    item.comment_num = String.valueOf(oldcomment + notifyDynamicData.comment_num);
                    // Flags change only when the event carries a non-empty value.
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.islike)) {
                        item.iszan = notifyDynamicData.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.iscollect)) {
                        item.is_collect = notifyDynamicData.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(notifyDynamicData.isbuy)) {
                        item.is_buy = notifyDynamicData.isbuy;
                    }
                    dynamicController.refreshAdapters();
                    return;
                }
            } catch (Exception e) {

            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData followUserData) {
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        boolean need = false;
        // Every item by the followed user is updated, followed by one redraw.
        for (DynamicItem item : dynamicItems) {
            try {
                if (item.user.id.equals(followUserData.userid)) {
                    item.user.is_follow = followUserData.isfollow;
                    need = true;
                }
            } catch (Exception e) {

            }
        }
        if (need && dynamicController != null) {
            dynamicController.refreshAdapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus dynamicTagStatus) {
        // Tag results of any mode are taken, but only when the layout has a tag bar; the refresh
        // after setTags loads the first page.
        if (tagView == null) {
            return;
        }
        tagView.setTags(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, dynamicTagStatus.tags);
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData itemSelectData) {
        // "dynamic" is the top-bar item type that belongs to this feed.
        if ("dynamic".equals(itemSelectData.item.type)) {
            scrollToTop();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Without a tag bar there is nothing to wait for, so the list is loaded at once.
        if (tagView == null) {
            refreshList();
        } else {
            loadTagList();
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * The controller is built once per view; loadDynamicList creates dynamicLoader before calling
     * this, so the controller gets a non-null loader.
     */
    private void initController() {
        if (dynamicItems == null) {
            dynamicItems = new ArrayList<>();
        }

        if (dynamicController == null) {
            dynamicController = new DynamicListController(getHostActivity());
            dynamicController.setModule(8);
            dynamicController.setDynamicItems(dynamicItems);
            dynamicController.setRecyclerView(recyclerView);
            dynamicController
                    .setTopView(tagView);
            dynamicController.setLoadMoreListener(getRefreshCallback());
            dynamicController.setDynamicListHelper(dynamicLoader);
            dynamicController.initAdapters();
        }
    }

    /**
     * Does nothing until a first load has created dynamicLoader.
     */
    private void loadNextPage() {
        if (dynamicLoader == null) {
            return;
        }
        currentOffset = DynamicManager.countPages(dynamicItems, pageSize);
        loadDynamicList();
    }

    /**
     * The cached listener lets each new controller share one instance.
     */
    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return refreshCallback;
    }

    private void loadDynamicList() {
        if (dynamicLoader == null) {
            dynamicLoader = new DynamicManager(getHostActivity().getApplication());
        }
        initController();
        // With no tag bar or no selected tag, the request uses an empty tag id.
        if (tagView == null || tagView.getSelectedTag() == null) {
            dynamicLoader.loadLittleVideos(currentOffset, pageSize, "");
        } else {
            dynamicLoader.loadLittleVideos(currentOffset, pageSize, tagView.getSelectedTag().id);
        }
    }

    private void loadTagList() {
        if (tagListLoader == null) {
            tagListLoader = new TagListController(getHostActivity().getApplication());
        }
        tagListLoader.loadDynamicTags();
    }

    private void refreshList() {
        // A refresh always starts again from the first page.
        currentOffset = 0;
        loadDynamicList();
    }

    private void scrollToTop() {
        // A no-op while the list is empty; unlike a tag click, this only moves the list and loads
        // nothing.
        if (ListUtil.isEmptyOrNull(dynamicItems)) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }
}
