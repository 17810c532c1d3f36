/*
 * Shows one user's skill as a detail screen: a banner with the skill cover and an optional video,
 * the price, order count, rating, voice clip, a card for the skill's owner, and a paged comment
 * list. Requests go out through loader objects, and their results come back as EventBus events.
 * Each handler filters events by user id and skill type before binding them into views. When the
 * intent carries no skill item, the skill list for the intent's type is loaded, its first entry
 * becomes the skill, and comments are then fetched. A bottom bar with order and message buttons
 * slides off screen while the list is dragged or the app bar collapses, and it slides back once
 * things settle.
 */
package com.bratetix.commonapp.module.user.skill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.user.skill.UserSkillListData;
import com.bratetix.commonapp.module.dynamic.user.skill.comment.SkillCommentListData;
import com.bratetix.commonapp.module.dynamic.user.skill.comment.SkillCommentListManager;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.skill.SkillCommentItem;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.videopreview.VideoPreviewActivity;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.detail.uservoice.UserVoiceView;
import com.bratetix.commonbase.adapter.AbsBannerAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for app bar offsets so it can switch pull-to-refresh on or off and move the bottom bar
 * as the header collapses or expands.
 */
public class UserSkillDetailActivity extends BaseRouterActivity implements AppBarLayout.OnOffsetChangedListener {
    private ImageView backImage;
    private TextView titleText;
    private ConvenientBanner banner;
    private TextView skillNameText;
    private TextView priceText;
    private TextView balanceNameText;
    private TextView numText;
    private TextView priceUnitText;
    private TextView orderNumText;
    private RatingBar ratingBar;
    private TextView pingFenText;
    private MyRecyclerView commentRecyclerView;
    private PullLayout pullLayout;
    private AppBarLayout appBarLayout;
    private UserVoiceView userVoiceView;
    private LinearLayout bottomFloatLayout;
    private ImageView followImage;
    private ImageView privateImage;
    private FollowView followView;
    private TextView userNumberText;
    private TextView userNameText;
    private ImageView avatarImage;
    private RelativeLayout userLayout;
    /**
     * Key that incoming skill-list events must match; it comes either from the passed skill item
     * or from the SKILLTYPE extra.
     */
    private String skillType;
    private String userId;
    private String ownUserId;
    private boolean fromUserInfo;
    /**
     * Stays null until it arrives in the intent or from the first matching UserSkillListData;
     * while it is null, comment refreshes are skipped.
     */
    private SkillEditItem skillItem;
    private UserRemoteManager userRequest;
    private User user;
    /**
     * Filled lazily in bindUserInfo; initViews uses its own local lookup instead.
     */
    private TxtCache txtCache;
    /**
     * Separate from listRequest, so skill-detail requests and comment requests each keep their own
     * loader.
     */
    private SkillDataLoader detailRequest;
    /**
     * Built once in bindSkillInfo; later calls reuse it, so a new skill item changes the text
     * fields but not the banner pages.
     */
    private ArrayList<SkillBannerItem> bannerItems;
    private BannerAdapter bannerAdapter;
    private ArrayList<SkillCommentItem> commentItems;
    private SkillCommentListManager commentHelper;
    private final int pageStart = 0;
    private final int pageSize = 10;
    /**
     * Page requested most recently; it is reset to pageStart on refresh and passed to the comment
     * helper when a page arrives.
     */
    private int pageIndex = pageStart;
    private LoadMoreListener loadMoreListener;
    /**
     * Also acts as a flag: until the first comment request creates it, load-more requests are
     * ignored.
     */
    private SkillDataLoader listRequest;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userskill_detail);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        banner = (ConvenientBanner) findViewById(R.id.cb_skill);
        skillNameText = (TextView) findViewById(R.id.tv_skillname);
        priceText = (TextView) findViewById(R.id.tv_price);
        balanceNameText = (TextView) findViewById(R.id.tv_balancename);
        numText = (TextView) findViewById(R.id.tv_num);
        priceUnitText = (TextView) findViewById(R.id.tv_unit);
        orderNumText = (TextView) findViewById(R.id.tv_jie_num);
        ratingBar = (RatingBar) findViewById(R.id.rb_pingfen);
        pingFenText = (TextView) findViewById(R.id.tv_pingfen);
        commentRecyclerView = (MyRecyclerView) findViewById(R.id.rv_comments);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        userVoiceView = (UserVoiceView) findViewById(R.id.userVoiceView);
        bottomFloatLayout = (LinearLayout) findViewById(R.id.bottomFloatLL);
        followImage = (ImageView) findViewById(R.id.iv_follow);
        privateImage = (ImageView) findViewById(R.id.iv_private);
        followView = (FollowView) findViewById(R.id.follwStatusView);
        userNumberText = (TextView) findViewById(R.id.tv_usernumber);
        userNameText = (TextView) findViewById(R.id.tv_username);
        avatarImage = (ImageView) findViewById(R.id.iv_useravatar);
        userLayout = (RelativeLayout) findViewById(R.id.userRL);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // The skill type comes from the item when one is passed; otherwise it comes from the
        // SKILLTYPE extra, so one of the two must be present for anything to load.
        skillItem = (SkillEditItem) intent.getSerializableExtra("SKILLINFO");
        userId = intent.getStringExtra("USERID");
        if (skillItem == null) {
            skillType = intent.getStringExtra("SKILLTYPE");
        } else {
            skillType = skillItem.getSkillType();
        }
        // Decides whether tapping the user card finishes this screen or opens a new user info
        // screen.
        fromUserInfo = intent.getBooleanExtra("ISFROMUSERINFO", false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        balanceNameText.setText(txtCache.k_balance_name);
        // Only the header can be pulled, to refresh comments; further pages come from the
        // load-more listener that initCommentHelper installs.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150.0F);
        pullLayout.setPullableView(commentRecyclerView);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backImage.setOnClickListener(UserSkillDetailActivity.this);
        appBarLayout.addOnOffsetChangedListener(UserSkillDetailActivity.this);
        followImage.setOnClickListener(UserSkillDetailActivity.this);
        privateImage.setOnClickListener(UserSkillDetailActivity.this);
        userLayout.setOnClickListener(UserSkillDetailActivity.this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                refreshComments();
            }
        });
        // The bar hides as soon as the user drags and stays hidden with no auto-show; it returns
        // when scrolling goes idle. The settling state changes nothing.
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showBottomFloat();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideBottomFloat(false);
                }
            }
        });
        followView.setOnClickListener(UserSkillDetailActivity.this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The bar is made invisible rather than gone when viewing one's own skill, so its layout
        // space is kept and the order and message buttons can't be reached.
        ownUserId = UserCache.getInstance().getCache().userid;
        if (ownUserId.equals(userId)) {
            if (bottomFloatLayout != null) {
                bottomFloatLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (bottomFloatLayout != null) {
                bottomFloatLayout.setVisibility(View.VISIBLE);
            }
        }
        if (userVoiceView != null) {
            // Paired with unregister in onDestroy.
            userVoiceView.register();
        }
        // Without a skill item, bindSkillInfo starts the skill detail request and refreshComments
        // returns at once; comments are then fetched from onDynamicListResult.
        bindSkillInfo();
        refreshComments();
    }

    private void refreshComments() {
        if (skillItem == null) {
            return;
        }
        // Restarting at page 0 lets the comment helper treat the result as a first page rather
        // than an appended one.
        pageIndex = pageStart;
        loadCommentList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        // isActive comes from the base activity; results that arrive while it is false are
        // dropped.
        if (!isActive) {
            return;
        }
        // The result is shared through EventBus, so lookups made by other screens for other users
        // are ignored.
        if (userId.equals(data.userid)) {
            user = data.user;
            bindUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Ignored until user info has loaded, because bindUserInfo dereferences user; only the
        // follow flag is patched locally.
        if (userId.equals(data.userid) && user != null) {
            user.is_follow = data.isfollow;
            bindUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserSkillListData data) {
        if (!isActive) {
            return;
        }
        // Each check narrows the result to this screen's user and skill type; an empty list leaves
        // the current state unchanged.
        if (StringUtil.isEmptyOrNull(data.skilltype)) {
            return;
        }
        if (!data.skilltype.equals(skillType)) {
            return;
        }
        if (!data.userid.equals(userId)) {
            return;
        }
        if (ListUtil.isEmptyOrNull(data.list)) {
            return;
        }
        // The first entry is taken as this skill, then views are bound and comments are loaded
        // from page 0.
        skillItem = data.list.get(0);
        bindSkillInfo();
        refreshComments();
    }

    private void loadSkillDetail() {
        // With no type there is nothing to query; the result returns later as a UserSkillListData
        // event.
        if (StringUtil.isEmptyOrNull(skillType)) {
            return;
        }
        if (detailRequest == null) {
            detailRequest = new SkillDataLoader(getApplication());
        }
        detailRequest.loadUserSkills(userId, skillType);
    }

    /**
     * When no skill is known yet, this only triggers the load and returns; onDynamicListResult
     * calls it again once the data arrives.
     */
    private void bindSkillInfo() {
        if (skillItem == null) {
            loadSkillDetail();
            return;
        }
        titleText.setText(skillItem.skill_name);
        if (bannerItems == null) {
            bannerItems = new ArrayList<>();
            // The image page always comes first; a video page is added only when skill_video is
            // non-empty. So a skill with a video gets 2 pages and 2 indicator dots, and one
            // without gets 1.
            SkillBannerItem imgItem = new SkillBannerItem();
            imgItem.isvideo = false;
            imgItem.realinfo = skillItem;
            bannerItems.add(imgItem);
            if (!StringUtil.isEmptyOrNull(skillItem.skill_video)) {
                SkillBannerItem videoItem = new SkillBannerItem();
                videoItem.isvideo = true;
                videoItem.realinfo = skillItem;
                bannerItems.add(videoItem);
            }
        }
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter(this, bannerItems);
            banner.setAdapter(bannerAdapter);
            banner.setPageIndicatorOrientation(ConvenientBanner.PageIndicatorOrientation.HORIZONTAL);
            banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.BOTTOM, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            banner.setPointViewVisible(true);
            banner.setPageIndicator(new int[]{R.drawable.shape_indicator_no,
                            R.drawable.shape_indicator_on},
                    bannerItems.size());
            // Looping is off, so the banner stops at its last page.
            banner.setCanLoop(false);
        }

        skillNameText.setText(skillItem.skill_name);
        priceText.setText(skillItem.price);
        numText.setText(skillItem.unit_num);
        priceUnitText.setText(skillItem.price_unit);
        // The order count is inserted into a string resource pattern instead of being shown raw.
        orderNumText.setText(String.format(getResources().getString(R.string.userskill_detail_jiedannum), skillItem.ordernum));
        pingFenText.setText(skillItem.getShowPingFen());
        ratingBar.setRating(skillItem.getShowPingFenF());
        if (userVoiceView != null) {
            userVoiceView.setVoice(userId, skillItem.skill_radio);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        // The user's profile arrives asynchronously as an OtherUserData event.
        loadUserInfo();
    }

    private void loadUserInfo() {
        if (userRequest == null) {
            userRequest = new UserRemoteManager(getApplication());
        }
        userRequest.loadUserById(userId);
    }

    private void bindUserInfo() {
        // Callers reach this only after user is set; the avatar URL is built from the user id
        // together with the avatar update time.
        GlideImageLoader.loadUrlPlaceholder(this, avatarImage, ApiUrls.avatarUrl(userId, user.update_avatar_time));
        userNameText.setText(user.nickname);
        if (txtCache == null) {
            txtCache = TxtCache.getCache(getApplication());
        }
        // The label for the user number comes from TxtCache text, and the number itself from the
        // user's haoma field.
        userNumberText.setText(String.format(getResources().getString(R.string.userskill_detail_usernumber_format), txtCache.usernumber_name, user.haoma));
        followView.setData(user.isFollow());
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the ids specific to this screen are
        // dispatched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.follwStatusView:
                toggleFollow();
                break;
            case R.id.iv_follow:
                // Whatever its id, this button opens an order web page. The URL combines the skill
                // type, the current session token, the own user id and the skill owner's id;
                // ordering from oneself only shows a toast.
                if (userId.equals(UserCache.getInstance().getCache().userid)) {//不能自己给自己下单
                    showToastShort(getResources().getString(R.string.paidan_self_tip));
                } else {
                    Intent intent = new Intent();
                    UserCache uc = UserCache.getInstance().getCache();
                    String url = ApiUrls.baseUrl + ApiUrls.buildOrderUrl(skillType, uc.token, null, null, uc.userid, userId);
                    intent.putExtra("URL", url);
                    H5SingleActivity.start(this, intent);
                }

                break;
            case R.id.iv_private:
                // The message button does nothing until the profile has loaded, because the chat
                // screen is given the nickname.
                if (StringUtil.isEmptyOrNull(userId) || user == null) {
                    return;
                }
                if (userId.equals(UserCache.getInstance().getCache().userid)) {//不能给自己留言
                    showToastShort(getResources().getString(R.string.private_self_tip));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("USERID", userId);
                    intent.putExtra("NICKNAME", user.nickname);
                    ActivityRegistry.createActivity("CHATACTIVITY").startActivity(this, intent);
                }
                break;
            case R.id.userRL:
                // When this screen was opened from the user info screen, finishing returns to it
                // rather than stacking a second copy.
                if (fromUserInfo) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("USERID", userId);
                    ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(this, intent);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so any event posted while the superclass's
        // creation runs already reaches these subscribers.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentsListResult(SkillCommentListData data) {
        // A comment page counts only when it matches the current skill's type and user; pageIndex
        // tells the helper whether to replace the list or append to it.
        if (skillItem == null) {
            return;
        }
        if (!data.skill.equals(skillItem.getSkillType())) {
            return;
        }
        if (!data.userid.equals(userId)) {
            return;
        }
        commentHelper.loadPage(pullLayout, commentItems, pageIndex, pageSize, pageStart, data.list);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the event subscriber and the voice view that were registered during
        // creation.
        EventBus.getDefault().unregister(this);
        if (userVoiceView != null) {
            userVoiceView.unregister();
        }
        super.onDestroy();
    }


    /**
     * The message code that the handler maps to showing the bar again.
     */
    private static final int MSG_HIDE_BOTTOM = 0;
    /**
     * Duration in milliseconds of the slide animations; the auto-show delay is twice this, 500 ms.
     */
    private int animDuration = 250;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded; only then may the header be pulled
        // to refresh.
        if (verticalOffset == 0) {
            pullLayout.setCanPullHead(true);
        } else {
            pullLayout.setCanPullHead(false);
        }
        if (bottomFloatLayout != null) {
            if (verticalOffset == 0) {

                showBottomFloat();
            } else {
                // Any offset change while collapsed hides the bar and schedules it to reappear, so
                // it returns once scrolling of the header stops.
                hideBottomFloat(true);
            }
        }
    }

    /**
     * Guards against restarting animations: repeated show or hide calls in the same state return
     * early.
     */
    boolean bottomHidden = false;

    /**
     * 显示底部浮栏
     */
    private void showBottomFloat() {
        if (bottomFloatLayout != null) {
            if (!bottomHidden) {
                return;
            }
            bottomHidden = false;
            // Translation 0 puts the bar back at its laid-out position.
            bottomFloatLayout.animate().translationY(0).setDuration(animDuration);
        }
    }

    /**
     * 隐藏底部浮栏
     *
     * @param autoshow 浮栏自动显示
     */
    private void hideBottomFloat(boolean autoshow) {
        if (bottomFloatLayout != null) {
            if (autoshow) {
                // Removing the pending message first keeps only the newest timer. With offsets at
                // 0 ms and 100 ms, for example, the bar reappears at 600 ms rather than 500 ms.
                hideHandler.removeMessages(MSG_HIDE_BOTTOM);
                hideHandler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM, animDuration * 2);
            }
            if (bottomHidden) {
                return;
            }
            bottomHidden = true;
            // Moves the bar down by twice its own height, which places it fully below its laid-out
            // position.
            bottomFloatLayout.animate().translationY(bottomFloatLayout.getHeight() * 2).setDuration(animDuration);
        }
    }

    private HideHandler hideHandler = new HideHandler(this);

    /**
     * Holds the activity only weakly. The MSG_HIDE_BOTTOM message, despite its name, calls
     * showBottomFloat; the referenced activity is only checked for presence before that call.
     */
    private class HideHandler extends Handler {

        private WeakReference<UserSkillDetailActivity> activityRef;

        public HideHandler(UserSkillDetailActivity activity) {
            activityRef = new WeakReference<UserSkillDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            UserSkillDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_HIDE_BOTTOM:
                    showBottomFloat();
                    break;

            }
        }
    }


    /**
     * The helper and the comment list are created once. The helper is handed the same commentItems
     * list that loadMoreComments later counts, so both read the same loaded items.
     */
    private void initCommentHelper() {
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }
        if (commentHelper == null) {
            commentHelper = new SkillCommentListManager(this);
            commentHelper.setPageSize(50);
            commentHelper.setCommentItems(commentItems);
            commentHelper.setRecyclerView(commentRecyclerView);
            commentHelper.setTopView(appBarLayout);
            commentHelper.setLoadMoreListener(getLoadMoreListener());//上拉加载更多
            commentHelper.init();
        }
    }

    /**
     * Cached, so the helper always receives the same listener instance.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreComments();
                }
            };
        }
        return loadMoreListener;
    }

    private void loadMoreComments() {
        if (listRequest == null) {
            return;
        }
        // The next page index is derived by SkillDataLoader from the comments already loaded and
        // the page size of 10.
        pageIndex = SkillDataLoader.getCommentPageCount(commentItems, pageSize);
        loadCommentList();
    }

    private void loadCommentList() {
        // The helper must exist before any request goes out, because onCommentsListResult hands
        // results to it.
        initCommentHelper();
        if (listRequest == null) {
            listRequest = new SkillDataLoader(getApplication());
        }
        // The result comes back as a SkillCommentListData event, filtered in onCommentsListResult.
        listRequest.loadSkillComments(pageIndex, pageSize, skillType, userId);
    }

    private void toggleFollow() {
        // A non-null user means loadUserInfo has already run, so userRequest has been created by
        // then.
        if (user == null) {
            return;
        }
        // The current follow state decides between unfollow and follow; the new state returns as a
        // FollowUserData event.
        if (user.isFollow()) {
            userRequest.unfollowUser(this, userId);
        } else {
            userRequest.followUserBySource(this, userId, "" + 5);
        }
    }

    /**
     * Each page shows either the video cover or the skill cover, depending on its item. The play
     * overlay is visible only on the video page, but every page gets a click listener.
     */
    private class BannerAdapter extends AbsBannerAdapter<BannerViewHolder, SkillBannerItem> {

        public BannerAdapter(Context context, ArrayList<SkillBannerItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_skill_banner, parent, false);
        }

        @Override
        public BannerViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new BannerViewHolder(itemView);
        }

        @Override
        public void afterBindViewHolder(BannerViewHolder holder, final int position) {
            final SkillBannerItem item = getItem(position);
            if (item.isvideo) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.imageView, ApiUrls.imgUrl(item.realinfo.skill_video_cover));
                holder.videoLayout.setVisibility(View.VISIBLE);
            } else {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.imageView, ApiUrls.imgUrl(item.realinfo.skill_cover));
                holder.videoLayout.setVisibility(View.INVISIBLE);
            }
            // The listener is attached on each bind; for image pages it does nothing, because it
            // checks isvideo again.
            holder.videoLayout.setOnClickListener(new BannerVideoClickListener(item));

        }

    }

    private class BannerVideoClickListener implements View.OnClickListener {
        private SkillBannerItem item;

        public BannerVideoClickListener(SkillBannerItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Only video pages open the preview, which plays the skill's video source.
            if (item.isvideo) {
                VideoPreviewActivity.start(UserSkillDetailActivity.this, item.realinfo.skill_video);
            }
        }
    }

    /**
     * Extends the library holder of the same simple name, so the base type is written fully
     * qualified.
     */
    public class BannerViewHolder extends lib.viewpager.banner.holder.BannerViewHolder {
        public ImageView imageView;
        public RelativeLayout videoLayout;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.videoRL);
        }
    }

    /**
     * One banner page: isvideo picks between cover and video, and realinfo is the skill both pages
     * draw their URLs from.
     */
    private class SkillBannerItem implements Serializable {
        public boolean isvideo;//是否是视频
        public SkillEditItem realinfo;

    }
}
