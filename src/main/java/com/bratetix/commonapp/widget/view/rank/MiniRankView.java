/*
 * Shows a compact ranking card with up to three avatars, in one of two modes taken from the first
 * attribute of the MiniRankView styleable. The mode sets the title and background when the view is
 * inflated. It also decides which ranking loadRank asks RankListLoader for, and which RANKINDEX is
 * passed when the card is tapped. Results come back over EventBus, so register must run before
 * loadRank for onRankListResult to be called, and unregister should match it. The view's hashCode
 * is given to the loader as a sort code and checked against each result, and results with a
 * different hashCode field are dropped.
 */
package com.bratetix.commonapp.widget.view.rank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.rank.data.TotalRankData;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.util.GlideImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiniRankView extends ConstraintLayout implements View.OnClickListener {

    private static final int MODE_MEILI = 1;
    private static final int MODE_GONGXIAN = 2;

    /**
     * Defaults to 1 when the attribute is absent, but stays 0 with the one-argument constructor,
     * which sends the view down every non-MODE_MEILI branch.
     */
    private int rankType;// 1魅力，2贡献
    /**
     * Set by register; onClick does nothing until it is set.
     */
    private Activity cxt;
    private ImageView avatarView1;
    private ImageView avatarView2;
    private ImageView avatarView3;

    /**
     * Created on the first request and reused after that, with App.getApp() as its context.
     */
    private RankListLoader rankRequest;


    public MiniRankView(Context context) {
        super(context);
        initView();
    }

    /**
     * Has to run before initView, because initView reads rankType to pick the title and
     * background.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiniRankView, defStyleAttr, defStyleRes);
        rankType = typedArray.getInteger(0, 1);
        typedArray.recycle();
    }

    private void requestGongxianRank() {
        if (rankRequest == null) {
            rankRequest = new RankListLoader(App.getApp());
        }
        // Tags the request with this view's hashCode so that onRankListResult can ignore results
        // tagged for other instances.
        rankRequest.setSortCode(hashCode());
        rankRequest.loadPlatformTotalRank(0, 3);
    }

    private void requestMeiliRank() {
        if (rankRequest == null) {
            rankRequest = new RankListLoader(App.getApp());
        }
        rankRequest.setSortCode(hashCode());
        rankRequest.loadPlatformReceiveTotalRank(0, 3);

    }

    private void initView() {
        // attachToRoot is true, so the layout is added as a child of this view; title and
        // background are fixed here once.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_meili_rank_mini, this, true);
        TextView nameTV = view.findViewById(R.id.tv_rank);
        ImageView bgView = view.findViewById(R.id.iv_bg);
        if (rankType == MODE_MEILI) {
            nameTV.setText(getResources().getString(R.string.mini_rank_name_meili));
            GlideImageLoader.loadResourceImage(getContext(), bgView, R.drawable.rank_mini_bg_1);
        } else {
            nameTV.setText(getResources().getString(R.string.mini_rank_name_gongxian));
            GlideImageLoader.loadResourceImage(getContext(), bgView, R.drawable.rank_mini_bg_2);
        }
        avatarView1 = view.findViewById(R.id.iv_avatar1);
        avatarView2 = view.findViewById(R.id.iv_avatar2);
        avatarView3 = view.findViewById(R.id.iv_avatar3);
        // The whole card takes clicks, not just the avatars.
        setOnClickListener(this);
    }

    /**
     * Picks the request from rankType; both calls pass 0 and 3, and the result arrives later in
     * onRankListResult.
     */
    public void loadRank() {
        if (rankType == MODE_MEILI) {
            requestMeiliRank();
        } else {
            requestGongxianRank();
        }
    }

    public void register(Activity cxt) {
        this.cxt = cxt;
        // Any exception, such as the one EventBus throws when this view is already registered, is
        // swallowed.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    public void unregister() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before register has supplied an Activity does nothing.
        if (cxt == null) {
            return;
        }
        Intent intent = new Intent();
        if (rankType == MODE_MEILI) {
            // RANKINDEX is 1 for MODE_MEILI and 2 otherwise; both branches open the same
            // registered screen.
            intent.putExtra("RANKINDEX", 1);
            ActivityRegistry.createActivity("RANKLISTACTIVITY").startActivity(cxt, intent);
        } else {
            intent.putExtra("RANKINDEX", 2);
            ActivityRegistry.createActivity("RANKLISTACTIVITY").startActivity(cxt, intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(TotalRankData data) {
        // EventBus delivers every TotalRankData to all subscribers, so a result not tagged with
        // this view's hashCode is ignored.
        if (hashCode() != data.hashCode) {
            return;
        }

        ArrayList<RankItem> list = data.list;
        // A null list counts as empty, which puts all three slots on the placeholder.
        int size = list == null ? 0 : list.size();

        // Slots with a ranked user get that user's avatar URL and the rest get the loading
        // drawable; for example, two users fill avatars 1 and 2 and reset avatar 3.
        for (int i = 0; i < 3; i++) {
            ImageView imageView = null;
            if (i == 0) {
                imageView = avatarView1;
            } else if (i == 1) {
                imageView = avatarView2;
            } else if (i == 2) {
                imageView = avatarView3;
            }
            if (i < size) {
                User user = list.get(i).getUser();
                if (imageView != null) {
                    GlideImageLoader.loadUrlPlaceholder(getContext(), imageView, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                }
            } else {
                if (imageView != null) {
                    GlideImageLoader.loadResourceImage(getContext(), imageView, R.drawable.place_loading);
                }
            }
        }
    }

    public MiniRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
        initView();
    }

    public MiniRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
        initView();
    }

    public MiniRankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
