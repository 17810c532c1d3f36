/*
 * Shows a row with a name, a mute icon and a follow icon. The XML attributes read in the attribute
 * constructors decide whether the mute icon is shown and whether the follow feature is active.
 * bindUser sets the name and looks up a local follow record on a background thread, then posts the
 * result back to the UI thread. That result is dropped if followQueryToken has moved on since the
 * lookup started. While follow is enabled, the follow icon is visible only when no record exists.
 * Clicking it sends a follow request, and FollowUserData events received after setActivity
 * registers the view on EventBus update the record and the icon directly.
 */
package com.bratetix.commonapp.module.room.extra.pk.muteview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.smack.db.table.FollowTable;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * pk时和id同一行显示的mute图标
 * 还有关注图标
 */
public class PkMuteView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Values of attribute index 0: in SHOWN mode the mute icon is visible and setMute swaps its
     * image, and in HIDDEN mode the icon is invisible and setMute does nothing.
     */
    private static final int MODE_ICON_SHOWN = 0;
    private static final int MODE_ICON_HIDDEN = 1;

    private String userId;

    /**
     * The one-argument constructor skips readAttributes, so there mode stays 0 (MODE_ICON_SHOWN)
     * and showFollow stays false.
     */
    private int mode;
    private boolean showFollow;
    private TextView nameText;
    private ImageView muteIcon;
    private ImageView followIcon;
    private View rootView;

    /**
     * Passed to the follow request; assigned only on the first setActivity call that finds it
     * null.
     */
    private BaseActivity activity;
    /**
     * Null means the bound user counts as not followed, which leaves the follow icon visible.
     */
    private FollowTable followRecord;
    private MessageManager followManager;
    private UserRemoteManager userFollowHelper;
    /**
     * Generation counter for follow lookups: each lookup increments and captures it, and follow
     * events increment it too. Example: a lookup starts with token 3 and an event then moves it to
     * 4, so the lookup's result sees 3 != 4 and is discarded instead of overwriting the newer
     * event state.
     */
    private int followQueryToken;

    public PkMuteView(Context context) {
        super(context);
        initViews();
    }

    private void loadFollowStatus() {
        if (!showFollow) {
            return;
        }

        if (userId == null) {
            return;
        }
        if (followManager == null) {
            followManager = new MessageManager(App.getApp());
        }
        // Drops the previous user's record so that, until the lookup returns, events and refreshes
        // treat the new user as not followed.
        followRecord = null;
        final int token = ++followQueryToken;
        // Captures the token and user id so the thread works with this call's values even if
        // bindUser runs again meanwhile.
        final String uid = userId;
        // 后台线程查询关注记录，完成后回到主线程刷新图标
        new Thread() {
            @Override
            public void run() {
                FollowTable table = new FollowTable();
                table.userid = uid;
                final FollowTable found = followManager.findFollow(table);
                // post runs the block on the UI thread, where the fields and the icon may be
                // touched.
                post(() -> {
                    if (token == followQueryToken) {
                        followRecord = found;
                        refreshIcon();
                    }
                });
            }
        }.start();
    }

    private void refreshIcon() {
        updateFollowIcon();
    }

    private void followUser() {
        if (StringUtil.isEmptyOrNull(userId)) {
            return;
        }
        if (userFollowHelper == null) {
            userFollowHelper = new UserRemoteManager(App.getApp());
        }
        userFollowHelper.followUser(activity, userId);
    }

    private void initViews() {
        // Inflates with this view as parent and attaches the layout to it.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_mute, this, true);
        muteIcon = rootView.findViewById(R.id.iv_status_mute);
        nameText = rootView.findViewById(R.id.tv_pk_name);
        followIcon = rootView.findViewById(R.id.iv_follow_status);

        // The whole row starts invisible, and this class never makes it visible itself.
        setVisibility(INVISIBLE);

        // mode is already set here by the attribute constructors; a value other than 0 or 1 leaves
        // the mute icon as the layout defines it.
        if (mode == MODE_ICON_SHOWN) {
            if (muteIcon != null) {
                muteIcon.setVisibility(VISIBLE);
            }
        } else if (mode == MODE_ICON_HIDDEN) {
            if (muteIcon != null) {
                muteIcon.setVisibility(INVISIBLE);
            }
        }
        if (followIcon != null) {
            followIcon.setVisibility(showFollow ? View.VISIBLE : View.INVISIBLE);
            followIcon.setOnClickListener(this);
        }
    }

    /**
     * Makes the follow icon invisible once a record exists, and visible otherwise.
     */
    private void updateFollowIcon() {
        if (!showFollow) {
            return;
        }
        if (followIcon != null) {
            if (followRecord != null) {
                followIcon.setVisibility(View.INVISIBLE);
            } else {
                followIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMute(boolean ismute) {
        if (mode == MODE_ICON_SHOWN) {
            if (ismute) {
                muteIcon.setImageResource(R.drawable.ic_pk_mute_on);
            } else {
                muteIcon.setImageResource(R.drawable.ic_pk_mute_no);
            }
        }
    }

    /**
     * Reads styleable indices 0 (mode, default shown) and 1 (showFollow, default false). The
     * TypedArray must be recycled after use.
     */
    public void readAttributes(Context mContext, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.PkMuteView, defStyle, defStyleRes);
        mode = a.getInteger(0, MODE_ICON_SHOWN);
        showFollow = a.getBoolean(1, false);
        a.recycle();
    }

    /**
     * Any exception from unregistering is ignored.
     */
    public void unregisterBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    public PkMuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initViews, because initViews uses mode and showFollow.
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public PkMuteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle, 0);
        initViews();
    }

    @TargetApi(21)
    public PkMuteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void bindUser(String userid, String nick) {
        this.userId = userid;
        if (nameText != null) {
            nameText.setText(nick);
        }
        loadFollowStatus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_follow_status) {
            followUser();
        }
    }

    /**
     * Delivered on the main thread. Incrementing the token invalidates any lookup still in flight.
     * An isfollow value of "1" keeps an existing record or creates a minimal one, and any other
     * value clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChange(FollowUserData event) {
        if (!showFollow) {
            return;
        }
        if (event.checkUserid(userId)) {
            followQueryToken++;
            if ("1".equals(event.isfollow)) {
                if (followRecord == null) {
                    followRecord = new FollowTable();
                    followRecord.userid = event.userid;
                }
            } else {
                followRecord = null;
            }
            updateFollowIcon();
        }
    }

    /**
     * Registers on EventBus only when no activity was set yet, so repeated calls do not register
     * twice; a failure to register is ignored.
     */
    public void setActivity(BaseActivity activity) {
        if (this.activity == null) {
            this.activity = activity;
            try {
                EventBus.getDefault().register(this);
            } catch (Exception e) {
            }
        }
    }
}
