/*
 * Displays one live entry as a clickable card with a cover image, name, cover icons, status,
 * gender and age, and fan count. setRecData either fills these from the entry's anchor fields or,
 * given null, shows a placeholder cover and hides the rest. Both branches use the stored activity,
 * so setActivity has to come first. A click on a filled card starts the activity registered as
 * OTOUSERINFOACTIVITY, passing the anchor's id and one-to-one price as extras.
 */
package com.bratetix.commonapp.module.hot.special.oto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.user.GenderAgeView;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.StringUtil;

public class SimpleOtoItemView extends RelativeLayout implements View.OnClickListener {

    private XfermodeImageView coverView;
    private TextView nameView;
    private CoverIconsView coverIconsView;
    private StatusView statusView;
    /**
     * This holds the entry last passed to setRecData; while it is null, the card shows its
     * placeholder and clicks do nothing.
     */
    private LiveItem data;
    private Activity activity;
    private TextView fansNumView;
    private GenderAgeView genderAgeView;

    public SimpleOtoItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The layout is inflated with attachToRoot true, so the returned root is this layout and
        // the children are looked up on it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_simple_1v1, this, true);
        nameView = root.findViewById(R.id.tv_name);
        coverView = root.findViewById(R.id.iv_cover);
        coverIconsView = root.findViewById(R.id.coverIconsView);
        statusView = root.findViewById(R.id.statusView);
        genderAgeView = root.findViewById(R.id.genderAgeView);
        fansNumView = root.findViewById(R.id.tv_fannum);
        // The whole card is the click target.
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USERID", data.anchor.id);
        intent.putExtra("PRICE", data.anchor.onetoone_money);
        // The target is started from the stored activity, which setActivity must have provided.
        ActivityRegistry.createActivity("OTOUSERINFOACTIVITY")
                .start(activity, intent);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRecData(LiveItem data) {
        this.data = data;
        // The null branch hides genderAgeView and fansNumView, as it does the other fields.
        if (data == null) {
            if (coverView != null) {
                // The placeholder bitmap comes from a cache built on the activity's application,
                // so activity must be set before a null entry arrives.
                coverView.setImageBitmap(BitmapCache.initInstance(activity.getApplication()).getBitmap(R.drawable.hot_rec_wait));
                coverView.setVisibility(View.VISIBLE);
            }

            if (nameView != null) {
                nameView.setVisibility(INVISIBLE);
            }

            coverIconsView.setVisibility(INVISIBLE);
            if (statusView != null) {
                statusView.setVisibility(INVISIBLE);
            }
            if (genderAgeView != null) {
                genderAgeView.setVisibility(INVISIBLE);
            }
            if (fansNumView != null) {
                fansNumView.setVisibility(INVISIBLE);
            }

        } else {
            if (coverView != null) {
                // The banner path is turned into a full URL by ApiUrls.imgUrl before loading.
                GlideImageLoader.loadUrlPlaceholder(activity, coverView, ApiUrls.imgUrl(data.anchor.live_banner));
                coverView.setVisibility(View.VISIBLE);
            }
            // The card's current width is passed along with the entry's four icon fields.
            coverIconsView.setCoverIcons(getWidth(),data.img1,data.img2,data.img3,data.img4);

            if (nameView != null) {
                nameView.setText(data.anchor.nickname);
                nameView.setVisibility(VISIBLE);
            }

            coverIconsView.setVisibility(VISIBLE);
            if (statusView != null) {
                statusView.setVisibility(VISIBLE);
                statusView.setData(data);
            }
            if (genderAgeView != null) {
                genderAgeView.setVisibility(VISIBLE);
                genderAgeView.setGender(data.anchor.gender);
                genderAgeView.setAge(data.anchor.age);
            }

            if (fansNumView != null) {
                fansNumView.setVisibility(VISIBLE);
                // A null or empty fan count is shown as 0 rather than as blank text.
                if (StringUtil.isEmptyOrNull(data.anchor.fans_num)) {
                    fansNumView.setText("0");
                } else {
                    fansNumView.setText(data.anchor.fans_num);
                }
            }

        }
    }


    public SimpleOtoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimpleOtoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SimpleOtoItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


}
