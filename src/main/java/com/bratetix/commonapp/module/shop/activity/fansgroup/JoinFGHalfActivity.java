/*
 * Shows a half-screen fan-group panel for one user in a room, read from the "ROOMNUMBER" and
 * "USERID" intent extras. loadData starts two kinds of work. The background and status images are
 * decoded on an executor and handed back as BitmapData and FGStatusBitMap events, while
 * FGDataLoader and UserRemoteManager fetch the fan card and the user profile, which arrive as
 * FGResponseData and OtherUserData events; all four are received on the main thread. A card result
 * fills fgInfo, which picks the status image, decides whether the join button or the joined label
 * is visible, and supplies the gift id and price that the join button sends to the payment
 * chooser. The panel slides in from below, and the activity finishes only after it slides out.
 */
package com.bratetix.commonapp.module.shop.activity.fansgroup;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.shop.fansgroup.FGInfo;
import com.bratetix.commonapp.pojo.shop.fansgroup.FGInfoResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.activity.pay.FGPayInfo;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonbase.config.UrlBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JoinFGHalfActivity extends BaseTransActivity {

    private String roomNumber;//当前房间号
    private String userId;//查看粉丝团里的那个人的
    private ConstraintLayout parentLayout;
    private ImageView bgImage;
    private ImageView statusImage;
    private ConstraintLayout contentLayout;
    private AvatarView avatarView;
    private TextView nickView;
    private LevelView levelView;
    private SummaryView summaryView;
    private ImageView joinImage;
    private TextView helpView;
    private ImageView fanListImage;
    private TextView statusOnView;
    private TextView balanceBackView;

    /**
     * Milliseconds, used for both the slide-in and the slide-out animation.
     */
    private long animDuration = 250;

    private BitmapData joinBgData;
    private FGStatusBitMap statusData;
    /**
     * Guarded by the activity's monitor together with joinBgData and statusData; once it is set,
     * worker threads discard any bitmap they decode instead of storing it.
     */
    private boolean destroyed;
    /**
     * Created lazily by whichever loader runs first and shared by both; it is a cached pool, so
     * the two decodes can run at the same time.
     */
    private ExecutorService executor;
    private FGDataLoader fgDataLoader;
    private FGInfoResponse fgInfoResponse;
    /**
     * Stays null until a card reply with data arrives; goPay and onPageResumed do nothing while it
     * is null, and a later failed reply keeps the last good value.
     */
    private FGInfo fgInfo;
    private UserRemoteManager userDataLoader;
    /**
     * Created on the first fan-list tap and reused for later posts.
     */
    private ShowFGListEvent fanListEvent;

    private String fgGiftId;//加入按钮，跳转去支付的时候记录的付款项目giftid
    private String fgPrice;//加入按钮，跳转去支付的时候记录的付款项目price

    /**
     * Re-decodes the status image from the fgInfo already held; before the first card reply
     * arrives, onFGInfoResult does this instead.
     */
    @Override
    protected void onPageResumed() {
        super.onPageResumed();
        if (fgInfo != null) {
            loadStatusBitmap();
        }
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_joinfansgroup);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        parentLayout.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        joinImage.setOnClickListener(this);
        helpView.setOnClickListener(this);
        fanListImage.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadBgBitmap();
        requestFgData();
    }


    /**
     * Back press runs the slide-out animation rather than finishing at once; finish happens when
     * that animation ends or is cancelled.
     */
    @Override
    public void onBackPressed() {
        dismissPanel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.parentCL:
                dismissPanel();
                break;
            case R.id.iv_join:
                goPay();
                break;
            case R.id.tv_help:
                Intent helpIntent = new Intent();
                String url = getResources().getString(R.string.flav_fangroup_help);
                // If the flavour resource is empty, a help page path on ApiUrls.baseUrl is used
                // instead; either way the result goes through UrlBuilder.resolveUrl against
                // baseUrl before launch.
                if (StringUtil.isEmptyOrNull(url)) {
                    url = ApiUrls.baseUrl + "iumobile_beibei/apis/help_page.php?id=179&type=new";
                }
                helpIntent.putExtra("URL", UrlBuilder.resolveUrl(ApiUrls.baseUrl, url));
                ActivityRegistry.createActivity("WEBACTIVITY").launch(JoinFGHalfActivity.this, helpIntent);
                break;
            case R.id.iv_fanlist:
                if (fanListEvent == null) {
                    fanListEvent = new ShowFGListEvent();
                }
                // This panel only posts the event and closes; the list itself is opened by
                // whatever subscribes to ShowFGListEvent.
                EventBus.getDefault().post(fanListEvent); // 打开粉丝团列表
                dismissPanel();
                break;
        }
    }

    /**
     * Does nothing until a card reply has set fgInfo; fgInfoResponse is assigned alongside it, so
     * its pay-type fields are available by then. Builds an FGPayInfo from the reply's alipay and
     * wxpay types, the gift id and price captured in onFGInfoResult and the viewed userId, and
     * passes it with PAYTYPE 6 to the activity registered as "PAYCHOOSEACTIVITY".
     */
    private void goPay() {
        if (fgInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 6);
        FGPayInfo info = new FGPayInfo();
        info.alipaytype = fgInfoResponse.androidalitype;
        info.wxpaytype = fgInfoResponse.androidwxtype;
        info.giftid = fgGiftId;
        info.userid = userId;
        info.price = fgPrice;
        intent.putExtra("FGPAYINFO", info);
        ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").launch(this, intent); // 支付类型选择页
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the four @Subscribe handlers receive
        // events for the whole life of the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // shutdown refuses new tasks, and shutdownNow also tries to interrupt decodes already
        // running; a decode that still finishes is caught by the destroyed check below.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        // Setting destroyed and recycling under the same lock the workers use means no worker can
        // store a bitmap after it was recycled here: either the worker stored first and its bitmap
        // is recycled now, or it sees destroyed and recycles its own.
        synchronized (this) {
            destroyed = true;
            recycleBitmaps();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Must run with the activity lock held, as onDestroy does; clearing the holders also makes any
     * running worker's identity check fail.
     */
    private void recycleBitmaps() {
        if (joinBgData != null) {
            Bitmap bitmap = joinBgData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            joinBgData = null;
        }
        if (statusData != null) {
            Bitmap bitmap = statusData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            statusData = null;
        }
    }

    /**
     * Decodes the background drawable off the main thread, reusing the bitmap already in
     * joinBgData if it is still live, and posts the holder to onLoadBitmap(BitmapData). The lock
     * is held only to read or publish the holder, never during the decode itself.
     */
    private void loadBgBitmap() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap;
                synchronized (JoinFGHalfActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (joinBgData == null) {
                        joinBgData = new BitmapData();
                    }
                    data = joinBgData;
                    bitmap = data.bitmap;
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(JoinFGHalfActivity.this.getResources(), R.drawable.joinfgbg);
                    synchronized (JoinFGHalfActivity.this) {
                        // The holder is compared by identity: if the activity was destroyed or
                        // onDestroy cleared joinBgData during the decode, the fresh bitmap is
                        // recycled instead of being stored in a holder no one will read.
                        if (destroyed || joinBgData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Chooses the status drawable and decodes it on the executor each time it is called, then
     * posts the holder to onLoadBitmap(FGStatusBitMap), using the same destroyed and identity
     * checks as the background loader.
     */
    private void loadStatusBitmap() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Viewing one's own card shows fgstatus_anchor whatever fgInfo says; otherwise
                // fgstatus_on is shown only when fgInfo exists and isJoined(), and fgstatus_no
                // covers the rest, including a failed or pending card reply. userId must be
                // non-null here, since equals is called on it.
                int resId = R.drawable.fgstatus_no;
                if (userId.equals(UserCache.getInstance().getCache().userid)) {
                    resId = R.drawable.fgstatus_anchor;
                } else if (fgInfo != null) {
                    if (fgInfo.isJoined()) {
                        resId = R.drawable.fgstatus_on;
                    }
                }

                FGStatusBitMap data;
                synchronized (JoinFGHalfActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (statusData == null) {
                        statusData = new FGStatusBitMap();
                    }
                    data = statusData;
                }
                Bitmap bitmap = BitmapUtil.resToBitmapHD(JoinFGHalfActivity.this.getResources(), resId);
                synchronized (JoinFGHalfActivity.this) {
                    if (destroyed || statusData != data) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    }
                    data.bitmap = bitmap;
                }
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * A null fgResponse leaves the earlier fgInfo and pay fields untouched, but the status image
     * and buttons are still refreshed from them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFGInfoResult(FGResponseData event) {
        if (event.fgResponse != null) {
            fgInfoResponse = event.fgResponse;
            fgInfo = fgInfoResponse.data;
            fgGiftId = fgInfo.giftid;
            fgPrice = fgInfo.price;
        }
        loadStatusBitmap();

        // The join button and the joined label are never both visible: for example, another user's
        // card with isJoined() false shows only the join button, while a missing fgInfo hides
        // both.
        if (userId.equals(UserCache.getInstance().getCache().userid)) {//如果是自己
            joinImage.setVisibility(View.INVISIBLE);
            statusOnView.setVisibility(View.INVISIBLE);
        } else {
            if (fgInfo == null) {
                joinImage.setVisibility(View.INVISIBLE);
                statusOnView.setVisibility(View.INVISIBLE);
            } else {
                if (fgInfo.isJoined()) {//如果已加入
                    joinImage.setVisibility(View.INVISIBLE);
                    statusOnView.setVisibility(View.VISIBLE);
                } else {
                    joinImage.setVisibility(View.VISIBLE);
                    statusOnView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Both requests are fired without waiting; their replies come back through the bus in either
     * order, the card for roomNumber and the profile for userId.
     */
    private void requestFgData() {
        if (fgDataLoader == null) {
            fgDataLoader = new FGDataLoader(getApplication());
        }
        fgDataLoader.requestFanCard(roomNumber);
        if (userDataLoader == null) {
            userDataLoader = new UserRemoteManager(getApplication());
        }
        userDataLoader.loadUserById(userId);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap == null) {
            return;
        }
        // onDestroy may recycle the bitmap after the holder was posted, so a recycled bitmap is
        // skipped rather than drawn.
        if (!bitmap.isRecycled()) {
            bgImage.setImageBitmap(bitmap);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(FGStatusBitMap data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap == null) {
            return;
        }
        // The same recycled-bitmap guard as for the background image.
        if (!bitmap.isRecycled()) {
            statusImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Places the panel one full height below its resting position at half opacity and animates it
     * up; setListener(null) drops any finishing listener that dismissPanel left on the view's
     * shared animator.
     */
    private void showPanel() {
        contentLayout.setTranslationY(contentLayout.getHeight());
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setAlpha(0.5f);
        contentLayout.animate().alpha(1).translationY(0).setDuration(animDuration).setListener(null);
    }

    private void dismissPanel() {
        // Slides the panel one height down and finishes on either end or cancel, so the activity
        // closes even if the animation is interrupted.
        contentLayout.animate().alpha(0.5f).translationY(contentLayout.getHeight()).setDuration(animDuration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherUserInfo(OtherUserData event) {
        // The bus delivers every OtherUserData to this subscriber, so profile events for any other
        // user id are ignored.
        if (!userId.equals(event.userid)) {
            return;
        }
        User user = event.user;
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        avatarView.setGuiZuLevel(user.guizhu);
        avatarView.setVipInfo(user.vip_util, user.viplevel);
        nickView.setText(user.nickname);
        levelView.setLevelOrAnchor(user.rank_id, user.anchor_rank_id);
        summaryView.setSummary(user.summary);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        parentLayout = (ConstraintLayout) findViewById(R.id.parentCL);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        statusImage = (ImageView) findViewById(R.id.iv_status);
        contentLayout = (ConstraintLayout) findViewById(R.id.contentCL);
        summaryView = (SummaryView) findViewById(R.id.tv_sumary);
        levelView = (LevelView) findViewById(R.id.levelView);
        nickView = (TextView) findViewById(R.id.tv_nick);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        joinImage = (ImageView) findViewById(R.id.iv_join);
        helpView = (TextView) findViewById(R.id.tv_help);
        fanListImage = (ImageView) findViewById(R.id.iv_fanlist);
        statusOnView = (TextView) findViewById(R.id.tv_status_on);
        balanceBackView = (TextView) findViewById(R.id.tv_blanceback);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        roomNumber = intent.getStringExtra("ROOMNUMBER");
        userId = intent.getStringExtra("USERID");
    }

    @Override
    protected void initTexts(Bundle savedInstanceState) {
        super.initTexts(savedInstanceState);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        // fansgroup_tq_3 is a format string whose placeholder receives the balance name from
        // TxtCache.
        balanceBackView.setText(String.format(getResources().getString(R.string.fansgroup_tq_3), txtCache.balance_name));
    }

    @Override
    protected void onShowAnimation() {
        super.onShowAnimation();
        // The slide-in starts from the base class's show-animation hook, not from loadData.
        showPanel();
    }
}
