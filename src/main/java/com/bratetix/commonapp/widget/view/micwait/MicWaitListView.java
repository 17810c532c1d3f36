/*
 * Shows a queue of MicStatusInfo.User entries with their count and a status button whose text
 * switches between the paimai and cancel strings depending on whether the cached current user is
 * in the queue. The view stays GONE and uninflated until a list is first pushed through
 * refreshList, which also sets ready. After that, updateWaitList and updatePaimaiList refresh the
 * list only when listMode matches their mode. Clicking the view outside the status button clears
 * the list, resets ready and hides it. Row buttons, shown only to admins, and the status button
 * report to a MicWaitListener.
 */
package com.bratetix.commonapp.widget.view.micwait;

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
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.live.entity.MicStatusInfo;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class MicWaitListView extends RelativeLayout implements View.OnClickListener {
    /**
     * Mode values for setListMode; each selects which of the two update methods is accepted.
     */
    public static final int LIST_MODE_WAIT = 0;
    public static final int LIST_MODE_PAIMAI = 1;
    private View rootView;
    private LinearLayout layout;
    private MicWaitAdapter adapter;
    private ArrayList<MicStatusInfo.User> users;
    private MyRecyclerView recyclerView;
    private TextView numView;
    private TextView statusView;
    /**
     * Starts true, so the constructors only set GONE and leave inflation to the first refresh.
     */
    private boolean initiallyVisible = true;
    private MicWaitListener listener;
    private boolean admin;
    /**
     * Recomputed on each refresh; picks which listener call the status button makes.
     */
    private boolean selfInList;
    /**
     * When set, refreshList hides the status button.
     */
    private boolean anchor = false;
    private int listMode = LIST_MODE_WAIT;
    /**
     * Status button visibility as inflated; when it was not VISIBLE, refreshList makes the button
     * INVISIBLE for users not in the queue.
     */
    private boolean statusVisible = false;
    /**
     * False until refreshList has run; reset clears it, and the update methods ignore lists while
     * it is false.
     */
    private boolean ready = false;

    public MicWaitListView(Context context) {
        super(context);
        if (initiallyVisible) {
            setVisibility(View.GONE);
        } else {
            initViews();
        }
    }

    /**
     * Empties the shared list, redraws and hides the view; the next data must come through
     * refreshList, since ready is now false.
     */
    private void reset() {
        ready = false;
        if (users != null) {
            users.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setVisibility(View.GONE);
    }

    /**
     * Inflates once, then wires the list and the clicks; the view's own click listener is what
     * triggers reset.
     */
    private void initViews() {
        if (layout == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            layout = (LinearLayout) inflater.inflate(R.layout.layout_mic_wait, this, false);
            rootView = layout;
            addView(layout);
            recyclerView = layout.findViewById(R.id.rv_list);
            numView = (TextView) layout.findViewById(R.id.tv_num);
            statusView = (TextView) layout.findViewById(R.id.tv_status);
            if (statusView != null) {
                statusVisible = statusView.getVisibility() == View.VISIBLE;
            }
        }
        if (!initiallyVisible) {
            setVisibility(View.GONE);
        }
        setupList();

        setOnClickListener(this);
        statusView.setOnClickListener(this);
    }

    /**
     * Creates the list and adapter only if missing, but always gives the recycler view a fresh
     * layout manager and sets the adapter.
     */
    private void setupList() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new MicWaitAdapter(getContext(), users);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void ensureInitialized() {
        if (rootView == null) {
            try {
                initViews();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Ignored before the first refreshList and outside wait mode.
     */
    public void updateWaitList(ArrayList<MicStatusInfo.User> list) {
        if (ready) {
            if (listMode == LIST_MODE_WAIT) {
                ensureInitialized();
                refreshList(list);
            }
        }
    }

    /**
     * Same gate as updateWaitList, for paimai mode.
     */
    public void updatePaimaiList(ArrayList<MicStatusInfo.User> list) {
        if (ready) {
            if (listMode == LIST_MODE_PAIMAI) {
                ensureInitialized();
                refreshList(list);
            }
        }
    }

    public void unregisterBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Copies the given list into users, the same list the adapter holds, so a null or empty input
     * empties the queue. Example: with anchor and statusVisible both false, a list without the
     * current user sets the paimai text and makes the button INVISIBLE; one containing the user
     * shows the cancel text as VISIBLE.
     */
    public void refreshList(ArrayList<MicStatusInfo.User> list) {
        ensureInitialized();
        users.clear();
        if (!ListUtil.isEmptyOrNull(list)) {
            users.addAll(list);
        }
        selfInList = false;
        // Compares each entry's userid with the cached current user's; the loop does not stop at
        // the first match.
        for (MicStatusInfo.User user : users) {
            if (user.userid.equals(UserCache.getInstance().getCache().userid)) {
                selfInList = true;
            }
        }
        if (anchor) {
            statusView.setVisibility(View.GONE);
        } else {
            if (selfInList) {
                statusView.setText(getResources().getString(R.string.micuser_cancelpaimai));
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setText(getResources().getString(R.string.micuser_paimai));
                // If the button was VISIBLE in the layout, it keeps whatever visibility it had,
                // e.g. VISIBLE from an earlier self state.
                if (!statusVisible) {
                    statusView.setVisibility(View.INVISIBLE);
                }
            }
        }

        numView.setText(String.valueOf(users.size()));
        adapter.notifyDataSetChanged();
        setVisibility(View.VISIBLE);
        ready = true;
    }

    /**
     * The status button toggles queue membership through the listener; any other click, which
     * lands on this view, runs reset.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.tv_status: {
                if (listener != null) {
                    if (selfInList) {
                        listener.onCancelPaimai();
                    } else {
                        listener.onPaimai();
                    }

                }
            }
            break;
            default: {
                reset();
            }
        }
    }

    /**
     * Binds avatar, nickname and, for admins only, the status and top buttons. admin is read at
     * bind time, so a change takes effect on the next redraw.
     */
    private class MicWaitAdapter extends AbsDataAdapter<MicWaitViewHolder, MicStatusInfo.User> {

        public MicWaitAdapter(Context context, ArrayList<MicStatusInfo.User> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup viewGroup, int pos) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_micwait, viewGroup, false);
        }

        @Override
        protected void afterBindViewHolder(MicWaitViewHolder holder, int position) {
            MicStatusInfo.User user = getItem(position);
            holder.avatar.setAvatarUrl(user.getAvatar());
            holder.nameView.setText(user.nickname);

            if (admin) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.topView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.INVISIBLE);
                holder.topView.setVisibility(View.INVISIBLE);
            }
            // A new listener per bind captures this row's user, so a recycled row never reports
            // the previous user.
            ItemClickListener itemClickListener = new ItemClickListener(user);
            holder.statusView.setOnClickListener(itemClickListener);
            holder.topView.setOnClickListener(itemClickListener);
        }

        @Override
        protected MicWaitViewHolder createViewHolder(ViewGroup viewGroup, View view, int pos) {
            return new MicWaitViewHolder(view);
        }
    }

    /**
     * Reports the row's user and id to the listener, chosen by which of the two buttons was
     * clicked.
     */
    private class ItemClickListener implements View.OnClickListener {
        private MicStatusInfo.User user;

        public ItemClickListener(MicStatusInfo.User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid) {
                case R.id.tv_status: {
                    if (listener != null) {
                        listener.onItemStatusClick(user, user.userid);
                    }
                }
                break;
                case R.id.tv_top: {
                    if (listener != null) {
                        listener.onItemTopClick(user, user.userid);
                    }
                }
                break;
            }
        }
    }

    private class MicWaitViewHolder extends RecyclerView.ViewHolder {
        public AvatarView avatar;
        public TextView nameView;
        public TextView statusView;
        public TextView topView;

        public MicWaitViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatarView);
            nameView = itemView.findViewById(R.id.tv_name);
            statusView = itemView.findViewById(R.id.tv_status);
            topView = itemView.findViewById(R.id.tv_top);
        }
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    /**
     * Takes LIST_MODE_WAIT or LIST_MODE_PAIMAI; any other value makes both update methods ignore
     * their input.
     */
    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    public void setListener(MicWaitListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list and drops the adapter; if the views exist a new adapter is built now,
     * otherwise initViews builds it. refreshList later clears and refills this same list object,
     * so the caller's list changes too.
     */
    public void setUser(ArrayList<MicStatusInfo.User> users) {
        this.users = users;
        adapter = null;
        if (recyclerView != null) {
            setupList();
        }
    }

    public MicWaitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (initiallyVisible) {
            setVisibility(View.GONE);
        } else {
            initViews();
        }
    }

    public MicWaitListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (initiallyVisible) {
            setVisibility(View.GONE);
        } else {
            initViews();
        }
    }

    @TargetApi(21)
    public MicWaitListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (initiallyVisible) {
            setVisibility(View.GONE);
        } else {
            initViews();
        }
    }

    /**
     * Base with empty callbacks; override only the ones needed.
     */
    public static class MicWaitListener {
        public void onPaimai() {
        }

        public void onCancelPaimai() {
        }

        public void onItemStatusClick(MicStatusInfo.User user, String userId) {
        }

        public void onItemTopClick(MicStatusInfo.User user, String userId) {
        }
    }
}
