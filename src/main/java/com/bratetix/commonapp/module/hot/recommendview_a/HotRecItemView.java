/*
 * Renders one recommended live item as a card and opens its live room when tapped. initView
 * inflates the card content into this view and wraps it in a HotItemHolder; setRecData then copies
 * fields of the LiveItem and its anchor User into whichever holder views exist, skipping absent
 * ones, so layouts lacking some of them still work. setActivity must be called before a tap,
 * because that activity is what openLiveRoom receives.
 */
package com.bratetix.commonapp.module.hot.recommendview_a;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.hot.list.HotItemHolder;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;

public class HotRecItemView extends RelativeLayout implements View.OnClickListener {

    private HotItemHolder itemHelper;
    private RelativeLayout contentLayout;

    private LiveListLoader liveListHelper;
    private LiveItem liveItem;
    private Activity activity;


    public HotRecItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Because attachToRoot is true, inflate returns this view, so contentLayout is this same
        // RelativeLayout and the holder looks up the children just added to it.
        contentLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_hot_rec_content, this, true);
        itemHelper = new HotItemHolder(contentLayout);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap before any data is set, or after null was set, does nothing.
        if (liveItem == null) {
            return;
        }
        LiveListLoader.openLiveRoom(activity, liveItem);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLiveListHelper(LiveListLoader liveListLoader) {
        this.liveListHelper = liveListLoader;
    }

    public void setRecData(LiveItem data) {
        this.liveItem = data;

        // Null hides the card with GONE, which HotRecView_A relies on for slots it has no item
        // for.
        if (data == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (itemHelper.coverImage != null) {
                // The cover is the anchor's live_banner turned into a full URL by ApiUrls.imgUrl.
                GlideImageLoader.loadUrlPlaceholder(getContext(), itemHelper.coverImage, ApiUrls.imgUrl(data.anchor.live_banner));
            }
            if (itemHelper.coverIcons != null) {
                // Passes the width from the last layout pass together with the four extra images
                // of the item.
                itemHelper.coverIcons.setCoverIcons(getWidth(), data.img1, data.img2, data.img3, data.img4);
            }
            if (itemHelper.statusView != null) {
                itemHelper.statusView.setData(data);
            }
            if (itemHelper.liveTitleView != null) {
                itemHelper.liveTitleView.setLiveTitle(data.showtitle);
            }
            if (itemHelper.biaoQianView != null) {
                itemHelper.biaoQianView.setYingXiang(data.yinxiang);
            }
            if (itemHelper.locationView != null) {
                itemHelper.locationView.setLocation(data.location);
            }

            User user = data.anchor;
            if (itemHelper.nameText != null) {
                itemHelper.nameText.setText(user.nickname);
            }
            if (itemHelper.avatarView != null) {
                // The avatar URL is built from the anchor's id and update_avatar_time; the noble
                // level and VIP info are set on the same view.
                itemHelper.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                itemHelper.avatarView.setGuiZuLevel(user.guizhu);
                itemHelper.avatarView.setVipInfo(user.vip_util, user.viplevel);
            }
            if (itemHelper.genderView != null) {
                itemHelper.genderView.setGender(user.gender);
            }
            if (itemHelper.levelView != null) {
                itemHelper.levelView.setLevel(user.rank_id);
            }
            if (itemHelper.summaryView != null) {
                itemHelper.summaryView.setSummary(user.summary);
            }
            if (itemHelper.priceText != null) {
                // The price format string receives the anchor's one-to-one price and then the
                // balance name from the app-wide text cache, in that order.
                itemHelper.priceText.setText(String.format(getContext().getResources().getString(R.string.OTO_txt_price_format), user.onetoone_money, TxtCache.getCache(App.getApp()).balance_name));
            }

            if (itemHelper.numLayout != null) {
                // INVISIBLE keeps the viewer-count area's space when the item is not live, so the
                // card's other views do not shift; the count is only filled while it is live.
                if (data.isLiving()) {
                    itemHelper.numLayout.setVisibility(VISIBLE);
                    itemHelper.numText.setText(data.people_num);
                } else {
                    itemHelper.numLayout.setVisibility(INVISIBLE);
                }
            }
        }
    }

    public HotRecItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotRecItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public HotRecItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
