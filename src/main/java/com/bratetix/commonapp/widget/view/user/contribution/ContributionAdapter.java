/*
 * Binds a list of RankItem entries to item views inflated from the simple contribution layout, one
 * AvatarView per row. The base AbsDataAdapter drives the flow through createItemView, then
 * createViewHolder, then afterBindViewHolder. The bind step copies the consumer's avatar URL,
 * guizhu level and VIP fields into the holder's AvatarView.
 */
package com.bratetix.commonapp.widget.view.user.contribution;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class ContributionAdapter extends AbsDataAdapter<ContributionViewHolder, RankItem> {

    public ContributionAdapter(Context context, ArrayList<RankItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_contribution_simple, parent, false);
    }

    @Override
    protected ContributionViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        return new ContributionViewHolder(v);
    }

    @Override
    protected void afterBindViewHolder(ContributionViewHolder holder, int position) {
        // getItem can return null for a position, and that row is then left with whatever the
        // recycled holder showed before.
        RankItem rankItem = getItem(position);
        if (rankItem != null) {
            User user = rankItem.getConsumer();
            // The avatar URL is built from the user id plus update_avatar_time, so a changed
            // avatar time yields a new URL.
            holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
            holder.avatarView.setGuiZuLevel(user.guizhu);
            holder.avatarView.setVipInfo(user.vip_util,user.viplevel);
        }
    }
}
