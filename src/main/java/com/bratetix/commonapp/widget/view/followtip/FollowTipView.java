/*
 * Follow prompt inflated into this RelativeLayout that shows a room owner's avatar, VIP and level
 * info, nickname and signature. setInfo fills the views from a RoomInfo, and taps go to an
 * optional FollowListener. Any tap on the panel ends with onClose, and a tap on the follow button
 * calls onFollow first. FollowListener has no-op methods, so callers override only the events they
 * handle.
 */
package com.bratetix.commonapp.widget.view.followtip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.SummaryView;

public class FollowTipView extends RelativeLayout implements View.OnClickListener {
    private AvatarView avatarView;
    private TextView nickView;
    private SummaryView summaryView;
    private TextView followView;
    private RoomInfo roomInfo;
    private FollowListener listener;

    public FollowTipView(Context context) {
        super(context);
        initView();
    }

    public FollowTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FollowTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = 21)
    public FollowTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view, so v is the panel itself and its
        // click listener covers the whole panel.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_room_followtip, this, true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        avatarView = v.findViewById(R.id.avatarView);
        nickView = v.findViewById(R.id.tv_nick);
        summaryView = v.findViewById(R.id.tv_sumary);
        followView = v.findViewById(R.id.tv_follow);
        // The button consumes its own tap, so a follow tap triggers onClick once, not a second
        // time through the panel.
        followView.setOnClickListener(this);

        v.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // onFollow always runs before the onClose that follows.
        if (v.getId() == R.id.tv_follow) {
            if (listener != null) {
                listener.onFollow();
            }
        }

        notifyClose();
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public void setInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // avatarView is null only if the layout lacks that id; every view write sits inside this
        // check, and roomInfo itself must not be null.
        if (avatarView != null) {
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(roomInfo.userid, roomInfo.update_avatar_time));
            avatarView.setVipInfo(this.roomInfo.vip_vailddate, this.roomInfo.viplevel);
            avatarView.setGuiZuLevel(this.roomInfo.guizhu);
            nickView.setText(this.roomInfo.nickname);
            // TextUtils.isEmpty treats both null and "" as empty; INVISIBLE keeps the signature's
            // space in the layout.
            if (TextUtils.isEmpty(this.roomInfo.gxqm)) {
                summaryView.setVisibility(INVISIBLE);
            } else {
                summaryView.setVisibility(VISIBLE);
                summaryView.setSummary(this.roomInfo.gxqm);
            }

        }
    }


    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    /**
     * Static nested listener with empty defaults, so it can be subclassed anonymously without an
     * outer instance.
     */
    public static class FollowListener {
        public void onFollow() {

        }

        public void onClose() {

        }
    }
}
