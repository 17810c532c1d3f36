/*
 * A hideable panel that lists a room's banned users and fetches the list itself. The host calls
 * setActivity and setRoomNumber before show, which builds the layout, registers for EventBus
 * events, hands both values to the adapter and starts a load through a BlackListLoader that is
 * reused. Results arrive as BlackListData events. BlackUserRemoveData events drop a matching row
 * and, for type 0, notify the listener. reset, reached by a back press or a click on the panel,
 * unregisters, clears the users and hides the panel.
 */
package com.bratetix.commonapp.widget.view.roomuser.adminuser;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.userlist.black.BlackListData;
import com.bratetix.commonapp.module.userlist.black.BlackListLoader;
import com.bratetix.commonapp.module.userlist.black.BlackUserRemoveData;
import com.bratetix.commonapp.module.userlist.black.adapter.BlackUserAdapter;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackUserRL extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private LinearLayout layoutView;

    private MyRecyclerView recyclerView;
    private ArrayList<BlackUserItem> users;
    private BlackUserAdapter adapter;
    private BlackUserListener listener;
    /**
     * show passes it to the adapter and gets the Application from it for the loader, so it must be
     * set before the first show.
     */
    private BaseActivity activity;
    private String roomNumber;
    /**
     * Created on the first show and reused on later ones.
     */
    private BlackListLoader blackListLoader;
    private boolean visibleOnInit = true;

    public BlackUserRL(Context context) {
        super(context);
        // Starts hidden; the layout is built lazily on first show
        if (true) {
            setVisibility(GONE);
            return;
        }
        initView();
    }

    public BlackUserRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (true) {
            setVisibility(GONE);
            return;
        }
        initView();
    }

    public BlackUserRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (true) {
            setVisibility(GONE);
            return;
        }
        initView();
    }

    @TargetApi(21)
    public BlackUserRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (true) {
            setVisibility(GONE);
            return;
        }
        initView();
    }

    /**
     * Inflated without attaching and added by hand. The null check keeps a repeated call from
     * adding a second copy.
     */
    private void initView() {
        if (layoutView == null) {
            layoutView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_black_list, this, false);
            rootView = layoutView;
            addView(layoutView);
            recyclerView = (MyRecyclerView) layoutView.findViewById(R.id.rv_list);
        }
        if (!visibleOnInit) {
            setVisibility(GONE);
        }
        initList();
        setOnClickListener(this);
    }

    private void initList() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new BlackUserAdapter(getContext(), users);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * If initView throws before rootView is set, the next show tries again; the exception itself
     * is ignored.
     */
    private void ensureLayout() {
        if (rootView == null) {
            try {
                initView();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unregisters before clearing, so no later list event refills the hidden panel.
     */
    private void reset() {
        EventBus.getDefault().unregister(this);
        if (users != null) {
            users.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setVisibility(GONE);
    }

    /**
     * Hides the list if it is showing.
     *
     * @return false if the list was showing and got hidden, true otherwise
     */
    public boolean onBackPress() {
        if (getVisibility() == VISIBLE) {
            reset();
            return false;
        }
        return true;
    }

    public void unregisterBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Registration comes before the load so its result event is received. The values 0 and 1000 go
     * unchanged to loadLiveBans along with the room number, which the adapter also receives.
     */
    public void show() {
        ensureLayout();
        EventBus.getDefault().register(this);
        adapter.setActivity(activity);
        adapter.setRoomNumber(roomNumber);
        if (blackListLoader == null) {
            blackListLoader = new BlackListLoader(activity.getApplication());
        }
        blackListLoader.loadLiveBans(0, 1000, roomNumber);

        setVisibility(VISIBLE);
    }

    /**
     * No case exists, so every click on this container empties and hides the panel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
        reset();
    }

    /**
     * Replaces the list with the event's items; a null or empty list empties the panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserListResult(BlackListData listdata) {
        users.clear();
        if (!ListUtil.isEmptyOrNull(listdata.list)) {
            users.addAll(listdata.list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only type 0 reaches the listener. A row goes only when both the user id and the type match:
     * userid 42 with type 1 removes the item for 42 of type 1 and keeps the one for 42 of type 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRemove(BlackUserRemoveData removeData) {
        if (removeData.type == 0) {
            if (listener != null) {
                listener.onUserRemoved(removeData.userid);
            }
        }
        if (!ListUtil.isEmptyOrNull(users)) {
            // Returns right after the first removal, so the loop never goes on over the list it
            // changed. An item that throws during the check, such as one with a null user, is
            // skipped.
            for (BlackUserItem item : users) {
                try {
                    if (item.user.id.equals(removeData.userid) && item.type == removeData.type) {
                        users.remove(item);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void setActivity(BaseActivity mActivity) {
        this.activity = mActivity;
    }

    public void setListener(BlackUserListener listener) {
        this.listener = listener;
    }

    public void setRoomNumber(String mRoomNumber) {
        this.roomNumber = mRoomNumber;
    }


    /**
     * Both callbacks do nothing unless a subclass overrides them.
     */
    public static class BlackUserListener {
        /**
         * A tap on a user in the list (the list rows do not send it themselves).
         */
        public void onUserClick(String userid) {
        }

        /**
         * Receives the user id from a type 0 removal event, before the row is taken out.
         */
        public void onUserRemoved(String userid) {

        }
    }
}
