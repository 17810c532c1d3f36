/*
 * Shows a gift leaderboard with pull-to-refresh that can switch between the receivers and the
 * senders of one chosen gift. Everything runs on events: loading asks for the gift list, the
 * RankGiftsStatus reply picks the first gift and starts a refresh, and the GiftRankData reply to
 * the ranking request goes to the RankListManager along with the shared rankList. The two
 * dropdowns change selectedMode or selectedTag and reload from the first page. The fragment
 * listens on the default EventBus from onCreate to onDestroy, so replies can arrive after its view
 * is gone, and the adapter null checks absorb them.
 */
package com.bratetix.commonapp.rank.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.data.GiftRankData;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.rank.RankGiftsStatus;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.rank.RankListManager;
import com.bratetix.commonapp.rank2.AnchorRankPopup;
import com.bratetix.commonapp.rank2.GiftRankPopup;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftRankFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView listView;
    private RankListManager adapter;

    private TextView typeText;
    private TextView tagText;

    /**
     * Holds either modeFirst or modeSecond. The type dropdown sets it, and requestData reads it to
     * choose both the request and the adapter mode.
     */
    private int selectedMode = 0;
    private final int modeFirst = 0;   //第一项，收礼排行
    private final int modeSecond = 1; //第二项，送礼排行

    private RankListLoader rankApi;
    private LinearLayout tagLayout;
    private LinearLayout typeLayout;

    private GiftRankPopup tagPopup;
    private AnchorRankPopup typePopup;

    /**
     * pageNo only ever holds pageStart here, because refreshData resets it and nothing advances
     * it, so each request asks for page 0 with up to 100 rows.
     */
    private final int pageStart = 0;
    private final int pageSize = 100;
    private int pageNo = pageStart;

    /**
     * The row list handed to the adapter in initAdapter. onDestroyView does not clear it, so an
     * adapter rebuilt later is given the same list.
     */
    private ArrayList<RankItem> rankList;
    private TagListController tagLoader;
    private ArrayList<TagItem> tagList;
    private TagItem selectedTag;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadTagList();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        typeText = (TextView) findViewById(R.id.tv_type);
        tagText = (TextView) findViewById(R.id.tv_tag);

        tagLayout = (LinearLayout) findViewById(R.id.tagLL);
        typeLayout = (LinearLayout) findViewById(R.id.typeLL);

        pullLayout = (PullLayout) findViewById(R.id.pullView);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);

    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(listView);
        // Only the header pull is enabled, so the list can be refreshed but never extended.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_giftrank);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        typeLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);

        // A pull-down reloads page 0 with the current gift and mode, without scrolling to the top.
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {

                refreshData();
            }
        });

    }


    private void showTypePopup() {
        if (typePopup == null) {
            typePopup = new AnchorRankPopup(getActivity());
            typePopup.setPeriodListener(new AnchorRankPopup.OnAnchorPeriodSelectedListener() {
                @Override
                public void onPeriodSelected(int position, String item) {
                    // Dropdown position 0 maps to the receiver ranking, and every other position
                    // maps to the sender ranking.
                    if (position == 0) {
                        selectedMode = modeFirst;
                    } else {
                        selectedMode = modeSecond;
                    }
                    typeText.setText(item);
                    // Jumps back to the first row before the reload, so the new ranking does not
                    // open at the old scroll offset.
                    scrollToTop();
                    refreshData();
                }
            });
        }

        typePopup.showAsDropDown(typeText);
    }


    /**
     * Does nothing while rankList is empty or the list view is gone, so it can be called before
     * any result has arrived.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(rankList)) {
            if (listView != null) {
                listView.stopScroll();
                listView.scrollToPosition(0);
            }
        }

    }

    private void refreshData() {
        pageNo = pageStart;
        requestData();
    }


    private void showTagPopup() {
        if (tagPopup == null) {
            // The popup is built once; it is given the current tagList each time it opens.
            tagPopup = new GiftRankPopup(getActivity());
            tagPopup.setGiftSelectedListener(new GiftRankPopup.OnGiftSelectedListener() {
                @Override
                public void onGiftSelected(int position) {
                    // The position is looked up in the tagList field at click time, and
                    // onGamesResult may have replaced that list since the popup was built.
                    selectedTag = tagList.get(position);
                    tagText.setText(selectedTag.gift_name);
                    scrollToTop();
                    refreshData();
                }
            });
        }

        tagPopup.setGifts(tagList);
        tagPopup.showAsDropDown(typeText);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // After the base handling, clicks on anything other than the two dropdown rows are
        // ignored.
        if (id != R.id.tagLL) {
            if (id == R.id.typeLL) {
                showTypePopup();
            }
        } else {
            showTagPopup();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        // Drops the loaders and the adapter along with the view. loadTagList and requestData
        // recreate them on demand, and onRankListResult ignores replies until they exist again.
        if (tagLoader != null) {
            tagLoader = null;
        }

        if (rankApi != null) {
            rankApi = null;
        }

        if (adapter != null) {
            adapter.setBackground(null);
            adapter = null;
        }

        super.onDestroyView();
    }

    private void loadTagList() {
        if (tagLoader == null) {
            tagLoader = new TagListController(getActivity().getApplication());
        }
        tagLoader.loadRankGifts();

    }


    /**
     * Sets the follow flag on the first row whose consumer has the event's user id, then redraws.
     * It always compares against the consumer, whatever the mode. If no gift is chosen it stops at
     * once, and rows that throw, such as one with no consumer, are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData followUserData) {
        if (ListUtil.isEmptyOrNull(rankList)) {
            return;
        }
        for (RankItem signList : rankList) {
            try {
                if (selectedTag == null) {
                    return;
                }
                User anchor = signList.getConsumer();
                if (followUserData.userid.equals(anchor.id)) {
                    anchor.is_follow = followUserData.isfollow;
                    adapter.refresh();
                    return;
                }
            } catch (Exception e) {
                continue;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamesResult(RankGiftsStatus event) {
        // An empty or null gift list keeps the previous selectedTag and label, and the refresh
        // still runs. On first load that path ends in loadRankList with no request sent.
        tagList = event.tags;
        if (!ListUtil.isEmptyOrNull(tagList)) {
            selectedTag = tagList.get(0);
            tagText.setText(selectedTag.gift_name);
        }
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(GiftRankData event) {
        // Replies that arrive while no adapter exists, after onDestroyView or before the first
        // request, are dropped.
        if (adapter == null) {
            return;
        }
        adapter.handleResult(pullLayout, rankList, pageNo, pageSize, 0, event.list);
    }

    /**
     * Builds the adapter first because both paths below use it. With no gift chosen, loadRankList
     * passes a null list through the same handleResult call that a reply would use.
     */
    private void requestData() {
        initAdapter();
        if (rankApi == null) {
            rankApi = new RankListLoader(getActivity().getApplication());
        }
        if (selectedTag == null) {
            loadRankList();
            return;
        }

        if (selectedMode == modeFirst) {
            // Adapter mode 0 goes with the receiver request and 1 with the sender request.
            // initAdapter starts the adapter at 2 until the first gift request.
            adapter.setMode(0);
            rankApi.loadGiftReceiverRank(pageNo, pageSize, selectedTag.gift_id);
        } else if (selectedMode == modeSecond) {
            adapter.setMode(1);
            rankApi.loadGiftSenderRank(pageNo, pageSize, selectedTag.gift_id);
        }
    }

    private void loadRankList() {
        adapter.handleResult(pullLayout, rankList, pageNo, pageSize, 0, null);
    }

    /**
     * Creates the list and the adapter only when they are missing, so repeated refreshes reuse
     * both. After onDestroyView the adapter is rebuilt on the new list view around the kept
     * rankList.
     */
    private void initAdapter() {
        if (rankList == null) {
            rankList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new RankListManager(getActivity());
            adapter.setModuleAndReset(17);
            adapter.setMode(2);
            adapter.setListStyle(1);
            adapter.setRankItems(rankList);
            adapter.setRecyclerView(listView);
            adapter.initAdapters();
        }
    }
}
