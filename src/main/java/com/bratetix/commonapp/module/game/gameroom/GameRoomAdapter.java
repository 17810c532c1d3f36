/*
 * Binds game items into a grid, showing ordinary entries as an icon with rank and start buttons
 * and advertising entries as a full-width banner. getItemViewType picks the layout from
 * GameItem.isAdv, createItemView inflates it, and afterBindViewHolder fills whichever views the
 * holder found. The host activity set through setActivity is shared by the banner setup and the
 * click listener, which opens a web page through ActivityRegistry.
 */
package com.bratetix.commonapp.module.game.gameroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class GameRoomAdapter extends AbsDataAdapter<GameRoomViewHolder, GameItem> {
    /**
     * Holds the banner of the most recently bound advertising row.
     */
    private HotBannerView bannerView;
    private final static int TYPE_NORMAL = 0;
    private final static int TYPE_BANNER = 1;
    private Activity activity;

    public GameRoomAdapter(Context context, ArrayList<GameItem> dataList) {
        super(context, dataList);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_gameroom_list_banner, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_gameroom_list, parent, false);
        }
    }

    @Override
    protected void afterBindViewHolder(GameRoomViewHolder holder, int position) {
        GameItem item = getItem(position);
        if (item.isAdv()) {
            // The holder looks its views up by id, so when the inflated layout has no banner view
            // this field is null and the branch is skipped.
            if (holder.advBanner != null) {
                bannerView = holder.advBanner;
                bannerView.setActivity(activity);
                // The banner height is sized from the screen width, since the banner spans the
                // whole row of the grid.
                int widthPixels = DisplayUtil.getDisplayMetrics(activity).widthPixels;
                bannerView.adjustHeightByWidth(widthPixels);
                bannerView.setAdvHelper(item.advHelper);
                bannerView.setAdv(item.adv);
            }
        } else {
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.gameImage, ApiUrls.imgUrl(item.icon));
            // One listener serves both buttons; onClick tells them apart by view id.
            GameItemClickListener listener = new GameItemClickListener(item);
            holder.rankImage.setOnClickListener(listener);
            holder.startImage.setOnClickListener(listener);
        }
    }

    @Override
    protected GameRoomViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new GameRoomViewHolder(view);
    }

    /**
     * Must be set before banners are bound or clicks are handled; the fragment sets it in
     * setupRecycler.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        GameItem item = getItem(position);
        if (item.isAdv()) {
            return TYPE_BANNER;
        } else {
            return TYPE_NORMAL;
        }
    }

    private class GameItemClickListener implements View.OnClickListener {

        private GameItem item;

        public GameItemClickListener(GameItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before setActivity has been called are ignored.
            if (activity == null) {
                return;
            }
            if (v.getId() == R.id.iv_rank) {
                Intent intent = new Intent();
                intent.putExtra("URL", item.ranklist);
                ActivityRegistry.createActivity("WEBACTIVITY").start(activity, intent);
            } else {
                UserCache userCache = UserCache.getInstance().getCache();
                Intent intent = new Intent();
                intent.putExtra("URL", item.getRealGameUrl(userCache.token, userCache.userid, userCache.usernumber, null));
                ActivityRegistry.createActivity("WEBACTIVITY").start(activity, intent);
            }
        }
    }
}
