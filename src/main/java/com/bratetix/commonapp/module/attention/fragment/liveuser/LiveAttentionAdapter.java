/*
 * Binds followed users who are live into rows built on HotItemHolder and makes each row open that
 * user's live room. createItemView inflates the row layout, createViewHolder wraps it, and
 * afterBindViewHolder fills it from the item's anchor. setActivity has to be called before rows
 * are bound, because the activity supplies the text cache and is passed to
 * LiveListLoader.openLiveRoom.
 */
package com.bratetix.commonapp.module.attention.fragment.liveuser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.hot.list.HotItemHolder;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class LiveAttentionAdapter extends AbsDataAdapter<HotItemHolder, LiveItem> {
    /**
     * Null until setActivity is called; needed both for the text cache and for opening the room.
     */
    private Activity activity;
    /**
     * Loaded on the first bind that has a number-prefix view and reused for later rows.
     */
    private TxtCache txtCache;

    public LiveAttentionAdapter(Context context, ArrayList<LiveItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_live_attention_user, parent, false);
    }

    @Override
    protected void afterBindViewHolder(HotItemHolder viewHolder, final int position) {
        final LiveItem item = getItem(position);
        // A position without an item leaves the row unbound.
        if (item == null) {
            return;
        }
        // A fresh listener per bind, so the captured item always matches the row's current
        // position.
        ItemClickListener itemClickListener = new ItemClickListener(item);
        // Each holder view is checked for null, so a row layout missing a view just skips that
        // field.
        if (viewHolder.biaoQianView != null) {
            viewHolder.biaoQianView.setYingXiang(item.yinxiang);
        }
        User anchor = item.anchor;
        if (viewHolder.nameText != null) {
            viewHolder.nameText.setText(anchor.nickname);
        }
        if (viewHolder.userNumberText != null) {
            viewHolder.userNumberText.setText(anchor.haoma);
        }
        if (viewHolder.haomaPrefixText != null) {
            if (txtCache == null) {
                txtCache = TxtCache.getCache(activity.getApplication());
            }
            // The prefix text is the string resource with the cache's usernumber_name put in.
            viewHolder.haomaPrefixText.setText(String.format(getContext().getResources().getString(R.string.userlist_item_number_pre), txtCache.usernumber_name));
        }
        if (viewHolder.avatarView != null) {
            // The avatar URL is built from the anchor id and its avatar update time.
            viewHolder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(anchor.id, anchor.update_avatar_time));
            viewHolder.avatarView.setGuiZuLevel(anchor.guizhu);
            viewHolder.avatarView.setVipInfo(anchor.vip_util, anchor.viplevel);
        }
        if (viewHolder.genderView != null) {
            viewHolder.genderView.setGender(anchor.gender);
        }
        if (viewHolder.levelView != null) {
            viewHolder.levelView.setLevel(anchor.rank_id);
        }
        if (viewHolder.summaryView != null) {
            viewHolder.summaryView.setSummary(anchor.summary);
        }
        if (viewHolder.userLayout != null) {
            viewHolder.userLayout.setOnClickListener(itemClickListener);
        }
        // The whole row is clickable as well as userLayout, and both lead to the same listener.
        viewHolder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    protected HotItemHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new HotItemHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private class ItemClickListener implements View.OnClickListener {
        private LiveItem liveItem;

        public ItemClickListener(LiveItem liveItem) {
            this.liveItem = liveItem;
        }

        @Override
        public void onClick(View v) {
            // Clicks on userRL and on any other view take the same path: both open the room for
            // liveItem.
            if (v.getId() == R.id.userRL) {
                LiveListLoader.openLiveRoom(activity, liveItem);
            } else {
                LiveListLoader.openLiveRoom(activity, liveItem);
            }
        }
    }
}
