/*
 * Shows a vertical list of special-tag rows that stays hidden until updateTags receives both a
 * non-empty list and a non-empty action string. Each row is a SpecTagLineView that gets the whole
 * item list, its own position and the current action, and a new click listener on every bind. That
 * listener turns taps on live items, tags, users, skills and anchors into screen launches, but
 * only after setActivity has supplied an activity. Before then, only the base listener's behaviour
 * runs. The adapter is built on the same ArrayList that updateTags refills in place.
 */
package com.bratetix.commonapp.module.hot.spectag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.livelist.SpecTagItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class SpecTagListView extends MyRecyclerView {

    public SpecTagListView(Context context) {
        super(context);
        init();
    }

    public SpecTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpecTagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Every constructor ends here, so the adapter is attached and the view starts GONE however it
     * is created; it only becomes visible through a valid updateTags call.
     */
    private void init() {
        initAdapter();
        setVisibility(GONE);
    }

    /**
     * Passed to the adapter when it is built; updateTags refills this instance with clear and
     * addAll and never reassigns it.
     */
    private ArrayList<SpecTagItem> items;
    private SpecTagAdapter adapter;

    /**
     * Null until setActivity is called; while it is null, every navigation branch in
     * SpecTagClickListener is skipped.
     */
    private Activity activity;

    /**
     * The null checks keep an existing list and adapter if this runs again, but the layout manager
     * is recreated and the adapter re-set on every call.
     */
    private void initAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new SpecTagAdapter(getContext(), items);
        }
        setLayoutManager(new AutoMeasureLinearLayoutManager(getContext()));
        setAdapter(adapter);
    }

    /**
     * A null or empty list, or a null or empty action, only hides the view and leaves the previous
     * rows and action in place. Otherwise all rows are replaced and the whole adapter is
     * refreshed.
     */
    public void updateTags(ArrayList<SpecTagItem> list, String action) {
        if (ListUtil.isEmptyOrNull(list) || StringUtil.isEmptyOrNull(action)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        items.clear();
        items.addAll(list);
        // The action is stored before the refresh so that rows rebound by notifyDataSetChanged
        // read the new action.
        adapter.setAction(action);
        adapter.notifyDataSetChanged();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private class SpecTagAdapter extends AbsDataAdapter<LineViewHolder, SpecTagItem> {
        private String action;

        public SpecTagAdapter(Context context, ArrayList<SpecTagItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_spec_taglist_line, parent, false);
        }

        @Override
        protected void afterBindViewHolder(LineViewHolder holder, int position) {
            SpecTagItem item = getItem(position);
            // A row whose item has null or empty data collapses to zero height instead of being
            // removed, so positions still match the list. Other rows are set back to WRAP_CONTENT,
            // because a recycled holder may still carry an earlier zero height.
            if (ListUtil.isEmptyOrNull(item.data)) {
                holder.itemView.getLayoutParams().height = 0;
            } else {
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // The line view receives the full list and its index, not just its own item.
            holder.line.setData(getDatas(), position, action);
            // A fresh listener is attached on each bind; it reads the outer activity field when
            // tapped, not when bound.
            holder.line.setListener(new SpecTagClickListener());
        }


        @Override
        protected LineViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new LineViewHolder(itemView);
        }

        public void setAction(String action) {
            this.action = action;
        }
    }


    private class LineViewHolder extends RecyclerView.ViewHolder {
        public SpecTagLineView line;

        public LineViewHolder(@NonNull View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.specTagLineView);

        }
    }

    /**
     * Navigation handlers. They only act after setActivity has supplied an activity. Each
     * calls super first so the base listener's behaviour runs before navigating.
     */
    private class SpecTagClickListener extends SpecTagLineView.SpecTagListener {
        @Override
        public void onLiveItemClick(LiveItem item) {
            super.onLiveItemClick(item);
            //去直播间
            if (activity != null) {
                LiveListLoader.openLiveRoom(activity, item);
            }
        }

        /**
         * Sends the tapped tag under TAG and the full list under TAGLIST. index must be a valid
         * position in tagItems, otherwise get throws IndexOutOfBoundsException.
         */
        @Override
        public void onTagsClick(ArrayList<TagItem> tagItems, int index) {
            super.onTagsClick(tagItems, index);
            if (activity != null) {
                Intent intent = new Intent();
                intent.putExtra("TAG", tagItems.get(index));
                intent.putExtra("TAGLIST", tagItems);
                // The target screen is resolved by its registry key string rather than by a class
                // reference.
                ActivityRegistry.createActivity("TAGLIVEACTIVITY").startActivity(activity, intent);
            }
        }

        @Override
        public void onUserClick(String userid, String skillType) {
            super.onUserClick(userid, skillType);
            //进入用户技能详情
            if (activity != null) {
                Intent intent = new Intent();
                intent.putExtra("USERID", userid);
                intent.putExtra("SKILLTYPE", skillType);
                ActivityRegistry.createActivity("USERSKILLDETAILACTIVITY").startActivity(activity, intent);
            }
        }

        @Override
        public void onSkillClick(String skill_cover_bg, String skill_name, String skill_type) {
            super.onSkillClick(skill_cover_bg, skill_name, skill_type);
            // Marks the launch with is_from_spec_tag_skill_more set to true, next to the cover,
            // name and type of the tapped skill.
            if (activity != null) {
                Intent intent = new Intent();
                intent.putExtra("is_from_spec_tag_skill_more", true);
                intent.putExtra("skill_cover_bg", skill_cover_bg);
                intent.putExtra("skill_name", skill_name);
                intent.putExtra("skill_type", skill_type);
                ActivityRegistry.createActivity("SKILLTYPEUSERSACTIVITY").startActivity(activity, intent);
            }
        }

        @Override
        public void onAnchorClick(LiveItem anchorItem) {
            super.onAnchorClick(anchorItem);
            //进入个人空间
            if (activity != null) {
                // Opens the profile of the anchor held inside the tapped live item rather than the
                // live room.
                LiveListLoader.openUserInfo(activity, anchorItem.getAnchor());
            }
        }
    }
}
