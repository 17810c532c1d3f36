/*
 * Binds each SkillTypeItem into a grid cell: an item carrying a skill shows its remote icon and
 * name, and an item without a skill shows a fixed "more" entry. Clicks open one of two registered
 * activities, and only after the host Activity has been given through setActivity. The "more"
 * entry passes along the whole skill list handed in through setSkills, not just the cells on
 * screen.
 */
package com.bratetix.commonapp.module.skilluser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.RepeatClickFilter;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class SkillTypesAdapter extends AbsDataAdapter<SkillTypeViewHolder, SkillTypeItem> {

    /**
     * Host used to start activities; every click is ignored while this is null.
     */
    private Activity activity;

    public SkillTypesAdapter(Context context, ArrayList<SkillTypeItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_skilltype_view, parent, false);
    }

    @Override
    protected void afterBindViewHolder(SkillTypeViewHolder holder, int position) {
        SkillTypeItem item = getItem(position);
        SkillEditItem skill = item.skill;
        // A null skill marks the trailing "more" cell that SkillTypesView.setData appends.
        if (skill != null) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.icon, ApiUrls.imgUrl(skill.cate_icon));
            holder.name.setText(skill.skill_name);
        } else {
            holder.icon.setImageResource(R.drawable.skill_types_more);
            holder.name.setText(getContext().getResources().getString(R.string.skilluser_type_more));
        }
        // A fresh listener is attached on each bind so it captures the skill of the current
        // position, since holders are recycled across positions.
        holder.itemView.setOnClickListener(new ItemClickListener(skill));
    }

    @Override
    protected SkillTypeViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new SkillTypeViewHolder(itemView);
    }

    private class ItemClickListener implements View.OnClickListener {
        private SkillEditItem skill;

        public ItemClickListener(SkillEditItem skill) {
            this.skill = skill;
        }

        @Override
        public void onClick(View v) {
            if (activity == null) {
                return;
            }
            if (RepeatClickFilter.isRepeat(v.getId())) {
                return;
            }
            // No skill means the "more" cell, which opens the full list; any other cell opens the
            // users of that one skill.
            if (skill == null) {
                Intent intent = new Intent();
                // skills is the complete list from setSkills, so it can hold more entries than the
                // grid shows; it is still null if setSkills was never called.
                intent.putExtra("SKILLTYPES", skills);
                ActivityRegistry.createActivity("SKILLTYPESMOREACTIVITY").startActivity(activity, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("SKILLINFO", skill);
                ActivityRegistry.createActivity("SKILLTYPEUSERSACTIVITY").startActivity(activity, intent);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Full list behind the grid, read only when the "more" cell is clicked.
     */
    private ArrayList<SkillEditItem> skills;

    public void setSkills(ArrayList<SkillEditItem> skills) {
        this.skills = skills;
    }
}
