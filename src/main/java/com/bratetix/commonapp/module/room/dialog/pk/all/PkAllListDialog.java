/*
 * Runs a bottom PK dialog with two tabs: an apply tab whose button sends a PK match request, and a
 * list tab that shows waiting users in a RecyclerView. One PkAllListLoader, created lazily on the
 * application context, serves both the match request and the list fetch. The list is fetched each
 * time the dialog is shown and each time the list tab is selected. The users list is shared with
 * the adapter, so setUsers refills it in place and refreshes the adapter. Tapping a row or its PK
 * button reports that user's id and number to the PkActionListener and dismisses the dialog.
 */
package com.bratetix.commonapp.module.room.dialog.pk.all;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.room.pk.PKUserItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class PkAllListDialog extends CommonDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private ImageView closeView;
    private MyRecyclerView listView;
    private TextView allListTab;
    private View listLine;
    private TextView applyTab;
    private View applyLine;
    private LinearLayout applyLayout;
    private ImageView applyButton;
    /**
     * Only startMatch needs this, and it does nothing while the field is null, so set it through
     * setActivity before the apply button is used.
     */
    private BaseActivity activity;
    /**
     * One list instance backs the adapter for the dialog's lifetime, and setUsers changes its
     * contents instead of swapping it.
     */
    private ArrayList<PKUserItem> users;
    private PkUserAdapter adapter;
    private PkAllListLoader loader;
    private PkActionListener listener;
    /**
     * This is fetched lazily on the first bind that has a number prefix view and reused for later
     * rows.
     */
    private TxtCache txtCache;

    public PkAllListDialog(@NonNull Context context) {
        super(context);
    }

    public PkAllListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PkAllListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Example: if setActivity was never called, a tap on iv_apply returns here without sending
     * anything.
     */
    private void startMatch() {
        if (activity == null) {
            return;
        }
        if (loader == null) {
            loader = new PkAllListLoader(App.getApp());
        }
        // The activity is passed through so the loader can show the request's outcome on it.
        loader.matchPk(activity);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The adapter is built before a tab is chosen, and the dialog opens on the apply tab with
        // the list hidden.
        initList();
        showApplyList();
    }

    private void initList() {
        // Any list already filled by an earlier setUsers call is kept, so users set before
        // creation appear once the adapter is attached.
        if (users == null) {
            users = new ArrayList<>();
        }
        adapter = new PkUserAdapter(getActivity(), users);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);


    }

    private void loadList() {
        if (loader == null) {
            loader = new PkAllListLoader(App.getApp());
        }
        // Results are not returned here; the loader posts them on EventBus.
        loader.fetchList();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListener(PkActionListener listener) {
        this.listener = listener;
    }

    public void setUsers(ArrayList<PKUserItem> friends) {
        // This may be called before the dialog is created: the list is made here if needed, and
        // notification is skipped while there is no adapter.
        if (users == null) {
            users = new ArrayList<>();
        }
        users.clear();
        // A null or empty argument leaves the list empty, which clears any rows shown before.
        if (!ListUtil.isEmptyOrNull(friends)) {
            users.addAll(friends);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class PkUserViewHolder extends QuestionItemHolder {
        public AvatarView avatarView;
        public LevelView levelView;
        public TextView nameView;
        public LinearLayout numLayout;
        public TextView numView;
        public GenderView genderView;
        public TextView userNumberView;
        public TextView haomaPreView;
        public TextView pkView;
        public TextView timeView;

        public PkUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
            levelView = (LevelView) itemView.findViewById(R.id.levelView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            genderView = (GenderView) itemView.findViewById(R.id.iv_gender);
            numLayout = (LinearLayout) itemView.findViewById(R.id.numLL);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            userNumberView = (TextView) itemView.findViewById(R.id.tv_usernumber);
            haomaPreView = (TextView) itemView.findViewById(R.id.tv_haomapre);
            pkView = (TextView) itemView.findViewById(R.id.tv_pk);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    private class PkUserAdapter extends AbsDataAdapter<PkUserViewHolder, PKUserItem> {

        public PkUserAdapter(Context context, ArrayList<PKUserItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_pkall_list, parent, false);
        }

        @Override
        protected void afterBindViewHolder(PkUserViewHolder holder, int position) {
            PKUserItem item = getItem(position);
            // A null item leaves the row's earlier contents and click listeners untouched.
            if (item == null) {
                return;
            }
            // A fresh listener on each bind ties a recycled row's clicks to the item now at this
            // position.
            PkUserClickListener clickListener = new PkUserClickListener(item);
            User user = item.user;
            if (holder.nameView != null) {
                holder.nameView.setText(user.nickname);
            }
            if (holder.userNumberView != null) {
                holder.userNumberView.setText(user.haoma);
            }
            if (holder.haomaPreView != null) {
                if (txtCache == null) {
                    txtCache = TxtCache.getCache(App.getApp());
                }
                // The localized prefix string is formatted with the configured name for user
                // numbers.
                holder.haomaPreView.setText(String.format(getContext().getResources().getString(R.string.userlist_item_number_pre), txtCache.usernumber_name));
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(user.gender);
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(user.rank_id);
            }
            if (holder.timeView != null) {
                // vailddate is read as a count of seconds and shown as a clock value by
                // formatTime.
                holder.timeView.setText(formatTime(item.vailddate));
            }
            holder.pkView.setOnClickListener(clickListener);
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        protected PkUserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new PkUserViewHolder(itemView);
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Each show starts a new list fetch.
        loadList();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    /**
     * Both callbacks have empty bodies, so a caller overrides only what it handles.
     */
    public static class PkActionListener {
        public void onSelect(String userid, String usernumber) {

        }

        public void onPk(String userid, String usernumber) {

        }

    }


    /**
     * Turns a seconds string into zero-padded hours, minutes and seconds joined by colons. A null,
     * empty or non-numeric string counts as zero seconds because the parse failure is swallowed.
     * Example: "3725" gives 1 hour, 2 minutes and 5 seconds and returns "01:02:05", and "45296"
     * returns "12:34:56".
     */
    private String formatTime(String timestr) {
        int times = 0;
        if (!StringUtil.isEmptyOrNull(timestr)) {
            try {
                times = Integer.valueOf(timestr);
            } catch (Exception e) {
            }
        }
        int hour;
        int minute;
        int second;

        // seconds to h:m:s
        hour = times / 3600;
        minute = times % 3600 / 60;
        second = times % 3600 % 60;

        int a = 1;
        int seccond165 = (int) Math.round((double) second / a);


        String hehe = "";

        String str = "";
        if (hour <= 0) {
            str = str + hehe + hehe;
        } else if (hour > 0 && hour < 10) {
            str = str + "0" + hour + ":";
        } else {
            str = str + hour + ":";
        }
        // Minutes and seconds always come out as two digits, and zero becomes "00".
        if (minute <= 0) {
            str = str + "00:";
        } else if (minute > 0 && minute < 10) {
            str = str + "0" + minute + ":";
        } else {
            str = str + minute + ":";
        }
        if (seccond165 <= 0) {
            str = str + "00";
        } else if (seccond165 > 0 && seccond165 < 10) {
            str = str + "0" + seccond165;
        } else {
            str = str + seccond165;
        }
        return str;
    }

    /**
     * Shows the list and its underline, marks that tab selected and hides the apply panel. It then
     * reloads, so every switch to this tab refetches the list.
     */
    private void showAllList() {
        listView.setVisibility(View.VISIBLE);
        listLine.setVisibility(View.VISIBLE);
        allListTab.setSelected(true);

        applyLayout.setVisibility(View.INVISIBLE);
        applyLine.setVisibility(View.INVISIBLE);
        applyTab.setSelected(false);
        loadList();
    }

    /**
     * This is the reverse of showAllList, but it makes no network call.
     */
    private void showApplyList() {
        listView.setVisibility(View.INVISIBLE);
        listLine.setVisibility(View.INVISIBLE);
        allListTab.setSelected(false);

        applyLayout.setVisibility(View.VISIBLE);
        applyLine.setVisibility(View.VISIBLE);
        applyTab.setSelected(true);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Closing cancels the dialog, and the tab clicks only swap visibility. The apply button
        // sends the match request and leaves the dialog open.
        switch (view.getId()) {
            case R.id.iv_back:
                cancel();
                break;
            case R.id.iv_apply:
                startMatch();
                break;

            case R.id.tv_alllist:
                showAllList();
                break;
            case R.id.tv_apply:
                showApplyList();
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        closeView = (ImageView) findViewById(R.id.iv_back);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
        allListTab = (TextView) findViewById(R.id.tv_alllist);
        listLine = findViewById(R.id.line_list);
        applyTab = (TextView) findViewById(R.id.tv_apply);
        applyLine = findViewById(R.id.line_apply);
        applyLayout = (LinearLayout) findViewById(R.id.applyLL);
        applyButton = (ImageView) findViewById(R.id.iv_apply);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 0.4f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_alllist);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
        listView.setOnClickListener(this);
        allListTab.setOnClickListener(this);
        applyTab.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        // The dialog is its own show and dismiss listener, and onShow is what triggers the first
        // list load.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    private class PkUserClickListener implements View.OnClickListener {

        private PKUserItem item;

        public PkUserClickListener(PKUserItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_pk:
                    if (listener != null) {
                        listener.onPk(item.user.id, item.user.haoma);
                    }
                    // Both branches dismiss after reporting, so any tap on a row closes the list.
                    dismiss();
                    break;
                // Any other view given this listener, which is the row itself, reports a selection
                // rather than a PK.
                default:
                    if (listener != null) {
                        listener.onSelect(item.user.id, item.user.haoma);
                    }
                    dismiss();
                    break;
            }
        }
    }
}
