/*
 * Shows a five-tab list screen built on LiveItem entries. Picking a tab header (focus, new,
 * sanxing, sixing, wuxing) restyles the labels, slides topLineLayout under that header and reloads
 * liveItems from LiveListLoader, using the request that matches currentTab. Requests go out
 * through loadList, which reads currentTab and offset, so both must be set first. Results arrive
 * later as OtoListStatus events, and the HotListController adapter merges them using the same
 * offset and pageSize. A tab switch or pull-to-refresh resets offset to 0 and scrolls to the top,
 * while load-more recomputes offset from the items already held.
 */
package com.bratetix.commonapp.module.oto.list;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.oto.OtoListStatus;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtoListMainActivity extends BaseMainWithTitleActivity {
    private RelativeLayout newLayout;
    private RelativeLayout focusLayout;
    private RelativeLayout sanxingLayout;
    private RelativeLayout sixingLayout;
    private RelativeLayout wuxingLayout;
    private LinearLayout topLineLayout;


    private TextView attentionText;
    private TextView newText;
    private TextView sanxingText;
    private TextView sixingText;
    private TextView wuxingText;

    private PullLayout pullLayout;
    private MyRecyclerView listView;

    private int currentTab; //当前选中的标签，取值为 TAB_* 常量

    /**
     * These starting values are replaced in initData by dimension resources before selectTab first
     * runs. selectTab applies them with COMPLEX_UNIT_PX because Resources.getDimension returns
     * pixels.
     */
    private float selectedTextSize = 18;
    private float normalTextSize = 16;

    /**
     * Replaced in initData by color resources, so the starting 0 and 1 never style a label as long
     * as initData runs before the first selectTab.
     */
    private int selectedTextColor = 0;
    private int normalTextColor = 1;


    /**
     * liveItems is the list handed to the adapter and to adapter.loadPage, and refreshList reads
     * it to work out the next offset. It must stay the same instance that initAdapter passed to
     * setList.
     */
    private LiveListLoader liveListLoader;
    private ArrayList<LiveItem> liveItems;
    private HotListController adapter;
    private LoadMoreListener refreshCallback;

    private MainBottomView bottomView;

    /**
     * These values go into currentTab and are tested by loadList. They start at 1, while selectTab
     * takes an index from 0 in header order: 0 is attention/focus, 1 new, 2 sanxing, 3 sixing, 4
     * wuxing.
     */
    private static final int TAB_FOCUS = 1;
    private static final int TAB_NEW = 2;
    private static final int TAB_SANXING = 3;
    private static final int TAB_SIXING = 4;
    private static final int TAB_WUXING = 5;

    /**
     * Gives the label at index the selected size and color and resets the other four to normal.
     * Each case sets all five labels, so the result does not depend on the previous tab. An index
     * outside 0..4 changes nothing.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0:
                attentionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                attentionText.setTextColor(selectedTextColor);
                newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                sanxingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                sixingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                wuxingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

                newText.setTextColor(normalTextColor);
                sanxingText.setTextColor(normalTextColor);
                sixingText.setTextColor(normalTextColor);
                wuxingText.setTextColor(normalTextColor);
                break;
            case 1:
                newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                newText.setTextColor(selectedTextColor);
                attentionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                sanxingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                sixingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                wuxingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

                attentionText.setTextColor(normalTextColor);
                sanxingText.setTextColor(normalTextColor);
                sixingText.setTextColor(normalTextColor);
                wuxingText.setTextColor(normalTextColor);
                break;
            case 2:
                sanxingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                sanxingText.setTextColor(selectedTextColor);
                newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                attentionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                sixingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                wuxingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

                newText.setTextColor(normalTextColor);
                attentionText.setTextColor(normalTextColor);
                sixingText.setTextColor(normalTextColor);
                wuxingText.setTextColor(normalTextColor);
                break;
            case 3:
                sixingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                sixingText.setTextColor(selectedTextColor);
                newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                sanxingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                attentionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                wuxingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

                newText.setTextColor(normalTextColor);
                sanxingText.setTextColor(normalTextColor);
                attentionText.setTextColor(normalTextColor);
                wuxingText.setTextColor(normalTextColor);
                break;
            case 4:
                wuxingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                wuxingText.setTextColor(selectedTextColor);
                newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                sanxingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                sixingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                attentionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

                newText.setTextColor(normalTextColor);
                sanxingText.setTextColor(normalTextColor);
                sixingText.setTextColor(normalTextColor);
                attentionText.setTextColor(normalTextColor);
                break;
        }
    }


    /**
     * Creates the backing list and the adapter only once, so the adapter keeps pointing at the
     * same liveItems and listView. Module 26 is passed as given, and the load-more callback routes
     * to refreshList.
     */
    private void initAdapter() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new HotListController(this);
            adapter.setModule(26);
            adapter.setList(liveItems);
            adapter.setRecyclerView(listView);
            adapter.setLoadMoreListener(getRefreshCallback());
            adapter.initAdapters();
        }
    }

    private final int initialOffset = 0;
    /**
     * pageSize is both the requested page length and the divisor used to turn held items into the
     * next offset.
     */
    private final int pageSize = 100;

    /**
     * Holds the offset of the last request sent; onTagLiveResult reads it again when the result
     * comes back.
     */
    private int offset = 0;

    /**
     * Loads the next page for the current tab. Before the first loadList there is no loader, so
     * load-more is ignored. After that, offset comes from LiveListLoader.getPageCount over the
     * items already in liveItems.
     */
    private void refreshList() {
        if (liveListLoader == null) {
            return;
        }
        offset = LiveListLoader.getPageCount(liveItems, pageSize);
        loadList();
    }

    /**
     * Built lazily and only once, so the adapter always gets the same listener instance.
     */
    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshList();
                }
            };
        }
        return refreshCallback;
    }

    /**
     * initAdapter runs first so the adapter exists before any result reaches onTagLiveResult. The
     * loader is created on first use with the Application context. Only the request matching
     * currentTab is sent. currentTab is 0 until a select*Tab method runs, and while it holds none
     * of the TAB_* values nothing is requested.
     */
    private void loadList() {
        initAdapter();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getApplication());
        }

        if (currentTab == TAB_FOCUS) {
            liveListLoader.requestFavOneToOne(offset, pageSize);
        } else if (currentTab == TAB_NEW) {
            liveListLoader.requestOneToOneScoreZero(offset, pageSize);
        } else if (currentTab == TAB_SANXING) {
            liveListLoader.requestOneToOneScoreThree(offset, pageSize);
        } else if (currentTab == TAB_SIXING) {
            liveListLoader.requestOneToOneScoreFour(offset, pageSize);
        } else if (currentTab == TAB_WUXING) {
            liveListLoader.requestOneToOneScoreFive(offset, pageSize);
        }
    }

    /**
     * Stops any scroll in progress before jumping to position 0, so the list is not carried away
     * from the top again. It then restarts paging at offset 0 for the current tab.
     */
    private void resetList() {
        listView.stopScroll();
        listView.scrollToPositionWithOffset(0, 0);
        offset = 0;
        loadList();
    }

    /**
     * The indicator is placed in quarters of the distance between the wuxing and focus headers,
     * relative to the new tab at 0. For example, a distance of 400 px gives focus -100, sanxing
     * 100, sixing 200 and wuxing 300.
     */
    private void selectFocusTab() {
        float distX = DisplayUtil.getViewDistX(wuxingLayout, focusLayout);
        float translationX = -1 * distX * 1 / 4;
        topLineLayout.setTranslationX(translationX);

        selectTab(0);
        // currentTab must be set before resetList, because loadList picks the request from it.
        currentTab = TAB_FOCUS;
        resetList();
    }

    private void selectNewTab() {
        // The untranslated indicator position belongs to the new tab; the other tabs are offset
        // from it.
        topLineLayout.setTranslationX(0);

        selectTab(1);
        currentTab = TAB_NEW;
        resetList();

    }

    private void selectSanxingTab() {
        float distX = DisplayUtil.getViewDistX(wuxingLayout, focusLayout);
        float translationX = distX * 1 / 4;
        topLineLayout.setTranslationX(translationX);


        selectTab(2);
        currentTab = TAB_SANXING;
        resetList();
    }

    private void selectSixingTab() {
        float distX = DisplayUtil.getViewDistX(wuxingLayout, focusLayout);
        float translationX = distX * 2 / 4;
        topLineLayout.setTranslationX(translationX);

        selectTab(3);
        currentTab = TAB_SIXING;
        resetList();
    }

    private void selectWuxingTab() {
        float distX = DisplayUtil.getViewDistX(wuxingLayout, focusLayout);
        float translationX = distX * 3 / 4;
        topLineLayout.setTranslationX(translationX);

        selectTab(4);
        currentTab = TAB_WUXING;
        resetList();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_otolist_main);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        bottomView.setListeners();
        focusLayout.setOnClickListener(this);
        newLayout.setOnClickListener(this);
        sanxingLayout.setOnClickListener(this);
        sixingLayout.setOnClickListener(this);
        wuxingLayout.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                refreshList();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                resetList();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        normalTextSize = getResources().getDimension(R.dimen.home_top_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.home_top_txt_on);
        normalTextColor = getResources().getColor(R.color.home_top_txt_no);
        selectedTextColor = getResources().getColor(R.color.home_top_txt_on);
        selectNewTab();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.newRL:
                selectNewTab();
                break;
            case R.id.focusRL:
                selectFocusTab();
                break;
            case R.id.sanxingRL:
                selectSanxingTab();
                break;
            case R.id.sixingRL:
                selectSixingTab();
                break;
            case R.id.wuxingRL:
                selectWuxingTab();
                break;
        }
    }

    /**
     * Every OtoListStatus delivered here is merged into liveItems at the current offset and
     * pageSize. adapter is non-null only after loadList has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagLiveResult(OtoListStatus status) {
        adapter.loadPage(pullLayout, liveItems, offset, pageSize, 0, status.livelist);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        bottomView = (MainBottomView) findViewById(R.id.mainBottom);
        newLayout = (RelativeLayout) findViewById(R.id.newRL);
        focusLayout = (RelativeLayout) findViewById(R.id.focusRL);
        sanxingLayout = (RelativeLayout) findViewById(R.id.sanxingRL);
        sixingLayout = (RelativeLayout) findViewById(R.id.sixingRL);
        wuxingLayout = (RelativeLayout) findViewById(R.id.wuxingRL);
        topLineLayout = (LinearLayout) findViewById(R.id.topLine);

        attentionText = (TextView) findViewById(R.id.tv_attention);
        newText = (TextView) findViewById(R.id.tv_new);
        sanxingText = (TextView) findViewById(R.id.tv_sanxing);
        sixingText = (TextView) findViewById(R.id.tv_sixing);
        wuxingText = (TextView) findViewById(R.id.tv_wuxing);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        bottomView.init(getApplication(), this);
        bottomView.setCurrentTab(1);
        pullLayout.setPullableView(listView);
        pullLayout.setCanPullFoot(false);
    }

}
