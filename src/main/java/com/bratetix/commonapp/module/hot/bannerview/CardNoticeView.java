/*
 * Shows system notices as a banner card that changes pages vertically, and hides the card when
 * there are none. setNotice sets the shared state, hasNotices and notices, and builds the adapter
 * with the stored activity, so setActivity should come first. Auto-turning starts and stops only
 * when there is more than one notice. Tapping the card opens the notice on the current page in the
 * activity registered as "WEBACTIVITY", appending the cached user's token to its URL when that
 * user is valid.
 */
package com.bratetix.commonapp.module.hot.bannerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.adapter.AbsBannerAdapter;
import com.bratetix.commonbase.config.UrlBuilder;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;
import lib.viewpager.transformer.VerticalTransformer;

public class CardNoticeView extends RelativeLayout implements View.OnClickListener {
    private ConvenientBanner banner;
    private boolean hasNotices = false;
    public ArrayList<SysNewItem> notices;// 公告列表
    /**
     * The period passed to banner.startTurning, both in setNotice and in startAutoScroll.
     */
    private long interval = 3000;
    private Activity activity;
    private NoticeAdapter noticeAdapter;
    private RelativeLayout contentLayout;

    public CardNoticeView(Context context) {
        super(context);
        initView();
    }

    public CardNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CardNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CardNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public boolean isShowingNotices() {
        return hasNotices;
    }

    /**
     * The layout is attached to this view. The click listener sits on the content layout, so the
     * whole card is tappable rather than only the banner pages.
     */
    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_cardnotice_view, this, true);
        banner = (ConvenientBanner) view.findViewById(R.id.cb_banner);
        contentLayout = (RelativeLayout) view.findViewById(R.id.contentRL);
        contentLayout.setOnClickListener(this);
    }

    /**
     * A single notice never starts turning, so stopping is only needed for two or more.
     */
    public void stopAutoScroll() {
        if (hasNotices) {
            if (!ListUtil.isEmptyOrNull(notices)) {
                int size = notices.size();
                if (size > 1) {
                    banner.stopTurning();
                }
            }
        }
    }


    public void startAutoScroll() {
        if (hasNotices) {
            if (!ListUtil.isEmptyOrNull(notices)) {
                int size = notices.size();
                if (size > 1) {
                    banner.startTurning(interval);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The banner's current page is used as an index into notices, which matches because the
        // adapter was built on that same list.
        if (v.getId() == R.id.contentRL && hasNotices) {
            int index = banner.getCurrentItem();
            SysNewItem item = notices.get(index);

            UserCache cache = UserCache.getInstance().getCache();
            // The token stays empty when the cached user is not valid.
            String token = "";
            if (cache.validUser()) {
                token = cache.token;
            }

            Intent intent = new Intent();
            intent.putExtra("URL", UrlBuilder.appendToken(item.getUrl(), token));
            intent.putExtra("TITLE", item.title);
            ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
        }
    }


    private class NoticeViewHolder extends lib.viewpager.banner.holder.BannerViewHolder {
        public TextView tvTitle;
        public TextView tvDes;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Binds each notice's title and content into the two text views of item_card_notice.
     */
    private class NoticeAdapter extends AbsBannerAdapter<NoticeViewHolder, SysNewItem> {

        public NoticeAdapter(Context context, ArrayList<SysNewItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_card_notice, parent, false);
        }

        @Override
        public NoticeViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new NoticeViewHolder(itemView);
        }

        @Override
        public void afterBindViewHolder(NoticeViewHolder holder, int position) {
            SysNewItem item = getItem(position);
            holder.tvTitle.setText(item.title);
            holder.tvDes.setText(item.content);
        }
    }

    /**
     * An empty or null list hides the card. Otherwise a new adapter is built on every call. One
     * notice is shown without looping or turning; two or more loop, start turning at once and use
     * the vertical page transformer.
     */
    public void setNotice(ArrayList<SysNewItem> notices) {
        this.notices = notices;
        if (ListUtil.isEmptyOrNull(notices)) {
            hasNotices = false;
            setVisibility(View.GONE);
        } else {
            hasNotices = true;
            setVisibility(View.VISIBLE);
            noticeAdapter = new NoticeAdapter(activity, this.notices);
            banner.setAdapter(noticeAdapter);
            // Set for every non-empty list; paging then comes only from startTurning when there
            // are several notices.
            banner.setCanScroll(false);
            if (this.notices.size() == 1) {
                banner.setCanLoop(false);
            } else {
                banner.setCanLoop(true);
                banner.startTurning(interval);
                banner.setPageTransformer(new VerticalTransformer());
            }
        }
    }

}
