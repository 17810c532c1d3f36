/*
 * Runs keyword searches against cloud music and lists the results with paging. A search tap or a
 * pull-to-refresh resets the offset to 0 and calls loadSearchResults. That method asks
 * CloudMusicLoader for a page of 100 and, when the keyword is empty, hands the list helper an
 * empty page instead. Pages come back as CloudListData events and are passed with the current
 * offset to CloudMusicListHelper, which shares musicList. Download results come back as
 * MusicLoadResult events, and each one rebinds the row with the same address.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.download.MusicLoadResult;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudSearchActvity extends BaseRouterActivity {

    private ArrayList<MusicItem> musicList;
    private ImageView backButton;
    private EditText keywordInput;
    private TextView searchButton;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloudsearch);
    }

    @Override
    protected void onAfterData(Bundle savedInstanceState) {
        super.onAfterData(savedInstanceState);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // A pull always restarts from the first page with the current keyword.
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
              reloadFromStart();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // No keyword has been entered yet, so this first load gives the helper an empty page
        // without sending a request.
        reloadFromStart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                hideKeyboard(keywordInput);
                // The keyword is captured only when search is tapped, so edits to the field have
                // no effect until the next tap.
                keyword = keywordInput.getText().toString();
                reloadFromStart();
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudListResult(CloudListData result) {
        // Only results with type 1 belong to this screen, and other types are ignored.
        if (result.type == 1) {
            // The offset passed is the one used for the last request, which lets the helper tell a
            // first page from a later one.
            listController.onPageLoaded(pullLayout, musicList, offset, pageSize, 0, result.list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadResult(MusicLoadResult result) {
        // Scans the whole list and keeps the last match, so only one row is rebound even if
        // several rows share an address.
        if (result.item != null && !ListUtil.isEmptyOrNull(musicList)) {
            int size = musicList.size();
            int index = -1;
            for (int i = 0; i < size; i++) {
                MusicItem item = musicList.get(i);
                if (item.address.equals(result.item.address)) {
                    index = i;
                }
            }
            if (index >= 0) {
                listController.notifyItemChanged(index);
            }
        }
    }

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        keywordInput = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
        pullLayout = (PullLayout)findViewById(R.id.pullView);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }

    private void loadSearchResults() {
        initListView();
        // Created on the first load. Until then loadNextPage returns without doing anything.
        if (searcher == null) {
            searcher = new CloudMusicLoader(getApplication());
        }
        if (StringUtil.isEmptyOrNull(keyword)) {
            // An empty or null keyword sends no request. The helper receives a null page at the
            // current offset.
            listController.onPageLoaded(pullLayout, musicList, offset, pageSize, 0, null);
        } else {
            searcher.searchList(offset, pageSize, keyword);
        }
    }

    private void initListView() {
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        // The helper is built once and keeps the same musicList reference, so the list is never
        // replaced, only changed in place.
        if (listController == null) {
            listController = new CloudMusicListHelper(this);
            listController.setModule(53);
            listController.setMusicList(musicList);
            listController.setRecyclerView(listView);
            listController.setLoadMoreListener(getLoadMoreListener());
            listController.setupViews();
        }
    }

    private void loadNextPage() {
        if (searcher == null) {
            return;
        }
        // CloudMusicLoader.pageCount derives the next offset from the current list and page size,
        // and the request then uses the stored keyword.
        offset = CloudMusicLoader.pageCount(musicList, pageSize);
        loadSearchResults();
    }

    private LoadMoreListener loadMoreListener;
    private PullLayout pullLayout;
    private CloudMusicListHelper listController;
    private MyRecyclerView listView;
    /**
     * Page size and start offset are fixed, and offset holds the position of the most recent
     * request.
     */
    private final int startOffset = 0;
    private final int pageSize = 100;
    private int offset = 0;
    private String keyword;
    private CloudMusicLoader searcher;

    private LoadMoreListener getLoadMoreListener() {
        // Built once, so the helper always holds the same listener instance.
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

    private void reloadFromStart() {
        offset = startOffset;
        loadSearchResults();
    }
}
