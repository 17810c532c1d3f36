/*
 * Shows the avatars of the top three entries of either a room ranking or an activity ranking in
 * three image slots. Setting a room number or an activity id stores it and starts a request
 * through a lazily created RankListLoader, tagged with this view's hashCode. Results arrive as
 * UserContributionData events on the default EventBus, and they reach this view only while it is
 * registered through registerEvents. Each event carrying the matching tag redraws all three slots.
 */
package com.bratetix.commonapp.module.rank.room.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.module.rank.data.UserContributionData;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomRankMiniView extends ConstraintLayout {

    private ImageView avatarView1;
    private ImageView avatarView2;
    private ImageView avatarView3;
    private String roomNumber;
    private String actId;
    /**
     * Created by whichever request runs first and then reused for both room and activity requests,
     * so both kinds of request carry the same sort code.
     */
    private RankListLoader rankApi;
    private Activity hostActivity;

    public RoomRankMiniView(Context context) {
        super(context);
        this.initViews();
    }

    public RoomRankMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs, 0, 0);
        this.initViews();
    }

    public RoomRankMiniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr, 0);
        this.initViews();
    }

    public RoomRankMiniView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initAttributes(context, attrs, defStyleAttr, defStyleRes);
        this.initViews();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiniRankView, defStyleAttr, defStyleRes);

        typedArray.recycle();
    }


    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // attachToRoot is true, so the layout's views become children of this ConstraintLayout and
        // the three lookups search this view's own tree.
        View rootView = inflater.inflate(R.layout.layout_room_minirank, this, true);
        avatarView1 = rootView.findViewById(R.id.iv_avatar1);
        avatarView2 = rootView.findViewById(R.id.iv_avatar2);
        avatarView3 = rootView.findViewById(R.id.iv_avatar3);
    }

    // 房间排行榜
    private void requestRoomRank() {
        if (rankApi == null) {
            rankApi = new RankListLoader(App.getApp());
        }
        // The view's hashCode is the request tag, and onRankListResult drops any event whose
        // hashCode field differs. That lets several mini views share one bus without drawing each
        // other's results.
        rankApi.setSortCode(hashCode());
        rankApi.loadRoomPersonTotalRank(0, 3, roomNumber);
    }


    // 活动排行榜
    private void requestActRank() {
        if (rankApi == null) {
            rankApi = new RankListLoader(App.getApp());
        }
        rankApi.setSortCode(hashCode());
        rankApi.loadActivityRank(0, 3, actId);
    }

    /**
     * Each call stores the value and starts a new request at once. The reply is handled here only
     * if this view is registered on the EventBus when the event is posted.
     */
    public void setRoomNumber(String roomnumber) {
        this.roomNumber = roomnumber;
        // 请求房间排行榜
        requestRoomRank();
    }

    public void setActId(String actid) {
        this.actId = actid;
        // 请求活动排行榜
        requestActRank();
    }

    /**
     * EventBus throws when the same subscriber registers twice, and the catch absorbs that, so
     * repeated calls only replace hostActivity.
     */
    public void registerEvents(Activity ac) {
        hostActivity = ac;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    public void unregisterEvents() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }


    /**
     * ThreadMode.MAIN delivers the event on the Android main thread, where the ImageViews may be
     * updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(UserContributionData data) {
        if (hashCode() != data.hashCode) {
            return;
        }

        // A null list counts as empty, giving size 0.
        ArrayList<RankItem> itemList = data.list;
        int size = 0;
        if (itemList != null) {
            size = itemList.size();
        }

        // Slots are filled by position. With two items, slots 0 and 1 load avatar URLs built from
        // each user's id and update_avatar_time, and slot 2 gets the place_loading drawable. With
        // a null or empty list, all three slots show that drawable.
        for (int i = 0; i < 3; i++) {
            ImageView avatarView = null;
            if (i == 0) {
                avatarView = avatarView1;
            } else if (i == 1) {
                avatarView = avatarView2;
            } else if (i == 2) {
                avatarView = avatarView3;
            }
            if (i < size) {
                RankItem rankItem = itemList.get(i);
                User user = rankItem.getUser();
                if (avatarView != null) {
                    GlideImageLoader.loadUrlPlaceholder(getContext(), avatarView, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                }
            } else if (avatarView != null) {
                GlideImageLoader.loadResourceImage(getContext(), avatarView, R.drawable.place_loading);
            }
        }

    }

}
