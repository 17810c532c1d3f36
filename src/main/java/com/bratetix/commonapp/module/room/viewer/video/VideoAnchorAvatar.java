/*
 * Shows a room host's avatar with a follow icon as one self-contained view, filled from either a
 * User or a RoomInfo, and forwards taps on the avatar or the icon to an optional
 * AnchorActionListener. Each of the four constructors runs init, which inflates the layout, keeps
 * references to both children and routes their clicks to this class's onClick. The setUserInfo
 * overloads only update those children, so they rely on init having found both views.
 */
package com.bratetix.commonapp.module.room.viewer.video;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.user.AvatarView;

public class VideoAnchorAvatar extends RelativeLayout implements View.OnClickListener {

    private AvatarView avatarView;
    private ImageView followIcon;
    private View rootView;
    private AnchorActionListener listener;

    public VideoAnchorAvatar(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated with attachToRoot false so the view is added explicitly on the next line;
        // passing this as the root still lets inflation build layout params for the child from
        // this parent.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_anchoravatar, this, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(rootView);
        // Replaces this view's own layout params with wrap content in both dimensions.
        setLayoutParams(layoutParams);
        followIcon = rootView.findViewById(R.id.iv_follow);
        avatarView = rootView.findViewById(R.id.avatarView);
        followIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked child's id; while no listener is set, a tap does nothing.
        int id = v.getId();
        if (id == R.id.iv_follow) {
            if (listener != null) {
                listener.onFollowClick();
            }
        } else if (id == R.id.avatarView) {
            if (listener != null) {
                listener.onAvatarClick();
            }
        }
    }

    public void setListener(AnchorActionListener listener) {
        this.listener = listener;
    }

    /**
     * The follow icon is hidden once the user is already followed and shown otherwise. The avatar
     * URL is built from the user id plus the avatar update time, and VIP info is passed as nulls
     * in this overload.
     */
    public void setUserInfo(User userInfo) {
        if (userInfo.isFollow()) {
            followIcon.setVisibility(GONE);
        } else {
            followIcon.setVisibility(VISIBLE);
        }
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(userInfo.getUserId(), userInfo.update_avatar_time));
        avatarView.setGuiZuLevel(userInfo.guizhu);
        avatarView.setVipInfo(null, null);
    }

    public VideoAnchorAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoAnchorAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoAnchorAvatar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Same view updates as the User overload, but follow state comes from isFav, and VIP validity
     * and level come from the room record.
     */
    public void setUserInfo(RoomInfo roomInfo) {
        if (roomInfo.isFav()) {
            followIcon.setVisibility(GONE);
        } else {
            followIcon.setVisibility(VISIBLE);
        }
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(roomInfo.userid, roomInfo.update_avatar_time));
        avatarView.setGuiZuLevel(roomInfo.guizhu);
        avatarView.setVipInfo(roomInfo.vip_vailddate, roomInfo.viplevel);
    }


    /**
     * A class with empty methods rather than an interface, so a caller overrides only the
     * callbacks it needs.
     */
    public static class AnchorActionListener {
        public void onAvatarClick() {

        }

        public void onFollowClick() {

        }
    }
}
