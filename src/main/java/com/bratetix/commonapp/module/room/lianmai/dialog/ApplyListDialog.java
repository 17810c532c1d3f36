/*
 * Shows a bottom-docked list of UserLianMaiApplyInfo entries and turns a tap on a row into an
 * accept or pk callback on an ApplyActionListener. The caller fills the list through setApplyList,
 * either before or after the dialog is created. Both paths share one ArrayList, which setupList
 * hands to the adapter once the views exist. Each bound row gets its own ItemClickListener holding
 * that row's entry, and the dialog dismisses itself after either callback.
 */
package com.bratetix.commonapp.module.room.lianmai.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.commonbase.widgetbase.CommonDialog;
import com.bratetix.live.entity.UserLianMaiApplyInfo;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class ApplyListDialog extends CommonDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private MyRecyclerView listView;
    private ApplyListAdapter adapter;
    /**
     * The list shared with the adapter. Whichever of setupList or setApplyList runs first creates
     * it; after that it is only cleared and refilled, never replaced.
     */
    private ArrayList<UserLianMaiApplyInfo> applyList;
    /**
     * May be null. Row taps then only dismiss the dialog.
     */
    private ApplyActionListener listener;
    private BaseActivity activity;
    /**
     * Fetched on the first bind of a row that has a prefix view, then reused for every later row.
     */
    private TxtCache txtCache;


    public ApplyListDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Runs from afterOnCreate, after listView has been found. It keeps an existing applyList, so
     * entries set before the dialog was created appear on first display.
     */
    private void setupList() {
        if (applyList == null) {
            applyList = new ArrayList<>();
        }
        adapter = new ApplyListAdapter(getActivity(), applyList);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setupList();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListener(ApplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Refills the list in place. For example, a list of 3 entries followed by a call with null or
     * an empty list leaves 0 entries, and a call with 2 entries leaves exactly those 2. The
     * adapter is notified only if setupList has already built it; before that, setupList picks up
     * the filled list itself.
     */
    public void setApplyList(ArrayList<UserLianMaiApplyInfo> friends) {
        if (applyList == null) {
            applyList = new ArrayList<>();
        }
        this.applyList.clear();
        if (!ListUtil.isEmptyOrNull(friends)) {
            this.applyList.addAll(friends);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 0.4f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_lianmai_userapplylist);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    public ApplyListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ApplyListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Binds each UserLianMaiApplyInfo to an item_userlianmai_list row. createItemView inflates the
     * row, and createViewHolder wraps it in an ApplyViewHolder.
     */
    private class ApplyListAdapter extends AbsDataAdapter<ApplyViewHolder, UserLianMaiApplyInfo> {

        public ApplyListAdapter(Context context, ArrayList<UserLianMaiApplyInfo> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlianmai_list, parent, false);
        }

        @Override
        protected void afterBindViewHolder(ApplyViewHolder holder, int position) {
            // For a null entry, this bind sets no text and no click handlers.
            UserLianMaiApplyInfo info = getItem(position);
            if (info == null) {
                return;
            }
            // A new listener is made on each bind and holds this position's entry. A recycled row
            // therefore reports the entry it now shows, not the one it was first bound to.
            ItemClickListener clickListener = new ItemClickListener(info);
            if (holder.nameText != null) {
                holder.nameText.setText(info.nickname);
            }

            if (holder.userNumberText != null) {
                holder.userNumberText.setText(info.usernumber);
            }
            if (holder.haoMaPreText != null) {
                if (txtCache == null) {
                    txtCache = TxtCache.getCache(App.getApp());
                }
                // The prefix fills the userlist_item_number_pre format with the cached
                // usernumber_name, so it reads the same on every row.
                holder.haoMaPreText.setText(String.format(getContext().getResources().getString(R.string.userlist_item_number_pre), txtCache.usernumber_name));
            }

            if (holder.avatarView != null) {
                // The avatar URL is built from the user id plus update_avatar_time. The two
                // decoration setters below get empty strings.
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(info.userid, info.update_avatar_time));
                holder.avatarView.setGuiZuLevel("");
                holder.avatarView.setVipInfo("", "");
            }


            // The same listener goes on pkView and on the whole row. ItemClickListener tells the
            // two apart by view id.
            holder.pkView.setOnClickListener(clickListener);
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        protected ApplyViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ApplyViewHolder(itemView);
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        private UserLianMaiApplyInfo item;

        public ItemClickListener(UserLianMaiApplyInfo item) {
            this.item = item;
        }

        /**
         * tv_pk maps to onPk. Every other id, which here means the row itself, maps to onAccept.
         * Both pass the entry's userid and usernumber, and both dismiss whether or not a listener
         * is set.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_pk:
                    if (listener != null) {
                        listener.onPk(item.userid, item.usernumber);
                    }
                    dismiss();
                    break;

                default:
                    if (listener != null) {
                        listener.onAccept(item.userid, item.usernumber);
                    }
                    dismiss();
                    break;
            }

        }
    }

    /**
     * Looks up each row view by id once per holder. A field stays null when the inflated layout
     * lacks that id, so the binder tests most of them before use.
     */
    private class ApplyViewHolder extends QuestionItemHolder {
        public AvatarView avatarView;
        public LevelView levelView;
        public TextView nameText;
        public GenderView genderView;
        public LinearLayout numLayout;
        public TextView numText;
        public TextView userNumberText;
        public TextView haoMaPreText;
        public TextView pkView;
        public TextView timeText;

        public ApplyViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatarView);
            levelView = itemView.findViewById(R.id.levelView);
            nameText = itemView.findViewById(R.id.tv_name);
            genderView = itemView.findViewById(R.id.iv_gender);
            numLayout = itemView.findViewById(R.id.numLL);
            numText = itemView.findViewById(R.id.tv_num);
            userNumberText = itemView.findViewById(R.id.tv_usernumber);
            haoMaPreText = itemView.findViewById(R.id.tv_haomapre);
            pkView = itemView.findViewById(R.id.tv_pk);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * A no-op base class. Override onPk, onAccept or both; a callback left unoverridden does
     * nothing.
     */
    public static class ApplyActionListener {

        public void onPk(String userid, String usernumber) {

        }

        public void onAccept(String userid, String usernumber) {

        }

    }
}
