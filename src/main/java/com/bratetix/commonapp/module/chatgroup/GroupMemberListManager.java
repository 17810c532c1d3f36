/*
 * Drives one MyRecyclerView that shows a paged list of group members. It shows an
 * EmptyStateAdapter when there are no members and a GroupListAdapter otherwise. Callers first
 * supply the recycler view, header view, listeners and bitmap through the setters, then call
 * setupAdapters, which builds the adapters and layout manager and attaches one of them.
 * applyMembers, refresh and toggle all depend on setupAdapters having run. Each page of results
 * goes through handlePageWithSize, which merges it into the running list, works out whether more
 * can be loaded and passes the list to applyMembers, where a trailing null entry stands for the
 * load-more footer.
 */
package com.bratetix.commonapp.module.chatgroup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bratetix.commonapp.module.chatgroup.adapter.GroupListAdapter;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class GroupMemberListManager {

    private ArrayList<GroupMember> members;
    private Bitmap bgBitmap;
    private ChatGroupApi dynamicListHelper;
    private GroupListAdapter memberAdapter;

    private EmptyClickListener emptyClickListener;
    private LoadMoreListener loadMoreListener;
    private View topView;
    private EmptyStateAdapter emptyAdapter;
    private int moduleType = 7;
    private boolean inUserInfo = false;// 是否在用户详情界面
    private boolean flipped = false;// 是否翻转
    private LinearLayoutManager layoutManager;
    private MyRecyclerView recyclerView;
    private Activity activity;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private int spanCount = 2;

    /**
     * Built once and then cached. A real member takes one span and the null footer item takes
     * spanCount spans (2 by default), so the footer fills a whole row. A null or empty member list
     * answers 1 for every position.
     */
    private GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(members)) {
                        return 1;
                    }
                    GroupMember item = members.get(position);
                    if (item != null) {
                        return 1;
                    }
                    return spanCount;
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * Backing list for the empty-state adapter. The constructor seeds it with one default
     * EmptyData, and applyMembers and refresh clear it, refill it with EmptyData(1) and notify.
     * This works because setupAdapters hands this same list object to EmptyStateAdapter.
     */
    private ArrayList<EmptyData> emptyData;

    public GroupMemberListManager(Activity activity) {
        this.activity = activity;
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
    }

    /**
     * Records which setup is current, so switchAdapter can skip reattaching the list adapter when
     * it is already showing.
     */
    private final int stateEmpty = 0;
    private final int stateList = 1;
    private final int stateGrid = 2;
    private int state = stateEmpty;

    /**
     * Needs setupAdapters to have run first. The list is stored and the adapter switched before
     * the footer is appended, so the emptiness check sees only real members. For example, with
     * hasMore a page of 20 members becomes 21 entries, the last of them null.
     */
    private void applyMembers(ArrayList<GroupMember> members, boolean hasMore) {
        this.members = members;
        switchAdapter();
        if (ListUtil.isEmptyOrNull(this.members)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (hasMore) {
                // null item marks the load-more footer
                this.members.add(null);
            }
            // The list adapter may stay attached while flipped, so it is refreshed whenever it is showing.
            if (!flipped || recyclerView.getAdapter() == memberAdapter) {
                memberAdapter.setLoadingMore(false);
                memberAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * An empty list always reattaches the empty adapter with the header and the linear layout
     * manager. With data, the list adapter is attached only when the previous state was not
     * stateList, for example after leaving the empty view or after unflipping from stateGrid. When
     * flipped, only the state is recorded, and the adapter and layout manager already attached
     * stay as they are.
     */
    private void switchAdapter() {
        if (ListUtil.isEmptyOrNull(members)) {// 空视图
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(emptyAdapter);
            state = stateEmpty;
        } else {// 有数据
            if (flipped) {//翻转
                state = stateGrid;
            } else {// 列表
                if (state != stateList) {// 切换为列表适配器
                    memberAdapter.setAnchorView(recyclerView);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(memberAdapter);
                }
                state = stateList;
            }
        }
    }

    //翻转
    public void toggle() {
        // Flipping while the list is empty still ends in the empty view, because switchAdapter
        // checks for emptiness first.
        flipped = !flipped;
        switchAdapter();
    }

    /**
     * Can be called more than once. Adapters and the layout manager are created only on the first
     * call, but the listeners, module type and background are pushed to them on every call, so
     * values set earlier through the setters take effect here.
     */
    public void setupAdapters() {
        if (emptyAdapter == null) {
            emptyAdapter = new EmptyStateAdapter(activity, emptyData);
        }
        emptyAdapter.setClickListener(emptyClickListener);
        emptyAdapter.setModule(moduleType);
        emptyAdapter.setBackgroundBitmap(bgBitmap);

        if (memberAdapter == null) {
            memberAdapter = new GroupListAdapter(activity, members);
        }
        memberAdapter.setLoadMoreListener(loadMoreListener);
        memberAdapter.setActivity(activity);
        memberAdapter.setModule(moduleType);

        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(activity);
        }

        switchAdapter();
    }

    /**
     * Redraws the current members without touching the footer or the loading flag. When flipped,
     * the list adapter is not notified even if it is attached. Any exception, such as one from
     * calling this before setupAdapters, is caught and dropped.
     */
    public void refresh() {
        try {
            switchAdapter();
            if (ListUtil.isEmptyOrNull(members)) {
                emptyData.clear();
                emptyData.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else {
                if (!flipped) {
                    memberAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    public void handlePage(PullLayout pullView, ArrayList<GroupMember> list, int nowPage, int pageNum, int startPage, ArrayList<GroupMember> temp) {
        // Same as handlePageWithSize with a requestPageSize of 0.
        handlePageWithSize(pullView, list, nowPage, pageNum, startPage, temp, 0);
    }

    /**
     * The page equal to startPage replaces the list. Any later page first drops the trailing null
     * footer and needs list to be non-empty, since it reads the last element. When the page
     * brought items, pulling at the foot is turned off, and more loading is offered through the
     * footer item if isFullPageWithOffset reports a full page. When the page brought nothing, no
     * footer is added and the foot pull is enabled by the same check. finishRefresh runs in both
     * cases.
     */
    public void handlePageWithSize(PullLayout pullView, ArrayList<GroupMember> list, int nowPage, int pageNum, int startPage, ArrayList<GroupMember> temp, int requestPageSize) {
        if (nowPage == startPage) {
            list.clear();
        } else {
            int last = list.size() - 1;
            GroupMember data = list.get(last);
            if (data == null) {
                list.remove(last);
            }
        }
        if (!ListUtil.isEmptyOrNull(temp)) {
            pullView.setCanPullFoot(false);
            list.addAll(temp);
            boolean needLoadMore = ChatGroupApi.isFullPageWithOffset(list, pageNum, requestPageSize);
            applyMembers(list, needLoadMore);
        } else {
            pullView.setCanPullFoot(ChatGroupApi.isFullPageWithOffset(list, pageNum, requestPageSize));
            applyMembers(list, false);
        }

        pullView.finishRefresh();
    }

    public void setDynamicListHelper(ChatGroupApi dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    /**
     * Applied at once if the empty adapter exists; otherwise setupAdapters picks it up.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (this.emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    public void setEmptyClickListener(EmptyClickListener listener) {
        this.emptyClickListener = listener;
    }

    public void setInUserInfo(boolean inUserInfo) {
        this.inUserInfo = inUserInfo;
    }

    /**
     * Only stores the list. Nothing is redrawn until switchAdapter runs through setupAdapters,
     * refresh or toggle.
     */
    public void setMembers(ArrayList<GroupMember> members) {
        this.members = members;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Also clears the flipped flag but does not switch adapters. The new module reaches the
     * adapters on the next setupAdapters call.
     */
    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
        flipped = false;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }



}
