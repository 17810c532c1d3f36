/*
 * Profile tab that shows a user's guard list and received gifts inside a pull-to-refresh scroll
 * view. The host supplies the user id, the user object and the pull layout through setters.
 * setUser stores the user and, for each list view that was found, configures it and starts its
 * loader. Results come back as EventBus events and are applied only when they match this user:
 * guard lists by room number (haoma), gifts by user id. Tapping the gift list opens the full gift
 * list screen for the same user id.
 */
package com.bratetix.commonapp.module.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.dynamic.profile.UserDynamicBaseFragment;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.user.gift.InfoGiftListView;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.module.user.guard.InfoGuardListView;
import com.bratetix.commonapp.module.userlist.roomuser.GuardListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListLoader;
import com.bratetix.commonapp.pojo.user.User;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户资料页中的守护与礼物列表
 */
public class UserInfoFragment extends UserDynamicBaseFragment {

    private View rootView;
    private NestedScrollView scrollView;
    private PullLayout pullLayout;
    private InfoGuardListView guardListView;
    private InfoGiftListView giftListView;

    /**
     * Set by setUserId. setUser and the gift handler call equals on it, so it must be set before
     * they run.
     */
    private String userId;
    /**
     * The last non-null user. loadData passes it back to setUser to load both lists again.
     */
    private User user;

    /**
     * Both loaders are created on first use and reused after that.
     */
    private GiftLoader giftRequest;
    private RoomUserListLoader roomUserRequest;

    private void loadGifts() {
        if (giftRequest == null) {
            giftRequest = new GiftLoader(getHostActivity().getApplication());
        }
        giftRequest.loadUserGifts(userId);
    }


    private void loadRoomUsers() {
        if (roomUserRequest == null) {
            roomUserRequest = new RoomUserListLoader(getHostActivity().getApplication());
        }
        // Guards are requested by the user's room number, the same key onGuardListResult matches
        // on.
        roomUserRequest.loadGuardList(user.haoma);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (pullLayout != null) {
            // Refresh goes through the pull layout's own auto-refresh, so nothing happens before
            // setPullLayout.
            pullLayout.autoRefresh();
        }
    }

    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
        // The empty view given by the host is also kept as rootView.
        this.rootView = emptyView;
    }

    @Override
    public void setPullLayout(PullLayout pullLayout) {
        super.setPullLayout(pullLayout);
        this.pullLayout = pullLayout;
    }

    @Override
    public void bindPullableView() {
        super.bindPullableView();
        // Both must exist: the pull layout comes from the host, the scroll view from initViews.
        if (pullLayout != null && scrollView != null) {
            pullLayout.setPullableView(scrollView);
        }
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        this.userId = userId;
    }

    @Override
    public void setUser(User user) {
        super.setUser(user);
        // A null user leaves the stored user and both lists untouched.
        if (user == null) {
            return;
        }
        this.user = user;
        if (guardListView != null) {
            guardListView.setTartetUser(user);
            guardListView.setActivity(getHostActivity());
            // Tells the guard view whether this profile belongs to the signed-in user.
            guardListView.setIsSelf(userId.equals(UserCache.getInstance().getCache().userid));
            loadRoomUsers();
        }
        if (giftListView != null) {
            giftListView.setActivity(getHostActivity());
            loadGifts();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        giftListView = (InfoGiftListView) findViewById(R.id.ugfitListView);
        guardListView = (InfoGuardListView) findViewById(R.id.ugListView);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Only records the layout id for the base class to use; no saved state is read.
        setLayoutId(R.layout.fragment_userguard);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (giftListView != null) {
            giftListView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ugfitListView:
                Intent intent = new Intent();
                intent.putExtra("USERID", userId);
                // The target screen is looked up by name in the router registry and receives the
                // user id under the USERID extra.
                ActivityRegistry.createActivity("USERGIFTLISTACTIVITY").startActivity(getHostActivity(), intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stays registered until onDestroy, not only while the fragment's view exists.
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
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuardListResult(GuardListData event) {
        // Other screens can post guard results too, so only the room matching this user is used.
        // Results arriving before a user is stored are ignored.
        if (user == null || !user.haoma.equals(event.roomnumber)) {
            return;
        }
        if (guardListView != null) {
            guardListView.setIsGuard(event.isGuard);
            guardListView.updateGuards(event.list, guardListView.getWidth());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListResult(UserGiftPhotoData event) {
        // Unlike guard results, gift results are dropped while the fragment is inactive.
        if (!active) {
            return;
        }
        if (userId.equals(event.userid)) {
            if (giftListView != null) {
                // The view's current width is passed along with the gifts, so a call before layout
                // passes 0.
                giftListView.setGifts(event.gifts, giftListView.getWidth());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The pull layout is tied to this tab's scroll view only when this is the default tab.
        if (defaultSelected) {
            bindPullableView();
        }
        // Runs setUser again with the stored user, so the lists load once the views exist. If no
        // user is stored yet, nothing loads.
        setUser(user);
    }

}
