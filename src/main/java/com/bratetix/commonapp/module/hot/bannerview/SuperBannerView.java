/*
 * A banner carousel that stays hidden until an ad result arrives for it, then shows the ad images
 * as pages and loops them when there is more than one. The constructors read the ad type and an
 * optional aspect ratio from XML attributes and then inflate the layout. A caller registers the
 * view with attachActivity, asks for data with loadAdv, and pauses or resumes the loop through
 * pauseLoop and resumeLoop. Results come back as EventBus events on the main thread and are
 * matched to this view by its hashCode. setAdv then sets hasAdv, the visibility and, on the first
 * result only, the adapter and loop settings.
 */
package com.bratetix.commonapp.module.hot.bannerview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsBannerAdapter;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;
import lib.viewpager.banner.holder.BannerViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuperBannerView extends ConstraintLayout {

    private ConvenientBanner banner;
    private BannerAdapter adapter;

    /**
     * The list from the latest non-null response; pauseLoop and resumeLoop check its size to
     * decide whether the banner is turning.
     */
    private ArrayList<AdvItem> advItems;
    /**
     * Created lazily by loadAdv and reused by item clicks to open an ad.
     */
    private AdvManager advHelper;
    private Activity activity;
    /**
     * Picks which AdvManager loader loadAdv calls; it matches one of ADV_TYPE_1 to ADV_TYPE_8, and
     * any other value makes loadAdv request nothing.
     */
    private int advType = 1;
    private static final int ADV_TYPE_1 = 1;
    private static final int ADV_TYPE_2 = 2;
    private static final int ADV_TYPE_3 = 3;
    private static final int ADV_TYPE_4 = 4;
    private static final int ADV_TYPE_5 = 5;
    private static final int ADV_TYPE_6 = 6;
    private static final int ADV_TYPE_7 = 7;
    private static final int ADV_TYPE_8 = 8;

    private String dimensionRatio;
    /**
     * True only after setAdv received a non-null response with a non-empty list.
     */
    private boolean hasAdv = false;
    /**
     * Passed to every startTurning call.
     */
    private long loopInterval = 5000l;

    /**
     * Built from code this way, no attributes are read, so advType stays 1 and dimensionRatio
     * stays null.
     */
    public SuperBannerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SuperBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initView, because initView applies dimensionRatio.
        readAttributes(context, attrs, 0, 0);
        initView();
    }

    public SuperBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @TargetApi(21)
    public SuperBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_super_banner, this, true);
        banner = rootView.findViewById(R.id.cb_adv);
        // Without a ratio the banner keeps the size set by the inflated layout.
        if (!StringUtil.isEmptyOrNull(dimensionRatio)) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) banner.getLayoutParams();
            layoutParams.dimensionRatio = dimensionRatio;
            banner.setLayoutParams(layoutParams);
        }
        // Hidden until setAdv finds at least one item.
        setVisibility(GONE);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SuperBannerView, defStyleAttr, defStyleRes);
        // Index 0 is the ad type, which defaults to 1 (ADV_TYPE_1); index 1 is the ratio string,
        // which is null when unset.
        advType = array.getInteger(0, 1);
        dimensionRatio = array.getString(1);
        // The TypedArray must be recycled once its values have been copied into fields.
        array.recycle();
    }

    public void pauseLoop() {
        // Only banners with two or more items were started turning in setAdv, so a hidden or
        // single-item banner is left alone here.
        if (hasAdv && !ListUtil.isEmptyOrNull(advItems) && advItems.size() > 1) {
            banner.stopTurning();
        }
    }

    public void resumeLoop() {
        if (hasAdv && !ListUtil.isEmptyOrNull(advItems) && advItems.size() > 1) {
            banner.startTurning(loopInterval);
        }
    }

    public void loadAdv() {
        // Once an ad has been shown, further calls send no new request.
        if (hasAdv) {
            return;
        }
        if (advHelper == null) {
            advHelper = new AdvManager(App.getApp());
        }
        // The request code lets onAdvResult pick out the results meant for this view
        advHelper.setRequestCode(hashCode());
        if (advType == ADV_TYPE_1) {
            advHelper.loadHotDefault();
        } else if (advType == ADV_TYPE_2) {
            advHelper.loadIndex2();
        } else if (advType == ADV_TYPE_3) {
            advHelper.loadRecommendImg1();
        } else if (advType == ADV_TYPE_4) {
            advHelper.loadRecommendImg2();
        } else if (advType == ADV_TYPE_5) {
            advHelper.loadOneToOne();
        } else if (advType == ADV_TYPE_6) {
            advHelper.loadChooseRole();
        } else if (advType == ADV_TYPE_7) {
            advHelper.loadOnlineClass();
        } else if (advType == ADV_TYPE_8) {
            advHelper.loadFamousComment();
        }
    }

    /**
     * This must be called before a result can arrive: until registration, onAdvResult never runs,
     * and the adapter and click handler use the activity stored here.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        try {
            // EventBus throws if the same object is registered twice; the empty catch lets
            // attachActivity be called again.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    public void detachActivity() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Every registered SuperBannerView receives every HotAdvStatus, so events are filtered by the
     * request code that loadAdv set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdvResult(HotAdvStatus event) {
        if (event.hashCode != hashCode()) {
            return;
        }
        setAdv(event.advResponse);

    }

    private void setAdv(AdvResponse advResponse) {
        // hasAdv ends up true only when both checks pass; for example, a response whose data list
        // is empty leaves it false and hides the view.
        hasAdv = true;
        if (advResponse == null) {
            hasAdv = false;
        }
        if (hasAdv) {
            advItems = advResponse.data;
            if (ListUtil.isEmptyOrNull(advItems)) {
                hasAdv = false;
            }
        }
        if (hasAdv) {
            setVisibility(VISIBLE);
            // The adapter, indicator and loop are set up only once; a later result only updates
            // visibility and the advItems field.
            if (adapter == null) {
                adapter = new BannerAdapter(activity, advItems);

                banner.setAdapter(adapter);
                // A single item gets no indicator and does not loop
                if (advItems.size() == 1) {
                    banner.setPointViewVisible(false);
                    banner.setCanLoop(false);
                } else {
                    banner.setPageIndicatorOrientation(ConvenientBanner.PageIndicatorOrientation.HORIZONTAL);
                    banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.BOTTOM, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                    banner.setPointViewVisible(true);

                    // Receives the two indicator drawables and the item count taken from the list
                    // the adapter was built with.
                    banner.setPageIndicator(new int[]{R.drawable.shape_indicator_no, R.drawable.shape_indicator_on}, advItems.size());
                    banner.setCanLoop(true);
                    banner.startTurning(loopInterval);
                }
            }
        } else {
            setVisibility(GONE);
        }

    }


    /**
     * Keeps the ImageView of one banner page, so binding does not search the page layout again.
     */
    private class BannerHolder extends BannerViewHolder {
        public ImageView icon;

        public BannerHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_adv);

        }
    }

    private class BannerAdapter extends AbsBannerAdapter<BannerHolder, AdvItem> {


        public BannerAdapter(Context context, ArrayList<AdvItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_banner_adv, parent, false);
        }

        @Override
        public BannerHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new BannerHolder(itemView);
        }

        @Override
        public void afterBindViewHolder(BannerHolder holder, int position) {
            AdvItem item = getItem(position);
            // The image address comes from ApiUrls.imgUrl applied to the item's banner field, and
            // it is loaded with a placeholder.
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.icon, ApiUrls.imgUrl(item.banner));
            // A new listener is set on every bind, so a reused page view always opens the item now
            // at its position.
            holder.itemView.setOnClickListener(new ItemClickListener(item));
        }

    }

    private class ItemClickListener implements OnClickListener {
        private AdvItem item;

        public ItemClickListener(AdvItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // advHelper is only set by loadAdv; without it a click does nothing.
            if (advHelper != null) {
                advHelper.openAdv(activity, item);
            }
        }
    }
}
