/*
 * Shows advertisement images from an AdvResponse in a banner that fills this frame, and keeps the
 * view hidden until setAdv gets a non-empty list. When height adjustment is enabled, setAdv waits
 * for a measured width, trying again every 250 ms. Once there is a width, it sets the height from
 * the width before attaching the adapter. Each page click is passed to the AdvManager set through
 * setAdvHelper, with the stored activity. Auto-play start and stop act only when there are two or
 * more ads.
 */
package com.bratetix.commonapp.module.hot.bannerview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsBannerAdapter;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

public class HotBannerView extends FrameLayout {
    private ArrayList<AdvItem> advItems;
    private AdvAdapter advAdapter;
    private ConvenientBanner banner;
    private boolean hasAdv = false;
    private long interval = 5000;
    private Activity activity;
    private AdvResponse advResponse;
    private AdvManager advHelper;
    private boolean adjustHeight = false;// 是否需要按照宽度计算高度

    public HotBannerView(@NonNull Context context) {
        super(context);
        initBanner();
    }

    /**
     * Every constructor goes through here. The banner is created once and added to fill the frame,
     * and the view starts hidden until setAdv finds ads.
     */
    private void initBanner() {
        if (banner == null) {
            banner = new ConvenientBanner(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(banner, params);
        }
        setVisibility(View.GONE);
    }


    public void enableHeightAdjust() {
        adjustHeight = true;
    }

    public HotBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBanner();
    }

    public HotBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBanner();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBanner();
    }

    public boolean isShowingAdv() {
        return hasAdv;
    }

    /**
     * Single-ad banners never start turning, so there is nothing to stop.
     */
    public void stopAutoPlay() {
        if (hasAdv) {
            if (!ListUtil.isEmptyOrNull(advItems)) {
                int size = advItems.size();
                if (size > 1) {
                    banner.stopTurning();
                }
            }
        }
    }


    public void startAutoPlay() {
        if (hasAdv) {
            if (!ListUtil.isEmptyOrNull(advItems)) {
                int size = advItems.size();
                if (size > 1) {
                    banner.startTurning(interval);
                }
            }
        }
    }

    /**
     * 按宽高比设置高度
     */
    public int adjustHeightByWidth(int width) {
        // Height is the width times a fixed ratio, truncated. For example, width 1080 gives
        // (int)(419.478...) = 419. The new height is written into the current layout params, so
        // the view must already have params.
        ViewGroup.LayoutParams params = getLayoutParams();
        float scale = 0.3884058f;
        int height = (int) (width * scale);
        params.height = height;
        setLayoutParams(params);
        return height;
    }

    private class AdvViewHolder extends lib.viewpager.banner.holder.BannerViewHolder {
        public ImageView imageView;

        public AdvViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_adv);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private class AdvAdapter extends AbsBannerAdapter<AdvViewHolder, AdvItem> {

        public AdvAdapter(Context context, ArrayList<AdvItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_banner_adv, parent, false);
        }

        @Override
        public AdvViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new AdvViewHolder(itemView);
        }

        /**
         * A new click listener is set on every bind, so a recycled page opens the ad it is
         * currently showing.
         */
        @Override
        public void afterBindViewHolder(AdvViewHolder holder, int position) {
            AdvItem item = getItem(position);
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.imageView, ApiUrls.imgUrl(item.banner));

            holder.itemView.setOnClickListener(new AdvClickListener(item));
        }
    }

    private class AdvClickListener implements OnClickListener {
        private AdvItem item;

        public AdvClickListener(AdvItem advItem) {
            item = advItem;
        }

        @Override
        public void onClick(View view) {
            // With no AdvManager set, taps do nothing.
            if (advHelper != null) {
                advHelper.openAdv(HotBannerView.this.activity, item);
            }
        }
    }

    /**
     * hasAdv ends up true only when the response is non-null and its data list is non-empty; any
     * other case hides the view.
     */
    public void setAdv(AdvResponse body) {
        advResponse = body;
        hasAdv = true;
        if (advResponse == null) {
            hasAdv = false;
        }
        if (hasAdv) {
            advItems = this.advResponse.data;
            if (ListUtil.isEmptyOrNull(advItems)) {
                hasAdv = false;
            }
        }
        if (hasAdv) {
            setVisibility(View.VISIBLE);
            int width = getWidth();
            // Goes ahead when no adjustment is needed or a width is known. Otherwise it retries
            // after 250 ms, re-reading the advResponse field, so the latest response given is the
            // one used.
            if (width > 0 || !adjustHeight) {//此时不需要按照宽度调整高度，或者宽度已经获取
                if (adjustHeight) {//按照宽度设定高度，要在宽度获取之后
                    adjustHeightByWidth(width);
                }
                // The adapter is built only on the first successful call; later calls with a new
                // response keep the existing adapter.
                if (advAdapter == null) {
                    advAdapter = new AdvAdapter(activity, advItems);
                    banner.setAdapter(advAdapter);

                    // One ad is shown without indicator dots, looping or auto-turning. Two or more
                    // get bottom-centered horizontal dots, looping and turning at the set
                    // interval.
                    if (advItems.size() == 1) {
                        banner.setPointViewVisible(false);
                        banner.setCanLoop(false);
                    } else {
                        banner.setPageIndicatorOrientation(ConvenientBanner.PageIndicatorOrientation.HORIZONTAL);
                        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.BOTTOM, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                        banner.setPointViewVisible(true);
                        // The two drawables are the unselected and selected dot, repeated once per
                        // ad.
                        banner.setPageIndicator(new int[]{R.drawable.shape_indicator_no, R.drawable.shape_indicator_on}, advItems.size());
                        banner.setCanLoop(true);
                        banner.startTurning(interval);
                    }
                }
            } else {//此时宽度未获取则需要延时加载
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAdv(advResponse);
                    }
                }, 250);

            }
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setAdvHelper(AdvManager advManager) {
        this.advHelper = advManager;
    }
}
