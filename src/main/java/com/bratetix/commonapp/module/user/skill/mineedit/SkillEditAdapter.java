/*
 * Binds SkillEditItem rows for MySkillListActivity in two header groups. Items with pass "1" go
 * under the "mine" title and every other item goes under the "other" title. getHeaderId supplies
 * the group key and onBindHeaderViewHolder supplies the title. afterBindViewHolder shows
 * placeholder items as plain "none" rows with no click handling, and gives every other row an
 * icon, info text and a SkillItemClickListener. Clicks open a screen chosen by the item's pass
 * value through ActivityRegistry, and they do nothing until setActivity has supplied an activity.
 */
package com.bratetix.commonapp.module.user.skill.mineedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsGroupDataAdapter;

import java.util.ArrayList;

public class SkillEditAdapter extends AbsGroupDataAdapter<SkillEditHeadHolder, SkillEditItemHolder, SkillEditItem> {


    /**
     * Needed for starting screens on click. The toast branches cast it to BaseActivity, so it must
     * be one for those paths.
     */
    private Activity activity;
    /**
     * Looked up on the first bound item and reused for every later row.
     */
    private TxtCache txtCache;

    public SkillEditAdapter(Context context, ArrayList<SkillEditItem> datas) {
        super(context, datas);
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_skilledit_head, parent, false);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_skilledit_content, parent, false);
    }

    @Override
    protected void afterBindViewHolder(SkillEditItemHolder holder, int position) {
        SkillEditItem item = getItem(position);
        // Holders are recycled, so a placeholder row must hide the icon, blank the info text and
        // drop any listener a previous item left behind.
        if (item.isEmpty) {
            holder.iconView.setVisibility(View.GONE);
            holder.skillInfoView.setText("");
            holder.skillNameView.setText(getContext().getResources().getString(R.string.skill_edit_none));

            holder.itemView.setOnClickListener(null);
            return;
        }
        // Made visible again because a recycled holder may have been hidden by a placeholder row.
        holder.iconView.setVisibility(View.VISIBLE);

        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.iconView, ApiUrls.imgUrl(item.skill_icon));

        if (txtCache == null){
            txtCache = TxtCache.getCache(App.getApp());
        }
        // The info line is built from the item and the cached k_balance_name text.
        holder.skillInfoView.setText(item.getSkillInfo(getContext().getResources(),txtCache.k_balance_name));
        holder.skillNameView.setText(item.skill_name);

        // A new listener is made for each bind, capturing the item bound at that moment.
        holder.itemView.setOnClickListener(new SkillItemClickListener(item));
    }

    @Override
    protected SkillEditHeadHolder createGroupHolder(ViewGroup parent, View itemView, int viewType) {
        return new SkillEditHeadHolder(itemView);
    }

    @Override
    protected SkillEditItemHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SkillEditItemHolder(itemView);
    }

    /**
     * Rows with pass "1" get header id 0 and all others get 1. For a list with pass values
     * "1","1","-1","2" the ids are 0,0,1,1, giving two headers, as long as the list stays grouped
     * in that order.
     */
    @Override
    public long getHeaderId(int position) {
        SkillEditItem skill = getItem(position);
        if ("1".equals(skill.pass)) {
            return 0;
        }
        return 1;
    }

    /**
     * The title follows the same pass "1" test as getHeaderId, so each header's text matches its
     * group key.
     */
    @Override
    public void onBindHeaderViewHolder(SkillEditHeadHolder holder, int position) {
        SkillEditItem skill = getItem(position);
        if ("1".equals(skill.pass)) {
            holder.titleView.setText(getContext().getResources().getString(R.string.skill_edit_mine));
        } else {
            holder.titleView.setText(getContext().getResources().getString(R.string.skill_edit_other));
        }
    }


    private class SkillItemClickListener implements View.OnClickListener {
        public SkillEditItem skill;

        public SkillItemClickListener(SkillEditItem skill) {
            this.skill = skill;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until setActivity has been called.
            if (activity == null) {
                return;
            }
            // A passed skill opens the screen registered as "SKILLPRICEACTIVITY" with the item as
            // the "SKILLTYPE" extra.
            if ("1".equals(skill.pass)) {
                Intent intent = new Intent();
                intent.putExtra("SKILLTYPE", skill);
                ActivityRegistry.createActivity("SKILLPRICEACTIVITY").startActivity(activity,intent);
            } else if ("-1".equals(skill.pass)) {
                UserCache cache = UserCache.getInstance().getCache();
                if (cache.isVerified()) {
                    Intent intent = new Intent();
                    intent.putExtra("SKILLTYPE", skill);
                    ActivityRegistry.createActivity("SKILLUPACTIVITY").startActivity(activity,intent);
                } else if (cache.isVerifing()) {
                    //去提示正在审核
                    ((BaseActivity) activity).showToastShort(activity.getResources().getString(R.string.default_iden_ing));
                } else {
                    ((BaseActivity) activity).showToastShort(activity.getResources().getString(R.string.default_iden_no));
                }

            } else if ("2".equals(skill.pass)) {
                Intent intent = new Intent();
                intent.putExtra("SKILLTYPE", skill);
                ActivityRegistry.createActivity("SKILLUPACTIVITY").startActivity(activity,intent);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
