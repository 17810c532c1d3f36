/*
 * Runs a three-stage red-packet dialog for one game: an opening panel with a countdown, a result
 * panel with the amount won, and a ranking panel. The stage changes only through showStatus, which
 * hides all three panels and then shows one. Taps hand gameId to RoomActionHelper. Countdown
 * ticks, the red-packet response and the ranking list arrive as EventBus events on the main
 * thread, while the dialog is registered on the default bus from onStart until onStop or cancel. A
 * response passed to the constructor makes the dialog open straight on the result panel.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.GetRoomRedPackResponse;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.redpack.RedPackCountDownEvent;
import com.bratetix.commonapp.widget.view.redpack.RedPackRankItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftRedPackDialog extends CommonDialog {

    private ConstraintLayout kaiLayout, resultLayout, rankLayout;
    private ImageView avatar1, kaiButton, resultIcon, avatar2, balance1Icon, rankBackIcon, balance2Icon;
    private ImageView closeIcon;
    private View bgView;
    private TextView name1, getBalanceText, name2, balance1Text, rankText, failText, balance2Text;
    private MyRecyclerView rankList;
    private TextView balanceTipText;

    /**
     * Compared with each countdown event's game_id, so it must be non-null because equals is
     * called on it.
     */
    private String gameId;
    private String anchorAvatar;
    private String anchorName;
    /**
     * Initial countdown text, used only when the dialog starts on the opening panel.
     */
    private String timeText;
    /**
     * Null until a response is given or arrives; the result and ranking panels treat null the same
     * as an amount of zero.
     */
    private GetRoomRedPackResponse redPackResponse;
    /**
     * The same list instance handed to RankAdapter in initRankList; it is refilled in place and
     * never replaced.
     */
    private ArrayList<RedPackRankItem> rankItems;
    private RankAdapter rankAdapter;

    public GiftRedPackDialog(@NonNull @org.jetbrains.annotations.NotNull Context context, String gameId, String anchorAvatar, String anchorName, String timeTxt, GetRoomRedPackResponse redPackResponse) {
        super(context);
        this.gameId = gameId;
        this.anchorAvatar = anchorAvatar;
        this.anchorName = anchorName;
        this.timeText = timeTxt;
        this.redPackResponse = redPackResponse;
    }

    /**
     * The isRegistered guard lets onStart run again after a stop without registering twice, which
     * EventBus rejects with an exception.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * The opening and ranking taps change no panel themselves; panels change only in the event
     * handlers below. The back arrow on the ranking panel returns to the result panel.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:
                cancel();
                break;
            case R.id.ivKai:
                new RoomActionHelper(getActivity()).onGameStateChanged(gameId);
                break;
            case R.id.tvRank:
                new RoomActionHelper(getActivity()).onGameStateUpdated(gameId);
                break;
            case R.id.ivRankBack:
                showStatus(2);
                break;
        }
    }

    /**
     * 1 is the opening panel, 2 the result and 3 the ranking; any other value leaves all three
     * hidden. The background is unselected only on the opening panel. Example: on status 2, a
     * response with get_money 0 leaves the result icon unselected and makes the amount INVISIBLE,
     * which keeps its space in the layout.
     */
    private void showStatus(int status) {
        kaiLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        rankLayout.setVisibility(View.GONE);
        switch (status) {
            case 1://初始状态
                bgView.setSelected(false);
                kaiLayout.setVisibility(View.VISIBLE);
                GlideImageLoader.loadUrlPlaceholder(getContext(), avatar1, anchorAvatar);
                name1.setText(String.format("%s的红包", anchorName));
                break;
            case 2://结果展示状态
                bgView.setSelected(true);
                resultLayout.setVisibility(View.VISIBLE);
                GlideImageLoader.loadUrlPlaceholder(getContext(), avatar2, anchorAvatar);
                name2.setText(String.format("%s的红包", anchorName));
                // The amount shows only for a positive get_money, and a null response counts as
                // nothing won; status 3 applies the same test below.
                if (redPackResponse != null && redPackResponse.get_money > 0) {
                    resultIcon.setSelected(true);
                    balance1Text.setText(redPackResponse.getMoneyTxt());
                    balance1Text.setVisibility(View.VISIBLE);
                    balance1Icon.setVisibility(View.VISIBLE);
                } else {
                    resultIcon.setSelected(false);
                    balance1Text.setVisibility(View.INVISIBLE);
                    balance1Icon.setVisibility(View.INVISIBLE);
                }
                break;
            case 3://排行状态
                bgView.setSelected(true);
                rankLayout.setVisibility(View.VISIBLE);
                if (redPackResponse != null && redPackResponse.get_money > 0) {
                    failText.setVisibility(View.INVISIBLE);
                    balance2Text.setText(redPackResponse.getMoneyTxt());
                    balance2Text.setVisibility(View.VISIBLE);
                    balance2Icon.setVisibility(View.VISIBLE);
                    balanceTipText.setVisibility(View.VISIBLE);
                } else {
                    failText.setVisibility(View.VISIBLE);
                    balance2Text.setVisibility(View.INVISIBLE);
                    balance2Icon.setVisibility(View.INVISIBLE);
                    balanceTipText.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        bgView = findViewById(R.id.vBg);

        closeIcon = findViewById(R.id.ivClose);

        kaiLayout = findViewById(R.id.clKai);
        resultLayout = findViewById(R.id.clResult);
        rankLayout = findViewById(R.id.clRank);

        avatar1 = findViewById(R.id.ivAvatar1);
        name1 = findViewById(R.id.tvName1);
        kaiButton = findViewById(R.id.ivKai);
        getBalanceText = findViewById(R.id.tvGetBalance);

        resultIcon = findViewById(R.id.ivResult);
        avatar2 = findViewById(R.id.ivAvatar2);
        name2 = findViewById(R.id.tvName2);
        balance1Text = findViewById(R.id.tvBalance1);
        balance1Icon = findViewById(R.id.ivBalance1);
        rankText = findViewById(R.id.tvRank);

        rankBackIcon = findViewById(R.id.ivRankBack);
        failText = findViewById(R.id.tvFail);
        balance2Text = findViewById(R.id.tvBalance2);
        balance2Icon = findViewById(R.id.ivBalance2);
        balanceTipText = findViewById(R.id.tvBalanceTip);
        rankList = findViewById(R.id.rvList);

        closeIcon.setOnClickListener(this);

        kaiButton.setOnClickListener(this);
        rankText.setOnClickListener(this);
        rankBackIcon.setOnClickListener(this);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 1f);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_gift_red_pack);
    }

    /**
     * The ranking list is built first, so a ranking event can fill it at any time. With a response
     * already known the dialog opens on the result; otherwise the constructor's countdown text
     * goes onto the opening panel.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initRankList();
        if (redPackResponse != null) {
            showStatus(2);
        } else {
            getBalanceText.setText(timeText);
            showStatus(1);
        }
    }

    private void initRankList() {
        rankItems = new ArrayList<>();
        rankAdapter = new RankAdapter(getContext(), rankItems);
        rankList.setLayoutManager(new LinearLayoutManager(getContext()));
        rankList.setAdapter(rankAdapter);
    }


    /**
     * Unregisters here as well as in onStop, so no event reaches the dialog while it is closing.
     */
    @Override
    public void cancel() {
        EventBus.getDefault().unregister(this);
        super.cancel();
    }

    /**
     * Events for other games are dropped. A tick matters only while the opening panel is visible:
     * an ending tick moves to the result panel with whatever response is stored, and any other
     * tick replaces the countdown text. Once the result or ranking panel shows, later ticks change
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPackCountDownEvent(RedPackCountDownEvent event) {
        if (!gameId.equals(event.game_id)) {// 不同房一个游戏的不用管
            return;
        }
        if (kaiLayout.getVisibility() == View.VISIBLE) {
            if (event.isEnd) {
                showStatus(2);
            } else {
                getBalanceText.setText(event.txt);
            }
        }
    }

    /**
     * EventBus matches events by runtime class, so any ArrayList posted on the default bus while
     * the dialog is registered lands here. The new rows replace the old ones, and the ranking
     * panel is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPackRankResult(ArrayList<RedPackRankItem> items) {
        rankItems.clear();
        rankItems.addAll(items);
        rankAdapter.notifyDataSetChanged();
        showStatus(3);
    }

    /**
     * Stores the response so the result and ranking panels show its amount, then requests fresh
     * user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomRedPackResponse(GetRoomRedPackResponse response) {
        this.redPackResponse = response;
        showStatus(2);
        new UserRemoteManager().refreshUserInfo();
    }

    /**
     * Binds each ranking row from the shared rankItems list, marking the first row as best.
     */
    private class RankAdapter extends AbsDataAdapter<RankViewHolder, RedPackRankItem> {

        public RankAdapter(Context context, ArrayList<RedPackRankItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_red_pack_rank_list, parent, false);
        }

        @Override
        protected RankViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new RankViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(RankViewHolder holder, int position) {
            RedPackRankItem item = getItem(position);
            // Both branches set visibility because a recycled holder may still carry the marker
            // from an earlier first row.
            if (position == 0) {
                holder.best.setVisibility(View.VISIBLE);
            } else {
                holder.best.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatar, item.avatar);
            holder.name.setText(item.nickname);
            holder.balance.setText(item.money);
        }
    }

    /**
     * Looks up the row's views once per inflated item view, so binding does not search for them
     * again.
     */
    private class RankViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView best, name, balance;

        public RankViewHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivAvatar);
            name = itemView.findViewById(R.id.tvName);
            balance = itemView.findViewById(R.id.tvBalance);
            best = itemView.findViewById(R.id.tvBest);
        }
    }
}
