/*
 * Groups a list of LaBaItemData into pages of two for a vertical ConvenientBanner and controls its
 * automatic turning. setAdv rebuilds bannerItems, creates a new VBannerAdapter, and starts turning
 * when there are at least two messages. VBannerAdapter fills each page's avatar, names and texts
 * from the two users. The hasAdv flag, set in setAdv, gates startLoop and stopLoop, so both do
 * nothing before a non-empty list arrives. setActivity should be called first, since setAdv passes
 * the stored activity to the adapter and the tap handler passes it to startActivity.
 */
package com.bratetix.commonapp.widget.view.live.vbanner;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.AbsBannerAdapter;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;
import lib.viewpager.transformer.VerticalTransformer;

/**
 * Vertical banner of messages, two per page. It is shown only after setAdv gets a non-empty list.
 * Tapping the area above the banner opens the message list screen through ActivityRegistry.
 */
public class HotLaBaView extends LinearLayout {
    private Activity activity;
    private ConvenientBanner banner;
    private VBannerAdapter adapter;
    private ArrayList<LaBaItemData> advs;
    private boolean hasAdv = false;
    private ArrayList<VBannerItem> bannerItems;
    /**
     * Delay between automatic page turns, 3000 ms.
     */
    private long intervalMillis = 3 * 1000;
    private FrameLayout bannerContainer;
    private View bannerAbove;

    public HotLaBaView(Context context) {
        super(context);
        initView();
    }

    public HotLaBaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotLaBaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public HotLaBaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_vertical_banner, this, true);
        banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        bannerContainer = (FrameLayout) findViewById(R.id.cbFL);
        bannerAbove = findViewById(R.id.bannerAbove);
        bannerAbove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRegistry.createActivity("LABALISTACTIVITY").startActivity(activity, null);
            }
        });
        setVisibility(View.GONE);
    }


    public boolean hasAdv() {
        return hasAdv;
    }


    /**
     * Stops turning only in the case where setAdv started it, a non-empty list with more than one
     * message; with a single message the banner was never started.
     */
    public void stopLoop() {
        if (hasAdv) {
            if (ListUtil.isEmptyOrNull(advs)) {
                return;
            }
            if (advs.size() <= 1) {
                return;
            }
            banner.stopTurning();
        }
    }

    /**
     * Resumes turning with the same delay under the same conditions as stopLoop, so a banner with
     * one message stays still.
     */
    public void startLoop() {
        if (hasAdv) {
            if (ListUtil.isEmptyOrNull(advs)) {
                return;
            }
            if (advs.size() <= 1) {
                return;
            }
            banner.startTurning(intervalMillis);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdv(ArrayList<LaBaItemData> advData) {
        // hasAdv ends true only for a non-empty list. advs is stored even when empty, so startLoop
        // and stopLoop check the same list that setAdv saw.
        hasAdv = true;
        this.advs = advData;
        if (ListUtil.isEmptyOrNull(advData)) {
            hasAdv = false;
        }

        if (hasAdv) {
            if (bannerItems == null) {
                bannerItems = new ArrayList<>();
            }
            // bannerItems is reused and cleared, so pages from an earlier call do not remain.
            bannerItems.clear();
            // two messages per page, at most five pages
            int page = (int) Math.ceil(advs.size() / 2.000000);
            if (page > 5) {
                page = 5;
            }

            for (int i = 0; i < page; i++) {
                // getItem returns null past the end of the list, so with an odd count the second
                // half of the last page stays empty; e.g. with seven messages, page 3 gets only
                // item 6.
                LaBaItemData first = getItem(i * 2);
                LaBaItemData second = getItem(i * 2 + 1);
                VBannerItem bannerItem = new VBannerItem();
                if (first != null) {
                    bannerItem.content1 = first.content;
                    bannerItem.user1 = first.user;
                }

                if (second != null) {
                    bannerItem.content2 = second.content;
                    bannerItem.user2 = second.user;
                }
                bannerItems.add(bannerItem);
            }
            setVisibility(View.VISIBLE);
            // A new adapter is built on every call instead of refreshing the old one.
            adapter = new VBannerAdapter(activity, bannerItems);
            banner.setAdapter(adapter);

            // One message makes one page, so looping is turned off and turning is never started.
            if (advs.size() == 1) {
                banner.setCanLoop(false);
            } else {
                banner.setCanLoop(true);
                banner.startTurning(intervalMillis);
                banner.setPageTransformer(new VerticalTransformer());
            }
        } else {
            setVisibility(View.GONE);
        }

    }

    /**
     * Checks only the upper bound; callers pass indices counting up from zero.
     */
    private LaBaItemData getItem(int i) {
        if (i >= advs.size()) {
            return null;
        }
        return advs.get(i);
    }

    private class VBannerAdapter extends AbsBannerAdapter<VBannerHolder, VBannerItem> {

        public VBannerAdapter(Context context, ArrayList<VBannerItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_v_banner, parent, false);
        }

        @Override
        public VBannerHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new VBannerHolder(view);
        }

        @Override
        public void afterBindViewHolder(VBannerHolder holder, int position) {
            // getItem here is the adapter's own lookup by page position and returns a VBannerItem,
            // not the outer method of the same name.
            VBannerItem item = getItem(position);
            User u = item.user1;
            holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(u.id, u.update_avatar_time));
            holder.avatarView.setGuiZuLevel(u.guizhu);
            holder.avatarView.setVipInfo(u.vip_util, u.viplevel);
            holder.tvName1.setText(u.nickname + ":");
            holder.tvContent1.setText(item.content1);
            u = item.user2;
            // user2 is null when the page's second slot had no message, as on the last page of an
            // odd count, and placeholders are shown instead.
            if (u != null) {
                holder.tvName2.setText(u.nickname + ":");
                holder.tvContent2.setText(item.content2);
            } else {
                holder.tvName2.setText("--:");
                holder.tvContent2.setText("--");
            }

        }

    }

    private class VBannerHolder extends lib.viewpager.banner.holder.BannerViewHolder {
        public AvatarView avatarView;
        public TextView tvName1;
        public TextView tvName2;
        public TextView tvContent1;
        public TextView tvContent2;

        public VBannerHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
            tvName1 = (TextView) itemView.findViewById(R.id.tv_name1);
            tvName2 = (TextView) itemView.findViewById(R.id.tv_name2);
            tvContent1 = (TextView) itemView.findViewById(R.id.tv_content1);
            tvContent2 = (TextView) itemView.findViewById(R.id.tv_content2);
        }
    }
}
