/*
 * Shows gift banners in up to two slots of an inflated layout and queues the rest. addGift appends
 * to an incoming list that a single background loop drains in order: it waits while a gift with
 * the same id is being looked up, marks the gift as flash when its config.ini exists, then places
 * it in a free slot, onto a slot already showing the same gift, sender and receiver, or into a
 * pending queue grouped by that match. Slot changes reach the views through EventBus on the main
 * thread. A GiftHideData event frees a slot and starts a second loop that moves pending gifts into
 * slots.
 */
package com.bratetix.commonapp.widget.view.showinggift;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.live.entity.SGGInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import lib.util.DataTransUtil;
import lib.util.DateUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ShowingGiftRL extends RelativeLayout {
    private static final String TAG = "ShowingGiftRL";

    /**
     * Null until the layout is inflated; release, resume and setGiftHeight check it before
     * touching the slot views.
     */
    private View inflatedView;
    private ShowingGiftView firstGiftView, secondGiftView;
    /**
     * What the first slot shows; null means the slot is free. It is set on the loop threads,
     * cleared by onCallHideGift, and replaced by each newer matching gift, so repeats update the
     * same banner.
     */
    private SGGInfo currentGift;
    private SGGInfo secondGift;
    private LinearLayout giftLayout;
    /**
     * Kept so that inflateLayout can apply a height that was set before inflation.
     */
    private int giftHeight;

    /**
     * Gifts waiting for a slot. Each queue collects gifts that match its head by gift, sender and
     * receiver, and the show loop serves only the first two queues per round. Structural changes
     * are made under this list's own lock.
     */
    private ArrayList<ConcurrentLinkedQueue<SGGInfo>> pendingQueues;
    private ExecutorService executor;
    private ArrayList<Gift> giftList;
    /**
     * Gifts waiting for background preparation, in arrival order; index 0 is the one being
     * processed and is removed only after it has been dispatched.
     */
    private ArrayList<SGGInfo> incomingGifts;
    /**
     * Gift ids under lookup, so that a second gift with the same id waits for the first.
     */
    private ArrayList<String> loadingGiftIds;


    /**
     * Always true here, so the constructors never inflate; the first addGift call inflates
     * instead.
     */
    private boolean deferLayout = true;
    /**
     * Number of slots in use; any value below 2 leaves the second slot unused. readAttributes
     * overrides it.
     */
    private int giftSlotCount = 2;
    private boolean alignTop = false;
    /**
     * Set by resume so that a later inflateLayout also resumes the newly created views.
     */
    private boolean resumed = false;
    private RelativeLayout.LayoutParams layoutParams;

    public ShowingGiftRL(Context context) {
        super(context);
        if (deferLayout) return;
        inflateLayout();
    }

    public ShowingGiftRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the field initializers, so attribute values replace the defaults above.
        readAttributes(context, attrs, 0, 0);
        if (deferLayout) return;
        inflateLayout();
    }

    public ShowingGiftRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        if (deferLayout) return;
        inflateLayout();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShowingGiftRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        if (deferLayout) return;
        inflateLayout();
    }

    private void inflateLayout() {
        // Inflating with this view as root but not attached gives RelativeLayout params, which the
        // cast below and the alignment rules depend on.
        giftLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_showinggift, this, false);
        inflatedView = giftLayout;
        addView(giftLayout);
        layoutParams = (LayoutParams) giftLayout.getLayoutParams();
        // Top alignment swaps the layout's parent-bottom rule for parent-top, and setGiftHeight
        // then has no effect.
        if (alignTop) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        firstGiftView = giftLayout.findViewById(R.id.gift1);
        secondGiftView = giftLayout.findViewById(R.id.gift2);
        // Both slots stay hidden until a gift is shown in them.
        firstGiftView.setVisibility(INVISIBLE);
        secondGiftView.setVisibility(INVISIBLE);
        if (giftHeight > 0) {
            setGiftHeight(giftHeight);
        }
        if (resumed) {
            firstGiftView.resume();
            secondGiftView.resume();
        }
    }

    /**
     * Drains pendingQueues on a background thread, with queueRunning allowing only one loop at a
     * time. Each round offers the head of the first queue, and the second queue's head when two
     * slots are used, with autoPoll, so a head is removed only once it reaches a slot; a head that
     * fits nowhere stays and is retried next round. Example: slots full, queue [C, C]; slot 1
     * hides, round 1 shows C and polls it, round 2 finds C matching slot 1 and updates it, round 3
     * drops the empty queue and the loop ends.
     */
    private void startShowLoop() {
        if (queueRunning) {
            return;
        }
        queueRunning = true;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                while (pendingQueues.size() > 0) {
                    long startMs = DateUtil.getCurrentMS();
                    ConcurrentLinkedQueue<SGGInfo> q = queueAt(0);
                    if (q != null && q.size() > 0) {
                        SGGInfo sggInfo = q.peek();
                        showOrQueueGift(sggInfo, q, true);
                        if (giftSlotCount >= 2 && pendingQueues.size() > 1) {// 有空位，就put第二个展示
                            ConcurrentLinkedQueue<SGGInfo> q2 = queueAt(1);
                            sggInfo = q2 != null ? q2.peek() : null;
                            if (sggInfo != null) {
                                showOrQueueGift(sggInfo, q2, true);
                            }
                        }
                        long endMs = DateUtil.getCurrentMS();
                        long useMS = endMs - startMs;
                        long sleepMs = switchIntervalMs - useMS;//每轮至少间隔switchIntervalMs，超时则不再等待
                        if (sleepMs > 0) {
                            try {
                                Thread.sleep(sleepMs);
                            } catch (InterruptedException e) {
                            }
                        }
                    } else {
                        // q is null only when release has cleared the list meanwhile, and the loop
                        // condition then ends the loop.
                        synchronized (pendingQueues) {
                            pendingQueues.remove(q);
                        }
                    }
                }
                // Cleared so that the next hide event can start a fresh loop.
                queueRunning = false;
            }
        });
    }

    private boolean queueRunning = false;
    /**
     * Minimum length of a show-loop round in milliseconds; for example, a round that took 30 ms
     * sleeps a further 70 ms.
     */
    private long switchIntervalMs = 100;

    /**
     * Set by release and cleared by resume; it stops the incoming loop between items and blocks
     * new loops from starting.
     */
    private boolean released = false;
    private final AtomicBoolean incomingRunning = new AtomicBoolean(false);

    /**
     * Reads under the list lock because release or the show loop may shrink the list; returns null
     * for an index past the end.
     */
    private ConcurrentLinkedQueue<SGGInfo> queueAt(int index) {
        synchronized (pendingQueues) {
            return index < pendingQueues.size() ? pendingQueues.get(index) : null;
        }
    }

    /**
     * Starts the single loop that prepares incomingGifts one by one; the compareAndSet makes
     * concurrent callers return at once. The executor is created on first use and again after
     * release has set it to null.
     */
    private void startIncomingLoop() {
        if (released || !incomingRunning.compareAndSet(false, true)) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    try {
                        while (incomingGifts.size() > 0 && !released) {
                            SGGInfo info;
                            synchronized (incomingGifts) {
                                info = incomingGifts.get(0);
                            }
                            try {
                                downloadLuxGift(info);
                                prepareGiftResources(info);
                            } finally {
                                // Removed after processing, also when processing throws.
                                synchronized (incomingGifts) {
                                    incomingGifts.remove(0);
                                }
                            }
                        }
                    } finally {
                        incomingRunning.set(false);
                        // Items added while this loop was ending are picked up by a new loop.
                        if (!released && incomingGifts.size() > 0) {
                            startIncomingLoop();
                        }
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // The executor was shut down, so the flag is reset to let a later resume start a new
            // loop.
            incomingRunning.set(false);
        }
    }

    /**
     * Stamps the time and places the gift through the non-polling path, with no target queue.
     */
    private void submitGift(SGGInfo info) {
        info.setTime(DateUtil.getCurrentMS());
        dispatchGift(info);
    }

    /**
     * Gifts match when gift id, sender id and receiver id are all equal. target's three ids must
     * be non-null, while a null id in ori simply compares unequal.
     */
    private boolean isSameGift(SGGInfo ori, SGGInfo target) {
        return target.getGiftid().equals(ori.getGiftid()) && target.getFromid().equals(ori.getFromid()) && target.getToid().equals(ori.getToid());
    }

    /**
     * Returns at once when isLuxGift is true. Otherwise it blocks while the same gift id is marked
     * as loading, checking once a second, then marks the id and looks it up in the gift cache. The
     * id is unmarked on every exit, including when it is absent from the cache or the lookup
     * throws.
     */
    private void downloadLuxGift(SGGInfo sggInfo) {
        if(sggInfo.isLuxGift()){
            return;
        }
        String giftid = sggInfo.getGiftid();
        if (loadingGiftIds == null) {
            loadingGiftIds = new ArrayList<>();
        }
        // 同一礼物正在处理时等待
        while (loadingGiftIds.size() > 0 && loadingGiftIds.contains(giftid)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        loadingGiftIds.add(giftid);
        try {
            if (giftList == null) {
                // Loaded once and reused for every later gift.
                giftList = GiftCache.getGiftCache(App.getInstance());
            }
            boolean found = false;
            for (Gift g : giftList) {
                try {
                    if (giftid.equals(g.id)) {
                        found = true;
                        String flag = g.newpwd;
                        boolean needpwd = "1".equals(flag);
                        g.getFileName();
                        break;
                    }
                } catch (Exception e) {

                }
            }
            if (!found) {
                loadingGiftIds.remove(giftid);
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "downLoadLux: ", e);
        }
        loadingGiftIds.remove(giftid);
    }

    /**
     * Pauses the views, stops event delivery, clears the waiting queues and stops the executor.
     * The released flag ends the incoming loop, and the cleared queues end the show loop. The
     * executor is set to null so that resume and the loops create a new one.
     */
    public void release() {
        if (inflatedView != null) {
            firstGiftView.pause();
            secondGiftView.pause();
        }
        EventBus.getDefault().unregister(this);
        released = true;
        if (pendingQueues != null) {
            synchronized (pendingQueues) {
                pendingQueues.clear();
            }
        }
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        if (inflatedView != null) {
            firstGiftView.release();
            secondGiftView.release();
        }
    }

    /**
     * Must be called before gifts can appear, because ShowGiftData posts reach onShowGift only
     * while this view is registered. It also restarts preparation of any gifts left waiting by
     * release.
     */
    public void resume() {
        resumed = true;
        if (inflatedView != null) {
            firstGiftView.resume();
            secondGiftView.resume();
        }
        EventBus.getDefault().register(this);
        released = false;
        if (incomingGifts != null && incomingGifts.size() > 0) {
            startIncomingLoop();
        }
    }

    /**
     * Frees the slot whose view id matches the event, then starts the show loop so that pending
     * gifts can take it; an id matching neither view only starts the loop. Runs on an EventBus
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCallHideGift(GiftHideData data) {
        if (data.viewId == firstGiftView.getId()) {
            currentGift = null;
        } else if (data.viewId == secondGiftView.getId()) {
            secondGift = null;
        }
        startShowLoop();
    }

    /**
     * Runs on the main thread because it touches views; isnew chooses between starting a new
     * banner and updating the one already shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGift(ShowGiftData data) {
        if (data.isnew) {
            data.showingGiftView.showNew(data.sggInfo);
        } else {
            data.showingGiftView.setSgginfo(data.sggInfo);
        }
    }

    /**
     * 礼物条距离底部的高度
     */
    public void setGiftHeight(int height) {
        // Ignored for top-aligned layouts. Before inflation the height is only stored, and
        // inflateLayout applies it later.
        if (alignTop) {
            return;
        }
        giftHeight = height;
        if (inflatedView == null) {
            return;
        }
        layoutParams.bottomMargin = height;
        giftLayout.setLayoutParams(layoutParams);
    }

    private boolean isFirstSlotFree() {
        return currentGift == null;
    }

    private boolean isSecondSlotFree() {
        // With one slot the second is never free, so any further gifts are queued.
        return giftSlotCount >= 2 && secondGift == null;
    }

    private boolean isSameAsFirst(SGGInfo info) {
        // Reads the field once so that a concurrent clear by onCallHideGift cannot null it between
        // the check and the comparison.
        SGGInfo first = currentGift;
        return first != null && isSameGift(info, first);
    }

    private boolean isSameAsSecond(SGGInfo info) {
        SGGInfo second = secondGift;
        return giftSlotCount >= 2 && second != null && isSameGift(info, second);
    }

    /**
     * Before inflation, the call is reposted to the UI thread, where the layout is inflated and
     * the call repeated, so the gift is kept.
     */
    public void addGift(SGGInfo sggInfo) {
        // Gifts for which isShaiZiGift is true are dropped.
        if(sggInfo.isShaiZiGift()){
            return;
        }
        if(inflatedView ==null){
            post(new Runnable() {
                @Override
                public void run() {
                    ensureInflated();
                    addGift(sggInfo);
                }
            });
            return;
        }
        if (pendingQueues == null) {
            pendingQueues = new ArrayList<>();
        }
        if (incomingGifts == null) {
            incomingGifts = new ArrayList<>();
        }
        synchronized (incomingGifts) {
            incomingGifts.add(sggInfo);
        }
        // startIncomingLoop returns at once while a loop is running; later arrivals are picked up
        // by the running loop.
        startIncomingLoop();

    }

    private void dispatchGift(SGGInfo sggInfo) {
        dispatchGiftQueued(sggInfo, null);
    }

    private void dispatchGiftQueued(SGGInfo sggInfo, ConcurrentLinkedQueue<SGGInfo> targetQueue) {
        showOrQueueGift(sggInfo, targetQueue, false);
    }

    /**
     * A gift is a flash gift only when it is not a lux gift and roomPath + giftid + /config.ini
     * exists and parses as JSON; size_x then becomes its flash scale, or 0 when the key is
     * missing. Every path ends in submitGift, so the gift is shown even when its config fails.
     */
    private void prepareGiftResources(SGGInfo sggInfo) {
        if (sggInfo.isLuxGift()) {
            sggInfo.setIsflash(false);
        } else {
            File config = new File(StoragePaths.roomPath + sggInfo.getGiftid() + "/config.ini");
            if (config.exists()) {
                sggInfo.setIsflash(true);
                try {
                    byte[] bts = DataTransUtil.File2byte(config.getAbsolutePath());
                    String content = new String(bts, StandardCharsets.UTF_8);
                    JSONObject jsonObject = new JSONObject(content);
                    int flashScale = jsonObject.optInt("size_x");
                    sggInfo.setFlashscale(flashScale);
                } catch (Exception e) {
                    sggInfo.setIsflash(false);
                }

            } else {
                sggInfo.setIsflash(false);
            }
        }
        submitGift(sggInfo);
    }

    /**
     * Tries, in order, a free first slot, a first slot with the same gift, a free second slot,
     * then a matching second slot. A match replaces that slot's gift and posts an update instead
     * of a new banner. With autoPoll, a placed gift is removed from targetQueue. When nothing
     * fits, a gift with a null queue joins the queue whose head matches, or else a new queue at
     * the end; a gift with a queue and autoPoll false is appended to it.
     */
    private void showOrQueueGift(SGGInfo sggInfo, ConcurrentLinkedQueue<SGGInfo> targetQueue, boolean autoPoll) {
        sggInfo.setTime(DateUtil.getCurrentMS());
        //同时展示2个
        if (isFirstSlotFree()) {
            currentGift = sggInfo;
            if (sggInfo.isflash()) {
                firstGiftView.showFlash(sggInfo.getGiftid(), sggInfo.getFlashscale());
            } else {
                firstGiftView.hideFlash();
            }
            // Posted so that onShowGift updates the view on the main thread, since this method
            // runs on the loop threads.
            EventBus.getDefault().post(new ShowGiftData(currentGift, firstGiftView, true));
            if (autoPoll && targetQueue != null) {
                targetQueue.poll();
            }
        } else if (isSameAsFirst(sggInfo)) {
            currentGift = sggInfo;
            EventBus.getDefault().post(new ShowGiftData(currentGift, firstGiftView, false));
            if (autoPoll && targetQueue != null) {
                targetQueue.poll();
            }
        } else if (isSecondSlotFree()) {
            secondGift = sggInfo;
            if (sggInfo.isflash()) {
                secondGiftView.showFlash(sggInfo.getGiftid(), sggInfo.getFlashscale());
            } else {
                secondGiftView.hideFlash();
            }
            EventBus.getDefault().post(new ShowGiftData(secondGift, secondGiftView, true));
            if (autoPoll && targetQueue != null) {
                targetQueue.poll();
            }
        } else if (isSameAsSecond(sggInfo)) {
            secondGift = sggInfo;
            EventBus.getDefault().post(new ShowGiftData(secondGift, secondGiftView, false));
            if (autoPoll && targetQueue != null) {
                targetQueue.poll();
            }
        } else if (targetQueue == null) {
            // Queued gifts wait until a hide event starts the show loop. The lock keeps this scan
            // consistent with queueAt and with the show loop's removal of empty queues.
            synchronized (pendingQueues) {
                boolean foundt = false;
                for (ConcurrentLinkedQueue<SGGInfo> q : pendingQueues) {
                    if (q != null) {
                        if (q.size() > 0) {
                            SGGInfo info = q.peek();
                            if (info != null && isSameGift(info, sggInfo)) {
                                foundt = true;
                                q.add(sggInfo);
                                break;
                            }
                        }
                    }
                }
                if (!foundt) {
                    ConcurrentLinkedQueue<SGGInfo> queue1 = new ConcurrentLinkedQueue<>();
                    queue1.add(sggInfo);
                    pendingQueues.add(queue1);
                }
            }
        } else if (!autoPoll) {
            targetQueue.add(sggInfo);
        }
    }

    /**
     * Attributes are read by index; missing values keep two slots and bottom alignment.
     */
    private void readAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet,
                R.styleable.ShowingGiftRL, defStyleAttr, defStyleRes);
        // 索引1：同时展示的礼物条数；索引0：是否顶部对齐
        giftSlotCount = attributes.getInteger(1, 2);
        alignTop = attributes.getBoolean(0, false);
        attributes.recycle();
    }

    /**
     * Does nothing once inflated. Exceptions from inflateLayout are caught and dropped, and the
     * caller carries on either way.
     */
    private void ensureInflated() {
        if (inflatedView != null) {
            return;
        }
        try {
            inflateLayout();
        } catch (Exception e) {
        }
    }
}
