/*
 * Lays out floating room ads over a room screen and routes taps on them to browsers, in-app pages,
 * games or listener callbacks. renderAdvs groups ads by their x/y text, sizes each group from the
 * screen width and the view height, and puts one auto-turning ConvenientBanner per group, backed
 * by a BannerAdapter that binds the images and text. Daily-wish ads bound by an adapter are
 * collected in dailyWishAdvs; onGiftSent then triggers requestDayTask, whose result is posted on
 * EventBus and received back by onDayTaskListData to refresh progress counts. The view registers
 * itself on EventBus in the attribute constructors and unregisters when a RoomActivity given
 * through setActivity is destroyed.
 */
package com.bratetix.commonapp.widget.view.roomadv;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.home.TuiGuangData;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.pojo.home.TuiguangResponse;
import com.bratetix.commonapp.pojo.room.RoomAdv;
import com.bratetix.commonapp.pojo.task.DayTaskItem;
import com.bratetix.commonapp.pojo.task.DayTaskResponse;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.view.task.DayTaskListData;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsBannerAdapter;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.live.entity.SGGInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DisplayUtil;
import lib.util.IntentUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatAdvFL extends FrameLayout {

    private String roomNumber;
    private FloatAdvListener listener;
    private BaseActivity activity;
    private String userId;
    private String roomShowId;
    private DayTaskListData dayTaskList;
    /**
     * Keyed by the concatenation of an ad's x and y strings, so ads sharing both coordinates share
     * one banner; rebuilt on every renderAdvs.
     */
    private HashMap<String, ArrayList<RoomAdv>> groupedAdvs;
    private ArrayList<RoomAdv> advs;
    /**
     * Kept index-aligned with banners: entry i is the adapter of banner i, both refilled together
     * at the end of each group in renderAdvs.
     */
    private ArrayList<BannerAdapter> adapters;
    private ArrayList<ConvenientBanner> banners;
    /**
     * Daily-wish ads seen while binding pages, deduplicated by giftid; onGiftSent matches sent
     * gifts against this list.
     */
    private ArrayList<RoomAdv> dailyWishAdvs;
    private TuiGuangData tuiGuangData;
    /**
     * Guards EventBus register/unregister so neither runs twice for the same instance.
     */
    private boolean registered = false;
    /**
     * Extra pixels added to each banner's height and used as the bottom margin of every bound
     * image; set it before renderAdvs for it to apply.
     */
    private int marginBottom;
    private int styledSize;

    /**
     * Does not call initAttrs, so an instance built this way is not registered on EventBus and
     * styledSize keeps 0.
     */
    public FloatAdvFL(@NonNull Context context) {
        super(context);
    }

    public FloatAdvFL(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public FloatAdvFL(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FloatAdvFL(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Appends only when no stored ad has the same non-empty giftid; an ad with an empty giftid is
     * always appended. Since binding calls this on every page bind, the check keeps rebinds of the
     * same ad from growing the list.
     */
    private void addDailyWish(RoomAdv advItem) {
        if (ListUtil.isEmptyOrNull(dailyWishAdvs)) {
            dailyWishAdvs = new ArrayList<>();
        }
        boolean exists = false;
        for (RoomAdv adv : dailyWishAdvs) {
            if (!StringUtil.isEmptyOrNull(advItem.giftid) && advItem.giftid.equals(adv.giftid)) {
                exists = true;
            }
        }
        if (!exists) {
            dailyWishAdvs.add(advItem);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {


        // Registration happens here so the @Subscribe methods receive events from construction
        // onward.
        registerEventBus();

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FloatAdvFL, defStyleAttr, 0);
        // Reads the styleable value at index 2 as pixels, -1 when it is not set.
        styledSize = a.getDimensionPixelSize(2, -1);
        a.recycle();

    }

    /**
     * Dispatches on adv.app_open; listener-based branches do nothing when no listener is set, and
     * the browser and fallback branches return early on an empty address. The user's token is
     * appended to every URL opened here.
     */
    private void onAdvClick(RoomAdv adv) {
        UserCache uc = UserCache.getInstance().getCache();
        if ("browser".equals(adv.app_open)) {
            if (StringUtil.isEmptyOrNull(adv.address)) {
                return;
            }
            String url_h5 = adv.address;
            url_h5 = UrlBuilder.appendToken(url_h5, uc.token);
            Intent intent = IntentUtil.getExplorerIntent(url_h5);
            getContext().startActivity(intent);
        } else if ("opengame".equals(adv.app_open)) {// 打开游戏
            if (listener != null) {
                listener.onOpenGame();
            }
        } else if ("emoji_svga".equals(adv.app_open)) {
            if (listener != null) {
                listener.onEmojiSvga();
            }
        } else if ("openshouhu".equals(adv.app_open)) {// 打开守护
            if (listener != null) {
                listener.onOpenShouhu();
            }
        } else if ("openguizu".equals(adv.app_open)) {
            if (listener != null) {
                listener.onOpenGuizu();
            }
        } else if ("game_url".equals(adv.app_open)) {
            if (listener != null) {
                GameInfo gameInfo = new GameInfo();
                gameInfo.game_tag = "url";
                gameInfo.game_url = adv.address;
                gameInfo.game_h_w = adv.web_h_w;
                listener.onGameStart(gameInfo);
            }
        } else if ("game_choujiang".equals(adv.app_open)) {//游戏--抽奖
            if (listener != null) {
                GameInfo gameInfo = new GameInfo();
                if (StringUtil.isEmptyOrNull(adv.address)) {
                    gameInfo.game_tag = "choujiang";
                } else {
                    gameInfo.game_tag = "url";
                    gameInfo.game_url = adv.address;
                }
                listener.onGameStart(gameInfo);
            }
        } else if ("game_shaizi".equals(adv.app_open)) {//游戏--摇色子
            if (listener != null) {
                GameInfo gameInfo = new GameInfo();
                gameInfo.game_tag = "shaizi";
                listener.onGameStart(gameInfo);
            }
        } else if ("game_zadan".equals(adv.app_open)) {//游戏--砸蛋
            if (listener != null) {
                GameInfo gameInfo = new GameInfo();
                if (StringUtil.isEmptyOrNull(adv.address)) {
                    gameInfo.game_tag = "zadan";
                } else {
                    gameInfo.game_tag = "url";
                    gameInfo.game_url = adv.address;
                }
                listener.onGameStart(gameInfo);
            }
        } else if ("ranklist".equals(adv.app_open)) {
            ActivityRegistry.createActivity("RANKLISTACTIVITY").start(activity, null);
        } else if ("hongbao".equals(adv.app_open)) {
            // Grabbing is only sent while the room service is running; otherwise the tap has no
            // effect.
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendRedPacketGrab(roomNumber, null, true);//打开领取红包
            }
        } else {
            // Fallback for any other app_open value: open the address in an in-app web page with
            // share picture and URL extras.
            if (StringUtil.isEmptyOrNull(adv.address)) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("URL", UrlBuilder.appendToken(adv.address, uc.token));
            intent.putExtra("SHAREPIC", adv.img);
            intent.putExtra("SHAREURL", adv.address);
            // Product-detail addresses get the room show id appended before the token, e.g.
            // address "...?id=7" with show id "42" becomes "...?id=7&showid=42", and open in
            // YXTH5Activity; all others open through WEBACTIVITY, so the URL extra set just above
            // is always overwritten.
            if (YuShangDataManager.isProductDetailUrl(adv.address)) {
                intent.putExtra("URL", UrlBuilder.appendToken(adv.address + "&showid=" + roomShowId, uc.token));
                YXTH5Activity.start(activity, intent);
            } else {
                intent.putExtra("URL", UrlBuilder.appendToken(adv.address, uc.token));
                ActivityRegistry.createActivity("WEBACTIVITY").start(activity, intent);
            }
        }
    }

    /**
     * Fetches the daily task list for this room and target user, so setRoomInfo must run first. On
     * api_code "200" it stores task_list in one reused DayTaskListData and posts it, which reaches
     * onDayTaskListData on this same view; errors and parse failures post nothing.
     */
    private void requestDayTask() {
        RequestParam ap = new HttpManager.ActionParams();
        ap.addParam("roomnumber", roomNumber);
        ap.addParam("touserid", userId);
        HttpManager.getInstance(App.getApp()).getAsync(ApiUrls.baseUrl + "v7/task/daily?", ap, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                super.onError(callMessage, throwable);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                super.onSuccess(callMessage, s);
                try {
                    DayTaskResponse resp = new Gson().fromJson(s, DayTaskResponse.class);
                    if ("200".equals(resp.getApi_code())) {
                        if (dayTaskList == null) {
                            dayTaskList = new DayTaskListData();
                        }
                        dayTaskList.task_list = resp.task_list;
                        EventBus.getDefault().post(dayTaskList);
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(App.getApp()).logParseError(callMessage, s);
                }
            }
        });
    }

    private void registerEventBus() {
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(FloatAdvFL.this);
        }
    }

    private void unregisterEventBus() {
        if (registered) {
            registered = false;
            EventBus.getDefault().unregister(FloatAdvFL.this);
        }
    }

    /**
     * For each collected daily-wish ad whose giftid equals the sent gift and whose getnum is still
     * below max_num (e.g. 3 < 5), asks the server for fresh counts. Non-numeric counts or a null
     * gift id throw inside the try and only skip that ad.
     */
    public void onGiftSent(SGGInfo sggInfo) {
        if (ListUtil.isEmptyOrNull(dailyWishAdvs)) {
            return;
        }
        if (sggInfo == null) {
            return;
        }
        for (RoomAdv r : dailyWishAdvs) {
            try {
                if (sggInfo.getGiftid().equals(r.giftid)) {
                    if (Integer.valueOf(r.getnum) < Integer.valueOf(r.max_num)) {
                        requestDayTask();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on the main thread after requestDayTask posts. Copies each task's num into getnum of
     * every daily-wish ad with the same giftid, then notifies the adapter; because getItemPosition
     * returns POSITION_NONE the pager rebuilds its pages and shows the new count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDayTaskListData(DayTaskListData dayTaskListData) {
        //这里因为获取到数据了,更新对应位置的GetNum
        try {
            for (BannerAdapter ba : adapters) {
                for (RoomAdv adv : ba.getDatas()) {
                    if (adv.isDailyWish()) {
                        for (DayTaskItem dti : dayTaskListData.task_list) {
                            if (adv.giftid.equals(dti.giftid)) {
                                adv.getnum = dti.num;
                            }
                        }
                    }
                }
                ba.notifyDataSetChanged();
            }
        } catch (NullPointerException e) {
            LogUtil.error(e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatAdvChangeEvent(FloatAdvChangeEvent event) {
        renderAdvs(event.advs);
    }

    /**
     * Starts with an empty img_list so that the posted TuiGuangData is empty unless a "200"
     * response fills it. Exactly one post happens per request: on network error, and on success
     * whether parsing worked or not.
     */
    public void requestTuiGuangList(Application app) {
        tuiGuangData = new TuiGuangData();
        tuiGuangData.img_list = new ArrayList<>();
        String url = ApiUrls.baseUrl + "v4/indextip/list?";
        HttpManager.getInstance(app).getAsync(url, null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                super.onError(callMessage, throwable);
                EventBus.getDefault().post(tuiGuangData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                super.onSuccess(callMessage, s);
                try {
                    TuiguangResponse resp = new Gson().fromJson(s, TuiguangResponse.class);
                    if (resp.getCode().equals("200")) {
                        ArrayList<RoomAdv> list = resp.data;
                        tuiGuangData.img_list = list;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(app).logParseError(callMessage, s);
                }
                EventBus.getDefault().post(tuiGuangData);
            }
        });
    }

    public void setRoomInfo(String roomNumber, String userId) {
        this.roomNumber = roomNumber;
        this.userId = userId;
    }

    public void setAdvList(ArrayList<RoomAdv> advs) {
        renderAdvs(advs);
    }

    /**
     * Rebuilds all banners from scratch: stops and drops the old banners, clears the views, groups
     * the new ads and adds one banner per group. setActivity must have been called, since the
     * screen width is read through activity.
     */
    public void renderAdvs(final ArrayList<RoomAdv> advs) {
        float floatAdvWidth;
        int floatAdvHeight = getHeight();
        // The view is not laid out yet, so the same list is retried every second until it has a
        // positive height.
        if (floatAdvHeight <= 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    renderAdvs(advs);
                }
            }, 1000);
            return;
        }
        if (marginBottom == 0) {
            marginBottom = 0;
        }
        //将相同位置的广告分组
        groupedAdvs = new HashMap<>();
        this.advs = advs;
        if (adapters == null) {
            adapters = new ArrayList<>();
        }
        if (banners == null) {
            banners = new ArrayList<>();
        }
        // Auto-turning is stopped before the banners are dropped so that old banners do not keep
        // cycling after removal.
        for (ConvenientBanner banner : banners) {
            banner.stopTurning();
        }
        banners.clear();
        for (BannerAdapter adapter : adapters) {
        }
        adapters.clear();
        removeAllViews();
        // A null or empty list leaves the view empty, which clears any ads shown before.
        if (this.advs == null || this.advs.size() == 0) {
            return;
        }
        for (RoomAdv roomAdv : this.advs) {
            String xy = roomAdv.x + roomAdv.y;
            ArrayList<RoomAdv> temp = groupedAdvs.get(xy);
            if (temp == null) {
                temp = new ArrayList<>();
            }
            temp.add(roomAdv);
            groupedAdvs.put(xy, temp);
        }

        // Height used for placement is this view's height, not the display height, so y fractions
        // are relative to the view.
        float scale = 1.0f;
        int screenWidth = DisplayUtil.getDisplayMetrics(activity).widthPixels;
        int screenHeight = floatAdvHeight;

        for (ArrayList<RoomAdv> ad : groupedAdvs.values()) {
            float frameWidth = 0;
            float frameHeight = 0;

            float bh = 0;
            float bw = 0;
            int bt = 0;
            int bl = 0;

            // Within a group the frame takes the largest width and height of its ads, while the
            // position comes from the last ad in the group.
            for (final RoomAdv d : ad) {
                String wScale = d.img_w_scale;
                String uimgh = d.uimgh;
                if (StringUtil.isEmptyOrNull(wScale)) {
                    wScale = "1";
                }
                if (StringUtil.isEmptyOrNull(uimgh)) {
                    uimgh = "100";
                }

                // Width is screenWidth times img_w_scale, and height is that width divided by
                // uimgh; e.g. 1080 px and "0.2" give 216 px, and uimgh "1.2" gives 180 px. With
                // the default uimgh "100" the same ad would be only 2 px tall.
                scale = Float.valueOf(wScale);
                floatAdvWidth = Float.valueOf(uimgh);
                bw = (int) (screenWidth * scale);//缩放后图片真实宽度
                d.w_real = bw;
                // Text overlay coordinates are given against a source width or_w and are scaled to
                // the shown width; e.g. or_w 300 and width 216 give factor 0.72, so in_x 100
                // becomes 72 px. Any missing or non-numeric field clears in_txt, so the adapter
                // hides the text.
                if (!StringUtil.isEmptyOrNull(d.in_txt)) {
                    try {
                        float inScale = bw / Float.valueOf(d.or_w);
                        d.in_x_real = Float.valueOf(d.in_x) * inScale;
                        d.in_y_real = Float.valueOf(d.in_y) * inScale;
                        d.in_w_real = Float.valueOf(d.in_w) * inScale;
                        d.in_h_real = Float.valueOf(d.in_h) * inScale;
                        d.in_t_size_real = Float.valueOf(d.in_t_size) * inScale;
                    } catch (Exception e) {
                        d.in_txt = null;
                    }
                }
                bh = (int) (bw / floatAdvWidth);//缩放后图片真实高度
                d.h_real = bh;
                if (bw > frameWidth) {
                    frameWidth = bw;
                }
                if (bh > frameHeight) {
                    frameHeight = bh;
                }

                String x = d.x;
                String y = d.y;
                if (StringUtil.isEmptyOrNull(x)) {
                    x = "0";
                }
                if (StringUtil.isEmptyOrNull(y)) {
                    y = "0";
                }
                // x and y are fractions of the view; zero or negative values pin to the top-left
                // edge, e.g. x "0.5" on 1080 px gives 540 px.
                float floatLeft = Float.valueOf(x);
                float floatTop = Float.valueOf(y);
                if (floatLeft <= 0) {
                    floatLeft = 0;
                } else {
                    floatLeft = floatLeft * screenWidth;
                }
                if (floatTop <= 0) {
                    floatTop = 0;
                } else {
                    floatTop = floatTop * screenHeight;
                }

                // Clamps so the frame stays inside the view, using the frame size reached so far
                // in the group; e.g. x 0.9 gives 972 px, more than 1080 - 216 = 864, so 864 is
                // used.
                if (floatLeft > screenWidth - frameWidth) {
                    floatLeft = screenWidth - frameWidth;
                }
                if (floatTop > screenHeight - frameHeight) {
                    floatTop = screenHeight - frameHeight;
                }
                bl = (int) floatLeft;
                bt = (int) floatTop;
            }

            ConvenientBanner banner = new ConvenientBanner(getContext());
            // Banner height adds marginBottom, matching the bottom margin that binding gives each
            // image.
            LayoutParams params = new LayoutParams((int) frameWidth, (int) frameHeight + marginBottom);
            params.topMargin = bt;
            params.leftMargin = bl;
            banner.setLayoutParams(params);
            LogUtil.debug("cj...floatadv..." + DisplayUtil.px2dip(screenWidth, activity) + "..." + DisplayUtil.px2dip(screenHeight, activity) + "..." + DisplayUtil.px2dip(params.width, activity) + "..." + DisplayUtil.px2dip(params.height, activity) + "..." + DisplayUtil.px2dip(params.bottomMargin, activity) + "..." + DisplayUtil.px2dip(bt, activity) + "..." + DisplayUtil.px2dip(bl, activity));
            addView(banner);
            BannerAdapter adapter = new BannerAdapter(getContext(), ad);
            banner.setAdapter(adapter);
            // A single ad shows as a still image with no indicator; several ads loop with page
            // dots and turn every 5000 ms.
            if (ad.size() == 1) {
                banner.setPointViewVisible(false);
            } else {
                banner.setPageIndicatorOrientation(ConvenientBanner.PageIndicatorOrientation.HORIZONTAL);
                banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.BOTTOM, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                banner.setPointViewVisible(true);
                banner.setPageIndicatorMargin(5);
                banner.setPageIndicator(new int[]{R.drawable.shape_indicator_no_floatadv, R.drawable.shape_indicator_on_floatadv}, ad.size());
                banner.setCanLoop(true);
                banner.startTurning(5000L);
            }

            banners.add(banner);
            adapters.add(adapter);
        }
    }

    /**
     * Besides storing the activity for screen metrics and starting pages, hooks RoomActivity
     * destruction to unregister this view from EventBus.
     */
    public void setActivity(BaseActivity mActivity) {
        activity = mActivity;
        if (mActivity instanceof RoomActivity) {
            ((RoomActivity) mActivity).setLifeCycleListener(new RoomActivity.LifeCycleListener() {
                @Override
                public void onDestroyed() {
                    unregisterEventBus();
                    super.onDestroyed();
                }
            });
        }
    }

    public void setListener(FloatAdvListener listener) {
        this.listener = listener;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setRoomShowId(String mRoomShowId) {
        roomShowId = mRoomShowId;
    }

    /**
     * Simpler layout with no grouping and no banners: one ImageView per ad, placed by translation
     * rather than margins. The y fraction is measured against a 16:9 height derived from the
     * width, e.g. 1080 px wide gives 1920, so y 0.5 places it at 960 px; both axes are then
     * clamped so the image stays inside the screen width and height.
     */
    public void showImageAdvs(ArrayList<RoomAdv> list) {
        this.advs = list;
        removeAllViews();

        float scale = 1.0f;
        float viewWidth;

        int screenWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
        int screenHeight = DisplayUtil.getScreenHeight(getContext());
        if (this.advs == null || this.advs.size() == 0) {
            return;
        }
        for (final RoomAdv d : this.advs) {
            String wScale = d.img_w_scale;
            String uimgh = d.uimgh;
            if (StringUtil.isEmptyOrNull(wScale)) {
                wScale = "1";
            }
            if (StringUtil.isEmptyOrNull(uimgh)) {
                uimgh = "100";
            }

            scale = Float.valueOf(wScale);
            viewWidth = Float.valueOf(uimgh);
            int realW = (int) (screenWidth * scale);
            int realH = (int) (realW / viewWidth);
            ImageView view = new ImageView(getContext());
            addView(view, new ViewGroup.LayoutParams(realW, realH));
            GlideImageLoader.loadUrlPlaceholder(getContext(), view, d.img);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdvClick(d);
                }
            });

            String x = d.x;
            String y = d.y;
            if (StringUtil.isEmptyOrNull(x)) {
                x = "0";
            }
            if (StringUtil.isEmptyOrNull(y)) {
                y = "0";
            }
            float translateX = Float.valueOf(x) * screenWidth;
            float translateY = Float.valueOf(y) * (16.0f * screenWidth / 9.0f);

            if (realW + translateX > screenWidth) {
                translateX = screenWidth - realW;
            }
            if (realH + translateY > screenHeight) {
                translateY = screenHeight - realH;
            }
            view.setTranslationX(translateX);
            view.setTranslationY(translateY);

        }

    }


    public static class GameInfo implements Serializable {
        public String game_tag;
        public String game_url;
        public String game_h_w;

        /**
         * Returns 0 when game_h_w is empty or not a number, so isBottomGame is then false.
         */
        public float getGameHW() {
            if (StringUtil.isEmptyOrNull(game_h_w)) {
                return 0;
            }
            try {
                return Float.valueOf(game_h_w);
            } catch (Exception e) {
                return 0;
            }
        }

        public boolean isBottomGame() {
            return getGameHW() > 0;
        }
    }

    /**
     * All callbacks are empty by default, so a caller overrides only the actions it handles.
     */
    public static class FloatAdvListener {
        public void onGameStart(GameInfo gameInfo) {

        }

        public void onOpenGame() {

        }

        public void onEmojiSvga() {

        }

        public void onOpenShouhu() {

        }

        public void onOpenGuizu() {

        }
    }

    private class BannerViewHolder extends lib.viewpager.banner.holder.BannerViewHolder {

        public ImageView picView;
        public ImageView giftView;
        public TextView contentView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_pic);
            // This view is absent from some item layouts, so it may be null; binding checks it
            // before use.
            giftView = (ImageView) itemView.findViewById(R.id.iv_gift_pic);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }

    }

    private class BannerAdapter extends AbsBannerAdapter<BannerViewHolder, RoomAdv> {

        public BannerAdapter(Context context, ArrayList<RoomAdv> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // Type 1, returned by getItemType for daily-wish ads, selects the wish layout with a
            // gift icon and progress text.
            if (viewType == 1) {
                return LayoutInflater.from(getContext()).inflate(R.layout.layout_roomadv_daily_wish_item, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.layout_roomadv_banneritem, parent, false);

        }

        @Override
        public int getItemType(int position) {
            RoomAdv adv = getItem(position);
            if (adv.isDailyWish()) {
                return 1;
            }
            return 0;
        }

        @Override
        public BannerViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new BannerViewHolder(itemView);
        }

        /**
         * Sizes the main image to the w_real and h_real set in renderAdvs, so pages must be bound
         * after that pass; the cast assumes the image's parent is a RelativeLayout.
         */
        @Override
        public void afterBindViewHolder(BannerViewHolder holder, int position) {
            final RoomAdv adv = getItem(position);

            ViewGroup.LayoutParams params = holder.picView.getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) params;
            params2.width = (int) adv.w_real;
            params2.height = (int) adv.h_real;
            params2.bottomMargin = marginBottom;
            LogUtil.debug("cj...floatadv...2..." + DisplayUtil.px2dip(adv.w_real, activity) + "..." + DisplayUtil.px2dip(adv.h_real, activity) + "..." + DisplayUtil.px2dip(marginBottom, activity));
            // Binding a daily-wish page also records it in dailyWishAdvs, which is how onGiftSent
            // learns which gifts to track.
            if (adv.isDailyWish()) {
                addDailyWish(adv);
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.picView, adv.img_bg);
                if (holder.giftView != null) {
                    // Gift icon is half the background size, e.g. 216 x 180 becomes 108 x 90.
                    holder.giftView.getLayoutParams().width = params2.width * 5 / 10;
                    holder.giftView.getLayoutParams().height = params2.height * 5 / 10;
                    GlideImageLoader.loadUrlPlaceholder(getContext(), holder.giftView, adv.img);
                }
                // Shows a completed label once getnum is set and isFinishWish holds; otherwise a
                // count such as "3/5".
                if (!StringUtil.isEmptyOrNull(adv.getnum) && adv.isFinishWish()) {
                    holder.contentView.setText("已完成");
                } else {
                    holder.contentView.setText(adv.getnum + "/" + adv.max_num);
                }
            } else {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.picView, adv.img);
                // Overlay text uses the pixel box and size scaled in renderAdvs; the size is set
                // in px so it is not rescaled again.
                if (!StringUtil.isEmptyOrNull(adv.in_txt)) {
                    holder.contentView.setVisibility(VISIBLE);
                    params = holder.contentView.getLayoutParams();
                    params2 = (RelativeLayout.LayoutParams) params;
                    params2.width = (int) adv.in_w_real;
                    params2.height = (int) adv.in_h_real;
                    params2.leftMargin = (int) adv.in_x_real;
                    params2.topMargin = (int) adv.in_y_real;
                    holder.contentView.setText(adv.in_txt);
                    holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adv.in_t_size_real);
                } else {
                    holder.contentView.setVisibility(INVISIBLE);
                }
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdvClick(adv);
                }
            });

        }

        /**
         * POSITION_NONE makes the pager recreate each page on notifyDataSetChanged, so updated
         * counts get rebound.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

}
