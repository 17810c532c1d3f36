/*
 * Combines the debounced keyword user search of SearchUserActivity with a pull-to-refresh list of
 * live items shown beneath it. Edits to the search box wait one second in a Handler and then show
 * a reused UserResultFragment, and an emptied box removes the fragment. The live list is requested
 * from LiveListLoader in pages of 100 starting at offset. Each page is taken in by the
 * SearchHotListStatus subscriber and handed to the HotListController with the shared liveItems
 * list. initData sends the first page request.
 */
package com.bratetix.commonapp.module.search.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.search.list.UserResultFragment;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.util.FragmentSwitcher;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchUserWithHotActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView backText;
    private EditText searchInput;

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private ArrayList<LiveItem> liveItems;
    private HotListController liveAdapter;
    private LoadMoreListener adapterListener;
    private LiveListLoader liveListLoader;

    private FragmentSwitcher frameController;
    private UserResultFragment resultFragment;
    private final int initialValue = 0;
    private long searchDelay = 1000;
    /**
     * Handler that holds this activity in a WeakReference; a message whose what is initialValue
     * triggers requestSearch after searchDelay milliseconds.
     */
    private SearchUserWithHotHandler searchHandler = new SearchUserWithHotHandler(this);


    private final int startOffset = 0;
    private final int pageSize = 100;
    /**
     * Offset of the latest live-list request, read back when a SearchHotListStatus event arrives.
     */
    private int offset = 0;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchuser_withhot);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backText = (TextView) findViewById(R.id.tv_back);
        searchInput = (EditText) findViewById(R.id.et_search);

        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (backText != null) {
            backText.setOnClickListener(this);
        }

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard search runs immediately; returning false leaves the action to the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput(searchInput);
                    requestSearch();
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing any pending message first keeps at most one search pending, so only the
                // last edit within a second leads to a search.
                searchHandler.removeMessages(initialValue);
                if (StringUtil.isEmptyOrNull(searchInput.getText().toString())) {
                    clearResults();
                } else {
                    searchHandler.sendEmptyMessageDelayed(initialValue, searchDelay);
                }
            }
        });

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullLayout) {
                refreshLives();
            }

            @Override
            public void onRefresh(PullLayout pullLayout) {
                // A pull-down goes back to offset 0 and loads again, because resetOffset both
                // resets the offset and sends a request.
                resetOffset();
            }
        });
    }

    /**
     * 清除查询结果
     */
    private void clearResults() {
        frameController.removeFragment(resultFragment);
    }

    private class SearchUserWithHotHandler extends Handler {
        private WeakReference<SearchUserWithHotActivity> activityRef;

        public SearchUserWithHotHandler(SearchUserWithHotActivity searchUserWithHotActivity) {
            activityRef = new WeakReference<>(searchUserWithHotActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null) {
                return;
            }
            SearchUserWithHotActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleSearchMessage(msg);
            }
        }
    }

    private void handleSearchMessage(Message msg) {
        if (msg.what == initialValue) {
            requestSearch();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TxtCache cache = TxtCache.getCache(getApplication());
        searchInput.setHint(String.format(getResources().getString(R.string.SearchUser_search_hint), cache.usernumber_name));

        pullLayout.setPullableView(recyclerView);
        // Footer pulling is off; further pages are requested through the LoadMoreListener given to
        // the controller.
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must be set before the first text change, as clearResults and requestSearch use it.
        frameController = new FragmentSwitcher(this, R.id.framelayout);
        // Requests the first live page at offset 0, which also builds the controller and the
        // loader.
        resetOffset();

    }

    /**
     * 请求查询数据
     */
    private void requestSearch() {
        if (resultFragment == null) {
            resultFragment = new UserResultFragment();
        }
        String keyWord = searchInput.getText().toString();

        resultFragment.setKeyword(keyWord);

        frameController.showFragment(resultFragment);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onDestroy() {
        // Clears queued debounce messages so no search runs after destroy, then balances the
        // register in onCreate.
        searchHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(SearchHotListStatus lucklistStatus) {
        // liveAdapter exists by now because loadLives calls ensureAdapter before sending any
        // request; offset and pageSize are those of the latest request.
        liveAdapter.loadPage(pullLayout, liveItems, offset, pageSize, 0, lucklistStatus.livelist);
    }


    /**
     * Builds the list and the controller once; the same liveItems list goes to setList and to
     * every loadPage call.
     */
    private void ensureAdapter() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (liveAdapter == null) {
            liveAdapter = new HotListController(this);
            liveAdapter.setModule(39);
            liveAdapter.setList(liveItems);
            liveAdapter.setRecyclerView(recyclerView);
            liveAdapter.setLoadMoreListener(getAdapterListener());
            liveAdapter.initAdapters();
        }
    }

    private void resetOffset() {
        offset = startOffset;
        loadLives();
    }

    private void refreshLives() {
        // No loader yet means no first request has been sent, so load-more does nothing.
        if (liveListLoader == null) {
            return;
        }
        // The next offset comes from LiveListLoader.getPageCount over the items already held and
        // the page size of 100.
        offset = LiveListLoader.getPageCount(liveItems, pageSize);
        loadLives();
    }

    /**
     * A single listener, created on first use and reused afterwards.
     */
    private LoadMoreListener getAdapterListener() {
        if (adapterListener == null) {
            adapterListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshLives();
                }
            };
        }
        return adapterListener;
    }

    private void loadLives() {
        ensureAdapter();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getApplication());
        }
        // The page is not returned here; this screen takes in live items only through the
        // SearchHotListStatus subscriber.
        liveListLoader.requestSearchHotList(offset, pageSize);
    }

}
