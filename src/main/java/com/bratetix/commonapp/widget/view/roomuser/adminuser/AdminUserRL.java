/*
 * A hideable panel that lists a room's admins in a recycler list, filled from AdminListData events
 * delivered on the main thread through EventBus. show builds the layout on first use, records
 * whether the viewer is the anchor and registers for events. reset, reached by a back press or by
 * a click on the panel, unregisters, empties the list and hides the panel. Each row shows the
 * admin's guard user, forwards avatar taps to the listener and, for the anchor, shows a status
 * control whose tap reports the removal and drops the row at once. The event handler, the row
 * clicks and reset all change the same admins list.
 */
package com.bratetix.commonapp.widget.view.roomuser.adminuser;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.room.Admin;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdminUserRL extends RelativeLayout implements View.OnClickListener {

    /**
     * rootView and layoutView point to the same inflated layout; ensureLayout checks whether
     * rootView is null to decide whether to build it.
     */
    private View rootView;
    private LinearLayout layoutView;

    private MyRecyclerView recyclerView;
    private ArrayList<Admin> admins;
    private AdminAdapter adapter;
    private AdminUserListener listener;
    /**
     * Set by each show call and read when rows bind, so it decides whether rows show the status
     * control.
     */
    private boolean isAnchor;
    /**
     * When false, initView hides the panel; show sets it visible afterwards either way.
     */
    private boolean visibleOnInit = true;

    public AdminUserRL(Context context) {
        super(context);
        // Starts hidden; the layout is built lazily on first show
        if (true) {
            setVisibility(GONE);
            return;
        }
        initView();
    }

    public AdminUserRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (true) {
            setVisibility(GONE);
            return;
        }
        initView();
    }

    public AdminUserRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (true) {
            setVisibility(GONE);
            return;
        }
        initView();
    }

    @TargetApi(21)
    public AdminUserRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (true) {
            setVisibility(GONE);
            return;
        }
        initView();
    }

    /**
     * Inflates with attachToRoot false and then adds the layout by hand, so layoutView holds the
     * inflated LinearLayout rather than this container. The null check keeps a repeated call from
     * adding a second copy.
     */
    private void initView() {
        if (layoutView == null) {
            layoutView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_admin_list, this, false);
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

    /**
     * Creates the list and adapter only if they are absent, so data already held survives a repeat
     * call; the layout manager and adapter are set on the recycler on every call.
     */
    private void initList() {
        if (admins == null) {
            admins = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new AdminAdapter(getContext(), admins);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * rootView is assigned only after inflation returns, so if initView throws before then, the
     * next show tries again; the exception itself is ignored.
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
     * Unregistering first stops later list events from refilling the panel after it is hidden. The
     * list is cleared before the adapter is notified so both agree.
     */
    private void reset() {
        EventBus.getDefault().unregister(this);
        if (admins != null) {
            admins.clear();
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

    /**
     * Drops the bus registration without hiding or clearing the panel; any exception from
     * unregister is ignored.
     */
    public void unregisterBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * The layout must exist before events arrive, since onAdminListResult uses admins and adapter,
     * which initList creates. The anchor flag is stored before any rows bind.
     */
    public void show(boolean isanchor) {
        ensureLayout();
        isAnchor = isanchor;
        EventBus.getDefault().register(this);
        setVisibility(VISIBLE);
    }

    /**
     * Replaces the whole list with the event's admins; a null or empty list leaves the panel
     * empty. Running on the main thread lets it update the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdminListResult(AdminListData listdata) {
        admins.clear();
        if (!ListUtil.isEmptyOrNull(listdata.admins)) {
            admins.addAll(listdata.admins);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * The switch has no cases, so a click on this container from any view id empties and hides the
     * panel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
        reset();
    }


    public void setListener(AdminUserListener listener) {
        this.listener = listener;
    }

    /**
     * Its methods do nothing by default, so a host overrides only the callbacks it needs.
     */
    public static class AdminUserListener {
        /**
         * A tap on an admin's avatar in the list.
         */
        public void onUserClick(String userid) {
        }

        /**
         * Called from a row's status control with the guard user's id, before that row is removed
         * locally.
         */
        public void onAdminRemoved(String userid) {

        }
    }

    private class AdminAdapter extends AbsDataAdapter<AdminUserRL.AdminViewHolder, Admin> {

        public AdminAdapter(Context context, ArrayList<Admin> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_admin, parent, false);
        }

        @Override
        protected AdminUserRL.AdminViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new AdminUserRL.AdminViewHolder(view);
        }

        /**
         * The row's user data comes from the admin's guard field. Each child view is checked for
         * null, so the row layout may leave any of them out. A new RemoveClickListener is made on
         * every bind, tied to the admin at this position.
         */
        @Override
        protected void afterBindViewHolder(AdminUserRL.AdminViewHolder cHolder, int position) {
            Admin item = getItem(position);
            User guard = item.guard;
            AdminUserRL.RemoveClickListener clickListener = new AdminUserRL.RemoveClickListener(item);
            if (cHolder.nameView != null) {
                cHolder.nameView.setText(guard.nickname);
            }

            if (cHolder.avatarView != null) {
                // Copied into a final local so the anonymous listener reports the id of the admin
                // bound at this moment.
                final String guardId = guard.id;
                cHolder.avatarView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserClick(guardId);
                        }
                    }
                });
                cHolder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(guard.id, guard.update_avatar_time));
                cHolder.avatarView.setGuiZuLevel(guard.guizhu);
                cHolder.avatarView.setVipInfo(guard.vip_util, guard.viplevel);
            }
            if (cHolder.genderView != null) {
                cHolder.genderView.setGender(guard.gender);
            }
            if (cHolder.levelView != null) {
                cHolder.levelView.setLevel(guard.rank_id);
            }
            if (cHolder.summaryView != null) {
                cHolder.summaryView.setSummary(guard.summary);
            }

            if (cHolder.statusView != null) {
                cHolder.statusView.setOnClickListener(clickListener);
                // Non-anchors get INVISIBLE rather than GONE, so the row keeps the space the
                // control takes.
                if (isAnchor) {
                    cHolder.statusView.setVisibility(VISIBLE);
                } else {
                    cHolder.statusView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Looks up the row's children by id; a view missing from the layout leaves its field null,
     * which afterBindViewHolder checks.
     */
    private class AdminViewHolder extends RecyclerView.ViewHolder {

        public AvatarView avatarView;
        public TextView nameView;
        public SummaryView summaryView;
        public TextView statusView;
        public GenderView genderView;
        public LevelView levelView;

        public AdminViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
            nameView = itemView.findViewById(R.id.tv_name);
            summaryView = itemView.findViewById(R.id.tv_sumary);
            statusView = itemView.findViewById(R.id.iv_status);

            avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);

            genderView = itemView.findViewById(R.id.iv_gender);
            levelView = itemView.findViewById(R.id.levelView);
        }
    }

    /**
     * Holds the admin its row was bound with, so the removal acts on that admin even if positions
     * shift later.
     */
    private class RemoveClickListener implements View.OnClickListener {
        private Admin admin;

        public RemoveClickListener(Admin item) {
            this.admin = item;
        }

        @Override
        public void onClick(View v) {
            // The id check limits the action to the status control, the only view this listener is
            // set on.
            if (v.getId() == R.id.iv_status) {
                if (listener != null) {
                    listener.onAdminRemoved(admin.guard.id);
                }
                // ArrayList.remove(Object) drops the first element equal to admin. The listener
                // hears of the removal first, and then the row disappears without waiting for any
                // reply.
                admins.remove(admin);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
