/*
 * Shows two non-looping banner pages built from one UserCache. The even page holds the user's
 * gift-sending level (total_send_gift, rank_id) and the odd page the anchor level (totalpoint,
 * anchor_rank_id). setLevelInfo stores the cache, which the adapter reads for the avatar and
 * nickname on every bind, then sets up the banner and its two-state indicator. While pages scroll,
 * onPageScrolled turns the pager offset into a pair of weights for an optional
 * LevelScrollListener.
 */
package com.bratetix.commonapp.widget.view.user.level;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsBannerAdapter;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

public class MyLevelView extends ConvenientBanner implements ViewPager.OnPageChangeListener {

    private UserCache userCache;

    public MyLevelView(Context context) {
        super(context);
        init();
    }

    public MyLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyLevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The view is its own page listener, so onPageScrolled runs on every scroll frame.
     */
    private void init() {
        setOnPageChangeListener(this);
    }


    /**
     * The first weight belongs to the even page and the second to the odd page, and the two always
     * sum to 1. Between pages 0 and 1 the position is 0, so 30% of the way gives onScroll(0.7,
     * 0.3). Resting on page 1 gives position 1 with offset 0, so onScroll(0, 1).
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            if (position % 2 == 0) {
                listener.onScroll(1 - positionOffset, positionOffset);
            } else {
                listener.onScroll(positionOffset, 1 - positionOffset);
            }

        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setIndicatorMargin(int margin) {
        setPageIndicatorMargin(margin);
    }

    /**
     * userCache is stored before the adapter is created because binding reads it. The offscreen
     * limit equals the page count, 2, so neither page is destroyed while swiping.
     */
    public void setLevelInfo(UserCache userCache) {
        this.userCache = userCache;
        ArrayList<LevelInfo> leveList = new ArrayList<>();
        LevelInfo info = new LevelInfo();
        info.exp = userCache.total_send_gift;
        info.rank_id = userCache.rank_id;
        leveList.add(info);

        info = new LevelInfo();
        info.exp = userCache.totalpoint;
        info.rank_id = userCache.anchor_rank_id;
        leveList.add(info);


        setAdapter(new LevelBannerAdapter(getContext(), leveList));
        getViewPager().setOffscreenPageLimit(leveList.size());
        setCanLoop(false);
        setPageIndicatorOrientation(PageIndicatorOrientation.HORIZONTAL);
        setPageIndicatorAlign(PageIndicatorAlign.BOTTOM, PageIndicatorAlign.CENTER_HORIZONTAL);
        setPointViewVisible(false);
        setPageIndicator(new int[]{R.drawable.shape_indicator_no_level, R.drawable.shape_indicator_on_level}, leveList.size());
    }

    /**
     * Both values are strings; exp is parsed as a number only when rank_id is set.
     */
    private class LevelInfo implements Serializable {
        public String rank_id;
        public String exp;
    }

    private class LevelBannerAdapter extends AbsBannerAdapter<LevelHolder, LevelInfo> {

        public LevelBannerAdapter(Context context, ArrayList<LevelInfo> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_mylevel_banner, parent, false);
        }

        @Override
        public LevelHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new LevelHolder(view);
        }

        /**
         * Even positions get the user background and description, and odd ones the anchor
         * versions, matching the list order in setLevelInfo. With no rank_id the page shows level
         * 1 and 0 needed and leaves the progress bar as it is. A rank_id that LevelCache does not
         * know returns early, so the level, remaining-points and progress views stay unset.
         */
        @Override
        public void afterBindViewHolder(LevelHolder viewHolder, int position) {
            int realPosition = position;
            LevelInfo info = getItem(realPosition);
            GlideImageLoader.loadUrlPlaceholder(getContext(), viewHolder.avatarImage, ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
            String des = "";
            if (position % 2 == 0) {
                GlideImageLoader.loadResourceImage(getContext(), viewHolder.bgImage, R.drawable.level_top_bg);
                des = getContext().getResources().getString(R.string.level_rank_des);
            } else {
                GlideImageLoader.loadResourceImage(getContext(), viewHolder.bgImage, R.drawable.level_top_bg_anchor);
                des = getContext().getResources().getString(R.string.level_anchor_des);
            }
            if (viewHolder.nicknameText != null) {
                viewHolder.nicknameText.setText(userCache.nickname);
            }
            if (StringUtil.isEmptyOrNull(info.rank_id)) {
                viewHolder.levelText.setText(des + " LV 1");
                if (viewHolder.levelNameText != null) {
                    viewHolder.levelNameText.setText("1级");
                }
                viewHolder.expNeedText.setText("0");
            } else {
                UserLevel userLevel = LevelCache.getInstance().getLevel(info.rank_id);
                if (userLevel == null) {
                    return;
                }
                viewHolder.levelText.setText(des + " LV " + userLevel.level);
                if (viewHolder.levelNameText != null) {
                    viewHolder.levelNameText.setText(userLevel.name);
                }
                // Both values are parsed as decimal longs, so a non-numeric exp or max throws
                // NumberFormatException. The text shows max minus exp; for example, 5000 and 3200
                // give 1800.
                long nedd = Long.parseLong(info.exp);
                long max = Long.parseLong(userLevel.max);
                viewHolder.expNeedText.setText(String.valueOf(max - nedd));

                // scale both values down until they fit into the int range of the ProgressBar
                while (max > Integer.MAX_VALUE || nedd > Integer.MAX_VALUE) {
                    max = max / 10;
                    nedd = nedd / 10;
                }
                viewHolder.progressBar.setMax((int) max);
                viewHolder.progressBar.setProgress((int) nedd);
            }
        }
    }

    private class LevelHolder extends lib.viewpager.banner.holder.BannerViewHolder {
        public ImageView bgImage;
        public TextView nicknameText;
        public TextView levelText;
        public TextView expNeedText;
        public TextView levelNameText;
        public ImageView avatarImage;
        public ProgressBar progressBar;

        public LevelHolder(View itemView) {
            super(itemView);
            expNeedText = itemView.findViewById(R.id.tv_exp_need);
            progressBar = itemView.findViewById(R.id.progress);
            levelText = itemView.findViewById(R.id.tv_level);
            levelNameText = itemView.findViewById(R.id.tv_levelname);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            avatarImage = itemView.findViewById(R.id.iv_avatar);
            bgImage = itemView.findViewById(R.id.iv_bg);
        }
    }

    /**
     * Passing null switches the scroll callbacks off.
     */
    public void setListener(LevelScrollListener listener) {
        this.listener = listener;
    }

    private LevelScrollListener listener;

    /**
     * The base onScroll does nothing; a subclass overrides it to receive the even-page and
     * odd-page weights.
     */
    public static class LevelScrollListener {
        public void onScroll(float youOne, float levelOne) {
        }
    }

}
