/*
 * Shows one recommended entry, either a user or a chat group, as an avatar, a name and a follow
 * label, and routes taps on it. setActivity has to run before setRecData and before any tap,
 * because the stored activity is used to load the avatar, to build the follow manager and to open
 * the profile. setRecData stores the User that onClick, onFollowClick and refreshFollowText all
 * read; while no User is bound, taps do nothing. A follow tap flips the cached is_follow value
 * right after calling followUser or unfollowUser, so the label shows the local flag rather than a
 * server answer.
 */
package com.bratetix.commonapp.module.hot.special.users;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.navigation.ShareNavigator;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.shapeview.xfer.XfermodeImageView;

public class RecUserItemView extends ConstraintLayout implements View.OnClickListener {

    private TextView nameView;
    private XfermodeImageView avatarView;
    private TextView followView;
    private User user;
    /**
     * Host activity from setActivity; the follow path casts it to BaseActivity, so it must be one
     * for follow taps to work.
     */
    private Activity activity;
    /**
     * Built on the first follow tap from the activity's Application and reused for every later
     * tap.
     */
    private UserRemoteManager followManager;

    public RecUserItemView(Context context) {
        super(context);
        initView();
    }

    public RecUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecUserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RecUserItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates item_recuser into this view as parent, so the children found below live inside it.
     * The whole item and the follow label both report to onClick, which tells them apart by id.
     */
    private void initView() {
        View rootview = LayoutInflater.from(getContext()).inflate(R.layout.item_recuser, this, true);

        followView = rootview.findViewById(R.id.tv_follow);
        nameView = rootview.findViewById(R.id.tv_name);
        avatarView = rootview.findViewById(R.id.iv_avatar);
        this.setOnClickListener(this);
        followView.setOnClickListener(this);
    }

    /**
     * A value of "1" in is_follow leads to unfollowUser and a local "0"; any other value, null
     * included, leads to followUser and a local "1". The cached User is changed in place, so the
     * label and the next tap see the new state.
     */
    private void onFollowClick() {
        String is_follow = user.is_follow;
        String followtouserid = user.getUserId();
        if (followManager == null) {
            followManager = new UserRemoteManager(activity.getApplication());
        }
        if ("1".equals(is_follow)) {
            followManager.unfollowUser((BaseActivity) activity, followtouserid);
            user.is_follow = "0";
        } else {
            followManager.followUser((BaseActivity) activity, followtouserid);
            user.is_follow = "1";
        }
        refreshFollowText();
    }

    /**
     * Group entries always show the group label whatever their follow state; for users the text
     * depends on isFollow(). Nothing is set if the label view is missing.
     */
    private void refreshFollowText() {
        if (user.isChatGroup()) {
            if (followView != null) {
                followView.setText(getResources().getString(R.string.followview_status_group));
            }
        } else {
            if (followView != null) {
                if (user.isFollow()) {
                    followView.setText(getResources().getString(R.string.followview_status_follow));
                } else {
                    followView.setText(getResources().getString(R.string.followview_status_unfollow));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing is bound yet, or null was bound through setRecData, so there is no target to act
        // on.
        if (user == null) return;
        // For groups, both the label and the rest of the item open the group chat. For users, the
        // label toggles follow and the rest of the item opens the profile.
        if (v.getId() == R.id.tv_follow) {
            if (user.isChatGroup()) {
                openChat(user.groupid);
            } else {
                onFollowClick();
            }
        } else {
            if (user.isChatGroup()) {
                openChat(user.groupid);
            } else {
                UserListLoader.openUserInfo(activity, user);
            }
        }
    }

    /**
     * The chat is opened with the bound entry's name, avatar and player, plus the given group id.
     */
    private void openChat(String groupid) {
        ShareNavigator.openGroupChat(getContext(), groupid, user.name,
                user.avatar, user.player);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * A null item hides the avatar and name and returns before refreshFollowText, so the follow
     * label keeps its old text. Group entries load item.avatar directly and show item.name. Users
     * get an avatar URL built from the user id and update_avatar_time, and show nickname. The
     * image load uses the activity field, so setActivity must come first.
     */
    public void setRecData(User item) {

        this.user = item;

        if (item == null) {
            if (avatarView != null) {
                avatarView.setVisibility(View.INVISIBLE);
            }
            if (nameView != null) {
                nameView.setVisibility(View.INVISIBLE);
            }
            if (nameView != null) {
                nameView.setVisibility(View.INVISIBLE);
            }
            return;
        }

        if (item.isChatGroup()) {
            if (avatarView != null) {
                GlideImageLoader.loadUrlPlaceholder(activity, avatarView, item.avatar);
                avatarView.setVisibility(View.VISIBLE);
            }
            if (nameView != null) {
                nameView.setText(item.name);
                nameView.setVisibility(View.VISIBLE);
            }
        } else {
            if (avatarView != null) {
                GlideImageLoader.loadUrlPlaceholder(activity, avatarView, ApiUrls.avatarUrl(item.getUserId(), item.update_avatar_time));
                avatarView.setVisibility(View.VISIBLE);
            }
            if (nameView != null) {
                nameView.setText(item.nickname);
                nameView.setVisibility(View.VISIBLE);
            }
        }

        refreshFollowText();

    }
}
