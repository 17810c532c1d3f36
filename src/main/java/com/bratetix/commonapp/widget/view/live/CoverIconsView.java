/*
 * Shows up to four remote images on a cover, each sized to half the given cover width.
 * setCoverIcons is the entry point: it sizes the icons first, then hides each slot whose path is
 * empty or null and loads the others through GlideImageLoader using ApiUrls.imgUrl. Sizing may
 * happen after loading, because a zero width is retried once the view has a width.
 */
package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.GlideImageLoader;

import lib.util.StringUtil;

public class CoverIconsView extends RelativeLayout {
    private RelativeLayout rootLayout;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;


    public CoverIconsView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_live_cover_icons, this, true);
        icon1 = rootLayout.findViewById(R.id.iv_img1);
        icon2 = rootLayout.findViewById(R.id.iv_img2);
        icon3 = rootLayout.findViewById(R.id.iv_img3);
        icon4 = rootLayout.findViewById(R.id.iv_img4);
    }

    /**
     * A width of 0 gives nothing usable to size from, so the call reschedules itself every 250 ms
     * with getWidth() until the view reports a non-zero width.
     */
    private void setImageSize(int coverwidth) {
        if (coverwidth == 0) {
            // width not measured yet, retry later
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setImageSize(getWidth());
                }
            },250);

        } else {
            // Integer halving: a 301 px cover gives 150 px square icons.
            int targetSize = coverwidth / 2;
            icon1.getLayoutParams().width = targetSize;
            icon1.getLayoutParams().height = targetSize;
            icon2.getLayoutParams().width = targetSize;
            icon2.getLayoutParams().height = targetSize;
            icon3.getLayoutParams().width = targetSize;
            icon3.getLayoutParams().height = targetSize;
            icon4.getLayoutParams().width = targetSize;
            icon4.getLayoutParams().height = targetSize;
            // The four params objects are changed in place; only this setLayoutParams call
            // requests a new layout.
            icon4.setLayoutParams(icon4.getLayoutParams());
        }
    }

    public void setCoverIcons(int coverwidth, String img1, String img2, String img3, String img4) {
        // Sizing runs before any image load; if the width is 0 here, the real sizing happens in a
        // delayed retry after these loads have started.
        setImageSize(coverwidth);
        if (StringUtil.isEmptyOrNull(img1)) {
            // INVISIBLE rather than GONE, so an empty slot still takes up its space in the layout.
            icon1.setVisibility(INVISIBLE);
        } else {
            icon1.setVisibility(VISIBLE);
            GlideImageLoader.loadUrlPlaceholder(getContext(), icon1, ApiUrls.imgUrl(img1));
        }
        if (StringUtil.isEmptyOrNull(img2)) {
            icon2.setVisibility(INVISIBLE);
        } else {
            icon2.setVisibility(VISIBLE);
            GlideImageLoader.loadUrlPlaceholder(getContext(), icon2, ApiUrls.imgUrl(img2));
        }
        if (StringUtil.isEmptyOrNull(img3)) {
            icon3.setVisibility(INVISIBLE);
        } else {
            icon3.setVisibility(VISIBLE);
            GlideImageLoader.loadUrlPlaceholder(getContext(), icon3, ApiUrls.imgUrl(img3));
        }
        if (StringUtil.isEmptyOrNull(img4)) {
            icon4.setVisibility(INVISIBLE);
        } else {
            icon4.setVisibility(VISIBLE);
            GlideImageLoader.loadUrlPlaceholder(getContext(), icon4, ApiUrls.imgUrl(img4));
        }
    }

    public CoverIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CoverIconsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CoverIconsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }
}
