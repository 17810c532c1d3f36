/*
 * Searches dynamic posts by a keyword and lists the matches in a pullable RecyclerView. Typing
 * only swaps the cancel and search buttons. The keyword is read when search is tapped, and
 * resetAndRequest then restarts at page 0. requestPage creates the DynamicManager first, then the
 * DynamicListController over the shared items list, because the controller is handed the manager.
 * Matching SearchDynamicListData events append results. Refresh, load-more and added-post events
 * re-run the request, while delete and notify events edit the held items in place and refresh the
 * adapters.
 */
package com.bratetix.commonapp.module.dynamic.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicSearchActivity extends BaseRouterActivity implements TextWatcher {

    private EditText searchInput;
    private String keyword;
    private ImageView backView;
    private TextView cancelView;
    private TextView searchView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private DynamicListController adapter;
    private ArrayList<DynamicItem> items;
    private DynamicManager searchLoader;
    private int page;
    private final int initialPage = 0;
    /**
     * Used both as the request size and to work out the next page from the item count.
     */
    private final int pageSize = 100;
    private LoadMoreListener refreshCallback;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so these subscribers only run while the activity
        // exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                // Before the first search has created searchLoader, computeNextPage returns
                // without requesting.
                computeNextPage();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                // With no keyword yet there is nothing to search; results would be ignored.
                if (StringUtil.isEmptyOrNull(keyword)) {
                    pullLayout.finishRefresh();
                    return;
                }
                resetAndRequest();
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        // Pulling the footer starts disabled. More pages come through the controller's load-more
        // callback instead.
        pullLayout.setCanPullFoot(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty box shows cancel and hides search, and any text does the reverse. No search
        // happens until the search button is tapped.
        String text = searchInput.getText().toString();
        if (StringUtil.isEmptyOrNull(text)) {
            cancelView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.INVISIBLE);
        } else {
            searchView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        // Back and cancel both just close the screen.
        if (vid == R.id.iv_back || vid == R.id.tv_cancel) {
            finish();
        } else if (vid == R.id.tv_search) {
            // The soft keyboard is hidden before the results load.
            hideSoftInput(searchInput);
            searchKeyword();
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(SearchDynamicListData event) {
        // With no keyword, every result is ignored.
        if (StringUtil.isEmptyOrNull(keyword)) {
            return;
        }
        // Only results for the current keyword are appended. For example, after searching "cat"
        // and then "dog", a late reply for "cat" is dropped.
        if (keyword.equals(event.keyword)) {
            adapter.appendPage(pullLayout, items, page, pageSize, 0, event.list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData event) {
        //回到第一项
        scrollListToTop();
        resetAndRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData event) {
        if (!ListUtil.isEmptyOrNull(items)) {
            // The loop breaks right after remove, so the for-each never advances over the changed
            // list. Any exception for an item, such as a null id, is swallowed and the scan goes
            // on.
            for (DynamicItem item : items) {
                try {
                    if (item.id.equals(event.id)) {
                        items.remove(item);
                        adapter.refreshAdapters();
                        // Footer pulling is switched off again after a removal.
                        pullLayout.setCanPullFoot(false);
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData event) {
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        for(DynamicItem item:items){
            try {
                if(item.id.equals(event.dynamicId)){
                    // Counts are kept as strings, and the event's values are added as deltas. For
                    // example, like_num "5" with event.like_num 1 becomes "6". Both counts are
                    // parsed before either is written, so a non-numeric count throws into the
                    // catch and leaves the item unchanged.
                    int old_like_num= Integer.valueOf(item.like_num);
                    int old_comment_num= Integer.valueOf(item.comment_num);
                    item.like_num=(old_like_num+event.like_num)+"";
                    item.comment_num=(old_comment_num+event.comment_num)+"";
                    // An empty or null flag in the event means unchanged, so only non-empty values
                    // overwrite the item.
                    if(!StringUtil.isEmptyOrNull(event.islike)){
                        item.iszan=event.islike;
                    }
                    if(!StringUtil.isEmptyOrNull(event.iscollect)){
                        item.is_collect=event.iscollect;
                    }
                    if(!StringUtil.isEmptyOrNull(event.isbuy)){
                        item.is_buy=event.isbuy;
                    }
                    adapter.refreshAdapters();
                    // Only the first item with a matching id is updated.
                    return;
                }
            }catch (Exception e){}
        }
    }

    private void initAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Built once. Because requestPage creates searchLoader before calling this, the helper set
        // below is never null.
        if (adapter == null) {
            adapter = new DynamicListController(this);
            adapter.setModule(7);
            adapter.setDynamicItems(items);
            adapter.setRecyclerView(recyclerView);
            adapter.setLoadMoreListener(createRefreshCallback());
            adapter.setDynamicListHelper(searchLoader);
            adapter.initAdapters();
        }
    }

    private void computeNextPage() {
        if (searchLoader == null) {
            return;
        }
        // The next page is derived from how many items are already held at this page size.
        page = DynamicManager.countPages(items, pageSize);
        requestPage();
    }

    private LoadMoreListener createRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    computeNextPage();
                }
            };
        }
        return refreshCallback;
    }

    private void requestPage() {
        // This must run before initAdapter, which passes searchLoader to the controller.
        if (searchLoader == null) {
            searchLoader = new DynamicManager(getApplication());
        }
        initAdapter();
        searchLoader.searchDynamic(page, pageSize, keyword, "");
    }

    private void resetAndRequest() {
        page = initialPage;
        requestPage();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        cancelView = findViewById(R.id.tv_cancel);
        searchView = findViewById(R.id.tv_search);
        searchInput = findViewById(R.id.et_search);
        pullLayout = findViewById(R.id.pullView);
        recyclerView = findViewById(R.id.rv_list);
    }

    private void scrollListToTop() {
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }

    private void searchKeyword() {
        // The keyword is replaced even when the box is empty. Afterwards an empty search sends
        // nothing, earlier results are no longer appended, and refresh just finishes.
        keyword = searchInput.getText().toString();
        if (StringUtil.isEmptyOrNull(keyword)) {
            return;
        }
        resetAndRequest();
    }

}
