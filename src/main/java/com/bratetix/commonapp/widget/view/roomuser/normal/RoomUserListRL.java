/*
 * Shows a room's audience as a list in one of two modes read from an XML attribute. Normal mode
 * loads pages from RoomUserListLoader on a background pool and applies arrivals and departures;
 * top mode shows a ranked list given through setTopUsers. Background tasks edit allUsers under its
 * own lock, then post a shared UserListChangeData on EventBus. The main-thread subscriber copies
 * allUsers into displayUsers, dropping repeated userids, and refreshes the adapter. Arrivals and
 * departures pass through a queue that one task drains at a time, and changes made during a scroll
 * wait until it settles. setRoomNumber must be called before loading or draining, because both
 * read roomNumber.
 */
package com.bratetix.commonapp.widget.view.roomuser.normal;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build.VERSION_CODES;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListLoader;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.live.entity.RoomTopUser;
import com.bratetix.live.entity.WelcomInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomUserListRL extends RelativeLayout implements View.OnClickListener {

    /**
     * Caches one listener per userid so rows reuse it across binds; it is cleared when page 1
     * reloads and on destroy.
     */
    private HashMap<String, UserClickListener> clickListeners;

    private LinearLayout rootView;
    private MyRecyclerView recyclerView;
    private AvatarView firstAvatar;
    private AvatarView secondAvatar;
    private AvatarView thirdAvatar;
    private NormalUserAdapter normalAdapter;
    private TopUserAdapter topAdapter;
    /**
     * Master list written by pool tasks and guarded by synchronizing on the list itself;
     * displayUsers is the main-thread copy the adapter shows.
     */
    private ArrayList<RoomUser> allUsers;
    private ArrayList<RoomTopUser> topUsers;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_TOP = 2;
    /**
     * Set from the first styleable attribute before initView runs; the one-argument constructor
     * keeps TYPE_NORMAL.
     */
    private int type = TYPE_NORMAL;
    private ArrayList<RoomUser> displayUsers;
    private int pageSize = 10;
    /**
     * Pending arrivals and departures in the order they came. The add methods create it on first
     * use, and it is guarded by this view's monitor.
     */
    private ArrayList<OperateUser> operateUsers;
    /**
     * True while a drain task owns the queue; queueOperateUser sets it and only hasNextOperateUser
     * clears it, once it finds the queue empty.
     */
    private boolean draining = false;
    private boolean scrolling = false;//是否正在滚动
    /**
     * Set when a queued change altered allUsers during a scroll and its refresh was skipped.
     */
    private boolean hasPendingRemove = false;
    private boolean hasPendingAdd = false;
    private boolean destroyed = false;
    /**
     * The same instance is posted for every change; the subscriber reads nothing from it.
     */
    private UserListChangeData changeEvent = new UserListChangeData();
    private OnUserClickListener listener;
    private String roomNumber;
    private UserComparator userComparator = new UserComparator();
    /**
     * True while loadPage fetches; the drain loop waits on it so that queued changes apply to the
     * list as loaded. It is volatile because another pool thread reads it.
     */
    private volatile boolean loading = false;
    private ExecutorService executor;
    private RoomUserListLoader repository;
    /**
     * Cap on allUsers after an arrival: the loaded size, but never below pageSize. For example, 23
     * loaded users give 23 and 4 give 10.
     */
    private int displayCount = pageSize;
    /**
     * Fixed when the view is built and used as the avatar time for top-mode rows.
     */
    private long startTime;

    public RoomUserListRL(Context context) {
        super(context);
        initView();
    }


    /**
     * Orders users by sortvalue, highest first. Each value is split on the regex ",\|" and the
     * keys are compared as longs, position by position; a missing or empty key counts as 0.
     * Example: "5,|3" against "5" ties at 5, then 3 > 0, so the first user gets -1 and sorts
     * ahead. A key that is not a number makes Long.valueOf throw NumberFormatException.
     */
    private class UserComparator implements Comparator<RoomUser> {

        @Override
        public int compare(RoomUser o1, RoomUser o2) {
            String sortvalue1 = o1.getSortvalue();
            String sortvalue2 = o2.getSortvalue();
            String[] keys1 = sortvalue1.split(",\\|");
            String[] keys2 = sortvalue2.split(",\\|");
            for (int i = 0, len = Math.max(keys1.length, keys2.length); i < len; i++) {
                String key1 = i < keys1.length ? keys1[i] : "";
                String key2 = i < keys2.length ? keys2[i] : "";
                if (StringUtil.isEmptyOrNull(key1)) {
                    key1 = "0";
                }
                if (StringUtil.isEmptyOrNull(key2)) {
                    key2 = "0";
                }
                Long a = Long.valueOf(key1);
                Long b = Long.valueOf(key2);
                if (a > b) {
                    return -1;
                } else if (a < b) {
                    return 1;
                }
            }
            return 0;
        }
    }


    /**
     * Fills the three fixed avatar slots from the first three display users. A slot with no user
     * becomes INVISIBLE, so the row keeps its space. This is called only when the layout has no
     * list.
     */
    private void refreshTopAvatars() {
        int size = 0;
        if (!ListUtil.isEmptyOrNull(displayUsers)) {
            size = displayUsers.size();
        }
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                if (i < size) {//有数据
                    RoomUser roomUser = displayUsers.get(i);
                    firstAvatar.setVisibility(VISIBLE);
                    firstAvatar.setAvatarUrl(ApiUrls.avatarUrl(roomUser.userid, roomUser.update_avatar_time));
                    firstAvatar.setVipInfo(roomUser.vip_util, roomUser.viplevel);
                    firstAvatar.setGuiZuLevel(roomUser.guizhu);
                } else {
                    firstAvatar.setVisibility(INVISIBLE);
                }
            }
            if (i == 1) {
                if (i < size) {//有数据
                    RoomUser roomUser = displayUsers.get(i);
                    secondAvatar.setVisibility(VISIBLE);
                    secondAvatar.setAvatarUrl(ApiUrls.avatarUrl(roomUser.userid, roomUser.update_avatar_time));
                    secondAvatar.setVipInfo(roomUser.vip_util, roomUser.viplevel);
                    secondAvatar.setGuiZuLevel(roomUser.guizhu);
                } else {
                    secondAvatar.setVisibility(INVISIBLE);
                }
            }
            if (i == 2) {
                if (i < size) {//有数据
                    RoomUser roomUser = displayUsers.get(i);
                    thirdAvatar.setVisibility(VISIBLE);
                    thirdAvatar.setAvatarUrl(ApiUrls.avatarUrl(roomUser.userid, roomUser.update_avatar_time));
                    thirdAvatar.setVipInfo(roomUser.vip_util, roomUser.viplevel);
                    thirdAvatar.setGuiZuLevel(roomUser.guizhu);
                } else {
                    thirdAvatar.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Delivery happens on the main thread in onCallNotifyAdapter, so pool tasks call this instead
     * of touching views.
     */
    private void postListChange() {
        EventBus.getDefault().post(changeEvent);
    }

    public RoomUserListRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initView();
    }

    public RoomUserListRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public RoomUserListRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    /**
     * Index 0 is the first attribute of the RoomUserListRL styleable. recycle() hands the
     * TypedArray back for reuse.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoomUserListRL, defStyleAttr, defStyleRes);
        type = array.getInteger(0, TYPE_NORMAL);

        array.recycle();
    }

    private void onUserItemClicked(String userid) {
        if (listener != null) {
            listener.onUserClick(userid);
        }
    }

    /**
     * Fetches the page after those already held. With 23 users and pageSize 10, page = 23/10 + 1 =
     * 3; loadPage trims the list to 20 before appending, so a partial last page is fetched again.
     */
    private void loadMore() {
        if (type != TYPE_NORMAL) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                int size = allUsers.size();
                int page = size / pageSize + 1;
                loadPage(page);

                postListChange();
            }
        });
    }

    /**
     * Drains operateUsers on one pool task. Each entry is an arrival (welcomInfo) or a departure
     * (byeUserId). The head is removed only after it is handled; draining stays true until the
     * loop finds the queue empty.
     */
    private void processOperateQueue() {
        if (type != TYPE_NORMAL) {
            return;
        }
        // Once destroy has run, no new drain starts.
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                while (hasNextOperateUser()) {
                    // Polls in 250 ms steps while a page load runs, so the entry is not applied to
                    // a list that is about to be replaced.
                    while (loading) {
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                        }
                    }
                    OperateUser operateUser = headOperateUser();
                    WelcomInfo welcomInfo = operateUser.welcomInfo;

                    if (welcomInfo != null) {
                        WelcomInfo.UserInfo userinfo = welcomInfo.getUserinfo();
                        // An arrival whose usernumber equals the room number is dropped without a
                        // refresh. A null roomNumber throws here.
                        if (roomNumber.equals(userinfo.getUsernumber())) {//不处理主播
                            removeHeadOperateUser();
                            continue;
                        }
                        RoomUser roomUser = new RoomUser();
                        roomUser.userid = userinfo.getUserid();
                        roomUser.update_avatar_time = userinfo.getUpdate_avatar_time();
                        roomUser.viplevel = userinfo.getViplevel();
                        roomUser.richlevel = String.valueOf(userinfo.getRichlevel());
                        roomUser.totalcost = userinfo.getTotalcost();
                        roomUser.usernumber = userinfo.getUsernumber();
                        roomUser.guizhu = userinfo.guizhu;
                        // Inserts, re-sorts and trims back to displayCount, so an arrival ranked
                        // below the loaded window falls off the end. Example: with displayCount 10
                        // and ten users held, whichever user sorts eleventh is removed.
                        synchronized (allUsers) {
                            allUsers.add(roomUser);
                            Collections.sort(allUsers, userComparator);
                            int size = allUsers.size();
                            if (size > displayCount) {
                                for (int i = size - 1; i >= displayCount; i--) {
                                    allUsers.remove(i);
                                }
                            }
                        }
                        // During a scroll the list still changes, but no refresh is posted;
                        // hasPendingAdd lets flushPendingChanges refresh after the scroll stops.
                        if (scrolling) {
                            hasPendingAdd = true;
                            removeHeadOperateUser();
                            continue;
                        }
                    }
                    String byeUserId = operateUser.byeUserId;
                    if (!TextUtils.isEmpty(byeUserId)) {
                        RoomUser remove = null;
                        // Only the first user with that id is removed. An id that is not present
                        // leaves the list unchanged, but a refresh is still posted.
                        synchronized (allUsers) {
                            for (RoomUser ru :
                                    allUsers) {
                                if (ru.userid.equals(byeUserId)) {
                                    remove = ru;
                                    break;
                                }
                            }
                            if (remove != null) {
                                allUsers.remove(remove);
                            }
                        }
                        if (scrolling) {
                            hasPendingRemove = true;
                            removeHeadOperateUser();
                            continue;
                        }
                    }
                    // Each applied entry posts its own refresh. The head is removed only after it
                    // is handled, so hasNextOperateUser keeps seeing it until then.
                    postListChange();
                    removeHeadOperateUser();
                }
            }
        });
    }

    /**
     * Reloads page 1 on the pool, replacing allUsers and the cached click listeners, then posts a
     * refresh.
     */
    private void loadFirstPage() {
        if (type != TYPE_NORMAL) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                loadPage(1);
                postListChange();
            }
        });
    }

    /**
     * Clears both flags and posts one refresh whether or not anything was pending; the scroll
     * listener calls this when a scroll stops away from both ends.
     */
    private void flushPendingChanges() {
        if (type != TYPE_NORMAL) {
            return;
        }
        if (hasPendingAdd) {
            hasPendingAdd = false;
            hasPendingRemove = false;
        } else if (hasPendingRemove) {
            hasPendingRemove = false;
        }
        postListChange();
    }

    /**
     * Queues a departure. Only an entry queued while no drain runs starts one, and later entries
     * are picked up by the running loop.
     */
    public void addOperateUser(String userid) {
        if (type != TYPE_NORMAL) {
            return;
        }
        if (operateUsers == null) {
            operateUsers = new ArrayList<>();
        }
        if (queueOperateUser(new OperateUser(userid))) {
            processOperateQueue();
        }
    }

    /**
     * Queues an arrival unless its car marks the user as hidden. As with addOperateUser, only the
     * entry that finds no drain running starts one.
     */
    public void addWelcomeUser(WelcomInfo welcomInfo) {
        if (type != TYPE_NORMAL) {
            return;
        }
        WelcomInfo.Car car = welcomInfo.getCar();
        if (car != null && car.isHideUser()) {//隐身的用户不显示进房
            return;
        }
        if (operateUsers == null) {
            operateUsers = new ArrayList<>();
        }
        if (queueOperateUser(new OperateUser(welcomInfo))) {
            processOperateQueue();
        }
    }

    /**
     * Appends and claims the drain in one locked step, so two callers cannot both start a task. A
     * caller racing the loop's final empty check is either seen by that check or starts a new
     * task.
     */
    private synchronized boolean queueOperateUser(OperateUser operateUser) {
        operateUsers.add(operateUser);
        if (draining) {
            return false;
        }
        draining = true;
        return true;
    }

    /**
     * Clearing draining in the same locked step as the empty check lets the next queued entry
     * start a fresh task.
     */
    private synchronized boolean hasNextOperateUser() {
        draining = !operateUsers.isEmpty();
        return draining;
    }

    private synchronized OperateUser headOperateUser() {
        return operateUsers.get(0);
    }

    private synchronized void removeHeadOperateUser() {
        operateUsers.remove(0);
    }

    /**
     * Runs on a pool thread and blocks on fetchRoomUsers. Page 1 replaces the list; page n keeps
     * the first (n-1)*pageSize users and appends the result. An empty result clears the list on
     * page 1 and leaves later pages as they were.
     */
    private void loadPage(int page) {
        if (type != TYPE_NORMAL) {
            return;
        }
        loading = true;
        if (repository == null) {
            repository = new RoomUserListLoader(App.getApp());
        }
        ArrayList<RoomUser> pageData = repository.fetchRoomUsers(page, pageSize, roomNumber);
        synchronized (allUsers) {
            if (!ListUtil.isEmptyOrNull(pageData)) {
                if (page == 1) {
                    allUsers.clear();
                    clearClickListeners();
                } else {
                    // Example: page 3, pageSize 10 and 25 users held trims the list to 20, then
                    // appends the fetched page.
                    while (allUsers.size() > (page - 1) * pageSize) {
                        allUsers.remove(allUsers.size() - 1);//移除最后一项，重新添加
                    }
                }
                allUsers.addAll(pageData);
            } else {
                if (page == 1) {
                    allUsers.clear();
                    clearClickListeners();
                }
            }
            displayCount = allUsers.size();
            if (displayCount < pageSize) {
                displayCount = pageSize;
            }
        }
        loading = false;
    }


    /**
     * Creates the cache on first use and returns the same listener for repeat userids.
     */
    private UserClickListener getClickListener(String userid) {
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        UserClickListener userClickListener = clickListeners.get(userid);
        if (userClickListener == null) {
            userClickListener = new UserClickListener(userid);
            clickListeners.put(userid, userClickListener);
        }
        return userClickListener;
    }

    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    private class UserClickListener implements OnClickListener {

        public String userId;

        public UserClickListener(String userid) {
            this.userId = userid;
        }

        @Override
        public void onClick(View view) {
            onUserItemClicked(userId);
        }
    }

    /**
     * Inflates layout_room_user into this view. It runs after readAttributes, so type is already
     * known; in normal mode a scroll listener drives paging and deferred refreshes.
     */
    private void initView() {
        startTime = DateUtil.getCurrentMS();
        rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_room_user, this, false);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.rv_users);
        firstAvatar = rootView.findViewById(R.id.avatarView1);
        secondAvatar = rootView.findViewById(R.id.avatarView2);
        thirdAvatar = rootView.findViewById(R.id.avatarView3);
        addView(rootView);
        initAdapter();
        if (type == TYPE_NORMAL) {
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // 0 is RecyclerView.SCROLL_STATE_IDLE. When a scroll settles, a fully
                        // visible last item loads the next page, a fully visible first item
                        // reloads page 1, and any other position flushes deferred changes. Every
                        // other state marks scrolling as true.
                        if (newState == 0) {
                            if (((MyRecyclerView) recyclerView).getLastCompleteVisiblePosition() == recyclerView.getAdapter().getItemCount() - 1) {
                                //滑动到底部了
                                loadMore();
                            } else if (((MyRecyclerView) recyclerView).getFirstCompleteVisiblePosition() == 0) {
                                //从左边迅速重新刷一下第一页
                                loadFirstPage();
                            }
                            else{
                                flushPendingChanges();
                            }
                            scrolling = false;
                        } else {
                            scrolling = true;
                        }

                    }
                });
            }

        }
    }

    /**
     * Normal mode gives the adapter displayUsers rather than allUsers, so pool threads never edit
     * the adapter's data. Both lists are created even without a list view, so the avatar slots can
     * still be filled.
     */
    private void initAdapter() {
        if (type == TYPE_NORMAL) {
            displayUsers = new ArrayList<>();
            allUsers = new ArrayList<>();
            if (recyclerView != null) {
                normalAdapter = new NormalUserAdapter(getContext(), displayUsers);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
                recyclerView.setAdapter(normalAdapter);
            }
        } else if (type == TYPE_TOP) {
            topUsers = new ArrayList<>();
            topAdapter = new TopUserAdapter(getContext(), topUsers);
            recyclerView.setLayoutManager(new AutoMeasureLinearLayoutManager(getContext(), 0, false));//需要自动测量
            recyclerView.setAdapter(topAdapter);
        }
    }

    public void unregister() {
        EventBus.getDefault().register(this);
        destroyed = false;
    }

    /**
     * Takes effect in top mode only: it replaces the ranked list, and a null or empty argument
     * leaves it empty.
     */
    public void setTopUsers(ArrayList<RoomTopUser> topusers) {
        if (type == TYPE_TOP) {
            topUsers.clear();
            if (topusers != null && topusers.size() > 0) {
                topUsers.addAll(topusers);
            }
            postListChange();
        }

    }

    /**
     * Stops EventBus delivery, blocks new drains and shuts the pool down; shutdownNow interrupts
     * tasks that are running.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        destroyed = true;
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        clearClickListeners();
    }

    /**
     * Binds avatar, VIP and guizhu info, and attaches the cached per-user click listener.
     */
    private class NormalUserAdapter extends AbsDataAdapter<UserViewHolder, RoomUser> {

        public NormalUserAdapter(Context context, ArrayList<RoomUser> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_room_userlist, parent, false);
        }

        @Override
        protected void afterBindViewHolder(UserViewHolder holder, int position) {
            RoomUser roomUser = getItem(position);
            holder.avatar.setAvatarUrl(ApiUrls.avatarUrl(roomUser.userid, roomUser.update_avatar_time));
            holder.avatar.setVipInfo(roomUser.vip_util, roomUser.viplevel);
            holder.avatar.setGuiZuLevel(roomUser.guizhu);
            holder.itemView.setOnClickListener(getClickListener(roomUser.userid));
        }

        @Override
        protected UserViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new UserViewHolder(view);
        }
    }

    /**
     * View type 1 (top-three users) inflates the top-three row layout; ranks 1 to 3 get their
     * badge drawable.
     */
    private class TopUserAdapter extends AbsDataAdapter<UserViewHolder, RoomTopUser> {

        public TopUserAdapter(Context context, ArrayList<RoomTopUser> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0://无三甲
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_userlist, parent, false);
                    break;
                case 1:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_userlist_top3, parent, false);
                    break;
                default:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_room_userlist, parent, false);
                    break;
            }
            return view;
        }

        @Override
        protected void afterBindViewHolder(UserViewHolder holder, int position) {
            RoomTopUser roomUser = getItem(position);
            // Using startTime as the avatar time keeps each user's URL the same for the life of
            // this view.
            holder.avatar.setAvatarUrl(ApiUrls.avatarUrl(roomUser.userid, String.valueOf(startTime)));
            holder.avatar.setGuiZuLevel(roomUser.guizhu);
            if (holder.topRankIcon != null) {
                switch (roomUser.getTopRank()) {
                    case 1:
                        holder.topRankIcon.setImageResource(R.drawable.topuser_1);
                        break;
                    case 2:
                        holder.topRankIcon.setImageResource(R.drawable.topuser_2);
                        break;
                    case 3:
                        holder.topRankIcon.setImageResource(R.drawable.topuser_3);
                        break;
                }
            }
            holder.itemView.setOnClickListener(getClickListener(roomUser.userid));

        }

        @Override
        protected UserViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new UserViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            int re = 0;
            RoomTopUser topUser = getItem(position);
            // A null item falls back to view type 0.
            if (topUser == null) {
                return re;
            }
            if (topUser.isTop3()) {
                re = 1;
            }
            return re;
        }
    }

    /**
     * topRankIcon is null in layouts without iv_top3, and afterBindViewHolder checks for that.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {
        public AvatarView avatar;
        public ImageView topRankIcon;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatarView);
            topRankIcon = itemView.findViewById(R.id.iv_top3);
        }
    }


    /**
     * Runs on the main thread for every posted change. It stops any scroll, rebuilds displayUsers
     * from allUsers under its lock and keeps the first entry per userid, so [a, b, a] becomes [a,
     * b]. It then notifies the adapter; without a list view it refreshes the three avatar slots
     * instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallNotifyAdapter(UserListChangeData data) {
        if (recyclerView != null) {
            recyclerView.setEnabled(false);
            recyclerView.stopScroll();
        }
        if (type == TYPE_NORMAL) {
            displayUsers.clear();
            ArrayList<String> roomUserids = new ArrayList<>();
            synchronized (allUsers) {
                for (RoomUser news :
                        allUsers) {
                    if (roomUserids.contains(news.userid)) {
                        continue;
                    }
                    roomUserids.add(news.userid);
                    displayUsers.add(news);
                }
            }
            roomUserids.clear();
            if (recyclerView != null) {
                recyclerView.setEnabled(true);
                normalAdapter.notifyDataSetChanged();
            } else {
                if (firstAvatar != null) {
                    refreshTopAvatars();
                }
            }
        } else if (type == TYPE_TOP) {
            recyclerView.setEnabled(true);
            topAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    /**
     * Receives the userid of a tapped row; while it is null, taps are ignored.
     */
    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public void setRoomNumber(String roomnumber) {
        this.roomNumber = roomnumber;
    }

    /**
     * Reloads page 1, in normal mode only.
     */
    public void refresh() {
        if (type != TYPE_NORMAL) {
            return;
        }
        loadFirstPage();
    }

    /**
     * A class with an empty default method, so callers override only onUserClick.
     */
    public static class OnUserClickListener {

        public void onUserClick(String userid) {

        }
    }
}
