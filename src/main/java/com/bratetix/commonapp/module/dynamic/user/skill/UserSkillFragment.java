/*
 * Shows one user's skills in a RecyclerView on a profile page, loading them through a
 * SkillDataLoader and drawing them through a SkillListHelper. loadData calls loadSkills, which
 * creates the loader and helper on first use and then requests the user's skills. Results come
 * back as UserSkillListData events on the EventBus; the fragment registers for these in onCreate
 * and unregisters in onDestroy. Matching events are handed to the helper with the current page
 * number and page size. Reaching the end of the list triggers onLoadMore, which works out the next
 * page from the items already held, while refresh starts again from startPage.
 */
package com.bratetix.commonapp.module.dynamic.user.skill;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.profile.UserDynamicBaseFragment;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSkillFragment extends UserDynamicBaseFragment {

    private String userId;

    private MyRecyclerView recyclerView;
    private SkillDataLoader skillRepository;
    private ArrayList<SkillEditItem> skillItems;
    private SkillListHelper skillListManager;
    private LoadMoreListener loadMoreListener;
    private PullLayout pullLayout;
    /**
     * Page numbers start at 0 and pages hold 100 items. pageNo is not sent with the request; it is
     * read back when a result event arrives.
     */
    private final int startPage = 0;
    private final int pageSize = 100;
    private int pageNo = startPage;
    private View rootView;

    /**
     * Android recreates fragments through this public no-argument constructor.
     */
    public UserSkillFragment() {

    }

    /**
     * Builds the helper only once and copies in the recycler view, empty view, user id, loader and
     * load-more listener as they are at that moment. So initViews, setUserId and setEmptyView must
     * already have run before the first loadSkills.
     */
    private void initSkillListManager() {
        if (skillItems == null) {
            skillItems = new ArrayList<>();
        }
        if (skillListManager == null) {
            skillListManager = new SkillListHelper(getHostActivity());
            skillListManager.setModule(49);
            skillListManager.setItems(skillItems);
            skillListManager.setRecyclerView(recyclerView);
            skillListManager.setTopView(rootView);
            skillListManager.setUserId(userId);
            skillListManager.setLoadMoreListener(getLoadMoreListener());
            skillListManager.setUserHelper(skillRepository);
            skillListManager.init();
        }
    }

    /**
     * Does nothing until the first load has created the loader. After that it derives the next
     * page from how many items the list already holds and the 100-item page size.
     */
    private void onLoadMore() {
        if (skillRepository == null) {
            return;
        }
        pageNo = SkillDataLoader.getEditPageCount(skillItems, pageSize);
        loadSkills();
    }

    /**
     * Keeps one listener instance so the helper always calls back into this fragment's onLoadMore.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    UserSkillFragment.this.onLoadMore();
                }
            };
        }
        return loadMoreListener;
    }

    private void loadSkills() {
        if (skillRepository == null) {
            skillRepository = new SkillDataLoader(getHostActivity().getApplication());
        }
        initSkillListManager();
        skillRepository.loadUserSkills(userId, null);
    }

    /**
     * Resets the page so the next result event reaches the helper as the first page.
     */
    @Override
    public void refresh() {
        super.refresh();
        pageNo = startPage;
        loadSkills();
    }


    @Override
    public void setEmptyView(View view) {
        super.setEmptyView(view);
        this.rootView = view;
    }

    @Override
    public void setPullLayout(PullLayout pullView) {
        super.setPullLayout(pullView);
        pullLayout = pullView;
    }

    /**
     * Lets the pull layout track the skill list only once both the pull layout and the recycler
     * view exist. loadData calls this for the tab that starts out selected.
     */
    @Override
    public void bindPullableView() {
        super.bindPullableView();
        if (pullLayout != null && recyclerView != null) {
            pullLayout.setPullableView(recyclerView);
        }
    }

    @Override
    public void setUserId(String userid) {
        super.setUserId(userid);
        userId = userid;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_userskill);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (recyclerView != null) {
            // Passes only the idle and dragging scroll states on to the inherited callback; the
            // settling state is ignored.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (callBack != null) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            callBack.onIdle();
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            callBack.onDragStart();
                        }
                    }
                }
            });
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

    /**
     * Drops events while the fragment is inactive, events that carry a skill type, and events for
     * another user. This way several fragments on the bus each take only plain skill lists for
     * their own user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserSkillListData event) {
        if (!active) {
            return;
        }
        if (!StringUtil.isEmptyOrNull(event.skilltype)) {
            return;
        }
        if (event.userid.equals(userId)) {
            skillListManager.onDataLoaded(pullLayout, skillItems, pageNo, pageSize, 0, event.list);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadSkills();
        if (defaultSelected) {
            bindPullableView();
        }
    }
}
