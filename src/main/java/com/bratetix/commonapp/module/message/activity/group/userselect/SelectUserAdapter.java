/*
 * Shows selectable users grouped under letter headers; the grouping parent asks getHeaderString
 * for each position's section key. Each row shows a nickname, an avatar and a select mark; rows
 * whose canchange is false show unselected and disabled whatever their selected flag says. Tapping
 * a changeable row flips its selected flag, adjusts selectedCount, redraws the list and reports
 * the whole list and the count to the callback. The adapter keeps selectedCount itself rather than
 * counting flags, so callers seed it with setSelectedCount when some users start selected.
 */
package com.bratetix.commonapp.module.message.activity.group.userselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUser;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsGroupDataAdapter;

import java.util.ArrayList;

import lib.util.pinyin4j.PinYinUtil;

public class SelectUserAdapter extends AbsGroupDataAdapter<GroupHeaderHolder, SelectUserViewHolder, SelectUser> {
    /**
     * Changed only by clicks and setSelectedCount, never recomputed from the data, so it stays
     * correct only if its starting value matches the initial selected flags.
     */
    public int selectedCount = 0;
    private SelectUserCallback callback;

    public SelectUserAdapter(Context context, ArrayList<SelectUser> datas) {
        super(context, datas);
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_msg_friend_head, parent, false);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View v_content = LayoutInflater.from(getContext()).inflate(R.layout.item_group_userselect, parent, false);
        return v_content;
    }

    @Override
    protected void afterBindViewHolder(SelectUserViewHolder holder, int position) {
        SelectUser user = getItem(position);
        if (user != null) {
            holder.nickname.setText(user.nickname);
            if (user.canchange) { //是否可以更改状态
                holder.select.setSelected(user.selected);//是否选择
                holder.select.setEnabled(true);
            } else {
                holder.select.setSelected(false);
                holder.select.setEnabled(false);//不可选择
            }
            // The avatar URL comes from the user's avatar field through imgUrl.
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatar, ApiUrls.imgUrl(user.avatar));

            // Built per bind so a recycled row toggles the user it currently shows.
            SelectUserClickListener clickListener = new SelectUserClickListener(user);

            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    protected GroupHeaderHolder createGroupHolder(ViewGroup parent, View itemView, int viewType) {
        return new GroupHeaderHolder(itemView);
    }

    @Override
    protected SelectUserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SelectUserViewHolder(itemView);
    }

    @Override
    public String getHeaderString(int pos) {
        SelectUser vo = getItem(pos);
        if (vo == null) {
            return "--";
        }
        try {
            return PinYinUtil.toPinYin(vo.nickname).substring(0, 1).toLowerCase();
        } catch (Exception e) {
            return "--";
        }
    }

    @Override
    public void onBindHeaderViewHolder(GroupHeaderHolder holder, int position) {
        // The header shows the key uppercased, so "w" displays as "W" and "--" is unchanged.
        holder.letter.setText(getHeaderString(position).toUpperCase());
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    private class SelectUserClickListener implements View.OnClickListener {
        private SelectUser user;

        public SelectUserClickListener(SelectUser user) {
            this.user = user;

        }

        @Override
        public void onClick(View view) {
            SelectUser user = this.user;
            // Locked rows ignore taps, so they never change the count.
            if (!user.canchange) {
                return;
            }
            if (user.selected) {
                selectedCount--;
                user.selected = false;
            } else {
                selectedCount++;
                user.selected = true;
            }
            // Redraws every row, not just the tapped one, before telling the callback.
            notifyDataSetChanged();
            if (callback!=null){
                // The callback gets the whole data list, selected or not, plus the running count.
                callback.onSelectedChanged(getDatas(),selectedCount);
            }
        }
    }

    public void setCallback(SelectUserCallback callback) {
        this.callback = callback;
    }
}
