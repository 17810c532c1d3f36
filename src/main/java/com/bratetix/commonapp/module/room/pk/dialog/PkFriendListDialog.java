/*
 * Shows a bottom-docked list of followed live entries, each a LiveItem with an anchor User. A tap
 * on a row becomes a pk or select callback carrying the anchor's id and haoma. Rows come in
 * through setLiveList, which refills the one ArrayList that setupList gives the adapter, so data
 * set before or after creation both show. Each time the dialog is shown, onShow runs loadLives,
 * which asks a LiveListLoader for the followed lives. The back icon cancels, and any row action
 * dismisses.
 */
package com.bratetix.commonapp.module.room.pk.dialog;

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
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class PkFriendListDialog extends CommonDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private ImageView backView;
    private MyRecyclerView listView;
    private FriendListAdapter adapter;
    /**
     * Shared with the adapter. Once created, it is only cleared and refilled, never reassigned.
     */
    private ArrayList<LiveItem> liveList;
    private PkFriendActionListener listener;
    /**
     * Created on the first show and reused for later shows.
     */
    private LiveListLoader liveListApi;
    private TxtCache txtCache;


    public PkFriendListDialog(@NonNull Context context) {
        super(context);
    }

    private void setupList() {
        if (liveList == null) {
            liveList = new ArrayList<>();
        }
        adapter = new FriendListAdapter(getActivity(), liveList);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
    }

    /**
     * Each call issues requestFollowLive(0, 1000). The loader is built with the application object
     * from App.getApp() rather than the dialog's context.
     */
    private void loadLives() {
        if (liveListApi == null) {
            liveListApi = new LiveListLoader(App.getApp());
        }
        liveListApi.requestFollowLive(0, 1000);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setupList();
    }

    public void setListener(PkFriendActionListener listener) {
        this.listener = listener;
    }

    /**
     * Refills in place, the same way as setApplyList in ApplyListDialog. Null or empty input
     * empties the list, and the adapter is told only if setupList has already created it.
     */
    public void setLiveList(ArrayList<LiveItem> friends) {
        if (liveList == null) {
            liveList = new ArrayList<>();
        }
        this.liveList.clear();
        if (!ListUtil.isEmptyOrNull(friends)) {
            this.liveList.addAll(friends);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only iv_back has a case, and it cancels the dialog. Other ids, including the list view
     * registered in onSetListener, match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                cancel();
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 0.4f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_friendlist);
    }

    /**
     * backView is null-checked here but listView is not, so the layout must contain rv_list.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        listView.setOnClickListener(this);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    /**
     * Fires each time the dialog appears, so every reopen issues a new follow-live request.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        loadLives();
    }

    public PkFriendListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PkFriendListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    private class FriendListAdapter extends AbsDataAdapter<FriendViewHolder, LiveItem> {

        public FriendListAdapter(Context context, ArrayList<LiveItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_pk_friendlist, parent, false);
        }

        @Override
        protected void afterBindViewHolder(FriendViewHolder holder, int position) {
            // Null entries are skipped. The anchor is read without a check, so each non-null
            // LiveItem is expected to carry one.
            LiveItem item = getItem(position);
            if (item == null) {
                return;
            }
            // A new listener is built on each bind, so the captured LiveItem matches what the row
            // shows after recycling.
            FriendClickListener clickListener = new FriendClickListener(item);
            User info = item.anchor;
            if (holder.nameText != null) {
                holder.nameText.setText(info.nickname);
            }

            if (holder.userNumberText != null) {
                holder.userNumberText.setText(info.haoma);
            }
            if (holder.haoMaPreText != null) {
                if (txtCache == null) {
                    txtCache = TxtCache.getCache(App.getApp());
                }
                // The prefix is the same on every row: the userlist_item_number_pre format filled
                // with the cached usernumber_name, which is fetched on first use.
                holder.haoMaPreText.setText(String.format(getContext().getResources().getString(R.string.userlist_item_number_pre), txtCache.usernumber_name));
            }

            if (holder.avatarView != null) {
                // The avatar URL comes from the anchor id and update_avatar_time. Unlike the apply
                // list, guizhu, vip_util and viplevel are taken from the anchor instead of empty
                // strings.
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(info.id, info.update_avatar_time));
                holder.avatarView.setGuiZuLevel(info.guizhu);
                holder.avatarView.setVipInfo(info.vip_util, info.viplevel);
            }

            if (holder.genderView != null) {
                holder.genderView.setGender(info.gender);
            }

            if (holder.levelView != null) {
                holder.levelView.setLevel(info.rank_id);
            }

            if (holder.summaryView != null) {
                holder.summaryView.setSummary(info.summary);
            }

            if (holder.numLayout != null) {
                // The count block shows people_num only while isLiving() is true. Otherwise it is
                // INVISIBLE rather than GONE, so it keeps its space and the row layout does not
                // shift.
                if (item.isLiving()) {
                    holder.numLayout.setVisibility(View.VISIBLE);
                    holder.numText.setText(item.people_num);
                } else {
                    holder.numLayout.setVisibility(View.INVISIBLE);
                }
            }

            // pkView and the whole row share one listener, and FriendClickListener separates them
            // by view id.
            holder.pkView.setOnClickListener(clickListener);
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        protected FriendViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new FriendViewHolder(itemView);
        }
    }

    private class FriendClickListener implements View.OnClickListener {

        private LiveItem item;

        public FriendClickListener(LiveItem item) {
            this.item = item;
        }

        /**
         * tv_pk maps to onPk. Any other id, which here means the row itself, maps to onSelect.
         * Both send the anchor's id and haoma, and both dismiss whether or not a listener is set.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_pk:
                    if (listener != null) {
                        listener.onPk(item.anchor.id, item.anchor.haoma);
                    }
                    dismiss();
                    break;

                default:
                    if (listener != null) {
                        listener.onSelect(item.anchor.id, item.anchor.haoma);
                    }
                    dismiss();
                    break;
            }

        }
    }

    /**
     * Resolves each row view by id once. Ids absent from item_pk_friendlist leave the field null,
     * and the binder checks most fields for that.
     */
    private class FriendViewHolder extends QuestionItemHolder {
        public AvatarView avatarView;
        public LevelView levelView;
        public TextView nameText;
        public GenderView genderView;
        public LinearLayout numLayout;
        public TextView numText;
        public TextView userNumberText;
        public TextView haoMaPreText;
        public TextView pkView;
        public SummaryView summaryView;

        public FriendViewHolder(View itemView) {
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
            summaryView = itemView.findViewById(R.id.tv_sumary);
        }
    }

    /**
     * A no-op base class. Override only the callbacks you need.
     */
    public static class PkFriendActionListener {

        public void onPk(String userid, String usernumber) {

        }

        public void onSelect(String userid, String usernumber) {

        }

    }
}
