/*
 * Shows a user's avatar or cover image with small badge icons and, when an attribute enables it,
 * an animated frame played by a LottieAnimationView. Styled attributes read in the constructors
 * choose between an inflated layout that has the animation view and a view tree built in code, and
 * that choice decides which setters have any effect. Frame ids are resolved to animation URLs
 * through the shared AvatarFrameCache, which a background request fills when it is empty.
 * Animation files are downloaded on background threads into StoragePaths.roomPath under a name
 * built from the URL and are then played from disk; those threads hand view updates back through
 * post.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.avatarframe.AvatarFrameCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.shop.avatar.AvatarGroup;
import com.bratetix.commonapp.pojo.shop.avatar.AvatarItem;
import com.bratetix.commonapp.pojo.shop.avatar.AvatarListResponse;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.config.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.RequestParam;
import lib.shapeview.xfer.XfermodeImageView;
import lib.util.Base64;
import lib.util.DataTransUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.FileUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class AvatarView extends RelativeLayout {
    /**
     * type decides which of setAvatarUrl and setCoverUrl loads an image; the other setter does
     * nothing.
     */
    private static final int TYPE_AVATAR = 1;
    private static final int TYPE_COVER = 2;
    /**
     * Sizes in pixels, taken from the layout attributes or from setSize; 0 means not set.
     */
    private int width;
    private int height;
    private Drawable defaultBackground;
    private boolean hideLanV;
    private boolean hideGuiZu;
    private boolean drawCache;//是否需要缓存绘制
    /**
     * Fixed badge size in pixels. The attribute default of -1, or 0 with the one-argument
     * constructor, leaves the badges sized from the view.
     */
    private int iconSize;
    private LottieAnimationView lotView;
    private XfermodeImageView avatarImage;
    private ImageView vipIcon;
    private ImageView guiZuIcon;
    private ImageView lanVIcon;
    /**
     * Chooses the layout in initViews. Only the inflated layout has lotView, so every frame method
     * does nothing when this is false.
     */
    private boolean lotEnabled;
    /**
     * Base64 of lotUrl, used both as the file name on disk and as the animation cache key;
     * finished downloads compare against it to skip stale results.
     */
    private String lotFileName;
    private int type = TYPE_AVATAR;
    /**
     * URL of the frame animation asked for most recently; refreshLot reads it again once a
     * download finishes.
     */
    private String lotUrl;
    /**
     * Last non-empty frame id. The retry posted by loadFrameList reads this field, so it uses the
     * newest id rather than the one that started the load.
     */
    private String lotId;
    /** Border width. */
    protected float borderWidth;
    private int borderColor;

    public AvatarView(Context context) {
        // Skips readAttributes, so the fields keep their Java defaults: lotEnabled, drawCache and
        // hideLanV are false and iconSize is 0, unlike the attribute defaults.
        super(context);
        initViews();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes must be read before initViews, which branches on lotEnabled and applies the
        // border and cache settings.
        readAttributes(context, attrs, 0, 0);

        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Takes width and height from positions 3 and 4 of the ConstraintSet styleable. If that
        // fails they stay 0, and initViews then does not call setSize.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConstraintSet, defStyleAttr, defStyleRes);

        try {
            width = typedArray.getDimensionPixelSize(3, 0);
            height = typedArray.getDimensionPixelSize(4, 0);
        } catch (Exception e) {
        }

        typedArray.recycle();
        // The first array is recycled before the second is obtained, since each TypedArray must be
        // recycled once.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarView, defStyleAttr, defStyleRes);
        defaultBackground = typedArray.getDrawable(0);
        hideGuiZu = typedArray.getBoolean(3, false);
        // Attribute defaults: the lanV badge hidden, draw cache on, frame animation off, border
        // colour 0xffcccccc and border width 0.
        hideLanV = typedArray.getBoolean(4, true);
        iconSize = typedArray.getDimensionPixelSize(5, -1);

        drawCache = typedArray.getBoolean(8, true);
        lotEnabled = typedArray.getBoolean(7, false);
        type = typedArray.getInteger(6, TYPE_AVATAR);
        borderWidth = typedArray.getDimensionPixelSize(2, 0);
        borderColor = typedArray.getColor(1, 0xffcccccc);
        typedArray.recycle();
    }

    private void initViews() {
        // Inflated mode: the layout supplies the animation view, the avatar image and the badge
        // icons, and setSize does nothing.
        if (lotEnabled) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_avatar_view, this, true);
            lotView = view.findViewById(R.id.lotView);
            avatarImage = view.findViewById(R.id.iv_avatar);
            vipIcon = view.findViewById(R.id.iv_vip);
            guiZuIcon = view.findViewById(R.id.iv_guizhu);
            lanVIcon = view.findViewById(R.id.iv_lanv);
            if (defaultBackground != null) {
                avatarImage.setBgSrcDrawable(defaultBackground);
            }
            avatarImage.setNeedDrawCache(drawCache);
            avatarImage.setBorderWidth(borderWidth);
            avatarImage.setBorderColor(borderColor);

            vipIcon.setVisibility(GONE);
            guiZuIcon.setVisibility(GONE);
            lanVIcon.setVisibility(GONE);
        } else {

            // Code-built mode: the avatar image fills this view, and a horizontal row pinned to
            // the bottom right holds the badges.
            avatarImage = new XfermodeImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(avatarImage, layoutParams);

            if (defaultBackground == null) {
                // Without a background attribute, the image gets default_shape_round as its view
                // background.
                avatarImage.setBackgroundResource(R.drawable.default_shape_round);
            } else {
                avatarImage.setBgSrcDrawable(defaultBackground);
            }

            avatarImage.setNeedDrawCache(drawCache);
            avatarImage.setBorderWidth(borderWidth);
            avatarImage.setBorderColor(borderColor);

            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);


            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            this.addView(linearLayout, layoutParams);

            vipIcon = new ImageView(getContext());
            guiZuIcon = new ImageView(getContext());
            lanVIcon = new ImageView(getContext());
            // The badges start at 0 by 0 and hidden until setSize gives them a real size; one
            // params object is passed for all three.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, 0);
            linearLayout.addView(guiZuIcon, linearLayoutParams);
            linearLayout.addView(vipIcon, linearLayoutParams);
            linearLayout.addView(lanVIcon, linearLayoutParams);
            vipIcon.setVisibility(GONE);
            guiZuIcon.setVisibility(GONE);
            lanVIcon.setVisibility(GONE);

            // Applies the attribute size only when both dimensions are positive.
            if (width > 0 && height > 0) {
                setSize(width, height);
            }
        }
    }

    /**
     * Resizes this view and the avatar image, and sets each badge to a third of each side, capped
     * at 18 dp, or to iconSize when that is positive. For example, 120 by 90 px gives 40 by 30 px
     * badges before the cap. Does nothing in inflated mode.
     */
    public void setSize(int width, int height) {
        if (lotEnabled) {
            return;
        }
        this.width = width;
        this.height = height;
        // A view that is not yet attached may have no params, so fresh ones are made.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);

        // initViews added avatarImage and the badges with params, so these lookups return those
        // objects.
        params = avatarImage.getLayoutParams();
        params.width = width;
        params.height = height;
        avatarImage.setLayoutParams(params);

        params = vipIcon.getLayoutParams();
        params.width = width / 3;
        params.height = height / 3;

        int maxWH = DisplayUtil.dip2px(18, getContext());
        if (params.width > maxWH) {
            params.width = maxWH;
        }
        if (params.height > maxWH) {
            params.height = maxWH;
        }

        if (iconSize > 0) {
            params.width = iconSize;
            params.height = iconSize;
        }
        vipIcon.setLayoutParams(params);
        // All three badges get the same params object, so they share one size.
        guiZuIcon.setLayoutParams(params);
        lanVIcon.setLayoutParams(params);
    }

    /**
     * 设置会员等级（时间参数未使用）
     */
    public void setVipInfo(String time, String level) {
        // The level reaches setVipLevel(int), which hides vipIcon whatever the level is.
        setVipLevel(level);
    }

    private void setVipTime(String time) {
        try {
            long ms = Long.valueOf(time);
            if (ms > 0) {
                if (DateUtil.getCurrentMS() / 1000 < ms) {
                    setVipLevel(1);
                } else {
                    setVipLevel(0);
                }
            } else {
                setVipLevel(0);
            }
        } catch (NumberFormatException e) {
            setVipLevel(0);
        }
    }

    /**
     * A non-numeric level is taken as -1, which hides the badge.
     */
    public void setGuiZuLevel(String level) {
        try {
            setGuiZuLevel(Integer.valueOf(level));
        } catch (NumberFormatException e) {
            setGuiZuLevel(-1);
        }
    }

    private void setVipLevel(String level) {
        try {
            setVipLevel(Integer.valueOf(level));
        } catch (NumberFormatException e) {
            setVipLevel(-1);
        }
    }

    /**
     * A non-numeric level becomes -1 and forces hiding, whatever hideIfnotLevel1 says. For
     * example, ("2", false) shows lan_v_off and ("x", false) hides the badge.
     */
    public void setLanVLevel(String level, boolean hideIfnotLevel1) {
        try {
            applyLanVLevel(Integer.valueOf(level), hideIfnotLevel1);
        } catch (NumberFormatException e) {
            applyLanVLevel(-1, true);
        }
    }

    /**
     * Ignores level and always hides vipIcon.
     */
    private void setVipLevel(int level) {
        vipIcon.setVisibility(GONE);
    }

    private void setGuiZuLevel(int level) {
        // hideGuiZu from the attributes overrides any level. Otherwise a level above 0 shows the
        // icon_vip bitmap, and 0 or less hides the badge.
        if (hideGuiZu) {
            guiZuIcon.setVisibility(GONE);
        } else {
            if (level <= 0) {
                guiZuIcon.setVisibility(GONE);
            } else {
                guiZuIcon.setVisibility(VISIBLE);
                if (level > 0) {
                    guiZuIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.icon_vip));
                } else {
                    guiZuIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gb_1));
                }
            }
        }
    }

    private void applyLanVLevel(int level, boolean hideIfLevelNot1) {
        // hideLanV overrides both level and hideIfLevelNot1; it defaults to true from attributes
        // but is false with the one-argument constructor.
        if (hideLanV) {
            lanVIcon.setVisibility(GONE);
        } else {
            switch (level) {
                case 1:
                    lanVIcon.setVisibility(VISIBLE);
                    lanVIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.lan_v_on));
                    break;
                default:
                    // Any level other than 1 uses lan_v_off, which is shown only when
                    // hideIfLevelNot1 is false.
                    if (hideIfLevelNot1) {
                        lanVIcon.setVisibility(GONE);
                    } else {
                        lanVIcon.setVisibility(VISIBLE);
                    }
                    lanVIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.lan_v_off));
                    break;
            }
        }
    }

    public void setAvatarResId(int resId) {
        GlideImageLoader.clear(avatarImage);
        avatarImage.setImageBitmap(BitmapCache.getInstance().getBitmap(resId));
    }

    public void setAvatarUrl(String avatar) {
        // ApiUrls.imgUrl turns the avatar value into a full URL, which is then loaded with a
        // placeholder.
        if (type == TYPE_AVATAR) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), avatarImage, ApiUrls.imgUrl(avatar));
        }

    }

    public void setCoverUrl(String avatar) {
        if (type == TYPE_COVER) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), avatarImage, ApiUrls.imgUrl(avatar));
        }

    }

    /**
     * Sets the frame animation for a frame id resolved through AvatarFrameCache; an empty or null
     * id stops and hides the animation instead.
     */
    public void setLotId(String lotId) {
        if (StringUtil.isEmptyOrNull(lotId)) {
            // 清除特效
            if (lotView != null) {
                lotView.cancelAnimation();
                // INVISIBLE rather than GONE keeps the animation view's space in the layout.
                lotView.setVisibility(INVISIBLE);
                adjustAvatarRatio();
            }
            return;
        }

        // Stored before the lookup so that the retry from loadFrameList picks up this id.
        this.lotId = lotId;

        ArrayList<AvatarItem> cache = AvatarFrameCache.getInstance().getCache(App.getApp());
        if (cache == null) {
            // With no cache yet, the list is fetched in the background and setLotId runs again
            // once it is cached. An id that is not found in a loaded cache changes nothing.
            loadFrameList();
        } else {
            //查找
            for (AvatarItem avatarItem : cache) {
                if (avatarItem.id.equals(lotId)) {
                    setLotUrl(ApiUrls.imgUrl(avatarItem.json_address));
                    return;
                }
            }
        }

    }

    /**
     * Fills AvatarFrameCache from the server on a background thread, then reruns setLotId on the
     * UI thread. queryCacheNum, guarded by the AvatarFrameCache class lock, counts the threads
     * that are fetching, so while one thread fetches, other callers of this method wait.
     */
    private void loadFrameList() {
        Thread l = new Thread(new Runnable() {

            @Override
            public void run() {

                ArrayList<AvatarItem> cache;
                while (true) {
                    synchronized (AvatarFrameCache.class) {
                        // Waits while another thread is fetching. Once none is, either the cache
                        // is already filled or this thread claims the fetch by raising the count.
                        if (AvatarFrameCache.getInstance().queryCacheNum <= 0) {
                            cache = AvatarFrameCache.getInstance().getCache(App.getApp());
                            if (cache == null) {
                                AvatarFrameCache.getInstance().queryCacheNum++;
                            }
                            break;
                        }
                    }
                    try {
                        // Polls every 500 ms; an interrupt only cuts one wait short.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {

                    }
                }

                if (cache == null) {

                    RequestParam param = new HttpManager.ActionParams();
                    param.addParam("page", String.valueOf(0));
                    // Asks for page 0 with up to 1000 frames in a single call.
                    param.addParam("num", String.valueOf(1000));

                    HttpManager http = HttpManager.getInstance(App.getApp());
                    ExecuteResponse response = http.executeGet(ApiUrls.baseUrl + "v7/avatar/frameList?", param, null);
                    if (response != null) {
                        String responseStr = null;
                        try {
                            // A body that cannot be read leaves responseStr null, and no cache is
                            // saved.
                            responseStr = response.body().string();
                        } catch (IOException e) {
                        }
                        if (responseStr != null) {
                            AvatarListResponse object = null;
                            try {
                                object = new Gson().fromJson(responseStr, AvatarListResponse.class);

                                if (object.getApi_code().equals("200")) {
                                    ArrayList<AvatarItem> avatarItems = null;
                                    // Frames from all groups are flattened into one list that
                                    // keeps only those canShowInList accepts; with no groups, null
                                    // is saved.
                                    if (!ListUtil.isEmptyOrNull(object.data)) {
                                        avatarItems = new ArrayList<>();
                                        for (AvatarGroup avatarGroup : object.data) {
                                            if (!ListUtil.isEmptyOrNull(avatarGroup.frame)) {
                                                for (AvatarItem avatarItem : avatarGroup.frame) {
                                                    if (avatarItem.canShowInList()) {
                                                        avatarItems.add(avatarItem);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                    AvatarFrameCache.getInstance().saveCache(App.getApp(), avatarItems);

                                }
                            } catch (Exception e) {

                            }

                        }

                    }
                    // Releases the claim so waiting threads can continue; it is reached after a
                    // null response, a read error or a parse error alike.
                    synchronized (AvatarFrameCache.class) {
                        AvatarFrameCache.getInstance().queryCacheNum--;
                    }
                }

                // The retry runs on the UI thread, and only once the cache holds the list.
                if (AvatarFrameCache.getInstance().getCache(App.getApp()) != null) {
                    post(() -> {
                        setLotId(lotId);
                    });
                }

            }
        });
        l.start();
    }

    /**
     * Plays the animation for lotUrl from its file in StoragePaths.roomPath and downloads the file
     * first when it is absent. Does nothing without lotView or with an empty URL.
     */
    private void setLotUrl(String lotUrl) {
        if (lotView == null) {
            return;
        }
        this.lotUrl = lotUrl;
        if (StringUtil.isEmptyOrNull(this.lotUrl)) {
            return;
        }

        // Base64 of the URL bytes gives each URL its own file name, which also serves as the
        // animation cache key.
        lotFileName = Base64.encode(lotUrl.getBytes());
        File file = new File(StoragePaths.roomPath + lotFileName);
        if (file.exists()) {
            try {
                // A file that disappears between the exists check and opening is skipped without
                // any message.
                lotView.setAnimation(DataTransUtil.File2Input(file), lotFileName);
                lotView.playAnimation();
                lotView.setVisibility(VISIBLE);
                adjustImageRatio();
            } catch (FileNotFoundException e) {
            }
        } else {
            // Once the download finishes, refreshLot calls this method again, and it then finds
            // the file.
            downloadLot(lotFileName);
        }
    }

    /**
     * Downloads the file for the current lotUrl on a background thread. addLoading is polled every
     * 500 ms until it accepts fileName, and removeLoading releases the name at the end.
     */
    private void downloadLot(String fileName) {
        final String url = lotUrl;
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (!AvatarFrameCache.getInstance().addLoading(fileName)) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                }
                File targetFile = new File(StoragePaths.roomPath + fileName);
                // Checked again after waiting, because another download of the same name may have
                // finished in the meantime.
                if (!targetFile.exists()) {
                    HttpManager httpManager = HttpManager.getInstance(App.getApp());
                    // Saves to tempPath and copies into roomPath only after success, so a failed
                    // download leaves no file in roomPath, where setLotUrl would treat it as
                    // ready.
                    boolean download = httpManager.saveFile(url, StoragePaths.tempPath + fileName, null);
                    if (download) {
                        //下载成功
                        boolean moveFile = FileUtil.copyFileResult(StoragePaths.tempPath + fileName, StoragePaths.roomPath + fileName);
                        if (moveFile) {
                            // Skips the refresh when this view has switched to another URL during
                            // the download; the file stays on disk for later use.
                            if (fileName.equals(lotFileName)) {
                                post(() -> {
                                    refreshLot();
                                });
                            }
                        }
                    }
                }
                AvatarFrameCache.getInstance().removeLoading(fileName);
            }

            private void refreshLot() {
                setLotUrl(lotUrl);
            }
        };
        thread.start();
    }

    /**
     * Sets the avatar image to 0.714285 of its constraint width and height. When the params are
     * not ConstraintLayout.LayoutParams, the cast throws and nothing changes.
     */
    private void adjustAvatarRatio() {
        try {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) avatarImage.getLayoutParams();
            layoutParams.matchConstraintPercentWidth = 0.714285f;
            layoutParams.matchConstraintPercentHeight = 0.714285f;
            avatarImage.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * Runs once an animation starts playing; it sets the same 0.714285 fractions as
     * adjustAvatarRatio and falls back the same way.
     */
    private void adjustImageRatio() {
        try {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) avatarImage.getLayoutParams();
            layoutParams.matchConstraintPercentWidth = 0.714285f;
            layoutParams.matchConstraintPercentHeight = 0.714285f;
            avatarImage.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
    }
}
