/*
 * Renders one live item with the same row layout as the hot list, outside any RecyclerView. The
 * constructors inflate item_live_hot_list into this LinearLayout and wrap it in a HotItemHolder.
 * setItemData binds only the first item of the given list. bindItem sizes the cover from the
 * screen width, fills each holder view that is not null, and attaches an ItemClickListener that
 * opens either the anchor's profile or the live room. setActivity must be called before
 * setItemData, because the number prefix and both click targets use the stored activity.
 */
package com.bratetix.commonapp.module.hot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.hot.list.HotItemHolder;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * 滑动列表里面的特殊Item,显示样式与热门列表的一致,在拿到数据后,如果不为空显示,为空隐藏
 */

public class SpecialHotItemView extends LinearLayout {

    /**
     * Set only by setActivity; used for the TxtCache lookup and as the context for opening the
     * profile or the live room.
     */
    private Activity activity;
    private HotItemHolder holderView;
    /**
     * The cached sizes below are computed on the first bind; 0 means not computed yet, so a
     * dimension that resolves to 0 is read again on every bind.
     */
    private int screenWidth;
    private int itemWidth;
    private int itemSpace;
    private int itemSpaceExtra;
    private TxtCache txtCache;

    public SpecialHotItemView(Context context) {
        super(context);
        initView();
    }

    public SpecialHotItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpecialHotItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpecialHotItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // With attachToRoot set to true, inflate returns this view itself. So the holder's
        // itemView is this SpecialHotItemView, and the padding and click listener in bindItem
        // apply to it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_hot_list, this,true);
        holderView = new HotItemHolder(view);
    }

    private void bindItem(LiveItem item) {
        if (item != null) {
            // The label is written onto the item itself, which is later passed to openLiveRoom by
            // the click listener.
            item.viewer_source = getContext().getResources().getString(R.string.viewer_source_hot);
            ItemClickListener itemClickListener = new ItemClickListener(item);
            if (screenWidth == 0) {
                screenWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            }
            if (itemSpace == 0) {
                itemSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space);
                itemSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hot_list_item_space_extra);
            }
            if (itemWidth == 0) {
                // For example, with a screen width of 1080, itemSpace 10 and itemSpaceExtra 20,
                // the width is 1080 - 40 - 20 = 1020.
                itemWidth = screenWidth - 2 * itemSpaceExtra - 2 * itemSpace;
            }
            // Each side gets itemSpace + itemSpaceExtra of horizontal padding. In the 1080 example
            // that is 30 per side, so the 1020-wide cover fills the remaining width exactly.
            holderView.itemView.setPadding(itemSpace + itemSpaceExtra, itemSpace, itemSpaceExtra + itemSpace, itemSpace);
            if (holderView.coverLayout != null) {
                // The cover is made square, as tall as it is wide.
                holderView.coverLayout.getLayoutParams().width = itemWidth;
                holderView.coverLayout.getLayoutParams().height = itemWidth;
            }
            if (holderView.coverImage != null) {
                // item.anchor is read here and in the rest of the method, so the item must carry a
                // non-null anchor.
                GlideImageLoader.loadUrlPlaceholder(getContext(), holderView.coverImage, ApiUrls.imgUrl(item.anchor.live_banner));
            }
            if (holderView.coverIcons != null) {
                holderView.coverIcons.setCoverIcons(screenWidth, item.img1, item.img2, item.img3, item.img4);
            }
            if (holderView.statusView != null) {
                holderView.statusView.setData(item);
            }
            if (holderView.liveTitleView != null) {
                holderView.liveTitleView.setLiveTitle(item.showtitle);
            }
            if (holderView.biaoQianView != null) {
                holderView.biaoQianView.setYingXiang(item.yinxiang);
            }
            if (holderView.locationView != null) {
                holderView.locationView.setLocation(item.location);
            }
            /**
             * 主播数据部分
             */
            User anchor = item.anchor;

            if (holderView.nameText != null) {
                holderView.nameText.setText(anchor.nickname);
            }
            if (holderView.userNumberText != null) {
                holderView.userNumberText.setText(anchor.haoma);
            }
            if (holderView.haomaPrefixText != null) {
                if (txtCache == null) {
                    // TxtCache is fetched through activity, which is why setActivity must have
                    // been called when the layout has a number prefix view.
                    txtCache = TxtCache.getCache(activity.getApplication());
                }
                holderView.haomaPrefixText.setText(String.format(getContext().getResources().getString(R.string.userlist_item_number_pre), txtCache.usernumber_name));
            }
            if (holderView.avatarView != null) {
                holderView.avatarView.setAvatarUrl(ApiUrls.avatarUrl(anchor.id, anchor.update_avatar_time));
                holderView.avatarView.setGuiZuLevel(anchor.guizhu);
                holderView.avatarView.setVipInfo(anchor.vip_util, anchor.viplevel);
            }
            if (holderView.genderView != null) {
                holderView.genderView.setGender(anchor.gender);
            }
            if (holderView.levelView != null) {
                holderView.levelView.setLevel(anchor.rank_id);
            }
            if (holderView.summaryView != null) {
                holderView.summaryView.setSummary(anchor.summary);
            }
            if (holderView.genderAgeView != null) {
                holderView.genderAgeView.setGender(anchor.gender);
                holderView.genderAgeView.setAge(anchor.age);
            }
            if (holderView.fanNumText != null) {
                // An empty or null fan count is shown as "0".
                if (StringUtil.isEmptyOrNull(anchor.fans_num)) {
                    holderView.fanNumText.setText("0");
                } else {
                    holderView.fanNumText.setText(anchor.fans_num);
                }
            }
            if (holderView.numLayout != null) {
                // INVISIBLE keeps the layout's space, so the row does not shift when an item is
                // not live; numText is used without a null check whenever numLayout exists.
                if (item.isLiving()) {
                    holderView.numLayout.setVisibility(View.VISIBLE);
                    holderView.numText.setText(item.people_num);
                } else {
                    holderView.numLayout.setVisibility(View.INVISIBLE);
                }
            }
            if (holderView.userLayout != null) {
                holderView.userLayout.setOnClickListener(itemClickListener);
            }
            holderView.itemView.setOnClickListener(itemClickListener);
        }
    }


    /**
     * A new listener holding the bound item is created on each bind and shared by userLayout and
     * itemView.
     */
    private class ItemClickListener implements OnClickListener {

        private LiveItem item;

        public ItemClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {


            // A click on the view with id userRL opens the anchor's profile; any other view, such
            // as itemView, opens the live room for the item.
            switch (v.getId()) {
                case R.id.userRL: {
                    LiveListLoader.openUserInfo(activity, item.anchor);
                }
                break;
                default: {
                    LiveListLoader.openLiveRoom(activity, item);
                }
                break;
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setItemData(ArrayList<LiveItem> livelist) {
        // A null or empty list hides the view with GONE, so it takes no space. Otherwise only
        // index 0 is bound, and it is bound before the view is shown.
        if (ListUtil.isEmptyOrNull(livelist)) {
            setVisibility(View.GONE);
        } else {
            bindItem(livelist.get(0));
            setVisibility(View.VISIBLE);
        }
    }
}
