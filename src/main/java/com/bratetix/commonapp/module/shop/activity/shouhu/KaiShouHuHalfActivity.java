/*
 * Shows a half-screen purchase sheet for a target user's guard items that slides up from the
 * bottom and slides down again before closing. At startup the target is read from the intent, the
 * background and item bitmaps are decoded on a worker thread and the guard list is requested; the
 * user is requested again on every start. The worker and the main thread share bitmapData and
 * destroyed under the activity's own lock, and results reach the main thread as EventBus events.
 * Tapping an item selects it and shows its validity, and the open button buys the selected item
 * with a null key.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.module.shop.activity.shouhu.list.PositionClickListener;
import com.bratetix.commonapp.module.shop.activity.shouhu.list.ShouHuHalfAdapter;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.shouhu.ShouHuItem;
import com.bratetix.commonapp.pojo.shouhu.ShouHuType;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.GridLayoutManager;
import lib.util.BitmapUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 守护半屏页面
 */
public class KaiShouHuHalfActivity extends BaseTransActivity {

    private String roomNumber;//房间号
    private String userNumber;//目标用户号码

    private UserRemoteManager userInfoRequest;
    private ShouHuBuyManager shouHuRequest;

    private ImageView bgImage;
    private ImageView kaitongButton;

    private RelativeLayout contentLayout;
    private RelativeLayout parentLayout;

    private TextView vipTimeText;

    private MyRecyclerView vipList;

    private ArrayList<ShouHuItem> items;

    private ShouHuHalfAdapter shouHuAdapter;

    private PositionClickListener itemClickListener;

    private User user;//目标用户

    /**
     * Worker pool for loadBitmaps, created on first use and shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Holder of the decoded bitmaps, read and written by the worker and the main thread under this
     * activity's lock. recycleBitmaps sets it to null, which lets a running worker tell that its
     * data was discarded.
     */
    private BitmapData bitmapData;
    /**
     * Set under the lock in onDestroy; the worker checks it before storing any bitmap and recycles
     * what it decoded if it is true.
     */
    private boolean destroyed;

    /**
     * Length in milliseconds of both the slide-in and the slide-out.
     */
    private long animDuration = 250;

    @Override
    protected void onShowAnimation() {
        super.onShowAnimation();
        showWithAnimation();
    }

    /**
     * Starts the content one full height below its place at half opacity, then slides it up and
     * fades it in. setListener(null) clears any listener left on the view's animator, because
     * ViewPropertyAnimator keeps a listener for later animations and the dismiss listener would
     * finish the activity.
     */
    private void showWithAnimation() {
        contentLayout.setTranslationY(contentLayout.getHeight());
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setAlpha(0.5f);
        contentLayout.animate()
                .alpha(1f)
                .translationY(0)
                .setDuration(animDuration)
                .setListener(null);
    }

    /**
     * Back plays the slide-out instead of closing at once; the activity finishes when the
     * animation stops.
     */
    @Override
    public void onBackPressed() {
        dismissAnimated();
    }

    /**
     * finish runs on both end and cancel, so the page closes even when the animation is
     * interrupted.
     */
    private void dismissAnimated() {
        contentLayout.animate()
                .alpha(0.5f)
                .translationY(contentLayout.getHeight())
                .setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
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

    private void showValidity(ShouHuItem item) {
        vipTimeText.setText(String.format(getResources().getString(R.string.Shop_shouhu_time_format_new), item.validity));
    }

    /**
     * Same shared-list setup as the full-screen page, with a plain two-column grid and no height
     * sizing.
     */
    private void initList() {
        items = new ArrayList<>();
        shouHuAdapter = new ShouHuHalfAdapter(this, items);
        shouHuAdapter.setPositionClickListener(getItemClickListener());
        vipList.setLayoutManager(new GridLayoutManager(this, 2));
        vipList.setAdapter(shouHuAdapter);

    }

    /**
     * Returns when there are no items or the user has not arrived yet; otherwise it buys the first
     * item flagged selected, with a null type key.
     */
    private void submitBuy() {
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        if (user == null) {
            return;
        }
        ShouHuItem selectItem = null;
        for (ShouHuItem item : items) {
            if (item.selected) {
                selectItem = item;
                break;
            }
        }
        if (shouHuRequest == null) {
            shouHuRequest = new ShouHuBuyManager(getApplication());
        }
        shouHuRequest.buyGuard(this, user.id, selectItem.id, null);
    }

    private void loadBitmaps() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        // Decoding runs off the main thread. bitmapData is posted as soon as the background is
        // ready, so it shows before the two item bitmaps are decoded, and again once they are.
        // Recycled or missing bitmaps are decoded again.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap1;
                Bitmap bitmap2;
                Bitmap bitmap3;
                // Takes a snapshot of the current holder and its bitmaps under the lock, creating
                // the holder on first use, so decoding can run without holding the lock.
                synchronized (KaiShouHuHalfActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bitmap1 = data.bitmap1;
                    bitmap2 = data.bitmap2;
                    bitmap3 = data.bitmap3;
                }
                // Decoded outside the lock. Before storing, the lock is taken again, and the
                // result is recycled and dropped if the page was destroyed or bitmapData was
                // cleared or replaced in the meantime.
                if (bitmap1 == null || bitmap1.isRecycled()) {
                    bitmap1 = BitmapUtil.resToBitmapHD(getResources(), R.drawable.kaishouhu_bg_new);
                    synchronized (KaiShouHuHalfActivity.this) {
                        if (destroyed || bitmapData != data) {
                            if (bitmap1 != null) {
                                bitmap1.recycle();
                            }
                            return;
                        }
                        data.bitmap1 = bitmap1;
                    }
                }
                // The posted object is the shared holder itself, so the receiver reads whatever
                // its fields hold at delivery time.
                EventBus.getDefault().post(data);
                // The two item bitmaps are decoded without the lock and stored together, under the
                // same destroyed and identity check as the background.
                if (bitmap2 == null || bitmap2.isRecycled()) {
                    bitmap2 = BitmapUtil.resToBitmapHD(getResources(), R.drawable.item_shouhu_on_new);
                }
                if (bitmap3 == null || bitmap3.isRecycled()) {
                    bitmap3 = BitmapUtil.resToBitmapHD(getResources(), R.drawable.item_shouhu_no_new);
                }
                synchronized (KaiShouHuHalfActivity.this) {
                    if (destroyed || bitmapData != data) {
                        if (bitmap2 != null) {
                            bitmap2.recycle();
                        }
                        if (bitmap3 != null) {
                            bitmap3.recycle();
                        }
                        return;
                    }
                    data.bitmap2 = bitmap2;
                    data.bitmap3 = bitmap3;
                }
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Recycles each bitmap not already recycled and drops the holder. onDestroy calls this while
     * holding the lock and after setting destroyed, so a worker that finishes later sees
     * bitmapData != data and recycles its own results.
     */
    private void recycleBitmaps() {
        if (bitmapData != null) {
            if (bitmapData.bitmap1 != null) {
                if (!bitmapData.bitmap1.isRecycled()) {
                    bitmapData.bitmap1.recycle();
                }
            }
            if (bitmapData.bitmap2 != null) {
                if (!bitmapData.bitmap2.isRecycled()) {
                    bitmapData.bitmap2.recycle();
                }
            }
            if (bitmapData.bitmap3 != null) {
                if (!bitmapData.bitmap3.isRecycled()) {
                    bitmapData.bitmap3.recycle();
                }
            }

            bitmapData = null;
        }
    }

    /**
     * Creates one listener on first use and returns the same instance afterwards.
     */
    private PositionClickListener getItemClickListener() {
        if (itemClickListener == null) {
            itemClickListener = new PositionClickListener() {
                @Override
                public void onItemClick(int position) {
                    selectItem(position);
                }
            };
        }
        return itemClickListener;
    }

    private void requestUserInfo() {
        if (userInfoRequest == null) {
            userInfoRequest = new UserRemoteManager(getApplication());
        }
        userInfoRequest.loadUserByNumber(userNumber);
    }

    private void requestShouHuList() {
        if (shouHuRequest == null) {
            shouHuRequest = new ShouHuBuyManager(getApplication());
        }
        shouHuRequest.loadGuardList(userNumber);

    }

    /**
     * Clears every flag before setting the one at position, leaving one item selected; position
     * must lie inside items. No price text is shown on this page.
     */
    private void selectItem(int position) {
        for (ShouHuItem item : items) {
            item.selected = false;
        }
        items.get(position).selected = true;
        showValidity(items.get(position));
        shouHuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // Runs on every onActivityStart, so user is refreshed each time that hook fires.
        requestUserInfo();
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kaishouhu_new);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        // contentLayout gets this listener too, but onClick has no case for contentRL, so taps on
        // it do nothing beyond super.onClick; only parentRL dismisses.
        parentLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        kaitongButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (StringUtil.isEmptyOrNull(userNumber)) {
            finish();//没有目标用户的情况下，直接返回
            return;
        }
        // loadBitmaps only submits work. Its results come back as main-thread events, which cannot
        // run before this main-thread method has returned and initList has created shouHuAdapter.
        loadBitmaps();
        initList();
        requestShouHuList();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.parentRL:
                dismissAnimated();
                break;
            case R.id.iv_kaitong:
                submitBuy();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running decode task; the destroyed flag below covers a task
        // that still completes.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        // Shares the worker's lock, so a worker either stores its bitmaps before this and has them
        // recycled here, or sees destroyed afterwards and recycles them itself.
        synchronized (this) {
            destroyed = true;
            recycleBitmaps();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives the bitmapData posted from the worker and shows the background and the item
     * bitmaps decoded so far on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        bgImage.setImageBitmap(bitmapData.bitmap1);
        synchronized (this) {
            // Read under the lock because the worker writes these fields under it. bitmap3 comes
            // from item_shouhu_no_new and bitmap2 from item_shouhu_on_new, passed in that order.
            shouHuAdapter.setBitmaps(bitmapData.bitmap3, bitmapData.bitmap2);
        }
        shouHuAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        // Results for any other user number are ignored; unlike the full page, no target text is
        // shown.
        if (userNumber.equals(data.usernumber)) {
            user = data.user;
        }
    }

    /**
     * Unlike the full-screen page, jianxi is preferred over tianshi, then the plain shouhus list.
     * The first item, when there is one, is preselected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipList(ShouHuBuyListData data) {
        // The type fields are only read here and not stored, and no type key is kept; purchases on
        // this page send a null key.
        items.clear();
        if (data.jianxi != null) {
            if (!ListUtil.isEmptyOrNull(data.jianxi.data)) {
                items.addAll(data.jianxi.data);
            }
        } else if (data.tianshi != null) {
            if (!ListUtil.isEmptyOrNull(data.tianshi.data)) {
                items.addAll(data.tianshi.data);
            }
        } else {
            items.addAll(data.shouhus);
        }
        if (!items.isEmpty()) {
            selectItem(0);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        bgImage = findViewById(R.id.iv_bg);
        contentLayout = findViewById(R.id.contentRL);
        parentLayout = findViewById(R.id.parentRL);
        kaitongButton = findViewById(R.id.iv_kaitong);
        vipTimeText = findViewById(R.id.tv_viptime);
        vipList = findViewById(R.id.rv_viplist);

    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        roomNumber = intent.getStringExtra("ROOMNUMBER");
        userNumber = intent.getStringExtra("USERNUMBER");
        // With ROOMNUMBER "R" and no USERNUMBER extra, userNumber becomes "R".
        if (StringUtil.isEmptyOrNull(userNumber)) {
            userNumber = roomNumber;
        }
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        super.setupView(savedInstanceState);
        // Kept invisible until showWithAnimation has moved it a full height below its place, so it
        // is not seen in its final position before sliding in.
        contentLayout.setVisibility(View.INVISIBLE);
    }

}
