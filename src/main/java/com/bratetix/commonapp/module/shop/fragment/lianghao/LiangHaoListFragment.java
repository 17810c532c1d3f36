/*
 * Shows the shop's list of numbers for sale with paging, a search box, size and price popups, a
 * sort toggle, a filter sheet, and the user's own active number. Every request goes through
 * requestLiangHaoList, which builds the list controller and LiangHaoApi on demand. It passes the
 * current page along with searchCondition, sizeFilter, priceFilter and sortFilter. Each control
 * changes those fields and then reloads from page 0; a search clears the filters, and the filter
 * controls clear the search. Replies come back as EventBus events, so the fragment registers in
 * onCreate and unregisters in onDestroy. Its handlers hand each page, together with liangHaoItems,
 * to the controller.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoListData;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoRequester;
import com.bratetix.commonapp.module.shop.fragment.lianghao.adapter.FilterSelection;
import com.bratetix.commonapp.module.shop.fragment.lianghao.adapter.LiangHaoFilterAdapter;
import com.bratetix.commonapp.module.shop.fragment.lianghao.adapter.LiangHaoFilterItem;
import com.bratetix.commonapp.module.shop.fragment.lianghao.popup.PricePopup;
import com.bratetix.commonapp.module.shop.fragment.lianghao.popup.SizePopup;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.recyclerview.GridLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint suppression is for the paddingTop constructor; when the framework recreates the
 * fragment it uses the no-argument one, which leaves paddingTop at 0.
 */
@SuppressLint("ValidFragment")
public class LiangHaoListFragment extends ClickableSheetFragment implements TextView.OnEditorActionListener {
    private RelativeLayout rootLayout;
    private PullLayout pullLayout;
    private EditText searchEdit;
    private MyRecyclerView haoMaRecycler;
    private TextView loadMoreText;
    private LianghaoListController listAdapter;
    /**
     * Shared with the list controller through setItems and passed again with each loaded page; its
     * size decides the next page index.
     */
    private ArrayList<LianghaoItem> liangHaoItems;
    /**
     * Page indexes start at 0, the same value reloadFromFirstPage uses.
     */
    private final int startPage = 0;
    /**
     * Items per request; countPages divides the loaded count by this, so 102 loaded items make
     * page 1 the next request.
     */
    private final int pageSize = 102;
    private int pageNum = 0;
    private LiangHaoApi liangHaoApi;
    private LoadMoreListener loadMoreListener;
    private TextView changeText;
    /**
     * Non-empty only after a search action; the size, price and sort controls set it back to null
     * so LiangHaoApi uses the filters instead.
     */
    private String searchCondition;
    /**
     * These three values are sent to LiangHaoApi, and null means that filter is left out of the
     * request.
     */
    private String sizeFilter;
    private String priceFilter;
    private String sortFilter;

    private RelativeLayout filterLayout;
    private LinearLayout filterBottomLayout;
    private View bottomBgView;
    private MyRecyclerView sizeRecycler;
    private MyRecyclerView priceRecycler;
    private MyRecyclerView sortRecycler;
    private View clickBackView;
    private Button buyButton;
    private LiangHaoFilterAdapter sizeAdapter;
    private LiangHaoFilterAdapter priceAdapter;
    private LiangHaoFilterAdapter sortAdapter;
    private GridLayoutManager sizeLayoutManager;
    private GridLayoutManager priceLayoutManager;
    private GridLayoutManager sortLayoutManager;
    /**
     * Top padding applied to rootLayout in onInitListeners.
     */
    private int paddingTop;
    private ArrayList<LiangHaoFilterItem> sizeItems;
    private ArrayList<LiangHaoFilterItem> priceItems;
    private ArrayList<LiangHaoFilterItem> sortItems;

    public LiangHaoListFragment() {
    }

    public LiangHaoListFragment(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (rootLayout != null) {
            rootLayout.setPadding(0, paddingTop, 0, 0);
        }
        if (pullLayout != null) {
            pullLayout.setPullableView(haoMaRecycler);
            // Footer pulling is off, so further pages come from the load-more text and the
            // controller's load-more listener.
            pullLayout.setCanPullFoot(false);
            pullLayout.setDelayDist(150);
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Skips the request while the views are not bound, since its result is shown in
        // myLiangHaoText.
        if (myLiangHaoText == null) {
            return;
        }
        requestMyLiangHao();

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Only the layout id is set here; no saved state is read back.
        setLayoutId(R.layout.fragment_lianghaolist);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        sizeLayout = (LinearLayout) findViewById(R.id.sizeLL);
        priceLayout = (LinearLayout) findViewById(R.id.priceLL);
        sortLayout = (LinearLayout) findViewById(R.id.sortLL);
        ascImage = (ImageView) findViewById(R.id.iv_asc);
        descImage = (ImageView) findViewById(R.id.iv_des);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        haoMaRecycler = (MyRecyclerView) findViewById(R.id.rv_haoma);
        loadMoreText = (TextView) findViewById(R.id.tv_loadmore);
        changeText = (TextView) findViewById(R.id.tv_change);
        myLiangHaoText = (TextView) findViewById(R.id.tv_myliang);
        filterLayout = (RelativeLayout) findViewById(R.id.rl_lh_filter);
        clickBackView = findViewById(R.id.view_click_back);
        filterBottomLayout = (LinearLayout) findViewById(R.id.ll_filter_bottom);
        sizeRecycler = (MyRecyclerView) findViewById(R.id.rv_lianghao_size);
        priceRecycler = (MyRecyclerView) findViewById(R.id.rv_lianghao_price);
        sortRecycler = (MyRecyclerView) findViewById(R.id.rv_lianghao_sort);
        bottomBgView = findViewById(R.id.view_bottom_bg);
        buyButton = (Button) findViewById(R.id.btn_buy_lianghao);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (sizeLayout != null) {
            sizeLayout.setOnClickListener(this);
        }
        if (sortLayout != null) {
            sortLayout.setOnClickListener(this);
        }
        if (priceLayout != null) {
            priceLayout.setOnClickListener(this);
        }
        if (loadMoreText != null) {
            loadMoreText.setOnClickListener(this);
        }
        if (changeText != null) {
            changeText.setOnClickListener(this);
        }
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only clearing the box triggers a reload, since typed text is applied on the IME
                // search action instead. Clearing resets searchCondition so that the reload
                // returns to the filtered list.
                boolean changed = false;
                if (StringUtil.isEmptyOrNull(searchEdit.getText().toString())) {
                    searchCondition = null;
                    changed = true;
                }
                if (changed) {
                    reloadFromFirstPage();
                }

            }
        });

        if (pullLayout != null) {
            // A refresh starts again from page 0, and a load-more asks for the page after the
            // loaded items.
            pullLayout.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onRefresh(PullLayout pullToRefreshLayout) {
                    reloadFromFirstPage();
                }

                @Override
                public void onLoadMore(PullLayout pullToRefreshLayout) {
                    loadNextPage();
                }
            });
        }

        if (clickBackView != null) {
            clickBackView.setOnClickListener(this);
        }

        if (filterBottomLayout != null) {
            filterBottomLayout.setOnClickListener(this);
        }

        if (buyButton != null) {
            buyButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sizeLL:
                showSizePopup();
                break;
            case R.id.sortLL:
                toggleSortOrder();
                break;
            case R.id.priceLL:
                showPricePopup();
                break;
            case R.id.tv_loadmore:
                loadNextPage();
                break;
            case R.id.tv_change:
                // Opens the screen registered under that key, passing no extras.
                ActivityRegistry.createActivity("MYLIANGHAOACTIVITY").startActivity(getBaseActivity(), null);
                break;
            case R.id.view_click_back:
                hideFilterLayout();
                break;
            case R.id.btn_buy_lianghao:
                // The filter sheet's chips only store sizeFilter, priceFilter and sortFilter; this
                // button applies them by hiding the sheet and reloading page 0.
                hideFilterLayout();
                reloadFromFirstPage();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so events arrive for the
        // whole fragment lifetime, including while its view is destroyed; the handlers guard
        // against that case.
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
        // Dropping both turns later list events and load-more calls into no-ops until
        // requestLiangHaoList builds them again.
        if (liangHaoApi != null) {
            liangHaoApi = null;
        }

        if (listAdapter != null) {
            listAdapter = null;
        }
        super.onDestroyView();
    }

    private void initListAdapter() {
        // liangHaoItems outlives onDestroyView, so a rebuilt controller is handed the items
        // already loaded.
        if (liangHaoItems == null) {
            liangHaoItems = new ArrayList<>();
        }
        if (listAdapter == null) {
            listAdapter = new LianghaoListController(getBaseActivity());
            listAdapter.setModule(12);
            listAdapter.setItems(liangHaoItems);
            listAdapter.setRecyclerView(haoMaRecycler);
            listAdapter.setLoadMoreListener(createLoadCallback());
            listAdapter.initAdapters();
        }
    }

    private void loadNextPage() {
        // No load-more happens before the first request, because that request is what creates
        // liangHaoApi.
        if (liangHaoApi == null) {
            return;
        }
        // The next page is the count of full pages already loaded: 204 items give page 2, and 150
        // items give page 1.
        pageNum = LiangHaoApi.countPages(liangHaoItems, pageSize);
        requestLiangHaoList();
    }

    private void requestLiangHaoList() {
        initListAdapter();

        if (liangHaoApi == null) {
            liangHaoApi = new LiangHaoApi(getBaseActivity().getApplication());
        }
        liangHaoApi.loadList(pageNum, pageSize, sizeFilter, priceFilter, sortFilter, searchCondition);
    }

    private void reloadFromFirstPage() {
        // Same value as startPage.
        pageNum = 0;
        requestLiangHaoList();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchCondition = searchEdit.getText().toString();
            // An empty search is refused with a toast; searchCondition is left empty, so later
            // requests keep using the current filters.
            if (StringUtil.isEmptyOrNull(searchCondition)) {
                showToastShort(getResources().getString(R.string.shop_lianghao_nohaoma_tip));
                return false;
            }
            // A search replaces every filter. The highlights, the sort icons and all three filter
            // values are reset before reloading, so the request carries only the search text.
            if (sizeLayout != null) {
                sizeLayout.setSelected(false);
            }

            if (priceLayout != null) {
                priceLayout.setSelected(false);
            }
            sortFilter = null;

            if (ascImage != null) {
                ascImage.setImageResource(R.drawable.up_no);
            }
            if (descImage != null) {
                descImage.setImageResource(R.drawable.down_no);
            }

            sizeFilter = null;
            priceFilter = null;
            reloadFromFirstPage();
        }
        // Returns false in every case, so the editor action is never consumed here.
        return false;
    }

    private LinearLayout sizeLayout;
    private LinearLayout sortLayout;
    private LinearLayout priceLayout;
    private ImageView ascImage;
    private ImageView descImage;
    private TextView myLiangHaoText;
    private MyLiangHaoRequester myLiangHaoApi;
    private ArrayList<MyLiangHaoItem> myLiangHaoItems;
    /**
     * Both popups are created on first use and kept, so their listeners are attached only once.
     */
    private SizePopup sizePopup;
    private PricePopup pricePopup;

    private void showSizePopup() {
        if (sizeLayout == null) {
            return;
        }
        // Opening a filter drops any search so the next request uses the filters, although the
        // text stays in the box.
        searchCondition = null;
        sizeLayout.setSelected(true);
        if (sizePopup == null) {
            sizePopup = new SizePopup(getBaseActivity());
            sizePopup.setSelectListener(new SizePopup.SizeSelectListener() {
                @Override
                public void onSelected(String size) {
                    sizeFilter = size;
                    reloadFromFirstPage();
                }

                @Override
                public void onDismiss() {
                    sizeLayout.setSelected(false);
                }
            });
        }
        sizePopup.show(sizeLayout);
    }

    private void showPricePopup() {
        if (priceLayout == null) {
            return;
        }
        searchCondition = null;
        priceLayout.setSelected(true);
        if (pricePopup == null) {
            pricePopup = new PricePopup(getBaseActivity());
            pricePopup.setSelectListener(new PricePopup.PriceSelectListener() {
                @Override
                public void onSelected(String price) {
                    priceFilter = price;
                    reloadFromFirstPage();
                }

                @Override
                public void onDismiss() {
                    priceLayout.setSelected(false);
                }
            });
        }
        pricePopup.show(priceLayout);
    }

    /**
     * The result is not returned here; MyLiangHaoListData events are handled by onListDataChange.
     */
    private void requestMyLiangHao() {
        if (myLiangHaoApi == null) {
            myLiangHaoApi = new MyLiangHaoRequester(getBaseActivity().getApplication());
        }
        myLiangHaoApi.requestList();
    }

    private MyLiangHaoItem findActiveMyLiangHao() {
        // Returns the first non-null item whose active is 1, or null when the list is missing or
        // none is active.
        if (myLiangHaoItems == null) {
            return null;
        }
        for (MyLiangHaoItem item : myLiangHaoItems) {
            if (item != null) {
                if (item.active == 1) {
                    return item;
                }
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(MyLiangHaoListData data) {
        if (myLiangHaoText == null) {
            return;
        }
        // An empty or null list does not replace the stored items, so the last known active number
        // keeps showing.
        if (!ListUtil.isEmptyOrNull(data.list)) {
            myLiangHaoItems = data.list;
        }

        MyLiangHaoItem item = findActiveMyLiangHao();

        if (item != null) {
            myLiangHaoText.setText(item.haoma);
        } else {
            // "--" is shown when no stored item is active.
            myLiangHaoText.setText("--");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(LiangHaoListData data) {
        // Ignored after onDestroyView has nulled the controller.
        if (listAdapter == null) {
            return;
        }
        // data.list is null after a network, API or parse failure, and the controller receives it
        // as it is along with the page figures.
        listAdapter.onDataLoaded(pullLayout, liangHaoItems, pageNum, pageSize, startPage, data.list);
        // The pay-type flags are only set by a successful reply, so after a failure they keep the
        // values from the last good one.
        listAdapter.setPayTypes(data.androidalitype, data.androidwxtype);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiangHaoFilterEvent(FilterSelection filterSelection) {
        if (filterSelection.selected) {
            showFilterLayout();
        } else {
            hideFilterLayout();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The first page is requested before the filter sheet is filled, so the first request
        // starts with whatever filters are currently set, none on a fresh fragment.
        reloadFromFirstPage();
        initFilterData();
    }

    private void initFilterData() {
        // Needs the bound views because it fills the three recyclers below.
        if (rootLayout == null) {
            return;
        }
        String[] sizeStr = new String[]{getResources().getString(R.string.shop_lianghao_all),
                getResources().getString(R.string.shop_lianghao_wei_1),
                getResources().getString(R.string.shop_lianghao_wei_2),
                getResources().getString(R.string.shop_lianghao_wei_3),
                getResources().getString(R.string.shop_lianghao_wei_4)};

        // Parallel to sizeStr: index 0, the all entry, holds null so no digit parameter is sent,
        // and each other entry sends its label text itself as the value.
        String[] size = new String[]{null, getContext().getResources().getString(R.string.shop_lianghao_wei_1),
                getContext().getResources().getString(R.string.shop_lianghao_wei_2),
                getContext().getResources().getString(R.string.shop_lianghao_wei_3),
                getContext().getResources().getString(R.string.shop_lianghao_wei_4)};

        String[] priceStr = new String[]{getResources().getString(R.string.shop_lianghao_all),
                "1-999",
                "1000-9999",
                "10000-49999",
                ">50000"};

        String[] sortStr = new String[]{getResources().getString(R.string.shop_lianghao_all),
                getResources().getString(R.string.shop_lianghao_asc),
                getResources().getString(R.string.shop_lianghao_desc)};

        sizeItems = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            LiangHaoFilterItem item = new LiangHaoFilterItem();
            item.text = sizeStr[i];
            item.size = size[i];
            sizeItems.add(item);
        }
        priceItems = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            LiangHaoFilterItem item = new LiangHaoFilterItem();
            item.text = priceStr[i];
            // Price values are the index as text, so all is "0" and 1000-9999 is "2". Unlike size,
            // "0" is non-empty, so choosing all still sends price=0.
            item.price = String.valueOf(i);
            priceItems.add(item);
        }
        sortItems = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            LiangHaoFilterItem item = new LiangHaoFilterItem();
            item.text = sortStr[i];
            // Sort keys are found by comparing each label with the string resources: the asc and
            // desc labels get their keys, and the all entry keeps a null sort.
            if (item.text.equals(getResources().getString(R.string.shop_lianghao_asc))) {
                item.sort = "asc";
            } else if (item.text.equals(getResources().getString(R.string.shop_lianghao_desc))) {
                item.sort = "desc";
            }
            sortItems.add(item);
        }

        // Each chip grid has three columns.
        sizeLayoutManager = new AutoMeasureGrideLayoutManager(getBaseActivity(), 3);
        priceLayoutManager = new AutoMeasureGrideLayoutManager(getBaseActivity(), 3);
        sortLayoutManager = new AutoMeasureGrideLayoutManager(getBaseActivity(), 3);

        sizeAdapter = new LiangHaoFilterAdapter(getBaseActivity(), sizeItems);
        sizeAdapter.setOnFilterClickListener(new LiangHaoFilterAdapter.FilterClickListener() {
            @Override
            public void onFilterClick(LiangHaoFilterItem item) {
                // Chip clicks only store the value, and the request waits for the buy button.
                sizeFilter = item.size;
            }
        });
        sizeRecycler.setLayoutManager(sizeLayoutManager);
        sizeRecycler.setAdapter(sizeAdapter);

        priceAdapter = new LiangHaoFilterAdapter(getBaseActivity(), priceItems);
        priceAdapter.setOnFilterClickListener(new LiangHaoFilterAdapter.FilterClickListener() {
            @Override
            public void onFilterClick(LiangHaoFilterItem item) {
                priceFilter = item.price;
            }
        });
        priceRecycler.setLayoutManager(priceLayoutManager);
        priceRecycler.setAdapter(priceAdapter);

        sortAdapter = new LiangHaoFilterAdapter(getBaseActivity(), sortItems);
        sortAdapter.setOnFilterClickListener(new LiangHaoFilterAdapter.FilterClickListener() {
            @Override
            public void onFilterClick(LiangHaoFilterItem item) {
                sortFilter = item.sort;
            }
        });
        sortRecycler.setLayoutManager(sortLayoutManager);
        sortRecycler.setAdapter(sortAdapter);
    }

    private LoadMoreListener createLoadCallback() {
        // A single listener is created and reused across controller rebuilds.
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

    private void toggleSortOrder() {
        if (ascImage == null || descImage == null) {
            return;
        }
        searchCondition = null;

        // Cycles from null to asc, asc to desc, and desc back to asc. This toggle never returns to
        // null; only a search or the sort sheet's all chip clears it.
        if (sortFilter == null) {
            sortFilter = "asc";
            ascImage.setImageResource(R.drawable.up_on);
            descImage.setImageResource(R.drawable.down_no);
        } else if (sortFilter.equals("asc")) {
            sortFilter = "desc";
            ascImage.setImageResource(R.drawable.up_no);
            descImage.setImageResource(R.drawable.down_on);
        } else {
            sortFilter = "asc";
            ascImage.setImageResource(R.drawable.up_on);
            descImage.setImageResource(R.drawable.down_no);
        }

        // The box is emptied so the shown text matches the cleared searchCondition.
        searchEdit.setText("");

        reloadFromFirstPage();
    }

    private void showFilterLayout() {
        filterLayout.setVisibility(View.VISIBLE);
        // The root background changes while the sheet is visible and goes back to white when the
        // sheet is hidden.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.shop_half_v_top_bg));
    }

    private void hideFilterLayout() {
        filterLayout.setVisibility(View.GONE);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }
}
