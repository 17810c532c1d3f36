/*
 * A RelativeLayout panel that inflates the guard-list layout, starts hidden, and shows a room's
 * users through a lazily built ShouHuListManager. showForRoom makes it visible, registers it on
 * EventBus and asks RoomUserListLoader to refresh the list; onShouHuListResult receives
 * GuardListData on the main thread, replaces the shared users list and labels the button. hide
 * reverses these steps. setActivity must be called before showForRoom, since the manager and
 * loader are built from that activity.
 */
package com.bratetix.commonapp.widget.view.roomshouhu;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.userlist.roomuser.GuardListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListLoader;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShouHuListView extends RelativeLayout implements View.OnClickListener {

    private TextView kaitongButton;

    private RelativeLayout rootView;
    private MyRecyclerView recyclerView;
    private ShouHuListManager adapterManager;
    private ArrayList<RoomUser> users;
    private RoomUserListLoader userListLoader;
    private BaseActivity activity;
    private String roomNumber;
    private AudioRoomListener listener;

    private boolean anchor;//自己是否是主播
    /**
     * True only while the panel is shown, so refresh reloads only then.
     */
    private boolean needsRefresh = false;

    public ShouHuListView(Context context) {
        super(context);
        initViews();
    }

    @TargetApi(21)
    public ShouHuListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public ShouHuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ShouHuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates without attaching, then adds the view itself; root and button clicks both route to
     * onClick.
     */
    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_room_shouhulist, this, false);
        rootView = (RelativeLayout) v;
        addView(v);
        kaitongButton = (TextView) rootView.findViewById(R.id.tv_kaitong);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.rv_list);
        rootView.setOnClickListener(this);
        kaitongButton.setOnClickListener(this);
        setVisibility(GONE);
    }

    /**
     * Creates the users list and manager once; the same list object is handed to the manager, so
     * the in-place changes made in onShouHuListResult are what the adapters show. Page size 25
     * puts the manager in grid mode.
     */
    private void ensureAdapter() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (adapterManager == null) {
            adapterManager = new ShouHuListManager(activity);
            adapterManager.setPageSize(25);
            adapterManager.setUsers(users);
            adapterManager.setGuiZuListener(listener);
            adapterManager.setRecyclerView(recyclerView);
            adapterManager.initAdapters();
        }
    }

    /**
     * Only starts the request; results are handled in onShouHuListResult once a GuardListData
     * event is posted.
     */
    private void getGuiZuUsers() {
        ensureAdapter();
        if (userListLoader == null) {
            userListLoader = new RoomUserListLoader(activity.getApplication());
        }
        userListLoader.refreshGuardList(roomNumber);
    }

    /**
     * Returns false when it hid the panel and true when it was already hidden.
     */
    public boolean dismissIfVisible() {
        if (getVisibility() == VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    /**
     * Expects showForRoom to have run, since users and adapterManager are built there; clearing
     * the shared list and then refreshing makes the manager switch to its empty state.
     */
    public void hide() {
        EventBus.getDefault().unregister(this);
        users.clear();
        adapterManager.refresh();
        setVisibility(GONE);
        needsRefresh = false;
    }

    public void refresh() {
        if (needsRefresh) {
            getGuiZuUsers();
        }
    }

    public void unregisterEvents() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Registers before loading so the result event can be received; EventBus rejects a second
     * registration of the same subscriber, so each call needs a hide in between.
     */
    public void showForRoom(String roomnumber) {
        if (anchor) {
            kaitongButton.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
        this.roomNumber = roomnumber;
        EventBus.getDefault().register(this);
        getGuiZuUsers();
        needsRefresh = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parentRL: {
                hide();
            }
            break;
            case R.id.tv_kaitong: {
                if (listener != null) {
                    listener.onPanelOpen();
                }
            }
            break;
        }
    }

    /**
     * data.list replaces the contents of users in place, and isGuard picks the button's text
     * resource.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouHuListResult(GuardListData data) {
        adapterManager.replaceUsers(users, data.list);
        if (data.isGuard) {
            kaitongButton.setText(getResources().getString(R.string.room_shouhulist_xufei));
        } else {
            kaitongButton.setText(getResources().getString(R.string.room_shouhulist_kaitong));
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }


    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }


    /**
     * Forwarded to an existing manager; otherwise ensureAdapter picks it up.
     */
    public void setListener(AudioRoomListener listener) {
        this.listener = listener;
        if (adapterManager != null) {
            adapterManager.setGuiZuListener(listener);
        }
    }

}
