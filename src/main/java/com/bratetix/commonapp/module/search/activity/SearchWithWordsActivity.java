/*
 * Search screen that shows hot keywords and a saved history as tappable tags above an edit box,
 * and puts a result fragment into R.id.framelayout while a query is active. Typing is debounced
 * through ActivityHandler. Each edit cancels the pending message 0 and, for non-empty text,
 * reposts it after delayMillis, so a one-second pause runs startSearch and records the text with
 * addHistoryWord. Hot words are drawn when a SearchWordsData event arrives, and onInitData starts
 * a SearchWordsLoader page request at offset. A SearchWordsItem event or a tag tap fills the edit
 * box, which then goes through the same debounce. historyWords is read from and written back to
 * SearchWordsCache, and the searching flag decides whether back closes the results or the
 * activity.
 */
package com.bratetix.commonapp.module.search.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.search.SearchWordsCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.adapter.SearchWordsData;
import com.bratetix.commonapp.module.search.adapter.SearchWordsItem;
import com.bratetix.commonapp.module.search.adapter.SearchWordsListController;
import com.bratetix.commonapp.module.search.adapter.SearchWordsLoader;
import com.bratetix.commonapp.module.search.list.SearchResultFragment;
import com.bratetix.commonapp.util.MyFlowLayout;
import com.bratetix.commonbase.util.FragmentSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchWithWordsActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView backText;
    private TextView titleText;
    private LinearLayout hintLayout;
    private ImageView clearButton;
    private TextView clearText;
    private EditText searchEdit;
    private MyFlowLayout topFlow;
    private MyFlowLayout historyFlow;

    private FragmentSwitcher requestManager;
    private SearchResultFragment resultFragment;
    /**
     * Newest first: index 0 is the latest search. The list is trimmed to maxHistorySize and
     * persisted after every change.
     */
    private ArrayList<SearchWordsItem> historyWords; // 历史关键字
    /**
     * Debounce delay in milliseconds between the last edit and the automatic search; a new edit
     * inside this window restarts the wait.
     */
    private long delayMillis = 1000;
    /**
     * Built in the field initializer, so it exists before any listener posts to it; its queue is
     * emptied in onDestroy.
     */
    private ActivityHandler handler = new ActivityHandler(this);
    private SearchWordsListController adapter;
    private SearchWordsLoader loader; // 热门词加载器
    private LoadMoreListener loadMoreListener; // 关键词分页监听
    private ArrayList<SearchWordsItem> pageItems; // 关键词分页集合

    private final int minValue = 0;
    private final int defaultValue = 0; // 默认 offset
    private final int maxHistorySize = 15; // 最多保存 15 条历史记录
    private final int pageSize = 100; // 每页加载 100 条
    /**
     * Passed to SearchWordsLoader.loadPage together with pageSize. resetPaging sets it back to
     * defaultValue, and loadNextPage recomputes it.
     */
    private int offset = defaultValue; // 当前分页偏移量

    /**
     * Set by startSearch and cleared by cancelSearch; the back buttons read it to choose between
     * closing the results and finishing.
     */
    private boolean searching = false; // 当前是否处于搜索结果页

    /**
     * Forwards every message to handleSearchMessage through a WeakReference, and drops the message
     * once the activity is no longer reachable.
     */
    private class ActivityHandler
            extends Handler {
        private WeakReference<SearchWithWordsActivity> activityRef;

        public ActivityHandler(SearchWithWordsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                SearchWithWordsActivity activity = activityRef.get();
                if (null != activity) {
                    activity.handleSearchMessage(msg);
                }
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_with_words);
    }

    @Override
    protected void onFindViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backText = (TextView) findViewById(R.id.tv_back);
        titleText = (TextView) findViewById(R.id.tv_title_1);
        hintLayout = (LinearLayout) findViewById(R.id.ll_title_2);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearText = (TextView) findViewById(R.id.tv_clear);
        searchEdit = (EditText) findViewById(R.id.et_search);
        topFlow = (MyFlowLayout) findViewById(R.id.flow_top);
        historyFlow = (MyFlowLayout) findViewById(R.id.flow_history);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The hint resource is a format pattern, and the user-number label held by TxtCache fills
        // its placeholder.
        TxtCache txtCache = TxtCache.getCache(SearchWithWordsActivity.this.getApplication());
        String hintWords = getResources().getString(R.string.SearchUser_search_hint);
        String format = String.format(hintWords, txtCache.usernumber_name);
        searchEdit.setHint(format);
    }

    @Override
    protected void onSetListeners(Bundle savedInstanceState) {
        super.onSetListeners(savedInstanceState);
        // Each title control is null-checked, so a layout without it does not crash here;
        // searchEdit is used without a check and has to exist.
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (backText != null) {
            backText.setOnClickListener(this);
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(this);
        }
        if (clearText != null) {
            clearText.setOnClickListener(this);
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search key triggers an immediate search, after hiding the keyboard.
                // Unlike the debounced path, it does not call addHistoryWord. Returning false
                // leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 键盘软键上的“搜索”点击事件
                    hideSoftInput(searchEdit);
                    startSearch();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pending debounce is removed before deciding, so each keystroke restarts the
                // one-second wait. Example: typing "a" then "b" quickly posts message 0 on "a",
                // removes it on "b" and posts it again, so one search runs for "ab" a second after
                // the last key.
                handler.removeMessages(0);
                // 延迟搜索
                if (StringUtil.isEmptyOrNull(searchEdit.getText().toString())) {
                    // An emptied box closes the result fragment at once instead of waiting for the
                    // delay.
                    cancelSearch();
                } else {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });
    }

    /**
     * startSearch and cancelSearch use requestManager without a null check, so it is built here
     * first. historyWords is loaded before resetPaging because updateHistoryHint reads it.
     */
    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // 初始化搜索页管理器
        requestManager = new FragmentSwitcher(this, R.id.framelayout);
        // 加载历史关键字
        historyWords = SearchWordsCache.getCache(getApplication());
        // 重置分页
        resetPaging();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                // While results are shown, back only removes the fragment and stays on the keyword
                // screen; a second press finishes.
                if (searching) {
                    cancelSearch();
                } else {
                    finish();
                }
                break;
            case R.id.iv_clear:
            case R.id.tv_clear:
                // Empties the list in place, persists the empty list, removes the history tags and
                // hides the history hint; the hot-word tags are untouched.
                historyWords.clear();
                SearchWordsCache.saveCache(getApplication(), historyWords);
                historyFlow.removeAllViews();
                updateHistoryHint();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate runs, so a SearchWordsData or SearchWordsItem event
        // posted while it runs can already reach this activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending debounced search so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchWordsData(SearchWordsData data) {
        // Every hot-word delivery rebuilds both flows: topFlow from data.list and historyFlow from
        // historyWords. The hot-word title and flow are then hidden when data.list is null or
        // empty.
        if (topFlow != null) {
            showWords(topFlow, data.list);
        }
        // 显示历史关键字
        showWords(historyFlow, historyWords);
        updateFlowVisibility(data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchWordsItem(SearchWordsItem item) {
        // Items with a null or empty name are ignored. Any other name goes into the edit box,
        // which schedules the debounced search.
        if (StringUtil.isEmptyOrNull(item.name)) {
            return;
        }
        // 填充选中的关键字
        fillSearchText(item.name);
    }

    /**
     * 加载当前分页的关键词
     */
    private void refreshAdapter() {
        // The loader is created once and reused. Each call asks for pageSize items starting at
        // offset; for example, offset 0 with pageSize 100 requests the first hundred.
        ensurePageList();
        if (loader == null) {
            loader = new SearchWordsLoader(getApplication());
        }
        loader.loadPage(offset, pageSize);
    }

    /**
     * 重置分页
     */
    private void resetPaging() {
        offset = defaultValue;
        refreshAdapter();
        updateHistoryHint();
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Does nothing until refreshAdapter has created the loader.
        if (loader == null) {
            return;
        }
        // 计算下一页偏移
        offset = SearchWordsLoader.countPages(pageItems, pageSize);
        refreshAdapter();
    }

    /**
     * 分页加载监听
     */
    private LoadMoreListener getLoadMoreListener() {
        // Built once and cached, so every caller gets the same listener, which forwards each
        // load-more callback to loadNextPage.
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

    /**
     * 创建分页集合
     */
    private void ensurePageList() {
        if (pageItems == null) {
            pageItems = new ArrayList<>();
        }
    }

    /**
     * 隐藏/显示提示信息
     *
     * @param list 关键词集合
     */
    private void updateHintVisibility(ArrayList<SearchWordsItem> list) {
        // A null or empty list hides the hint layout; one or more entries show it.
        if (ListUtil.isEmptyOrNull(list)) {
            hintLayout.setVisibility(View.GONE);
        } else {
            hintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 基于热门关键字集合决定展示热区
     *
     * @param list 关键词集合
     */
    private void updateFlowVisibility(ArrayList<SearchWordsItem> list) {
        // The hot-word title and flow are shown or hidden together, and each is null-checked
        // separately.
        if (ListUtil.isEmptyOrNull(list)) {
            if (null != titleText) {
                titleText.setVisibility(View.GONE);
            }
            if (null != topFlow) {
                topFlow.setVisibility(View.GONE);
            }
        } else {
            if (null != titleText) {
                titleText.setVisibility(View.VISIBLE);
            }
            if (null != topFlow) {
                topFlow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 填充选中的关键字
     *
     * @param name 关键字
     */
    private void fillSearchText(String name) {
        // setText fires the TextWatcher, so filling a word also schedules the debounced search and
        // history entry. The selection puts the cursor after the last character.
        searchEdit.setText(name);
        searchEdit.requestFocus();
        searchEdit.setSelection(name.length());
    }

    /**
     * 创建关键字标签
     *
     * @param flowLayout 目标流式容器
     * @param wordName   关键字文本
     * @return 创建的标签
     */
    private TextView createWordTag(MyFlowLayout flowLayout, String wordName) {
        TextView wordItem = new TextView(this);
        wordItem.setText(wordName);
        // The text size is in dip, while the margins below are raw pixels. The padding is
        // converted from 18 and 7 dip through DisplayUtil.
        wordItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        wordItem.setTextColor(getResources().getColor(R.color.common_txt_8));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(16, 16, 16, 16);
        wordItem.setLayoutParams(layoutParams);
        // 防止超过流式容器宽度
        wordItem.setMaxWidth(flowLayout.getWidth() - 40);
        wordItem.setSingleLine(true);
        wordItem.setMaxLines(1);
        wordItem.setEllipsize(TextUtils.TruncateAt.END);
        wordItem.setPadding(DisplayUtil.dip2px(18, this), DisplayUtil.dip2px(7, this), DisplayUtil.dip2px(18, this), DisplayUtil.dip2px(7, this));
        wordItem.setBackgroundResource(R.drawable.shape_search_word_bg);
        // 点击标签填充输入框
        wordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag's own text, so tapping a hot or history tag acts like typing that
                // word.
                fillSearchText(wordItem.getText().toString());
            }
        });
        return wordItem;
    }

    /**
     * 显示关键字标签
     *
     * @param flowLayout 目标流式容器
     * @param tags       关键字集合
     */
    private void showWords(MyFlowLayout flowLayout, ArrayList<SearchWordsItem> tags) {
        // Old tags are removed first, so a null list leaves the flow empty and repeated calls do
        // not duplicate tags.
        flowLayout.removeAllViews();
        if (tags == null) {
            return;
        }
        for (int index = 0; index < tags.size(); index++) {
            TextView tagView = createWordTag(flowLayout, tags.get(index).name);
            flowLayout.addView(tagView);
        }
    }

    /**
     * Handler 消息处理
     *
     * @param msg 消息
     */
    private void handleSearchMessage(Message msg) {
        // Only what == 0, the debounce message, is handled. The search uses the text at firing
        // time, and that same text becomes the newest history entry.
        switch (msg.what) {
            case 0:
                // 延迟搜索
                startSearch();
                addHistoryWord(searchEdit.getText().toString());
                break;
        }
    }

    /**
     * 添加历史关键字
     *
     * @param keyword   关键字
     */
    private void addHistoryWord(String keyword) {
        SearchWordsItem wordsItem = new SearchWordsItem();
        wordsItem.name = keyword;

        // With 15 saved words, adding one gives 16 and the loop removes the oldest from the tail,
        // leaving 15. The same keyword searched twice is stored twice, because no duplicate check
        // is made.
        historyWords.add(0, wordsItem);
        // 限制历史记录最大 15 条
        int historySize = historyWords.size();
        while (historySize > maxHistorySize) {
            historyWords.remove(historyWords.size() - 1);
            historySize = historyWords.size();
        }
        // Persisted before the hint and tags are refreshed, so the cache matches what is drawn.
        SearchWordsCache.saveCache(getApplication(), historyWords);
        updateHistoryHint();
        showWords(historyFlow, historyWords);
    }

    /**
     * 切换搜索结果页面
     */
    private void startSearch() {
        // One fragment instance is reused across searches; each call updates its keyword and shows
        // it again.
        if (resultFragment == null) {
            resultFragment = new SearchResultFragment();
        }
        resultFragment.setKeyword(searchEdit.getText().toString());
        requestManager.showFragment(resultFragment);
        searching = true;
    }

    /**
     * 隐藏搜索结果页面
     */
    private void cancelSearch() {
        requestManager.removeFragment(resultFragment);
        searching = false;
    }

    /**
     * 切换历史提示的可见性
     */
    private void updateHistoryHint() {
        updateHintVisibility(historyWords);
    }

}
