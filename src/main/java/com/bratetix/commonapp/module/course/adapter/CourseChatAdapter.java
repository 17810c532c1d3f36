/*
 * Shows course chat messages in a list, choosing a right-side text layout when the sender id
 * matches the current user's id and a left-side one otherwise, then filling one shared
 * ChatViewHolder type with the avatar and text. The user cache is fetched on the first view-type
 * or bind call and then kept in the field, so it is not fetched again for the adapter's life.
 */
package com.bratetix.commonapp.module.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.chat.adapter.ChatViewHolder;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.live.entity.PublicMsg;

import java.util.ArrayList;

import lib.util.DateUtil;

public class CourseChatAdapter extends AbsDataAdapter<ChatViewHolder, PublicMsg> {
    private Activity activity;
    private UserCache userCache;

    public CourseChatAdapter(Context mContext, ArrayList<PublicMsg> mDatas) {
        super(mContext, mDatas);
    }

    public void setActivity(Activity mActivity) {
        activity = mActivity;
    }

    @Override
    public int getItemViewType(int position) {
        // getItemViewType can run before any bind, so the user cache is loaded here as well as in
        // afterBindViewHolder.
        if (userCache == null) {
            userCache = UserCache.getInstance().getCache();
        }
        PublicMsg item = getItem(position);
        // own messages use the right-side layout, everyone else's the left-side one
        if (item.getFromid().equals(userCache.userid)) {
            // 0 and 4 are the keys createItemView switches on; a change here needs the matching
            // case changed there.
            return 0;
        }
        return 4;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 4:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_course_chat_left_txt, parent, false);
                break;

            case 0:
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_course_chat_right_txt, parent, false);
                break;
            // Only types 0 and 4 get a layout.
            default:
                break;
        }
        return view;
    }

    @Override
    protected ChatViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        // One holder class serves both layouts, so viewType is not used here.
        return new ChatViewHolder(v);
    }

    @Override
    protected void afterBindViewHolder(ChatViewHolder holder, int position) {
        if (userCache == null) {
            userCache = UserCache.getInstance().getCache();
        }
        PublicMsg item = getItem(position);
        bindAvatar(holder, position, item);
        bindContent(holder, position, item);
    }

    private void bindAvatar(ChatViewHolder holder, int position, PublicMsg item) {
        // Dividing milliseconds by 1000, 60 and 60 gives whole hours since the epoch, e.g.
        // 7,200,000 ms gives "2", so the avatar URL changes once per clock hour.
        String headurl = ApiUrls.avatarUrl(item.getFromid(), String.valueOf((DateUtil.getCurrentMS() / 1000 / 60 / 60)));//key在一小段时间内不变
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarView, headurl);
        // INVISIBLE rather than GONE keeps the name and tag taking their space in the layout.
        holder.nameView.setVisibility(View.INVISIBLE);
        holder.tagView.setVisibility(View.INVISIBLE);
    }

    private void bindContent(ChatViewHolder holder, int position, PublicMsg item) {
        holder.contentView.setText(item.getContent());
    }

}
